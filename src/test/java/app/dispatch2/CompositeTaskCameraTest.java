/*
 * Tests CompositeTask's camera-side entry points. These are apply for picture capture and capture
 * sequences, deliverResult, applyImageFormat, and startInitialization, plus the results of passing
 * tasks to d_2.a. Anything the code under test submits to an executor collects in queue and runs
 * only when a test takes it out. Main-looper posts run only on idleMain. Together these let each
 * test decide the order in which pending steps finish. Captured JPEGs are decoded back to bitmaps
 * so their sizes can be compared.
 */
package app.dispatch2;

import static org.junit.Assert.*;

import android.content.ContextWrapper;
import android.graphics.*;
import android.os.Looper;
import android.util.Size;
import camera.*;
import camerabase.*;
import com.bumptech.glide.d_2;
import com.google.android.gms.internal.measurement.G1_2;
import completer.Completer;
import concurrent.FutureResult;
import imagecapture.*;
import java.util.*;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import pipeline.CaptureSequence;
import provider.CameraProviderImpl;
import sharing.SharedStream;
import tasks.DispatchTask;
import video.StreamUpdateListener;

@RunWith(RobolectricTestRunner.class)
public class CompositeTaskCameraTest {
    /**
     * Used as an executor through queue::add, which defers each Runnable until a test runs it
     * explicitly.
     */
    final List<Runnable> queue = new ArrayList<>();

    /**
     * Builds a kind-11 task around a SharedStream and one capture entry carrying the options. The
     * stream's pipeline handle stays null when no pipeline is given.
     */
    static FutureResult takePicture(ImagePipeline pipeline, MutableOptions options) {
        SharedStream stream = new SharedStream();
        stream.pipelineHandle = pipeline == null ? null : new PipelineHandle(pipeline);
        List<CaptureConfigEntry> entries = new ArrayList<>(List.of(new CaptureConfigEntry(options)));
        return new CompositeTask(new ImageCaptureControl(new DispatchTask(0, stream)), 11, entries).apply(null);
    }

    static String size(byte[] jpeg) {
        Bitmap b = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        return b.getWidth() + "x" + b.getHeight();
    }

    static void idleMain() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void takePictureUsesEntryQualityAndRotation() throws Exception {
        int[] pixels = new int[40 * 20];
        Arrays.setAll(pixels, i -> i % 40 < 20 ? Color.RED : Color.BLUE);
        ImagePipeline pipeline = new ImagePipeline(null, () -> Bitmap.createBitmap(pixels, 40, 20, Bitmap.Config.ARGB_8888));
        MutableOptions options = MutableOptions.create();
        options.insert(CaptureConfigEntry.QUALITY_OPTION, 10);
        options.insert(CaptureConfigEntry.ROTATION_OPTION, 90);
        byte[] turned = (byte[]) takePicture(pipeline, options).get();
        byte[] plain = (byte[]) takePicture(pipeline, MutableOptions.create()).get();
        // Rotation 90 turns the 40x20 bitmap into 20x40, and quality 10 produces fewer bytes than
        // the default options.
        assertEquals("20x40 40x20", size(turned) + " " + size(plain));
        assertTrue(turned.length < plain.length);
    }

    @Test
    public void takePictureWithoutPipelineFails() {
        ExecutionException e = assertThrows(ExecutionException.class, () -> takePicture(null, MutableOptions.create()).get());
        // Without a pipeline handle, the future fails with a message containing "not ready".
        assertTrue(e.getCause().getMessage().contains("not ready"));
    }

    @Test
    public void applyStartsSequenceBeforePreparer() throws Exception {
        int[] queuedAtPrepare = {0};
        CaptureSequence sequence = new CaptureSequence(queue::add, () -> "shot" + queuedAtPrepare[0]);
        // The preparer records queue.size() at the moment it runs. "shot1" proves the sequence had
        // already queued its step by then.
        FutureResult result = new CompositeTask(sequence, 0, (Preparer) () -> queuedAtPrepare[0] = queue.size()).apply(null);
        queue.get(0).run();
        assertEquals("shot1", result.get());
    }

    @Test
    public void deliverResultHandsOnByKind() {
        List<Object> got = new ArrayList<>();
        Closeable closeable = () -> {};
        G1_2 reply = new G1_2();
        // Kind 2 passes the reply to the consumer, and kind 0 passes the closeable, so the kind
        // selects which object is handed on.
        new CompositeTask(closeable, 2, (Consumer) got::add).deliverResult(reply);
        new CompositeTask(reply, 0, (Consumer) got::add).deliverResult(closeable);
        assertEquals(List.of(closeable, reply), got);
    }

