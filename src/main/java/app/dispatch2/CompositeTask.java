package app.dispatch2;

import camera.CameraExecutors;
import camera.CameraRuntime;
import camera.Closeable;
import camera.FormatListener;
import camera.FormatRequest;
import camera.InitRunnable;
import camera.PipelineHandle;
import camera.Preparer;
import camera.SurfaceOutput;

import camerabase.CaptureConfigEntry;
import camerabase.Config;
import camerabase.Consumer;
import camerabase.ImageCaptureControl;
import camerabase.IndexedRunnable;
import camerabase.Option;
import camerabase.OptionCallback;
import camerabase.OptionsBundle;
import camerabase.Resource;
import camerabase.StreamUpdateTarget;

import futures.AsyncTransform;
import futures.FutureChain;
import futures.FutureUtils;
import futures.ImmediateFuture;

import tasks.DispatchTask;
import tasks.FlaggedDispatchTask;

import concurrent.FutureResult;
import concurrent.SettableResult;

import video.StreamUpdateListener;

import remoteconfig.ConfigCache;
import remoteconfig.ConfigContainer;
import remoteconfig.FetchHandler;
import remoteconfig.FetchMetadata;
import remoteconfig.RealtimeConnection;

import transport.Event;
import transport.EventBuilder;
import transport.EventContext;

import taskapi.CompletionListener;
import taskapi.SuccessStep;
import taskapi.TaskContinuation;
import taskapi.TaskHandle;
import taskapi.TaskImpl;

import components.ComponentLookup;
import components.ComponentSpec;
import components.InstanceFactory;

import events.EventPayload;
import events.EventSink;

import sync.CriticalSection;

import healthclient.RemoteCall;

import eventstore.DatabaseFunction;
import eventstore.EventStore;
import eventstore.MetadataEntry;
import eventstore.StoreConfig;
import eventstore.StoredEvent;

import completer.Completer;
import completer.Resolver;

import iterables.Lists;
import iterables.Sizes;

import healthrequest.AggregateRequest;
import healthrequest.DeleteRequest;
import healthrequest.ReadRequest;
import healthrequest.RequestContext;
import healthrequest.UpsertRequest;

import healthimpl.HealthClient;

import healthservice.Service;
import healthservice.ServiceProxy;

import pipeline.CaptureSequence;

import sharing.SharedStream;

import imagecapture.CaptureTask;
import imagecapture.ImagePipeline;
import imagecapture.ProcessingNode;

import processing.OutputFormat;
import processing.ThreadChecks;

import provider.CameraProviderImpl;

import executors.MainExecutor;

import state.ConnectionState;

import messaging.IntentHandler;
import messaging.RequestDeduplicator;

import channel.MethodResult;

import configerrors.FetchException;
import configerrors.ServerException;

import taskresults.TaskResults;

import priority.PriorityLevel;

import droplog.DropReason;

import uploader.Uploader;

import providertasks.ProviderTask;

import libraryinfo.LibraryVersion;
import libraryinfo.VersionExtractor;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;
import android.os.SystemClock;
import android.os.Trace;
import android.util.Log;

import androidx.health.platform.client.impl.AggregateDataCallback;
import androidx.health.platform.client.impl.DeleteDataRangeCallback;
import androidx.health.platform.client.impl.FilterGrantedPermissionsCallback;
import androidx.health.platform.client.impl.InsertDataCallback;
import androidx.health.platform.client.impl.ReadDataRangeCallback;
import androidx.health.platform.client.permission.Permission;
import androidx.health.platform.client.proto.I0_2;

import com.google.android.gms.internal.measurement.G1_2;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

