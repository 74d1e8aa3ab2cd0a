/*
 * Reads single analog samples by channel name through the comedi native library, which is loaded
 * when the class is first used. The constructor indexes the configured channels by name. open()
 * finds the device's first analog input subdevice and caches each channel's maximum raw value and
 * range. read() converts one raw sample to physical units and then applies the channel's own
 * transform.
 */
package zallaro.syslab.hw.pollserver.load;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import zallaro.syslab.config.device.load.NIDAQConfig;
import zallaro.syslab.hw.nativelib.comedi.SWIGTYPE_p_void;
import zallaro.syslab.hw.nativelib.comedi.comedi;
import zallaro.syslab.hw.nativelib.comedi.comediConstants;
import zallaro.syslab.hw.nativelib.comedi.comedi_range;
import zallaro.syslab.model.CompositeMeasurement;

/**
 * Wrapper for CoMedi
 */
public class NIDAQReader {
	static {System.loadLibrary("comedi_wrap");}
	
	private static final int RANGE = 0;
	
	private class NIDAQChannel {
		public NIDAQConfig.Channel channel;
		public comedi_range crange;
		public long maxdata;
		
		public NIDAQChannel(NIDAQConfig.Channel c) {
			channel = c;
		}
	}
	
	private Hashtable<String, NIDAQChannel> channels = new Hashtable<String, NIDAQChannel>();
	private String device;
	private boolean isValid;
	
	private long[] target;
	private SWIGTYPE_p_void handle;
	int subdevice;
	
	/*
	 * Utility methods and initalization
	 */
	
	public NIDAQReader(NIDAQConfig config) {
		device = config.getDevice();
		int numChannels = config.getNumChannels();
		for (int i = 0; i < numChannels; i++) {
			NIDAQChannel ndc = new NIDAQChannel(config.getChannelByIndex(i));
			// A repeated channel name replaces the earlier entry.
			channels.put(ndc.channel.getName(),ndc);
		}
		
		isValid = false;
		target = new long[1];
		this.handle = null;
		this.subdevice = -1;
	}
	
	public void open() throws IOException {
		isValid = false;
		handle = comedi.comedi_open(device);
		subdevice = comedi.comedi_find_subdevice_by_type(handle, comediConstants.COMEDI_SUBD_AI, 0);
		// Raw limits and ranges are cached only after a subdevice is found; the failure path
		// throws before any channel is touched.
		if (subdevice < 0) throw new IOException("NIDAQReader.open: No analog input subdevice found.");
		Enumeration<NIDAQChannel> e = channels.elements();
		while (e.hasMoreElements()) {
			NIDAQChannel n = e.nextElement();
			n.maxdata = comedi.comedi_get_maxdata(handle, subdevice, n.channel.getChannelIndex());
			n.crange = comedi.comedi_get_range(handle, subdevice, n.channel.getChannelIndex(), RANGE);
		}
		isValid = true;
	}
	
	public void close() {
		if (handle != null) comedi.comedi_close(handle);
		handle = null;
		subdevice = -1;
		Enumeration<NIDAQChannel> e = channels.elements();
		while (e.hasMoreElements()) {
			NIDAQChannel n = e.nextElement();
			// Clears the cached conversion data, so the next open() must fill it again before
			// reads use it.
			n.maxdata = -1;
			n.crange = null;
		}
	}
	
	public void read(String name, CompositeMeasurement m) throws IOException {
		if (handle == null || subdevice == -1) throw new IOException("NIDAQReader.read: DAQ device is not open.");
		NIDAQChannel n = channels.get(name);
		if (n == null) throw new IllegalArgumentException("NIDAQReader.read: Unknown channel name.");
		// Samples with ground reference into the one-element buffer, then scales with the cached
		// range and maximum, so open() must have succeeded first.
		comedi.comedi_data_read(handle, subdevice, n.channel.getChannelIndex(), RANGE, comediConstants.AREF_GROUND, target);
		m.value = n.channel.transformValue(
				comedi.comedi_to_phys(target[0], n.crange, n.maxdata)
				);
	}
}
