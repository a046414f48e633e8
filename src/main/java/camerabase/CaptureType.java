/*
 * Lists capture types; STREAM_SHARING is the only constant.
 */
package camerabase;

public enum CaptureType {
    STREAM_SHARING
}
