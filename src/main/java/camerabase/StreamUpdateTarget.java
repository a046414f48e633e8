/*
 * Owns one session that holds tag options and stream update listeners. The listener list is
 * copy-on-write, so a listener can be removed while other code iterates over it.
 */
package camerabase;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import video.StreamUpdateListener;

public class StreamUpdateTarget {
    public final Session session = new Session();

    public static class Session {
        public final TagBundle options = new TagBundle();
        public final List<StreamUpdateListener> listeners = new CopyOnWriteArrayList<>();

        /**
         * Duplicates are kept; each call appends another entry.
         */
        public void addListener(StreamUpdateListener listener) {
            listeners.add(listener);
        }
    }
}
