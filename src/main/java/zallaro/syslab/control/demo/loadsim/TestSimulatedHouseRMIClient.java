/*
 * Manual check of simulated-house servers. It builds RMI clients for the houses named house2 and
 * house3 on the local registry and prints house2's total active power. It then fetches house2's
 * state and sets every actuator in every room to "1.0". Only the two communication exceptions are
 * caught and printed; any other exception ends main.
 */
package zallaro.syslab.control.demo.loadsim;

import java.io.PrintStream;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.FlexHouseRMIClient;
import zallaro.syslab.hw.pollserver.flexhouse.FlexHouseRoom;
import zallaro.syslab.model.flexhouse.AbstractActuator;
import zallaro.syslab.model.flexhouse.FlexHouseState;

public class TestSimulatedHouseRMIClient
{

	public TestSimulatedHouseRMIClient() {
	}

	public static void main(String[] args)
	{
		try
		{
			PrintStream out = System.out;
			
			FlexHouseRMIClient house2 = new FlexHouseRMIClient();
			// Host, port, interface name and server name must match the binding the server made.
			RMITransportDetails rtd2 = new RMITransportDetails("localhost", 1099, "Flexhouse", "house2");
			house2.setTransportDetails(rtd2);
			
			FlexHouseRMIClient house3 = new FlexHouseRMIClient();
			RMITransportDetails rtd3 = new RMITransportDetails("localhost", 1099, "Flexhouse", "house3");
			house3.setTransportDetails(rtd3);
			
			
			out.println(house2.getActivePower().value);			
			FlexHouseState house2State = house2.getFlexhouseState();
			
			for (FlexHouseRoom room : house2State.getRooms()) {
				for (AbstractActuator act : room.getActuators()) {
					house2.setActuatorState(act, "1.0");
				}
			}
		}
		catch (InternalServerException e)
		{
			e.printStackTrace();
		}
		catch (CommunicationException e)
		{
			e.printStackTrace();
		}

	}

	public static void ControlHouse(String houseName) {
		
	}
	
}
