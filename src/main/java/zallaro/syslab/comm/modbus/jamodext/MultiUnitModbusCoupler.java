package zallaro.syslab.comm.modbus.jamodext;

import net.wimpi.modbus.procimg.ProcessImage;

/**
 * Per-unit counterpart of jamod's {@link net.wimpi.modbus.ModbusCoupler}, which is a singleton and
 * so can hold only one process image per JVM. Each instance couples one process image to one
 * Modbus unit id, so that a {@link MultiUnitModbusTCPListener} can serve several units on one port.
 */
public class MultiUnitModbusCoupler {

	private ProcessImage processImage;
	/**
	 * Requests are matched against this id. If two couplers share an id, the listener always picks
	 * the first one in its array.
	 */
	private int unitID = 0;
	private boolean master = true;

	public MultiUnitModbusCoupler(ProcessImage processImage) {
		this.processImage = processImage;
	}

	/**
	 * Synchronized with the setter so that listener workers on other threads see an image that was
	 * replaced.
	 */
	public synchronized ProcessImage getProcessImage() {
		return processImage;
	}

	public synchronized void setProcessImage(ProcessImage processImage) {
		this.processImage = processImage;
	}

	public int getUnitID() {
		return unitID;
	}

	public void setUnitID(int unitID) {
		this.unitID = unitID;
	}

	public void setMaster(boolean master) {
		this.master = master;
	}
}
