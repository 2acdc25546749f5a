// Stand-in for the vendor's content server: answers /mobileErge/packageItemData?package_id=N
// with the file DIR/N.json, 404 when there is none. Run: java stubs/ContentServer.java PORT DIR
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.regex.*;

public class ContentServer {

	public static HttpServer start(int port, File dir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/mobileErge/packageItemData", exchange -> {
			Matcher id = Pattern.compile("(^|&)package_id=(\\d+)").matcher(String.valueOf(exchange.getRequestURI().getQuery()));
			File file = new File(dir, (id.find() ? id.group(2) : "") + ".json");
			if (file.isFile()) {
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), new File(args[1]));
	}
}
