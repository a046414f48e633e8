/*
 * Maps an input to a FutureResult, so asynchronous steps can be chained.
 */
package futures;

import concurrent.FutureResult;

public interface AsyncTransform {
    FutureResult apply(Object input);
}
