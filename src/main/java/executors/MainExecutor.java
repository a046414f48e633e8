package executors;

import android.os.Handler;
import android.os.Looper;
import java.util.concurrent.Executor;

// Runs each task on the main looper.
public class MainExecutor implements Executor {
    @Override
    public void execute(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
