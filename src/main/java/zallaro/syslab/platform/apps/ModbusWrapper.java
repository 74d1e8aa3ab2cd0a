/*
 * Exposes virtual devices as Modbus TCP slave units. setupAndStartApp looks up devices of the
 * configured type and gives each its own SimpleProcessImage and MultiUnitModbusCoupler. It assigns
 * consecutive unit IDs from startUnitId and starts one MultiUnitModbusTCPListener serving all
 * couplers. The ModbusCommInterface is then built over the devices, listener, couplers and poll
 * interval. stopApp shuts down the interface before stopping the listener.
 */
package zallaro.syslab.platform.apps;

import java.util.Vector;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import net.wimpi.modbus.procimg.SimpleProcessImage;

import zallaro.syslab.comm.modbus.ModbusCommInterface;
import zallaro.syslab.comm.modbus.jamodext.MultiUnitModbusCoupler;
import zallaro.syslab.comm.modbus.jamodext.MultiUnitModbusTCPListener;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.platform.HostedApp;
import zallaro.syslab.platform.serviceLocator.ServiceLocator;
import zallaro.syslab.util.xml.XmlError;
import zallaro.syslab.util.xml.XmlHelper;

@XmlRootElement(name = "modbus")
public class ModbusWrapper extends HostedApp {
	
	private static final String accessClassPrefix = "zallaro.syslab.hw.virtualdevice.";
	private static final String serverClassPrefix = "zallaro.syslab.comm.modbus.servers.";
	
	private String accessClass;
	private String serverClass;
	
	private String interfaceName;
	
	/**
	 * The default lies above 1023 because validation only accepts 1024 to 65535, which excludes
	 * the standard Modbus port 502.
	 */
	private int modbusPort = 10502;
	/**
	 * There is no default; if left unset it is 0, which lies outside the 1 to 254 range validated
	 * below.
	 */
	private int startUnitId;
	private int threadPool = 5;
	/**
	 * No default either; validation requires a value from 50 to 10000, which is then passed to
	 * ModbusCommInterface.
	 */
	private int pollInterval;
	
	/**
	 * The two vectors run in parallel: index i in each belongs to the i-th device returned by the
	 * ServiceLocator.
	 */
	private Vector<MultiUnitModbusCoupler> myCouplers = new Vector<MultiUnitModbusCoupler>();
	private Vector<SimpleProcessImage> myPIs = new Vector<SimpleProcessImage>();
	private MultiUnitModbusTCPListener mbSvr = null;
	private ModbusCommInterface mbi = null;
	
	@Override
	protected void validateConfiguration(XmlError error) {
		XmlHelper.CheckPropertyFromXmlArgumentNotNull(getAccessClass(), "accessClass", error);
		XmlHelper.CheckPropertyFromXmlArgumentNotNull(getServerClass(), "serverClass", error);
		XmlHelper.CheckPropertyFromXmlArgumentNotNull(getInterfaceName(), "interfaceName", error);
		XmlHelper.CheckPropertyAndRangeFromXmlArgumentNotNull(getModbusPort(), 1024, 65535, "modbusPort", error);
		// Only the first unit ID is checked here; later devices get consecutive IDs after it.
		XmlHelper.CheckPropertyAndRangeFromXmlArgumentNotNull(getStartUnitId(), 1, 254, "startUnitID", error);
		XmlHelper.CheckPropertyAndRangeFromXmlArgumentNotNull(getThreadPool(), 1, 100,"threadPool", error);
		XmlHelper.CheckPropertyAndRangeFromXmlArgumentNotNull(getPollInterval(), 50,10000, "pollInterval", error);
	}
	
	@Override
	protected void setupAndStartApp(XmlError error) {
		// Retrieve virtual devices
		Vector<VirtualDevice> myDevices = ServiceLocator.GetInstance().GetServicesInheritingFrom(accessClassPrefix + accessClass, VirtualDevice.class);
		if(myDevices.size() == 0) {
			error.setError("No virtual devices of type '" + accessClassPrefix + accessClass + "' found.");
		}
		
		// Create Modbus couplers
		for(VirtualDevice vd : myDevices) {
			SimpleProcessImage spi = new SimpleProcessImage();
			myPIs.add(spi);
			myCouplers.add(new MultiUnitModbusCoupler(spi));
		}
		
		// Create Modbus server
		try {
			MultiUnitModbusCoupler[] cplary = new MultiUnitModbusCoupler[myCouplers.size()];					
			for(int i=0; i<cplary.length; i++) {
				cplary[i] = myCouplers.elementAt(i);
				// setMaster(false) makes each coupler act as a slave that answers requests.
				cplary[i].setMaster(false);	
				// With startUnitId 10 and three devices, for example, the couplers get unit IDs
				// 10, 11 and 12.
				cplary[i].setUnitID(i + getStartUnitId());
			}
			
			mbSvr = new MultiUnitModbusTCPListener(getThreadPool(), cplary);
			mbSvr.setPort(getModbusPort());
			mbSvr.start();
		}
		catch(Exception e) {
			error.setError(e.getMessage(), e);
			// Cleared so the null check below records that the server is unavailable; the
			// interface is still built with a null listener.
			mbSvr = null;
		}
        
        if(mbSvr == null) {
        	error.setError("Modbus server could not be initialised.");
        }
        
        // Setup the interface
    	try {
			// The interface receives the same couplers and startUnitId used above, so device i
			// corresponds to unit ID startUnitId + i.
			mbi = new ModbusCommInterface(getInterfaceName(), myDevices, tryClassNameWithPrefix(serverClassPrefix, getServerClass()), mbSvr, getModbusPort(), myCouplers, getStartUnitId(), getPollInterval());
    	} catch(Exception e) {
    		error.setError("ModbusInterface: " + e.getMessage(), e);
    	}
	}
	
	@Override
	protected void stopApp(XmlError error) {
		// Kill the interface
		mbi.shutdown();
		// The interface is shut down before the listener is stopped, the reverse of the order used
		// in setup.
		mbSvr.stop();
		mbSvr = null;
	}

	@Override
	public void run() {
		// Call the base class
		super.run();
	}

	public String getAccessClass() {
		return accessClass;
	}

	@XmlAttribute
	public void setAccessClass(String accessClass) {
		this.accessClass = accessClass;
	}

	public String getServerClass() {
		return serverClass;
	}

	@XmlAttribute
	public void setServerClass(String serverClass) {
		this.serverClass = serverClass;
	}

	public String getInterfaceName() {
		return interfaceName;
	}

	@XmlAttribute
	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}

	public int getModbusPort() {
		return modbusPort;
	}

	@XmlAttribute
	public void setModbusPort(int modbusPort) {
		this.modbusPort = modbusPort;
	}

	public int getStartUnitId() {
		return startUnitId;
	}

	@XmlAttribute
	public void setStartUnitId(int startUnitId) {
		this.startUnitId = startUnitId;
	}

	public int getThreadPool() {
		return threadPool;
	}

	@XmlAttribute
	public void setThreadPool(int threadPool) {
		this.threadPool = threadPool;
	}

	public int getPollInterval() {
		return pollInterval;
	}

	@XmlAttribute
	public void setPollInterval(int pollInterval) {
		this.pollInterval = pollInterval;
	}
}
