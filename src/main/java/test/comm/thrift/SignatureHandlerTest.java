/*
 * Two JUnit tests of the signature helper. One signs a fixed UTF-8 string and expects a non-null
 * result. The other checks a stored Base64 signature against the same bytes and expects it to
 * verify.
 */
package test.comm.thrift;

import java.io.UnsupportedEncodingException;

import org.junit.Assert;
import org.junit.Test;

import zallaro.syslab.comm.datastream.SignatureHandler;

public class SignatureHandlerTest 
{
	
	@Test
	public void generateSignatureTest()
	{
		// The second test builds the same string, and its stored signature is checked against
		// these exact bytes.
		String str = "7de24520-bb0a-4a22-9446-44162b290c54" + "1234567891011" + "12syslab-node";
		try {
			byte[] bytes = str.getBytes("UTF-8");
			
			String sign = SignatureHandler.getSignature(bytes);
			// Only the presence of a signature is checked, not its value.
			Assert.assertNotNull(sign);
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}
	
	@Test
	public void verifySignatureTest()
	{
		String str = "7de24520-bb0a-4a22-9446-44162b290c54" + "1234567891011" + "12syslab-node";
		// The signature is kept in Base64 text; verifySignature takes it in that form along with
		// the raw bytes.
		String base64Sign = "BC5uCloBs6RALx5QKsa+QvThRXLX0zqi3XL1D3kwuI00lpjrdhfrAKxcG3W+0iy6DG/SeogQluSiBLHnX30wpSIT92WxK2z7AKcFwf8UuJq4so0uEiMde0JyJee9mGuG4F6d6cBMAZXuQIpzVOAZxXjnJX6nzn0sxLs+hJ5Gapxj1wXPmll4hMRd3eNvyeyNRDTo0/fPWzBYQwQmpPuooFnTnmjsnUcupPHLl6i1UUu1Kz7l4rtnGsfIdKcLkzSF8q/P5gGMsOyfp6KephcQFmVZGMnxT93DY/V7J+1Fg2DnA2EtLG8W3es/WP1u4zcZemU1tnRiYmIZxeb/N3A2KA==";
		try {
			boolean result = SignatureHandler.verifySignature(base64Sign, str.getBytes("UTF-8"));
			Assert.assertTrue(result);
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}
	
}
