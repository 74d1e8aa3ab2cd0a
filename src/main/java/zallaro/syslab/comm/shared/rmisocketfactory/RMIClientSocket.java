package zallaro.syslab.comm.shared.rmisocketfactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.UUID;

/**
 * An RMI client-side socket that registers a unique session ID on 
 * every new socket and sends it on the output stream.
 * @see RMISocketFactory
 *
 */
public class RMIClientSocket extends Socket {
	/**
	 * One value per thread: it holds the ID of the last socket created on the calling thread,
	 * which may not be this socket.
	 */
	static final ThreadLocal<UUID> uuid = new ThreadLocal<UUID>();
	
	public RMIClientSocket(String host, int port) throws UnknownHostException, IOException {
		super(host, port);
		uuid.set(UUID.randomUUID());
	}
	
	public static final UUID getSessionId(){
		return uuid.get();
	}
	
	@Override
	public InputStream getInputStream() throws IOException {
		InputStream is = super.getInputStream();
		return is;
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		OutputStream os = super.getOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(os);
		// The ID goes out with its own object stream header, ahead of anything the caller writes
		// to the returned raw stream.
		oos.writeObject(uuid.get());
		return os;
		
	}
}
