/*
 * A checked exception for a failed fetch, carrying only a message.
 */
package configerrors;

public class FetchException extends Exception {
    public FetchException(String message) {
        super(message);
    }
}
