package in.gov.fenletec.beans;

/**
 * An export request: the body and footer text read by Form27DParser, and the folder the PDF is
 * written to.
 */
public class FormRequest {

	/**
	 * Records one a line, split on LF or CRLF; the first non-blank line must be an H record.
	 */
	private String body;
	private String footer;
	/**
	 * The PDF is written into this folder under the name returned in FormResponse.
	 */
	private String outputFolderPath;

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getFooter() {
		return footer;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}

	public String getOutputFolderPath() {
		return outputFolderPath;
	}

	public void setOutputFolderPath(String outputFolderPath) {
		this.outputFolderPath = outputFolderPath;
	}

}
