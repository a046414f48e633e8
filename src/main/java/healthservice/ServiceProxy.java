/*
 * Exposes five remote operations: delete, permission filtering, read, insert and aggregate. Each
 * takes the caller's RequestContext, a request or permission list, and a callback type from the
 * androidx health client library. Every method returns void, so an outcome arrives only through
 * its callback. Any of them may throw RemoteException when the cross-process call fails.
 */
package healthservice;

import android.os.RemoteException;
import androidx.health.platform.client.impl.AggregateDataCallback;
import androidx.health.platform.client.impl.DeleteDataRangeCallback;
import androidx.health.platform.client.impl.FilterGrantedPermissionsCallback;
import androidx.health.platform.client.impl.InsertDataCallback;
import androidx.health.platform.client.impl.ReadDataRangeCallback;
import healthrequest.AggregateRequest;
import healthrequest.DeleteRequest;
import healthrequest.ReadRequest;
import healthrequest.RequestContext;
import healthrequest.UpsertRequest;
import java.util.List;

public interface ServiceProxy extends Service {
    void deleteDataRange(RequestContext context, DeleteRequest request, DeleteDataRangeCallback callback) throws RemoteException;

    /**
     * The permission list is a raw List, so its element type is not fixed by this signature.
     */
    void filterGrantedPermissions(RequestContext context, List permissions, FilterGrantedPermissionsCallback callback) throws RemoteException;

    void readDataRange(RequestContext context, ReadRequest request, ReadDataRangeCallback callback) throws RemoteException;

    void insertData(RequestContext context, UpsertRequest request, InsertDataCallback callback) throws RemoteException;

    void aggregate(RequestContext context, AggregateRequest request, AggregateDataCallback callback) throws RemoteException;
}
