package zallaro.syslab.model.iec61850;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * GPS location of a device (IEC 61850-7-420 GPSL): longitude and latitude in degrees, altitude
 * in metres. Note that the constructor takes the longitude first.
 * JAXB binds this class through its getters and private setters (PROPERTY access). Jackson ignores
 * those accessors and reads and writes the fields directly.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
@JsonAutoDetect(creatorVisibility = Visibility.NONE,
                fieldVisibility = Visibility.ANY,
                getterVisibility = Visibility.NONE,
                isGetterVisibility = Visibility.NONE,
                setterVisibility = Visibility.NONE)
public class GPSL implements Serializable {

	private static final long serialVersionUID = 6109357707731384254L;

	private double longitude;
	private double latitude;
	private double altitude;

	/**
	 * This constructor exists for the binding frameworks.
	 */
	private GPSL() {}
	
	public GPSL(double longitude, double latitude, double altitude) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.altitude = altitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * Private setter for JAXB only. Jackson writes the field.
	 */
	@SuppressWarnings("unused")
	private void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	@SuppressWarnings("unused")
	private void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getAltitude() {
		return altitude;
	}

	@SuppressWarnings("unused")
	private void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) return true;
		if ((obj == null) || (obj.getClass() != this.getClass()))
			return false;
		GPSL val = (GPSL)obj;
		// Double.compare rather than ==, so NaN equals NaN and 0.0 differs from -0.0. This matches
		// Objects.hash, which hashes the boxed Doubles by their bits.
		return
			Double.compare(val.longitude, longitude) == 0 &&
			Double.compare(val.latitude, latitude) == 0 &&
			Double.compare(val.altitude, altitude) == 0
		;
	}

	@Override
	public int hashCode() {
		// Hashes the same three fields that equals compares, in the same order as the constructor.
		return java.util.Objects.hash(longitude, latitude, altitude);
	}

	@Override
	public String toString() {
		return "GPSL [longitude=" + longitude + ", latitude=" + latitude + ", altitude=" + altitude + "]";
	}
	
}
