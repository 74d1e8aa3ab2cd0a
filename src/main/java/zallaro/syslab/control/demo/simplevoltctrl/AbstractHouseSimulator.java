/*
 * Read and control interface of a simulated house seen as a generic load poll server. It covers
 * total and per-phase active and reactive power, bus frequency, voltage and current, and the
 * import and export counters. It also gives outside weather as plain doubles, the room count,
 * actuator commands and a full state snapshot.
 */
package zallaro.syslab.control.demo.simplevoltctrl;

import zallaro.syslab.hw.pollserver.load.GenericLoadPollServer;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.flexhouse.AbstractActuator;
import zallaro.syslab.model.flexhouse.FlexHouseState;

public interface AbstractHouseSimulator extends GenericLoadPollServer {

	/**
	 * Total power consumption.
	 * @return
	 */
	CompositeMeasurement getPower();

	CompositeMeasurement getP1();

	CompositeMeasurement getP2();

	CompositeMeasurement getP3();

	CompositeMeasurement getQ1();

	CompositeMeasurement getQ2();

	CompositeMeasurement getQ3();

	CompositeMeasurement getBusFrequency();

	CompositeMeasurement getReactivePower();

	CompositeMeasurement getBusVoltage();

	CompositeMeasurement getCurrent();

	CompositeMeasurement getExportPowerCounter();

	CompositeMeasurement getImportPowerCounter();

	double getAirTemperature();

	double getSolarIrradiation();

	double getWindDirection();

	double getWindSpeed();

	int getNumberOfRooms();

	/**
	 * Sends a state string to one actuator of the house.
	 */
	void setActuatorState(AbstractActuator abrupt, String string);

	FlexHouseState getFlexhouseState();

}
