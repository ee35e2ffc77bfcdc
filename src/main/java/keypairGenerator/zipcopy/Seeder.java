package keypairGenerator.zipcopy;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * Seeder generates seed bytes from the timing race between a counting loop and
 * a sleeping thread.
 */
final class Seeder {

	private static final boolean DEBUG = false;
	/**
	 * CHUNK_BYTES is 20 / 5 = 4 bytes, so CHUNK_BITS is 32 timing samples per chunk.
	 */
	private static final int CHUNK_BYTES = MessageDigestSHA1.LENGTH / 5;
	private static final int CHUNK_BITS = CHUNK_BYTES * Byte.SIZE;

	/**
	 * @param minBytes
	 *            minimal few bytes to generate. Since the fraction depends on
	 *            CHUNK_BYTES, the result can be longer as the request.
	 * @return the generated seed bytes
	 */
	public static synchronized byte[] getSeed(int minBytes) {

		CheckArgument.greaterZero(minBytes);

		gWaitMillis = WAIT_MILLIS_START;

		// This first chunk is discarded; it only calibrates gWaitMillis before any output is
		// taken.
		makeChunk();

		ByteArrayOutputStream seed = new ByteArrayOutputStream(minBytes);

		// The length is rounded up to whole chunks. For example, minBytes 5 gives 2 chunks, which
		// is 8 bytes.
		for (int i = 0; i < minBytes; i += CHUNK_BYTES) {

			byte[] chunk = makeChunk();
			// Only the first 4 of the 20 digest bytes of each chunk are used.
			for (int c = 0; c < CHUNK_BYTES; c++) {
				seed.write(chunk[c]);
			}
		}

		return seed.toByteArray();
	}

	private static final int[] COUNTS = new int[CHUNK_BITS];
	private static final int DIAMETER = 8;
	private static final int MIN_CENTERS = 19;
	private static final int MIN_AVERAGE = 0x1 << 12;
	private static final int MAX_AVERAGE = MIN_AVERAGE * 5 / 2;
	private static final int MIN_WAIT_MILLIS = 2;
	private static final int SLEEP_MODULUS = 5;
	private static final int WAIT_MILLIS_START = MIN_WAIT_MILLIS * 4;

	private static int gWaitMillis;
	private static volatile boolean gWaitDone;

	/**
	 * Adaption is important to have a smaller diamater than MD bit-length. And
	 * enforce sorting destribution to uniform target floor, otherwise centers
	 * gets distracted heavily by large nonuniform numbers.
	 */
	private static boolean centerAdaption() {

		Arrays.sort(COUNTS);
		int start = -Integer.MAX_VALUE / 2;
		int centers = 0;

		for (int i = 0; i < CHUNK_BITS; i++) {
			// Sorted counts are grouped into clusters: a new center starts whenever a count lies
			// more than 8 above the start of the current cluster. At least 19 distinct centers out
			// of 32 samples are required.
			if (COUNTS[i] - start > DIAMETER) {
				centers++;
				start = COUNTS[i];
			}
		}
		if (centers >= MIN_CENTERS) {
			return true;
		}
		return false;
	}

	private static byte[] makeChunk() {

		MessageDigest digest = MessageDigestSHA1.create();

		for (;;) {
			long total = 0;

			for (int i = 0; i < CHUNK_BITS; i++) {

				int n = doCount(gWaitMillis);

				digest.update(intToBytes(n));
				total += n;
				// A pause of 0 to 4 ms, derived from the count itself, varies the timing between
				// samples.
				doSleep(n % SLEEP_MODULUS);

				COUNTS[i] = n;
			}
			if (centerAdaption()) {
				long average = total / CHUNK_BITS;
				if (average >= MIN_AVERAGE) {
					// Once the average count exceeds 10240 (4096 * 5 / 2), the wait is halved, but
					// it never drops below 2 ms.
					if (average > MAX_AVERAGE && gWaitMillis >= MIN_WAIT_MILLIS * 2) {
						gWaitMillis >>>= 1;
					}
					return digest.digest();
				}
				// Too few iterations or too little spread doubles the wait, and the loop keeps
				// going until a chunk is accepted.
				gWaitMillis <<= 1;
			} else {
				gWaitMillis <<= 1;
			}
		}
	}

	/**
	 * Counts loop iterations until a thread sleeping for the given period has
	 * finished.
	 * 
	 * @param periodMillis
	 *            sleep period of the helper thread
	 * @return the positive iteration count
	 */
	private static int doCount(int periodMillis) {

		do {
			gWaitDone = false;

			// A new thread is started for every sample; the busy loop in the caller counts until
			// it sets the volatile flag.
			Thread thread = new Thread() {

				@Override
				public void run() {

					doSleep(periodMillis);
					gWaitDone = true;
				}
			};
			thread.setPriority(Thread.MAX_PRIORITY);
			thread.start();

			int n = 0;
			while (!gWaitDone) {
				n++;
			}
			// a count of 0 is not usable, so measure again
			if (n > 0) {
				return n;
			}
		} while (true);
	}

	private static void doSleep(int sleepMillis) {
		try {
			Thread.sleep(sleepMillis);

		} catch (InterruptedException e) {
			// An interrupt is turned into an Error rather than being ignored.
			throw new AssertError(e);
		}
	}

	/**
	 * Bytes are written little-endian, lowest byte first; an arithmetic shift is used, but only 4
	 * bytes are ever taken.
	 */
	private static byte[] intToBytes(int value) {
		byte[] bytes = new byte[Integer.SIZE / Byte.SIZE];

		for (int i = 0; i < Integer.SIZE / Byte.SIZE; i++) {
			bytes[i] = (byte) value;
			value >>= Byte.SIZE;
		}
		return bytes;
	}

	static byte[] longToBytes(long value) {
		byte[] bytes = new byte[Long.SIZE / Byte.SIZE];

		for (int i = 0; i < Long.SIZE / Byte.SIZE; i++) {
			bytes[i] = (byte) value;
			value >>= Byte.SIZE;
		}
		return bytes;
	}
}
