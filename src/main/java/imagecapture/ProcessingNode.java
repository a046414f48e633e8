/*
 * Holds a processing node's released flag, owning thread, surface and two formats: the requested
 * one and the one last applied by reconfigure.
 */
package imagecapture;

import java.util.concurrent.atomic.AtomicBoolean;
import processing.OutputFormat;

public class ProcessingNode {
    public final AtomicBoolean released = new AtomicBoolean(false);
    public final Thread ownerThread;
    public OutputFormat outputFormat = OutputFormat.DEFAULT;
    public OutputFormat configuredFormat = OutputFormat.DEFAULT;
    public Object surface;

    public ProcessingNode(Thread ownerThread, Object surface) {
        this.ownerThread = ownerThread;
        this.surface = surface;
    }

    // Rebuilds the node's output on the surface for the current format.
    public void reconfigure(Object surface) {
        this.surface = surface;
        // Snapshots the format, so later changes to outputFormat don't reach configuredFormat
        // until the next call.
        this.configuredFormat = outputFormat;
    }
}
