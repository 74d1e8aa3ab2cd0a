package zallaro.syslab.comm.xmc;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Helpers shared by the XMC server and client: the key cipher used in the login, XML
 * parsing of the UDP messages and debug output.
 */
public final class Xmc {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	private Xmc() {
	}

	/**
	 * Encrypts the text with the key (bytes XORed with the repeated key) and returns the result
	 * as upper-case hex, so it can be sent in XML text or attributes.
	 */
	public static String encrypt(String text, String key) {
		byte[] b = xor(text.getBytes(StandardCharsets.UTF_8), key);
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (byte x : b) {
			// Each byte becomes two hex digits, high nibble first; masking with 0xF drops the sign
			// extension, so byte -1 gives "FF".
			sb.append(HEX[(x >> 4) & 0xF]).append(HEX[x & 0xF]);
		}
		return sb.toString();
	}

	/**
	 * Reverses {@link #encrypt(String, String)}.
	 * 
	 * @throws IllegalArgumentException if the text is not hex of even length
	 */
	public static String decrypt(String hex, String key) {
		// Whitespace around the text is trimmed first, so line breaks or indentation in the XML do
		// not break decoding.
		String s = hex.trim();
		// Each byte is two hex digits, so an odd length cannot be decoded.
		if (s.length() % 2 != 0) {
			throw new IllegalArgumentException("Encrypted text has odd length: " + s);
		}
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			int hi = Character.digit(s.charAt(2 * i), 16);
			int lo = Character.digit(s.charAt(2 * i + 1), 16);
			// Character.digit gives -1 for a non-hex character; digits A-F are accepted in either
			// case.
			if (hi < 0 || lo < 0) {
				throw new IllegalArgumentException("Encrypted text is not hex: " + s);
			}
			b[i] = (byte) ((hi << 4) | lo);
		}
		return new String(xor(b, key), StandardCharsets.UTF_8);
	}

	/**
	 * XOR is its own inverse, so encrypt and decrypt share this step. The key length counts UTF-8
	 * bytes, not chars.
	 */
	private static byte[] xor(byte[] data, String key) {
		byte[] k = key.getBytes(StandardCharsets.UTF_8);
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			// The key repeats over the data: with a 3-byte key, data index 3 uses key index 0.
			out[i] = k.length == 0 ? data[i] : (byte) (data[i] ^ k[i % k.length]);
		}
		return out;
	}

	/**
	 * Parses an XML message.
	 */
	public static Document parseXml(byte[] msg) throws IOException, SAXException {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// External entities, external DTD loading and XInclude are off, so parsing a received
			// message does not fetch other files or URLs.
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setXIncludeAware(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			return db.parse(new ByteArrayInputStream(msg));
		} catch (ParserConfigurationException e) {
			// A failure here comes from the parser setup, not from the message, so it is rethrown
			// unchecked.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Returns the node and its content as XML text, for messages.
	 */
	public static String debugNode(Node node) {
		if (node == null) {
			return "null";
		}
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter sw = new StringWriter();
			t.transform(new DOMSource(node), new StreamResult(sw));
			return sw.toString();
		} catch (TransformerException e) {
			// If serialisation fails, the node name and text still give debug output.
			return node.getNodeName() + ": " + node.getTextContent();
		}
	}

	/**
	 * Returns the message in a receive buffer: the bytes before the first zero byte.
	 */
	public static byte[] extractMessage(byte[] buffer) {
		int n = 0;
		// Stops at the first zero byte or the buffer end. A buffer with no zero is returned whole;
		// a leading zero gives an empty array.
		while (n < buffer.length && buffer[n] != 0) {
			n++;
		}
		return Arrays.copyOf(buffer, n);
	}
}
