/*
 * Wraps an ImagePipeline so it can be passed around as one handle.
 */
package camera;

import imagecapture.ImagePipeline;

public class PipelineHandle {
    public final ImagePipeline pipeline;

    public PipelineHandle(ImagePipeline pipeline) {
        this.pipeline = pipeline;
    }
}
