package zallaro.syslab.control.demo.gridgraph;

/**
 * A switchboard reachable over type-based RMI: server, RMI port and unit name. Two instances are
 * equal when all three match, so it can be used as a map key.
 */
public final class Switchboard {
	/**
	 * Used when no port is given; 1099 is the standard RMI registry port.
	 */
	private static final int DEFAULT_PORT = 1099;

	private final String server;
	private final int port;
	private final String unit;

	public Switchboard(String server, String unit) {
		this(server, DEFAULT_PORT, unit);
	}

	/**
	 * No argument is checked; equals treats two null servers or two null units as a match.
	 */
	public Switchboard(String server, int port, String unit) {
		this.server = server;
		this.port = port;
		this.unit = unit;
	}

	public String getServer() {
		return server;
	}

	public int getPort() {
		return port;
	}

	public String getUnit() {
		return unit;
	}

	/**
	 * The unit name, e.g. "319-2"; it is the key the structure file uses for the switchboard.
	 */
	public String getDisplayName() {
		return unit;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Port, server and unit all count, so the same unit on another server or port is a
		// different key.
		result = prime * result + port;
		result = prime * result + ((server == null) ? 0 : server.hashCode());
		result = prime * result + ((unit == null) ? 0 : unit.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Switchboard other = (Switchboard) obj;
		if (port != other.port)
			return false;
		if (server == null) {
			if (other.server != null)
				return false;
		} else if (!server.equals(other.server))
			return false;
		if (unit == null) {
			if (other.unit != null)
				return false;
		} else if (!unit.equals(other.unit))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "Switchboard [server=" + server + ", port=" + port + ", unit=" + unit + "]";
	}
}
