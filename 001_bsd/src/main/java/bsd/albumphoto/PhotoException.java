/*
 * A checked exception for photo errors, with constructors taking nothing, a message, a cause, or
 * both.
 */
package bsd.albumphoto;

@SuppressWarnings("serial")
public class PhotoException extends Exception {

    public PhotoException() {
    }

    public PhotoException(String message, Throwable cause) {
        super(message, cause);
    }

    public PhotoException(String message) {
        super(message);
    }

    public PhotoException(Throwable cause) {
        super(cause);
    }
}
