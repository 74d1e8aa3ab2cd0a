// Stand-in for a smart building's own RMI service (a SmartBuildingInternal), which
// zallaro.syslab.hw.pollserver.load.SmartBuildingPollServer looks up in the RMI registry at its hardware file's
// interface ipAddress, port 1099, as typebased_RMI_SmartBuilding::SmartBuildingRMIServer::<building name>.
// It serves what the poll server asks of the building: the descriptions of its sensors and actuators (all in
// room1), the values of the sensors given on the command line, pushed once a second as deviceEvents to the poll
// server that subscribed, the sensor "power" also as the active power of measurement point 0, the heartbeat, and
// the set-points it is sent, which it prints and pushes on as the actuator's value. It refuses the other calls.
// It keeps its own RMI registry on port 1099, so it starts before a node whose servers use that port.
// Usage, from the project root after the build:
//   java -cp "target/classes:target/lib/*" stubs/smartbuilding/SmartBuildingService.java <building name> name=value... actuator...
import java.lang.reflect.Proxy;
import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.RemoteObject;
import java.rmi.server.RemoteObjectInvocationHandler;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import zallaro.syslab.comm.typebased.interfaces.SmartBuildingInternal;
import zallaro.syslab.comm.typebased.interfaces.SmartBuildingPollServerInterface;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.flexhouse.ActuatorDescription;
import zallaro.syslab.model.flexhouse.SensorDescription;

public class SmartBuildingService {

	/** The building's remote type as exported here. */
	public interface Building extends SmartBuildingInternal, Remote {
	}

	private static volatile SmartBuildingPollServerInterface subscriber;

	public static void main(String[] args) throws Exception {
		Map<String, CompositeMeasurement> values = new ConcurrentHashMap<String, CompositeMeasurement>();
		List<SensorDescription> sensors = new ArrayList<SensorDescription>();
		List<ActuatorDescription> actuators = new ArrayList<ActuatorDescription>();
		for (int i = 1; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			if (eq < 0) {
				actuators.add(new ActuatorDescription(args[i], args[0], "room1", "actuator"));
				continue;
			}
			sensors.add(new SensorDescription(args[i].substring(0, eq), args[0], "room1", "sensor"));
			values.put(args[i].substring(0, eq), new CompositeMeasurement(Double.parseDouble(args[i].substring(eq + 1))));
		}
		Building building = (Building) Proxy.newProxyInstance(Building.class.getClassLoader(), new Class<?>[] { Building.class },
				(proxy, method, a) -> {
					switch (method.getName()) {
					case "getBuildingName":
						return args[0];
					case "getSensors":
						return sensors.toArray(new SensorDescription[0]);
					case "getActuators":
						return actuators.toArray(new ActuatorDescription[0]);
					case "getPowerMeasurementPoints":
						return new Hashtable<String, Integer>(Map.of("power", 0));
					case "getActivePower":
						if ((Integer) a[0] == 0 && values.containsKey("power"))
							return values.get("power");
						break;
					case "subscribeToBuilding":
						subscriber = (SmartBuildingPollServerInterface) a[0];
						System.out.println("poll server subscribed");
						return null;
					case "issueHeartBeat":
						return true;
					case "setValueByActuatorName":
						System.out.println("set-point " + a[0] + " -> " + ((CompositeMeasurement) a[1]).value);
						values.put((String) a[0], (CompositeMeasurement) a[1]);
						return null;
					case "getSetpointByActuatorName":
						return values.get(a[0]);
					}
					throw new UnsupportedOperationException(method.getName() + Arrays.toString(a));
				});
		// The poll server knows the building only as SmartBuildingInternal, so the stub bound for it carries that
		// interface instead of Building, which only this program knows.
		Remote stub = UnicastRemoteObject.exportObject(building, 0);
		Remote bound = (Remote) Proxy.newProxyInstance(SmartBuildingInternal.class.getClassLoader(), new Class<?>[] {
				SmartBuildingInternal.class, Remote.class }, new RemoteObjectInvocationHandler(((RemoteObject) Proxy.getInvocationHandler(stub)).getRef()));
		// A registry of another program would refuse that stub (its filter refuses the non-remote SmartBuildingInternal), so the
		// building keeps its own; the node's servers can bind into it.
		LocateRegistry.createRegistry(1099).rebind("typebased_RMI_SmartBuilding::SmartBuildingRMIServer::" + args[0], bound);
		while (true) {
			Thread.sleep(1000);
			SmartBuildingPollServerInterface s = subscriber;
			if (s == null)
				continue;
			try {
				for (Map.Entry<String, CompositeMeasurement> e : values.entrySet())
					s.deviceEvent(e.getKey(), e.getValue());
			} catch (Exception e) {
				System.out.println("poll server lost: " + e);
				subscriber = null;
			}
		}
	}
}
