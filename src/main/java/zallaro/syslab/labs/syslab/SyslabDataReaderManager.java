package zallaro.syslab.labs.syslab;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.db.datareader.DataReader;
import zallaro.syslab.db.datareader.DataReaderManager;
import zallaro.syslab.model.MeasurementItem;
import zallaro.syslab.model.MeasurementName;
import zallaro.syslab.util.GenericPair;

public class SyslabDataReaderManager extends DataReaderManager {
    
    private static final Logger log = LogManager.getLogger(SyslabDataReaderManager.class);

    /**
     * Builds one (server, unit) pair for each enum constant in declaration order, test constants
     * included, without contacting any device.
     */
    public Collection<GenericPair<String, String>> getAllSyslabComponents() {
        ArrayList<GenericPair<String, String>> result = new ArrayList<GenericPair<String, String>>();
        for (SyslabComponent c : SyslabComponent.values()) {
            GenericPair<String, String> pair = new GenericPair<String, String>(c.getServer(), c.getUnit());
            result.add(pair);
        }
        return result;
    }

    @Override
    public MeasurementItem getMeasurement(MeasurementName name) {
        // The key joins server and unit with "::", for example "node-08.grid.example::meteo1".
        DataReader component = units.get(name.getServer() + "::" + name.getUnit());
        if (component == null) {
            // A missing reader is registered on first use. A pair that SyslabComponent does not
            // know throws IllegalArgumentException here, and no measurement is read.
            component = registerComponent(name.getServer(), name.getUnit());
        }
        return new MeasurementItem(name, component.getMeasurement(name));
    }

    public DataReader registerComponent(String server, String unit) {
        SyslabComponent component = SyslabComponent.lookup(server, unit);
        if (component == null) {
            throw new IllegalArgumentException("no such SYSLAB unit: '" + server + "', '" + unit + "'");
        }
        return registerComponent(server, unit, component.getBasicClass());
    }

    public DataReader registerComponent(SyslabComponent component) {
        return registerComponent(component.getServer(), component.getUnit(), component.getBasicClass());
    }
    
    /**
     * Each failure is caught on its own, printed to standard error and logged, and the loop goes
     * on. Afterwards, only the components whose registration succeeded may have readers.
     */
    public void registerAllComponents() {
        for(SyslabComponent component: SyslabComponent.values()) {
            try {
                registerComponent(component.getServer(), component.getUnit(), component.getBasicClass());
            } catch(Exception e) {
                System.err.println(getClass().getName() + ".registerAllComponents(): Could not connect to component " + component);
                log.error(e.getMessage(),e);
            }
        }
    }
    
    public Collection<MeasurementName> getAllMeasurementNames() {
        ArrayList<MeasurementName> result = new ArrayList<MeasurementName>();
        for(DataReader unit: units.values()) {
            List<MeasurementName> meas = unit.getAllMeasurementNames();
            // A reader that returns null adds nothing rather than causing an error.
            if(meas != null) result.addAll(meas);
        }
        return result;
    }
}
