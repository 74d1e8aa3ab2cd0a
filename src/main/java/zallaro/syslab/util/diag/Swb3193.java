/*
 * Describes switchboard 319-3 on node syslab-01, with an empty-string base configuration and
 * twelve tested breakers. Each of its six interlocks joins, with |, two breakers that share a
 * prefix.
 */
package zallaro.syslab.util.diag;

import zallaro.syslab.util.GenericPair;

class Swb3193 extends SwbType {
    public GenericPair<String,String> getSwbSpecs() {return new GenericPair<String,String>("319-3","syslab-01");}
    public String[] getBaseConfigs() {return new String[] {""};}
    public String[] getTestedBreakers() {return new String[] {"B2-A","B2-B","B1-B","B1-C","A2-B","A2-C","A1-A","A1-C","C2-A","C2-B","C1-A","C1-C"};}
    public String[] getTestedInterlocks() { return new String[] {"B2-A|B2-B","B1-B|B1-C","A2-B|A2-C","A1-A|A1-C","C2-A|C2-B","C1-A|C1-C"}; }
}
