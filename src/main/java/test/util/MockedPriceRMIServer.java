/*
 * Serves a random price over RMI under the same registry name, service name and port that the
 * price polling client in this package uses. The constructor wraps this object in a price virtual
 * device and hands that device to an RMI server, so price queries reach _getCurrentPrice. The
 * other accessors return fixed values or null, and start does nothing.
 */
package test.util;

import java.rmi.RemoteException;
import java.util.Random;

import zallaro.syslab.comm.typebased.rmi.GenericPriceRMIServer;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.hw.pollserver.PricePollServer;
import zallaro.syslab.hw.virtualdevice.PriceSignalVirtualDevice;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.util.RichStatus;

public class MockedPriceRMIServer extends PricePollServer {

	private GenericPriceRMIServer s;
	private PriceSignalVirtualDevice vd;
	
	public MockedPriceRMIServer() {
		vd = new PriceSignalVirtualDevice(this, "pricehack1", 0);
		try {
			s = new GenericPriceRMIServer(vd, "typebased_RMI_price", "energinetws", 1099);
		} catch (RemoteException e1) {
			e1.printStackTrace();
			// Without the RMI server there is nothing to serve, so the process exits with status
			// 1.
			System.exit(1);
		}
	}
	
	public static void main(String[] args) {
		new MockedPriceRMIServer().start();
	}
	
	private Random r = new Random();
	
	@Override
	public void start() {
	}

	@Override
	public void stop() {
		// Stopping only shuts down the RMI server built in the constructor.
		s.stop();
	}
	

	@Override
	public CommonDeviceConfig _getNodeConfiguration() {
		return null;
	}

	@Override
	public CompositeMeasurement _getCurrentPrice() {
		// The result is uniform in [40, 80): a draw of 0.25 gives 40 + 10 = 50.
		return new CompositeMeasurement(40 + 40 * r.nextDouble());
	}

	@Override
	public String _getEnergyUnit() {
		return "kW";
	}

	@Override
	public String _getMonetaryUnit() {
		return "EUR";
	}

	@Override
	public String _getScriptName() {
		return null;
	}

	@Override
	public double _getUpdateInterval() {
		return 6000;
	}

	@Override
	public String getDERName(int idx) {
		return null;
	}

	@Override
	public RichStatus[] getDERState() {
		return null;
	}

	@Override
	public String getPollServerName() {
		return null;
	}

	@Override
	public RichStatus getPollServerState() {
		return null;
	}

}
