// Stand-in for the Kotlin runtime's renamed intrinsics helper: null-safe equality and non-null argument checks.
package k6;

import java.util.Objects;

public final class i {
    public static boolean a(Object first, Object second) {
        return Objects.equals(first, second);
    }

    public static void e(String name, Object value) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }
}
