package zallaro.syslab.comm.flexcomm.datatypes;

import java.io.Serializable;

/**
 * Quality attributes attached to a data object. The data types flatten these into their own
 * struct as validity / detailQual / source / test / operatorBlocked. Validity uses the codes of
 * model.Validity (1 good, 2 invalid), detailQual the bits of model.Quality and source those of
 * model.Source.
 */
public class Quality implements Serializable {
	private static final long serialVersionUID = -3400212435262911364L;

	private int validity;
	private int detailQual;
	private int source;
	private boolean test;
	private boolean operatorBlocked;

	/**
	 * Good process data: validity GOOD, no detail quality flags, not test, not blocked.
	 */
	public Quality() {
		// Delegates to the two-argument constructor, which adds source PROCESS and clears the test
		// and operator-blocked flags.
		this(zallaro.syslab.model.Validity.GOOD, zallaro.syslab.model.Quality.OK);
	}

	/**
	 * @param validity the validity code
	 * @param detailQual the detailed quality bits
	 */
	public Quality(int validity, int detailQual) {
		// Any caller that gives only validity and detail bits gets process data that is neither
		// test nor blocked.
		this(validity, detailQual, zallaro.syslab.model.Source.PROCESS, false, false);
	}

	/**
	 * @param validity the validity code
	 * @param detailQual the detailed quality bits
	 * @param source the source of the data
	 * @param test true for simulated (test) values
	 * @param opBlocked true if an operator has blocked the value from updating
	 */
	public Quality(int validity, int detailQual, int source, boolean test, boolean opBlocked) {
		// The fields are copied with no range check. Any int is accepted as validity, detail bits
		// or source and reaches the data types' tables unchanged.
		this.validity = validity;
		this.detailQual = detailQual;
		this.source = source;
		this.test = test;
		this.operatorBlocked = opBlocked;
	}

	public int getValidity() {
		return validity;
	}

	public int getDetailQuality() {
		return detailQual;
	}

	public int getSource() {
		return source;
	}

	public boolean isTest() {
		return test;
	}

	public boolean isBlockedByOperator() {
		return operatorBlocked;
	}
}
