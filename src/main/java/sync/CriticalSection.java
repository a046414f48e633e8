/*
 * One-method interface whose flushPending returns an untyped result.
 */
package sync;

public interface CriticalSection {
    Object flushPending();
}
