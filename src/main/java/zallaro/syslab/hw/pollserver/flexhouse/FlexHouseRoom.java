/*
 * Groups the actuators and sensors of one named room into a serializable container. Devices are
 * appended in call order, duplicates included, and read back through the getters or rendered as
 * text by toString.
 */
package zallaro.syslab.hw.pollserver.flexhouse;

import java.io.Serializable;
import java.util.Vector;

import zallaro.syslab.model.flexhouse.AbstractActuator;
import zallaro.syslab.model.flexhouse.AbstractSensor;

public class FlexHouseRoom implements Serializable{
	
	private static final long serialVersionUID = 7759550062130352093L;
	private Vector<AbstractActuator> actuators;
	private Vector<AbstractSensor> sensors;
	private String name;
	
	public FlexHouseRoom(String name) {
		this.name = name;
		actuators = new Vector<AbstractActuator>();
		sensors = new Vector<AbstractSensor>();
	}
	
	public String getName() {
		return this.name;
	}
	
	public void addActuator(AbstractActuator actuator){
		actuators.add(actuator);
	}
	
	public void addSensor(AbstractSensor sensor){
		sensors.add(sensor);
	}

	/**
	 * Returns the live vector, not a copy, so changes made by the caller also change this room.
	 */
	public Vector<AbstractActuator> getActuators(){
		return actuators;
	}

	public Vector<AbstractSensor> getSensors(){
		return sensors;
	}
	
	/**
	 * Prints the room name as a "== " heading, one actuator per line, then a bare "== " separator
	 * line, then one sensor per line.
	 */
	@Override
	public String toString() {	
		StringBuilder sb = new StringBuilder();
		
		sb.append("== " + this.getName());
		sb.append("\n");
		for (AbstractActuator a : actuators){
			sb.append(a.toString());
			sb.append("\n");
		}
		
		sb.append("== ");
		sb.append("\n");
		for (AbstractSensor s: sensors){
			sb.append(s.toString());
			sb.append("\n");
		}
		return sb.toString();
	}
}
