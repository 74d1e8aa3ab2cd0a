/*
 * Lists SYSLAB compute nodes by short host name. These are the names connectToDeviceProxy hands to
 * the device proxy client.
 */
package zallaro.syslab.labs.syslab;

/** Basic representation of a compute node in the SYSLAB laboratory,
 * i.e. a network interface.
 */
public enum SyslabNode {
    Syslab01("node-01"),
    Syslab02("node-02"),
    Syslab03("node-03"),
    Syslab04("node-04"),
    Syslab05("node-05"),
    Syslab06("node-06"),
    Syslab07("node-07"),
    Syslab08("node-08"),
    Syslab09("node-09"),
    Syslab10("node-10"),
    Syslab11("node-11"),
    Syslab12("node-12"),
    Syslab20("node-20"),
    Syslab21("node-21"),
    Syslab22("node-22"),
    Syslab23("node-23"),
    Syslab24("node-24"),
    Syslab25("node-25"),
    Syslab26("node-26"),
    Syslabv06("node-v06");

    private final String hostName;

    private SyslabNode(String hostName) {
        this.hostName = hostName;
    }

    /**
     * Returns the bare name given to the constant, with no domain suffix, for example "node-08".
     */
    public String getHostName() {
        return hostName;
    }
}
