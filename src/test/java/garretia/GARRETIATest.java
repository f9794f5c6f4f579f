package garretia;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class GARRETIATest {

	@Test
	public void demonstrationPrintsTheQueryEvaluation() throws Exception {
		final PrintStream out = System.out;
		final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			GARRETIA.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		final String n = System.lineSeparator();
		final String evaluation = "Query evaluation =" + n
				+ "* TAG (a)" + n + "  - TAG (b)" + n + "    - VALUE (10)" + n + "  - TAG (b)" + n + "    - VALUE (25)" + n
				+ "* TAG (a)" + n + "  - TAG (z)" + n + "    - VALUE (1)" + n + "    - VALUE (2)" + n
				+ "  - TAG (z)" + n + "    - VALUE (1)" + n + "    - VALUE (3)" + n;
		assertTrue(buffer.toString(), buffer.toString().contains(evaluation));
	}
}
