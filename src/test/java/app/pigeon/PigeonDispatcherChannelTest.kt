/*
 * Drives PigeonDispatcher's setUp and handle under Robolectric. setUp takes a reply and reports
 * problems to the log tag "c_2", which logs() reads back. handle takes an argument list and a G1_2
 * whose reply field ends up holding the answer. The kinds tested hide a custom view, answer a
 * geolocation prompt, and grant or deny a permission request.
 */
package app.pigeon

import android.net.Uri
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import com.google.android.gms.internal.measurement.G1_2
import errors.ErrorMapper
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PigeonDispatcherChannelTest {
    /**
     * Records what grant and deny receive, so a test can tell which one the dispatcher called and
     * with what.
     */
    class Request : PermissionRequest() {
        var granted: List<String>? = null
        var denied = false
        override fun getOrigin(): Uri = Uri.EMPTY
        override fun getResources() = arrayOf<String>()
        override fun grant(resources: Array<String>) { granted = resources.toList() }
        override fun deny() { denied = true }
    }

    /**
     * Runs handle for the given kind with a fresh G1_2 and returns the reply stored in it.
     */
    private fun reply(kind: Int, args: List<Any?>) = G1_2().also { PigeonDispatcher(kind).handle(args, it) }.reply

    private fun logs() = ShadowLog.getLogsForTag("c_2").map { it.msg }

    @Test fun setUpReportsTheErrorOfAReplyList() {
        // A three-element list is read as code, message and details, and logged as one
        // PigeonInstance, with null details shown as "null".
        PigeonDispatcher(8).setUp(listOf("bad-code", "went wrong", null))
        assertEquals(listOf("PigeonInstance(bad-code, went wrong, null)"), logs())
    }

    @Test fun setUpNamesTheChannelOfANonListAndIgnoresOneElementLists() {
        PigeonDispatcher(9).setUp(listOf("only"))
        PigeonDispatcher(9).setUp(null)
        // The one-element list logs nothing and the null reply logs one message naming the
        // channel, so exactly one entry exists.
        val only = logs().single()
        assertTrue(only.contains("'dev.flutter.pigeon.webview_flutter_android.CookieManager.pigeon_newInstance'"))
    }

    @Test fun hidesTheCustomView() {
        var hidden = 0
        // Success is answered with a one-element list holding null.
        assertEquals(listOf(null), reply(11, listOf(WebChromeClient.CustomViewCallback { hidden++ })))
        assertEquals(1, hidden)
    }

    @Test fun aThrowingCallbackRepliesWithTheWrappedError() {
        val boom = IllegalStateException("no view")
        // The exception thrown by the callback is caught, and the reply equals
        // ErrorMapper.wrapError of it.
        assertEquals(ErrorMapper.wrapError(boom), reply(11, listOf(WebChromeClient.CustomViewCallback { throw boom })))
    }

    @Test fun geolocationCallbackGetsOriginAllowAndRetain() {
        var got: List<Any>? = null
        val callback = GeolocationPermissions.Callback { o, a, r -> got = listOf(o, a, r) }
        // The arguments after the callback reach it in order: origin, allow, retain.
        assertEquals(listOf(null), reply(16, listOf(callback, "https://maps.test", true, false)))
        assertEquals(listOf("https://maps.test", true, false), got)
    }

    @Test fun grantsTheListedResources() {
        val request = Request()
        val asked = listOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE, "x")
        // The second argument is handed to grant unchanged, including the unknown resource "x".
        assertEquals(listOf(null), reply(20, listOf(request, asked)))
        assertEquals(asked, request.granted)
    }

    @Test fun otherKindsDenyTheRequest() {
        val request = Request()
        // Kind 21 calls deny and never grant.
        assertEquals(listOf(null), reply(21, listOf(request)))
        assertTrue(request.denied)
        assertNull(request.granted)
    }
}
