/*
 * Tests CompositeTask's messaging, event, health-service and component paths. A MethodResult stub
 * collects successes and error triples in got. A ServiceProxy stub answers each health call at
 * once, echoing the calling package and the request, so tests can see exactly what the task passed
 * on. Health requests go through dispatchHealthRequest with a HealthClient built on the
 * application context and complete a SettableResult. runTraced is checked both for building
 * library versions and for wrapping a factory in a trace section.
 */
package app.dispatch2;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import androidx.health.platform.client.impl.*;
import androidx.health.platform.client.permission.Permission;
import androidx.health.platform.client.proto.*;
import channel.MethodResult;
import components.ComponentSpec;
import concurrent.SettableResult;
import events.*;
import healthimpl.HealthClient;
import healthrequest.*;
import healthservice.ServiceProxy;
import java.io.IOException;
import java.util.*;
import libraryinfo.*;
import messaging.IntentHandler;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrace;
import state.ConnectionState;
import taskapi.TaskImpl;
import taskresults.TaskResults;
import tasks.DispatchTask;

@RunWith(RobolectricTestRunner.class)
public class CompositeTaskMiscTest {
    final Context app = RuntimeEnvironment.getApplication();
    final List<Object> got = new ArrayList<>();
    final MethodResult result = new MethodResult() {
        public void success(Object value) {
            got.add(value);
        }

        public void error(String code, String message, Object details) {
            got.add(Arrays.asList(code, message, details));
        }
    };
    /**
     * Each stub answers at once through its callback with the calling package and the request, or
     * the request's proto.
     */
    final ServiceProxy service = new ServiceProxy() {
        public void deleteDataRange(RequestContext c, DeleteRequest r, DeleteDataRangeCallback cb) {
            cb.onSuccess(List.of(c.callingPackage, r));
        }

        public void filterGrantedPermissions(RequestContext c, List p, FilterGrantedPermissionsCallback cb) {
            cb.onSuccess(List.of(c.callingPackage, ((Permission) p.get(0)).proto));
        }

        public void readDataRange(RequestContext c, ReadRequest r, ReadDataRangeCallback cb) {
            cb.onSuccess(List.of(c.callingPackage, r));
        }

        public void insertData(RequestContext c, UpsertRequest r, InsertDataCallback cb) {
            cb.onSuccess(List.of(c.callingPackage, r));
        }

        public void aggregate(RequestContext c, AggregateRequest r, AggregateDataCallback cb) {
            cb.onSuccess(List.of(c.callingPackage, r.proto));
        }
    };

    @Test
    public void forwardMessageDeactivatesAndSends() {
        ConnectionState state = new ConnectionState();
        HashMap<String, String> sent = new HashMap<>();
        new CompositeTask(state, 0, new DispatchTask(0, sent)).forwardMessage("k", "v");
        // forwardMessage marks the state inactive and puts the key and value into the map held by
        // the DispatchTask.
        assertEquals("false {k=v}", state.active + " " + sent);
    }

    @Test
    public void forwardErrorReachesBothSinks() {
        EventPayload event = new EventPayload() {};
        // The event reaches the target sink as it is, and the payload sink, which wraps it in a
        // list.
        new CompositeTask((EventSink) got::add, 0, (EventSink) e -> got.add(List.of(e))).forwardError(event);
        assertEquals(List.of(event, List.of(event)), got);
    }

    @Test
    public void messageResultHandsIntentToHandler() {
        Intent intent = new Intent("open");
        // Kind 5 hands the intent to the handler and works with a null task argument.
        new CompositeTask((IntentHandler) got::add, 5, intent).notifyMessageResult(null);
        assertEquals(List.of(intent), got);
    }

    @Test
    public void messageResultReportsTaskOutcome() {
        CompositeTask task = new CompositeTask(null, 0, result);
        task.notifyMessageResult(TaskResults.completed("token"));
        task.notifyMessageResult(new TaskImpl(null, new IOException("offline")));
        // A successful task reports its result. A failed one reports code "firebase_messaging",
        // the exception message, and details with code "unknown" and the same message.
        assertEquals(List.of("token", List.of("firebase_messaging", "offline", Map.of("code", "unknown", "message", "offline"))), got);
    }

    @Test
    public void messageResultWithoutExceptionUsesFallback() {
        TaskImpl failedWithoutException = new TaskImpl(null, null) {
            public boolean isSuccessful() {
                return false;
            }
        };
        new CompositeTask(null, 0, result).notifyMessageResult(failedWithoutException);
        // With no exception the message is null, and the details carry the fallback text.
        assertEquals(List.of(Arrays.asList("firebase_messaging", null, Map.of("code", "unknown", "message", "An unknown error has occurred."))), got);
    }

    Object health(int kind, Object request) throws Exception {
        SettableResult answer = new SettableResult();
        // The calling package in each request context comes from the application context given to
        // HealthClient.
        new CompositeTask(new HealthClient(app), kind, request).dispatchHealthRequest(service, answer);
        return answer.get();
    }

    @Test
    public void healthRequestsReachServiceAndComplete() throws Exception {
        Object delete = new DeleteRequest(), permission = new C0_2(), read = new ReadRequest(), upsert = new UpsertRequest(), aggregate = new I0_2();
        String pkg = app.getPackageName();
        assertEquals(List.of(pkg, delete), health(23, delete));
        // Kind 24 takes a set, and the stub returns the first Permission's proto, which must equal
        // the element passed in.
        assertEquals(List.of(pkg, permission), health(24, Set.of(permission)));
        assertEquals(List.of(pkg, read), health(25, read));
        assertEquals(List.of(pkg, upsert), health(26, upsert));
        // Kind 0 sends the aggregate request, and the stub's returned proto must be the object
        // passed in.
        assertEquals(List.of(pkg, aggregate), health(0, aggregate));
    }

    @Test
    public void runTracedBuildsLibraryVersion() {
        VersionExtractor extractor = c -> c.getPackageName() + "-2";
        // The lookup supplies the application for Context. The payload string becomes the name,
        // and the extractor's result becomes the version.
        LibraryVersion version = (LibraryVersion) new CompositeTask("fire-core", 14, extractor).runTraced(type -> type == Context.class ? app : null);
        assertEquals("fire-core " + app.getPackageName() + "-2", version.name + " " + version.version);
    }

    @Test
    public void runTracedRunsFactoryInSection() {
        ComponentSpec spec = new ComponentSpec(lookup -> "made in " + ShadowTrace.getCurrentSections());
        // The factory runs inside a section named after the target string, and that section is
        // closed afterwards.
        assertEquals("made in [component]", new CompositeTask("component", 0, spec).runTraced(null));
        assertEquals("[] [component]", ShadowTrace.getCurrentSections() + " " + ShadowTrace.getPreviousSections());
    }
}
