/*
 * Covers TaskRunner kinds that handle futures, deferrable surfaces, value subscriptions and a
 * Renderer. Results and errors from kinds 14 and 17 land in got through the shared ErrorCallback,
 * and the subscription manager is reached through holder. The renderer runs submitted work inline
 * and uses a handler on the main looper, so its effects can be checked right after run(). Surface
 * tests also step the main looper, or use a separate HandlerThread, to show which thread a kind
 * requires.
 */
package app.dispatch

import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Size
import android.view.Surface
import camera.OutputChanged
import camera.SurfaceOutput
import com.google.android.gms.internal.measurement.G1_2
import concurrent.SettableResult
import functions.Callback
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutionException
import java.util.concurrent.atomic.AtomicReference
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import render.Output
import render.OutputListener
import render.RenderCallback
import render.Renderer
import subscriptions.SubscriptionManager
import surfaces.DeferrableSurface
import surfaces.ErrorCallback
import surfaces.FutureHolder
import surfaces.Observable
import surfaces.ValueSubscription

@RunWith(RobolectricTestRunner::class)
class TaskRunnerSurfaceTest {
    private val got = mutableListOf<Any?>()
    /**
     * Collects successes and errors in arrival order, so one list can hold both.
     */
    private val rec = object : ErrorCallback {
        override fun onSuccess(result: Any?) { got.add(result) }
        override fun onError(error: Throwable) { got.add(error) }
    }
    private val manager = SubscriptionManager()
    private val holder = G1_2().apply { o = manager }
    /**
     * Runnable::run executes work inline. The handler targets the main looper, which Robolectric
     * runs on the test thread, so thread checks made in run() pass here.
     */
    private val renderer = Renderer(Runnable::run, Handler(Looper.getMainLooper()), 5)

    @Test
    fun resultToOnSuccess() {
        TaskRunner(FutureHolder(SettableResult<Any>().apply { set("done") }), 14, rec).run()
        assertEquals(listOf("done"), got)
    }

    @Test
    fun waitsForCloseThenCounts() {
        val surface = DeferrableSurface()
        val live = DeferrableSurface.instanceCount.get()
        // Kind 15 blocks until the surface is closed, so it runs on its own thread. After 200 ms
        // that thread must still be waiting.
        val waiter = Thread(TaskRunner(surface, 15, "trace")).apply { start() }
        waiter.join(200)
        assertTrue(waiter.isAlive)
        surface.close()
        waiter.join(5000)
        // Closing releases the waiter, which lowers the live instance count by one and marks the
        // surface terminated.
        assertEquals(live - 1, DeferrableSurface.instanceCount.get())
        assertTrue(surface.terminated)
    }

    @Test
    fun subscribedOnManager() {
        TaskRunner(holder, 16, ValueSubscription { got.add(it) }).run()
        // Kind 16 subscribes the payload to the manager, so a later publish reaches it.
        manager.publish("a")
        assertEquals(listOf("a"), got)
    }

    @Test
    fun latestToOnSuccess() {
        manager.publish(listOf(1, 2))
        // Kind 17 hands the manager's most recent published value to onSuccess.
        TaskRunner(holder, 17, rec).run()
        assertEquals(listOf(listOf(1, 2)), got)
    }

    @Test
    fun onlyActiveGetsValue() {
        val subscription = ValueSubscription { got.add(it) }
        TaskRunner(subscription, 18, Observable("x")).run()
        // After deactivation the subscription ignores new values, so only "x" is recorded.
        subscription.active.set(false)
        TaskRunner(subscription, 18, Observable("y")).run()
        assertEquals(listOf("x"), got)
    }

    @Test
    fun listenerAdded() {
        val listener = object : OutputListener {}
        TaskRunner(renderer, 24, listener).run()
        assertEquals(listOf(listener), renderer.listeners)
    }

    @Test
    fun surfaceKeptForOutput() {
        val output = Output(Surface(SurfaceTexture(3)))
        TaskRunner(renderer, 25, output).run()
        // Kind 25 stores the output's surface both as the texture holder's current surface and in
        // the per-output map.
        assertSame(output.surface, renderer.textureHolder.surface)
        assertSame(output.surface, renderer.surfaces[output])
        output.surface.release()
    }

    @Test
    fun surfacePreparedOnRendererThread() {
        val output = SurfaceOutput(Size(64, 48)) { false }
        TaskRunner(renderer, 26, output).run()
        // Preparing counts one frame, sets the holder flag and gives the output a valid surface.
        // The output's release callback refers to that same surface.
        assertEquals(1, renderer.frameCount)
        assertTrue(renderer.textureHolder.flag.get() && output.surface.isValid)
        val release = output.releaseCallback as RenderCallback
        assertSame(output.surface, release.surface)
        // Calls SurfaceTexture's hidden postEventFromNative to fake a frame-available event for
        // the texture. The listener is posted to the main looper, hence the idle before counting.
        ReflectionHelpers.callStaticMethod<Any>(SurfaceTexture::class.java, "postEventFromNative", ClassParameter.from(WeakReference::class.java, WeakReference(release.texture)))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, renderer.framesAvailable)
        release.run()
    }

    @Test
    fun callbackGetsOutputChanged() {
        val output = Output(null)
        // The callback is read from the AtomicReference and receives an OutputChanged that wraps
        // the output.
        TaskRunner(output, 27, AtomicReference(Callback<Any> { got.add(it) })).run()
        assertSame(output, (got[0] as OutputChanged).output)
    }

    @Test
    fun futureMissingValueAndSurfaceFailures() {
        val boom = IOException("boom")
        // A failed future reaches onError as an ExecutionException wrapping the original cause.
        // Asking for the latest value before anything is published gives IllegalStateException.
        TaskRunner(FutureHolder(SettableResult<Any>().apply { setException(boom) }), 14, rec).run()
        TaskRunner(holder, 17, rec).run()
        assertSame(boom, (got[0] as ExecutionException).cause)
        assertTrue(got[1] is IllegalStateException)
        val surface = DeferrableSurface()
        val live = DeferrableSurface.instanceCount.get()
        surface.completion.setException(boom)
        // A failed completion makes kind 15 throw IllegalArgumentException without lowering the
        // count. The logged message ends with the payload text.
        assertThrows(IllegalArgumentException::class.java) { TaskRunner(surface, 15, "at trace").run() }
        assertEquals(live, DeferrableSurface.instanceCount.get())
        assertTrue(ShadowLog.getLogsForTag("DeferrableSurface")[0].msg.endsWith("at trace"))
    }

    @Test
    fun rendererChecksFailOffThread() {
        val thread = HandlerThread("render").apply { start() }
        val offThread = Renderer(Runnable::run, Handler(thread.looper), 5)
        val output = SurfaceOutput(Size(8, 8)) { false }
        // When the renderer's handler uses another looper, kind 26 throws IllegalStateException.
        // This happens after the frame count reaches 1 and before any surface is assigned.
        assertThrows(IllegalStateException::class.java) { TaskRunner(offThread, 26, output).run() }
        assertEquals(1, offThread.frameCount)
        assertNull(output.surface)
        thread.quit()
    }
}
