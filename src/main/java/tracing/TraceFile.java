package tracing;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

// A trace file opened for appending, one handle per name; flush writes it through to disk and closes it.
public class TraceFile {
    private static final Map<String, TraceFile> opened = new HashMap<>();
    private final FileOutputStream out;
    private boolean closed;

    TraceFile(FileOutputStream out) {
        this.out = out;
    }

    public static synchronized TraceFile open(String name) throws FileNotFoundException {
        TraceFile file = opened.get(name);
        if (file == null) {
            file = new TraceFile(new FileOutputStream(name, true));
            opened.put(name, file);
        }
        return file;
    }

    public void flush() throws IOException {
        if (closed) {
            throw new IllegalStateException("Trace file already flushed");
        }
        closed = true;
        out.getFD().sync();
        out.close();
    }
}
