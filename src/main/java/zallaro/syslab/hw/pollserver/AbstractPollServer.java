package zallaro.syslab.hw.pollserver;

import zallaro.syslab.util.RichStatus;

/**
 * An interface for accessing poll server data.
 *
 */
public abstract class AbstractPollServer {

    /**
     * Lifecycle hooks for the polling loop; the JSON status view only reads state and never calls
     * these.
     */
    public abstract void start();
    public abstract void stop();

    /**
     * Return the status of the poll server.
     *
     * @return Server status.
     */
    public abstract RichStatus getPollServerState();

    /**
     * Return the statuses of devices polled by the poll server.
     *
     * @return Array of statuses for the devices polled by the server.
     */
    public abstract RichStatus[] getDERState();

    /**
     * Return the name of the poll server.
     *
     * @return Server name.
     */
    public abstract String getPollServerName();

    /**
     * Return the name of device.
     *
     * @param deviceNo Device number in defined order.
     * @return Name of device.
     */
    public abstract String getDERName(int deviceNo);
}
