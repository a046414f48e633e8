/*
 * Implements several callback interfaces in one class and chooses each callback's behaviour from
 * the kind number fixed at construction. deviceType reports either a device category or a string
 * derived from the installer package, serialize turns a message into an exactly filled byte array,
 * and create builds components from a container while sharing one lazily made SubscriberRegistry
 * across calls. setUp and handle both take positional argument lists. setUp turns a list of at
 * least two items into a PigeonInstance or reports a connection error naming a channel, and handle
 * drives a WebView callback or permission request and answers through a reply object. execute
 * returns an already completed task for every kind.
 */
package app.pigeon

import tasks.MessageHandler
import tasks.Task
import messages.SerializableMessage
import serialization.Serializer
import subscribers.ComponentFactory
import subscribers.Subscriber
import subscribers.SubscriberComponent
import subscribers.SubscriberRegistry
import pigeonapi.PigeonInstance
import pigeonapi.PigeonVersion
import components.ComponentContainer
import components.ComponentRegistrar
import components.Dependency
import channels.ChannelHandler
import channels.ResultHandler
import errors.ErrorMapper
import taskutil.Tasks
import results.ResultUtils
import android.content.Context
import android.content.pm.PackageManager
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import com.bumptech.glide.c_2
import com.google.android.gms.internal.measurement.G1_2
import com.google.firebase.FirebaseCommonRegistrar
import com.google.firebase.abt.component.AbtRegistrar
import com.google.protobuf.f_2
import com.google.protobuf.p_2
import java.io.IOException

// kind selects which behaviour each callback of this shared class runs.
class PigeonDispatcher(val kind: Int) : ComponentFactory, Serializer, ComponentRegistrar, MessageHandler, ChannelHandler, ResultHandler {

    /**
     * The extra argument is not kept or read, so an instance built this way behaves exactly like
     * one built from kind alone.
     */
    constructor(kind: Int, extra: Any?) : this(kind)

    /**
     * Kind 0 gives a device category and every other kind gives an installer-based string, so
     * callers of one kind never see the other's values.
     */
    override fun deviceType(context: Context): String {
        return when (kind) {
            // The features are checked in order and the first match wins, so a device reporting
            // both television and watch yields "tv". A device matching none of the four yields an
            // empty string rather than null.
            0 -> when {
                context.packageManager.hasSystemFeature("android.hardware.type.television") -> "tv"
                context.packageManager.hasSystemFeature(PackageManager.FEATURE_WATCH) -> "watch"
                context.packageManager.hasSystemFeature(PackageManager.FEATURE_AUTOMOTIVE) -> "auto"
                context.packageManager.hasSystemFeature(PackageManager.FEATURE_EMBEDDED) -> "embedded"
                else -> ""
            }
            else -> {
                val packageManager = context.packageManager
                val packageName = context.packageName
                // This is null when no installer is recorded for the app's own package. That case
                // returns an empty string without calling FirebaseCommonRegistrar.a.
                val installerPackageName = packageManager.getInstallerPackageName(packageName)
                if (installerPackageName != null) FirebaseCommonRegistrar.a(installerPackageName) else ""
            }
        }
    }

    /**
     * Produces a byte array whose length is fixed before writing and must be fully used.
     */
    override fun serialize(obj: Any): Any {
        // The cast throws ClassCastException before any buffer is allocated if obj is not a
        // SerializableMessage.
        val message: p_2 = obj as SerializableMessage
        try {
            // As a worked case, if h(null) gives 8, an 8-byte array is made and handed to f_2
            // together with its size 8. The array is returned only if output.f also reads 8
            // afterwards.
            val byteArray = ByteArray(message.h(null))
            val output = f_2(byteArray.size, byteArray)
            message.i(output)
            // The array is sized from h(null) before i writes into it. The write must fill the
            // whole array, or this throws instead of returning a partly filled array.
            if (byteArray.size - output.f != 0) {
              throw IllegalStateException("Did not write as much data as expected.")
            }
            return byteArray
        } catch (e: IOException) {
            throw RuntimeException("Serializing " + SerializableMessage::class.java.name + " to a byte array threw an IOException (should never happen).", e)
        }
    }

