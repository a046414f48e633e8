/*
 * Defines the shared option key for a use case's capture type.
 */
package camerabase;

public interface UseCaseConfig {
    Option CAPTURE_TYPE = new Option("usecase.captureType");
}
