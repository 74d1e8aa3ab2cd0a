package zallaro.syslab.comm.gna;

import java.lang.reflect.Proxy;

import zallaro.syslab.comm.proxy.DeviceProxyImpl;
import zallaro.syslab.comm.typebased.rmi.PVSystemRMIServer;
import zallaro.syslab.hw.pollserver.pv.PVPollServer;
import zallaro.syslab.hw.virtualdevice.PVVirtualDevice;
import zallaro.syslab.labs.syslab.SyslabComponent;
import zallaro.syslab.model.devices.PVInverterState;
import zallaro.syslab.model.devices.PVOpMode;
import zallaro.syslab.platform.serviceLocator.ServiceLocator;

/**
 * Test fixture: the SYSLAB test PV unit "localhost/pv-test" served by the typebased RMI server on
 * port 1099 (over a fixed-value poll server), and a generic node access server on 8083 whose
 * backend serves pv-test and genset-test (the latter has no server, so it stays disconnected).
 */
public class GnaTestNode {

	/**
	 * The tests compare against these values exactly, with a delta of 0.
	 */
	public static final double P = 12.5, Q = -3.0, F = 50.0;

	private PVSystemRMIServer rmi;
	private GenericNodeAccessXMLRPCServer gna;

	public GnaTestNode() throws Exception {
		// Only one DeviceProxyImpl is made. Another test may already have registered it.
		if (ServiceLocator.GetInstance().GetService(DeviceProxyImpl.class.getName()) == null) {
			new DeviceProxyImpl("gna-test");
		}
		// A dynamic proxy implements the poll server with fixed readings, so no device or config
		// file is needed.
		PVPollServer ps = (PVPollServer) Proxy.newProxyInstance(PVPollServer.class.getClassLoader(),
				new Class<?>[] { PVPollServer.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getACActivePower":
						return P;
					case "getACReactivePower":
						return Q;
					case "getACFrequency":
						return F;
					case "getInverterState":
						return new PVInverterState(0);
					case "getOpMode":
						return new PVOpMode();
					default:
						// A dynamic proxy throws NullPointerException when a primitive-returning
						// method gets null, so primitive return types get 0, 0.0 or false.
						Class<?> t = method.getReturnType();
						return t == double.class ? (Object) 0.0 : t == int.class ? (Object) 0 : t == boolean.class ? (Object) false : null;
					}
				});
		// This uses the RMI port 1099 and device ID "pv-test", as in the class description.
		rmi = new PVSystemRMIServer(new PVVirtualDevice(ps, "pv-test", 0), "typebased_RMI_PV", "pv-test", 1099);
		GenericNodeAccessXMLRPCClient.ignoreSSLErrors();
		gna = new GenericNodeAccessXMLRPCServer(new GenericNodeAccessImpl(SyslabComponent.TestPV, SyslabComponent.TestDiesel));
	}

	/**
	 * The XML-RPC server stops before the RMI server it reads from.
	 */
	public void stop() {
		gna.stop();
		rmi.stop();
	}
}
