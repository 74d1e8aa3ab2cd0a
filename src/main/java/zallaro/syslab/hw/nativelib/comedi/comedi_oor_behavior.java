/*
 * Maps out-of-range behaviour numbers to two fixed constants: COMEDI_OOR_NUMBER takes its number
 * from comediJNI, and COMEDI_OOR_NAN takes the next one. swigToEnum turns a native number back
 * into one of these constants.
 */
package zallaro.syslab.hw.nativelib.comedi;

public final class comedi_oor_behavior
{
  public final static comedi_oor_behavior COMEDI_OOR_NUMBER = new comedi_oor_behavior("COMEDI_OOR_NUMBER", comediJNI.COMEDI_OOR_NUMBER_get());
  public final static comedi_oor_behavior COMEDI_OOR_NAN = new comedi_oor_behavior("COMEDI_OOR_NAN");

  public final int swigValue() {
    return value;
  }

  public String toString() {
    return name;
  }

  public static comedi_oor_behavior swigToEnum(int intValue) {
    // Fast path when the number equals an array index, e.g. NUMBER 0 and NAN 1 make swigToEnum(1)
    // return values[1]; if NUMBER were 5, then 6 fails the length check, the loop finds NAN, and
    // an unknown number throws.
    if ((intValue < values.length) && (intValue >= 0)&& (values[intValue].value == intValue))
      return values[intValue];
    for (int i = 0; i < values.length; i++)
      if (values[i].value == intValue)
        return values[i];
    throw new IllegalArgumentException("No enum " + comedi_oor_behavior.class + " with value " + intValue);
  }

  private comedi_oor_behavior(String name) {
    this.name = name;
    // Runs after the numbered constructor has set nextValue, so NAN gets NUMBER's value plus one.
    value = nextValue++;
  }

  private comedi_oor_behavior(String name, int value) {
    this.name = name;
    this.value = value;
    nextValue = value+1;
  }

  private comedi_oor_behavior(String name, comedi_oor_behavior other) {
    this.name = name;
    this.value = other.value;
    nextValue = this.value+1;
  }

  /**
   * Declared after the constants, so it holds both built objects rather than nulls.
   */
  private static comedi_oor_behavior[] values = {COMEDI_OOR_NUMBER, COMEDI_OOR_NAN};
  /**
   * Static fields initialize in source order, so this reset to 0 runs after both constants are
   * built and does not feed NAN's value.
   */
  private static int nextValue = 0;
  private final int value;
  private final String name;
}
