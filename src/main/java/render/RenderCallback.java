package render;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import camera.SurfaceOutput;

// Run when the output is done with its surface: releases the texture and the surface.
public class RenderCallback implements Runnable {
    public final Renderer renderer;
    public final SurfaceOutput output;
    public final SurfaceTexture texture;
    public final Surface surface;

    public RenderCallback(Renderer renderer, SurfaceOutput output, SurfaceTexture texture, Surface surface) {
        this.renderer = renderer;
        this.output = output;
        this.texture = texture;
        this.surface = surface;
    }

    @Override
    public void run() {
        texture.setOnFrameAvailableListener(null);
        texture.release();
        surface.release();
    }
}
