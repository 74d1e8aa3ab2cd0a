/*
 * Exposes one substation virtual device to RMI clients by turning the integer indexes that clients
 * send into the busbar, bay and instrument names the device works with. The constructor reads the
 * three name lists from the device once, stores them in arrays and then registers the server, so
 * every later call resolves its indexes against those fixed arrays. Breaker calls take a busbar
 * index and a bay index and address the connector between that pair, meter calls take an
 * instrument index, and the remaining calls read component-wide data with no index. Almost every
 * call forwards to the device inside a try block that wraps any failure, including a bad index, in
 * a RemoteException with the original exception as its cause. The bay and busbar name getters and
 * the two count getters read the arrays directly, with no wrapping.
 */
package zallaro.syslab.comm.typebased.rmi;

import java.rmi.RemoteException;
import java.security.AccessControlException;

import zallaro.syslab.comm.shared.RMIServerBase;
import zallaro.syslab.comm.typebased.api.rmi.StandardSubstationRMIServerAPI;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.hw.virtualdevice.SubstationVirtualDevice;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.model.CompositeArray;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;
import zallaro.syslab.model.iec61850.WYEA;
import zallaro.syslab.model.iec61850.WYEV;

/**
 * RMI server for standard SubstationVirtualDevices
 */
public class StandardSubstationRMIServer extends RMIServerBase implements StandardSubstationRMIServerAPI
{

    /**
     * Busbar names, indexed by busbarNo in every breaker call; the position in the array is the
     * number clients use, so busbarNo 1 means busbars[1].
     */
    private String[] busbars;
    /**
     * Bay names are taken from the device's line names, so bayNo selects a line name; getNumBays
     * reports this array's length.
     */
    private String[] bays;
    /**
     * Instrument names, indexed by instrNo, or by the parameter named port in a few single-value
     * methods; both refer to the same index space.
     */
    private String[] instruments;

    /**
     * Passed to register as its tail argument, alongside the cifname and serverName given to the
     * constructor; because it is public and static, it can be read without an instance.
     */
    public static final String serverURITail = "StandardSubstationRMIServer";
    /**
     * The typed device that every forwarding call uses; it is set once by checkForward in the
     * constructor and never reassigned.
     */
    private SubstationVirtualDevice forward;
    
    /**
     * Wraps a SubstationVirtualDevice and exposes its busbars, bays and instruments to RMI clients
     * by index number. checkForward means the constructor only succeeds for a
     * device of that type.
     */
    public StandardSubstationRMIServer(VirtualDevice vd, String cifname, String serverName, int bindPort) throws RemoteException
    {
    	super(vd);
    	forward = checkForward(vd, SubstationVirtualDevice.class);
    	// The three name arrays are fetched here and never read from the device again, so any
    	// later change to the device's names goes unseen by this server.
    	busbars = forward.getBusbarNames();
    	bays = forward.getLineNames();
    	instruments = forward.getInstrumentNames();
        
        // Registration comes last, after forward and all three arrays are set, so the object is
        // fully built before it is handed to register; moving this call above the array reads
        // would let register run while the arrays are still null.
        register(bindPort, cifname, serverURITail, serverName);
    }

    /**
     * Always reports the fixed sub-type label "default"; nothing in this class varies it.
     */
    @Override
    public String getCommSubType() 
    {
        return "default";
    }

    
    
    /**
     * Delegates shutdown to the base class's stopServerImpl; no field here is cleared, so forward
     * and the name arrays stay set after stopping.
     */
    public void stop() 
    {
    	stopServerImpl();
    }

