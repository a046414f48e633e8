/*
 * Gives access to the ReadableConfig that a builder holds.
 */
package camera;

import camerabase.ReadableConfig;

public interface ConfigBuilder {
    ReadableConfig getConfig();
}
