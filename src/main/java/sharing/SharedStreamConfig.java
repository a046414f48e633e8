/*
 * Use-case config that wraps the OptionsBundle handed in at construction, fixed for its lifetime.
 */
package sharing;

import camerabase.OptionsBundle;
import camerabase.UseCaseConfig;

public class SharedStreamConfig implements UseCaseConfig {
    public final OptionsBundle options;

    public SharedStreamConfig(OptionsBundle options) {
        this.options = options;
    }
}
