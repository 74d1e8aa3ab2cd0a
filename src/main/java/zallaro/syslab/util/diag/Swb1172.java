/*
 * Describes switchboard 117-2 on node syslab-11, with the two busbar-to-grid breakers as base
 * configurations. It lists twelve tested breakers in busbar pairs and six interlocks over those
 * pairs. Only the Machine and Ext117-5 pairs are joined with &.
 */
package zallaro.syslab.util.diag;

import zallaro.syslab.util.GenericPair;

class Swb1172 extends SwbType {
    public GenericPair<String,String> getSwbSpecs() {return new GenericPair<String,String>("117-2","syslab-11");}
    public String[] getBaseConfigs() {return new String[] {"Busbar1-Grid","Busbar2-Grid"};}
    public String[] getTestedBreakers() {return new String[] {"Battery-BB1","Battery-BB2","Machine-BB1","Machine-BB2","Ext117-5-BB1","Ext117-5-BB2","Cable1-BB1","Cable1-BB2","Cable2-BB1","Cable2-BB2","Busbar1-Grid","Busbar2-Grid"};}
    public String[] getTestedInterlocks() { return new String[] {"Battery-BB1|Battery-BB2","Machine-BB1&Machine-BB2","Ext117-5-BB1&Ext117-5-BB2","Cable1-BB1|Cable1-BB2","Cable2-BB1|Cable2-BB2","Busbar1-Grid|Busbar2-Grid"}; }
}
