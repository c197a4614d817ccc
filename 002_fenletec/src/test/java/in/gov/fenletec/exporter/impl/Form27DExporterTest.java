/*
 * Runs Form27DExporter end to end on the sample request of Form27DExample: the six designs are
 * compiled once for the class, each export writes into a fresh temporary folder, and the PDF's
 * first page is read back as text. It also covers the signed variant, a blank collectee PAN that
 * writes no file, and parser errors coming back wrapped.
 */
package in.gov.fenletec.exporter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import in.gov.fenletec.beans.FormRequest;
import in.gov.fenletec.beans.FormResponse;
import in.gov.fenletec.compiler.JRXMLFilesCompiler;
import in.gov.fenletec.example.Form27DExample;
import in.gov.fenletec.exception.PDFCreationException;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/**
 * Runs with target/classes as working directory (see the pom), where the designs are compiled.
 */
public class Form27DExporterTest {

	private static final String[] REPORTS = {"Form-27D", "Payment_Summary", "Tax_Collected", "CIN_Tax_Collected",
			"BIN_Tax_Collected", "Verification"};

	@Rule
	public TemporaryFolder out = new TemporaryFolder();

	@BeforeClass
	public static void compile() throws Exception {
		for (String report : REPORTS) {
			// Old .jasper files are deleted first so the checks see only what this run compiled.
			new File("resources", report + ".jasper").delete();
		}
		JRXMLFilesCompiler.compileFiles();
	}

	@Test
	public void compilesTheSixDesigns() {
		for (String report : REPORTS) {
			// File.length is 0 for a missing file, so this fails if a design was not compiled.
			assertTrue(report, new File("resources", report + ".jasper").length() > 0);
		}
	}

	@Test
	public void exportsThePdfWithAllRows() throws Exception {
		String text = export(Form27DExample.BODY, false);
		// Values from the H, P, Q, C, B and V records each, plus the signature line printed when
		// unsigned.
		for (String shown : new String[] {"CERT0001", "ABCPK1234F", "150000.00", "250000.00", "PAY0002", "QRCPT1234A",
				"0510308", "00031", "BRCPT7789", "0057", "Ravi Kumar", "(Signature of the person"}) {
			assertTrue(shown, text.contains(shown));
		}
	}

	@Test
	public void digitalSignatureShowsInTheVerification() throws Exception {
		String text = export(Form27DExample.BODY, true);
		assertTrue(text.contains("This form has been digitally signed"));
		assertFalse(text.contains("(Signature of the person"));
	}

	@Test
	public void blankCollecteePANWritesNoPdf() throws Exception {
		// Blanking H field 7 empties the collectee PAN; the export then returns "" and leaves the
		// folder empty.
		FormResponse response = Form27DExporter.exportForm(request(Form27DExample.BODY.replace("|ABCPK1234F|", "||"),
				Form27DExample.FOOTER), new FormResponse(), false);
		assertEquals("", response.getOutputFileName());
		assertEquals(0, out.getRoot().list().length);
	}

	@Test
	public void badRequestsFailWithAMessage() {
		String[][] requests = {{"", Form27DExample.FOOTER, "The request body is empty"},
				{Form27DExample.BODY, "T|FORM27D|V1.0", "The footer is not a T record"}};
		for (String[] r : requests) {
			try {
				Form27DExporter.exportForm(request(r[0], r[1]), new FormResponse(), false);
				fail(r[2]);
			} catch (PDFCreationException e) {
				// The exporter prefixes the parser's message; a three-field footer fails the
				// field-count test.
				assertTrue(e.getMessage(), e.getMessage().startsWith("Error occured due to " + r[2]));
			}
		}
	}

	private String export(String body, boolean signed) throws Exception {
		FormResponse response = Form27DExporter.exportForm(request(body, Form27DExample.FOOTER), new FormResponse(), signed);
		// Collectee PAN, periodicity and assessment year of the sample, joined by underscores.
		assertEquals("ABCPK1234F_Q1_2025-26.pdf", response.getOutputFileName());
		PdfReader reader = new PdfReader(new File(out.getRoot(), response.getOutputFileName()).getPath());
		// Only the first page is read, so every asserted value must appear on it.
		return new PdfTextExtractor(reader).getTextFromPage(1);
	}

	private FormRequest request(String body, String footer) {
		FormRequest request = new FormRequest();
		request.setBody(body);
		request.setFooter(footer);
		// Each test has a new temporary folder, so listings see only its own output.
		request.setOutputFolderPath(out.getRoot().getPath());
		return request;
	}

}
