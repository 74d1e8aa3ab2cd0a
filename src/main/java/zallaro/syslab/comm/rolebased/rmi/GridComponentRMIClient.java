/*
 * Gives callers the GridComponentAccessAPI over Java RMI by passing each call to a remote stub of
 * GridComponentRMIServerAPI held in the server field. setTransportDetails must run first to obtain
 * that stub. After that, every access method calls checkServer from RMIClientBase and then makes
 * the remote call. Any exception from the remote call is sorted by its message: text carrying the
 * marker that GridComponentRMIServer puts in its RemoteException becomes an
 * InternalServerException, and anything else becomes a CommunicationException. stop releases the
 * base-class resources and drops the stub, so access calls fail until transport details are set
 * again.
 */
package zallaro.syslab.comm.rolebased.rmi;

import zallaro.syslab.comm.rolebased.api.GridComponentAccessAPI;
import zallaro.syslab.comm.rolebased.api.rmi.GridComponentRMIServerAPI;
import zallaro.syslab.comm.shared.AbstractServerAPI;
import zallaro.syslab.comm.shared.AbstractTransportDetails;
import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMIClientBase;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.iec61850.ALRM;
import zallaro.syslab.model.iec61850.EVNT;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;
import zallaro.syslab.model.iec61850.TSTP;

public class GridComponentRMIClient extends RMIClientBase implements GridComponentAccessAPI {

    /**
     * Interval handed to RMIClientBase together with the server name; how it is used, and its
     * unit, is decided by the base class.
     */
    private final static long CHECK_FREQUENCY = 5000;
    /**
     * Remote stub set by setTransportDetails and cleared by stop. While it is null, a call that
     * gets past checkServer throws a NullPointerException inside the try. The catch turns that
     * into a CommunicationException, because its message, null or not, never contains the marker.
     */
    private GridComponentRMIServerAPI server = null;

    /**
     * Passes the base a lookup name that is the same text as GridComponentRMIServer.serverURITail,
     * along with the check interval and this class.
     */
    public GridComponentRMIClient() {
        super("GridComponentRMIServer", CHECK_FREQUENCY, GridComponentRMIClient.class);
    }

    /**
     * Lets the base resolve the transport details into a GridComponentRMIServerAPI stub and keeps
     * it. If the base throws CommunicationException, the assignment never happens and the previous
     * stub, or null, stays in place.
     */
    @Override
    public void setTransportDetails(AbstractTransportDetails atd) throws CommunicationException {
        AbstractServerAPI s = setTransportDetails(atd, GridComponentRMIServerAPI.class);
        server = (GridComponentRMIServerAPI) s;
    }

    /**
     * stopImpl runs before the stub is cleared; if stopImpl throws, the method exits early and
     * server keeps its old value.
     */
    @Override
    public void stop() throws CommunicationException {
        stopImpl();
        server = null;
    }

    /**
     * Shows the error mapping that every method below repeats. checkServer runs outside the try,
     * so its own exceptions reach the caller untranslated, while anything thrown by the remote
     * call is classified by its message.
     */
    @Override
    public CommonDeviceConfig getNodeConfiguration() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getNodeConfiguration();
        } catch (Exception e) {
            // RMI hands a RemoteException thrown on the server to the client wrapped in a
            // ServerException, whose message embeds the inner exception's text. It reads roughly
            // "RemoteException occurred in server thread; nested exception is:
            // java.rmi.RemoteException: InternalServerExceptionMarker; nested exception is: ...".
            // Matching ": InternalServerExceptionMarker;" therefore picks out failures raised by
            // the device, while a null message, a lost connection or any other error falls through
            // to CommunicationException.
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    @Override
    public String[] getTagList() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getTagList();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * The alarm object goes to the server as given and the int result comes back untouched; this
     * client attaches no meaning to its value.
     */
    @Override
    public int acknowledgeAlarm(ALRM a) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.acknowledgeAlarm(a);
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    @Override
    public int acknowledgeAllAlarms() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.acknowledgeAllAlarms();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * The since timestamp is forwarded unchanged, null included; this method does no filtering of
     * its own on the returned array.
     */
    @Override
    public ALRM[] getAlarms(TSTP since) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getAlarms(since);
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    @Override
    public HLTH getComponentHealth() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getComponentHealth();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    @Override
    public LNPL getComponentLogicalNameplate() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getComponentLogicalNameplate();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    @Override
    public String getComponentName() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getComponentName();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    @Override
    public PNPL getComponentPhysicalNameplate() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getComponentPhysicalNameplate();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    @Override
    public EVNT[] getEvents(TSTP since) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getEvents(since);
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    @Override
    public GPSL getGPSLocation() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getGPSLocation();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    @Override
    public int getNumberOfAlarms() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getNumberOfAlarms();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    @Override
    public int getNumberOfEvents() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getNumberOfEvents();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    @Override
    public int getNumberOfUnacknowledgedAlarms() throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getNumberOfUnacknowledgedAlarms();
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Same pattern as getAlarms: the array is passed back exactly as the server sent it.
     */
    @Override
    public ALRM[] getUnacknowledgedAlarms(TSTP since) throws InternalServerException, CommunicationException {
        checkServer();
        try {
            return server.getUnacknowledgedAlarms(since);
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
                throw new InternalServerException(e.getMessage(), e);
            } else {
                throw new CommunicationException(e.getMessage(), e);
            }
        }
    }
}
