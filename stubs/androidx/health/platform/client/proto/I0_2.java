// Stand-in for the health platform's renamed aggregate-request proto.
package androidx.health.platform.client.proto;

public class I0_2 {
}
