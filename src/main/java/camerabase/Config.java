/*
 * A keyed store of options: read one value by its key, or visit each key in turn.
 */
package camerabase;

public interface Config {
    Object retrieve(Option option);

    void register(OptionCallback callback);
}
