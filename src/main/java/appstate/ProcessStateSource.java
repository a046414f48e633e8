/*
 * Supplies the process's current state event, typed only as Object.
 */
package appstate;

public interface ProcessStateSource {
    Object currentEvent();
}
