package N2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MediaTypeLabeler extends Lambda implements Function1 {
    /**
     * The four shared instances differ only in index, which selects the branch in invoke.
     */
    public static final MediaTypeLabeler ZERO = new MediaTypeLabeler(1, 0);
    public static final MediaTypeLabeler ONE = new MediaTypeLabeler(1, 1);
    public static final MediaTypeLabeler TWO = new MediaTypeLabeler(1, 2);
    public static final MediaTypeLabeler THREE = new MediaTypeLabeler(1, 3);
    public final int index;

    public MediaTypeLabeler(int arity, int index) {
        super(arity);
        this.index = index;
    }

    @Override
    public final Object invoke(Object obj) {
        // Index 0, 1 and 2 need a String argument and always return "?". Any other index needs a
        // Number, or the cast throws ClassCastException.
        switch (this.index) {
            case 0:
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return "?";
            case 1:
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return "?";
            case 2:
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return "?";
            default:
                return "media_type = " + ((Number) obj).intValue();
        }
    }
}
