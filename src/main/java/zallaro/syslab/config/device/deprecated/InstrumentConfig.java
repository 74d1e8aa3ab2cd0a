/*
 * Holds one instrument element: identity strings, geographic coordinates, a Modbus id and a CT
 * factor, all as XML attributes. getNameplate builds a new PNPL from manufacturer, serial, type
 * and location on every call.
 */
package zallaro.syslab.config.device.deprecated;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAttribute;

import zallaro.syslab.model.iec61850.PNPL;

@Deprecated
public class InstrumentConfig implements Serializable {
	
	private static final long serialVersionUID = 2554350171499533786L;

	@XmlAttribute 
	private String name;

	@XmlAttribute 
	private String manufacturer;
	
	@XmlAttribute 
	private String serial;
	
	@XmlAttribute 
	private String type;
	
	@XmlAttribute 
	private String location;
	
	@XmlAttribute
	private Double latitude;
	
	@XmlAttribute
	private Double longitude;
	
	@XmlAttribute
	private Double altitude;
	
	@XmlAttribute
	private Integer modbusId;

	@XmlAttribute
	private Double ctFactor;
	
	public String getMeterName() {
		return name;
	}
	
	public PNPL getNameplate() {
		return new PNPL(manufacturer, serial, type, location);
	}
	
	/**
	 * The coordinate getters unbox Double fields and throw NullPointerException when the attribute
	 * is missing, whereas getModbusID and getCTFactor return the boxed value and may return null.
	 */
	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getAltitude() {
		return altitude;
	}
	
	public Integer getModbusID() {
		return modbusId;
	}

	public Double getCTFactor() {
		return ctFactor;
	}
}
