/*
 * RMI contract for the internal house server: a caller pushes a complete FlexHouseState in, and
 * pulls back the actuators that need changing, each paired with a string.
 */
package zallaro.syslab.hw.pollserver.flexhouse;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;

import zallaro.syslab.model.flexhouse.AbstractActuator;
import zallaro.syslab.model.flexhouse.FlexHouseState;
import zallaro.syslab.util.GenericPair;

/**
 * Remote methods available from the FlexHouseInternalServer side.
 */
public interface FlexHouseInternalServerAPI extends Remote {
    void receiveHouseState(FlexHouseState houseState) throws RemoteException;
    
    ArrayList<GenericPair<AbstractActuator, String>> getActuatorsToChange() throws RemoteException;
}
