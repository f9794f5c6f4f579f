package garretia;

import static org.junit.Assert.assertEquals;

import com.sun.jersey.api.container.httpserver.HttpServerFactory;
import com.sun.jersey.api.core.ClassNamesResourceConfig;
import com.sun.net.httpserver.HttpServer;

import garretia.server.ServerResource;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PeerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void externalCallIsAnsweredOverHttp() throws Exception {
		int port;
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = s.getLocalPort();
		}
		Settings.localHostName = "localhost";
		Settings.localServerPort = port;
		// one server is both peers: the document and interface of peer A, the services of peer B
		final String a = new String(Files.readAllBytes(Paths.get("examples/peer-a.axml")));
		final String b = new String(Files.readAllBytes(Paths.get("examples/peer-b.axml")));
		final String services = b.substring(b.indexOf("<services>"), b.indexOf("</services>"));
		final File file = folder.newFile();
		Files.write(file.toPath(), a.replace("<services>", services).replace("localhost:9998", "localhost:" + port).getBytes());

		final HttpServer server = HttpServerFactory.create("http://localhost:" + port + "/", new ClassNamesResourceConfig(ServerResource.class));
		server.start();
		try {
			final Schema schema = new Schema(file.getPath());
			final Scheduler scheduler = new WeightedScheduler(schema, Arrays.asList(3, 10, 3, 1, 10, 10));
			final String expected = "<document><tree><shop><cart><price><v=12/></price><price><v=5/></price><price><v=30/></price></cart>"
					+ "<s=.discount/><discounted><v=12/></discounted><discounted><v=30/></discounted></shop></tree></document>";
			final long end = System.currentTimeMillis() + 30000;
			while (!expected.equals(schema.getDocument().toString()) && System.currentTimeMillis() < end) {
				if (scheduler.step() == null)
					Thread.sleep(10);
			}
			assertEquals(expected, schema.getDocument().toString());
			assertEquals(1, schema.getDocument().size());
		} finally {
			server.stop(0);
		}
	}
}
