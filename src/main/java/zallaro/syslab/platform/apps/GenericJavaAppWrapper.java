/*
 * Runs the static main method of any named Java class under the hosted-app lifecycle.
 * setupAndStartApp loads the class by reflection, finds main(String[]), and invokes it on a new
 * thread with the configured arguments. stopApp interrupts that thread. Exceptions thrown by main
 * are printed and are not reported to the XmlError.
 */
package zallaro.syslab.platform.apps;

import java.lang.reflect.Method;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import zallaro.syslab.platform.HostedApp;
import zallaro.syslab.util.xml.XmlError;
import zallaro.syslab.util.xml.XmlHelper;

@XmlRootElement(name = "genericJavaApp")
public class GenericJavaAppWrapper extends HostedApp {
	private String className;
	/**
	 * Bound from the arg attribute and passed as the single String[] argument of main.
	 */
	private String[] arguments;
	
	private Thread appRunner = null;

	@Override
	protected void validateConfiguration(XmlError error) {
		XmlHelper.CheckPropertyFromXmlArgumentNotNull(getClassName(), "className", error);
	}

	@Override
	protected void setupAndStartApp(XmlError error) {
		
		Method method = null;
		
		try {
			Class<?> clazz = Class.forName(getClassName());
			method = clazz.getMethod("main", String[].class);
		} catch(Exception e) {
			error.setError("Could not initialise class '" + getClassName() + "': " + e.getMessage(), e);
		}
		
		// Run the main method in its own thread
		final Method mainMethod = method;
		try {
			appRunner = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Casting to Object makes the array the one argument of main instead of
						// spreading it as varargs; the null receiver works because main is static.
						mainMethod.invoke(null, (Object) GenericJavaAppWrapper.this.getArguments());
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch(Exception e) {
			error.setError("Could not initialise class '" + getClassName() + "': " + e.getMessage(), e);
		}
		
		try {
			appRunner.start();
		} catch(Exception e) {
			error.setError("Could not invoke method '" + mainMethod.getName() + "' on class '" + getClassName() + "': " + e.getMessage(), e);
		}
	}

	@Override
	protected void stopApp(XmlError error) {
		// interrupt only sets the thread's interrupt flag; main ends only if it checks that flag
		// or blocks in an interruptible call.
		appRunner.interrupt();
		appRunner = null;
	}

	@Override
	public void run() {
		// Set before super.run() so the value is already in place while the base class runs.
		threadNameAppendix = getClassName();
		super.run();
	}

	public String getClassName() {
		return className;
	}

	@XmlAttribute
	public void setClassName(String className) {
		this.className = className;
	}

	public String[] getArguments() {
		return arguments;
	}

	@XmlAttribute(name = "arg")
	public void setArguments(String[] arguments) {
		this.arguments = arguments;
	}
}
