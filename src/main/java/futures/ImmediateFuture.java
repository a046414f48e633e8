package futures;

import concurrent.SettableResult;

// Kind 1 is a future already failed with the given Throwable; any other kind already holds the value.
public class ImmediateFuture extends SettableResult<Object> {
    public static final ImmediateFuture NULL_FUTURE = new ImmediateFuture(0, null);

    public ImmediateFuture(int kind, Object value) {
        if (kind == 1) {
            setException((Throwable) value);
        } else {
            set(value);
        }
    }
}
