package zallaro.syslab.control.demo.battbalance;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.VRBBatteryRMIClient;

public class BatteryOperations
{
    // create a logger to log messages
    final private static Logger log = LogManager.getLogger(BatteryOperations.class);

    final private static String BATTSERVER=System.getProperty("syslab.batt.host", "rt-lab-host.example");
    final private static String BATTUNIT="batt1";

    private VRBBatteryRMIClient batteryRMIClient;
    private boolean connected;
    
    public void setupConnection()
    {
        String host;             // name of host where the battery RMI server is running
        int port;           // port number 
        String interfaceName; // RMI interface name to lookup in the RMI registry
        String unitName; // name of the RT Lab "unit" (component) of the battery
        
        host=BATTSERVER;
        port=1099;
        interfaceName = "typebased_RMI_Battery";
        unitName=BATTUNIT;
        
        RMITransportDetails rmiTrD = new RMITransportDetails(host,port,interfaceName,unitName);
        
        batteryRMIClient = new VRBBatteryRMIClient();
        try {
       	            batteryRMIClient.setTransportDetails(rmiTrD);
                    connected=true;
		} catch (CommunicationException e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
			connected=false;
		}
        
        // Any setup failure ends the whole JVM, so callers never see a disconnected instance.
        if (!connected)
        	{
        	  System.out.println("No connection. Exiting.");
        	  System.exit(1);
        	}

    }

    public double getFrequency()
        // returns the battery AC frequency, or 50.0 if it cannot be read
    {
        try {
			return batteryRMIClient.getACFrequency().value;
		} catch (InternalServerException e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
			// Returning nominal 50.0 on failure makes a read error look like a normal frequency to
			// callers.
			return 50.0;
		} catch (CommunicationException e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
			return 50.0;
		}
    }
    
    public double getSOC()
    // returns the current SOC in %, or NaN if it cannot be read
    {
        try {
			return batteryRMIClient.getSOC().value;
		} catch (InternalServerException e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
			return Double.NaN;
		} catch (CommunicationException e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
			return Double.NaN;
		}
    }

    public double getAccurateSOC(int n)
    // NOTE: this procedure blocks the thread!
    // reads the SOC n times from the battery controller
    // and uses the average as a more accurate reading; the sampling time is 500ms, so depending on the n the reading needs quite some time!
    {
    	
    	System.out.println("Getting more accurate SOC (please wait appox "+0.5*n+" sec)...");
    	double sumSOC=0.0;
    	double currentSOC=0.0;
    	int nCount=0;

    	while (nCount<n)
    		{
    		  currentSOC=getSOC();
    		  // Every reading counts, a repeated one too, so a battery idle at a steady SOC is
    		  // read in the n*0.5 s announced above; a failed read (NaN) makes the average NaN.
    		  sumSOC=sumSOC+currentSOC;
    		  nCount=nCount+1;
    		  try
    		  	  {
    		        Thread.sleep(500);
    		      } catch (InterruptedException e)
    		        {
                    Thread.currentThread().interrupt();
    		        break;
    		        }
    		}
    	// Divides by n even after an interrupt cuts the loop short, and n of zero gives NaN.
    	System.out.println("   ... SOC is "+(sumSOC/(float)n)+"%");

    return sumSOC/(float)n;
    }

    

    public void setACPower(double acPower)
    // negative: charge, positive: discharge
    {
        try {
			batteryRMIClient.setP(acPower);
		} catch (InternalServerException e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		} catch (CommunicationException e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}

    }

    public void powerScan(double powerBegin, double powerEnd, int steps, double timeOnEachStep)
    // steps the power given to the battery from an initial level powerBegin to an end point powerEnd during steps intervals
    // timeOnEachStep (in seconds; fractional OK) is the time how long to stay on each of the steps
    // NOTE: this procedure blocks the thread!
    {
        System.out.println("  Scanning battery AC power from "+powerBegin+" to "+powerEnd+"...");
        double power;

        for (int i = 0; i<=steps;i++)
       	 {
            // Linear steps including both ends: 0 to 10 with 5 steps gives 0, 2, 4, 6, 8, 10, that
            // is steps+1 setpoints. Steps of zero gives NaN power.
            power=powerBegin+(double)i*((powerEnd-powerBegin)/ (double) steps);
            System.out.println("  Setting power to "+power);
            
            try {
				batteryRMIClient.setP(power);
			} catch (InternalServerException e) {
				e.printStackTrace();
				log.error(e.getMessage(), e);
			} catch (CommunicationException e) {
				e.printStackTrace();
				log.error(e.getMessage(), e);
			}
            
            try {
           	         // The cast truncates to whole milliseconds, e.g. 0.0015 s sleeps 1 ms.
           	         Thread.sleep((int)(timeOnEachStep*1000.0));
                  } catch (InterruptedException e)
                   {
                    Thread.currentThread().interrupt();
                    break;
               }
           }
    }
    
