package zallaro.syslab.control.agent.geocan;

public interface GeoCANConstants {
    /**
     * The visualization has to listen on this port and use these same identifiers.
     */
    public final int GEOCAN_UDP_PORT = 12877;

    // package identifiers of the messages sent to the visualization
    public final int NODEMOVED_PKGID = 1504575489;
    public final int NODELEFT_PKGID = 1504575490;
}
