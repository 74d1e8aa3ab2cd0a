/*
 * Converts virtual-device model values (composite booleans, measurements, statuses, phase groups,
 * nameplates, alarms and health) into IEC data objects, one static method per pairing and no
 * fields. Where the source carries a microsecond timestamp, it is divided by 1000 and truncated to
 * a long before the Timestamp is built. Sources without a timestamp get a no-argument Timestamp.
 * Outputs that take a Quality get a no-argument one, except the wind-turbine state, which sets its
 * quality codes from the status value.
 */
package zallaro.syslab.comm.flexcomm.translators;

import zallaro.syslab.comm.flexcomm.datatypes.APC;
import zallaro.syslab.comm.flexcomm.datatypes.ASS;
import zallaro.syslab.comm.flexcomm.datatypes.BCR;
import zallaro.syslab.comm.flexcomm.datatypes.DEL;
import zallaro.syslab.comm.flexcomm.datatypes.DPC;
import zallaro.syslab.comm.flexcomm.datatypes.DPL;
import zallaro.syslab.comm.flexcomm.datatypes.INS;
import zallaro.syslab.comm.flexcomm.datatypes.MV;
import zallaro.syslab.comm.flexcomm.datatypes.Quality;
import zallaro.syslab.comm.flexcomm.datatypes.SPC;
import zallaro.syslab.comm.flexcomm.datatypes.SPS;
import zallaro.syslab.comm.flexcomm.datatypes.STV;
import zallaro.syslab.comm.flexcomm.datatypes.TMS;
import zallaro.syslab.comm.flexcomm.datatypes.Timestamp;
import zallaro.syslab.comm.flexcomm.datatypes.WYE;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.CompositeStatus;
import zallaro.syslab.model.devices.WindTurbineState;
import zallaro.syslab.model.iec61850.ALRM;
import zallaro.syslab.model.iec61850.COMX;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.PNPL;
import zallaro.syslab.model.iec61850.WYEA;

public class DataTranslatorVDToIEC {

	public static SPS BooleanToSPS(boolean b){
		SPS ret= new SPS(b, new Quality(), new Timestamp());
		return ret;
	}

	public static SPS CompositeBooleanToSPS(CompositeBoolean b){
		// The Timestamp is the source's microsecond time divided by 1000 and truncated, so
		// 1,234,567 micros becomes 1234.
		SPS ret= new SPS(b.value, new Quality(), 
				new Timestamp((long)(b.timestampMicros/1e3)));
		return ret;
	}

	public static SPS ComparedCompositeStatusToSPS(CompositeStatus st, int compare){
		// True only when the status code equals compare exactly, with no bit masking, so status 3
		// against compare 3 gives true and status 7 against 3 gives false.
		SPS ret= new SPS(st.status == compare, new Quality(), 
				new Timestamp((long)(st.timestampMicros/1e3)));
		return ret;
	}

	public static SPC CompositeBooleanToSPC(CompositeBoolean b){
		SPC ret= new SPC(b.value, new Quality(), new Timestamp((long)(b.timestampMicros/1e3)));
		return ret;
	}

	public static MV CompositeMeasurementToMV(CompositeMeasurement m){
		System.out.println("micros="+m.timestampMicros);
		MV ret = new MV(m.value, new Quality(), new Timestamp((long)(m.timestampMicros/1e3)));
		return ret;
	}

	/**
	 * Creates a DEL from a composite measurement and a pmatrix.
	 */
	public static DEL CompositeMeasurementToDEL(CompositeMeasurement m, COMX pmatrix){
		// The single measurement is scaled by each phase factor from pmatrix, so a value of 30
		// with a phase-A factor of 0.5 gives 15 on phase A; the angles are fixed at 0, 120 and
		// 240.
		DEL ret = new DEL(m.value*pmatrix.getPhaseA(), 0,
				m.value*pmatrix.getPhaseB(), 120,
				m.value*pmatrix.getPhaseC(), 240,
				1, new Quality(),
				new Timestamp((long)(m.timestampMicros/1e3)));
		return ret;
	}
	
	/**
	 * Uses the same per-phase scaling as the DEL conversion, with the two extra values set to 0
	 * and the field before Quality set to 1.
	 */
	public static WYE CompositeMeasurementToWYE3(CompositeMeasurement m, COMX pmatrix){
		// TODO find way for how to differentiate CompositeCurrent and CompositePower?
		WYE ret = new WYE(m.value*pmatrix.getPhaseA(), 0,
				m.value*pmatrix.getPhaseB(), 120,
				m.value*pmatrix.getPhaseC(), 240,
				0, 0,
				1, new Quality(), 
				new Timestamp((long)(m.timestampMicros/1e3)));
		return ret;
	}

