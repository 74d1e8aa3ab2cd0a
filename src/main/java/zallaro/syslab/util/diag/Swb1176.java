/*
 * Describes switchboard 117-6 on node syslab-26, with an empty-string base configuration. It lists
 * sixteen tested breakers, a SYSLAB and a Grid breaker for each NEVIC index from 1 to 8. Each of
 * its eight interlocks joins one such pair with |.
 */
package zallaro.syslab.util.diag;

import zallaro.syslab.util.GenericPair;

class Swb1176 extends SwbType {
    public GenericPair<String,String> getSwbSpecs() {return new GenericPair<String,String>("117-6","syslab-26");}
    public String[] getBaseConfigs() {return new String[] {""};}
    public String[] getTestedBreakers() {return new String[] {"SYSLAB-NEVIC1","Grid-NEVIC1","SYSLAB-NEVIC2","Grid-NEVIC2","SYSLAB-NEVIC3","Grid-NEVIC3","SYSLAB-NEVIC4","Grid-NEVIC4","SYSLAB-NEVIC5","Grid-NEVIC5","SYSLAB-NEVIC6","Grid-NEVIC6","SYSLAB-NEVIC7","Grid-NEVIC7","SYSLAB-NEVIC8","Grid-NEVIC8"};}
    public String[] getTestedInterlocks() { return new String[] {"SYSLAB-NEVIC1|Grid-NEVIC1","SYSLAB-NEVIC2|Grid-NEVIC2","SYSLAB-NEVIC3|Grid-NEVIC3","SYSLAB-NEVIC4|Grid-NEVIC4","SYSLAB-NEVIC5|Grid-NEVIC5","SYSLAB-NEVIC6|Grid-NEVIC6","SYSLAB-NEVIC7|Grid-NEVIC7","SYSLAB-NEVIC8|Grid-NEVIC8"}; }
}