    /**
     * Kind 3 hands the whole container to AbtRegistrar.a. Every other kind builds a
     * SubscriberComponent.
     */
    override fun create(container: ComponentContainer): Any? {
        return when (kind) {
            3 -> AbtRegistrar.a(container)
            else -> {
                // Collects every Subscriber the container provides as a set. An empty set is
                // passed on as it is.
                val subscribers = container.setOf(Dependency.of(Subscriber::class.java))
                // The outer null check skips locking once the registry exists. The second check
                // inside synchronized stops two threads that both saw null from each creating a
                // registry, so only the first one stores an instance.
                val instance = SubscriberRegistry.instance ?: run {
                    synchronized(SubscriberRegistry::class.java) {
                        SubscriberRegistry.instance ?: SubscriberRegistry(0).also { SubscriberRegistry.instance = it }
                    }
                }
                // Every SubscriberComponent built here shares the same registry instance, whatever
                // set of subscribers it gets.
                SubscriberComponent(subscribers, instance)
            }
        }
    }

    /**
     * Each kind differs only in the channel name reported when runner is not a List. Kinds 12 and
     * 18 name onDownloadStart and postMessage, and kinds 24 to 28 and the else branch name
     * WebChromeClient callbacks.
     */
    override fun setUp(runner: Any?) {
        when (kind) {
            8 -> {
                // A List holding zero or one item matches neither inner branch, so nothing is
                // passed to c_2.e for it.
                if (runner is List<*>) {
                    if (runner.size > 1) {
                        // Items 0 and 1 must be Strings or the cast throws ClassCastException.
                        // Item 2 may be null.
                        c_2.e(PigeonInstance(runner[0] as String, runner[1] as String, runner[2] as String?))
                    }
                }  else  {
                    // Any non-list runner, including null, takes this branch.
                    c_2.e(ErrorMapper.connectionError("dev.flutter.pigeon.webview_flutter_android.ConsoleMessage.pigeon_newInstance"))
                }
            }
            9 -> {
                if (runner is List<*>) {
                    if (runner.size > 1) {
                        c_2.e(PigeonInstance(runner[0] as String, runner[1] as String, runner[2] as String?))
                    }
                }  else  {
                    c_2.e(ErrorMapper.connectionError("dev.flutter.pigeon.webview_flutter_android.CookieManager.pigeon_newInstance"))
                }
            }
            10 -> {
                if (runner is List<*>) {
                    if (runner.size > 1) {
                        c_2.e(PigeonInstance(runner[0] as String, runner[1] as String, runner[2] as String?))
                    }
                }  else  {
                    c_2.e(ErrorMapper.connectionError("dev.flutter.pigeon.webview_flutter_android.CustomViewCallback.pigeon_newInstance"))
                }
            }
            12 -> {
                if (runner is List<*>) {
                    if (runner.size > 1) {
                        c_2.e(PigeonInstance(runner[0] as String, runner[1] as String, runner[2] as String?))
                    }
                }  else  {
                    c_2.e(ErrorMapper.connectionError("dev.flutter.pigeon.webview_flutter_android.DownloadListener.onDownloadStart"))
                }
            }
            13 -> {
                if (runner is List<*>) {
                    if (runner.size > 1) {
                        c_2.e(PigeonInstance(runner[0] as String, runner[1] as String, runner[2] as String?))
                    }
                }  else  {
                    c_2.e(ErrorMapper.connectionError("dev.flutter.pigeon.webview_flutter_android.FileChooserParams.pigeon_newInstance"))
                }
            }
            14 -> {
                if (runner is List<*>) {
                    if (runner.size > 1) {
                        c_2.e(PigeonInstance(runner[0] as String, runner[1] as String, runner[2] as String?))
                    }
                }  else  {
                    c_2.e(ErrorMapper.connectionError("dev.flutter.pigeon.webview_flutter_android.FlutterAssetManager.pigeon_newInstance"))
                }
            }
            15 -> {
                if (runner is List<*>) {
                    if (runner.size > 1) {
                        c_2.e(PigeonInstance(runner[0] as String, runner[1] as String, runner[2] as String?))
                    }
                }  else  {
                    c_2.e(ErrorMapper.connectionError("dev.flutter.pigeon.webview_flutter_android.GeolocationPermissionsCallback.pigeon_newInstance"))
                }
            }
            17 -> {
                if (runner is List<*>) {
                    if (runner.size > 1) {
                        c_2.e(PigeonInstance(runner[0] as String, runner[1] as String, runner[2] as String?))
                    }
                }  else  {
                    c_2.e(ErrorMapper.connectionError("dev.flutter.pigeon.webview_flutter_android.HttpAuthHandler.pigeon_newInstance"))
                }
            }
            18 -> {
                if (runner is List<*>) {
                    if (runner.size > 1) {
                        c_2.e(PigeonInstance(runner[0] as String, runner[1] as String, runner[2] as String?))
                    }
                }  else  {
                    c_2.e(ErrorMapper.connectionError("dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage"))
                }
            }
            19 -> {
                if (runner is List<*>) {
                    if (runner.size > 1) {
                        c_2.e(PigeonInstance(runner[0] as String, runner[1] as String, runner[2] as String?))
                    }
                }  else  {
                    c_2.e(ErrorMapper.connectionError("dev.flutter.pigeon.webview_flutter_android.PermissionRequest.pigeon_newInstance"))
                }
            }
            22 -> {
                if (runner is List<*>) {
                    if (runner.size > 1) {
                        c_2.e(PigeonInstance(runner[0] as String, runner[1] as String, runner[2] as String?))
                    }
                }  else  {
                    c_2.e(ErrorMapper.connectionError("dev.flutter.pigeon.webview_flutter_android.View.pigeon_newInstance"))
                }
            }
            23 -> {
                if (runner is List<*>) {
                    if (runner.size > 1) {
                        c_2.e(PigeonInstance(runner[0] as String, runner[1] as String, runner[2] as String?))
                    }
                }  else  {
                    c_2.e(ErrorMapper.connectionError("dev.flutter.pigeon.webview_flutter_android.WebChromeClient.pigeon_newInstance"))
                }
            }
            24 -> {
                if (runner is List<*>) {
                    if (runner.size > 1) {
                        c_2.e(PigeonInstance(runner[0] as String, runner[1] as String, runner[2] as String?))
                        PigeonVersion.value
                    } else {
                        PigeonVersion.value
                    }
                }  else  {
                    c_2.e(ErrorMapper.connectionError("dev.flutter.pigeon.webview_flutter_android.WebChromeClient.onGeolocationPermissionsHidePrompt"))
                    PigeonVersion.value
                }
            }
            25 -> {
                if (runner is List<*>) {
                    if (runner.size > 1) {
                        c_2.e(PigeonInstance(runner[0] as String, runner[1] as String, runner[2] as String?))
                        PigeonVersion.value
                    } else {
                        PigeonVersion.value
                    }
                }  else  {
                    c_2.e(ErrorMapper.connectionError("dev.flutter.pigeon.webview_flutter_android.WebChromeClient.onProgressChanged"))
                    PigeonVersion.value
                }
            }
            26 -> {
                if (runner is List<*>) {
                    if (runner.size > 1) {
                        c_2.e(PigeonInstance(runner[0] as String, runner[1] as String, runner[2] as String?))
                        PigeonVersion.value
                    } else {
                        PigeonVersion.value
                    }
                }  else  {
                    c_2.e(ErrorMapper.connectionError("dev.flutter.pigeon.webview_flutter_android.WebChromeClient.onHideCustomView"))
                    PigeonVersion.value
                }
            }
            27 -> {
                if (runner is List<*>) {
                    if (runner.size > 1) {
                        c_2.e(PigeonInstance(runner[0] as String, runner[1] as String, runner[2] as String?))
                        PigeonVersion.value
                    } else {
                        PigeonVersion.value
                    }
                }  else  {
                    c_2.e(ErrorMapper.connectionError("dev.flutter.pigeon.webview_flutter_android.WebChromeClient.onPermissionRequest"))
                    PigeonVersion.value
                }
            }
            28 -> {
                if (runner is List<*>) {
                    if (runner.size > 1) {
                        c_2.e(PigeonInstance(runner[0] as String, runner[1] as String, runner[2] as String?))
                        PigeonVersion.value
                    } else {
                        PigeonVersion.value
                    }
                }  else  {
                    c_2.e(ErrorMapper.connectionError("dev.flutter.pigeon.webview_flutter_android.WebChromeClient.onShowCustomView"))
                    PigeonVersion.value
                }
            }
            else -> {
                // Every kind without its own branch lands here, so its connection error always
                // names onConsoleMessage.
                if (runner is List<*>) {
                    if (runner.size > 1) {
                        c_2.e(PigeonInstance(runner[0] as String, runner[1] as String, runner[2] as String?))
                        PigeonVersion.value
                    } else {
                        PigeonVersion.value
                    }
                }  else  {
                    c_2.e(ErrorMapper.connectionError("dev.flutter.pigeon.webview_flutter_android.WebChromeClient.onConsoleMessage"))
                    PigeonVersion.value
                }
            }
        }
    }

