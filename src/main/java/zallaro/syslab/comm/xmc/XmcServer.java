/*
 * Serves the same XML-over-UDP protocol: one listener thread receives datagrams on port 7777 and
 * gives each to a fixed thread pool. A worker parses the datagram, picks a Responder by the name
 * of the first child of b, and sends back that Responder's text wrapped in b. Per-client state is
 * kept in a concurrent map keyed by "address:port". An empty b creates that state with a fresh
 * challenge, INC checks the login proof, and every other request passes through ClientResponder,
 * which answers with an empty b unless that key is authenticated. Tag names come once from a data
 * map file, while tag details and values come from a GNA client that is reconnected lazily with a
 * backoff.
 */
package zallaro.syslab.comm.xmc;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import zallaro.syslab.comm.gna.GenericNodeAccessXMLRPCClient;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.MeasurementName;

public class XmcServer {
    /**
     * Milliseconds to wait after a failed GNA connection before connect tries again.
     */
    private static final long BACKOFF = 5000;
    private static final SecureRandom RANDOM = new SecureRandom();
    
    /**
     * The returned text goes inside b; an empty string gives the reply "<b></b>", which clients
     * read as a refusal.
     */
    private interface Responder {
        String respond(Element clientMessage, String clientKey);
    }
    
    /**
     * State for one remote address and port: its challenge, whether it has logged in, and the tag
     * lists from its latest DIR and DIW.
     */
    private class Client {
        private String challenge;
        private boolean authenticated;
        public List<String> readItems = new ArrayList<String>();
        public List<String> writeItems = new ArrayList<String>();
        
        public Client() {
            super();
            authenticated = false;
            // Long.toHexString drops leading zeros, so the challenge is two random 64-bit values
            // in hex, up to 32 characters long.
            challenge = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        }
    }
    
    private class LoginResponder implements Responder {
        
        @Override
        public String respond(Element clientMessage, String clientKey) {
            // Any empty b replaces an earlier Client for the same key, which also clears its
            // authentication.
            Client c = new Client();
            clients.put(clientKey, c);
            // The client decrypts this with its login key and must know the same key to build a
            // valid proof.
            return Xmc.encrypt(c.challenge, loginKey);
        }
    }
    
    private class AuthResponder implements Responder {
        
        @Override
        public String respond(Element clientMessage, String clientKey) {
            Client c = clients.get(clientKey);
            if (c == null) {
                System.err.println("No such client: "+clientKey);
                return "";
            }
            
            String k = clientMessage.getAttribute("k");
            
            if (k.equals(Xmc.encrypt(c.challenge + userName, dataKey))) {
                c.authenticated = true;
                return "<INK/>";
            }
            
            // A wrong proof also clears an earlier successful login.
            c.authenticated = false;
            return "";
        }
    }
    
    private abstract class ClientResponder implements Responder {
        
        @Override
        public final String respond(Element clientMessage, String clientKey) {
            Client c = clients.get(clientKey);
            if (c == null) {
                System.err.println("No such client: "+clientKey);
                return "";
            }
            
            if (!c.authenticated) {
                System.err.println("Client not authenticated: "+clientKey);
                return "";
            }
            
            return respond(clientMessage, c);
        }
        
        protected abstract String respond(Element clientMessage, Client c);
        
    }
    
    private class ListResponder extends ClientResponder {
        
        private ListResponder() {
            super();
        }
        
        @Override
        protected String respond(Element clientMessage, Client c) {
            // An empty tag list is joined as ";".
            return "<INS>"+join(getTagList())+"</INS>";
        }
        
    }
    
    private class InfoResponder extends ClientResponder {
        
        private InfoResponder() {
            super();
        }
        
        @Override
        public String respond(Element clientMessage, Client c) {
            String tag = clientMessage.getAttribute("s");
            // getTagInfo gives null for an unknown tag or a GNA failure, and join turns that into
            // ";", which the client reads as no such tag.
            return "<IFO>"+join(getTagInfo(tag))+"</IFO>";
        }
    }
    
    private class ReadDecResponder extends ClientResponder {
        private ReadDecResponder() {
            super();
        }
        
        @Override
        public String respond(Element clientMessage, Client c) {
            // The tokenizer drops empty tokens, so "a;;b;" declares [a, b].
            c.readItems = split(clientMessage.getTextContent());
            prepareRead(c.readItems);
            return "<DRK/>";
        }
    }
    
    private class ReadResponder extends ClientResponder {
        private ReadResponder() {
            super();
        }
        
