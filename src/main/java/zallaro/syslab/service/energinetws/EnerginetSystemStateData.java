package zallaro.syslab.service.energinetws;

/**
 * The EnerginetSystemStateData is a data class for the system state retrieved from Energinet
 *
 */
public class EnerginetSystemStateData {

	/**
	 * Until set, text fields default to empty and numeric readings to NaN.
	 */
	private String timestamp = "";

	/**
	 * Epoch stays zero unless a parsed timestamp has been stored.
	 */
	private long epoch = 0l;

	private double centralProduction = Double.NaN;

	private double decentralProduction = Double.NaN;

	private double windProduction = Double.NaN;

	private double solarProduction = Double.NaN;

	private double exchange = Double.NaN;

	private double consumption = Double.NaN;

	/**
	 * Gets the timestamp
	 */
	public String getTimestamp() {
		return timestamp;
	}

	/**
	 * Setters are package-private, so only classes in this package can fill an instance.
	 */
	void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Gets the epoch for this state (unix timestamp in millis).
	 */
	public long getEpoch() {
		return epoch;
	}

	void setEpoch(long epoch) {
		this.epoch = epoch;
	}

	/**
	 * Gets the central production
	 */
	public double getCentralProduction() {
		return centralProduction;
	}

	void setCentralProduction(double centralProduction) {
		this.centralProduction = centralProduction;
	}

	/**
	 * Gets the decentral production
	 */
	public double getDecentralProduction() {
		return decentralProduction;
	}

	void setDecentralProduction(double decentralProduction) {
		this.decentralProduction = decentralProduction;
	}

	/**
	 * Gets the wind production
	 */
	public double getWindProduction() {
		return windProduction;
	}

	void setWindProduction(double windProduction) {
		this.windProduction = windProduction;
	}

	/**
	 * Gets the exchange
	 */
	public double getExchange() {
		return exchange;
	}

	void setExchange(double exchange) {
		this.exchange = exchange;
	}

	/**
	 * Gets the consumption
	 */
	public double getConsumption() {
		return consumption;
	}

	void setConsumption(double consumption) {
		this.consumption = consumption;
	}

	void setSolarProduction(double solarProduction) {
		this.solarProduction = solarProduction;
	}

	public double getSolarProduction() {
		return solarProduction;
	}

}