    public void chargeOrDischargeToRoughSOC(double socGoal, double powerSetPoint)
// this procedure charges or discharges the battery to a specified SOC level with a given power
// and then puts the power back to near zero ....
//
// NOTE: this procedure blocks the thread! returns without action if the power setpoint is more than +/- 15 kW
    {
	    double currentSOC;
	    boolean continueToChargeOrDecharge;
	    
        try {
    	       // SOC goals are accepted from -5 to 105, so a goal slightly outside 0..100 is still
    	       // tried.
    	       if (socGoal>105.0)
    	         {
    		      System.out.println("BatterySchedule SOC goal ("+socGoal+") out of range!");
    		      return;
    	          }
    	       if (socGoal<-5.0)
    	         {
    		      System.out.println("BatterySchedule SOC goal ("+socGoal+") out of range!");
    		      return;
    	          }
    	       
    	       if (Math.abs(powerSetPoint)>15)
    	         {
    		      System.out.println("BatterySchedule power setpoint ("+powerSetPoint+") is too high!");
    		      return;
    	          }
    	       
      	       if (Math.abs(powerSetPoint)<1)
    	         {
    		      System.out.println("Come on! "+powerSetPoint+"kW doesn't get you anywhere!");
    		      return;
    	          }
    	       
    	       System.out.println(" SOC target = "+socGoal+". Power = "+powerSetPoint+".");
    	       continueToChargeOrDecharge=true;
    	       currentSOC=getAccurateSOC(20);
    	       System.out.println("SOC is currently "+currentSOC+" %");
    	       // Within 0.2 percentage points the battery is not moved at all.
    	       if (Math.abs(socGoal-currentSOC)<0.2)
    	       	{
     		      System.out.println("SOC goal ("+socGoal+") is pretty close to current SOC ("+currentSOC+") - I don't bother...");
     		      return;    	     		
    	       	}
    	       if (currentSOC<socGoal)
    	         {
    	       	 // The caller's sign is ignored; direction comes from the SOC: negative charges,
    	       	 // positive discharges.
    	       	 powerSetPoint=-Math.abs(powerSetPoint);
    	           } 
    	       else
    	       	{
    	       	 powerSetPoint=Math.abs(powerSetPoint);
    	       	}
    	       // Rough time estimate; the 0.85 factor scales the rate. E.g. 50% to 80% at -10 kW
    	       // gives (50-80)/-10/0.85 = 3.5 hours.
    	       System.out.println("...this is expected to take around "+(currentSOC-socGoal)/powerSetPoint/0.85+" hours.");
    	       batteryRMIClient.setP(powerSetPoint);
    	       while (continueToChargeOrDecharge)
    	       {
                    try {
        	 	    Thread.sleep(60000);
                        } catch (InterruptedException e)
                            {
                            Thread.currentThread().interrupt();
                            return;
                            }
                    
    	           currentSOC=getAccurateSOC(20);
               	   System.out.println(" SOC = "+currentSOC+"% (goal = "+socGoal+"%) , power setpoint = "+powerSetPoint+".");
               	   // Stops once the SOC passes the goal in the direction of travel, so it usually
               	   // overshoots by up to one minute of power.
               	   if (powerSetPoint>0)
    	                 {
    	       	         // we discharge
    	       	         if (currentSOC<socGoal)
    	       	         	{
    	       		         continueToChargeOrDecharge=false;
    	       	         	}
    	       	         }
    	           if (powerSetPoint<0)
    	                 {
    	                 // we charge
    	               	 if (currentSOC>socGoal)
    	       	         	{
    	       		         continueToChargeOrDecharge=false;
    	       	         	}
    	       	         }
                   // The setpoint is resent every minute, including on the final pass just before
                   // it is replaced.
                   batteryRMIClient.setP(powerSetPoint);
    	         }
    	       System.out.println(" now SOC = "+currentSOC+"% - turning DC power to zero!");
    	       // Ends at -0.5 kW rather than zero.
    	       batteryRMIClient.setP(-0.5);  // not zero power
        	 }
        catch (Exception ex)
         {
            ex.printStackTrace();
            log.error(ex.getMessage(), ex);
        	System.out.println(" something is wrong in ChargeOrDischargeToRoughSOC ... exception caught... waiting a bit before returning...");
            try {
       	        Thread.sleep(60000);
                 } catch (InterruptedException e)
                 {
                 Thread.currentThread().interrupt();
                 }
        	// On any error the connection is rebuilt after a minute's wait, which exits the JVM if
        	// it fails.
        	setupConnection();
        	return;
         }
     }
}
