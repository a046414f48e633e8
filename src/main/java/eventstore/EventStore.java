/*
 * Keeps events, their metadata and drop counts in three SQLite tables, which the constructor
 * creates if missing. Events are read back one priority at a time, oldest id first, and wrapped as
 * StoredEvent. Drop counts accumulate per log source and reason. Both priorities and reasons are
 * stored as enum ordinals, so reordering either enum changes what stored rows mean.
 */
package eventstore;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import droplog.DropReason;
import java.util.ArrayList;
import java.util.Iterator;
import transport.Event;
import transport.EventContext;

// Stores events with their metadata and per-source drop counts in SQLite.
public class EventStore {
    public final SQLiteDatabase database;
    public final StoreConfig storeConfig;

    public EventStore(SQLiteDatabase database, StoreConfig storeConfig) {
        this.database = database;
        this.storeConfig = storeConfig;
        // IF NOT EXISTS lets the constructor run against a database that already has these tables;
        // their existing schemas are left as they are.
        database.execSQL("CREATE TABLE IF NOT EXISTS events (_id INTEGER PRIMARY KEY, priority INTEGER NOT NULL, payload TEXT)");
        database.execSQL("CREATE TABLE IF NOT EXISTS event_metadata (event_id INTEGER NOT NULL, name TEXT NOT NULL, value TEXT)");
        // The composite primary key allows one row per source and reason, and the ON CONFLICT
        // clause in recordDropped depends on it.
        database.execSQL("CREATE TABLE IF NOT EXISTS log_event_dropped (log_source TEXT NOT NULL, reason INTEGER NOT NULL, events_dropped_count INTEGER NOT NULL, PRIMARY KEY (log_source, reason))");
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public ArrayList loadEvents(SQLiteDatabase db, EventContext context, int limit) {
        ArrayList<StoredEvent> events = new ArrayList<>();
        // Queries the db argument rather than the database field. It selects rows whose priority
        // equals the context priority's ordinal, ordered by ascending _id, at most limit rows.
        Cursor cursor = db.query("events", new String[] {"_id", "payload"}, "priority = ?", new String[] {String.valueOf(context.priority.ordinal())}, null, null, "_id", String.valueOf(limit));
        try {
            while (cursor.moveToNext()) {
                // Every loaded event shares the same EventContext object, and a null payload
                // column gives an Event built from null.
                events.add(new StoredEvent(cursor.getLong(0), context, new Event(cursor.getString(1))));
            }
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            cursor.close();
        }
        return events;
    }

    /**
     * Example: ids 3, 5 and 8 give "(3,5,8)", and an empty iterable gives "()".
     */
    public static String toIdList(Iterable ids) {
        StringBuilder list = new StringBuilder("(");
        for (Iterator iterator = ids.iterator(); iterator.hasNext(); ) {
            list.append(iterator.next());
            if (iterator.hasNext()) {
                list.append(',');
            }
        }
        return list.append(')').toString();
    }

    public void recordDropped(long count, DropReason reason, String logSource) {
        // Example: a stored count of 4 for this source and reason becomes 7 when count is 3; with
        // no row yet, a new row starts at 3.
        database.execSQL("INSERT INTO log_event_dropped (log_source, reason, events_dropped_count) VALUES (?, ?, ?) "
                + "ON CONFLICT (log_source, reason) DO UPDATE SET events_dropped_count = events_dropped_count + excluded.events_dropped_count",
                new Object[] {logSource, reason.ordinal(), count});
    }
}
