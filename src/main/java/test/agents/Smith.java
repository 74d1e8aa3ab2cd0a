/*
 * JADE agent whose setup adds one behaviour that prints a fixed line every two seconds and keeps
 * running until its thread is interrupted.
 */
package test.agents;

import jade.core.Agent;
import jade.core.behaviours.SimpleBehaviour;

public class Smith extends Agent {

	private static final long serialVersionUID = 8028722639661258204L;

	protected void setup() {
		SmithBehaviour smith = new SmithBehaviour(this);
		addBehaviour(smith);
	}
	
	class SmithBehaviour extends SimpleBehaviour {

		private static final long serialVersionUID = -7252857762581450296L;
		
		private boolean finished = false;

		public SmithBehaviour(Agent agent) {
			super(agent);
		}

		public void action() {
			System.out.println("Mr. Anderson!");
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				// Interruption is the only exit: done() then returns true, so the agent drops the
				// behaviour after this action.
				finished = true;
			}
		}

		public boolean done() {
			return finished;
		}
		
	}
}
