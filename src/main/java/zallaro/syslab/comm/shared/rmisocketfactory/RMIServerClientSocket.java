/*
 * Server-side socket that reads one serialized UUID session header from the peer each time its
 * input stream is requested, and stores that ID for the calling thread. While reading the header
 * it accepts only the UUID class. getSessionId then returns the value for the thread that did the
 * read.
 */
package zallaro.syslab.comm.shared.rmisocketfactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.Socket;
import java.net.SocketImpl;
import java.util.UUID;

public class RMIServerClientSocket extends Socket {
	
	/**
	 * Per-thread, so the ID is visible only on the thread that called getInputStream.
	 */
	static final ThreadLocal<UUID> uuid = new ThreadLocal<UUID>();
	
	public RMIServerClientSocket() throws IOException {
		super((SocketImpl) null);
	}
	
	public static final UUID getSessionId(){
		return uuid.get();
	}
	
	@Override
	public InputStream getInputStream() throws IOException {
		InputStream is = super.getInputStream();
		ObjectInputStream ois = new ObjectInputStream(is) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				if (!UUID.class.getName().equals(desc.getName())) {
					throw new InvalidClassException(desc.getName(), "Unexpected class in session header");
				}
				return super.resolveClass(desc);
			}

			@Override
			protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
				throw new InvalidClassException("Unexpected proxy class in session header");
			}
		};
		try {
			uuid.set((UUID)ois.readObject());
			return is;
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		}
	}
}
