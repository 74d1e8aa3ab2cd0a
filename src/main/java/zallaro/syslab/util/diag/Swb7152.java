/*
 * Describes switchboard 715-2 on node syslab-09, with the two busbar-to-grid breakers as base
 * configurations. It lists twelve tested breakers in busbar pairs and six interlocks, each joining
 * one pair with |.
 */
package zallaro.syslab.util.diag;

import zallaro.syslab.util.GenericPair;

class Swb7152 extends SwbType {
    public GenericPair<String,String> getSwbSpecs() {return new GenericPair<String,String>("715-2","syslab-09");}
    public String[] getBaseConfigs() {return new String[] {"Busbar1-Grid","Busbar2-Grid"};}
    public String[] getTestedBreakers() {return new String[] {"Cable1-BB1","Cable1-BB2","Flexhouse-BB1","Flexhouse-BB2","Gaia-BB1","Gaia-BB2","Solar-BB1","Solar-BB2","Cable2-BB1","Cable2-BB2","Busbar1-Grid","Busbar2-Grid"};}
    public String[] getTestedInterlocks() { return new String[] {"Cable1-BB1|Cable1-BB2","Flexhouse-BB1|Flexhouse-BB2","Gaia-BB1|Gaia-BB2","Solar-BB1|Solar-BB2","Cable2-BB1|Cable2-BB2","Busbar1-Grid|Busbar2-Grid"}; }
}
