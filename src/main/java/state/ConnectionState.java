/*
 * Holds one mutable flag, active, which starts out true.
 */
package state;

public class ConnectionState {
    public boolean active = true;
}
