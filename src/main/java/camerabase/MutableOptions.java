/*
 * An OptionsBundle that callers can write to, keyed by Option instance.
 */
package camerabase;

public class MutableOptions extends OptionsBundle implements ReadableConfig {
    public static MutableOptions create() {
        return new MutableOptions();
    }

    /**
     * Inserting again with the same Option instance replaces the earlier value.
     */
    public void insert(Option option, Object value) {
        options.put(option, value);
    }

    public Object retrieveOption(Option option) {
        return retrieve(option);
    }
}
