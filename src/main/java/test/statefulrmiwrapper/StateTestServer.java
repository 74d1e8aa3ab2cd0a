package test.statefulrmiwrapper;

import java.rmi.RemoteException;

import zallaro.syslab.comm.shared.RMIServerBase;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;

/**
 * The server side class for the communication test.
 */
public class StateTestServer extends RMIServerBase implements StateTestServerAPI {
	private StateTestVirtualDevice forward;

	/**
	 * The constructor.
	 * 
	 * @param fwd The device on server side. 
	 * 
	 * @throws RemoteException Throws an exception in case the RMI stuff fails.
	 */	
	public StateTestServer(VirtualDevice fwd) throws RemoteException {
		super(fwd);
		// Keeps the device typed so getTestValue can be forwarded to it.
		forward = checkForward(fwd, StateTestVirtualDevice.class);
		
		// Port and names must match those the client and StateTestCycle use ("a", "b", "c"), or
		// the client cannot find the server.
		register(1099, "a", "b", "c");
	}	
	
	@Override
	public String getCommSubType() {
		return "default";
	}

	public void stop() {
		stopServerImpl();
	}
	
	@Override
	public int getTestValue() throws RemoteException {
		// Each remote call is answered by the local device.
		return forward.getTestValue();
	}
	
	public static void main(String args[]) {
		VirtualDevice vd = new StateTestVirtualDevice();
		try {
			new StateTestServer(vd);
		} catch (RemoteException ex) {
			ex.printStackTrace();
		}
	}	
}