        @Override
        public String respond(Element clientMessage, Client c) {
            // The values belong to the list from this client's last DIR; before any DIR the list
            // is empty.
            return "<INR>"+readValues(c.readItems)+"</INR>";
        }
    }
    
    private class WriteDecResponder extends ClientResponder {
        private WriteDecResponder() {
            super();
        }
        
        @Override
        public String respond(Element clientMessage, Client c) {
            c.writeItems = split(clientMessage.getTextContent());
            // The reply has one code per declared item.
            return "<DWK>"+join(prepareWrite(c.writeItems))+"</DWK>";
        }
    }
    
    private class WriteResponder extends ClientResponder {
        private WriteResponder() {
            super();
        }
        
        @Override
        public String respond(Element clientMessage, Client c) {
            // Values and codes are paired with writeItems by position; a size mismatch makes
            // writeValues throw, which the worker logs without replying.
            List<String> values = split(clientMessage.getElementsByTagName("v").item(0).getTextContent());
            List<String> relStrings = split(clientMessage.getElementsByTagName("e").item(0).getTextContent());
            List<Reliability> reliabilities = new ArrayList<Reliability>();
            for (String rs : relStrings)
                reliabilities.add(Reliability.lookupByCode(rs.charAt(0)));
            if (writeValues(c.writeItems, values, reliabilities))
                return "<IWK/>";
            else
                return "";
        }
    }
    
    private class CommandResponder extends ClientResponder {
       private CommandResponder() {
            super();
        }
        
        @Override
        public String respond(Element clientMessage, Client c) {
           String tag = clientMessage.getAttribute("s");
           // A value that is not numeric throws NumberFormatException, which the worker logs, and
           // no reply is sent.
           double value = Double.parseDouble(clientMessage.getElementsByTagName("v").item(0).getTextContent());
           String relStr = clientMessage.getElementsByTagName("e").item(0).getTextContent();
           Reliability reliability = Reliability.lookupByCode(relStr.charAt(0));
           if (doCommand(tag, value, reliability))
                return "<IWK/>";
            else
                return "";
        } 
    }


    /**
     * Bound by the listener thread when it starts, and set back to null after an IOException so
     * the next loop pass binds again.
     */
    private DatagramSocket ds = null;
    private Thread udpSocketThread = null;    
    private ExecutorService executor = null;
    private GenericNodeAccessXMLRPCClient gna = null;
    private HashMap<String,Responder> switcher = null;
    /**
     * Concurrent because the pool threads read and write it at the same time.
     */
    private ConcurrentHashMap<String,Client> clients = new ConcurrentHashMap<String,Client>();
    /**
     * Filled while the constructor runs and only read after that.
     */
    private ArrayList<String> tags = new ArrayList<String>();
    private String userName = "xmcuser";
    private String loginKey = "LOGIN_KEY_PLACEHOLDER";
    private String dataKey = "DATA_KEY_PLACEHOLDER";
    private String gnaServer;
    /**
     * Time in epoch milliseconds before which connect will not try to reach the GNA server.
     */
    private long nextConnected = 0;
    
    public XmcServer(String gnaServer, String pathDataMap) throws IOException {
        switcher = new HashMap<String,Responder>();
        // An empty key stands for a b element with no child, i.e. the first packet of a login.
        switcher.put("", new LoginResponder());
        switcher.put("INC", new AuthResponder());
        switcher.put("ELS", new ListResponder());
        switcher.put("INF", new InfoResponder());
        switcher.put("DIR", new ReadDecResponder());
        switcher.put("DAD", new ReadResponder());
        switcher.put("DIW", new WriteDecResponder());
        switcher.put("INW", new WriteResponder());
        switcher.put("IWI", new CommandResponder());
        
        int cores = Runtime.getRuntime().availableProcessors();
        executor = Executors.newFixedThreadPool(cores);
        
        this.gnaServer = gnaServer;
        // A failed connection here does not throw; it only starts the backoff, and later requests
        // try again.
        connect();
        readDataMap(pathDataMap);
    }

    private boolean connect() {
        // Every failing GNA call sets gna to null, so the next request gets here and reconnects.
        if (gna != null)
            return true;
        try {
            // Inside the backoff window the method fails at once, without contacting the server.
            if (System.currentTimeMillis() <= nextConnected)
                return false;
            System.out.println("Trying to connect to GNA server at "+gnaServer);
            gna = new GenericNodeAccessXMLRPCClient(gnaServer);
            // A rejected login is turned into an exception so it takes the same backoff path as a
            // network error.
            if (!gna.authenticateFrom("conf/xmlrpc-client-xmc.properties"))
                throw new Exception("login to GNA server at "+gnaServer+" failed");
            System.out.println("Success connecting to GNA server");
            return true;
        } catch (Exception e) {
            System.out.println(e.getMessage());
            nextConnected = System.currentTimeMillis() + BACKOFF;
            gna = null;
            return false;
        }
        
    }
    
