// Stand-in for the health platform's renamed permission proto.
package androidx.health.platform.client.proto;

public class C0_2 {
}
