package keypairGenerator.zipcopy;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import keypairGenerator.gui.KeyGenPropertyKeys;

import org.junit.Test;

public class ZipcopyTest {

	@Test
	public void enumStringGetFindsKeyByStringAndRefusesUnknown() {
		assertSame(KeyGenPropertyKeys.PASSWORT, EnumString.get(KeyGenPropertyKeys.class, "PASSWORT"));
		assertThrows(InvalidEnumValueException.class, () -> EnumString.get(KeyGenPropertyKeys.class, "UNBEKANNT"));
	}

	@Test
	public void cryptoRandomRefusesASecondSeed() {
		assertThrows(IllegalStateException.class, () -> CryptoRandom.INSTANCE.setSeed(new byte[MessageDigestSHA1.LENGTH]));
	}
}
