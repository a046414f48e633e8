/*
 * Checks how TaskRunner dispatches on its integer kind. Each test builds a runner from a target, a
 * kind and a payload, calls run() on the test thread, and then inspects what the target or payload
 * received. Shared state is the got list, which the typed callbacks append to, and a Completer.
 * The Completer's future carries the produced value, null for plain success, or the thrown
 * exception wrapped in ExecutionException. The kinds covered hand the payload to listeners,
 * consumers, handlers and notifiers, close resources, complete futures, load preferences, record a
 * foreground event and flush a trace file.
 */
package app.dispatch

import actions.Action
import android.os.SystemClock
import android.util.Size
import appstate.ApplicationState
import appstate.ForegroundEvent
import appstate.ProcessStateSource
import camera.Closeable
import camera.ImageHandler
import camera.ResultSource
import camera.SurfaceOutput
import com.google.firebase.perf.metrics.AppStartTrace
import completer.Completer
import concurrent.SettableResult
import config.ConfigSnapshot
import futures.ResultCallback
import java.io.File
import java.io.FileNotFoundException
import java.util.concurrent.ExecutionException
import notifiers.Notifier
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import prefs.PrefsHolder
import results.ResultListener
import surfaces.Consumer
import work.ValueTask

@RunWith(RobolectricTestRunner::class)
class TaskRunnerMiscTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val got = mutableListOf<Any?>()
    private val completer = Completer()

    /**
     * A failed completer surfaces through future.get() as ExecutionException, so unwrapping the
     * cause yields the original exception.
     */
    private fun failure(c: Completer) = assertThrows(ExecutionException::class.java) { c.future.get() }.cause

    /**
     * Helper for kinds whose payload is a Consumer: the target itself must be the only item passed
     * to it.
     */
    private fun consumed(target: Any, kind: Int) {
        TaskRunner(target, kind, Consumer<Any> { got.add(it) }).run()
        assertEquals(listOf(target), got)
    }

    @Test
    fun listenerGetsPayloadNullSkipped() {
        TaskRunner(ResultListener { got.add(it) }, 2, "result").run()
        // A null listener with kind 2 does nothing, so "lost" never reaches got.
        TaskRunner(null, 2, "lost").run()
        assertEquals(listOf("result"), got)
    }

    @Test
    fun consumerGetsSnapshot() = consumed(object : ConfigSnapshot {}, 3)

    @Test
    fun closesTargetThenPayload() {
        // Kind 4 closes the target before the payload. A null payload closes only the target.
        TaskRunner(Closeable { got.add("target") }, 4, Closeable { got.add("payload") }).run()
        TaskRunner(Closeable { got.add("alone") }, 4, null).run()
        assertEquals(listOf("target", "payload", "alone"), got)
    }

    @Test
    fun consumerGetsSource() = consumed(object : ResultSource {}, 5)

    @Test
    fun handlerGetsOutput() {
        val output = SurfaceOutput(Size(4, 3)) { true }
        TaskRunner(ImageHandler { got.add(it) }, 6, output).run()
        assertEquals(listOf(output), got)
    }

    @Test
    fun resultToCompleter() {
        // The task's return value, "value".length = 5, becomes the completer's result.
        TaskRunner(ValueTask { "value".length }, 19, completer).run()
        assertEquals(5, completer.future.get())
    }

    @Test
    fun successThenCancel() {
        val future = SettableResult<Any>()
        TaskRunner(object : ResultCallback {
            // Records whether the future was already cancelled when onSuccess ran. The expected
            // false shows that success is reported before the cancel.
            override fun onSuccess(result: Any?) { got.add(future.isCancelled) }
            override fun onError(error: Throwable) { got.add(error) }
        }, 20, future).run()
        assertEquals(listOf(false), got)
        assertTrue(future.isCancelled)
    }

    @Test
    fun prefsLoadedOnceWithContext() {
        val holder = PrefsHolder()
        // With a null context nothing is loaded, and prefs stays null.
        TaskRunner(holder, 21, null).run()
        assertNull(holder.prefs)
        ctx.getSharedPreferences("FirebasePerfSharedPrefs", 0).edit().putInt("n", 7).commit()
        // With a context, kind 21 opens the FirebasePerfSharedPrefs file, so the 7 written above
        // becomes visible.
        TaskRunner(holder, 21, ctx).run()
        assertEquals(7, holder.prefs.getInt("n", 0))
        holder.prefs = ctx.getSharedPreferences("other", 0)
        // Once prefs is set, a further run keeps the existing instance, which is why key n is
        // absent from the other file.
        TaskRunner(holder, 21, ctx).run()
        assertFalse(holder.prefs.contains("n"))
    }

    @Test
    fun recordsForegroundEvent() {
        val trace = AppStartTrace()
        val event = ForegroundEvent(SystemClock.elapsedRealtime())
        TaskRunner(trace, 22, ProcessStateSource { event }).run()
        // The first record pairs the event taken from the payload with FOREGROUND_BACKGROUND.
        assertArrayEquals(arrayOf(event, ApplicationState.FOREGROUND_BACKGROUND), trace.o.records[0])
    }

    @Test
    fun traceFileFlushed() {
        val file = File(ctx.filesDir, "trace.bin")
        // The payload string is the trace file path. The completer finishes with null, and the
        // file then exists.
        TaskRunner(file.path, 23, completer).run()
        assertNull(completer.future.get())
        assertTrue(file.exists())
    }

    @Test
    fun actionThenSuccess() {
        // Kind 28 runs the action and then completes the completer with null.
        TaskRunner(Action { got.add("ran") }, 28, completer).run()
        assertNull(completer.future.get())
        assertEquals(listOf("ran"), got)
    }

    @Test
    fun notifierGetsSurfaces() {
        val surfaces = arrayListOf("s1", "s2")
        TaskRunner(Notifier { got.add(it) }, 29, surfaces).run()
        assertEquals(listOf(surfaces), got)
    }

    @Test
    fun failuresGoToOnFailure() {
        val boom = Exception("boom")
        // For both the value task and the action, the thrown exception reaches the completer as
        // the same instance.
        TaskRunner(ValueTask { throw boom }, 19, completer).run()
        assertSame(boom, failure(completer))
        val action = Completer()
        TaskRunner(Action { throw boom }, 28, action).run()
        assertSame(boom, failure(action))
    }

    @Test
    fun traceOpenFailsAndRepeatFlushIgnored() {
        val path = File(ctx.filesDir, "again.bin").path
        // The second flush of the same path still completes its completer with null instead of
        // failing.
        TaskRunner(path, 23, Completer()).run()
        TaskRunner(path, 23, completer).run()
        assertNull(completer.future.get())
        val missing = Completer()
        // A path under directories that do not exist fails the completer with
        // FileNotFoundException.
        TaskRunner(File(ctx.filesDir, "no/dir/t.bin").path, 23, missing).run()
        assertTrue(failure(missing) is FileNotFoundException)
    }
}
