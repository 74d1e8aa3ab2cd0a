/*
 * Loads vehicle coefficients from a tab-separated file of name and value rows, which the
 * controller's power formula reads through the getters. Meaning comes only from row order. The
 * constructor opens the file, reads every row into a 14-slot array, maps each position to a
 * coefficient and closes the file. Percentages are divided by 100, and total mass, CdA and the two
 * efficiency chains are computed when their getter is called.
 */
package test.siemensinverter.evmodel;

import au.com.bytecode.opencsv.CSVReader;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class LoadEVModelParmeters {

	private CSVReader reader = null;
	private double value;
	private String parameter;
	private double [] data = {0.0, 0.0};
	private String [] nextLine = null;
	private double [] parametersValues; 
	
	/**
	 * These fields are static, so every instance shares them and the last one constructed sets the
	 * values.
	 */
	private static double crr, cd, fa, cdA, km;
	private static double battEff, invEff, emEff, dtEff, dcdcEff, mainEff, auxEff, kregBra, batt;
	private static int weight, cargo, wt, Paux;
	
	public LoadEVModelParmeters (String parametersFile) {
		
		this.openCSVFile(parametersFile);
		parametersValues = readParameters();

		crr = parametersValues[0];
		weight = (int) parametersValues[1];
		cargo = (int) parametersValues[2];
		cd = parametersValues[3];
		fa = parametersValues[4];
		// Stored as percent in the file: 95 becomes 0.95.
		battEff = parametersValues[5]/100;
		invEff = parametersValues[6]/100;
		emEff = parametersValues[7]/100;
		dtEff  = parametersValues[8]/100;
		dcdcEff  = parametersValues[9]/100;
		km = parametersValues[10];
		kregBra = parametersValues[11]/100;
		batt = parametersValues[12];	
		Paux = (int) parametersValues[13];
			
		this.closeCSVFile();
	}
	
	
	public double getCrr () {		
		return crr;
	}
	
	public int getTotalWeight () {
		wt = weight+cargo;
		return wt;
	}
	
	public double getCdA () {
		cdA = cd*fa;
		return cdA;
	}
	
	public double getBattEff () {
		return battEff;
	}
	
	public double getInvEff () {
		return invEff;
	}
	
	public double getEMEff () {
		return emEff;
	}
	
	public double getDTEff () {
		return dtEff;
	}
	
	public double getDCDCEff () {
		return dcdcEff;
	}
	
	public double getMainEff () {
		// Product of four stage efficiencies, for example 0.95 × 0.95 × 0.9 × 0.95 ≈ 0.77.
		mainEff = battEff*invEff*emEff*dtEff;
		return mainEff;	
	}
	
	public double getAuxEff () {
		auxEff = battEff*dcdcEff;
		return auxEff;	
	}
	
	public double getKm () {
		return km;
	}
	
	public double getKregBra () {
		return kregBra;
	}
	
	public double getBatt() {
		return batt;
	}
	
	public int getPaux () {
		return Paux;
	}
	
	private void openCSVFile (String file) {
		try {
			reader = new CSVReader(new FileReader(file), '\t');
			System.out.println("Open EV parameters file: "+file);
		} catch (FileNotFoundException e) {
			// A missing file stops construction instead of leaving reader null.
			throw new IllegalArgumentException("EV parameters file not found: " + file, e);
		}
	}

	public double [] readParameters () {
		int i = 0;
		data = new double [14];
		try {
			// Every row, including the first, is parsed as a value. Fewer than 14 rows leave the
			// remaining slots at 0, a fifteenth row overflows the array, and a non-numeric value
			// throws NumberFormatException.
			while ((nextLine = reader.readNext()) != null) {
				parameter = (nextLine[0]);
				value = Double.parseDouble(nextLine[1]);
				System.out.println(parameter + "\t"+value);
				data[i] = value;
				i++;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	public void closeCSVFile () {
		try {
			reader.close();
			System.out.println("File succesfully closed.\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
