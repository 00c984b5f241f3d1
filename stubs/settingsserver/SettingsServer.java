// Stand-in for the game's settings server (MenuLoading.ADVERTISEMENT_XML_HOST, not reachable from here):
// serves one settings file over HTTP on this machine.
package settingsserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Serves one settings file (config-settings XML, as ConfigurationParser reads it) on 127.0.0.1, on a
 * free port, at the path the game asks for (/include/config.xml, any query).
 */
public final class SettingsServer implements AutoCloseable {

	private final HttpServer mServer;

	public SettingsServer(String settingsXml) throws IOException {
		final byte[] body = settingsXml.getBytes(StandardCharsets.UTF_8);
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.createContext("/include/config.xml", exchange -> {
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		mServer.start();
	}

	/** The server's address, as the system property ap.configuration.host takes it (MenuLoading adds the path). */
	public String host() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	@Override
	public void close() {
		mServer.stop(0);
	}
}
