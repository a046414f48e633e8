/*
 * Drives TaskRunner through capture kinds against a session built on a queueing executor and a
 * recording SaveListener. Kinds 7 to 10 deliver to that listener, kind 11 edits a registry, and
 * the last test gathers the IllegalStateException cases.
 */
package app.dispatch

import android.graphics.Bitmap
import camera.ImageData
import camera.ImageFrame
import camera.ImageResource
import capture.CaptureCallbackHolder
import capture.CaptureController
import capture.CaptureRegistry
import capture.CaptureSession
import java.io.File
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import saving.SaveListener

@RunWith(RobolectricTestRunner::class)
class TaskRunnerCaptureTest {
    private val got = mutableListOf<Any>()
    private val queued = mutableListOf<Runnable>()
    private val file = File("shot.jpg")
    /**
     * The executor only adds to queued, and the listener appends each delivery to got.
     */
    private val session = CaptureSession(CaptureCallbackHolder({ queued.add(it) }, CaptureCallbackHolder.Callback(file, object : SaveListener {
        override fun onSaved(path: String) { got.add(path) }
        override fun onImageReady(frame: ImageFrame) { got.add(frame) }
        override fun onPostview(bitmap: Bitmap) { got.add(bitmap) }
    })))
    private val controller = CaptureController(session)

    // Runs kind on both results; nothing arrives until the holder's executor runs what it was given.
    private fun deliver(kind: Int, first: Any, second: Any): List<Any> {
        // Running the same kind twice shows whether a second result is dropped or delivered.
        TaskRunner(controller, kind, first).run()
        TaskRunner(controller, kind, second).run()
        assertTrue(got.isEmpty())
        queued.forEach { it.run() }
        return got
    }

    @Test
    fun frameOnceViaExecutor() {
        // Completes the pending result first; otherwise kind 7 throws, as the last test shows.
        session.pendingResult.onSuccess(null)
        val frame = object : ImageFrame {}
        // Only the first frame arrives; the second is dropped.
        assertEquals(listOf(frame), deliver(7, frame, object : ImageFrame {}))
    }

    @Test
    fun resourceOnceLateOneClosed() {
        session.pendingResult.onSuccess(null)
        val closed = mutableListOf<Int>()
        val first = ImageResource { closed.add(1) }
        assertEquals(listOf(first), deliver(8, first, ImageResource { closed.add(2) }))
        // The late resource is closed instead of delivered, while the first stays open.
        assertEquals(listOf(2), closed)
    }

    @Test
    fun savedPathOnce() {
        session.pendingResult.onSuccess(null)
        // Two images yield one saved path, the file's absolute path.
        assertEquals(listOf(file.absolutePath), deliver(9, object : ImageData {}, object : ImageData {}))
    }

    @Test
    fun postviewKeepsSessionOpen() {
        val a = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)
        val b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        // Postview needs no completed pending result, delivers both bitmaps in order and leaves
        // imageCaptured false.
        assertEquals(listOf(a, b), deliver(10, a, b))
        assertFalse(session.imageCaptured)
    }

    @Test
    fun sessionLeavesRegistry() {
        val registry = CaptureRegistry()
        val other = CaptureSession(null)
        registry.sessions.addAll(listOf(session, other))
        // Kind 11 removes that session and leaves the other in the list.
        TaskRunner(registry, 11, session).run()
        assertEquals(listOf(other), registry.sessions)
    }

    @Test
    fun pendingNotDoneAndNoCallbackThrow() {
        // Kind 7 before the pending result completes throws without marking the session captured.
        assertThrows(IllegalStateException::class.java) { TaskRunner(controller, 7, object : ImageFrame {}).run() }
        assertFalse(session.imageCaptured)
        // A direct executor and no callback; kind 13 then throws too.
        val none = CaptureCallbackHolder(Runnable::run, null)
        assertThrows(IllegalStateException::class.java) { TaskRunner(none, 13, object : ImageFrame {}).run() }
    }
}
