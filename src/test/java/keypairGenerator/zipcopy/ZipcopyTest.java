/*
 * Tests zipcopy helpers: string lookup of key constants, lookup while another thread still
 * initialises the key class, exception wrapping, and the shared random generator refusing a second
 * seed.
 */
package keypairGenerator.zipcopy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.concurrent.CountDownLatch;

import javax.crypto.BadPaddingException;

import keypairGenerator.gui.KeyGenPropertyKeys;

import org.junit.Test;

public class ZipcopyTest {

	static final CountDownLatch SLOW_INIT_STARTED = new CountDownLatch(1);

	static final class SlowEnum extends EnumString {
		static {
			SLOW_INIT_STARTED.countDown();
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
		}
		static final SlowEnum A = new SlowEnum("A");

		private SlowEnum(String value) {
			super(value);
		}
	}

	@Test
	public void enumStringGetFindsKeyByStringAndRefusesUnknown() {
		assertSame(KeyGenPropertyKeys.PASSWORT, EnumString.get(KeyGenPropertyKeys.class, "PASSWORT"));
		assertThrows(InvalidEnumValueException.class, () -> EnumString.get(KeyGenPropertyKeys.class, "UNBEKANNT"));
	}

	@Test
	public void enumLookupDuringAnotherThreadsInitialisationWaitsForIt() throws Exception {
		final Object[][] values = new Object[1][];
		// Touching SlowEnum.A starts initialisation in this thread, whereas a class literal passed
		// to getValues does not initialise the class by itself.
		Thread init = new Thread(() -> SlowEnum.A.get());
		Thread lookup = new Thread(() -> values[0] = Enum.getValues(SlowEnum.class));
		// Daemon threads and bounded joins turn a deadlock into a failed assertion instead of a
		// hung run.
		init.setDaemon(true);
		lookup.setDaemon(true);
		init.start();
		SLOW_INIT_STARTED.await();
		lookup.start();
		init.join(5000);
		lookup.join(5000);
		assertFalse(init.isAlive() || lookup.isAlive());
		assertArrayEquals(new Object[] { "A" }, values[0]);
	}

	@Test
	public void wrapCauseKeepsAnExceptionThatCannotTakeTheWrappedChain() {
		NullPointerException npe = new NullPointerException("aussen");
		npe.initCause(new BadPaddingException("innen"));
		// Both expected messages are the toString form, class name then message, of the outer and
		// the inner exception.
		Throwable wrapped = ZRuntimeException.wrapCause(npe);
		assertEquals("java.lang.NullPointerException: aussen", wrapped.getMessage());
		assertEquals("javax.crypto.BadPaddingException: innen", wrapped.getCause().getMessage());
	}

	@Test
	public void cryptoRandomRefusesASecondSeed() {
		assertThrows(IllegalStateException.class, () -> CryptoRandom.INSTANCE.setSeed(new byte[MessageDigestSHA1.LENGTH]));
	}
}
