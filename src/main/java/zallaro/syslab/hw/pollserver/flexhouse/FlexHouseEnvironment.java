/*
 * Holds one environment reading as a serializable value: a device type, a name, an address, a
 * channel and a numeric value. All five are set in the constructor and only read back through
 * getters and toString, since the class has no setters.
 */
package zallaro.syslab.hw.pollserver.flexhouse;

import java.io.Serializable;

import zallaro.syslab.model.flexhouse.FlexhouseDeviceType;

public class FlexHouseEnvironment implements Serializable {
	
	private static final long serialVersionUID = 4691712077017371709L;
	
	private FlexhouseDeviceType type;
	private String name;
	private String address;
	private int channel;
	private double value;
	
	/**
	 * Stores the arguments as given; nothing is validated, so null type, name or address pass
	 * straight through to the getters and toString.
	 */
	public FlexHouseEnvironment(FlexhouseDeviceType type, String name, String address, int channel, double value) {
		super();
		this.type = type;
		this.name = name;
		this.address = address;
		this.channel = channel;
		this.value = value;
	}

	/**
	 * @return the type
	 */
	public FlexhouseDeviceType getType() {
		return type;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @return the channel
	 */
	public int getChannel() {
		return channel;
	}
	
	/**
	 * @return the value
	 */
	public double getValue() {
		return value;
	}

	@Override
	public String toString() {
		return "FlexHouseEnvironment [address=" + address + ", channel=" + channel + ", name=" + name + ", type=" + type
				+ ", value=" + value + "]";
	}
}
