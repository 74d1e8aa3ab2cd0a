/*
 * Exposes a device that implements ConstantResourceRole to remote callers over RMI. The
 * constructor passes the device to RMIServerBase, narrows it to the role through checkForward, and
 * then registers the server using the port, interface name, fixed URI tail and server name. After
 * that, each remote method passes straight through to the role method of the same name: getters
 * return a CompositeMeasurement or a boolean, and setters take one double. Any Exception from the
 * device is replaced by a RemoteException whose message is the fixed marker text that the client
 * classes in this package search for. The original exception is kept as the cause. The only state
 * is the forward reference, which is assigned once in the constructor.
 */
package zallaro.syslab.comm.rolebased.rmi;

import java.rmi.RemoteException;

import zallaro.syslab.comm.rolebased.api.rmi.ConstantResourceRMIServerAPI;
import zallaro.syslab.comm.shared.RMIServerBase;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.ConstantResourceRole;
import zallaro.syslab.model.CompositeMeasurement;

/**
 * Stacks an RMI Server layer on top of a General Device and registers it.
 */
public class ConstantResourceRMIServer extends RMIServerBase implements ConstantResourceRMIServerAPI {

	/**
	 * The forward component the RMIServer layer will expose with RMI
	 */
	private ConstantResourceRole forward;

	/**
	 * The part of the server's URI that identifies the RMI layer
	 */
	public static final String serverURITail = "ConstantResourceRMIServer";

	/**
	 * Creates a new RMI Server layer on top of fwd and registers it.
	 * 
	 * @param fwd
	 *            The VirtualDevice fwd has to implement
	 *            ConstantResourceRole
	 * @param cifname
	 *            corresponds to the name of the VirtualCommInterface
	 * @param serverName
	 *            corresponds to the name of this server
	 * @param bindPort
	 *            port on server side that gets exposed to clients
	 * @throws RemoteException
	 *             In case of a problem with the registration
	 */
	public ConstantResourceRMIServer(VirtualDevice fwd, String cifname, String serverName, int bindPort) throws RemoteException {
		// The base class receives the device before the role check runs, so the base constructor
		// sees fwd even when the check later rejects it.
		super(fwd);
		// checkForward returns fwd as the role it is given; fwd must implement
		// ConstantResourceRole, otherwise construction does not reach the registration step.
		this.forward = checkForward(fwd, ConstantResourceRole.class);
		// Registration is the last step, so the object is not offered to remote callers until
		// forward has been assigned. If this line is moved above the checkForward line, a remote
		// call could reach a forwarded method while forward is still null.
		register(bindPort, cifname, serverURITail, serverName);
	}

	/**
	 * Shutdown is left entirely to the base class; forward is not cleared, so a remote call that
	 * is already running can still reach the device.
	 */
	public void stop() {
		this.stopServerImpl();

	}

	@Override
	public String getCommSubType() {
		// Matches serverURITail with the trailing "RMIServer" removed. If either value is renamed,
		// keep the two consistent for anything that pairs them.
		return "ConstantResource";
	}

