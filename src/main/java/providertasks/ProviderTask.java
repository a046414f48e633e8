package providertasks;

import camera.CameraRuntime;
import completer.Completer;
import completer.Resolver;

// Completes with the runtime once the runtime's executor has run it.
public class ProviderTask implements Resolver {
    public final int kind;
    public final CameraRuntime runtime;

    public ProviderTask(int kind, CameraRuntime runtime) {
        this.kind = kind;
        this.runtime = runtime;
    }

    @Override
    public Object startInitialization(Completer completer) {
        runtime.executor.execute(() -> completer.onSuccess(runtime));
        return "ProviderTask-" + kind;
    }
}
