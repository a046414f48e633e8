// Stand-in for the protobuf runtime's renamed array writer: writes into a fixed array, f counts the bytes written.
package com.google.protobuf;

import java.io.IOException;

public class f_2 {
    public final int size;
    public final byte[] buffer;
    public int f;

    public f_2(int size, byte[] buffer) {
        this.size = size;
        this.buffer = buffer;
    }

    public void write(byte[] bytes) throws IOException {
        if (f + bytes.length > size) {
            throw new IOException("Out of space: " + f + " + " + bytes.length + " > " + size);
        }
        System.arraycopy(bytes, 0, buffer, f, bytes.length);
        f += bytes.length;
    }
}
