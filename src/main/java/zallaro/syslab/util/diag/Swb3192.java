/*
 * Describes switchboard 319-2 on node syslab-01, with Grid as its base configuration. It lists
 * fourteen tested breakers, a Grid and a Local breaker for each of seven feeders. Of its seven
 * interlocks, only the B2B pair uses &.
 */
package zallaro.syslab.util.diag;

import zallaro.syslab.util.GenericPair;

class Swb3192 extends SwbType {
    public GenericPair<String,String> getSwbSpecs() {return new GenericPair<String,String>("319-2","syslab-01");}
    public String[] getBaseConfigs() {return new String[] {"Grid"};}
    public String[] getTestedBreakers() {return new String[] {"Diesel-Grid","Diesel-Local","Dumpload-Grid","Dumpload-Local","B2B-Grid","B2B-Local","CEE-Grid","CEE-Local","Bonus-Grid","Bonus-Local","Cable1-Grid","Cable1-Local","Cable2-Grid","Cable2-Local"};}
    public String[] getTestedInterlocks() { return new String[] {"Diesel-Grid|Diesel-Local","Dumpload-Grid|Dumpload-Local","B2B-Grid&B2B-Local","CEE-Grid|CEE-Local","Bonus-Grid|Bonus-Local","Cable1-Grid|Cable1-Local","Cable2-Grid|Cable2-Local"}; }
}
