package com.daldebex;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

// Starts stubs/StubServer.java once per JVM on a copy of stubs/data and points the app at it
// through the system property daldebex.server; daldebex.data names the copy.
public class StandIn {
	public static synchronized void start() throws Exception {
		if (System.getProperty("daldebex.server") != null)
			return;
		Path data = Files.createTempDirectory("stand-in");
		try (Stream<Path> files = Files.walk(Paths.get("stubs/data"))) {
			for (Path from : (Iterable<Path>) files::iterator) {
				Path to = data.resolve(Paths.get("stubs/data").relativize(from).toString());
				if (Files.isDirectory(from))
					Files.createDirectories(to);
				else
					Files.copy(from, to);
			}
		}
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		final Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/StubServer.java", port + "", data.toString()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		if (line == null || !line.startsWith("ready"))
			throw new IllegalStateException("stand-in server: " + line);
		System.setProperty("daldebex.data", data.toString());
		System.setProperty("daldebex.server", "http://127.0.0.1:" + port);
	}

	public static Path data(String name) {
		return Paths.get(System.getProperty("daldebex.data"), name);
	}
}
