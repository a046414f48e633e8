// Stand-in for the Kotlin runtime's renamed lambda base class, which records the lambda's arity.
package k6;

public class j_2 {
    public final int arity;

    public j_2(int arity) {
        this.arity = arity;
    }
}