    /**
     * Returns the device's configuration; any exception from the device reaches the client as a
     * RemoteException with the message InternalServerExceptionMarker and the original exception as
     * its cause, the same wrapping used by the forwarding methods below.
     */
    @Override
    public CommonDeviceConfig getNodeConfiguration() throws RemoteException {
        try
        {
            return forward.getNodeConfiguration();
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    /**
     * Maps both indexes to names and asks the device whether that busbar and bay share a
     * connector; if they do not, the client gets null rather than an exception. For example,
     * busbarNo 0 and bayNo 2 look up busbars[0] and bays[2], and with no connector there the
     * result is null. An index outside either array throws inside the try block and is wrapped
     * like any other failure.
     */
    @Override
    public CompositeBoolean canBreakerClose(int busbarNo, int bayNo) throws RemoteException
    {
        try
        {
            if(forward.hasConnector(busbars[busbarNo], bays[bayNo]))
            {
                return forward.canConnect(busbars[busbarNo], bays[bayNo]);
            }
            else
            {
                return null;
            }
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    /**
     * Uses the same guard as canBreakerClose, then asks the device whether the connector can be
     * disconnected; null means the pair has no connector.
     */
    @Override
    public CompositeBoolean canBreakerOpen(int busbarNo, int bayNo) throws RemoteException
    {
        try
        {
            if(forward.hasConnector(busbars[busbarNo], bays[bayNo]))
            {
                return forward.canDisconnect(busbars[busbarNo], bays[bayNo]);
            }
            else
            {
                return null;
            }
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public void closeBreaker(int busbarNo, int bayNo) throws RemoteException, AccessControlException
    {
      try
        {
            // Unlike the queries, this call does not check hasConnector first, so a pair without a
            // connector is passed to the device as it is. An AccessControlException reaches the
            // client as it is; any other exception is wrapped in a RemoteException.
            forward.connect(busbars[busbarNo], bays[bayNo]);
        } catch (AccessControlException e)
        {
            // This catch must stay above the one for Exception: AccessControlException is an
            // Exception subtype, so the general catch would otherwise take it and wrap it.
            throw e;
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    /**
     * Returns the health of the connector for this pair, or null when hasConnector is false; both
     * name lookups run twice, once for the check and once for the fetch, against the same arrays.
     */
    @Override
    public HLTH getBreakerHealth(int busbarNo, int bayNo) throws RemoteException
    {
        try
        {
            if(forward.hasConnector(busbars[busbarNo], bays[bayNo]))
            {
                return forward.getConnectorHealth(busbars[busbarNo], bays[bayNo]);
            }
            else
            {
                return null;
            }
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    /**
     * Returns the connector's logical nameplate, with the same null-when-no-connector rule.
     */
    @Override
    public LNPL getBreakerLogicalNameplate(int busbarNo, int bayNo) throws RemoteException
    {
       try
        {
            if(forward.hasConnector(busbars[busbarNo], bays[bayNo]))
            {
                return forward.getConnectorLogicalNameplate(busbars[busbarNo], bays[bayNo]);
            }
            else
            {
                return null;
            }
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    /**
     * Returns the connector's name for the pair; a null result means there is no connector, not
     * that the name is missing.
     */
    @Override
    public String getBreakerName(int busbarNo, int bayNo) throws RemoteException
    {
         try
        {
            if(forward.hasConnector(busbars[busbarNo], bays[bayNo]))
            {
                return forward.getConnectorName(busbars[busbarNo], bays[bayNo]);
            }
            else
            {
                return null;
            }
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    /**
     * Returns the connector's physical nameplate, or null when the pair has none.
     */
    @Override
    public PNPL getBreakerPhysicalNameplate(int busbarNo, int bayNo) throws RemoteException
    {
        try
        {
            if(forward.hasConnector(busbars[busbarNo], bays[bayNo]))
            {
                return forward.getConnectorPhysicalNameplate(busbars[busbarNo], bays[bayNo]);
            }
            else
            {
                return null;
            }
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    /**
     * Returns the component-wide GPS location; it takes no index, so no array is read.
     */
    @Override
    public GPSL getGPSLocation() throws RemoteException
    {
         try
        {
            return forward.getGPSLocation();
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    /**
     * Reads the component logical nameplate, the same device call that getMeterLogicalNameplate
     * makes, so both methods return the same data.
     */
    @Override
    public LNPL getLogicalNameplate() throws RemoteException
    {
        try
        {
            return forward.getComponentLogicalNameplate();
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    /**
     * Uses the same device call as getMeterPhysicalNameplate, so the switchboard and meter
     * variants match.
     */
    @Override
    public PNPL getPhysicalNameplate() throws RemoteException
    {
        try
        {
            return forward.getComponentPhysicalNameplate();
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    /**
     * Uses getComponentHealth, the same call behind getMeterHealth, so switchboard health and
     * meter health come from one source.
     */
    @Override
    public HLTH getSwitchboardHealth() throws RemoteException
    {
        try
        {
            return forward.getComponentHealth();
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    /**
     * Returns the same component name that getMeterName returns.
     */
    @Override
    public String getSwitchboardName() throws RemoteException
    {
        try
        {
            return forward.getComponentName();
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    /**
     * Returns the connector's trip state, or null when the pair has no connector.
     */
    @Override
    public CompositeBoolean hasBreakerTripped(int busbarNo, int bayNo) throws RemoteException
    {
        try
        {
            if(forward.hasConnector(busbars[busbarNo], bays[bayNo]))
            {
                return forward.hasTripped(busbars[busbarNo], bays[bayNo]);
            }
            else
            {
                return null;
            }
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    /**
     * Reads the closed state through the device's isConnected; null means the pair has no
     * connector.
     */
    @Override
    public CompositeBoolean isBreakerClosed(int busbarNo, int bayNo) throws RemoteException 
    {
        try
        {
            if(forward.hasConnector(busbars[busbarNo], bays[bayNo]))
            {
                return forward.isConnected(busbars[busbarNo], bays[bayNo]);
            }
            else
            {
                return null;
            }
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    @Override
    public void openBreaker(int busbarNo, int bayNo) throws RemoteException, AccessControlException
    {
        try
        {
            // Like closeBreaker, this has no hasConnector check, and only access denials pass
            // unwrapped.
            forward.disconnect(busbars[busbarNo], bays[bayNo]);
        } catch (AccessControlException e)
        {
            throw e;
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    /**
     * Reads the array directly without a try block, so an out-of-range bayNo throws
     * ArrayIndexOutOfBoundsException itself rather than a RemoteException. Valid values run from 0
     * to getNumBays() - 1.
     */
    @Override
    public String getBayName(int bayNo) throws RemoteException
    {
            return bays[bayNo];
    }

    /**
     * Uses the same direct read as getBayName; valid busbarNo values run from 0 to getNumBusbars()
     * - 1, and anything else throws unwrapped.
     */
    @Override
    public String getBusbarName(int busbarNo) throws RemoteException
    {
        return busbars[busbarNo];
    }

    /**
     * Gives the number of valid bay indexes; with three line names, the valid bayNo values are 0,
     * 1 and 2.
     */
    @Override
    public int getNumBays() throws RemoteException
    {
       return bays.length;
    }

    /**
     * Gives the count of busbar names fetched at construction; the count is not refreshed later.
     */
    @Override
    public int getNumBusbars() throws RemoteException
    {
        return busbars.length;
    }

    /**
     * The instrument methods from here on share one pattern: instrNo picks a name from
     * instruments, and the device is asked for that instrument's value. Unlike the breaker calls,
     * there is no existence check, so the client gets whatever the device returns for that name,
     * while a bad index is wrapped in a RemoteException.
     */
    @Override
    public CompositeMeasurement getActiveEnergyExport(int instrNo) throws RemoteException
    {
         try
        {
          
            return forward.getActiveEnergyExport(instruments[instrNo]);
          
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    /**
     * Same pattern as the export reading, asking the device for imported active energy.
     */
    @Override
    public CompositeMeasurement getActiveEnergyImport(int instrNo) throws RemoteException
    {
        try
        {
           
          return forward.getActiveEnergyImport(instruments[instrNo]);
            
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    /**
     * The client name getActivePower maps to the device's getACActivePower; the AC prefix appears
     * only on the device side.
     */
    @Override
    public CompositeMeasurement getActivePower(int instrNo) throws RemoteException
    {
         try
        {
           
            return forward.getACActivePower(instruments[instrNo]);
            
          
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    /**
     * Maps to the device's getACApparentPower for the chosen instrument.
     */
    @Override
    public CompositeMeasurement getApparentPower(int instrNo) throws RemoteException
    {
         try
        {
           
            return forward.getACApparentPower(instruments[instrNo]);
          
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }
    /**
     * Maps to the device's getACFrequency.
     */
    @Override
    public CompositeMeasurement getFrequency(int instrNo) throws RemoteException
    {
         try
        {
            return forward.getACFrequency(instruments[instrNo]);
          
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    /**
     * The plural interphase voltages come from getACVoltages as a DELV, while getInterphaseVoltage
     * below returns a single CompositeMeasurement.
     */
    @Override
    public DELV getInterphaseVoltages(int instrNo) throws RemoteException
    {
         try
        {
            return forward.getACVoltages(instruments[instrNo]);
          
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    /**
     * Takes no instrument index and reads the whole component's health, so it returns the same
     * value as getSwitchboardHealth.
     */
    @Override
    public HLTH getMeterHealth() throws RemoteException
    {
        try
        {
            return forward.getComponentHealth();
          
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    /**
     * Reads at component level, the same source as getLogicalNameplate.
     */
    @Override
    public LNPL getMeterLogicalNameplate() throws RemoteException
    {
        try
        {
            return forward.getComponentLogicalNameplate();
          
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    /**
     * Returns the component name, identical to getSwitchboardName, not the name of any single
     * instrument.
     */
    @Override
    public String getMeterName() throws RemoteException
    {
         try
        {
            return forward.getComponentName();
            
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    /**
     * Reads from the same source as getPhysicalNameplate.
     */
    @Override
    public PNPL getMeterPhysicalNameplate() throws RemoteException
    {
        try
        {
            return forward.getComponentPhysicalNameplate();
          
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    /**
     * Returns the per-phase currents for the chosen instrument as a WYEA.
     */
    @Override
    public WYEA getPhaseCurrents(int instrNo) throws RemoteException
    {
       try
        {
             return forward.getPhaseCurrents(instruments[instrNo]);
             
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    /**
     * Maps to the device's getACPowerFactor.
     */
    @Override
    public CompositeMeasurement getPowerFactor(int instrNo) throws RemoteException
    {
       try
        {
           
            return forward.getACPowerFactor(instruments[instrNo]);
            
          
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    /**
     * Returns the exported reactive energy for the instrument named by instrNo.
     */
    @Override
    public CompositeMeasurement getReactiveEnergyExport(int instrNo) throws RemoteException
    {
        try
        {
           
              return forward.getReactiveEnergyExport(instruments[instrNo]);
              
          
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    /**
     * Returns the imported reactive energy, following the same index-to-name pattern.
     */
    @Override
    public CompositeMeasurement getReactiveEnergyImport(int instrNo) throws RemoteException
    {
         try
        {
           
              return forward.getReactiveEnergyImport(instruments[instrNo]);
             
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    /**
     * Returns the per-phase active power as a WYEV, whereas getActivePower returns one
     * CompositeMeasurement through getACActivePower.
     */
    @Override
    public WYEV getPhaseActivePower(int instrNo) throws RemoteException {
        try
        {
            return forward.getPhaseActivePower(instruments[instrNo]);
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    /**
     * Returns the per-phase reactive power as a WYEV, which pairs with getReactivePower's single
     * value.
     */
    @Override
    public WYEV getPhaseReactivePower(int instrNo) throws RemoteException {
        try
        {
            return forward.getPhaseReactivePower(instruments[instrNo]);
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    /**
     * Returns the per-phase apparent power for the chosen instrument.
     */
    @Override
    public WYEV getPhaseApparentPower(int instrNo) throws RemoteException {
        try
        {
            return forward.getPhaseApparentPower(instruments[instrNo]);
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    /**
     * Returns the per-phase power factor, while getPowerFactor gives the single measurement.
     */
    @Override
    public WYEV getPhasePowerFactor(int instrNo) throws RemoteException {
        try
        {
            return forward.getPhasePowerFactor(instruments[instrNo]);
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    /**
     * The parameter is named port but indexes the same instruments array as instrNo, so port 0
     * means instruments[0].
     */
    @Override
    public CompositeMeasurement getPhaseVoltage(int port) throws RemoteException {
        try
        {
            return forward.getPhaseVoltage(instruments[port]);
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    /**
     * Returns the phase voltages as a WYEV, versus the single measurement from getPhaseVoltage.
     */
    @Override
    public WYEV getPhaseVoltages(int instrNo) throws RemoteException {
        try
        {
            return forward.getPhaseVoltages(instruments[instrNo]);
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    /**
     * Here port indexes instruments, exactly as in getPhaseVoltage.
     */
    @Override
    public CompositeMeasurement getInterphaseVoltage(int port) throws RemoteException {
        try
        {
            return forward.getInterphaseVoltage(instruments[port]);
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }

    }

    /**
     * Here port again selects an instrument name, so an out-of-range port is wrapped like a bad
     * instrNo.
     */
    @Override
    public CompositeMeasurement getPhaseCurrent(int port) throws RemoteException {
        try
        {
            return forward.getPhaseCurrent(instruments[port]);
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    /**
     * Returns the neutral current for the instrument named by instrNo.
     */
    @Override
    public CompositeMeasurement getNeutralCurrent(int instrNo) throws RemoteException
    {
        try
        {
            return forward.getNeutralCurrent(instruments[instrNo]);
            
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    /**
     * The device method is getPhaseDiffU2U1, while the client name spells out Difference; every
     * phase-difference getter below follows the same naming.
     */
    @Override
    public CompositeMeasurement getPhaseDifferenceU2U1(int instrNo) throws RemoteException
    {
        try
        {
           
              return forward.getPhaseDiffU2U1(instruments[instrNo]);
              
          
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    /**
     * Forwards to the device's getPhaseDiffU3U1.
     */
    @Override
    public CompositeMeasurement getPhaseDifferenceU3U1(int instrNo) throws RemoteException
    {
         try
        {
            
          
              return forward.getPhaseDiffU3U1(instruments[instrNo]);
              
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    /**
     * Forwards to getPhaseDiffI1U1 for the chosen instrument.
     */
    @Override
    public CompositeMeasurement getPhaseDifferenceI1U1(int instrNo) throws RemoteException
    {
         try
        {
           
              return forward.getPhaseDiffI1U1(instruments[instrNo]);
            
          
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    /**
     * Forwards to getPhaseDiffI2U1.
     */
    @Override
    public CompositeMeasurement getPhaseDifferenceI2U1(int instrNo) throws RemoteException
    {
        try
        {
             return forward.getPhaseDiffI2U1(instruments[instrNo]);
            
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    /**
     * Forwards to getPhaseDiffI3U1.
     */
    @Override
    public CompositeMeasurement getPhaseDifferenceI3U1(int instrNo) throws RemoteException
    {
             try
        {
            return forward.getPhaseDiffI3U1(instruments[instrNo]);
            
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        }
    }

    /**
     * Forwards to getPhaseDiffU23U12.
     */
    @Override
    public CompositeMeasurement getPhaseDifferenceU23U12(int instrNo) throws RemoteException
    {
    try
        {
           
              return forward.getPhaseDiffU23U12(instruments[instrNo]);
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        } 
           
    }

    /**
     * Forwards to getPhaseDiffI1U12.
     */
    @Override
    public CompositeMeasurement getPhaseDifferenceI1U12(int instrNo) throws RemoteException
    {
    try
        {
           
              return forward.getPhaseDiffI1U12(instruments[instrNo]);
              
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        } 
           
    }

   
    /**
     * Forwards to getPhaseDiffI3U12.
     */
    @Override
    public CompositeMeasurement getPhaseDifferenceI3U12(int instrNo) throws RemoteException
    {
    try
        {
           
              return forward.getPhaseDiffI3U12(instruments[instrNo]);
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        } 
           
    }

    /**
     * Returns the voltage imbalance reading for the chosen instrument.
     */
    @Override
    public CompositeMeasurement getVoltageImbalance(int instrNo) throws RemoteException
    {
   try
        {
           
              return forward.getVoltageImbalance(instruments[instrNo]);
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        } 
           
   }

  
    /**
     * Returns the current imbalance reading, using the same index-to-name mapping.
     */
    @Override
    public CompositeMeasurement getCurrentImbalance(int instrNo) throws RemoteException
    {
        try
        {
           
              return forward.getCurrentImbalance(instruments[instrNo]);
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        } 
           
    }

    /**
     * Forwards to the device's getVoltageTHD.
     */
    @Override
    public CompositeMeasurement getVoltageTHD(int instrNo) throws RemoteException
    {
         try
        {
           
              return forward.getVoltageTHD(instruments[instrNo]);
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        } 
    }

    /**
     * Forwards to the device's getCurrentTHD.
     */
    @Override
    public CompositeMeasurement getCurrentTHD(int instrNo) throws RemoteException
    {
         try
        {
           
              return  forward.getCurrentTHD(instruments[instrNo]);
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        } 
    }

    /**
     * Returns a CompositeArray rather than a single CompositeMeasurement, holding the device's
     * current harmonics for the instrument.
     */
    @Override
    public CompositeArray getCurrentHarmonics(int instrNo) throws RemoteException
    {
          try
        {
           
              return   forward.getCurrentHarmonics(instruments[instrNo]);
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        } 
    }

    /**
     * Returns the voltage harmonics as a CompositeArray, which mirrors getCurrentHarmonics.
     */
    @Override
    public CompositeArray getVoltageHarmonics(int instrNo) throws RemoteException
    {
       try
        {
           
              return   forward.getVoltageHarmonics(instruments[instrNo]);
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        } 
    }

    /**
     * Maps to the device's getACReactivePower; getPhaseReactivePower gives the per-phase form.
     */
    @Override
    public CompositeMeasurement getReactivePower(int instrNo) throws RemoteException
    {
         try
        {
           
              return forward.getACReactivePower(instruments[instrNo]);
        } catch (Exception e)
        {
            throw new RemoteException("InternalServerExceptionMarker", e);
        } 
    }

    
    
}
