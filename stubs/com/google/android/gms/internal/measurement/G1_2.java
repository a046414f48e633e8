// Stand-in for the measurement library's renamed reply holder: o carries a value for its reader, l keeps the reply.
package com.google.android.gms.internal.measurement;

import camerabase.Resource;

public class G1_2 implements Resource {
    public Object o;
    public Object reply;

    public void l(Object reply) {
        this.reply = reply;
    }
}
