// Stand-in for the protobuf runtime's renamed lite-message type: a message that knows its size and writes itself.
package com.google.protobuf;

import java.io.IOException;

public interface p_2 {
    int h(Object schema);

    void i(f_2 output) throws IOException;
}
