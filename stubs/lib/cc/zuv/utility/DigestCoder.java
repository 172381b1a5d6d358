// Stand-in for the outside library cc.zuv (cc.zuv.utility.DigestCoder), which no registry serves.
// Written from the app's callers (LoginActivity, MainActivity, ChangePasswordActivity, ...): only the
// members they call. The callers hash passwords and login credentials with "MD5" and send the hex text.
package cc.zuv.utility;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestCoder {

	/** The digest of the text's UTF-8 bytes with the given algorithm (e.g. "MD5"). */
	public static byte[] Digest(String algorithm, String text) {
		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);
			return md.digest(text.getBytes(Charset.forName("UTF-8")));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** The bytes as lower-case hex, two digits per byte. */
	public static String getHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16));
			sb.append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
