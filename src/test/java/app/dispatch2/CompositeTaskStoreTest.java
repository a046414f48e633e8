/*
 * Tests CompositeTask's event-store paths against an in-memory SQLite database. flushPending
 * either deletes uploaded event ids or records dropped-event counts, and applyTo loads a batch of
 * stored events with their metadata. Rows are inserted in argument order, so each id follows its
 * position in the priority list. Results are read back as comma-joined strings.
 */
package app.dispatch2;

import static org.junit.Assert.assertEquals;
import static priority.PriorityLevel.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import eventstore.*;
import java.util.*;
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
        // SQLiteDatabase.create(null) opens an in-memory database, and batch sets the store's
        // batch size.
        EventStore store = new EventStore(SQLiteDatabase.create(null), new StoreConfig(batch));
        for (PriorityLevel p : priorities) {
            // Each priority is stored as its enum ordinal, and its name forms the payload.
            store.database.execSQL("INSERT INTO events (priority, payload) VALUES (?, ?)", new Object[] {p.ordinal(), "p" + p});
        }
        return store;
    }

    static String query(EventStore store, String sql) {
        List<String> rows = new ArrayList<>();
        try (Cursor c = store.database.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                rows.add(c.getString(0));
            }
        }
        return String.join(",", rows);
    }

    @Test
    public void flushDeletesUploadedIds() {
        EventStore store = store(5, DEFAULT, DEFAULT, HIGHEST);
        new CompositeTask(new Uploader(store, null), 20, List.of(1L, 3L)).flushPending();
        // Ids 1 and 3 are deleted, leaving only 2.
        assertEquals("2", query(store, "SELECT _id FROM events"));
    }

    @Test
    public void flushWithEmptyIdsDeletesNothing() {
        EventStore store = store(5, DEFAULT, VERY_LOW);
        new CompositeTask(new Uploader(store, null), 20, Set.of()).flushPending();
        // An empty id set deletes no rows.
        assertEquals("1,2", query(store, "SELECT _id FROM events"));
    }

    @Test
    public void flushRecordsDroppedCounts() {
        EventStore metrics = store(5);
        CompositeTask task = new CompositeTask(new Uploader(null, metrics), 0, new HashMap<>(Map.of("a", 2, "b", 5)));
        task.flushPending();
        // Two flushes of a=2 and b=5 accumulate to 4 and 10 under reason 0.
        task.flushPending();
        assertEquals("a:0:4,b:0:10", query(metrics, "SELECT log_source || ':' || reason || ':' || events_dropped_count FROM log_event_dropped ORDER BY 1"));
    }

    @Test
    public void applyToLoadsBatchToppedUpWithMetadata() {
        EventStore store = store(3, VERY_LOW, DEFAULT, HIGHEST, HIGHEST, DEFAULT);
        store.database.execSQL("INSERT INTO event_metadata VALUES (?, ?, ?), (?, ?, ?)", new Object[] {2, "k", "v", 3, "m", "w"});
        List<String> got = new ArrayList<>();
        // With a batch of 3 and HIGHEST requested, the expected list has HIGHEST events 3 and 4
        // first, then DEFAULT event 2 ahead of event 5. Each carries the metadata stored for its
        // id.
        for (Object o : (List) new CompositeTask(store, 0, new EventContext(HIGHEST)).applyTo(store.database)) {
            StoredEvent e = (StoredEvent) o;
            got.add(e.id + e.event.payload + e.eventContext.priority + e.event.metadata);
        }
        assertEquals(List.of("3pHIGHESTHIGHEST{m=w}", "4pHIGHESTHIGHEST{}", "2pDEFAULTDEFAULT{k=v}"), got);
    }
}
