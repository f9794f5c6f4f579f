package garretia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SchemaTest {

	static final String DOCUMENT = "<document>"
			+ "<tree><a><b><v=1/><v=2/><v=x/></b><s=?f/></a></tree>"
			+ "<tree><workspace#f><c><v=1/></c></workspace#f></tree><link>0,5</link>"
			+ "<tree><d><s=.g/></d></tree>"
			+ "</document>";
	static final String SERVICES = "<services>"
			+ "f=(<guard><pattern><><a><=var=X/></a></pattern></guard>,"
			+ "<query><pattern><><b><var=X/></b></pattern><constraint>X > 0 && X != \"abc\"</constraint>->"
			+ "<pattern><c><><k><var=X/></k></c></pattern></query>,"
			+ "<guard></guard>,<query><pattern><><*><var=Y/></*></pattern>-><pattern><><r><var=Y/></r></pattern></query>)"
			+ "</services>";
	static final String INTERFACES = "<interfaces>"
			+ "i=(<pattern><><d><=s=!i/></d></pattern>,<pattern></pattern>)<uri>http://localhost:9998/garretia/#h</uri>"
			+ "</interfaces>";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String write(String text) throws Exception {
		final File f = folder.newFile();
		Files.write(f.toPath(), text.getBytes());
		return f.getPath();
	}

	@Test
	public void parsesDocumentServicesAndInterfaces() throws Exception {
		final Schema schema = new Schema(write(DOCUMENT + "\n" + SERVICES.replace(",", " ,\n\t") + "\r\n"
				+ INTERFACES.replace("</interfaces>", "j=(,)<uri>http://peer2.local/a/b/</uri>\n</interfaces>")));
		final Document doc = schema.getDocument();
		assertEquals(3, doc.size());
		assertNull(doc.getWorkspaceRefs().get(0));
		assertEquals(5, doc.getWorkspaceRefs().get(1).getLocalReferences().getTo());
		assertEquals("f", doc.getActiveNode(1).getNodeService());
		assertNull(doc.getWorkspaceRefs().get(2));

		final Function f = schema.getFunctionByName("f");
		// descendant edge: X lies two levels below a
		assertTrue(f.matchCallGuard(doc));
		// the constraint drops x, and the constructor k gathers both valuations in one tree
		assertEquals("<document><tree><c><k><v=1/></k><k><v=2/></k></c></tree></document>", f.evaluateCallQuery(doc).toString());
		// the wildcard matches the tag c of the workspace
		assertEquals("<document><tree><r><v=1/></r></tree></document>", f.evaluateReturnQuery(doc.getTrees().get(1)).toString());

		final Interface i = schema.getInterfaceByName("i");
		assertEquals("http://localhost:9998/garretia/", i.getDistantURI());
		assertEquals("h", i.getDistantServiceName());
		final Interface j = schema.getInterfaceByName("j");
		assertEquals("http://peer2.local/a/b/", j.getDistantURI());
		assertEquals("j", j.getDistantServiceName());
	}

	@Test
	public void savedSchemaReadsBackToTheSameText() throws Exception {
		final Schema schema = new Schema(write(DOCUMENT + SERVICES + INTERFACES));
		assertEquals(DOCUMENT + SERVICES + INTERFACES, schema.toString());
		final String saved = folder.newFile().getPath();
		schema.saveToFile(saved);
		assertEquals(schema.toString(), new Schema(saved).toString());
	}

	@Test
	public void localExampleCallsAndReturns() throws Exception {
		final Schema schema = new Schema("examples/local.axml");
		final Scheduler scheduler = new WeightedScheduler(schema);
		StepInformation step = scheduler.step();
		assertEquals(0, step.lastAction);
		assertEquals("select", step.serviceName);
		assertEquals("<document><tree><order><items><v=3/><v=0/><v=12/></items><s=?select/></order></tree>"
				+ "<tree><workspace#select><selected><v=3/></selected><selected><v=12/></selected></workspace#select></tree><link>0,5</link></document>",
				schema.getDocument().toString());
		step = scheduler.step();
		assertEquals(1, step.lastAction);
		assertEquals("<document><tree><order><items><v=3/><v=0/><v=12/></items><s=.select/>"
				+ "<line><v=3/></line><line><v=12/></line></order></tree></document>", schema.getDocument().toString());
		assertNull(scheduler.step());
	}

	@Test
	public void weightsOfWrongCountOrNegativeAreRefused() throws Exception {
		final Schema schema = new Schema(write("<document><tree><a><b><v=1/></b><s=!f/><s=!g/></a></tree></document><services>"
				+ "f=(<guard></guard>,<query>-></query>,<guard></guard>,<query>-></query>)"
				+ "g=(<guard></guard>,<query>-></query>,<guard></guard>,<query>-></query>)</services><interfaces></interfaces>"));
		final WeightedScheduler scheduler = new WeightedScheduler(schema, Arrays.asList(0, 1, 0, 0, 0, 0));
		assertEquals(0, scheduler.step().lastAction);
		scheduler.setWeights(Arrays.asList(1, 0, 0, 0, 0));
		scheduler.setWeights(Arrays.asList(2, 0, 0, 0, 0, -1));
		assertEquals(1, scheduler.step().lastAction);
		scheduler.setWeights(Arrays.asList(1, 0, 0, 0, 0, 0));
		assertEquals(0, scheduler.step().lastAction);
	}

	@Test
	public void syntaxErrorsStopWithLineAndColumn() throws Exception {
		final String[][] cases = {
				{ "<document>\n<tree><a><v=1></a></tree></document>", "At Line: 2,13" },
				{ "<document><tree><a></b></tree></document>", "At Line: 1,22" },
				{ "<document><tree><a-b></a-b></tree></document>", "At Line: 1,18" },
		};
		for (String[] c : cases) {
			final Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
					"-cp", "target/classes" + File.pathSeparator + "target/dependency/*", "garretia.GARRETIAServer", "-host", "localhost", write(c[0] + SERVICES + INTERFACES))
					.redirectErrorStream(true).start();
			assertTrue(p.waitFor(60, TimeUnit.SECONDS));
			final String out = new String(p.getInputStream().readAllBytes());
			assertTrue(out, out.contains("Error: parse error in file") && out.contains(c[1]));
			assertFalse(p.exitValue() == 0);
		}
	}
}
