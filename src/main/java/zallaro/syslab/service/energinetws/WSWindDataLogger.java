package zallaro.syslab.service.energinetws;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * The WSWindDataLogger retrieves current production values 
 * from the energinet webservice every minute.
 * The data is written to a CSV file per day.
 * 
 */
public class WSWindDataLogger implements Runnable {

	private static final String HEADER_LINE =
			"Epoch; Timestamp; Central Production; Decentral Production; Wind Production; Exchange; Consumption; Solar Production\n";

	/** End of the day covered by the current output file. */
	private Date currentDay = new Date();

	private OutputStreamWriter osw;

	private EnerginetSystemState server = new EnerginetSystemState();

	private String dir;

	/** CTOR */
	public WSWindDataLogger(String dir) {
		this.dir = dir;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		while (true) {
			try {
				server.retrieveData();
				// On a failed retrieval the state is null and outputData writes nothing.
				outputData(server.getState());
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// One sample per minute; an interrupt ends the loop.
				Thread.sleep(60000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}

	}

	private void outputData(EnerginetSystemStateData state) {
		try {

			if (state == null) {
				// in case the retrieve fails - do nothing!
				return;
			}

			checkWriter();

			// Every field is quoted and separated by semicolons, in the order of HEADER_LINE.
			String data =
					"\"" + state.getEpoch() + "\";" +
							"\"" + state.getTimestamp() + "\";" +
							"\"" + state.getCentralProduction() + "\";" +
							"\"" + state.getDecentralProduction() + "\";" +
							"\"" + state.getWindProduction() + "\";" +
							"\"" + state.getExchange() + "\";" +
							"\"" + state.getConsumption() + "\";" +
							"\"" + state.getSolarProduction() + "\"";

			System.out.println(data);

			osw.append(data+"\n");
			osw.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Opens a new output file when none is open or the day has passed. */
	private void checkWriter() {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		Date now = new Date();

		// The file name uses the local date while the rollover time is the end of the day in UTC.
		if ((osw == null) || (new Date().after(currentDay))) {
			String filename = dir + "/energinet-current-data-" + df.format(now) +
					".csv";

			System.out.println(filename);

			// switch to a new file at next day
			GregorianCalendar cal =
					new GregorianCalendar(TimeZone.getTimeZone("UTC"));
			cal.setTime(now);
			// The rollover point is 23:59:59.999 UTC of the current day; the first write after it
			// opens the next file.
			cal.set(Calendar.HOUR_OF_DAY, 23);
			cal.set(Calendar.MINUTE, 59);
			cal.set(Calendar.SECOND, 59);
			cal.set(Calendar.MILLISECOND, 999);
			currentDay = cal.getTime();

			if (osw != null) {
				try {
					osw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				osw = null;
			}

			try {
				// The file is opened for appending, so restarting on the same day continues the
				// existing file.
				osw = new OutputStreamWriter(new FileOutputStream(filename, true));
				// The header is written only to a new or almost empty file, which avoids repeating
				// it on restart.
				if (new File(filename).length() <= 1) {
					osw.append(HEADER_LINE);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void main(String[] args) {
		String dir = ".";
		if (args.length > 0) {
			// An argument that is not an existing directory is ignored and the current directory
			// is used.
			if (new File(args[0]).isDirectory()) dir = args[0];
		}
		new WSWindDataLogger(dir).run();
	}

}
