/*
 * Dispatches one of many unrelated small jobs from a single Runnable: the integer kind picks a
 * branch, and that branch casts target and payload to the types it needs. A caller must pair the
 * right kind with the right objects, because a mismatch only throws ClassCastException when run()
 * executes on whatever thread runs it. Some branches post further work. Kinds 7 and 9 queue new
 * TaskRunner instances of kinds 13 and 12 on the capture callback holder's executor, so capture
 * bookkeeping and listener delivery happen in separate steps. Kind 0 posts delayed work to the
 * main thread, and any kind not listed falls through to notifier delivery.
 */
package app.dispatch

import camera.Closeable
import camera.ImageData
import camera.ImageFrame
import camera.ImageHandler
import camera.ImageResource
import camera.OutputChanged
import camera.ResultSource
import camera.SurfaceOutput

import capture.CaptureCallbackHolder
import capture.CaptureController
import capture.CaptureRegistry
import capture.CaptureSession
import capture.CaptureTask

import surfaces.Consumer
import surfaces.DeferrableSurface
import surfaces.ErrorCallback
import surfaces.FutureHolder
import surfaces.Observable
import surfaces.ValueSubscription

import logging.Logger

import diagnostics.DiagnosticLog

import prefs.PrefsHolder

import appstate.ApplicationState
import appstate.ForegroundEvent
import appstate.ProcessStateSource

import jobs.ImageJob
import exif.ExifOrientationReader
import encoders.EncoderRegistry
import work.ValueTask
import results.ResultListener
import notifiers.Notifier
import callbacks.OutputCallback
import saving.SaveListener
import completion.Completer
import render.Output
import render.OutputListener
import render.RenderCallback
import render.Renderer
import actions.Action
import subscriptions.SubscriptionManager
import guards.Guards
import tracing.TraceFile
import threads.ThreadGuard
import app.dispatch2.CompositeTask
import futures.CancelableFuture
import futures.ResultCallback
import checks.Preconditions
import config.ConfigSnapshot
import functions.Callback
import debug.DebugFlags

import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.os.Looper
import android.view.Surface

import com.google.android.gms.internal.measurement.G1_2
import com.google.firebase.perf.metrics.AppStartTrace

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.Serializable
import java.util.ArrayList
import java.util.Objects
import java.util.Random
import java.util.concurrent.ExecutionException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * target and payload are untyped, and each kind fixes their types; for example, kind 4 needs a
 * Closeable target and an optional Closeable payload, while kind 23 needs a String target and a
 * Completer payload.
 */
class TaskRunner(val target: Any?, val kind: Int, val payload: Any?) : Runnable {

