/*
 * Performs one call on a Service and completes the given result.
 */
package healthclient;

import android.os.RemoteException;
import concurrent.SettableResult;
import healthservice.Service;

public interface RemoteCall {
    void dispatchHealthRequest(Service service, SettableResult result) throws RemoteException;
}
