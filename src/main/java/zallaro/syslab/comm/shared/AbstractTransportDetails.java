package zallaro.syslab.comm.shared;

/**
 * Base type of the details a client needs to reach a server; each transport (RMI, XML-RPC)
 * has its own subclass.
 */
public abstract class AbstractTransportDetails {

}
