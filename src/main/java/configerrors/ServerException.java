/*
 * A checked exception carrying an HTTP status, a separate code and a message.
 */
package configerrors;

public class ServerException extends Exception {
    public final int httpStatus;
    public final int code;

    public ServerException(int httpStatus, int code, String message) {
        super(message);
        this.httpStatus = httpStatus;
        this.code = code;
    }
}
