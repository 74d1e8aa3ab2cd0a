/*
 * Remote calls the bar panel makes: set the type by index, assign a channel to a slot column, and
 * list the channel names for a type.
 */
package zallaro.syslab.gui.wall.selectlets;

import java.rmi.Remote;
import java.rmi.RemoteException;

import zallaro.syslab.model.MeasurementName;

public interface RMIBarsSelectletInterface extends Remote
{    void setChannelType( int index ) throws RemoteException;
    
    void setMeasurementName(int col, MeasurementName name) throws RemoteException;
    
    MeasurementName[] getMeasurementNames(RMIBarsType type) throws RemoteException;
   

}
