// Stand-in for the Kotlin runtime's renamed string-concatenation helper.
package v;

public final class u_2 {
    public static String d(String prefix, int value) {
        return prefix + value;
    }
}
