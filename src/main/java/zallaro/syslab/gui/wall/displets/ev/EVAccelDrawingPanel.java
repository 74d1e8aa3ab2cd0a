/*
 * Shows acceleration by blinking shapes in an SVG drawing loaded from media/evAcc.svg into a Batik
 * canvas. When the document starts dispatching its load events, the panel captures the document
 * and starts a thread on itself. Every 800 ms that thread toggles the opacity of six named shapes
 * according to the sign of the shared acc value. stateChanged rewrites the fill colour of the same
 * six shapes. Losing focus calls cleanUp, which stops the thread and disposes the canvas.
 * startConnection builds an RMI battery client only while running is true, and stopConnection
 * stops and drops it.
 */
package zallaro.syslab.gui.wall.displets.ev;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.batik.swing.JSVGCanvas;
import org.apache.batik.swing.svg.SVGLoadEventDispatcherAdapter;
import org.apache.batik.swing.svg.SVGLoadEventDispatcherEvent;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.svg.SVGDocument;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.LithiumBatteryRMIClient;
import zallaro.syslab.gui.JSVGIgnoreViewBoxCanvas;

public class EVAccelDrawingPanel extends JPanel implements Runnable, ChangeListener
{
	private static final Logger log = LogManager.getLogger(EVAccelDrawingPanel.class);
	
	/**
	 * Element ids looked up in the loaded SVG. The order matters because run() splits the array at
	 * index 3.
	 */
	public static final String[] shapes = new String[] { "path5776-1-5", "path5776-1", "path3194-5", "path5776-1-4", "path5776-1-4-6", "path3194" };
	
	private Thread myThread;
	private JSVGIgnoreViewBoxCanvas canvas;
	private SVGDocument document;
	private RMITransportDetails rmiTrD;
	private LithiumBatteryRMIClient rmiEVClient;
	private boolean running;
	/**
	 * Static, so every instance reads the same value. Only its sign is used, and 0.0 reveals no
	 * shape.
	 */
	private static double acc;
	
	public EVAccelDrawingPanel(int width, int height) 
	{
		this(new Dimension(width, height));
	}
	
	public EVAccelDrawingPanel(Dimension dim) 
	{
		setPreferredSize(dim);
		init();
		
		addFocusListener(new FocusListener() 
		{
			@Override
			public void focusLost(FocusEvent e)
			{
				cleanUp();
			}
			
			@Override
			public void focusGained(FocusEvent e)
			{

			}
		});
	}
	
	public void setAcc(double acc)
	{
	}
	
	public void startConnection()
	{
		String server = "rmi-host.example";
		int port = 1099;
		String cifname = "typebased_RMI_LithiumBattery";
		String svrname = "edison1";
		
		if( running )
		{
	        rmiTrD = new RMITransportDetails(server,port,cifname,svrname);
	        rmiEVClient = new LithiumBatteryRMIClient();
	        
	        try 
	        {
				rmiEVClient.setTransportDetails(rmiTrD);
			} 
	        catch (CommunicationException e) 
	        {
				log.error(e.getMessage(), e);
			}
		}
	}
	
	/**
	 * Any exception from stopping is ignored, so the client reference is cleared in every case.
	 */
	public void stopConnection()
	{
		try 
		{
			rmiEVClient.stop();
		} catch (Exception e) 
		{
			
		}
		rmiEVClient = null;
	}
	
	public String init() 
	{
		
		setLayout(new BorderLayout());
		
		canvas = new JSVGIgnoreViewBoxCanvas();
		add(canvas);
		
		canvas.setDocumentState(JSVGCanvas.ALWAYS_DYNAMIC); //For sub components changes
		canvas.addSVGLoadEventDispatcherListener(new SVGLoadEventDispatcherAdapter() 
		{		
			// Batik calls this once the document exists. The document is stored before the thread
			// starts, so run() always reads a loaded document.
			public void svgLoadEventDispatchStarted(SVGLoadEventDispatcherEvent e) 
			{
				document = canvas.getSVGDocument();
				myThread = new Thread(EVAccelDrawingPanel.this);
				myThread.start();
			}
		});
		
		try 
		{
			File f = new File("media/evAcc.svg");
			// The URI is handed to the canvas as a file URI built from a path relative to the
			// working directory.
			canvas.setURI(f.toURI().toString());
		} catch (Exception e) 
		{
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}
		return null;
	}
	
