package zallaro.syslab.platform.apps;

import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Builds the stand-in for the native IEC 61850 server library (stubs/native/fc61850server.c), or
 * another native stand-in of stubs/native, with gcc, for child JVMs started with -Djava.library.path on
 * the returned directory. Skips the calling test when gcc or the JDK's JNI headers are missing.
 */
public class Fc61850ServerStandIn {

	public static File build(File dir) throws IOException, InterruptedException {
		return build(dir, "fc61850server");
	}

	/** Builds stubs/native/&lt;name&gt;.c as lib&lt;name&gt;.so in dir. */
	public static File build(File dir, String name) throws IOException, InterruptedException {
		File include = new File(System.getProperty("java.home"), "include");
		// java.home must be a JDK, not a bare runtime, for include/jni.h to exist; otherwise the
		// test is skipped rather than failed.
		assumeTrue("JNI headers (JDK include dir) missing", new File(include, "jni.h").isFile());
		Process gcc;
		try {
			gcc = new ProcessBuilder("gcc", "-shared", "-fPIC", "-I" + include, "-I" + new File(include, "linux"),
					"-o", new File(dir, "lib" + name + ".so").getPath(), "stubs/native/" + name + ".c")
					.redirectErrorStream(true).start();
		} catch (IOException e) {
			// start throws when gcc cannot be run, and assumeTrue(false) then throws too, so the
			// return below is never reached.
			assumeTrue("gcc missing", false);
			return null;
		}
		// The output is read to its end before waitFor, so a gcc writing many warnings cannot
		// block on a full pipe.
		String out = new String(gcc.getInputStream().readAllBytes());
		if (!gcc.waitFor(30, TimeUnit.SECONDS) || gcc.exitValue() != 0)
			throw new IOException("gcc failed: " + out);
		return dir;
	}
}