	/**
	 * Unlike the role methods below, this method reaches the device's configuration through the
	 * same role reference, and any failure is wrapped the same way.
	 */
	@Override
	public CommonDeviceConfig getNodeConfiguration() throws RemoteException {
		try {
			return this.forward.getNodeConfiguration();
		} catch (Exception e) {
			// For example, if the device throws IllegalStateException("x"), the caller gets a
			// RemoteException whose getMessage reads "InternalServerExceptionMarker; nested
			// exception is:" followed by "java.lang.IllegalStateException: x". Only the marker is
			// passed as text; the detail travels in the cause.
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	/* ---------------------------------------------------------- */
	/* -------------------- Forwarded Methods ------------------- */
	/*
	 * Failures of the forward component are wrapped in a RemoteException
	 * carrying the internal server exception marker.
	 */
	/* ---------------------------------------------------------- */

	/* ----------------- Role Interface Methods ----------------- */

	@Override
	public CompositeMeasurement getCosPhiDeadband() throws RemoteException {
		// Every getter and setter below follows the same pattern: call forward once and return its
		// result unchanged, so a null measurement from the device reaches the caller as null. The
		// catch covers checked and runtime exceptions but not Errors, which propagate unwrapped.
		try {
			return this.forward.getCosPhiDeadband();
		} catch (Exception e) {
			// Changing this literal in any one method breaks the client's ability to recognise the
			// failure as internal, and the failure is then reported as a communication problem
			// instead.
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getCosPhiSetpoint() throws RemoteException {
		try {
			return this.forward.getCosPhiSetpoint();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	/**
	 * The Integral, Proportional, Deadband and Setpoint getters do no caching or conversion. Each
	 * remote call causes exactly one call on the device, so two quick reads may return different
	 * measurements.
	 */
	@Override
	public CompositeMeasurement getIntegralCosPhi() throws RemoteException {
		try {
			return this.forward.getIntegralCosPhi();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getIntegralP() throws RemoteException {
		try {
			return this.forward.getIntegralP();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getIntegralQ() throws RemoteException {
		try {
			return this.forward.getIntegralQ();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getIntegralU() throws RemoteException {
		try {
			return this.forward.getIntegralU();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getIntegralf() throws RemoteException {
		try {
			return this.forward.getIntegralf();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getPDeadband() throws RemoteException {
		try {
			return this.forward.getPDeadband();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getPSetpoint() throws RemoteException {
		try {
			return this.forward.getPSetpoint();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getProportionalCosPhi() throws RemoteException {
		try {
			return this.forward.getProportionalCosPhi();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getProportionalP() throws RemoteException {
		try {
			return this.forward.getProportionalP();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getProportionalQ() throws RemoteException {
		try {
			return this.forward.getProportionalQ();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getProportionalU() throws RemoteException {
		try {
			return this.forward.getProportionalU();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getProportionalf() throws RemoteException {
		try {
			return this.forward.getProportionalf();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getQDeadband() throws RemoteException {
		try {
			return this.forward.getQDeadband();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getQSetpoint() throws RemoteException {
		try {
			return this.forward.getQSetpoint();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getUDeadband() throws RemoteException {
		try {
			return this.forward.getUDeadband();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getUSetpoint() throws RemoteException {
		try {
			return this.forward.getUSetpoint();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getfDeadband() throws RemoteException {
		try {
			return this.forward.getfDeadband();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getfSetpoint() throws RemoteException {
		try {
			return this.forward.getfSetpoint();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	/**
	 * A false result and a device failure stay distinct: false is returned normally, while a
	 * failure arrives as a RemoteException carrying the marker.
	 */
	@Override
	public boolean isCosPhiSetpointEnabled() throws RemoteException {
		try {
			return this.forward.isCosPhiSetpointEnabled();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public boolean isPSetpointEnabled() throws RemoteException {
		try {
			return this.forward.isPSetpointEnabled();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public boolean isQSetpointEnabled() throws RemoteException {
		try {
			return this.forward.isQSetpointEnabled();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public boolean isUSetpointEnabled() throws RemoteException {
		try {
			return this.forward.isUSetpointEnabled();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public boolean isfSetpointEnabled() throws RemoteException {
		try {
			return this.forward.isfSetpointEnabled();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	/**
	 * Setters apply no range or NaN check here, so a value such as Double.NaN or a cos phi above 1
	 * reaches the device unchanged, and any rejection has to come from the device itself as an
	 * exception.
	 */
	@Override
	public void setCosPhi(double d) throws RemoteException {
		try {
			this.forward.setCosPhi(d);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public void setCosPhiDeadband(double d) throws RemoteException {
		try {
			this.forward.setCosPhiDeadband(d);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public void setIntegralCosPhi(double d) throws RemoteException {
		try {
			this.forward.setIntegralCosPhi(d);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public void setIntegralP(double d) throws RemoteException {
		try {
			this.forward.setIntegralP(d);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public void setIntegralQ(double d) throws RemoteException {
		try {
			this.forward.setIntegralQ(d);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public void setIntegralU(double d) throws RemoteException {
		try {
			this.forward.setIntegralU(d);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public void setIntegralf(double d) throws RemoteException {
		try {
			this.forward.setIntegralf(d);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	/**
	 * The value is handed to the device only once. If the device throws after partly applying it,
	 * the caller still receives only the wrapped exception.
	 */
	@Override
	public void setP(double d) throws RemoteException {
		try {
			this.forward.setP(d);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public void setPDeadband(double d) throws RemoteException {
		try {
			this.forward.setPDeadband(d);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public void setProportionalCosPhi(double d) throws RemoteException {
		try {
			this.forward.setProportionalCosPhi(d);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public void setProportionalP(double d) throws RemoteException {
		try {
			this.forward.setProportionalP(d);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public void setProportionalQ(double d) throws RemoteException {
		try {
			this.forward.setProportionalQ(d);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public void setProportionalU(double d) throws RemoteException {
		try {
			this.forward.setProportionalU(d);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public void setProportionalf(double d) throws RemoteException {
		try {
			this.forward.setProportionalf(d);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public void setQ(double d) throws RemoteException {
		try {
			this.forward.setQ(d);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public void setQDeadband(double d) throws RemoteException {
		try {
			this.forward.setQDeadband(d);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	/**
	 * Same pass-through as the other setters; since the parameter is a primitive double, null
	 * cannot reach this method.
	 */
	@Override
	public void setU(double d) throws RemoteException {
		try {
			this.forward.setU(d);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public void setUDeadband(double d) throws RemoteException {
		try {
			this.forward.setUDeadband(d);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public void setf(double d) throws RemoteException {
		try {
			this.forward.setf(d);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	/**
	 * Last forwarded method. A new role method added to the API needs its own try and catch with
	 * the identical marker text, or its failures will reach clients in a different form.
	 */
	@Override
	public void setfDeadband(double d) throws RemoteException {
		try {
			this.forward.setfDeadband(d);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

}
