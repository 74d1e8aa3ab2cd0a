/*
 * Gives client-side RMI access to a remote energy store's stored energy, rated capacity and charge
 * or discharge state, following the same pattern as EnergyResourceRMIClient. setTransportDetails
 * fetches a stub typed to EnergyStorageRMIServerAPI, each query forwards to it after checkServer,
 * and stop clears it. Exceptions whose message holds the server's framed
 * InternalServerExceptionMarker become InternalServerException; all others become
 * CommunicationException.
 */
package zallaro.syslab.comm.rolebased.rmi;

import zallaro.syslab.comm.rolebased.api.EnergyStorageAccessAPI;
import zallaro.syslab.comm.rolebased.api.rmi.EnergyStorageRMIServerAPI;
import zallaro.syslab.comm.shared.AbstractServerAPI;
import zallaro.syslab.comm.shared.AbstractTransportDetails;
import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMIClientBase;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;

public class EnergyStorageRMIClient extends RMIClientBase implements EnergyStorageAccessAPI {
	
	/**
	 * Passed to RMIClientBase together with EnergyStorageRMIServer's URI tail.
	 */
	private static final long CHECK_FREQUENCY = 5000;
	
	/**
	 * Null before setTransportDetails and after stop; each query reads it after checkServer.
	 */
	private EnergyStorageRMIServerAPI server = null;

	public EnergyStorageRMIClient() {
		super(EnergyStorageRMIServer.serverURITail, CHECK_FREQUENCY, EnergyStorageRMIClient.class);
	}

	@Override
	public void setTransportDetails(AbstractTransportDetails atd) throws CommunicationException{
		AbstractServerAPI s = setTransportDetails(atd, EnergyStorageRMIServerAPI.class);
		// Assigned only after the base call and the cast both succeed, so a failed attempt leaves
		// the old stub in place.
		this.server = (EnergyStorageRMIServerAPI) s;
	}
	
	@Override
	public void stop() throws CommunicationException {
		stopImpl();
		// Cleared after stopImpl returns; if stopImpl throws, the stub stays.
		server = null;
	}

	@Override
	public CommonDeviceConfig getNodeConfiguration() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getNodeConfiguration();
		} catch (Exception e) {
			// Same classification as in the energy-resource client: the marker must be framed by
			// ": " and ";", which is the form it takes once the server's RemoteException text is
			// nested inside another exception's message.
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public double getRatedCapacity() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getRatedCapacity();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public CompositeMeasurement getStoredEnergy() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getStoredEnergy();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * The four charge and discharge queries are independent: none calls another, and each returns
	 * the server's CompositeBoolean as received.
	 */
	@Override
	public CompositeBoolean isChargePossible() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.isChargePossible();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public CompositeBoolean isCharging() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.isCharging();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public CompositeBoolean isDischargePossible() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.isDischargePossible();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public CompositeBoolean isDischarging() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.isDischarging();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

}