    /**
     * Runs exactly one branch; any exception a branch does not catch itself propagates out of
     * run() to the executor, handler or thread running it.
     */
    override fun run() {
        when (kind) {
            0 -> {
                // The handler is bound to the main looper, so the delayed ProfileInstallRunnable
                // runs on the main thread with the payload Context and mode 0.
                val handler = HandlerFactory.createAsync(Looper.getMainLooper())
                // The extra random delay is 0 to 999 ms on top of the fixed 5000
                // ms, spreading the posted work over 5 to 6 seconds after this runs.
                val delay = Random().nextInt(1000)
                val arg = payload as Context
                handler.postDelayed(ProfileInstallRunnable(arg, 0), (delay + 5000).toLong())
            }
            1 -> {
                val job = target as ImageJob
                val context = payload as Context
                // The params list is positional, with nine entries in the order read below; a
                // shorter list or a wrong type at any index throws before encoding starts and
                // leaves the job uncompleted.
                val params = job.params.values as List<*>
                val jpegData = params[0] as ByteArray
                val width = params[1] as Int
                val height = params[2] as Int
                val cropX = params[3] as Int
                val cropY = params[4] as Int
                val readExif = params[5] as Boolean
                val formatId = params[6] as Int
                val flipH = params[7] as Boolean
                val quality = params[8] as Int
                var rotation = 0
                // Orientation is read only when requested, and any parse failure leaves rotation
                // at 0, so the image keeps its given width and height.
                if (readExif) {
                    try {
                        val rotStream = ByteArrayInputStream(jpegData)
                        val reader = ExifOrientationReader(rotStream)
                        rotation = reader.readOrientation()
                    } catch (e: Exception) {
                        // no-op
                    }
                }
                // A quarter turn swaps the axes: with a 4000x3000 input and rotation 90 or 270,
                // outWidth is 3000 and outHeight 4000, while 0 or 180 keep 4000x3000.
                var outWidth = if (rotation == 90 || rotation == 270) height else width
                var outHeight = if (rotation == 90 || rotation == 270) width else height
                // An id with no registered format completes the job with null instead of throwing,
                // so null is the job's failure signal here just as after an encode error.
                val format = EncoderRegistry.formats[formatId]
                if (format == null) {
                    Logger.warn("No support format.")
                    job.complete(null)
                } else {
                    val out = ByteArrayOutputStream()
                    // Encode failures complete the job with null rather than propagating, and the
                    // stack trace is printed only when verbose debugging is on; the finally block
                    // closes the byte stream on every path.
                    try {
                        format.encode(context, jpegData, out, outWidth, outHeight, cropX, cropY, flipH, quality)
                        job.complete(out.toByteArray())
                    } catch (e: Exception) {
                        if (DebugFlags.verbose) {
                            e.printStackTrace()
                        }
                        job.complete(null)
                    } finally {
                        out.close()
                    }
                }
            }
            2 -> {
                // A null listener makes this branch a no-op, while a null payload is passed to
                // onResult unchanged.
                val listener = target as ResultListener?
                if (listener != null) {
                    listener.onResult(payload as Serializable?)
                }
            }
            3 -> {
                val that = target as ConfigSnapshot
                @Suppress("UNCHECKED_CAST")
                val consumer = payload as Consumer<Any>
                consumer.accept(that)
            }
            4 -> {
                // The target is closed before the optional second resource, so if the first close
                // throws, the second is never closed.
                val first = target as Closeable
                first.close()
                val second = payload as Closeable?
                second?.close()
            }
            5 -> {
                val that = target as ResultSource
                @Suppress("UNCHECKED_CAST")
                val c = payload as Consumer<Any>
                c.accept(that)
            }
            6 -> {
                val task = target as ImageHandler
                val output = payload as SurfaceOutput
                task.handle(output)
            }
            7 -> {
                // Kinds 7, 8 and 9 share one guard: they act only while the session has not
                // recorded a captured image, and checkState throws unless the pending result
                // future is already done. finishCapture() is called before the result is handed
                // off.
                val controller = target as CaptureController
                val s = controller.session
                ThreadGuard.check()
                if (!s.imageCaptured) {
                    Preconditions.checkState("onImageCaptured() must be called before onFinalResult()", s.pendingResult.future.isDone)
                    s.finishCapture()
                    val frame = payload as ImageFrame
                    ThreadGuard.check()
                    val holder = s.callbackHolder
                    // Frame delivery is deferred to the holder's executor as kind 13, so the
                    // listener runs there rather than on the thread that passed
                    // ThreadGuard.check().
                    val task = TaskRunner(holder, 13, frame)
                    holder.executor.execute(task)
                }
            }
            8 -> {
                val controller = target as CaptureController
                val s = controller.session
                ThreadGuard.check()
                val resource = payload as ImageResource
                // When an image was already captured, no task takes the resource, so it is closed
                // here; otherwise CaptureTask mode 0 receives it.
                if (s.imageCaptured) {
                    resource.close()
                } else {
                    Preconditions.checkState("onImageCaptured() must be called before onFinalResult()", s.pendingResult.future.isDone)
                    s.finishCapture()
                    val holder = s.callbackHolder
                    val task = CaptureTask(holder, resource, 0)
                    holder.executor.execute(task)
                }
            }
            9 -> {
                val controller = target as CaptureController
                val s = controller.session
                ThreadGuard.check()
                if (!s.imageCaptured) {
                    Preconditions.checkState("onImageCaptured() must be called before onFinalResult()", s.pendingResult.future.isDone)
                    s.finishCapture()
                    val holder = s.callbackHolder
                    val data = payload as ImageData
                    // Kind 12, run on the holder's executor, reports the saved file's absolute
                    // path to the listener.
                    val task = TaskRunner(holder, 12, data)
                    holder.executor.execute(task)
                }
            }
            10 -> {
                val controller = target as CaptureController
                val s = controller.session
                ThreadGuard.check()
                // Unlike kinds 7 to 9, this path neither checks the pending future nor calls
                // finishCapture(); it only skips when an image was already captured and otherwise
                // passes the bitmap to CaptureTask mode 1.
                if (!s.imageCaptured) {
                    val holder = s.callbackHolder
                    val bitmap = payload as Bitmap
                    val task = CaptureTask(holder, bitmap, 1)
                    holder.executor.execute(task)
                }
            }
            11 -> {
                val registry = target as CaptureRegistry
                val session = payload as CaptureSession
                registry.sessions.remove(session)
            }
            12 -> {
                val holder = target as CaptureCallbackHolder
                val record = holder.callback
                // The callback record and the image data must both be non-null, or
                // NullPointerException is thrown before the listener runs; only the record's file
                // path is reported, and the data is not read further.
                Objects.requireNonNull(record)
                val data = payload as ImageData
                Objects.requireNonNull(data)
                val path = (record!!.file as File).absolutePath
                (record.listener as SaveListener).onSaved(path)
            }
            13 -> {
                val holder = target as CaptureCallbackHolder
                val record = holder.callback
                // A missing callback record throws IllegalStateException on the executor thread
                // instead of silently dropping the frame.
                if (record == null) {
                    throw IllegalStateException("One and only one callback is allowed.")
                } else {
                    val frame = payload as ImageFrame
                    (record.listener as SaveListener).onImageReady(frame)
                }
            }
            14 -> {
                val callback = payload as ErrorCallback
                val holder = target as FutureHolder
                // Only ExecutionException and InterruptedException are routed to onError; any
                // other exception, whether from reading the result or from onSuccess, escapes
                // run().
                try {
                    val result = holder.source.result
                    callback.onSuccess(result)
                } catch (e: ExecutionException) {
                    callback.onError(e)
                } catch (e: InterruptedException) {
                    callback.onError(e)
                }
            }
            15 -> {
                val that = target as DeferrableSurface
                val stackTrace = payload as String
                try {
                    // Waits for the surface's completion, then decrements the live instance count
                    // and passes it with the total count to markTerminated; for example, 3 live
                    // and 10 total give markTerminated the values 2 and 10.
                    that.completion.get()
                    val afterDecrement = DeferrableSurface.instanceCount.decrementAndGet()
                    val total = DeferrableSurface.totalCount.get()
                    that.markTerminated(afterDecrement, total, "Surface terminated")
                } catch (e: Exception) {
                    // On any failure, the stack trace string captured in the payload is logged.
                    // The rethrown IllegalArgumentException reads the closed flag and use count
                    // while holding the surface's lock.
                    DiagnosticLog.warn("DeferrableSurface", "Unexpected surface termination for $that\nStack Trace:\n$stackTrace")
                    synchronized(that.lock) {
                        throw IllegalArgumentException(String.format("DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.", that, that.isClosed, that.useCount), e)
                    }
                }
            }
            16 -> {
                val method = target as G1_2
                val manager = method.o as SubscriptionManager
                val subscription = payload as ValueSubscription
                manager.subscribe(subscription)
            }
            17 -> {
                val method = target as G1_2
                val manager = method.o as SubscriptionManager
                val latest = manager.latest() as Observable?
                val cb = payload as ResultCallback
                // With no value yet, the callback receives IllegalStateException rather than a
                // success carrying null.
                if (latest == null) {
                    cb.onError(IllegalStateException("Observable has not yet been initialized with a value."))
                } else {
                    val value = latest.value
                    cb.onSuccess(value)
                }
            }
            18 -> {
                val subscription = target as ValueSubscription
                // The active flag is checked when the task runs, so a subscription that is no
                // longer active ignores the value.
                if (subscription.active.get()) {
                    val observable = payload as Observable
                    val value = observable.value
                    subscription.consumer.accept(value)
                }
            }
            19 -> {
                val completer = payload as Completer
                val worker = target as ValueTask
                // The try covers both compute() and onSuccess, so an exception from either of them
                // reaches onFailure.
                try {
                    val result = worker.compute()
                    completer.onSuccess(result)
                } catch (e: Exception) {
                    completer.onFailure(e)
                }
            }
            20 -> {
                val callback = target as ResultCallback
                // The callback is told of success with null first, and then the future is
                // cancelled with interruption allowed.
                callback.onSuccess(null)
                val future = payload as CancelableFuture
                future.cancel(true)
            }
            21 -> {
                val holder = target as PrefsHolder
                val context = payload as Context?
                if (holder.prefs == null && context != null) {
                    holder.prefs = context.getSharedPreferences("FirebasePerfSharedPrefs", Context.MODE_PRIVATE)
                }
            }
            22 -> {
                val trace = target as AppStartTrace
                val source = payload as ProcessStateSource
                // The payload's current event must be a ForegroundEvent, or the cast throws before
                // the trace is touched.
                val event = source.currentEvent() as ForegroundEvent
                val states = ApplicationState.FOREGROUND_BACKGROUND
                trace.o.c(event, states)
            }
            23 -> {
                val fileName = target as String
                val callback = payload as Completer
                try {
                    val fileHandle = TraceFile.open(fileName)
                    // An IllegalStateException from flush is swallowed and still counts as
                    // success; failures opening the file, and other flush exceptions, go to
                    // onFailure.
                    try {
                        fileHandle.flush()
                    } catch (e: IllegalStateException) {
                    }
                    callback.onSuccess(null)
                } catch (e: Exception) {
                    callback.onFailure(e)
                }
            }
            24 -> {
                val renderer = target as Renderer
                val listener = payload as OutputListener
                renderer.listeners.add(listener)
            }
            25 -> {
                val renderer = target as Renderer
                val display = renderer.display
                val output = payload as Output
                // The output is attached to the renderer's display with an OutputCallback of mode
                // 2. The returned surface is set on the texture holder and also stored under this
                // output in the renderer's surfaces map.
                val surface = output.attach(display, OutputCallback(renderer, 2, output))
                renderer.textureHolder.setSurface(surface)
                renderer.surfaces[output] = surface
            }
            26 -> {
                val renderer = target as Renderer
                // The frame count is bumped first. Then the texture holder's flag is set and its
                // thread checked before a SurfaceTexture is created on its texture name.
                renderer.frameCount = renderer.frameCount + 1
                val tex = renderer.textureHolder
                Guards.setFlag(tex.flag as AtomicBoolean, true)
                Guards.checkThread(tex.thread as Thread)
                val textureName = tex.textureId
                val st = SurfaceTexture(textureName)
                val output = payload as SurfaceOutput
                val size = output.size
                // The default buffer size follows the output's size, so frames queued into this
                // SurfaceTexture's Surface use that resolution unless a producer sets its own.
                st.setDefaultBufferSize(size.width, size.height)
                val surface = Surface(st)
                val task = CompositeTask(renderer, 8, output)
                val display = renderer.display
                output.registerTask(display, task)
                output.bind(surface, display, RenderCallback(renderer, output, st, surface))
                // The frame listener is registered only after the output is bound, and it is
                // delivered through the renderer's frameHandler.
                st.setOnFrameAvailableListener(renderer, renderer.frameHandler)
            }
            27 -> {
                val output = target as Output
                val refHolder = payload as AtomicReference<*>
                @Suppress("UNCHECKED_CAST")
                val callback = refHolder.get() as Callback<Any>
                callback.accept(OutputChanged(output))
            }
            28 -> {
                val action = target as Action
                val completer = payload as Completer
                try {
                    // As in kind 19, the try also covers onSuccess, so an exception there still
                    // reaches onFailure.
                    action.execute()
                    completer.onSuccess(null)
                } catch (e: Exception) {
                    completer.onFailure(e)
                }
            }
            else -> {
                // Every kind not matched above, including negatives and values above 28, ends up
                // here and must carry a Notifier target and an ArrayList payload.
                val notifier = target as Notifier
                val surfaces = payload as ArrayList<*>
                notifier.deliver(surfaces)
            }
        }
    }
}
