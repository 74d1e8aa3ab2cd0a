package zallaro.syslab.test;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts a program in a child JVM whose hosts file (-Djdk.net.hosts.file, JDK 9+) maps the given
 * lab host names, localhost and this machine's own name (which log4j looks up) to 127.0.0.1, so the
 * host names the program has fixed reach servers on loopback.
 */
public final class LoopbackHostsJvm {

	/**
	 * Only static helpers; no instances.
	 */
	private LoopbackHostsJvm() {
	}

	/**
	 * @param hostNames host names, separated by blanks, that resolve to 127.0.0.1
	 * @param jvmOptions further options of the child JVM
	 * @return a builder for <code>java [options] -cp &lt;this class path&gt; mainClass args</code>
	 */
	public static ProcessBuilder builder(String hostNames, String[] jvmOptions, Class<?> mainClass, String... args)
			throws IOException {
		// Deleted when this JVM exits, so it outlasts the child that reads it.
		File hosts = File.createTempFile("hosts", "");
		hosts.deleteOnExit();
		// One line maps every name to 127.0.0.1. With a hosts file the JDK resolves only the names
		// in it, so this machine's name must be listed too.
		Files.write(hosts.toPath(), ("127.0.0.1 localhost " + hostNames + " " + InetAddress.getLocalHost().getHostName() + "\n")
				.getBytes(StandardCharsets.UTF_8));
		List<String> command = new ArrayList<String>();
		command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		// Placed before the main class so that it is a JVM option, not a program argument.
		command.add("-Djdk.net.hosts.file=" + hosts.getPath());
		command.addAll(Arrays.asList(jvmOptions));
		command.addAll(Arrays.asList("-cp", System.getProperty("java.class.path"), mainClass.getName()));
		command.addAll(Arrays.asList(args));
		return new ProcessBuilder(command);
	}
}
