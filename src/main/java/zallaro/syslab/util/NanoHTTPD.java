package zallaro.syslab.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A small embedded HTTP server in the style of Jarno Elonen's NanoHTTPD 1.x.
 * The constructor binds the port at once (a taken port throws a BindException) and
 * serves each request in its own thread by calling {@link #serve}.
 * GET query parameters and url-encoded POST bodies are decoded into the parms.
 */
public abstract class NanoHTTPD
{
	private static final Logger logger = LogManager.getLogger(NanoHTTPD.class);

	private final ServerSocket serverSocket;
	private final Thread listenThread;

	/**
	 * Binds the port and starts listening in a daemon thread.
	 * @throws IOException if the port cannot be bound
	 */
	public NanoHTTPD(int port) throws IOException {
		// Bound before any thread starts, so a taken port makes the constructor throw instead of
		// failing in the background.
		serverSocket = new ServerSocket(port);
		listenThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (true) {
						// accept() throws once stop() closes the socket; that is the only way out
						// of this loop.
						final Socket socket = serverSocket.accept();
						Thread t = new Thread(new Runnable() {
							@Override
							public void run() { handle(socket); }
						}, "NanoHTTPD session " + port);
						// Daemon session threads do not keep the JVM alive, so a request in
						// progress is cut off at exit.
						t.setDaemon(true);
						t.start();
					}
				} catch (IOException e) {
					// socket closed by stop()
				}
			}
		}, "NanoHTTPD " + port);
		listenThread.setDaemon(true);
		listenThread.start();
	}

	/**
	 * Answers one request.
	 * @param uri the path, without the query string
	 * @param method "GET", "POST", ...
	 * @param header the request headers, names in lower case
	 * @param parms the decoded query (and form) parameters
	 */
	public abstract Response serve(String uri, String method, Properties header, Properties parms);

	/** Stops listening and frees the port. */
	public void stop() {
		try {
			serverSocket.close();
			// Waits at most one second for the accept loop to end after the close.
			listenThread.join(1000);
		} catch (IOException e) {
			logger.warn(e.getMessage());
		} catch (InterruptedException e) {
			// Restores the interrupt flag for the caller.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * An HTTP response: status line text (e.g. "200 OK"), MIME type and body.
	 */
	public class Response
	{
		public String status;
		public String mimeType;
		public InputStream data;
		public Properties header = new Properties();

		public Response(String status, String mimeType, String text) {
			this.status = status;
			this.mimeType = mimeType;
			this.data = new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
		}
	}

	private void handle(Socket socket) {
		try {
			InputStream is = socket.getInputStream();
			// ISO-8859-1 maps each byte to one char, so the body loop below counts chars as the
			// bytes of Content-Length.
			BufferedReader in = new BufferedReader(new InputStreamReader(is, StandardCharsets.ISO_8859_1));

			String requestLine = in.readLine();
			if (requestLine == null) {
				socket.close();
				return;
			}
			StringTokenizer st = new StringTokenizer(requestLine);
			// A request line needs at least a method and a URI; any protocol version token is
			// ignored.
			if (st.countTokens() < 2) {
				sendError(socket, "400 Bad Request", "BAD REQUEST: Syntax error.");
				return;
			}
			String method = st.nextToken();
			String uri = st.nextToken();

			Properties parms = new Properties();
			int qmi = uri.indexOf('?');
			// The query is split off before the path is URL-decoded, so an encoded '?' stays part
			// of the path.
			if (qmi >= 0) {
				decodeParms(uri.substring(qmi + 1), parms);
				uri = uri.substring(0, qmi);
			}
			uri = URLDecoder.decode(uri, "UTF-8");

			Properties header = new Properties();
			String line;
			// Headers end at the first blank line or end of stream; a line whose colon is missing
			// or first is dropped, and a repeated header keeps its last value.
			while ((line = in.readLine()) != null && line.trim().length() > 0) {
				int p = line.indexOf(':');
				if (p > 0)
					header.put(line.substring(0, p).trim().toLowerCase(Locale.ROOT), line.substring(p + 1).trim());
			}

			if ("POST".equalsIgnoreCase(method)) {
				// No Content-Length reads no body; a non-numeric one throws NumberFormatException,
				// answered below as a 500.
				long size = Long.parseLong(header.getProperty("content-length", "0"));
				StringBuilder body = new StringBuilder();
				// Stops early if the client closes before the announced length.
				for (long i = 0; i < size; i++) {
					int c = in.read();
					if (c < 0)
						break;
					body.append((char) c);
				}
				String contentType = header.getProperty("content-type", "");
				// Only form bodies become parameters; a form name already in the query is
				// overwritten by the body's value.
				if (contentType.startsWith("application/x-www-form-urlencoded"))
					decodeParms(body.toString(), parms);
			}

			Response r = serve(uri, method, header, parms);
			if (r == null)
				sendError(socket, "500 Internal Server Error", "SERVER INTERNAL ERROR: Serve() returned a null response.");
			else
				sendResponse(socket, r.status, r.mimeType, r.header, r.data);
		} catch (IOException e) {
			try {
				sendError(socket, "500 Internal Server Error", "SERVER INTERNAL ERROR: IOException: " + e.getMessage());
			} catch (IOException e2) {
				// connection lost
			}
		} catch (RuntimeException e) {
			// Runtime failures, those from serve() included, are logged and answered with 500;
			// IOExceptions are answered without logging.
			logger.error("Error serving HTTP request: " + e.getMessage(), e);
			try {
				sendError(socket, "500 Internal Server Error", "SERVER INTERNAL ERROR: " + e);
			} catch (IOException e2) {
				// connection lost
			}
		}
	}

	private static void decodeParms(String parms, Properties p) throws UnsupportedEncodingException {
		StringTokenizer st = new StringTokenizer(parms, "&");
		while (st.hasMoreTokens()) {
			String e = st.nextToken();
			int sep = e.indexOf('=');
			// For "a=b=c" the name is "a" and the value "b=c"; a token without '=' gives a name
			// with an empty value. Names are trimmed, values are not.
			if (sep >= 0)
				p.put(URLDecoder.decode(e.substring(0, sep), "UTF-8").trim(), URLDecoder.decode(e.substring(sep + 1), "UTF-8"));
			else
				p.put(URLDecoder.decode(e, "UTF-8").trim(), "");
		}
	}

	private void sendError(Socket socket, String status, String msg) throws IOException {
		sendResponse(socket, status, "text/plain", null, new ByteArrayInputStream(msg.getBytes(StandardCharsets.UTF_8)));
	}

	private void sendResponse(Socket socket, String status, String mime, Properties header, InputStream data) throws IOException {
		try {
			OutputStream out = socket.getOutputStream();
			// The whole body is buffered first so its length is known for Content-Length.
			byte[] body = data == null ? new byte[0] : data.readAllBytes();
			PrintWriter pw = new PrintWriter(new java.io.OutputStreamWriter(out, StandardCharsets.ISO_8859_1));
			// Always answers as HTTP/1.0 and closes the socket afterwards, so each connection
			// carries one request.
			pw.print("HTTP/1.0 " + status + " \r\n");
			if (mime != null)
				pw.print("Content-Type: " + mime + "\r\n");
			// A Date header is added unless the response headers hold one under the exact key
			// "Date".
			if (header == null || header.getProperty("Date") == null) {
				// SimpleDateFormat is not thread-safe, and sessions run in parallel, so each
				// response builds its own.
				SimpleDateFormat gmtFrmt = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
				gmtFrmt.setTimeZone(TimeZone.getTimeZone("GMT"));
				pw.print("Date: " + gmtFrmt.format(new Date()) + "\r\n");
			}
			if (header != null)
				for (String key : header.stringPropertyNames())
					pw.print(key + ": " + header.getProperty(key) + "\r\n");
			pw.print("Content-Length: " + body.length + "\r\n");
			pw.print("\r\n");
			pw.flush();
			out.write(body);
			out.flush();
		} finally {
			// The socket is closed even when writing fails.
			socket.close();
		}
	}
}
