/*
 * Submits one fixed RegulationIntent to the substation responsible for it and reports the verdict.
 * run publishes this object under its registry name, asks the substation directory which
 * substation serves that name, looks that substation up, stamps the intent with its own name as
 * callback, and sends it for checking. The answer arrives later on an RMI thread through
 * setPermission, which logs acceptance or throws on rejection.
 */
package zallaro.syslab.control.arbitrator.scenarios;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.control.arbitrator.api.DERGridCommunicationAPI;
import zallaro.syslab.control.arbitrator.api.SubstationCommunicationAPI;
import zallaro.syslab.control.arbitrator.api.SubstationDirectoryCommunicationAPI;
import zallaro.syslab.control.arbitrator.common.Utils;
import zallaro.syslab.control.arbitrator.data.RegulationIntent;
import zallaro.syslab.control.arbitrator.data.RegulationPermission;

public class PredefinedSchedule implements DERGridCommunicationAPI, Runnable {

	public class PredefinedScheduleException extends RuntimeException {

		private static final long serialVersionUID = -3479319192035044227L;

		public PredefinedScheduleException(String message) {
			super(message);
		}

		public PredefinedScheduleException(Throwable cause) {
			super(cause);
		}

	}

	private static Logger logger = LogManager.getLogger(PredefinedSchedule.class);

	private String rmiName;
	private String substationDirectoryAddress;
	private RegulationIntent regulationIntent;

	public PredefinedSchedule(String rmiName, String substationDirectoryAddress, RegulationIntent regulationIntent) {
		this.rmiName = rmiName;
		this.substationDirectoryAddress = substationDirectoryAddress;
		this.regulationIntent = regulationIntent;
	}

	private void publishMyself() {
		try {
			// Port 0 exports on an anonymous port; publishing comes before the intent is sent so
			// that the callback name already resolves when the substation replies.
			Remote stub = UnicastRemoteObject.exportObject(this, 0);
			Utils.publishObjectWithRetry(rmiName, stub);
		} catch (RemoteException e) {
			throw new PredefinedScheduleException(e);
		}
	}

	@Override
	public void run() {
		// publish my API
		publishMyself();
		// find the substation agent so we can talk to it
		SubstationCommunicationAPI substationAgent = null;
		try {
			SubstationDirectoryCommunicationAPI substationDirectoryAgent = (SubstationDirectoryCommunicationAPI) Utils.lookupObjectWithRetry(substationDirectoryAddress);
			// Passes this object's own registry name, so the directory answers with the substation
			// that serves this schedule.
			String substationAddress = substationDirectoryAgent.lookupSubstation(rmiName);
			substationAgent = (SubstationCommunicationAPI) Utils.lookupObjectWithRetry(substationAddress);
		} catch (RemoteException e) {
			throw new PredefinedScheduleException(e);
		}

		// send our predefined regulation intent to substation agent
		try {
			// Must come before the check call, because the substation learns where to send
			// setPermission from this field; it modifies the intent object handed in by the
			// caller.
			regulationIntent.setCallbackAddress(rmiName);
			substationAgent.checkRegulationIntent(regulationIntent);
		} catch (RemoteException e) {
			throw new PredefinedScheduleException(e);
		}
	}

	@Override
	public void setPermission(RegulationPermission regulationPermission) throws RemoteException {
		// A refusal throws an unchecked exception inside the remote method, so it goes back to the
		// substation that called setPermission rather than stopping run.
		if(regulationPermission.isPermissionGranted())
			logger.info("Predefined schedule has been accepted by the substation.");
		else
			throw new PredefinedScheduleException("Schedule was not accepted by substation");
	}

}
