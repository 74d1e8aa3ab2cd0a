/*
 * Client-side adapter that serves the panel-instrument access interface by passing each call to a
 * remote RMI stub of the matching server interface. A caller first hands transport details to
 * setTransportDetails, which asks the base class for a stub typed as that server interface and
 * stores it in the server field. Each getter then calls checkServer, passes its arguments to the
 * stub method of the same name, and returns the result as received. Any Exception from the remote
 * call becomes InternalServerException when its message carries the server-side marker text, and
 * CommunicationException otherwise. stop shuts down the base-class connection and clears the stub.
 */
package zallaro.syslab.comm.typebased.rmi;

import zallaro.syslab.comm.shared.AbstractServerAPI;
import zallaro.syslab.comm.shared.AbstractTransportDetails;
import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMIClientBase;
import zallaro.syslab.comm.typebased.api.DEIFPanelInstrumentAccessAPI;
import zallaro.syslab.comm.typebased.api.rmi.DEIFPanelInstrumentRMIServerAPI;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeArray;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;
import zallaro.syslab.model.iec61850.WYEA;
import zallaro.syslab.model.iec61850.WYEV;

/**
 * The class holds no state beyond the stub reference and the static check period, so all per-call
 * behaviour lives in the getters below, which share one identical exception handler.
 */
public class DEIFPanelInstrumentRMIClient extends RMIClientBase implements DEIFPanelInstrumentAccessAPI {

    /**
     * Period in milliseconds, passed to the base constructor as its second argument; being static
     * and final, every instance of this client uses the same value.
     */
    private final static long CHECK_FREQUENCY = 5000; //5s
    /**
     * Typed remote stub that every getter reads; it is null from construction until
     * setTransportDetails stores a result, and null again after stop.
     */
    private DEIFPanelInstrumentRMIServerAPI server = null;

    /**
     * Passes a fixed server name, the check period and this class to the base; no stub is obtained
     * here, so getters have nothing to call until setTransportDetails runs.
     */
    public DEIFPanelInstrumentRMIClient() {
    	super("DEIFPanelInstrumentServer", CHECK_FREQUENCY, DEIFPanelInstrumentRMIClient.class);
    }

    @Override
    public void setTransportDetails(AbstractTransportDetails atd) throws CommunicationException {
    	 // The base overload receives the expected server interface type and returns its result as
    	 // the general server API type.
    	 AbstractServerAPI s = setTransportDetails(atd, DEIFPanelInstrumentRMIServerAPI.class);
    	 // The downcast throws ClassCastException if the base returns an object of another type; a
    	 // null result is stored as null, leaving the getters without a stub.
    	 server = (DEIFPanelInstrumentRMIServerAPI)s;
    }

    @Override
    public void stop() throws CommunicationException {
    	// Base shutdown runs before the field is cleared, so if stopImpl throws
    	// CommunicationException the old stub stays in place.
    	stopImpl();
    	// Once cleared, a later getter cannot reach the old stub; another setTransportDetails call
    	// is needed before remote calls can resume.
    	server = null;
    }
    
	@Override
    public CommonDeviceConfig getNodeConfiguration() throws InternalServerException, CommunicationException {
        // checkServer is outside the try, so anything it throws propagates directly and never goes
        // through the marker test below.
        checkServer();
        try {
            return server.getNodeConfiguration();
        } catch (Exception e) {
        	 // Catching Exception covers remote failures and runtime exceptions from the stub
        	 // call, including a NullPointerException if server is still null. The test is a plain
        	 // substring search: a message such as "x: InternalServerExceptionMarker; y" gives an
        	 // InternalServerException built from the cause's message and the cause, so the outer
        	 // wrapper is dropped. A null message, or one without the marker, gives a
        	 // CommunicationException that keeps e as its cause.
        	 if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
             	throw new InternalServerException(e.getCause().getMessage(), e.getCause());
             else
             	throw new CommunicationException(e.getMessage(), e);
        }              
    }

