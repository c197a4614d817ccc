package in.gov.fenletec.exception;

/**
 * Raised when the reports cannot be compiled or a Form 27D PDF cannot be created.
 */
public class PDFCreationException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds a message only, with no cause attached.
	 */
	public PDFCreationException(String message) {
		super(message);
	}

}
