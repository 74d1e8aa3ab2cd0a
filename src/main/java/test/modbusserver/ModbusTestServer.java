package test.modbusserver;

import net.wimpi.modbus.procimg.SimpleInputRegister;
import net.wimpi.modbus.procimg.SimpleProcessImage;
import net.wimpi.modbus.procimg.SimpleRegister;

import zallaro.syslab.comm.modbus.jamodext.MultiUnitModbusCoupler;
import zallaro.syslab.comm.modbus.jamodext.MultiUnitModbusTCPListener;

/*
 * add jars in jamodext and jamod and jsr80 to the XB_build_path
 */
public class ModbusTestServer {

	/**
	 * Serves two process images on port 10502. Unit 15 has 100 holding and 100 input registers,
	 * all 0. Unit 16 has one holding register set to 123.
	 */
	public static void main(String[] args) {
		MultiUnitModbusTCPListener listener = null; // the slave
		SimpleProcessImage spi = null;
		MultiUnitModbusCoupler coup;
		// The arrays keep the register objects, so the loop below can change register 5 after it
		// is added.
		SimpleRegister[] regs = new SimpleRegister[100];
		SimpleInputRegister[] inps = new SimpleInputRegister[100];

		try {

			// 1. setup the modbus slave
			int port = 10502;

			spi = new SimpleProcessImage();
			for (int i = 0; i < 100; i++) {
				regs[i] = new SimpleRegister(0);
				inps[i] = new SimpleInputRegister(0);
				spi.addRegister(regs[i]);
				spi.addInputRegister(inps[i]);
			}

			// 2. create a coupler between momory(spi) and IO(?)
			coup = new MultiUnitModbusCoupler(spi);
			coup.setMaster(false);
			coup.setUnitID(15);
			
			// test the other
			SimpleProcessImage spi2 = new SimpleProcessImage();
			spi2.addRegister(new SimpleRegister(123));
			MultiUnitModbusCoupler coup2 = new MultiUnitModbusCoupler(spi2);
			coup2.setMaster(false);
			coup2.setUnitID(16);
			
			// 3. create a listener for decoding
			listener = new MultiUnitModbusTCPListener(3, new MultiUnitModbusCoupler []{coup, coup2});
			listener.setPort(port);
			listener.start();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// X. change the value of the register every second
		while (true) {
			try {
				Thread.sleep(1000);
				regs[5].setValue(regs[5].getValue() + 1);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}

	}
}
