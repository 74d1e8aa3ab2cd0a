package zallaro.syslab.db.datareader;

/**
 * Generic flag for parts. Can be to indicate the main type, or that the part
 * is a substation instrument, or that it is a breaker.
 */
public enum PartType {
  /**
   * MainType marks a device read as a whole, with no named sub-part.
   */
  MainType, Instrument, Breaker
}
