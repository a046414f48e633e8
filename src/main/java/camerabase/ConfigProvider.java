/*
 * Returns the pipeline's Config.
 */
package camerabase;

public interface ConfigProvider {
    Config getPipeline();
}
