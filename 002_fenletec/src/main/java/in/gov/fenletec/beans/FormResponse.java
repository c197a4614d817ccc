package in.gov.fenletec.beans;

/**
 * The result of an export: the name of the PDF written into the output folder, or "" when no PDF
 * was written.
 */
public class FormResponse {

	/**
	 * Empty string, not null, when no PDF was written.
	 */
	private String outputFileName;

	public String getOutputFileName() {
		return outputFileName;
	}

	public void setOutputFileName(String outputFileName) {
		this.outputFileName = outputFileName;
	}

}