    @Override
    public CompositeMeasurement getActiveEnergyExport(int point) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // The point index is passed on as given; this client does no range check, so an index
            // the server rejects comes back through the handler as one of the two checked
            // exceptions.
            return server.getActiveEnergyExport(point);
        } catch (Exception e) {
        	 if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
             	throw new InternalServerException(e.getCause().getMessage(), e.getCause());
             else
             	throw new CommunicationException(e.getMessage(), e);
        }        
    }

    @Override
    public CompositeMeasurement getActiveEnergyImport(int point) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // A separate remote call from the export reading above, so reading both directions
            // costs two round trips.
            return server.getActiveEnergyImport(point);
        } catch (Exception e) {
        	 if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
             	throw new InternalServerException(e.getCause().getMessage(), e.getCause());
             else
             	throw new CommunicationException(e.getMessage(), e);
        }        
    }

    @Override
    public CompositeMeasurement getActivePower(int point) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // No caching happens here; each call reaches the server and returns the
            // CompositeMeasurement the stub delivers.
            return server.getActivePower(point);
        } catch (Exception e) {
        	 if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
             	throw new InternalServerException(e.getCause().getMessage(), e.getCause());
             else
             	throw new CommunicationException(e.getMessage(), e);
        }        
    }

    @Override
    public CompositeMeasurement getApparentPower(int point) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getApparentPower(point);
        } catch (Exception e) {
        	 // A failure whose message lacks the marker, such as a refused connection, is reported
        	 // as CommunicationException with the original exception kept as its cause.
        	 if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
             	throw new InternalServerException(e.getCause().getMessage(), e.getCause());
             else
             	throw new CommunicationException(e.getMessage(), e);
        }        
    }

    @Override
    public CompositeMeasurement getFrequency(int point) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // The caller must supply the point index the server expects; the value is not altered
            // or checked on this side.
            return server.getFrequency(point);
        } catch (Exception e) {
        	 if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
             	throw new InternalServerException(e.getCause().getMessage(), e.getCause());
             else
             	throw new CommunicationException(e.getMessage(), e);
        }        
    }

    @Override
    public GPSL getGPSLocation() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // Takes no point argument; the stub is asked for a single GPSL value.
            return server.getGPSLocation();
        } catch (Exception e) {
        	 if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
             	throw new InternalServerException(e.getCause().getMessage(), e.getCause());
             else
             	throw new CommunicationException(e.getMessage(), e);
        }        
    }

    @Override
    public DELV getInterphaseVoltages(int point) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // Returns a DELV group for the point; getInterphaseVoltage further down returns a
            // CompositeMeasurement instead and is a separate remote call.
            return server.getInterphaseVoltages(point);
        } catch (Exception e) {
        	 if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
             	throw new InternalServerException(e.getCause().getMessage(), e.getCause());
             else
             	throw new CommunicationException(e.getMessage(), e);
        }      
    }

    @Override
    public HLTH getMeterHealth() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // Fetched from the server on every call; a marked server-side failure surfaces as
            // InternalServerException carrying the server's cause rather than the RMI wrapper.
            return server.getMeterHealth();
        } catch (Exception e) {
        	 if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
             	throw new InternalServerException(e.getCause().getMessage(), e.getCause());
             else
             	throw new CommunicationException(e.getMessage(), e);
        }      
    }

    @Override
    public LNPL getMeterLogicalNameplate() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // No point argument; the logical nameplate object is returned as received.
            return server.getMeterLogicalNameplate();
        } catch (Exception e) {
        	 if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
             	throw new InternalServerException(e.getCause().getMessage(), e.getCause());
             else
             	throw new CommunicationException(e.getMessage(), e);
        }        
    }

    @Override
    public String getMeterName() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // The only getter returning a plain String; whatever the stub returns, including null,
            // reaches the caller unchanged.
            return server.getMeterName();
        } catch (Exception e) {
        	 if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
             	throw new InternalServerException(e.getCause().getMessage(), e.getCause());
             else
             	throw new CommunicationException(e.getMessage(), e);
        }        
    }

    @Override
    public PNPL getMeterPhysicalNameplate() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // Physical counterpart of the logical nameplate call above; the two are fetched by
            // separate remote calls.
            return server.getMeterPhysicalNameplate();
        } catch (Exception e) {
        	 if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
             	throw new InternalServerException(e.getCause().getMessage(), e.getCause());
             else
             	throw new CommunicationException(e.getMessage(), e);
        }        
    }

    @Override
    public WYEA getPhaseCurrents(int point) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // Returns a WYEA group for the point, while getPhaseCurrent below returns a single
            // CompositeMeasurement through its own remote call.
            return server.getPhaseCurrents(point);
        } catch (Exception e) {
        	 if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
             	throw new InternalServerException(e.getCause().getMessage(), e.getCause());
             else
             	throw new CommunicationException(e.getMessage(), e);
        }        
    }

    @Override
    public CompositeMeasurement getPowerFactor(int point) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // One CompositeMeasurement for the point; the WYEV form comes from
            // getPhasePowerFactor.
            return server.getPowerFactor(point);
        } catch (Exception e) {
        	 if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
             	throw new InternalServerException(e.getCause().getMessage(), e.getCause());
             else
             	throw new CommunicationException(e.getMessage(), e);
        }        
    }

    @Override
    public CompositeMeasurement getReactiveEnergyExport(int point) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // Mirrors the active-energy export call with the reactive quantity; same point
            // handling and same handler.
            return server.getReactiveEnergyExport(point);
        } catch (Exception e) {
        	 if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
             	throw new InternalServerException(e.getCause().getMessage(), e.getCause());
             else
             	throw new CommunicationException(e.getMessage(), e);
        }        
    }

    @Override
    public CompositeMeasurement getReactiveEnergyImport(int point) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // Separate round trip from the reactive export reading just above.
            return server.getReactiveEnergyImport(point);
        } catch (Exception e) {
        	 if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
             	throw new InternalServerException(e.getCause().getMessage(), e.getCause());
             else
             	throw new CommunicationException(e.getMessage(), e);
        }        
    }

    @Override
    public CompositeMeasurement getReactivePower(int point) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // Single CompositeMeasurement for the point; the WYEV form is getPhaseReactivePower.
            return server.getReactivePower(point);
        } catch (Exception e) {
        	 if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
             	throw new InternalServerException(e.getCause().getMessage(), e.getCause());
             else
             	throw new CommunicationException(e.getMessage(), e);
        }        
    }

    @Override
    public CompositeArray getCurrentHarmonics(int point) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // Returns a CompositeArray rather than a single measurement; the array is built on the
            // server and returned as received.
            return server.getCurrentHarmonics(point);
        } catch (Exception e) {
        	 if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
             	throw new InternalServerException(e.getCause().getMessage(), e.getCause());
             else
             	throw new CommunicationException(e.getMessage(), e);
        }        
    }

    @Override
    public CompositeMeasurement getCurrentImbalance(int point) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // The point is passed on as given; a failure at the server follows the marker rule in
            // the handler.
            return server.getCurrentImbalance(point);
        } catch (Exception e) {
        	 if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
             	throw new InternalServerException(e.getCause().getMessage(), e.getCause());
             else
             	throw new CommunicationException(e.getMessage(), e);
        }        
    }

    @Override
    public CompositeMeasurement getCurrentTHD(int point) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // Single CompositeMeasurement for the point, fetched separately from the harmonics
            // array above.
            return server.getCurrentTHD(point);
        } catch (Exception e) {
        	 if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
             	throw new InternalServerException(e.getCause().getMessage(), e.getCause());
             else
             	throw new CommunicationException(e.getMessage(), e);
        }        
    }

    @Override
    public CompositeMeasurement getInterphaseVoltage(int point) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // CompositeMeasurement form; the DELV form for the same point comes from
            // getInterphaseVoltages.
            return server.getInterphaseVoltage(point);
        } catch (Exception e) {
        	 if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
             	throw new InternalServerException(e.getCause().getMessage(), e.getCause());
             else
             	throw new CommunicationException(e.getMessage(), e);
        }        
    }

    @Override
    public CompositeMeasurement getNeutralCurrent(int point) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // No client-side check of point; an invalid index is reported only through the
            // server's exception.
            return server.getNeutralCurrent(point);
        } catch (Exception e) {
        	 if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
             	throw new InternalServerException(e.getCause().getMessage(), e.getCause());
             else
             	throw new CommunicationException(e.getMessage(), e);
        }        
    }

    @Override
    public WYEV getPhaseActivePower(int point) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // Returns a WYEV group; the total active power is the separate getActivePower call.
            return server.getPhaseActivePower(point);
        } catch (Exception e) {
        	 if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
             	throw new InternalServerException(e.getCause().getMessage(), e.getCause());
             else
             	throw new CommunicationException(e.getMessage(), e);
        }        
    }

    @Override
    public WYEV getPhaseApparentPower(int point) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // WYEV group for the point; the single total comes from getApparentPower.
            return server.getPhaseApparentPower(point);
        } catch (Exception e) {
        	 if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
             	throw new InternalServerException(e.getCause().getMessage(), e.getCause());
             else
             	throw new CommunicationException(e.getMessage(), e);
        }        
    }

    @Override
    public CompositeMeasurement getPhaseCurrent(int point) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // Single CompositeMeasurement, distinct from the WYEA group returned by
            // getPhaseCurrents.
            return server.getPhaseCurrent(point);
        } catch (Exception e) {
        	 if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
             	throw new InternalServerException(e.getCause().getMessage(), e.getCause());
             else
             	throw new CommunicationException(e.getMessage(), e);
        }        
    }

    @Override
    public CompositeMeasurement getPhaseDifferenceI1U1(int point) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // Each phase-difference getter targets one fixed pair named in the method; the client
            // only selects which stub method to call.
            return server.getPhaseDifferenceI1U1(point);
        } catch (Exception e) {
        	 if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
             	throw new InternalServerException(e.getCause().getMessage(), e.getCause());
             else
             	throw new CommunicationException(e.getMessage(), e);
        }        
    }

    @Override
    public CompositeMeasurement getPhaseDifferenceI1U12(int point) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // Same shape as the previous pair, differing only in which stub method is invoked.
            return server.getPhaseDifferenceI1U12(point);
        } catch (Exception e) {
        	 if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
             	throw new InternalServerException(e.getCause().getMessage(), e.getCause());
             else
             	throw new CommunicationException(e.getMessage(), e);
        }        
    }

    @Override
    public CompositeMeasurement getPhaseDifferenceI2U1(int point) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // Pairs differ only by stub method; the point argument is handled the same way in
            // each.
            return server.getPhaseDifferenceI2U1(point);
        } catch (Exception e) {
        	 if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
             	throw new InternalServerException(e.getCause().getMessage(), e.getCause());
             else
             	throw new CommunicationException(e.getMessage(), e);
        }        
    }

    @Override
    public CompositeMeasurement getPhaseDifferenceI3U1(int point) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // Another fixed pair; a caller needing several pairs makes one round trip per pair.
            return server.getPhaseDifferenceI3U1(point);
        } catch (Exception e) {
        	 if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
             	throw new InternalServerException(e.getCause().getMessage(), e.getCause());
             else
             	throw new CommunicationException(e.getMessage(), e);
        }        
    }

    @Override
    public CompositeMeasurement getPhaseDifferenceI3U12(int point) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // Passes point through and returns the stub's CompositeMeasurement unchanged.
            return server.getPhaseDifferenceI3U12(point);
        } catch (Exception e) {
        	 if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
             	throw new InternalServerException(e.getCause().getMessage(), e.getCause());
             else
             	throw new CommunicationException(e.getMessage(), e);
        }        
    }

    @Override
    public CompositeMeasurement getPhaseDifferenceU23U12(int point) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // A voltage-to-voltage pair, fetched the same way as the current-to-voltage pairs
            // above.
            return server.getPhaseDifferenceU23U12(point);
        } catch (Exception e) {
        	 if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
             	throw new InternalServerException(e.getCause().getMessage(), e.getCause());
             else
             	throw new CommunicationException(e.getMessage(), e);
        }        
    }

    @Override
    public CompositeMeasurement getPhaseDifferenceU2U1(int point) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // Passes point through; a marked server-side failure becomes InternalServerException.
            return server.getPhaseDifferenceU2U1(point);
        } catch (Exception e) {
        	 if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
             	throw new InternalServerException(e.getCause().getMessage(), e.getCause());
             else
             	throw new CommunicationException(e.getMessage(), e);
        }        
    }

    @Override
    public CompositeMeasurement getPhaseDifferenceU3U1(int point) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // Last of the phase-difference calls; its failures go through the same marker rule.
            return server.getPhaseDifferenceU3U1(point);
        } catch (Exception e) {
        	 if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
             	throw new InternalServerException(e.getCause().getMessage(), e.getCause());
             else
             	throw new CommunicationException(e.getMessage(), e);
        }        
    }

    @Override
    public WYEV getPhasePowerFactor(int point) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // WYEV group for the point, distinct from the single value of getPowerFactor.
            return server.getPhasePowerFactor(point);
        } catch (Exception e) {
        	 if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
             	throw new InternalServerException(e.getCause().getMessage(), e.getCause());
             else
             	throw new CommunicationException(e.getMessage(), e);
        }        
    }

    @Override
    public WYEV getPhaseReactivePower(int point) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // WYEV group; the single total is getReactivePower.
            return server.getPhaseReactivePower(point);
        } catch (Exception e) {
        	 if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
             	throw new InternalServerException(e.getCause().getMessage(), e.getCause());
             else
             	throw new CommunicationException(e.getMessage(), e);
        }        
    }

    @Override
    public CompositeMeasurement getPhaseVoltage(int point) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // Single CompositeMeasurement, distinct from the WYEV group of getPhaseVoltages just
            // below.
            return server.getPhaseVoltage(point);
        } catch (Exception e) {
        	 if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
             	throw new InternalServerException(e.getCause().getMessage(), e.getCause());
             else
             	throw new CommunicationException(e.getMessage(), e);
        }        
    }

    @Override
    public WYEV getPhaseVoltages(int point) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // WYEV group for the point, fetched by its own remote call.
            return server.getPhaseVoltages(point);
        } catch (Exception e) {
        	 if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
             	throw new InternalServerException(e.getCause().getMessage(), e.getCause());
             else
             	throw new CommunicationException(e.getMessage(), e);
        }        
    }

    @Override
    public CompositeArray getVoltageHarmonics(int point) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // CompositeArray like getCurrentHarmonics, returned as received from the stub.
            return server.getVoltageHarmonics(point);
        } catch (Exception e) {
        	 if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
             	throw new InternalServerException(e.getCause().getMessage(), e.getCause());
             else
             	throw new CommunicationException(e.getMessage(), e);
        }        
    }

    @Override
    public CompositeMeasurement getVoltageImbalance(int point) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            // Passes point through; failures follow the same marker rule as every other getter.
            return server.getVoltageImbalance(point);
        } catch (Exception e) {
        	 if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
             	throw new InternalServerException(e.getCause().getMessage(), e.getCause());
             else
             	throw new CommunicationException(e.getMessage(), e);
        }        
    }

    @Override
    public CompositeMeasurement getVoltageTHD(int point) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getVoltageTHD(point);
        } catch (Exception e) {
        	 // A null or unmarked message here, as in every getter, gives CommunicationException
        	 // with e as its cause.
        	 if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
             	throw new InternalServerException(e.getCause().getMessage(), e.getCause());
             else
             	throw new CommunicationException(e.getMessage(), e);
        }        
    }
}
