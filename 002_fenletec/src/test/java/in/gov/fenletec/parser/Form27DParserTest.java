/*
 * Feeds Form27DParser one broken variant of the sample request per case, each paired with the part
 * of the message it must raise, covering record order, unknown tags, field counts and every footer
 * check.
 */
package in.gov.fenletec.parser;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import in.gov.fenletec.example.Form27DExample;
import in.gov.fenletec.exception.PDFCreationException;

import org.junit.Test;

public class Form27DParserTest {

	@Test
	public void rejectsBrokenBodiesAndFooters() {
		String body = Form27DExample.BODY;
		String footer = Form27DExample.FOOTER;
		String[][] cases = {
				{"P|1.00|6CE|15/04/2024|F|PAY0001\n" + body, footer, "The body must start with an H record"},
				{body + "X|1\n", footer, "Unknown record X"},
				{body + "Q|Q2|R2|10.00\n", footer, "Record Q needs 5 fields, has 4"},
				{body, null, "The footer is not a T record"},
				{body, "T|FORM16A|V1.0|TDSCPC|1", "form type is FORM16A"},
				{body, "T|FORM27D|V2.0|TDSCPC|1", "input file version is V2.0"},
				{body, "T|FORM27D|V1.0|OTHER|1", "issuer is OTHER"},
				{body + body, footer, "The footer counts 1 certificates, the body has 2"}};
		for (String[] c : cases) {
			try {
				Form27DParser.parse(c[0], c[1], false);
				fail(c[2]);
			} catch (PDFCreationException e) {
				// parse is called directly, so the message carries no exporter prefix and is
				// matched anywhere.
				assertTrue(e.getMessage(), e.getMessage().contains(c[2]));
			}
		}
	}

}
