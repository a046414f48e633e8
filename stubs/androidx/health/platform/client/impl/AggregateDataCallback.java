// Stand-in for the health platform client's aggregate callback: completes the result when the service answers.
package androidx.health.platform.client.impl;

import concurrent.SettableResult;

public class AggregateDataCallback {
    public final SettableResult result;

    public AggregateDataCallback(SettableResult result) {
        this.result = result;
    }

    public void onSuccess(Object response) {
        result.set(response);
    }

    public void onError(Exception error) {
        result.setException(error);
    }
}
