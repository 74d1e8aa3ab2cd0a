package zallaro.syslab.gui.wall.selectlets;

import java.rmi.RemoteException;

import zallaro.syslab.gui.wall.selectlets.template.RedBlinkingCircleSelectletStub;

/**
 * Stub of the Flexhouse3 displets. They are driven by the {@link
 * zallaro.syslab.gui.wall.selectlets.template.RedBlinkingCircleSelectlet}, so this is its stub: a
 * chosen colour reaches the change listeners as the source of a ChangeEvent.
 */
public class Flexhouse3DummySelectletStub extends RedBlinkingCircleSelectletStub {

	private static final long serialVersionUID = 1L;

	/**
	 * This adds no behaviour to RedBlinkingCircleSelectletStub. Only the class differs, under
	 * which the displets create their stub.
	 */
	public Flexhouse3DummySelectletStub() throws RemoteException {
		super();
	}
}
