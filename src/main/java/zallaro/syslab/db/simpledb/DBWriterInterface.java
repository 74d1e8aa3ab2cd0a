/*
 * Contract for a device data source: column headers, per-column number formats, one row of current
 * values, the unit name and a location.
 */
package zallaro.syslab.db.simpledb;

import java.text.DecimalFormat;

import zallaro.syslab.model.CompositeData;
import zallaro.syslab.model.iec61850.GPSL;

public interface DBWriterInterface {
	public String[] getHeaderFields();
	public DecimalFormat[] getColumnFormats();
	public CompositeData[] getData();
	public String getUnit();
	public GPSL getGPSLocation();
}
