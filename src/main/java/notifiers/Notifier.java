/*
 * One-method callback handed a raw, untyped ArrayList of surfaces.
 */
package notifiers;

import java.util.ArrayList;

public interface Notifier {
    void deliver(ArrayList surfaces);
}
