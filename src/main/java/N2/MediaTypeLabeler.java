package N2;

import j6.l_2;

import k6.i;
import k6.j_2;

import v.u_2;

public final class MediaTypeLabeler extends j_2 implements l_2 {
    /**
     * The four shared instances differ only in index, which selects the branch in j.
     */
    public static final MediaTypeLabeler ZERO = new MediaTypeLabeler(1, 0);
    public static final MediaTypeLabeler ONE = new MediaTypeLabeler(1, 1);
    public static final MediaTypeLabeler TWO = new MediaTypeLabeler(1, 2);
    public static final MediaTypeLabeler THREE = new MediaTypeLabeler(1, 3);
    public final int index;

    public MediaTypeLabeler(int obj, int index) {
        super(obj);
        this.index = index;
    }

    @Override
    public final Object j(Object obj) {
        // Index 0, 1 and 2 need a String argument and always return "?". Any other index needs a
        // Number, or the cast throws ClassCastException.
        switch (this.index) {
            case 0:
                i.e("it", (String) obj);
                return "?";
            case 1:
                i.e("it", (String) obj);
                return "?";
            case 2:
                i.e("it", (String) obj);
                return "?";
            default:
                return u_2.d("media_type = ", ((Number) obj).intValue());
        }
    }
}
