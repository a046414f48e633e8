package processing;

import guards.Guards;
import java.util.concurrent.atomic.AtomicBoolean;

public class ThreadChecks extends Guards {
    // Throws when the flag holds the forbidden value.
    public static void checkState(AtomicBoolean flag, boolean forbidden) {
        if (flag.get() == forbidden) {
            throw new IllegalStateException("Invalid state: flag is " + forbidden);
        }
    }
}
