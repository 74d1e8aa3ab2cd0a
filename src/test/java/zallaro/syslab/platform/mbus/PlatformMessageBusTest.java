/*
 * Checks, on the shared bus singleton, that a name belongs to the application object that
 * registered it. Registering that same object again is accepted. A second object with the same
 * name can neither register nor unregister the name, and a name already removed cannot be removed
 * again.
 */
package zallaro.syslab.platform.mbus;

import static org.junit.Assert.fail;

import org.junit.Test;

/** The message bus keeps one application per name. */
public class PlatformMessageBusTest {

	/**
	 * Each call builds a new object, so two calls with one name give two distinct applications
	 * that carry the same name.
	 */
	private static MbusApplication app(final String name) {
		return new MbusApplication() {
			public String getAppName() { return name; }
			public String getAppType() { return "test"; }
			public String getAppSubType() { return null; }
			public String[] getGroupMemberships() { return new String[0]; }
			public void sendMessage(MbusMessage m) {}
		};
	}

	@Test
	public void applicationNamesAreOwnedByTheirApplication() {
		PlatformMessageBus bus = PlatformMessageBus.getInstance();
		MbusApplication a = app("mbusTestA");
		MbusApplication other = app("mbusTestA");
		bus.register(a);
		bus.register(a);
		try {
			bus.register(other);
			fail("name taken twice");
		} catch (IllegalArgumentException e) {
			// expected
		}
		try {
			bus.unregister(other);
			fail("other application removed the name");
		} catch (IllegalArgumentException e) {
			// expected
		}
		bus.unregister(a);
		try {
			bus.unregister(a);
			fail("unknown name removed");
		} catch (IllegalArgumentException e) {
			// expected
		}
		// With the first owner gone, the other object may take the name. Unregistering it at the
		// end frees the name on the singleton bus.
		bus.register(other);
		bus.unregister(other);
	}
}