    /**
     * Arguments arrive as a positional list. On every path that reaches the try, reply.l is called
     * exactly once, with a one-element list holding null on success. The casts run outside the
     * try, so a missing or mistyped argument throws to the caller and no reply is sent.
     */
    override fun handle(obj: Any?, reply: G1_2) {
        // Kinds 11, 16 and 20 have their own branches. Every other kind denies a permission
        // request.
        when (kind) {
            11 -> {
                val methodArgs: List<Any?> = obj as List<Any?>
                // Hides a custom view through its callback, taking one argument.
                val onCustomViewHiddenArg = methodArgs[0] as WebChromeClient.CustomViewCallback
                val wrapped = try {
                    onCustomViewHiddenArg.onCustomViewHidden()
                    ResultUtils.listOf(null)
                }  catch (th: Throwable) {
                    ErrorMapper.wrapError(th)
                }
                reply.l(wrapped)
            }
            16 -> {
                val methodArgs: List<Any?> = obj as List<Any?>
                // Expects the four arguments in the order callback, origin, allow, retain. For
                // example, [cb, "origin", true, false] calls cb.invoke("origin", true, false),
                // which allows the origin without asking WebView to retain that choice.
                val callbackArg = methodArgs[0] as GeolocationPermissions.Callback
                val originArg = methodArgs[1] as String
                val invokeAllowArg = methodArgs[2] as Boolean
                val invokeRetainArg = methodArgs[3] as Boolean
                val wrapped = try {
                    callbackArg.invoke(originArg, invokeAllowArg, invokeRetainArg)
                    ResultUtils.listOf(null)
                } catch (th: Throwable) {
                    ErrorMapper.wrapError(th)
                }
                reply.l(wrapped)
            }
            20 -> {
                val methodArgs: List<Any?> = obj as List<Any?>
                val grantResourcesArg = methodArgs[0] as PermissionRequest
                // Because of erasure, this cast only checks that the item is a List and not that
                // its elements are Strings. The conversion to an array runs inside the try, so a
                // failure there is caught and sent through the reply.
                val grantResourcesArg1 = methodArgs[1] as List<String>
                val wrapped = try {
                    // PermissionRequest.grant takes an array of resource names, so the list is
                    // copied into a typed array. An empty list grants no resources.
                    grantResourcesArg.grant(grantResourcesArg1.toTypedArray())
                    ResultUtils.listOf(null)
                }  catch (th: Throwable) {
                    ErrorMapper.wrapError(th)
                }
                reply.l(wrapped)
            }
            else -> {
                val methodArgs: List<Any?> = obj as List<Any?>
                val denyArg = methodArgs[0] as PermissionRequest
                val wrapped = try {
                    // Denies the request as a whole, with no resource list argument.
                    denyArg.deny()
                    ResultUtils.listOf(null)
                }  catch (th: Throwable) {
                    // The catch takes any Throwable, so Errors as well as Exceptions become a
                    // wrapped error reply instead of leaving the handler.
                    ErrorMapper.wrapError(th)
                }
                reply.l(wrapped)
            }
        }
    }

    /**
     * Both branches return a task already completed with null and never read input, so kind 6
     * behaves the same as every other kind.
     */
    override fun execute(input: Any): Task {
        return when (kind) {
            6 -> {
                Tasks.completed(null)
            }
            else -> {
                Tasks.completed(null)
            }
        }
    }
}
