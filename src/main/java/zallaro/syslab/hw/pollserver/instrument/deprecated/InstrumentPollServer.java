package zallaro.syslab.hw.pollserver.instrument.deprecated;

import zallaro.syslab.config.device.deprecated.InstrumentationServerConfig;

/**
 * This interface allows to use different instruments to read
 * the measurement data. This can be either a real instrument
 * or a simulator.
 */
@Deprecated
public interface InstrumentPollServer {
	/*
	 * Get power flow in the MV grid at the MV/GSP transformer at the institute.
	 * Positive when energy is injected into the distribution feeder and negative
	 * when energy is flowing from the feeder into the institute.
	 */
	public double getP(int meterNo);
	
	
	/*
	 * Get reactive power flow in the MV grid at the MV/GSP transformer at the 
	 * institute. Positive when energy is injected into the distribution feeder 
	 * and negative when energy is flowing from the feeder into the institute.
	 */
	public double getQ(int meterNo);

	/*
	 * Gets the line frequency at the MV/GSP transformer.
	 */
	public double getF(int meterNo);

	/*
	 * Returns the voltage between the first and second phase at the MV/GSP trafo.
	 */
	public double getU12(int meterNo);

	/*
	 * Returns the voltage between the second and third phase at the MV/GSP trafo.
	 */
	public double getU23(int meterNo);

	/*
	 * Returns the voltage between the third and first phase at the MV/GSP trafo.
	 */
	public double getU31(int meterNo);

	/*
	 * Returns the current flowing in the first phase at the MV/GSP trafo.
	 * Positive for power flowing from grid into the institute...
	 */
	public double getI1(int meterNo);
	
	/*
	 * Returns the current flowing in the second phase at the MV/GSP trafo.
	 * Positive for power flowing from grid into the institute...
	 */
	public double getI2(int meterNo);
	
	/*
	 * Returns the current flowing in the third phase at the MV/GSP trafo.
	 * Positive for power flowing from grid into the institute...
	 */
	public double getI3(int meterNo);

	/*
	 * Function to get information about the number of meters, their name, type and modbus id's etc.
	 * This is used to setup the user-interface
	 */
	public InstrumentationServerConfig getConfig();
}
