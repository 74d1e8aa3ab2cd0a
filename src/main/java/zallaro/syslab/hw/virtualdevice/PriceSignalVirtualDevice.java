package zallaro.syslab.hw.virtualdevice;

import java.util.LinkedList;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.hw.pollserver.PricePollServer;
import zallaro.syslab.hw.virtualdevice.typeInterfaces.GenericPriceServerType;
import zallaro.syslab.model.CompositeMeasurement;

/**
 * Virtual device for a price signal, with values read from a PricePollServer. The device does not
 * register itself: whoever creates it calls registerVirtualDevice (see EnerginetWSPriceVirtualDevice).
 * Subclasses may override the _get* methods to change where the values come from.
 */
public class PriceSignalVirtualDevice extends VirtualDevice implements GenericPriceServerType {

	public final static String DTYPE = "Price";
	public final static String DSUBTYPE = null;

	/** Length of the window the daily price average is taken over, in milliseconds. */
	private static final long DAY_MS = 24L * 60 * 60 * 1000;

	private PricePollServer ps;
	private String deviceID;
	private int deviceIndex;

	/** Price samples {time in ms, price} of the last day, oldest first. */
	private LinkedList<double[]> samples = new LinkedList<double[]>();

	public PriceSignalVirtualDevice(PricePollServer ps, String deviceID, int deviceIndex) {
		this.ps = ps;
		this.deviceID = deviceID;
		this.deviceIndex = deviceIndex;
	}

	@Override
	public String getDeviceID() {
		return deviceID;
	}

	@Override
	public String getDeviceType() {
		return DTYPE;
	}

	@Override
	public String getDeviceSubType() {
		return DSUBTYPE;
	}

	public CommonDeviceConfig _getNodeConfiguration() {
		return ps._getNodeConfiguration();
	}

	public CompositeMeasurement _getCurrentPrice() {
		return ps._getCurrentPrice();
	}

	public String _getEnergyUnit() {
		return ps._getEnergyUnit();
	}

	public String _getMonetaryUnit() {
		return ps._getMonetaryUnit();
	}

	public String _getScriptName() {
		return ps._getScriptName();
	}

	public double _getUpdateInterval() {
		return ps._getUpdateInterval();
	}

	@Override
	public CommonDeviceConfig getNodeConfiguration() {
		return _getNodeConfiguration();
	}

	@Override
	public String getScriptName() {
		return _getScriptName();
	}

	@Override
	public String getMonetaryUnit() {
		return _getMonetaryUnit();
	}

	@Override
	public String getEnergyUnit() {
		return _getEnergyUnit();
	}

	@Override
	public double getUpdateInterval() {
		return _getUpdateInterval();
	}

	@Override
	public CompositeMeasurement getCurrentPrice() {
		CompositeMeasurement price = _getCurrentPrice();
		// Every price read here also feeds the daily average.
		addSample(price);
		return price;
	}

	/**
	 * The mean of the prices seen during the last 24 hours. A price is sampled on every call of
	 * getCurrentPrice or getDailyPriceAverage, at most once per update interval.
	 */
	@Override
	public CompositeMeasurement getDailyPriceAverage() {
		addSample(_getCurrentPrice());
		double sum = 0;
		int n;
		synchronized (samples) {
			for (double[] s : samples) {
				sum += s[1];
			}
			n = samples.size();
		}
		// NaN when no sample is held, e.g. when every price so far was null or NaN.
		return new CompositeMeasurement(n == 0 ? Double.NaN : sum / n);
	}

	private void addSample(CompositeMeasurement price) {
		// Null and NaN prices are never stored, so they cannot distort the mean.
		if (price == null || Double.isNaN(price.value)) {
			return;
		}
		long now = System.currentTimeMillis();
		synchronized (samples) {
			// drop the samples older than a day
			while (!samples.isEmpty() && samples.getFirst()[0] < now - DAY_MS) {
				samples.removeFirst();
			}
			// the poll servers give the update interval in ms (EnerginetWSPricePollServer: 60 * 1000)
			if (samples.isEmpty() || now - samples.getLast()[0] >= _getUpdateInterval()) {
				samples.add(new double[] { now, price.value });
			}
		}
	}
}
