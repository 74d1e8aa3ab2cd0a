package zallaro.syslab.db.simpledb;

/**
 * Tagging interface for classes that are supposed to be operating system
 * automatically adjusting time.
 */
public interface OSTimePrecisionInterface {

}
