/*
 * Returns the UseCaseConfig that a builder holds.
 */
package camerabase;

public interface UseCaseConfigBuilder {
    UseCaseConfig getUseCaseConfig();
}
