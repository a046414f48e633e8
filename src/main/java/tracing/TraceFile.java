package tracing;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

// A trace file opened for appending; flush writes it through to disk and closes it.
public class TraceFile {
    private final FileOutputStream out;
    private boolean closed;

    TraceFile(FileOutputStream out) {
        this.out = out;
    }

    public static TraceFile open(String name) throws FileNotFoundException {
        return new TraceFile(new FileOutputStream(name, true));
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
