/*
 * Marker interface with no methods; TaskImpl implements it.
 */
package tasks;

public interface Task {
}
