/*
 * One-method callback whose result must be Serializable.
 */
package results;

import java.io.Serializable;

public interface ResultListener {
    void onResult(Serializable result);
}
