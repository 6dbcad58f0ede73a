// Stand-in for com.websina.license.SignatureUtil of the licence library (com.websina): checks a
// signature over licence text with java.security against the given public key. The key is the
// hex text (as ByteHex reads) of an X.509 SubjectPublicKeyInfo of an RSA, DSA or EC key; the
// signature is SHA256withRSA, SHA256withDSA or SHA256withECDSA over the text's UTF-8 bytes.
package com.websina.license;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import com.websina.util.ByteHex;

public class SignatureUtil {

	/**
	 * True only when signature is a valid signature of data by the private half of key. No key
	 * (null or empty) or a key that does not decode is an error, never an acceptance.
	 */
	public static boolean verify(String data, byte[] signature, String key) throws GeneralSecurityException {
		if (key == null || key.trim().isEmpty()) {
			throw new InvalidKeyException("no public key to verify with");
		}
		if (data == null || signature == null || signature.length == 0) {
			return false;
		}
		PublicKey publicKey = decode(ByteHex.convert(key.trim()));
		String algorithm = publicKey.getAlgorithm();
		Signature sig = Signature.getInstance("SHA256with" + ("EC".equals(algorithm) ? "ECDSA" : algorithm));
		sig.initVerify(publicKey);
		sig.update(data.getBytes(StandardCharsets.UTF_8));
		try {
			return sig.verify(signature);
		} catch (java.security.SignatureException e) {
			return false; // malformed signature bytes
		}
	}

	private static PublicKey decode(byte[] encoded) throws InvalidKeySpecException {
		for (String algorithm : new String[] {"RSA", "DSA", "EC"}) {
			try {
				return KeyFactory.getInstance(algorithm).generatePublic(new X509EncodedKeySpec(encoded));
			} catch (GeneralSecurityException e) {
				// not a key of this algorithm; try the next
			}
		}
		throw new InvalidKeySpecException("not an X.509 encoded RSA, DSA or EC public key");
	}
}
