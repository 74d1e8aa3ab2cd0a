package zallaro.syslab.comm.xmc;

/**
 * Type of an XMC tag, as sent in tag information.
 */
public enum TagType {
	/** Analog input. */
	AI,
	/** Analog output. */
	AO,
	/** Digital input. */
	DI,
	/** Digital output. */
	DO
}
