package zallaro.syslab.hw.pollserver.instrument.deif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The register tables of the DEIF meters must fit what DEIFInstrumentPollServerThread.processData
 * assumes: every register with an address is read whole by the request block named for it (a two
 * word value never starts at the last word of a block), and blocks stay within one Modbus read.
 */
public class DEIFRegisterDataTest {

	@Test
	public void everyRegisterIsReadWholeByItsRequestBlock() {
		DEIFInstrumentRegisterData[] types = { new DEIFMICRegisterData(), new DEIFMIC2RegisterData(),
				new DEIFAEM180RegisterData() };
		// Every register table is indexed like _REGISTERNAMES, so all must have its length.
		int n = DEIFInstrumentRegisterData._REGISTERNAMES.length;
		for (DEIFInstrumentRegisterData t : types) {
			String ty = t.getDeviceType();
			assertEquals(ty, n, t.getRegisterAddresses().length);
			assertEquals(ty, n, t.getRegisterFactors().length);
			assertEquals(ty, n, t.getRegisterSizes().length);
			assertEquals(ty, n, t.getRegisterCTMultiplierRequirements().length);
			assertEquals(ty, n, t.getRegisterRequestIDs().length);
			assertEquals(ty, n, t.getSignificantDecimals().length);
			for (int[] block : t.getRequestBlocks())
				assertTrue(ty, block[1] > 0 && block[1] <= 125);
			for (int i = 0; i < n; i++) {
				int addr = t.getRegisterAddresses()[i];
				int id = t.getRegisterRequestIDs()[i];
				String reg = ty + " " + DEIFInstrumentRegisterData._REGISTERNAMES[i];
				if (addr == -1) {
					// A register without an address (-1) must not name a request block either.
					assertEquals(reg, -1, id);
					continue;
				}
				// Sizes are given in bytes with the sign ignored: a size of 4 or -4 is 2 words.
				int words = Math.abs(t.getRegisterSizes()[i]) / 2;
				int[] block = t.getRequestBlocks()[id];
				// For example, block {100, 10} covers words 100 to 109; a 2-word register at 109
				// needs word 110 and fails.
				assertTrue(reg, addr >= block[0] && addr + words <= block[0] + block[1]);
				// no other register starts inside this one
				for (int j = 0; j < n; j++)
					if (j != i && t.getRegisterAddresses()[j] != -1)
						assertTrue(reg, t.getRegisterAddresses()[j] < addr || t.getRegisterAddresses()[j] >= addr + words);
			}
		}
	}
}
