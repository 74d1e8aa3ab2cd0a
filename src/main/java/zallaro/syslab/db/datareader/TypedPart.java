package zallaro.syslab.db.datareader;

/**
 * A named part of a component (e.g. an instrument of a substation) together with its
 * {@link PartType}; the main part of a device has an empty name.
 */
public class TypedPart {
	private final String name;
	private final PartType type;

	public TypedPart(String name, PartType type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public PartType getType() {
		return type;
	}

	@Override
	public String toString() {
		// The main part, whose name is empty, prints as its type followed by a bare colon.
		return type + ":" + name;
	}
}
