package app.dispatch2;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import eventstore.EventStore;
import eventstore.StoreConfig;
import eventstore.StoredEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import priority.PriorityLevel;
import transport.EventContext;
import uploader.Uploader;

@RunWith(RobolectricTestRunner.class)
public class CompositeTaskStoreTest {
    // Events 1..n with the given priorities.
    static EventStore store(int batch, PriorityLevel... priorities) {
        EventStore store = new EventStore(SQLiteDatabase.create(null), new StoreConfig(batch));
        for (PriorityLevel p : priorities) {
            store.database.execSQL("INSERT INTO events (priority, payload) VALUES (?, ?)", new Object[] {p.ordinal(), "p" + p});
        }
        return store;
    }

    static String query(SQLiteDatabase db, String sql) {
        List<String> rows = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                rows.add(c.getString(0));
            }
        }
        return String.join(",", rows);
    }

    @Test
    public void flushDeletesUploadedIds() {
        EventStore store = store(5, PriorityLevel.DEFAULT, PriorityLevel.DEFAULT, PriorityLevel.HIGHEST);
        new CompositeTask(new Uploader(store, null), 20, List.of(1L, 3L)).flushPending();
        assertEquals("2", query(store.database, "SELECT _id FROM events"));
    }

    @Test
    public void flushRecordsDroppedCounts() {
        EventStore metrics = store(5);
        CompositeTask task = new CompositeTask(new Uploader(null, metrics), 0, new HashMap<>(Map.of("a", 2, "b", 5)));
        task.flushPending();
        task.flushPending();
        assertEquals("a:0:4,b:0:10", query(metrics.database,
                "SELECT log_source || ':' || reason || ':' || events_dropped_count FROM log_event_dropped ORDER BY log_source"));
    }

    @Test
    public void applyToLoadsBatchToppedUpWithMetadata() {
        EventStore store = store(3, PriorityLevel.VERY_LOW, PriorityLevel.DEFAULT, PriorityLevel.HIGHEST, PriorityLevel.HIGHEST, PriorityLevel.DEFAULT);
        store.database.execSQL("INSERT INTO event_metadata VALUES (?, ?, ?), (?, ?, ?)", new Object[] {2, "k", "v", 3, "m", "w"});
        List<StoredEvent> events = (List<StoredEvent>) new CompositeTask(store, 0, new EventContext(PriorityLevel.HIGHEST)).applyTo(store.database);
        List<String> got = new ArrayList<>();
        for (StoredEvent e : events) {
            got.add(e.id + e.event.payload + e.eventContext.priority + e.event.metadata);
        }
        assertEquals(List.of("3pHIGHESTHIGHEST{m=w}", "4pHIGHESTHIGHEST{}", "2pDEFAULTDEFAULT{k=v}"), got);
    }

    @Test
    public void flushWithEmptyIdsDeletesNothing() {
        EventStore store = store(5, PriorityLevel.DEFAULT, PriorityLevel.VERY_LOW);
        new CompositeTask(new Uploader(store, null), 20, Set.of()).flushPending();
        assertEquals("1,2", query(store.database, "SELECT _id FROM events"));
    }
}
