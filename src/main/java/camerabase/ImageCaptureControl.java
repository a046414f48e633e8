/*
 * Ties an image capture control to the DispatchTask that owns it.
 */
package camerabase;

import tasks.DispatchTask;

public class ImageCaptureControl {
    public final DispatchTask owner;

    public ImageCaptureControl(DispatchTask owner) {
        this.owner = owner;
    }
}