	public static WYE WYEAToWYE(WYEA w){
		CompositeMeasurement pa=w.getPhaseA();
		CompositeMeasurement pb=w.getPhaseB();
		CompositeMeasurement pc=w.getPhaseC();
		
		// The earliest of the three phase timestamps is kept, so phases sampled at 5000, 4000 and
		// 6000 micros give a Timestamp of 4.
		long ts=Math.min(Math.min(pa.timestampMicros, pb.timestampMicros), pc.timestampMicros);
		
		WYE ret = new WYE(pa.value, 0,
				pb.value, 120,
				pc.value, 240,
				0, 0,
				1, new Quality(), 
				new Timestamp((long)(ts/1e3)));
		return ret;
	}
	
	public static BCR CompositeMeasurementToBCR(CompositeMeasurement m){
		// Math.round on a double returns a long and rounds halves upward, so 2.5 gives 3 and -2.5
		// gives -2.
		BCR ret = new BCR(Math.round(m.value), 1f, new Quality(), new Timestamp((long)(m.timestampMicros/1e3)));
		return ret;
	}

	public static INS CompositeMeasurementToINS(CompositeMeasurement m){
		// The value is cast to float before rounding, so the result is an int and whole numbers
		// above 2^24 lose precision: 16777217.0 becomes 16777216.
		INS ret=new INS(Math.round((float)m.value), new Quality(), new Timestamp((long)(m.timestampMicros/1e3)));
		return ret;
	}

	public static DPL PNPLToDPL(PNPL p){
		DPL ret = new DPL(p.getVendor(), p.getModel(), p.getSerialNumber(),p.getLocation());
		return ret;
	}

	// TODO: find how to differentiate whether to events are active.
	public static ASS ALRMsToASS(ALRM[] a){
		// Each alarm maps to code 2 when acknowledged and 4 otherwise, keeping input order and
		// length; an empty array yields an empty code array with a no-argument Timestamp.
		int num = a.length;
		int[] st= new int[num];
		for (int i = 0; i < num; i++) {
			st[i] = 4;
			if (a[i].isAcknowledged()) 
				st[i]=2;
		}
        return new ASS(st, new Quality(), new Timestamp());
	}

	public static TMS TMSOldestActiveAlarmFromALRMs(ALRM[] a){
        // TODO map the data from ALRM[] to appropriate TMS
        SPC manRs=null;
        INS actTmVal=null;
        INS oldTmVal=null;
        return new TMS(manRs, actTmVal, oldTmVal);
	}

	public static MV DoubleToMV(double d){
		// A bare double carries no sample time, so a no-argument Timestamp is used.
		return new MV(d, new Quality(), new Timestamp());
	}

	public static APC DoubleToAPC(double d){
		return new APC(d, new Quality(), new Timestamp());
	}
	
	public static INS HLTHToINS(HLTH h){
		int st=1;
		if (h.isWarning())
			st=2;
		// This test runs after the warning test, so an alarm overrides a warning: both set gives
		// 3, and neither gives 1.
		if (h.isAlarm())
			st=3;
		return new INS(st, new Quality(), new Timestamp());
	}

	public static STV WindTurbineStateToSTV(WindTurbineState w){
		CompositeStatus cs = w.getStatus();
		int st = cs.status;
		// Stays 0 when none of the tested bits from 0x1 to 0x100 is set; earlier tests win, so
		// 0x108 yields 2 because 0x100 is checked before 0x8, and 0x24 yields 5.
		int stval = 0;
		// status bit flags are mapped onto STV state values in order of priority
		if ( (st&0x1) > 0 || (st&0x2) > 0)
			stval= 1;
		else
			if ( (st&0x4) > 0 || (st&0x20) > 0)
				stval= 5;
			else
				if ( (st&0x80) > 0)
					stval= 6;
				else
					if ( (st&0x100) > 0)
						stval = 2;
					else
						if ( (st&0x8) > 0 || (st&0x10) > 0 )
							stval = 3;
						else
							if ( (st&0x40) > 0)
								stval = 4;
		
		// A status of exactly 0 gets Quality(2, 0x10); any other status gets Quality(1, 0).
		Quality q1 = new Quality(st==0 ? 2:1, st==0 ? 0x10:0);
		Quality q2 = new Quality(2, 0x10);
		INS actSt = new INS(stval, q1, new Timestamp());
		// The old state is always 0 with Quality(2, 0x10), regardless of the input.
		INS oldSt = new INS(0, q2, new Timestamp());
		return new STV(actSt, oldSt);
	}
	
	public static DEL DELVToDEL(DELV d){
		CompositeMeasurement ab = d.getPhaseAB();
		CompositeMeasurement bc = d.getPhaseBC();
		CompositeMeasurement ca = d.getPhaseCA();

		// As in the WYE conversion, the earliest of the three line-to-line timestamps is used for
		// the whole DEL.
		long ts=Math.min(Math.min(ab.timestampMicros, bc.timestampMicros), ca.timestampMicros);
		
		return new DEL(ab.value, 0,
				bc.value, 120,
				ca.value, 240,
				7, new Quality(), new Timestamp((long)(ts/1e3)));
	}
	
	public static DPC IntToDPC(int i){
		return new DPC(i, new Quality(), new Timestamp());
	}
}
