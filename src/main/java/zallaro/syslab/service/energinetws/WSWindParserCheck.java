/*
 * Polls EnerginetSystemState once a minute and prints each retrieved snapshot to standard output
 * as labelled MW values. The private constructor holds the whole loop, so main only constructs the
 * object, and the loop ends only when the thread is interrupted.
 */
package zallaro.syslab.service.energinetws;

import java.io.PrintStream;

/**
 * The WSWindParserCheck is a simple test application for the webservice 
 * communications with the energinet servers
 *
 */
public class WSWindParserCheck {

	private EnerginetSystemState state = new EnerginetSystemState();

	/** CTOR */
	private WSWindParserCheck() {

		while (true) {
			getData();
			try {
				Thread.sleep(60000);
			} catch (InterruptedException e) {
				// Sets the interrupt flag again before the loop exits.
				Thread.currentThread().interrupt();
				break;
			}
		}

	}

	private void getData() {
		PrintStream out = System.out;

		try {
			state.retrieveData();

			// After a failed retrieval this is null, so the first getter throws and the catch
			// prints the trace before the next attempt.
			EnerginetSystemStateData data = state.getState();

			out.println("---------------------------------------------------------------");
			out.println("Timestamp:                " + data.getTimestamp());
			out.println("Central power plants:     " + data.getCentralProduction() + " MW");
			out.println("Distributed power plants: " + data.getDecentralProduction() + " MW");
			out.println("Wind power production:    " + data.getWindProduction() + " MW");
			out.println("Solar power production:   " + data.getSolarProduction() + " MW");
			out.println("Consumption:              " + data.getConsumption() + " MW");
			out.println("Exchange abroad:          " + data.getExchange() + " MW");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		new WSWindParserCheck();
	}

}
