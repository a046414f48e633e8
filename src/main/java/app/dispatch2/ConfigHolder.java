package app.dispatch2;

import camerabase.Config;
import camerabase.ConfigProvider;

/**
 * Wraps a config and returns it as the pipeline config.
 */
public class ConfigHolder implements ConfigProvider {

    public final Config config;

    public ConfigHolder(Config config) {
        this.config = config;
    }

    @Override
    public final Config getPipeline() {
        return this.config;
    }
}
