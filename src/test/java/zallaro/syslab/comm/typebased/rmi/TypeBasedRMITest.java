/*
 * Sets up a type-based RMI server over one price device with TypeBasedRMICommInterface on port
 * 1199, and calls it through GenericPriceRMIClient on loopback. setUp registers a DeviceProxyImpl
 * if none exists, builds the device with fixed answers and creates the interface. tearDown shuts
 * it down after each test. The tests check normal calls, a device failure arriving with its cause,
 * refusal once shut down, and a client whose expected server type does not match.
 */
package zallaro.syslab.comm.typebased.rmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import zallaro.syslab.comm.proxy.DeviceProxyImpl;
import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.TypeBasedRMICommInterface;
import zallaro.syslab.hw.virtualdevice.PriceSignalVirtualDevice;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.platform.serviceLocator.ServiceLocator;

/**
 * A type-based RMI server set up by TypeBasedRMICommInterface (as the TypeBasedRMI hosted
 * app does) over a price device, called through GenericPriceRMIClient on loopback.
 */
public class TypeBasedRMITest {

	private static final int PORT = 1199;
	private static final String CIF = "typebased_RMI_price";

	private TypeBasedRMICommInterface cif;

	@Before
	public void setUp() {
		// Set before the interface exports, so stubs point at loopback.
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		if (ServiceLocator.GetInstance().GetService(DeviceProxyImpl.class.getName()) == null) {
			new DeviceProxyImpl("testnode");
		}
		// The overridden underscore methods give the values the client reads: 55.5, "EUR" and 60.
		// _getScriptName throws, to test how device failures cross RMI.
		PriceSignalVirtualDevice vd = new PriceSignalVirtualDevice(null, "price1", 0) {
			@Override
			public CompositeMeasurement _getCurrentPrice() {
				return new CompositeMeasurement(55.5);
			}

			@Override
			public String _getMonetaryUnit() {
				return "EUR";
			}

			@Override
			public double _getUpdateInterval() {
				return 60;
			}

			@Override
			public String _getScriptName() {
				throw new IllegalStateException("no script");
			}
		};
		Vector<VirtualDevice> devices = new Vector<VirtualDevice>();
		devices.add(vd);
		// The server class is given by its full name. The interface binds one server per device in
		// the list.
		cif = new TypeBasedRMICommInterface(CIF, devices, GenericPriceRMIServer.class.getName(), PORT);
	}

	@After
	public void tearDown() {
		cif.shutdown();
	}

	@Test
	public void clientCallsDeviceThroughServer() throws Exception {
		// The canonical name is interface::GenericPriceRMIServer::price1.
		assertEquals(CIF + "::GenericPriceRMIServer::price1", cif.getSubInterfaces()[0].getCanonicalName());

		GenericPriceRMIClient client = new GenericPriceRMIClient();
		client.setTransportDetails(new RMITransportDetails("127.0.0.1", PORT, CIF, "price1"));
		assertEquals("EUR", client.getMonetaryUnit());
		assertEquals(55.5, client.getCurrentPrice().value, 0);
		// With this device the daily average also comes back as 55.5.
		assertEquals(55.5, client.getDailyPriceAverage().value, 0);

		// a failure of the device arrives as InternalServerException with the device's cause
		try {
			client.getScriptName();
			fail("device failure expected");
		} catch (InternalServerException e) {
			// The IllegalStateException is two causes deep: InternalServerException wraps an
			// exception that wraps the device's own.
			assertTrue(e.getCause().getCause() instanceof IllegalStateException);
		}

		// once the interface is shut down the stub no longer answers
		cif.shutdown();
		try {
			client.getMonetaryUnit();
			fail("server is gone");
		} catch (CommunicationException expected) {
		}
	}

	/**
	 * The refusal happens in setTransportDetails, so the test ends there with the expected
	 * exception.
	 */
	@Test(expected = CommunicationException.class)
	public void wrongServerTypeIsRefused() throws Exception {
		// the price server is bound under the substation client's name pattern, but is not one
		StandardSubstationRMIClient client = new StandardSubstationRMIClient() {
			{
				// The instance initializer makes the substation client look up the name ending in
				// GenericPriceRMIServer. It finds the price server there, which is not the type it
				// expects.
				serverURITail = "GenericPriceRMIServer";
			}
		};
		client.setTransportDetails(new RMITransportDetails("127.0.0.1", PORT, CIF, "price1"));
	}
}
