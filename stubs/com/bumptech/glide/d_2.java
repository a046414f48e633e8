// Stand-in for the renamed callback-to-future adapter: creates a completer, runs the resolver with it, returns its future.
package com.bumptech.glide;

import completer.Completer;
import completer.Resolver;
import concurrent.FutureResult;

public final class d_2 {
    public static FutureResult a(Resolver resolver) {
        Completer completer = new Completer();
        try {
            resolver.startInitialization(completer);
        } catch (Exception e) {
            completer.onFailure(e);
        }
        return completer.future;
    }
}
