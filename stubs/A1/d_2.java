// Stand-in for the Kotlin runtime's renamed StringBuilder helper used by generated toString methods.
package A1;

public final class d_2 {
    public static String k(StringBuilder builder, String value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }
}
