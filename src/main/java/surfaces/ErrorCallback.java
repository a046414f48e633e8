/*
 * ResultCallback subtype that adds no methods of its own.
 */
package surfaces;

import futures.ResultCallback;

public interface ErrorCallback extends ResultCallback {
}