    public void start() {
        // Only one listener thread runs; stop clears the field so that start can create a new one.
        if (udpSocketThread == null) {
            udpSocketThread = new Thread(new UdpServer());
            udpSocketThread.start();
        }            
    }
    
    private void respond(final byte[] msg, final InetAddress address, final int port) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Document doc = Xmc.parseXml(msg);
                    Node n = doc.getElementsByTagName("b").item(0);
                    String key = "";
                    if (n.getChildNodes().getLength() > 0)
                        key = n.getFirstChild().getNodeName();
                    // For an empty b the first child is null, which is harmless because
                    // LoginResponder ignores the message.
                    Element e = (Element) n.getFirstChild();
                    Responder r = switcher.get(key);
                    // An unknown request name is only logged, and the sender gets no reply.
                    if (r == null)
                        System.out.println(Xmc.debugNode(e));
                    else {
                        // The client key joins host and port, so the same host on another port
                        // counts as another client that must log in.
                        byte[] response = ("<?xml version=\"1.0\"?><b>"+r.respond(e, address.getHostAddress()+":"+port)+"</b>").getBytes("ASCII");
                        DatagramPacket rpkt = new DatagramPacket(response, response.length, address, port);
                        ds.send(rpkt);
                    }
                } catch (Exception e) {
                    // The raw message and the stack trace are logged, and no reply is sent, so the
                    // client runs into its own timeout.
                    try { System.out.println(new String(msg, "ASCII")); } catch (UnsupportedEncodingException uee) {};
                    e.printStackTrace();
                }
            }
        });
    }
    
    public void stop() {
        if (udpSocketThread != null) {
            // DatagramSocket.receive does not react to an interrupt; closing the socket below
            // makes it throw, and the loop then sees the interrupt flag and ends.
            udpSocketThread.interrupt();
            udpSocketThread = null;
        }
        if (ds != null)
            ds.close();
        if (executor != null)
            executor.shutdownNow();
    }
    
    
    private List<String> getTagList() {
        return tags;
    }
    
    private List<String> getTagInfo(String tag) {
        if (!connect())
            return null;
        
        // Only tags listed in the data map are looked up.
        if (tags.contains(tag)) {
            MeasurementName mn = null;
            try {
                mn = gna.getMeasurementInfo(tag);
            } catch (Exception e) {
                // Dropping the GNA client forces a reconnect on the next request.
                gna = null;
                return null;
            }
            if (mn == null) {
                System.err.println("getTagInfo(): no data for "+tag);
                return null;
            }
            
            List<String> result = new ArrayList<String>();
            result.add(mn.toDottedString());
            // The client parses this second field with TagType.valueOf.
            result.add("AO");
            result.add(mn.getType().getShortName());
            result.add("measurement of " + mn.getTypeName());
            
            return result;
        }
        
        return null;
    }
    
    private List<String> prepareWrite(List<String> writeItems) {
        ArrayList<String> result = new ArrayList<String>();
        for (int i = 0; i < writeItems.size(); i++)
            result.add("r");
        return result;
    }
    
    private boolean writeValues(List<String> items, List<String> values, List<Reliability> reliabilities) {
        // All three lists must match in size, because items are paired by position.
        if ((items.size() != values.size()) || (values.size() != reliabilities.size()))
            throw new IllegalArgumentException("XmcServer.writeValues: arguments have different sizes!");
        
        for (int i = 0; i < values.size(); i++) 
            writeValue(items.get(i), Double.parseDouble(values.get(i)), reliabilities.get(i));
        
        return true;
    }
    
    private void writeValue(String item, double value, Reliability reliability) {
        System.out.println("TODO: server write: " + item+": "+value+" ("+reliability+")");
    }
    
    /**
     * Failures are not reported back: the DIR request is still answered with DRK.
     */
    public void prepareRead(List<String> readItems) {
        if (!connect())
            return;
        try {
            gna.registerMeasurements(readItems);
        } catch (Exception e) {
            gna = null;
            return;
        }
    }
    
    private String readValues(List<String> readItems) {
        if (!connect())
            return null;
        
        ArrayList<CompositeMeasurement> data;
        try {
            data = gna.getMeasurements(readItems);
        } catch (Exception e) {
            gna = null;
            return null;
        }

        String values = "";
        String reliabilities = "";
        int i = 0;
        // The index i only names the tag in the log, assuming the GNA results come back in request
        // order.
        for (CompositeMeasurement m : data) {
            if (m == null) {
                System.err.println("readValues(): no data for "+readItems.get(i));
                // A missing measurement is sent as NaN with code F; a full reply looks like
                // "<v>12.5;NaN;</v><a>0;F;</a>".
                values += "NaN;";
                reliabilities += "F;";
            } else {
                values += m.value + ";";
                reliabilities += getReliabilityChar(m) + ";";
            }
            i++;
        }
        
        return "<v>" + values + "</v><a>" + reliabilities + "</a>";
    }
    
    private boolean doCommand(String tag, double value, Reliability reliability) {
        writeValue(tag, value, reliability);
        return true;
    }
    
    private String getReliabilityChar(CompositeMeasurement m) {
        if (m == null)
            return "F";
        else
            return "0";
    }
        
    private void readDataMap(String pathDataMap) throws IOException {
        // Each line is split on tabs, and a third field starting with "<<<" marks a tag, e.g.
        // "x\ty\t<<<a.b.c" adds "a.b.c"; a line with fewer than three non-empty fields throws
        // IndexOutOfBoundsException.
        BufferedReader br = new BufferedReader(new FileReader(pathDataMap));
        String line = null;
        while ((line = br.readLine()) != null) {
            List<String> fields = split(line, "\t");
            if (fields.get(2).startsWith("<<<")) {
                String dottedName = fields.get(2).substring(3);
                // Each name is added only once, even if it appears in several lines.
                if (!tags.contains(dottedName))
                    tags.add(dottedName);
            }
        }
        br.close();
    }
    
    private <T> String join(List<T> list) {
        if ((list == null) || (list.size() == 0))
            return ";";
        StringBuilder sb = new StringBuilder();
        for (Object s : list) {
            // Every element is followed by a semicolon, e.g. [a, b] gives "a;b;".
            sb.append(s);
            sb.append(";");
        }
        return sb.toString();
    }
    
    private List<String> split(String text) {
        return split(text, ";");
    }
    
    private List<String> split(String text, String sep) {
        ArrayList<String> result = new ArrayList<String>();
        // StringTokenizer treats each character of sep as a delimiter and skips empty tokens.
        StringTokenizer t = new StringTokenizer(text, sep);
        while (t.hasMoreTokens()) {
            result.add(t.nextToken());
        }
        return result;
    }
    
    private class UdpServer implements Runnable {
        @Override
        public void run() {
            Thread me = Thread.currentThread();
            me.setName(UdpServer.class.getName());
            
            // One buffer serves every datagram and is handed whole to Xmc.extractMessage, so it is
            // zeroed before each receive to keep bytes of an earlier, longer datagram out.
            byte[] buffer = new byte[16384];
            DatagramPacket pkt = new DatagramPacket(buffer, buffer.length);
            while (!me.isInterrupted()) {
                try {
                    if (ds == null) {
                        ds = new DatagramSocket(7777);
                    }
                    if (ds != null) {
                        Arrays.fill(buffer, (byte) 0);
                        ds.receive(pkt);
                        byte[] msg = Xmc.extractMessage(buffer);
                        
                        respond(msg, pkt.getAddress(), pkt.getPort());
                    }                    
                } catch (BindException e) {
                    // A port that is already in use ends the listener thread with an unchecked
                    // exception.
                    throw new IllegalArgumentException(e);
                } catch (IOException e) {
                    // After stop, the closed socket makes receive fail, and that is expected, so
                    // it is not logged.
                    if (!me.isInterrupted())
                        e.printStackTrace();
                    ds = null;
                }
            }
            // Clearing the field lets start launch a new listener later.
            udpSocketThread = null;
        }
    }
    
    
    public static void main(String[] args) {
        try {
            String cfg = "conf/xmc/datamap.cfg";
            // The GNA host can be set with the system property xmc.gna.host.
            String gnaServer = System.getProperty("xmc.gna.host", "10.41.80.32");
            new XmcServer(gnaServer, cfg).start();
            // The main thread only waits, while the non-daemon listener thread keeps the process
            // running.
            while (true)
                Thread.sleep(Long.MAX_VALUE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
