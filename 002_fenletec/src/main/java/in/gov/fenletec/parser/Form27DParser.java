/*
 * Turns request text into certificates in one pass: parse keeps the certificate opened by the
 * latest H record as current, sends each table record through row, which checks its field count
 * and maps fields to column names, and fills verification fields directly. checkFooter runs only
 * after the whole body, against fixed constants and the certificate count. Any bad line stops the
 * pass with a PDFCreationException naming it.
 */
package in.gov.fenletec.parser;

import in.gov.fenletec.beans.Form27DBean;
import in.gov.fenletec.constants.Constants;
import in.gov.fenletec.exception.PDFCreationException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the text of a Form 27D request into one Form27DBean a certificate.
 * The body has one record a line, fields split on "|", the first field naming the record:
 * H (certificate header, starts a certificate), P (payment), Q (tax collected a quarter),
 * B (tax deposited by book entry), C (tax deposited by challan), V (verification).
 * The footer is one line T|FORM27D|V1.0|TDSCPC|number of H records.
 */
public class Form27DParser {

	/**
	 * Returns certificates in the order of their H records; each later record belongs to the
	 * nearest H above it.
	 */
	public static Form27DBean[] parse(String body, String footer, boolean withDigitalSignature) throws PDFCreationException {
		// A null, empty or blank body is refused before any split.
		if (body == null || body.trim().length() == 0) {
			throw new PDFCreationException("The request body is empty");
		}
		List<Form27DBean> beans = new ArrayList<Form27DBean>();
		Form27DBean bean = null;
		// Both LF and CRLF line ends are accepted; blank lines are skipped.
		for (String line : body.split("\r?\n")) {
			if (line.trim().length() == 0) {
				continue;
			}
			// Limit -1 keeps trailing empty fields so the count check is exact: "V|a|" splits into
			// 3 fields, not 2.
			String[] f = line.split("\\|", -1);
			String tag = f[0].trim();
			// bean is null only before the first H, so this also ensures every other branch has a
			// certificate to fill.
			if (bean == null && !tag.equals("H")) {
				throw new PDFCreationException("The body must start with an H record: " + line);
			}
			if (tag.equals("H")) {
				// 14 is the tag plus 13 header fields.
				check(f, 14, line);
				bean = new Form27DBean();
				bean.setCertificateNo(f[1].trim());
				bean.setLastUpdatedOn(f[2].trim());
				bean.setCollectorTAN(f[3].trim());
				bean.setCollectorPAN(f[4].trim());
				bean.setCollectorName(f[5].trim());
				bean.setCollectorAddress(f[6].trim());
				bean.setCollecteePAN(f[7].trim());
				bean.setCollecteeName(f[8].trim());
				bean.setCollecteeAddress(f[9].trim());
				bean.setAssessmentYear(f[10].trim());
				bean.setPeriodFrom(f[11].trim());
				bean.setPeriodTo(f[12].trim());
				bean.setPeriodicity(f[13].trim());
				bean.setDigitallySigned(withDigitalSignature);
				// Added at once, so rows and verification appended later change the certificate
				// already in the list.
				beans.add(bean);
			} else if (tag.equals("P")) {
				// Rows take fields 1 onwards, so a P record needs 6 fields, Q 5, B and C 6.
				bean.getPaymentSummary().add(row(f, line, Constants.PAYMENT_COL_AMOUNT, Constants.PAYMENT_COL_NATURE,
						Constants.PAYMENT_COL_DATE, Constants.PAYMENT_COL_BOOK_STATUS, Constants.PAYMENT_COL_REFERENCE_NO));
			} else if (tag.equals("Q")) {
				bean.getTaxCollected().add(row(f, line, Constants.TAX_COLLECTED_COL_QUARTER, Constants.TAX_COLLECTED_COL_RECIEPT,
						Constants.TAX_COLLECTED_COL_DEDUCTION, Constants.TAX_COLLECTED_COL_DEPOSIT));
			} else if (tag.equals("B")) {
				bean.getBinTaxCollected().add(row(f, line, Constants.BIN_COL_TAX_DEPOSITED, Constants.BIN_COL_RECIEPT,
						Constants.BIN_COL_DDO_SEQUENCE, Constants.BIN_COL_DEPOSIT_DATE, Constants.BIN_COL_BOOK_STATUS));
			} else if (tag.equals("C")) {
				bean.getCinTaxCollected().add(row(f, line, Constants.CIN_COL_TAX_DEPOSITED, Constants.CIN_COL_BSR_CODE,
						Constants.CIN_COL_DEPOSIT_DATE, Constants.CIN_COL_CHALLAN_NUM, Constants.CIN_COL_BOOK_STATUS));
			} else if (tag.equals("V")) {
				// A second V record for the same certificate overwrites the first.
				check(f, 8, line);
				bean.setVerifierName(f[1].trim());
				bean.setVerifierParentName(f[2].trim());
				bean.setVerifierDesignation(f[3].trim());
				bean.setVerifiedAmount(f[4].trim());
				bean.setVerifiedAmountInWords(f[5].trim());
				bean.setPlace(f[6].trim());
				bean.setVerificationDate(f[7].trim());
			} else {
				throw new PDFCreationException("Unknown record " + tag + ": " + line);
			}
		}
		checkFooter(footer, beans.size());
		return beans.toArray(new Form27DBean[beans.size()]);
	}

	/**
	 * Maps field i + 1 to columns[i], trimmed; the tag in field 0 is left out.
	 */
	private static Map<String, Object> row(String[] f, String line, String... columns) throws PDFCreationException {
		check(f, columns.length + 1, line);
		Map<String, Object> row = new HashMap<String, Object>();
		for (int i = 0; i < columns.length; i++) {
			row.put(columns[i], f[i + 1].trim());
		}
		return row;
	}

	private static void check(String[] f, int count, String line) throws PDFCreationException {
		// Extra fields fail as much as missing ones.
		if (f.length != count) {
			throw new PDFCreationException("Record " + f[0].trim() + " needs " + count + " fields, has " + f.length + ": " + line);
		}
	}

	private static void checkFooter(String footer, int certificates) throws PDFCreationException {
		// A null footer becomes an empty array and fails the length test; trimming first drops a
		// trailing line end.
		String[] f = footer == null ? new String[0] : footer.trim().split("\\|", -1);
		if (f.length != 5 || !f[0].trim().equals("T")) {
			throw new PDFCreationException("The footer is not a T record of 5 fields: " + footer);
		}
		if (!f[1].trim().equals(Constants.FORM_27D_TYPE)) {
			throw new PDFCreationException("The footer's form type is " + f[1].trim() + ", not " + Constants.FORM_27D_TYPE);
		}
		if (!f[2].trim().equals(Constants.INPUT_FILE_VERSION)) {
			throw new PDFCreationException("The footer's input file version is " + f[2].trim() + ", not " + Constants.INPUT_FILE_VERSION);
		}
		if (!f[3].trim().equals(Constants.CPC_IDENTIFIER)) {
			throw new PDFCreationException("The footer's issuer is " + f[3].trim() + ", not " + Constants.CPC_IDENTIFIER);
		}
		// Compared as text, so a count written "01" does not match 1.
		if (!f[4].trim().equals(String.valueOf(certificates))) {
			throw new PDFCreationException("The footer counts " + f[4].trim() + " certificates, the body has " + certificates);
		}
	}

}
