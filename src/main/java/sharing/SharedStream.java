/*
 * Holds one mutable PipelineHandle, null until assigned.
 */
package sharing;

import camera.PipelineHandle;

public class SharedStream {
    public PipelineHandle pipelineHandle;
}
