/*
 * Starts work that reports through the given Completer and returns an Object.
 */
package completer;

public interface Resolver {
    Object startInitialization(Completer completer);
}
