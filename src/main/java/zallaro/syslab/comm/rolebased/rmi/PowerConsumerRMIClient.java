/*
 * Gives callers the PowerConsumerAccessAPI over RMI. setTransportDetails gets a
 * PowerConsumerRMIServerAPI reference from the base class and stores it. Each query then runs
 * checkServer and forwards the same call to that reference, and stop releases the base connection
 * and clears it, so setTransportDetails must run before any query. Every query maps failures the
 * same way: a message carrying the server's InternalServerExceptionMarker becomes
 * InternalServerException, anything else becomes CommunicationException, and the original is kept
 * as cause.
 */
package zallaro.syslab.comm.rolebased.rmi;

import zallaro.syslab.comm.rolebased.api.PowerConsumerAccessAPI;
import zallaro.syslab.comm.rolebased.api.rmi.PowerConsumerRMIServerAPI;
import zallaro.syslab.comm.shared.AbstractServerAPI;
import zallaro.syslab.comm.shared.AbstractTransportDetails;
import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMIClientBase;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;

/**
 * Concrete implementation of RMIClient of the PowerConsumer role.
 */
public class PowerConsumerRMIClient extends RMIClientBase implements
		PowerConsumerAccessAPI {

	/**
	 * Passed to the base constructor together with the server name; its unit and use are defined
	 * by RMIClientBase.
	 */
	private static final long CHECK_FREQUENCY = 5000l;
	/**
	 * Remote reference set by setTransportDetails and cleared by stop; it is null before the first
	 * setTransportDetails and after stop.
	 */
	private PowerConsumerRMIServerAPI server = null;
	
	public PowerConsumerRMIClient() {
		// This name string equals PowerConsumerRMIServer.serverURITail; keep the two in step when
		// renaming either.
		super("PowerConsumerRMIServer", CHECK_FREQUENCY, PowerConsumerRMIClient.class);
	}

	@Override
	public void setTransportDetails(AbstractTransportDetails atd)
			throws CommunicationException {
		AbstractServerAPI s = super.setTransportDetails(atd,
				PowerConsumerRMIServerAPI.class);
		this.server = (PowerConsumerRMIServerAPI) s;

	}

	@Override
	public void stop() throws CommunicationException {
		super.stopImpl();
		// Clearing after stopImpl leaves server null until setTransportDetails runs again; if
		// checkServer lets a later query through, the resulting NullPointerException has a null
		// message and so ends up as a CommunicationException.
		this.server = null;
	}

	@Override
	public CommonDeviceConfig getNodeConfiguration()
			throws InternalServerException, CommunicationException {
		this.checkServer();
		try {
			return server.getNodeConfiguration();
		} catch (Exception e) {
			// The server wraps every failure in a RemoteException whose message is the marker, and
			// once that exception is nested in another its text reads "java.rmi.RemoteException:
			// InternalServerExceptionMarker; nested exception is: ...", which is what the colon
			// and semicolon match. Example: a role failure on the server yields
			// InternalServerException here, while a refused connection, whose message lacks the
			// marker, yields CommunicationException. The null test sends exceptions without a
			// message down the CommunicationException path.
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public HLTH getConsumerHealth() throws InternalServerException,
			CommunicationException {
		this.checkServer();
		try {
			return server.getConsumerHealth();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public LNPL getConsumerLogicalNameplateInformation()
			throws InternalServerException, CommunicationException {
		this.checkServer();
		try {
			return server.getConsumerLogicalNameplateInformation();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public String getConsumerName() throws InternalServerException,
			CommunicationException {
		this.checkServer();
		try {
			return server.getConsumerName();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public PNPL getConsumerPhysicalNameplateInformation()
			throws InternalServerException, CommunicationException {
		this.checkServer();
		try {
			return server.getConsumerPhysicalNameplateInformation();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public boolean isCapacitiveLoad() throws InternalServerException,
			CommunicationException {
		this.checkServer();
		try {
			// The boolean result is primitive, so there is no default value on failure; the catch
			// always ends in one of the two exceptions.
			return server.isCapacitiveLoad();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public boolean isInductiveLoad() throws InternalServerException,
			CommunicationException {

		this.checkServer();
		try {
			return server.isInductiveLoad();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public boolean isResistiveLoad() throws InternalServerException,
			CommunicationException {

		this.checkServer();
		try {
			return server.isResistiveLoad();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public boolean isSteppedLoad() throws InternalServerException,
			CommunicationException {

		this.checkServer();
		try {
			return server.isSteppedLoad();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}
	
}
