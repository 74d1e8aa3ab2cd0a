package zallaro.syslab.hw.pollserver.wind.gaia;

import java.io.IOException;
import java.io.InputStream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 
 *         Templeterettet klasse til at hndtere data, som modtages fra WPM'en.
 *         Klassen abstraherer over protokollen, s den kun er ndvendig at
 *         parse indholdet af det modtagne
 */
public abstract class GaiaResponse extends GaiaFrame {
	private static final Logger log = LogManager
			.getLogger(GaiaResponse.class);

	private static char[] chbuf = new char[2];

	/** FRAME_START indikerer starten p en pakke i GAIA-korrespondece */
	private static final char FRAME_START = 0x01;
	private static final char WPMS_BUSINDEX = 0xFB;
	private static final char GAIA_BUSINDEX = 0x01;
	/** FRAME_END indikerer slutningen p en pakke i GAIA-korrespondence */
	private static final char FRAME_END = 0x04;

	/**
	 * Liste over kendte GaiaResponse'r;
	 */
	private static final Class<?>[] ResponseClasses = { LoginOKResponse.class,
			LoginFaultResponse.class, CommandResponse.class,
			DataResponse.class, DataResponse2.class, SyncResponse.class };

	public static GaiaResponse readFrom(InputStream conn) throws Exception {
		int STATE_START = 0;
		int STATE_READ01_1 = 1;
		int STATE_READFB = 2;
		int STATE_READ01_2 = 3;
		int STATE_READCMD = 4;
		int STATE_READLENGTH = 5;
		int STATE_INTERPRBODY = 6;
		int STATE_READCHSUM = 7;

		/** Timeout for parsing, millisekunder. */
		long TIMEOUT_MSECS = 5000;

		GaiaResponse retval = null;

		int state = STATE_START;
		char[] msgbuf = null;
		char c, d;
		boolean timeout = false;
		boolean valid = false;
		long time1 = System.currentTimeMillis();

		while (!timeout && !valid) {
			switch (state) {
			case 0: { // STATE_START, look for FRAME_START:
				retval = null;
				msgbuf = null;
				c = (char) conn.read();
				if (c == ((char) -1)) { // throw timeouts at reaching EOF
					throw (new Exception("Timeout."));
				}
				if (c == FRAME_START) {
					state = STATE_READ01_1;
				}
				break;
			}
			case 1: { // STATE_READ01_1, expect WPMS_BUSINDEX
				c = (char) conn.read();
				if (c == WPMS_BUSINDEX) {
					state = STATE_READFB;
				} else {
					if (c == FRAME_START)
						break;
					state = STATE_START;
				}
				break;
			}
			case 2: { // STATE_READFB, expect GAIA_BUSINDEX
				c = (char) conn.read();
				if (c == FRAME_START) {
					state = STATE_READ01_2;
				} else {
					if (c == FRAME_START)
						break;
					state = STATE_START;
				}
				break;
			}
			case 3: { // STATE_READ01_2, read the command code
				c = (char) conn.read();
				d = (char) conn.read(); // the command code is two bytes
				if ((c == WPMS_BUSINDEX) && (d == GAIA_BUSINDEX))
					break; // repeated bus index pair, read the command again
				char command = (char) ((c & 0xFF) + (256 * ((d & 0xFF))));
				retval = findCommand(command);
				if (retval != null) { // command found, next step is
										// getting the message length
					state = STATE_READCMD;
				} else {
					throw (new IllegalArgumentException("Unknown command."));
				}
				break;
			}
			case 4: { // STATE_READCMD, look for length
				c = (char) conn.read();
				if (retval.isLengthDefined() && (retval.length() != c))
					throw (new IllegalArgumentException(
							"Invalid length for command body."));
				msgbuf = new char[c];
				state = STATE_READLENGTH;
				break;
			}
			case 5: { // STATE_READLENGTH, interpret content
				for (int k = 0; k < msgbuf.length; k++)
					msgbuf[k] = (char) (conn.read() & 0xFF);
				retval.parseStream(msgbuf);
				state = STATE_INTERPRBODY;
				break;
			}
			case 6: { // STATE_INTERPRBODY, skip the checksum
				conn.read();
				conn.read(); // read the two checksum chars
				state = STATE_READCHSUM;
				break;
			}
			case 7: { // STATE_READCHSUM, should read FRAME_END
				c = (char) conn.read();
				if (c != FRAME_END)
					throw (new Exception("Could not find end of frame."));
				valid = true;
				break;
			}
			}
			if ((System.currentTimeMillis() - time1) >= TIMEOUT_MSECS)
				timeout = true;
		}
		return valid ? retval : null;
	}

	/** Slger kommandostrengen op i den givne liste */
	private static GaiaResponse findCommand(char command) throws IOException {
		GaiaResponse retval = null;
		for (int i = 0; (i < ResponseClasses.length) && (retval == null); i++) {

			Class<? extends GaiaResponse> c = (Class<? extends GaiaResponse>) ResponseClasses[i];

			char commandcode = 0xFFFF;
			try {
				commandcode = (Character) c.getMethod("getCommandCode",
						(Class[]) null).invoke(null, (Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
				log.error(e.getMessage(), e);
			}

			if (commandcode == command) {
				try {
					retval = c.newInstance();
				} catch (Exception e) {
					e.printStackTrace();
					log.error(e.getMessage(), e);
				}
			}
		}
		return retval;
	}

	/** Lser kommandoen ud og fr et lille objekt med kommandoen */
	private static GaiaResponse processCommand(char command, char[] msgbuf)
			throws IOException {
		GaiaResponse retval = null;
		for (int i = 0; (i < ResponseClasses.length) && (retval == null); i++) {

			Class<? extends GaiaResponse> c = (Class<? extends GaiaResponse>) ResponseClasses[i];

			char commandcode = 0xFFFF;
			try {
				commandcode = (Character) c.getMethod("getCommandCode",
						(Class[]) null).invoke(null, (Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
				log.error(e.getMessage(), e);
			}

			if (commandcode == command) {
				try {
					retval = c.newInstance();
					retval.parseStream(msgbuf);
				} catch (Exception e) {
					e.printStackTrace();
					log.error(e.getMessage(), e);
				}
			}
		}
		return retval;
	}

	protected abstract void parseStream(char[] msgbody) throws Exception;

	/** Viser om dataklassen indeholder gyldige data. */
	protected abstract boolean isValid();

	protected abstract boolean isLengthDefined();

	protected abstract int length();

}
