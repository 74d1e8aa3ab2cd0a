package zallaro.syslab.platform;

import java.io.Serializable;

import zallaro.syslab.platform.HostedApp.Status;

/**
 * A snapshot of a hosted application's state as shown by the {@link AppViewServer}:
 * name, status, autostart flag and fault message.
 */
public class AppViewServerApp implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String name;
	private Status status;
	private boolean autostart;
	private String faultMessage;

	/**
	 * The app's getters are read once here, so the snapshot keeps the values of that moment and
	 * does not follow later changes.
	 */
	public AppViewServerApp(HostedApp app) {
		this.name = app.getName();
		this.status = app.getStatus();
		this.autostart = app.isAutostart();
		this.faultMessage = app.getFaultMessage();
	}

	public String getName() { return name; }

	public Status getStatus() { return status; }

	public boolean isAutostart() { return autostart; }

	public String getFaultMessage() { return faultMessage; }
}
