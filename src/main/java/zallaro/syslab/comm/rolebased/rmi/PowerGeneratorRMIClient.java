/*
 * Gives callers the PowerGeneratorAccessAPI over RMI. setTransportDetails obtains a
 * PowerGeneratorRMIServerAPI reference from RMIClientBase and keeps it in server. Each query calls
 * checkServer and then makes the matching call on that reference, while stop shuts the base down
 * and drops the reference, so queries need a prior setTransportDetails. All queries share one
 * failure mapping: a message containing the server's InternalServerExceptionMarker gives
 * InternalServerException, any other failure gives CommunicationException, each keeping the
 * original exception as cause.
 */
package zallaro.syslab.comm.rolebased.rmi;

import zallaro.syslab.comm.rolebased.api.PowerGeneratorAccessAPI;
import zallaro.syslab.comm.rolebased.api.rmi.PowerGeneratorRMIServerAPI;
import zallaro.syslab.comm.shared.AbstractServerAPI;
import zallaro.syslab.comm.shared.AbstractTransportDetails;
import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMIClientBase;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;

/**
 * Concrete implementation of RMIClient of the PowerGenerator role.
 */
public class PowerGeneratorRMIClient extends RMIClientBase implements PowerGeneratorAccessAPI{

	/**
	 * Handed to the base constructor with the server name; RMIClientBase decides its unit and use.
	 */
	private static final long CHECK_FREQUENCY = 5000l;
	/**
	 * Remote reference stored by setTransportDetails and reset by stop; null both before the first
	 * setTransportDetails and after stop.
	 */
	private PowerGeneratorRMIServerAPI server = null;
	
	public PowerGeneratorRMIClient() {
		// This string equals PowerGeneratorRMIServer.serverURITail; renaming one means renaming
		// the other.
		super("PowerGeneratorRMIServer", CHECK_FREQUENCY,
				PowerGeneratorRMIClient.class);
	}

	@Override
	public void setTransportDetails(AbstractTransportDetails atd)
			throws CommunicationException {
		AbstractServerAPI s = super.setTransportDetails(atd,
				PowerGeneratorRMIServerAPI.class);
		// Storing the cast result is what lets every query below call the generator role's methods
		// directly on server.
		this.server = (PowerGeneratorRMIServerAPI) s;
	}

	@Override
	public void stop() throws CommunicationException {
		super.stopImpl();
		// Resetting after stopImpl means server stays null until the next setTransportDetails;
		// should checkServer allow a query through, the NullPointerException carries no message
		// and is reported as a CommunicationException.
		this.server = null;
	}

	@Override
	public CommonDeviceConfig getNodeConfiguration()
			throws InternalServerException, CommunicationException {
		this.checkServer();
		try {
			return server.getNodeConfiguration();
		} catch (Exception e) {
			// Each server method turns its failures into a RemoteException with the marker as
			// message, and when that exception is nested in another, its text appears as
			// "java.rmi.RemoteException: InternalServerExceptionMarker; nested exception is: ...",
			// hence the colon and semicolon around the marker. Example: a failing role call on the
			// server gives InternalServerException here, whereas a lost connection, whose message
			// lacks the marker, gives CommunicationException. A null message always leads to
			// CommunicationException.
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public HLTH getGeneratorHealth() throws InternalServerException,
			CommunicationException {
		this.checkServer();
		try {
			return server.getGeneratorHealth();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public LNPL getGeneratorLogicalNameplateInformation()
			throws InternalServerException, CommunicationException {
		this.checkServer();
		try {
			return server.getGeneratorLogicalNameplateInformation();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public String getGeneratorName() throws InternalServerException,
			CommunicationException {
		this.checkServer();
		try {
			return server.getGeneratorName();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public PNPL getGeneratorPhysicalNameplateInformation()
			throws InternalServerException, CommunicationException {
		this.checkServer();
		try {
			return server.getGeneratorPhysicalNameplateInformation();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public CompositeMeasurement getGeneratorRPM()
			throws InternalServerException, CommunicationException {
		this.checkServer();
		try {
			return server.getGeneratorRPM();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			throw new CommunicationException(e.getMessage(), e);
		}

	}

	@Override
	public double getMaxDownRampRate() throws InternalServerException,
			CommunicationException {
		this.checkServer();
		try {
			// A double result is primitive, so there is no null to signal failure; the catch
			// always rethrows instead of returning a value.
			return server.getMaxDownRampRate();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public double getMaxUpRampRate() throws InternalServerException,
			CommunicationException {
		this.checkServer();
		try {
			return server.getMaxUpRampRate();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public double getMinimumLoad() throws InternalServerException,
			CommunicationException {
		this.checkServer();
		try {
			return server.getMinimumLoad();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public boolean isBlackstartCapable() throws InternalServerException,
			CommunicationException {
		this.checkServer();
		try {
			return server.isBlackstartCapable();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public CompositeBoolean isReadyToBlackstart()
			throws InternalServerException, CommunicationException {
		this.checkServer();
		try {
			// Unlike the plain boolean queries, this returns a CompositeBoolean object, and
			// whatever object the server sends, null included, reaches the caller unchanged.
			return server.isReadyToBlackstart();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public boolean isRotatingMachinery() throws InternalServerException,
			CommunicationException {
		this.checkServer();
		try {
			return server.isRotatingMachinery();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}
	
}
