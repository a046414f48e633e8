package callbacks;

import render.Output;
import render.Renderer;

// Run when the output detaches: the renderer forgets its surface.
public class OutputCallback implements Runnable {
    public final Renderer renderer;
    public final int kind;
    public final Output output;

    public OutputCallback(Renderer renderer, int kind, Output output) {
        this.renderer = renderer;
        this.kind = kind;
        this.output = output;
    }

    @Override
    public void run() {
        renderer.surfaces.remove(output);
    }
}
