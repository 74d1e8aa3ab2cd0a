package zallaro.syslab.util.diag;

import zallaro.syslab.util.GenericPair;

/** Defines a switchboard by its type and identification.
 *
 */
abstract class SwbType {
    //the swb type and node id, for example: 117-2 -> syslab-11
    public abstract GenericPair<String, String> getSwbSpecs();
    //the base configurations of the swb
    public abstract String[] getBaseConfigs();
    //the breakers tested in this swb
    public abstract String[] getTestedBreakers();
    //the interlocks tested in this swb
    public abstract String[] getTestedInterlocks();
}
