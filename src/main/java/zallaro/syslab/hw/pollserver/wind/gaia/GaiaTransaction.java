package zallaro.syslab.hw.pollserver.wind.gaia;

import java.io.Serializable;

/**
 * Beder et GaiaRequest objekt og et GaiaResponse objekt i samme pakke og
 * giver dem gennem getters til hinanden, fx hvis man modtager et response
 * og vil se den tilsvarende request.
 */

public class GaiaTransaction implements Serializable {
	private static final long serialVersionUID = 8244939235376719042L;
	private GaiaRequest request;
	private GaiaResponse response;

	public GaiaTransaction(GaiaRequest gr) {
		request = gr;
		response = null;
	}

	public void setResponse(GaiaResponse rg) {
		response = rg;
	}

	public GaiaRequest getRequest() {
		return request;
	}

	public GaiaResponse getResponse() {
		return response;
	}
}
