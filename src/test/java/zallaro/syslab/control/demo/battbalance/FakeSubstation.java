package zallaro.syslab.control.demo.battbalance;


import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIServer;
import zallaro.syslab.config.device.substation.InstrumentBus;
import zallaro.syslab.config.device.substation.PanelInstrument;
import zallaro.syslab.test.SimulatedUnits;
import zallaro.syslab.hw.pollserver.substation.StandardSubstationPollServer;
import zallaro.syslab.hw.virtualdevice.SubstationVirtualDevice;
import zallaro.syslab.model.CompositeMeasurement;

/**
 * Test stand-in for a switchboard: the simulated substation poll server of a node's
 * conf/&lt;node&gt;/hardware.xml whose meters all read the power the test sets, served as
 * typebased_RMI_Substation &lt;unit&gt; on 127.0.0.1:1099 (the programs read the host from
 * syslab.swb.host).
 */
public class FakeSubstation extends StandardSubstationPollServer {
	/**
	 * Every meter of every bus reads this value.
	 */
	public volatile double power = 0.0;
	/** How long each meter read takes, in ms. */
	public volatile long delay = 0;
	/** The meter of this name fails on every read. */
	public volatile String failing = null;
	private StandardSubstationRMIServer server;
	private String unit;

	/** Switchboard 715-2 of syslab-09. */
	static FakeSubstation serve() throws Exception {
		// Defaults to unit 715-2 from the syslab-09 configuration.
		return serve("syslab-09", "715-2");
	}

	public static FakeSubstation serve(String node, String unit) throws Exception {
		System.setProperty("syslab.swb.host", "127.0.0.1");
		SimulatedUnits.proxy();
		// The unit must name a substation in conf/<node>/hardware.xml, or find has nothing to
		// serve.
		FakeSubstation s = new FakeSubstation(SimulatedUnits.simulatedConfig("conf/" + node + "/hardware.xml"));
		s.unit = unit;
		s.server = new StandardSubstationRMIServer(SimulatedUnits.find(SubstationVirtualDevice.class, unit),
				"typebased_RMI_Substation", unit, 1099);
		return s;
	}

	private FakeSubstation(String configFile) {
		super(configFile);
	}

	public void close() {
		server.shutdown();
		SimulatedUnits.proxy().unregisterVirtualDevice(SimulatedUnits.find(SubstationVirtualDevice.class, unit));
	}

	@Override
	public CompositeMeasurement getP(InstrumentBus bus, PanelInstrument ins) {
		// An interrupt cuts the delay short but keeps the flag set. The read still answers.
		try {
			Thread.sleep(delay);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		// With failing left null, equals never matches, so no meter fails.
		if (ins.getName().equals(failing))
			throw new IllegalStateException("meter " + failing + " fails");
		return new CompositeMeasurement(power);
	}
}
