/*
 * Supplies a displet named "Voltage Distance Plot" that draws nothing and starts no work; every
 * other method returns null or does nothing.
 */
package zallaro.syslab.gui.wall.displets;

import java.awt.Graphics2D;

import zallaro.syslab.gui.wall.AbstractDisplet;
import zallaro.syslab.gui.wall.AbstractSelectlet;
import zallaro.syslab.gui.wall.AbstractSelectletStub;

public class VoltageDistancePlotDisplet extends AbstractDisplet implements Runnable{
	

	@Override
	public AbstractSelectletStub getSelectletStub()
	{
		return null;
	}


	@Override
	public void paintDisplet(Graphics2D g) {
	}

	@Override
	public String getDispletName() {
		return "Voltage Distance Plot";
	}

	@Override
	public String gainedFocus() {
		return null;
	}

	@Override
	public void lostFocus() {
	}

	@Override
	public void run() {
	}

	@Override
	public Class<? extends AbstractSelectlet> getSelectletClass() {
		return null;
	}
}
