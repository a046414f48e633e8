/*
 * Carries the calling package's name with a request.
 */
package healthrequest;

public class RequestContext {
    public final String callingPackage;

    public RequestContext(String callingPackage) {
        this.callingPackage = callingPackage;
    }
}
