/*
 * Holds a comedi_range and a maxdata value as public fields, with no logic.
 */
package zallaro.syslab.hw.pollserver.util;

import zallaro.syslab.hw.nativelib.comedi.comedi_range;

public class NIDAQChannel {
  public comedi_range crange;
  public long maxdata;
}
