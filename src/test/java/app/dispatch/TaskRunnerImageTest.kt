/*
 * Checks that TaskRunner carries out two kinds of work. Kind 0 with no job writes the app's
 * version code to a marker file, and only after a delay. Kind 1 runs an ImageJob on generated JPEG
 * bytes, and the encoded result, or null, is read back from the job once run() returns.
 * Robolectric's native graphics mode lets real bitmaps be encoded, decoded and sampled.
 */
package app.dispatch

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.ExifInterface
import android.os.Looper
import java.io.File
import java.time.Duration
import jobs.ImageJob
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TaskRunnerImageTest {
    private val ctx = RuntimeEnvironment.getApplication()

    @Test
    fun installRunsFiveToSixSecondsLater() {
        val marker = File(ctx.filesDir, "profile_installed")
        TaskRunner(null, 0, ctx).run()
        // Advancing the main looper just short of five seconds must leave no marker. The next 1001
        // ms brings the total to exactly six seconds, so the write falls in that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4999))
        assertFalse(marker.exists())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001))
        assertEquals(ctx.packageManager.getPackageInfo(ctx.packageName, 0).longVersionCode.toString(), marker.readText())
    }

    // 40x120 JPEG rotated 90 by EXIF: green above row 10, red left half and blue right half down to row 100, black below.
    private fun picture(): ByteArray {
        // Index it gives row it / 40 and column it % 40, so row 10 begins at index 400.
        val px = IntArray(40 * 120) { if (it / 40 < 10) Color.GREEN else if (it / 40 >= 100) Color.BLACK else if (it % 40 < 20) Color.RED else Color.BLUE }
        val f = File.createTempFile("pic", ".jpg")
        f.outputStream().use { Bitmap.createBitmap(px, 40, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, it) }
        // saveAttributes rewrites the file, so the bytes read afterwards carry the orientation tag
        // while the pixels stay unrotated.
        ExifInterface(f.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString()) }.saveAttributes()
        return f.readBytes()
    }

    private fun encode(vararg params: Any): ByteArray? {
        val job = ImageJob(params.toList())
        TaskRunner(job, 1, ctx).run()
        // The result is read only after run(), so these tests rely on run() having already set it.
        return job.result.get()
    }

    /**
     * The !! throws on a null result, so failures must be checked with assertNull rather than
     * decoded.
     */
    private fun decode(bytes: ByteArray?) = BitmapFactory.decodeByteArray(bytes, 0, bytes!!.size)

    @Test
    fun encodesRotatedCroppedFlipped() {
        val jpeg = picture()
        val out = decode(encode(jpeg, 40, 20, 0, 10, true, 1, true, 100))
        assertEquals(listOf(20, 40), listOf(out.width, out.height))
        val left = out.getPixel(2, 2)
        val right = out.getPixel(17, 2)
        // The source has red on the left and blue on the right, so these thresholds check that
        // this output swaps them.
        assertTrue(Color.blue(left) > 150 && Color.green(left) < 100 && Color.red(right) > 150 && Color.green(right) < 100)
        assertEquals(40, decode(encode(jpeg, 40, 20, 0, 10, false, 1, false, 100)).width)
        // Only the last argument differs, and 5 must give fewer bytes than 95.
        assertTrue(encode(jpeg, 40, 20, 0, 10, false, 0, false, 5)!!.size < encode(jpeg, 40, 20, 0, 10, false, 0, false, 95)!!.size)
    }

    @Test
    fun failuresCompleteWithNull() {
        assertNull(encode(picture(), 40, 20, 0, 10, false, 9, false, 90))
        assertNull(encode(byteArrayOf(1, 2, 3), 40, 20, 0, 10, false, 0, false, 90))
    }
}
