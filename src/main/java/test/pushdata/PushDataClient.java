/*
 * Sends device data to an HTTP service in two stages. It posts a model document once, then posts a
 * data document on a fixed period, and prints each document to standard output. The constructor
 * builds the record descriptions and creates the grabber, which starts its own polling thread at
 * once. start() must run before the send loop, because it sets up the two dispatchers that run()
 * uses and then starts run() on a new thread. The data documents read the live records that the
 * grabber's thread keeps filling.
 */
package test.pushdata;

import java.util.Map;
import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.ws.Dispatch;
import javax.xml.ws.Service;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.handler.MessageContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PushDataClient implements Runnable {
	/**
	 * Milliseconds between data posts, and also the delay before the first one.
	 */
	private final static long SENDINTERVAL = 60000;
	/**
	 * Used both as the service QName and as the path suffix added to the base URL.
	 */
	private final static String MODELQNAME = "PushModel";
	private final static String DATAQNAME =  "PushData";
	private static DocumentBuilderFactory dbfac = DocumentBuilderFactory.newInstance();
    
    private String svcurl;
    private PushDataGrabber grab;
    /**
     * Descriptions placed in the model document. Only descriptions added to this vector are sent.
     */
    private Vector<PushDataRecordDescription> channeldescs;
    private long t0;
    private long t1;
    /**
     * Absolute deadline for the next send. It is advanced by a fixed step so that the time spent
     * sending does not make the period drift.
     */
    private long td;
    private boolean running;
    private Thread myThread;
    private Dispatch<Source> modeldispatcher;
    private Dispatch<Source> datadispatcher;
	
	/**
	 * Private: an instance is created only through main, which calls start() right after.
	 */
	private PushDataClient(String svcurl) {
		this.svcurl = svcurl;
		this.channeldescs = new Vector<PushDataRecordDescription>();
		
		// Creating the grabber starts background polling before start() is called.
		grab = new PushDataGrabber();
		PushDataRecordDescription d1 = new PushDataRecordDescription("wind1", "Gaia wind turbine", "Wind");
		d1.addProperty("vwind", "m/s", "float32", "Wind speed", "Average");
		d1.addProperty("Pwind", "kW", "float32", "Active power output", "Average");
		PushDataRecordDescription d2 = new PushDataRecordDescription("charge1", "EDISON charging spot @ bldg 117", "ChargingSpot");
		d2.addProperty("cstate", "n/a", "int8", "Charging spot status", "Sample");
		
		channeldescs.add(d1);
		running = false;
	}
	
	public void start() {
		QName qName1 = new QName(MODELQNAME);
        Service service1 = Service.create(qName1);
        // Uses the WSDL HTTP binding, so the XML Source is posted as the raw request body. The
        // endpoint is svcurl followed by the service name.
        service1.addPort(qName1, "http://www.w3.org/2004/08/wsdl/http", svcurl+MODELQNAME);
        
        // MESSAGE mode sends the whole Source without SOAP wrapping.
        modeldispatcher = service1.createDispatch(qName1, Source.class, Service.Mode.MESSAGE);  

        Map<String, Object> requestContext1 = modeldispatcher.getRequestContext();
        requestContext1.put(MessageContext.HTTP_REQUEST_METHOD, "POST");
        		
        QName qName2 = new QName(DATAQNAME);
        Service service2 = Service.create(qName2);
        service2.addPort(qName2, "http://www.w3.org/2004/08/wsdl/http", svcurl+DATAQNAME);
        
        datadispatcher = service2.createDispatch(qName2, Source.class, Service.Mode.MESSAGE);

        Map<String, Object> requestContext2 = datadispatcher.getRequestContext();
        requestContext2.put(MessageContext.HTTP_REQUEST_METHOD, "POST");
        
		// Both dispatchers must be assigned before this thread starts, because run() uses them
		// straight away.
		myThread = new Thread(this);
		myThread.start();
	}
	
	/**
	 * Sends the document one way, without waiting for a response. A WebServiceException is printed
	 * and swallowed, so the send loop keeps going after a failed post.
	 */
	public void callPost(Dispatch<Source> disp, Document pdoc) {
		try {
			disp.invokeOneWay(new DOMSource(pdoc));
		} catch (WebServiceException exc) {
			exc.printStackTrace();
		}
	}
	
	/**
	 * Builds a PushDataDescription root with one Device element per description. It returns null
	 * if no DocumentBuilder can be created.
	 */
	private Document makeModelDocument() {
		Document doc = null;
		try {
			DocumentBuilder db = dbfac.newDocumentBuilder();
			doc = db.newDocument();
			Element datadesc = doc.createElement("PushDataDescription");
			doc.appendChild(datadesc);
			
			for (PushDataRecordDescription desc: channeldescs) {
				datadesc.appendChild(desc.toDOMElement(doc));
			}	
			
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} 
		return doc;
	}
		
	/**
	 * Builds a PushData root holding one Record per grabber record. Each record's values are read
	 * from its channels at the moment the document is built.
	 */
	private Document makeDataDocument() {
		Document doc = null;
		try {
			DocumentBuilder db = dbfac.newDocumentBuilder();
			doc = db.newDocument();
			Element pushdata = doc.createElement("PushData");
			doc.appendChild(pushdata);
			
			Vector<PushDataRecord> records = grab.getRecords();
			for (PushDataRecord record: records) {
				pushdata.appendChild(record.toDOMElement(doc));
			}
			
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} 
		return doc;
	}
	
	/**
	 * Pretty-prints the document to standard output with two-space indentation. The indent-amount
	 * key is a serializer-specific property, and a transform failure is rethrown as unchecked.
	 */
	private void printDocument(Document doc) {
		TransformerFactory tfactory = TransformerFactory.newInstance();
		try {
			Transformer serializer = tfactory.newTransformer();
			serializer.setOutputProperty(OutputKeys.INDENT, "yes");
			serializer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			serializer.transform(new DOMSource(doc), new StreamResult(System.out));
		} catch (TransformerException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public void run() {
		running = true;
    	t0 = System.currentTimeMillis();
		try {
			// The model document is posted once, before any data.
			Document d = makeModelDocument();
	        callPost(modeldispatcher, d);
	        printDocument(d);
	        td = t0 + SENDINTERVAL;
	        t1 = t0;
	        
	        while (running) {
	        	t1 = System.currentTimeMillis();
	        	// Loops because sleep can return before the deadline. The time is read again after
	        	// each wake.
	        	while ((td > t1)) {
					try {
				        Thread.sleep(td>t1?(td-t1):0);
					} catch (InterruptedException e) {
						// Restores the interrupt flag and ends the outer loop. The current pass
						// still builds and posts one more data document before the loop condition
						// is checked again.
						Thread.currentThread().interrupt();
						running = false;
						break;
					}
	        		t1 = System.currentTimeMillis();
	        	}
				d = makeDataDocument();
	        	callPost(datadispatcher, d);
	        	printDocument(d);
	        	td += SENDINTERVAL;
	        }
	        
		} catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	
	public static void main(String[] args) {
		PushDataClient client = new PushDataClient("http://localhost:8899/pushdata/PushService.svc/");
		client.start();
	}
}
