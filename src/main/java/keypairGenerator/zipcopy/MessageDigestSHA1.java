package keypairGenerator.zipcopy;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MessageDigestSHA1 does not extend {@link MessageDigest} because the {@link MessageDigestSHA1} doesn't contain
 * additional functionality.<br>
 * <br>
 * The fixed algorithm {@link MessageDigest#getInstance} with SHA-1 is sustainable. It is guaranteed to have a implementation.
 */
public final class MessageDigestSHA1 {

	public static final int LENGTH = 20;

	private static final String NAME = "SHA-1";

	private MessageDigestSHA1() { }

	/**
	 * Each call returns a new digest. MessageDigest is not thread-safe, so instances should not be
	 * shared between threads.
	 */
	public static MessageDigest create() {

		try {
			return MessageDigest.getInstance(NAME);

		} catch (NoSuchAlgorithmException e) {
			// A missing SHA-1 algorithm is treated as an environment fault rather than a
			// recoverable error.
			throw new AssertError(e);
		}
	}

	public static byte[] calculate(byte[] data) {

		return create().digest(data);
	}
}
