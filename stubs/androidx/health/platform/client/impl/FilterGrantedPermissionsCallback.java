// Stand-in for the health platform client's permission filter callback: completes the result when the service answers.
package androidx.health.platform.client.impl;

import concurrent.SettableResult;

public class FilterGrantedPermissionsCallback {
    public final SettableResult result;

    public FilterGrantedPermissionsCallback(SettableResult result) {
        this.result = result;
    }

    public void onSuccess(Object response) {
        result.set(response);
    }

    public void onError(Exception error) {
        result.setException(error);
    }
}
