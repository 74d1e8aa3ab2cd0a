package zallaro.syslab.model;

/**
 * Implemented by the composite types whose string form can be read back by their
 * fromParseableString.
 */
public interface CompositeInterface {
  /**
   * Create a String for this object that can be re-parsed.
   */
  public String toParseableString();
}
