// Stand-in for the health platform's permission wrapper around its proto.
package androidx.health.platform.client.permission;

import androidx.health.platform.client.proto.C0_2;

public class Permission {
    public final C0_2 proto;

    public Permission(C0_2 proto) {
        this.proto = proto;
    }
}
