/*
 * Immutable holder of one XMC tag's name, type, unit and description, all set once by the
 * constructor and only read back through getters; nothing rejects null values.
 */
package zallaro.syslab.comm.xmc;

/**
 * Information about an XMC tag: its name, type, unit and description.
 */
public class TagInfo {

	private final String name;
	private final TagType type;
	private final String unit;
	private final String description;

	public TagInfo(String name, TagType type, String unit, String description) {
		this.name = name;
		this.type = type;
		this.unit = unit;
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public TagType getType() {
		return type;
	}

	public String getUnit() {
		return unit;
	}

	public String getDescription() {
		return description;
	}
}
