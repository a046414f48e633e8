// Stand-in for the Kotlin runtime's renamed one-argument function type.
package j6;

public interface l_2 {
    Object j(Object obj);
}
