/*
 * Shared string constants: resource paths for each report's template, compiled and filled forms,
 * column captions, and fixed identifier and version strings.
 */
package in.gov.fenletec.constants;

public class Constants {

	/**
	 * Unlike the report paths, this has no leading "/". A Class.getResource lookup would therefore
	 * resolve it against the caller's package instead of the classpath root.
	 */
	public static final String PROPERTIES_FILE = "resources/tds.properties";
	public static final String FORM_27D_TYPE = "FORM27D";
	
	//JRXML Files
	public static final String INITIAL_FILE_PATH = "/resources/Form-27D.jrxml";
	/**
	 * JRXMLFilesCompiler writes to the working directory plus this path. Form27DExporter reads it
	 * from the classpath in jar mode, or from that same working-directory path otherwise.
	 */
	public static final String COMPILED_FILE_PATH = "/resources/Form-27D.jasper";
	/**
	 * Form27DExporter appends this to the request's output folder for its intermediate filled
	 * report, so "/out" gives "/out/resources/Form-27D.jrprint".
	 */
	public static final String JRPRINT_FILE_PATH = "/resources/Form-27D.jrprint";
	public static final String PAYMENT_TABLE_FILE_PATH = "/resources/Payment_Summary.jrxml";
	public static final String PAYMENT_TABLE_COMPILED_PATH = "/resources/Payment_Summary.jasper";
	public static final String PAYMENT_TABLE_JRPRINT_PATH = "/resources/Payment_Summary.jrprint";
	public static final String TAX_TABLE_FILE_PATH = "/resources/Tax_Collected.jrxml";
	public static final String TAX_TABLE_COMPILED_PATH = "/resources/Tax_Collected.jasper";
	public static final String TAX_TABLE_JRPRINT_PATH = "/resources/Tax_Collected.jrprint";
	public static final String CIN_TABLE_FILE_PATH = "/resources/CIN_Tax_Collected.jrxml";
	public static final String CIN_TABLE_COMPILED_PATH = "/resources/CIN_Tax_Collected.jasper";
	public static final String CIN_TABLE_JRPRINT_PATH = "/resources/CIN_Tax_Collected.jrprint";
	public static final String BIN_TABLE_FILE_PATH = "/resources/BIN_Tax_Collected.jrxml";
	public static final String BIN_TABLE_COMPILED_PATH = "/resources/BIN_Tax_Collected.jasper";
	public static final String BIN_TABLE_JRPRINT_PATH = "/resources/BIN_Tax_Collected.jrprint";
	public static final String VERIFICATION_FILE_PATH = "/resources/Verification.jrxml";
	public static final String VERIFICATION_COMPILED_PATH = "/resources/Verification.jasper";
	public static final String VERIFICATION_JRPRINT_PATH = "/resources/Verification.jrprint";
	
	//JRXML Report Columns
	public static final String PAYMENT_COL_AMOUNT = "Amount paid/credited";
	public static final String PAYMENT_COL_NATURE = "Nature of Payment";
	public static final String PAYMENT_COL_DATE = "Date of payment";
	public static final String PAYMENT_COL_BOOK_STATUS = "Status of Booking";
	public static final String PAYMENT_COL_REFERENCE_NO = "Reference No";
	public static final String TAX_COLLECTED_COL_QUARTER = "Quarter";
	public static final String TAX_COLLECTED_COL_RECIEPT = "Reciept Numbers";
	public static final String TAX_COLLECTED_COL_DEDUCTION = "Tax Deducted";
	public static final String TAX_COLLECTED_COL_DEPOSIT = "Tax Deposited";
	public static final String BIN_COL_TAX_DEPOSITED = "Tax Deposited";
	public static final String BIN_COL_RECIEPT = "Receipt Numbers";
	public static final String BIN_COL_DDO_SEQUENCE = "DDO Sequence Number";
	public static final String BIN_COL_DEPOSIT_DATE = "Deposit Date";
	public static final String BIN_COL_BOOK_STATUS = "Booking Status";
	public static final String CIN_COL_TAX_DEPOSITED = "Tax Deposited";
	public static final String CIN_COL_BSR_CODE = "BSR Code";
	public static final String CIN_COL_DEPOSIT_DATE = "Deposit Date";
	public static final String CIN_COL_CHALLAN_NUM = "Challan Serial Number";
	public static final String CIN_COL_BOOK_STATUS = "Booking Status";
	
	
	public static final String BARCODE_SALT = "OHLG4S";
	public static final String CPC_IDENTIFIER = "TDSCPC";
	public static final String CONVERTER_VERSION = "V1.1";
	public static final String INPUT_FILE_VERSION = "V1.0";
	
}
