package in.gov.fenletec.example;

import in.gov.fenletec.beans.FormRequest;
import in.gov.fenletec.beans.FormResponse;
import in.gov.fenletec.compiler.JRXMLFilesCompiler;
import in.gov.fenletec.exception.PDFCreationException;
import in.gov.fenletec.exporter.impl.Form27DExporter;

import java.io.File;

/**
 * Compiles the report designs and exports the sample request below as a Form 27D PDF.
 * Run it from the folder on the classpath that holds resources/ (see the README).
 * Arguments: [output folder] [--signed]
 */
public class Form27DExample {

	/**
	 * One certificate: two P, one Q, two C, two B rows and a V record; the footer's last field 1
	 * counts its one H record.
	 */
	public static final String BODY =
			"H|CERT0001|15/07/2024|MUMA12345B|AAACM1234C|Mahalaxmi Metals Pvt Ltd|12 Dock Road, Mumbai 400001"
			+ "|ABCPK1234F|Kiran Patil|4 Station Road, Pune 411001|2025-26|01/04/2024|30/06/2024|Q1\n"
			+ "P|150000.00|6CE|15/04/2024|F|PAY0001\n"
			+ "P|250000.00|6CE|20/05/2024|F|PAY0002\n"
			+ "Q|Q1|QRCPT1234A|4000.00|4000.00\n"
			+ "C|2500.00|0510308|07/05/2024|00012|F\n"
			+ "C|500.00|0510308|07/06/2024|00031|F\n"
			+ "B|600.00|BRCPT7788|0042|30/05/2024|F\n"
			+ "B|400.00|BRCPT7789|0057|30/06/2024|F\n"
			+ "V|Ravi Kumar|Suresh Kumar|Manager|4000.00|Four thousand rupees only|Mumbai|15/07/2024\n";
	public static final String FOOTER = "T|FORM27D|V1.0|TDSCPC|1";

	public static void main(String[] args) throws PDFCreationException {
		// Without an argument, the folder "form27d" is resolved against the working directory.
		File out = new File(args.length > 0 ? args[0] : "form27d").getAbsoluteFile();
		// The designs are compiled before exporting, as the test does in its @BeforeClass.
		JRXMLFilesCompiler.compileFiles();
		FormRequest request = new FormRequest();
		request.setBody(BODY);
		request.setFooter(FOOTER);
		request.setOutputFolderPath(out.getPath());
		// Signed only when the second argument is exactly "--signed".
		FormResponse response = Form27DExporter.exportForm(request, new FormResponse(), args.length > 1 && args[1].equals("--signed"));
		// When the file name is "", this prints the output folder itself.
		System.out.println(new File(out, response.getOutputFileName()));
	}

}
