// Stand-in for the FlexHouse's own house controller, which pushes the house state into
// zallaro.syslab.hw.pollserver.load.FlexHousePollServer through its embedded RMI server
// (FlexHouseInternalServerAPI, registry port 1997) and takes the actuator changes asked of the house.
// It pushes, once a second, the sensors given on the command line: the weather probes rh_t_probe,
// Pyranometer, Windvane and anemometer as house environments, every other name (power, power-1,
// reactive-power, frequency, voltage, current, ...) as a panel instrument sensor of the room "busbar".
// The actuator changes it takes are printed, not carried out.
// Usage, from the project root after the build:
//   java -cp "target/classes:target/lib/*" stubs/flexhouse/FlexHouseController.java <host> name=value...
import java.rmi.Naming;
import java.util.Arrays;
import java.util.List;

import zallaro.syslab.hw.pollserver.flexhouse.FlexHouseEnvironment;
import zallaro.syslab.hw.pollserver.flexhouse.FlexHouseInternalServerAPI;
import zallaro.syslab.hw.pollserver.flexhouse.FlexHouseRoom;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.flexhouse.AbstractActuator;
import zallaro.syslab.model.flexhouse.FlexHouseState;
import zallaro.syslab.model.flexhouse.FlexhouseDeviceType;
import zallaro.syslab.model.flexhouse.SimpleSensor;
import zallaro.syslab.util.GenericPair;

public class FlexHouseController {

	private static final List<String> ENVIRONMENTS = Arrays.asList("rh_t_probe", "Pyranometer", "Windvane", "anemometer");
	private static final FlexhouseDeviceType[] ENVIRONMENT_TYPES = { FlexhouseDeviceType.OutdoorTemperatureSensor,
			FlexhouseDeviceType.SolarRadiation, FlexhouseDeviceType.WindDirection, FlexhouseDeviceType.WindSpeed };

	public static void main(String[] args) throws Exception {
		FlexHouseState state = new FlexHouseState();
		FlexHouseRoom busbar = new FlexHouseRoom("busbar");
		for (int i = 1; i < args.length; i++) {
			String name = args[i].substring(0, args[i].indexOf('='));
			double value = Double.parseDouble(args[i].substring(name.length() + 1));
			int env = ENVIRONMENTS.indexOf(name);
			if (env >= 0)
				state.addEnvironment(new FlexHouseEnvironment(ENVIRONMENT_TYPES[env], name, "stand-in", env, value));
			else
				busbar.addSensor(new SimpleSensor(name, FlexhouseDeviceType.PanelInstrument, new CompositeMeasurement(value)));
		}
		state.addRoom(busbar);
		String uri = "//" + args[0] + ":1997/FlexHouseInternalServerAPI";
		while (true) {
			try {
				FlexHouseInternalServerAPI server = (FlexHouseInternalServerAPI) Naming.lookup(uri);
				server.receiveHouseState(state);
				for (GenericPair<AbstractActuator, String> change : server.getActuatorsToChange())
					System.out.println("actuator " + change.getFirst().getName() + " -> " + change.getSecond());
			} catch (Exception e) {
				System.out.println(uri + ": " + e);
			}
			Thread.sleep(1000);
		}
	}
}
