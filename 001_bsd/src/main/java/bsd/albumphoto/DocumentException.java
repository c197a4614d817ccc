/*
 * A checked exception for document errors, built from a message, a cause, or both.
 */
package bsd.albumphoto;

@SuppressWarnings("serial")
public class DocumentException extends Exception {

    public DocumentException(String message) {
        super(message);
    }

    public DocumentException(Throwable cause) {
        super(cause);
    }

    public DocumentException(String message, Throwable cause) {
        super(message, cause);
    }
}
