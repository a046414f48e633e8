package tasks;

import com.bumptech.glide.d_2;
import completer.Resolver;
import concurrent.FutureResult;
import futures.AsyncTransform;
import java.util.Map;

// As a transform it resolves its target; send puts a key and value into its target map.
public class DispatchTask implements AsyncTransform {
    public final int kind;
    public final Object target;

    public DispatchTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public FutureResult apply(Object input) {
        return d_2.a((Resolver) target);
    }

    public void send(String key, String value) {
        ((Map<String, String>) target).put(key, value);
    }
}
