/*
 * A SecureRandom singleton whose engine chains SHA-1 digests. The static block seeds the only
 * instance once with 20 bytes from Seeder. Each refill then hashes the seed, the previous block,
 * the current time and a counter, and hands out that 20-byte block's bytes from the end.
 */
package keypairGenerator.zipcopy;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;

/**
 * CryptoRandom is a {@link SecureRandom} algorithm implementation based on the
 * {@link MessageDigest} with algorithm 'SHA-1' and uses the thread race seeder.
 * <p>
 * CryptoRandom has no public constructor. The only instance is
 * {@link CryptoRandom#INSTANCE}.
 */
public final class CryptoRandom extends SecureRandom {

	public static final SecureRandom INSTANCE = new CryptoRandom();

	static {
		INSTANCE.setSeed(Seeder.getSeed(MessageDigestSHA1.LENGTH));
	}

	private CryptoRandom() {
		super(new Implementation(), null);
	}

	private static final class Implementation extends SecureRandomSpi {

		private final MessageDigest fDigest;
		private byte[] fSeed;
		private long fCounter;
		private int fAvailable;
		private byte[] fBuffer;

		Implementation() {

			fDigest = MessageDigestSHA1.create();
			fBuffer = new byte[0];
		}

		@Override
		protected synchronized void engineSetSeed(byte[] seed) {

			// Seeding is accepted only once, so any later setSeed call on INSTANCE throws.
			if (fSeed != null) {
				throw new IllegalStateException("only one seeding allowed");
			}
			if (seed.length != MessageDigestSHA1.LENGTH) {
				throw new IllegalArgumentException("this function is always called with MessageDigestSHA1.LENGTH");
			}
			fSeed = seed;
		}

		@Override
		protected synchronized void engineNextBytes(byte[] bytes) {

			if (fSeed == null) {
				throw new IllegalStateException("no seeding");
			}
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = nextByte();
			}
		}

		private byte nextByte() {

			// fBuffer starts empty with fAvailable 0, so the first call refills. After a refill
			// fAvailable is 20: the first byte returned is fBuffer[19] and the twentieth is
			// fBuffer[0].
			if (fAvailable <= 0) {

				fDigest.update(fSeed);
				fDigest.update(fBuffer);
				fDigest.update(Seeder.longToBytes(System.currentTimeMillis()));

				fBuffer = fDigest.digest(Seeder.longToBytes(fCounter++));

				fAvailable = MessageDigestSHA1.LENGTH;
			}
			return fBuffer[--fAvailable];
		}

		@Override
		protected byte[] engineGenerateSeed(int numBytes) {

			throw new UnsupportedOperationException();
		}
	}
}