// One callback object shared by many call sites; the kind given at construction selects
// which branch of each method runs, and first/second hold the captured values.
public final class CompositeTask implements Resolver, Consumer, CompletionListener, TaskContinuation, FormatListener, AsyncTransform, InstanceFactory, SuccessStep, EventSink, CriticalSection, RemoteCall, DatabaseFunction, OptionCallback {
    /**
     * first and second are cast to a different type in each branch, so an object built with the
     * wrong pair for its kind fails with ClassCastException only when the callback runs.
     */
    public final Object first;
    public final Object second;
    public final int kind;

    public CompositeTask(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public Object flushPending() {
        // Kind 20 deletes uploaded events by id; every other kind records per-key drop counts
        // taken from the map in second.
        switch (this.kind) {
            case 20:
                {
                    EventStore store = ((Uploader) this.first).eventStore;
                    Iterable ids = (Iterable) this.second;
                    // An empty id set is skipped, so the IN clause is never built with an empty
                    // list.
                    if (ids.iterator().hasNext()) {
                        String statement = "DELETE FROM events WHERE _id in " + EventStore.toIdList(ids);
                        store.getDatabase().compileStatement(statement).execute();
                    }
                    return null;
                }
            default:
                Uploader uploader = (Uploader) this.first;
                for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) this.second).entrySet()) {
                    // Each map value is an Integer count widened to long before it is recorded
                    // against its key.
                    long count = ((Integer) entry.getValue()).intValue();
                    uploader.metricsStore.recordDropped(count, DropReason.INVALID_PAYLOD, (String) entry.getKey());
                }
                return null;
        }
    }

    @Override
    public Object applyTo(Object input) {
        // Loads up to loadBatchSize events for the context's priority, tops the batch up from the
        // other priorities, then attaches each event's stored metadata.
        SQLiteDatabase database = (SQLiteDatabase) input;
        EventStore store = (EventStore) this.first;
        StoreConfig config = store.storeConfig;
        EventContext context = (EventContext) this.second;
        ArrayList events = store.loadEvents(database, context, config.loadBatchSize);
        // Fill the remaining batch with events of the other priorities.
        PriorityLevel[] priorities = PriorityLevel.values();
        int index = 0;
        // Priorities are visited in enum order, and the loop stops as soon as the batch is full,
        // so lower-ordered priorities win the remaining slots.
        while (index < priorities.length) {
            PriorityLevel priority = priorities[index];
            if (priority != context.priority) {
                // For example, with a batch size of 10 and 7 events already loaded, at most 3 more
                // are requested from the next priority.
                int remaining = (config.loadBatchSize - events.size());
                if (remaining <= 0) {
                    break;
                }
                events.addAll(store.loadEvents(database, context.withPriority(priority), remaining));
            }
            index++;
        }
        HashMap metadata = new HashMap();
        // Builds "event_id IN (1,2,3)" by hand; a comma goes between ids but not after the last
        // one.
        StringBuilder selection = new StringBuilder("event_id IN (");
        int position = 0;
        while (position < events.size()) {
            selection.append(((StoredEvent) events.get(position)).id);
            if (position < (events.size() - 1)) {
                selection.append(',');
            }
            position++;
        }
        // When no events were loaded, the selection is "event_id IN ()".
        Cursor cursor = database.query("event_metadata", new String[] {"event_id", "name", "value"}, selection.append(')').toString(), null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                long eventId = cursor.getLong(0);
                // The lookup uses the boxed long id and the insert below boxes it explicitly, so
                // both use Long keys.
                Set entries = ((Set) metadata.get(eventId));
                if (entries == null) {
                    entries = new HashSet();
                    metadata.put(Long.valueOf(eventId), entries);
                }
                entries.add(new MetadataEntry(cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            cursor.close();
        }
        ListIterator iterator = events.listIterator();
        while (iterator.hasNext()) {
            StoredEvent stored = ((StoredEvent) iterator.next());
            // Events with no metadata rows are left in the list unchanged.
            if (metadata.containsKey(Long.valueOf(stored.id))) {
                EventBuilder builder = stored.event.toBuilder();
                long eventId = stored.id;
                for (MetadataEntry entry : (Set<MetadataEntry>) metadata.get(Long.valueOf(eventId))) {
                    builder.addMetadata(entry.name, entry.value);
                }
                Event event = builder.build();
                // Replaces the element in place through the list iterator, keeping the batch
                // order, with a rebuilt event that carries the same id and context.
                iterator.set(new StoredEvent(eventId, stored.eventContext, event));
            }
        }
        return events;
    }

    @Override
    public FutureResult apply(Object input) {
        FutureResult result;
        switch (this.kind) {
            // Kind 11 reads JPEG quality and rotation from the first capture config entry, falling
            // back to 100 and 0 when the option is absent.
            case 11:
                ImageCaptureControl control = ((ImageCaptureControl) this.first);
                ArrayList entries = ((ArrayList) this.second);
                // Assumes the entry list is non-empty; an empty list throws
                // IndexOutOfBoundsException here.
                OptionsBundle options = ((CaptureConfigEntry) entries.get(0)).options;
                Object quality = 100;
                try {
                    quality = options.retrieve(CaptureConfigEntry.QUALITY_OPTION);
                } catch (IllegalArgumentException e) {
                }
                int jpegQuality = (Integer) quality;
                Object rotation = 0;
                try {
                    rotation = options.retrieve(CaptureConfigEntry.ROTATION_OPTION);
                } catch (IllegalArgumentException e) {
                }
                int rotationDegrees = (Integer) rotation;
                PipelineHandle handle = ((SharedStream) control.owner.target).pipelineHandle;
                // Without a pipeline handle the returned future fails at once instead of throwing.
                if (handle != null) {
                    ImagePipeline pipeline = handle.pipeline;
                    result = FutureUtils.wrap(com.bumptech.glide.d_2.a(new CaptureTask(pipeline, jpegQuality, rotationDegrees)));
                } else {
                    result = new ImmediateFuture(1, new Exception("Failed to take picture: pipeline is not ready."));
                }
                break;
            default:
                CaptureSequence sequence = (CaptureSequence) this.first;
                // The sequence is started before the preparer runs, and its result is returned
                // afterwards.
                sequence.start();
                ((Preparer) this.second).prepare();
                result = sequence.result();
        }
        return result;
    }

    /**
     * Stores the outcome of a fetch in preferences: -1 together with the fetch time on success, 2
     * for a FetchException, and 1 for any other failure.
     */
    private Object recordFetchStatus(TaskHandle task) {
        FetchHandler handler = ((FetchHandler) this.first);
        Date fetchTime = ((Date) this.second);
        if (task.isSuccessful()) {
            FetchMetadata metadata = handler.metadata;
            // Preference edits are made under the metadata lock.
            synchronized (metadata.preferencesLock) {
                metadata.preferences.edit().putInt("last_fetch_status", -1).putLong("last_fetch_time_in_millis", fetchTime.getTime()).apply();
            }
        } else {
            Exception exception = task.getException();
            // A failed task with a null exception leaves the stored status unchanged.
            if (exception != null) {
                if ((exception instanceof FetchException)) {
                    FetchMetadata metadata = handler.metadata;
                    synchronized (metadata.preferencesLock) {
                        metadata.preferences.edit().putInt("last_fetch_status", 2).apply();
                    }
                } else {
                    FetchMetadata metadata = handler.metadata;
                    synchronized (metadata.preferencesLock) {
                        metadata.preferences.edit().putInt("last_fetch_status", 1).apply();
                    }
                }
            }
        }
        // The task is returned unchanged so that it can be chained.
        return task;
    }

    @Override
    public void deliverResult(Resource resource) {
        switch (this.kind) {
            case 2:
                Closeable closeable = ((Closeable) this.first);
                ((Consumer) this.second).deliverResult(closeable);
                break;
            default:
                G1_2 measurement = ((G1_2) this.first);
                ((Consumer) this.second).deliverResult(measurement);
        }
    }

    @Override
    public void onOption(Option option) {
        ((StreamConfigBuilder) this.first).mutableConfig.insert(option, ((Config) this.second).retrieve(option));
    }

    public void forwardMessage(String key, String value) {
        ((ConnectionState) this.first).active = false;
        ((DispatchTask) this.second).send(key, value);
    }

    @Override
    public void forwardError(EventPayload event) {
        ((EventSink) this.first).forwardError(event);
        ((EventSink) this.second).forwardError(event);
    }

    @Override
    public void notifyMessageResult(TaskHandle task) {
        // Kind 5 only hands the intent to its handler; every other kind reports the task outcome
        // to the method result.
        switch (this.kind) {
            case 5:
                ((IntentHandler) this.first).handle(((Intent) this.second));
                break;
            default:
                boolean succeeded = task.isSuccessful();
                MethodResult result = ((MethodResult) this.second);
                if (succeeded) {
                    result.success(task.getResult());
                } else {
                    Throwable error = task.getException();
                    String message = error != null ? error.getMessage() : null;
                    HashMap details = new HashMap();
                    // The error details always carry code "unknown", and a fallback message is
                    // used when there is no exception.
                    details.put("code", "unknown");
                    if (error != null) {
                        details.put("message", error.getMessage());
                    } else {
                        details.put("message", "An unknown error has occurred.");
                    }
                    result.error("firebase_messaging", message, details);
                }
        }
    }

    @Override
    public Object fetchWithRetry(TaskHandle task) {
        try {
            switch (this.kind) {
                case 6:
                    {
                        RequestDeduplicator deduplicator = ((RequestDeduplicator) this.first);
                        String key = ((String) this.second);
                        // Kind 6 drops the finished request from the in-flight map while holding
                        // the deduplicator lock, so the same key can be requested again.
                        synchronized (deduplicator) {
                            deduplicator.inFlight.remove(key);
                        }
                        return task;
                    }
                case 16:
                    {
                        HashMap customHeaders = (HashMap) this.second;
                        // A zero minimum interval is passed, so this fetch is not held back by the
                        // cached-fetch age.
                        return ((FetchHandler) this.first).fetchIfNeeded(task, 0L, customHeaders);
                    }
                case 17:
                    this.recordFetchStatus(task);
                    return task;
                default:
                    {
                        RealtimeConnection connection = ((RealtimeConnection) this.first);
                        TaskImpl pending = ((TaskImpl) this.second);
                        Integer responseCode = null;
                        HttpURLConnection httpConnection = null;
                        try {
                            // A failed connection task becomes an IOException, so it goes through
                            // the same logging and retry path as a network error.
                            if (!pending.succeeded()) {
                                throw new IOException(pending.failure());
                            }
                            synchronized (connection) {
                                connection.connecting = true;
                            }
                            httpConnection = ((HttpURLConnection) pending.outcome());
                            int code = httpConnection.getResponseCode();
                            responseCode = code;
                            if (code == HttpURLConnection.HTTP_OK) {
                                synchronized (connection) {
                                    // After an HTTP 200 the retry budget is reset to 8 and the
                                    // backoff is cleared before the stream is listened to.
                                    connection.retries = 8;
                                }
                                connection.backoffMetadata.setBackoff(0, FetchMetadata.DEFAULT_BACKOFF);
                                connection.createStream(httpConnection).listen();
                            }
                        } catch (IOException e) {
                            Log.d("FirebaseRemoteConfig", "Exception connecting to real-time RC backend. Retrying the connection...", e);
                        } finally {
                            // The connecting flag is always cleared and the connection
                            // disconnected, whatever the outcome; the disconnect comes last so
                            // that a 403's error body can still be read.
                            synchronized (connection) {
                                connection.connecting = false;
                            }
                            // Without a response code the failure is treated as retryable.
                            boolean retryable = responseCode == null || RealtimeConnection.isRetryable(responseCode);
                            if (retryable) {
                                connection.updateBackoff(new Date(System.currentTimeMillis()));
                            }
                            // Reached only when responseCode is non-null, because a null code
                            // makes retryable true; that is why the unboxing here is safe.
                            if (!retryable && responseCode.intValue() != HttpURLConnection.HTTP_OK) {
                                String message = String.format("Unable to connect to the server. Try again in a few minutes. HTTP status code: %d", responseCode);
                                // For a 403 the server's error body is used as the message in
                                // place of the generic text.
                                String detail = responseCode.intValue() == HttpURLConnection.HTTP_FORBIDDEN ? RealtimeConnection.readError(httpConnection.getErrorStream()) : message;
                                connection.propagateError(new ServerException(responseCode.intValue(), 0, detail));
                            } else {
                                connection.retryConnection();
                            }
                            RealtimeConnection.disconnect(httpConnection);
                        }
                        return TaskResults.completed(null);
                    }
            }
        } catch (Throwable thrown) {
            // Checked exceptions are rethrown unchanged even though fetchWithRetry does not
            // declare them.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void dispatchHealthRequest(Service service, SettableResult result) throws RemoteException {
        switch (this.kind) {
            case 23:
                {
                    HealthClient client = ((HealthClient) this.first);
                    DeleteRequest request = ((DeleteRequest) this.second);
                    RequestContext context = client.requestContext();
                    DeleteDataRangeCallback callback = new DeleteDataRangeCallback(result);
                    ((ServiceProxy) service).deleteDataRange(context, request, callback);
                    break;
                }
            case 24:
                {
                    HealthClient client = ((HealthClient) this.first);
                    Iterable permissions = ((Set) this.second);
                    RequestContext context = client.requestContext();
                    // The list is presized from the iterable's size, and each permission proto is
                    // wrapped before the service call.
                    ArrayList wrapped = new ArrayList(Sizes.collectionSize(permissions));
                    for (androidx.health.platform.client.proto.C0_2 permission : (Iterable<androidx.health.platform.client.proto.C0_2>) permissions) {
                        wrapped.add(new Permission(permission));
                    }
                    List permissionList = Lists.toList(wrapped);
                    FilterGrantedPermissionsCallback callback = new FilterGrantedPermissionsCallback(result);
                    ((ServiceProxy) service).filterGrantedPermissions(context, permissionList, callback);
                    break;
                }
            case 25:
                {
                    HealthClient client = ((HealthClient) this.first);
                    ReadRequest request = ((ReadRequest) this.second);
                    RequestContext context = client.requestContext();
                    ReadDataRangeCallback callback = new ReadDataRangeCallback(result);
                    ((ServiceProxy) service).readDataRange(context, request, callback);
                    break;
                }
            case 26:
                {
                    HealthClient client = ((HealthClient) this.first);
                    UpsertRequest request = ((UpsertRequest) this.second);
                    RequestContext context = client.requestContext();
                    InsertDataCallback callback = new InsertDataCallback(result);
                    ((ServiceProxy) service).insertData(context, request, callback);
                    break;
                }
            default:
                {
                    HealthClient client = ((HealthClient) this.first);
                    I0_2 aggregateProto = ((I0_2) this.second);
                    RequestContext context = client.requestContext();
                    AggregateRequest request = new AggregateRequest(aggregateProto);
                    AggregateDataCallback callback = new AggregateDataCallback(result);
                    ((ServiceProxy) service).aggregate(context, request, callback);
                }
        }
    }

    @Override
    public void applyImageFormat(FormatRequest request) {
        ImagePipeline pipeline = ((ImagePipeline) this.first);
        OutputFormat format = OutputFormat.DEFAULT;
        // YUV is chosen only when the output supports it and the request enables it; otherwise the
        // default format is used.
        if (((SurfaceOutput) this.second).formatInfo.supportsYuv() && request.enabled) {
            format = OutputFormat.YUV;
        }
        ProcessingNode node = pipeline.processingNode;
        // Must run on the node's owner thread while the node is not released.
        ThreadChecks.checkState(node.released, true);
        ThreadChecks.checkThread(node.ownerThread);
        // The node is reconfigured only when the format actually changes, which avoids rebuilding
        // the surface needlessly.
        if (node.outputFormat != format) {
            node.outputFormat = format;
            node.reconfigure(node.surface);
        }
    }

    @Override
    public Object runTraced(ComponentLookup lookup) {
        switch (this.kind) {
            case 14:
                Context context = ((Context) lookup.get(Context.class));
                String version = ((VersionExtractor) this.second).extract(context);
                return new LibraryVersion(((String) this.first), version);
            default:
                // The trace section always ends, even when the factory throws.
                String sectionName = ((String) this.first);
                ComponentSpec spec = ((ComponentSpec) this.second);
                try {
                    Trace.beginSection(sectionName);
                    return spec.factory.runTraced(lookup);
                } finally {
                    Trace.endSection();
                }
        }
    }

    @Override
    public Object startInitialization(Completer completer) {
        switch (this.kind) {
            case 1:
                {
                    CameraRuntime runtime = ((CameraRuntime) this.first);
                    // The start time is taken before the runnable is queued, so the init timing
                    // includes time spent waiting on the executor.
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    Context context = ((Context) this.second);
                    Executor executor = runtime.executor;
                    executor.execute(new InitRunnable(runtime, context, executor, 1, completer, elapsedRealtime));
                    // The returned string is only a label for the completer.
                    return "CameraX initInternal";
                }
            case 3:
                {
                    SurfaceOutput output = ((SurfaceOutput) this.first);
                    ((AtomicReference) this.second).set(completer);
                    return ("SurfaceRequest-surface-recreation(" + output.hashCode() + ")");
                }
            case 12:
                {
                    CameraProviderImpl provider = ((CameraProviderImpl) this.first);
                    CameraRuntime runtime = ((CameraRuntime) this.second);
                    // The initialization chain is started under the provider lock; its callback
                    // completes the completer on the main thread.
                    synchronized (provider.lock) {
                        FutureChain chain = FutureChain.from(ImmediateFuture.NULL_FUTURE);
                        ProviderTask providerTask = new ProviderTask(2, runtime);
                        DispatchTask transform = new DispatchTask(20, providerTask);
                        MainExecutor executor = CameraExecutors.mainThreadExecutor();
                        FutureUtils.addCallback(FutureUtils.transformAsync(chain, transform, executor), new FlaggedDispatchTask(20, completer, runtime, false), CameraExecutors.mainThreadExecutor());
                    }
                    return "ProcessCameraProvider-initializeCameraX";
                }
            default:
                {
                    StreamUpdateTarget target = ((StreamUpdateTarget) this.second);
                    target.session.options.tags.put("androidx.camera.video.VideoCapture.streamUpdate", completer.hashCode());
                    AtomicBoolean done = new AtomicBoolean(false);
                    StreamUpdateListener listener = new StreamUpdateListener(done, completer, target);
                    // A shared done flag lets the cancellation path and the listener coordinate
                    // with each other; the listener is registered after the cancellation hook.
                    completer.addCancellationListener(new IndexedRunnable(done, target, listener, 17), CameraExecutors.mainThreadExecutor());
                    target.session.addListener(listener);
                    return String.format("%s[0x%x]", "androidx.camera.video.VideoCapture.streamUpdate", completer.hashCode());
                }
        }
    }

    @Override
    public TaskImpl publishValue(Object value) {
        ConfigCache cache = ((ConfigCache) this.first);
        ConfigContainer container = ((ConfigContainer) this.second);
        synchronized (cache) {
            // The cache keeps its own completed task for the container, written under the cache
            // lock.
            cache.cachedTask = TaskResults.completed(container);
        }
        return TaskResults.completed(container);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
