// Stand-in for the performance library's app start trace: o records the foreground events it is given.
package com.google.firebase.perf.metrics;

import appstate.ApplicationState;
import appstate.ForegroundEvent;
import java.util.ArrayList;
import java.util.List;

public class AppStartTrace {
    public final Recorder o = new Recorder();

    public static class Recorder {
        public final List<Object[]> records = new ArrayList<>();

        public synchronized void c(ForegroundEvent event, ApplicationState state) {
            records.add(new Object[] {event, state});
        }
    }
}
