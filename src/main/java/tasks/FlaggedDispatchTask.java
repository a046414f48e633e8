/*
 * Relays a ResultCallback outcome to a Completer: success completes it with null, discarding the
 * result, and failure forwards the error.
 */
package tasks;

import camera.CameraRuntime;
import completer.Completer;
import futures.ResultCallback;

public class FlaggedDispatchTask implements ResultCallback {
    public final int kind;
    public final Completer completer;
    public final CameraRuntime runtime;
    public final boolean flag;

    public FlaggedDispatchTask(int kind, Completer completer, CameraRuntime runtime, boolean flag) {
        this.kind = kind;
        this.completer = completer;
        this.runtime = runtime;
        this.flag = flag;
    }

    @Override
    public void onSuccess(Object result) {
        completer.onSuccess(null);
    }

    @Override
    public void onError(Throwable error) {
        // A Throwable that isn't an Exception, such as an Error, is wrapped so onFailure gets an
        // Exception with it as the cause.
        completer.onFailure(error instanceof Exception ? (Exception) error : new Exception(error));
    }
}
