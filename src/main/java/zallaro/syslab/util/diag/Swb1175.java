/*
 * Describes switchboard 117-5 on node syslab-11, with CableD1 on each busbar as the base
 * configurations. It lists twelve tested breakers in busbar pairs and six interlocks over those
 * pairs. Only the Ext117-2 pair is joined with &; the rest use |.
 */
package zallaro.syslab.util.diag;

import zallaro.syslab.util.GenericPair;

class Swb1175 extends SwbType {
    public GenericPair<String,String> getSwbSpecs() {return new GenericPair<String,String>("117-5","syslab-11");}
    public String[] getBaseConfigs() {return new String[] {"CableD1-BB1","CableD1-BB2"};}
    public String[] getTestedBreakers() {return new String[] {"Ext117-2-BB1","Ext117-2-BB2","CEE-BB1","CEE-BB2","EDISON1-BB1","EDISON1-BB2","EDISON2-BB1","EDISON2-BB2","ChgPost-BB1","ChgPost-BB2","CableD1-BB1","CableD1-BB2"};}
    public String[] getTestedInterlocks() { return new String[] {"Ext117-2-BB1&Ext117-2-BB2","CEE-BB1|CEE-BB2","EDISON1-BB1|EDISON1-BB2","EDISON2-BB1|EDISON2-BB2","ChgPost-BB1|ChgPost-BB2","CableD1-BB1|CableD1-BB2"}; }
}
