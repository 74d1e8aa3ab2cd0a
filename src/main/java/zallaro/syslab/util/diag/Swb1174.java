/*
 * Describes switchboard 117-4 on node syslab-11, with one empty-string base configuration, two
 * tested breakers and no interlocks.
 */
package zallaro.syslab.util.diag;

import zallaro.syslab.util.GenericPair;

class Swb1174 extends SwbType {
    public GenericPair<String,String> getSwbSpecs() {return new GenericPair<String,String>("117-4","syslab-11");}
    public String[] getBaseConfigs() {return new String[] {""};}
    public String[] getTestedBreakers() {return new String[] {"Transformer","EDISON3"};}
    public String[] getTestedInterlocks() { return new String[] {}; }
}