	public void cleanUp() 
	{
		// The interrupt ends run() at its loop check, inside invokeAndWait, or during the sleep.
		if (myThread != null)
			myThread.interrupt();
		myThread = null;
				
		// Detaches the canvas from the panel before it is stopped and disposed.
		removeAll();

		if (canvas != null) 
		{
			try 
			{
				canvas.stopProcessing();
				canvas.dispose();
				canvas.setURI(null);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				log.error(e.getMessage(), e);
			}
			canvas = null;
		}
		document = null;
	}

	@Override
	public void run() 
	{
		// Thread.interrupted() clears the flag. The catch blocks set it again before breaking out.
		while (!Thread.interrupted()) 
		{	
			try 
			{
				// DOM edits to a dynamic document must run on Batik's update thread. This thread
				// blocks until each pass finishes.
				canvas.getUpdateManager().getUpdateRunnableQueue().invokeAndWait
				(
					new Runnable() 
					{
						@Override
						public void run() 
						{
							boolean showRed = false;
							boolean showBlue = false;
							
							if( acc > 0.0 )
								showRed = true;
							else if( acc < 0.0 )
								showBlue = true;
							
							// Shapes 0-2 are shown for positive, 3-5 for negative acceleration; visible ones are hidden again on the next pass
							for( int i = 0; i < shapes.length; i++ )
							{
								Element element = document.getElementById(shapes[i]);
								String attr = element.getAttribute("style");
								String show = "-opacity:1";
								String hide = "-opacity:0";
								// Example with acc = 2.0: on pass one, shape 0 holds "-opacity:0",
								// which becomes "-opacity:1", while shape 3 stays hidden. On pass
								// two, shape 0 no longer holds "-opacity:0", so it is hidden
								// again. Shapes 0–2 therefore blink with a 1.6 s period. replace
								// changes every match in the style, for example both fill- and
								// stroke-opacity.
								if( attr.contains(hide) ) 
								{
									if( showRed && i < 3 )
										attr = attr.replace(hide, show);
									if( showBlue && i > 2 )
										attr = attr.replace(hide, show);
								}
								else
									attr = attr.replace(show, hide);
								
								element.setAttribute("style", attr);
							}
				        }
					}
				);
			} 
			catch (InterruptedException e) 
			{
				Thread.currentThread().interrupt();
				break;
			}
			
			try 
			{
				Thread.sleep(800);
			} catch (InterruptedException e) 
			{
				Thread.currentThread().interrupt();
				break;
			}
		}
	}

	@Override
	public void stateChanged(final ChangeEvent e) 
	{
        // canvas is null after cleanUp, so events that arrive after teardown are ignored.
        if( canvas == null )
        	return;
		try 
		{
			canvas.getUpdateManager().getUpdateRunnableQueue().invokeAndWait
			(
				new Runnable() 
				{
					@Override
					public void run() 
					{
						for( int i = 0; i < shapes.length; i++ )
						{
				        	Element element = document.getElementById(shapes[i]);
				        	String attr = element.getAttribute("style");
						
				        	// Matches only lowercase hex after "fill:#". Example:
				        	// "fill:#ff0000;stroke:#000" with a source whose toString gives
				        	// "#00ff00" becomes "fill:#00ff00;stroke:#000".
				        	String regex = "fill:#[0-9a-f]*";
				        	attr = attr.replaceAll(regex, "fill:"+e.getSource().toString());

				        	element.setAttribute("style", attr);
						}
			        }
				}
			);
		} 
		catch (InterruptedException e1) 
		{
			// Restores the interrupt flag. A pass cut short this way leaves the colours unchanged.
			Thread.currentThread().interrupt();
		}
	}
	
	
}
