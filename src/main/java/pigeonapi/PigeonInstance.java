package pigeonapi;

// An error decoded from a reply: its code, message and details.
public class PigeonInstance extends RuntimeException {
    public final String code;
    public final String details;

    public PigeonInstance(String code, String message, String details) {
        super(message);
        this.code = code;
        this.details = details;
    }

    @Override
    public String toString() {
        return "PigeonInstance(" + code + ", " + getMessage() + ", " + details + ")";
    }
}
