/*
 * Holds a single setting, the load batch size.
 */
package eventstore;

public class StoreConfig {
    public final int loadBatchSize;

    public StoreConfig(int loadBatchSize) {
        this.loadBatchSize = loadBatchSize;
    }
}
