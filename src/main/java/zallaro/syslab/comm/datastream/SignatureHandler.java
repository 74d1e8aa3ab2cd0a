package zallaro.syslab.comm.datastream;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Signs streamed records with the project's RSA key pair and checks such signatures. The keys are
 * read from conf/datastream/ (private key as PKCS#8 DER, public key as X.509 DER); signatures are
 * SHA256withRSA, encoded as Base64.
 */
public class SignatureHandler {

	private static final Logger logger = LogManager.getLogger(SignatureHandler.class);

	/**
	 * Relative paths, resolved against the working directory.
	 */
	public static final String PRIVATE_KEY_FILE = "conf/datastream/private_key.der";
	public static final String PUBLIC_KEY_FILE = "conf/datastream/public_key.der";
	private static final String ALGORITHM = "SHA256withRSA";

	/**
	 * Loaded on first use and then kept. A failed load is not kept, so the next call reads the
	 * file again.
	 */
	private static PrivateKey privateKey = null;
	private static PublicKey publicKey = null;

	/**
	 * Signs the given bytes with the private key.
	 * 
	 * @return the signature as Base64, or null if the key could not be read or signing failed
	 */
	public static String getSignature(byte[] data) {
		try {
			// A new Signature per call, as the object holds state while signing and verifying.
			Signature signature = Signature.getInstance(ALGORITHM);
			signature.initSign(getPrivateKey());
			signature.update(data);
			// Standard Base64 alphabet with padding; verifySignature decodes the same form.
			return Base64.getEncoder().encodeToString(signature.sign());
		} catch (GeneralSecurityException | IOException e) {
			logger.error("Could not sign data", e);
			return null;
		}
	}

	/**
	 * Checks a Base64 signature of the given bytes against the public key.
	 * 
	 * @return true only if the signature matches
	 */
	public static boolean verifySignature(String base64Signature, byte[] data) {
		try {
			Signature signature = Signature.getInstance(ALGORITHM);
			signature.initVerify(getPublicKey());
			signature.update(data);
			return signature.verify(Base64.getDecoder().decode(base64Signature));
		} catch (GeneralSecurityException | IOException | IllegalArgumentException e) {
			logger.error("Could not verify signature", e);
			return false;
		}
	}

	/**
	 * Synchronized so concurrent first calls read and parse the key once.
	 */
	private static synchronized PrivateKey getPrivateKey() throws IOException, GeneralSecurityException {
		if (privateKey == null) {
			byte[] encoded = Files.readAllBytes(Paths.get(PRIVATE_KEY_FILE));
			privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(encoded));
		}
		return privateKey;
	}

	private static synchronized PublicKey getPublicKey() throws IOException, GeneralSecurityException {
		if (publicKey == null) {
			byte[] encoded = Files.readAllBytes(Paths.get(PUBLIC_KEY_FILE));
			publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
		}
		return publicKey;
	}
}
