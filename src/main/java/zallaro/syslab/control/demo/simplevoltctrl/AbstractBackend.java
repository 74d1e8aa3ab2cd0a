/*
 * Common contract for a group of units: names, type label and power offset.
 */
package zallaro.syslab.control.demo.simplevoltctrl;

public interface AbstractBackend {
  String[] getUnitNames();
  String getUnitType();
  void setOffset(double diffPower);
}
