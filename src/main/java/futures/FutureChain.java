/*
 * A SettableResult that, when built through from, mirrors the given future's value, failure or
 * cancellation.
 */
package futures;

import concurrent.FutureResult;
import concurrent.SettableResult;

public class FutureChain extends SettableResult<Object> {
    public static FutureChain from(FutureResult future) {
        FutureChain chain = new FutureChain();
        chain.follow(future);
        return chain;
    }
}
