/*
 * Checks that startup resources are complete: every key of both key classes has a non-empty German
 * and English label, settings.txt names a supported language, and the three images are on the
 * classpath.
 */
package keypairGenerator.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import keypairGenerator.zipcopy.Enum;
import keypairGenerator.zipcopy.EnumString;

import org.junit.Test;

public class StartResourcesTest {

	@Test
	public void startFindsEveryTextSettingsAndImages() throws Exception {
		List<Enum> keys = new ArrayList<Enum>(Arrays.asList(Enum.getEnums(KeyGenPropertyKeys.class)));
		keys.addAll(Arrays.asList(Enum.getEnums(KeyGenPropertyErrorKeys.class)));
		// The fixed count makes adding or removing a key fail here until the count is updated.
		assertEquals(69, keys.size());
		for (String sprache : new String[] { "de", "en" }) {
			ResourceBundle labels = ResourceBundle.getBundle("labels", new Locale(sprache, "CH"));
			// Asserting the resolved language catches a bundle that fell back to another locale.
			assertEquals(sprache, labels.getLocale().getLanguage());
			for (Enum key : keys) {
				// getString throws if the key is missing, so the assertion only has to catch empty
				// labels.
				assertFalse(key + " " + sprache, labels.getString(((EnumString) key).get()).isEmpty());
			}
		}

		Properties settings = new Properties();
		try (InputStream is = KeyPairGenerator.class.getClassLoader().getResourceAsStream("settings.txt")) {
			settings.load(is);
		}
		assertTrue(Arrays.asList("DE", "EN").contains(settings.getProperty("language").toUpperCase()));

		for (String bild : new String[] { "/keyIcon_16x16.png", "/Germany.png", "/UnitedKingdom.png" }) {
			assertNotNull(bild, KeyPairGenerator.class.getResource(bild));
		}
	}
}