    // Output format / format the node was reconfigured to (null: not reconfigured).
    static String format(ProcessingNode node, boolean supported, boolean enabled) {
        // Cleared so that each call reports only its own reconfiguration.
        node.configuredFormat = null;
        SurfaceOutput output = new SurfaceOutput(new Size(4, 4), () -> supported);
        new CompositeTask(new ImagePipeline(node, null), 0, output).applyImageFormat(new FormatRequest(enabled));
        return node.outputFormat + "/" + node.configuredFormat;
    }

    @Test
    public void imageFormatYuvOnlyWhenSupportedAndEnabled() {
        ProcessingNode node = new ProcessingNode(Thread.currentThread(), null);
        assertEquals("YUV/YUV", format(node, true, true));
        // The node is already at YUV from the previous call, so no reconfiguration happens and the
        // configured format stays null.
        assertEquals("YUV/null", format(node, true, true));
        // An unsupported output switches the node from YUV back to DEFAULT, which requires
        // reconfiguring. The following disabled request then finds it already at DEFAULT.
        assertEquals("DEFAULT/DEFAULT", format(node, false, true));
        assertEquals("DEFAULT/null", format(node, true, false));
    }

    @Test
    public void imageFormatChecksThreadAndState() {
        ProcessingNode foreign = new ProcessingNode(new Thread(), null);
        ProcessingNode released = new ProcessingNode(Thread.currentThread(), null);
        released.released.set(true);
        // Calls from a thread other than the node's own, or on a released node, throw
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> format(foreign, true, true));
        assertThrows(IllegalStateException.class, () -> format(released, true, true));
    }

    @Test
    public void initQueuesCameraInitOnRuntimeExecutor() throws Exception {
        CameraRuntime runtime = new CameraRuntime(queue::add);
        FutureResult future = d_2.a(new CompositeTask(runtime, 1, new ContextWrapper(RuntimeEnvironment.getApplication())));
        // The future stays pending until the queued init runs. It then completes with null, and
        // the runtime holds the application itself rather than the ContextWrapper.
        assertFalse(future.isDone());
        queue.get(0).run();
        assertNull(future.get());
        assertSame(RuntimeEnvironment.getApplication(), runtime.context);
    }

    @Test
    public void initStoresCompleter() {
        AtomicReference<Completer> stored = new AtomicReference<>();
        SurfaceOutput output = new SurfaceOutput(new Size(2, 2), null);
        CompositeTask task = new CompositeTask(output, 3, stored);
        // The completer made during initialization is stored in the AtomicReference, and its
        // future is the one returned.
        assertSame(d_2.a(task), stored.get().future);
        assertEquals("SurfaceRequest-surface-recreation(" + output.hashCode() + ")", task.startInitialization(new Completer()));
    }

    @Test
    public void initProviderChainCompletesOnMainThread() throws Exception {
        FutureResult future = d_2.a(new CompositeTask(new CameraProviderImpl(), 12, new CameraRuntime(queue::add)));
        // Completion needs a main-looper pass, then the queued runtime step, then another
        // main-looper pass before the future is done.
        idleMain();
        queue.get(0).run();
        assertFalse(future.isDone());
        idleMain();
        assertNull(future.get());
    }

    @Test
    public void initStreamUpdateTagsAndListens() throws Exception {
        StreamUpdateTarget target = new StreamUpdateTarget();
        CompositeTask task = new CompositeTask(null, 0, target);
        FutureResult updated = d_2.a(task);
        StreamUpdateListener listener = target.session.listeners.get(0);
        String key = "androidx.camera.video.VideoCapture.streamUpdate";
        // The session tag under this key holds the listener's completer hash code.
        assertEquals(listener.completer.hashCode(), target.session.options.tags.get(key));
        listener.onStreamUpdate("update");
        assertEquals("update", updated.get());
        // After a fresh future is cancelled and the main looper idles, no listeners remain on the
        // session.
        d_2.a(task).cancel(true);
        idleMain();
        assertTrue(target.session.listeners.isEmpty());
        Completer completer = new Completer();
        // The returned tag is the key followed by the completer's hash code in hexadecimal inside
        // brackets.
        assertEquals(String.format("%s[0x%x]", key, completer.hashCode()), task.startInitialization(completer));
    }
}
