/*
 * Exercises the key pair generator end to end. One key pair is generated in @BeforeClass into two
 * temporary folders, and the tests read the resulting certificate and PKCS12 files, compare
 * fingerprints, change a password on a copy and run each validation with wrong input. Failures
 * arrive as a KeyGenUserException whose map ties a form field key to a list of error keys. The
 * helper failures unwraps that map so each test can compare the list under one field. All tests
 * share the generated files, so none may change them in place.
 */
package keypairGenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import keypairGenerator.failure.KeyGenUserException;
import keypairGenerator.gui.KeyGenPropertyErrorKeys;
import keypairGenerator.gui.KeyGenPropertyKeys;
import keypairGenerator.test.TestKeyPairgenerator;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.rules.TemporaryFolder;

public class ZKeyPairGeneratorTest {

	/**
	 * Holds letters, digits and an underscore with no space, so it satisfies every password rule
	 * listed in passwortRegeln below.
	 */
	private static final String PASSWORT = "Geheim_12345";

	/**
	 * The rule creates the folder before generieren runs and deletes it after the last test, so
	 * the generated files last for the whole class.
	 */
	@ClassRule
	public static TemporaryFolder temp = new TemporaryFolder();

	/**
	 * Set once by generieren and afterwards only read; the first test relies on these files still
	 * existing to provoke the already-exists errors.
	 */
	private static File publicDir;
	private static File privateDir;
	private static ReplyInfo replyInfo;

	/**
	 * Eine Generierung für alle Tests, die das Schlüsselpaar nur lesen.
	 */
	@BeforeClass
	public static void generieren() throws Exception {
		publicDir = temp.newFolder("pub");
		privateDir = temp.newFolder("priv");
		replyInfo = new ZKeyPairGenerator().generateCertificateKeyPair(input(publicDir.getPath(), privateDir.getPath(), PASSWORT, PASSWORT));
	}

	private static ZKeyPairGenerationInput input(String ablagePublicKey, String ablagePrivateKey, String passwort, String passwortBestaetigung) {
		ZKeyPairGenerationInput input = new ZKeyPairGenerationInput();
		input.setAblagePublicKey(ablagePublicKey);
		input.setAblagePrivateKey(ablagePrivateKey);
		input.setPasswort(passwort);
		input.setPasswortBestaetigung(passwortBestaetigung);
		return input;
	}

	/**
	 * Runs the call, which must fail with a KeyGenUserException, and returns its failures.
	 */
	private static HashMap<KeyGenPropertyKeys, List<KeyGenPropertyErrorKeys>> failures(ThrowingRunnable call) {
		// assertThrows fails the test if nothing or another type is thrown, and otherwise returns
		// the exception so its field-to-errors map can be inspected.
		return assertThrows(KeyGenUserException.class, call).getFieldNames2ErrorKeyMap();
	}

	@Test
	public void generateKeyPairWritesVerifiableFilesIntoTheDirectories() throws Exception {
		File cer = new File(publicDir, ZKeyPairGenerator.PUBLIC_KEY_FILE_NAME);
		File p12 = new File(privateDir, ZKeyPairGenerator.PRIVATE_KEY_FILE_NAME);
		assertTrue(cer.isFile());
		assertTrue(p12.isFile());
		// The reply must name exactly the written files, each being its directory plus the fixed
		// file-name constant.
		assertEquals(cer, new File(replyInfo.getAblagePublicKey()));
		assertEquals(p12, new File(replyInfo.getAblagePrivateKey()));
		// Both readers must yield the fingerprint returned at generation, which ties certificate
		// and keystore to the same key pair.
		assertEquals(replyInfo.getFingerPrint(), ZKeyPairGenerator.readFingerPrintPublicKeyFromFile(cer.getPath()));
		assertEquals(replyInfo.getFingerPrint(), ZKeyPairGenerator.readFingerPrintPrivateKeyFromFile(p12.getPath(), PASSWORT));

		// Loading the store with the original password, signing with its key and verifying with
		// the certificate proves the private key matches the public one; the key is fetched under
		// alias "0000".
		KeyStore store = KeyStore.getInstance(ZKeyPairGenerator.NAME_PKCS12, ZKeyPairGenerator.SECURITY_PROVIDER_BC);
		try (FileInputStream in = new FileInputStream(p12)) {
			store.load(in, PASSWORT.toCharArray());
		}
		PrivateKey privateKey = (PrivateKey) store.getKey("0000", PASSWORT.toCharArray());
		byte[] text = "zu signierender Text".getBytes();
		byte[] signature = TestKeyPairgenerator.sign(privateKey, text, ZKeyPairGenerator.SECURITY_PROVIDER_BC);
		X509Certificate certificate = TestKeyPairgenerator.readFromAFile(cer.getPath());
		assertTrue(TestKeyPairgenerator.verifySignature(certificate, signature, text, certificate.getSigAlgName(), ZKeyPairGenerator.SECURITY_PROVIDER_BC));

		// A second generation into the same directories must be refused, with the existing
		// certificate reported under step 2 and the existing keystore under step 3.
		HashMap<KeyGenPropertyKeys, List<KeyGenPropertyErrorKeys>> failures = failures(
				() -> new ZKeyPairGenerator().generateCertificateKeyPair(input(publicDir.getPath(), privateDir.getPath(), PASSWORT, PASSWORT)));
		assertEquals(Arrays.asList(KeyGenPropertyErrorKeys.ERROR_PUBLIC_KEY_FILE_ALREADY_EXISTS), failures.get(KeyGenPropertyKeys.CARD_ERSTELLEN_INSTRUKTION_SCHRITT_2));
		assertEquals(Arrays.asList(KeyGenPropertyErrorKeys.ERROR_PRIVATE_KEY_FILE_ALREADY_EXISTS), failures.get(KeyGenPropertyKeys.CARD_ERSTELLEN_INSTRUKTION_SCHRITT_3));
	}

	@Test
	public void showFingerprintRefusesWhatIsNoCertificateOrHasAWrongPassword() throws Exception {
		// The file lies in the temporary root, not in pub or priv, so it cannot clash with the
		// generated files.
		File text = temp.newFile("kein.cer");
		Files.write(text.toPath(), "kein Zertifikat".getBytes());
		// Validation only checks the path and accepts any existing file, so the content error
		// appears only when the file is read.
		ZKeyPairGenerator.validateReadFingerprintFromFileInputForPublicKey(text.getPath());
		assertEquals(Arrays.asList(KeyGenPropertyErrorKeys.ERROR_KEIN_ZERTIFIKAT_FILE),
				failures(() -> ZKeyPairGenerator.readFingerPrintPublicKeyFromFile(text.getPath())).get(KeyGenPropertyKeys.DISPLAY_FINGEPRINT_INSTRUKTION_SCHRITT_1));

		// A wrong password passes validation as well; reading then fails under the password field
		// with the error that covers both a wrong password and a file that is no keystore.
		ZKeyPairGenerator.validateReadFingerprintFromFileInputForPrivateKey(replyInfo.getAblagePrivateKey(), "Falsch_12345");
		assertEquals(Arrays.asList(KeyGenPropertyErrorKeys.ERROR_PASSWORT_UNGUELTIG_ODER_DATEI_IST_KEIN_KEY_STORE),
				failures(() -> ZKeyPairGenerator.readFingerPrintPrivateKeyFromFile(replyInfo.getAblagePrivateKey(), "Falsch_12345")).get(KeyGenPropertyKeys.DISPLAY_FINGEPRINT_PASSWORD_PRIVATE_KEY));
	}

	@Test
	public void changePasswordStoresTheKeyUnderTheNewPassword() throws Exception {
		// Working on a copy keeps the shared keystore under PASSWORT for the other tests that open
		// it.
		String p12 = temp.getRoot() + "/kopie.p12";
		Files.copy(new File(replyInfo.getAblagePrivateKey()).toPath(), new File(p12).toPath());
		String neu = "Neues_Pw_678";

		ZKeyPairGenerator.validateChangePasswordInput(p12, PASSWORT, neu, neu);
		ZKeyPairGenerator.changePassword(p12, PASSWORT, neu);

		// The fingerprint stays the same because only the store password changes, not the key.
		assertEquals(replyInfo.getFingerPrint(), ZKeyPairGenerator.readFingerPrintPrivateKeyFromFile(p12, neu));
		failures(() -> ZKeyPairGenerator.readFingerPrintPrivateKeyFromFile(p12, PASSWORT));
		// changePassword reports a wrong old password under BISHERIGES_PASSWORT.
		assertEquals(Arrays.asList(KeyGenPropertyErrorKeys.ERROR_PASSWORT_UNGUELTIG_ODER_DATEI_IST_KEIN_KEY_STORE),
				failures(() -> ZKeyPairGenerator.changePassword(p12, PASSWORT, neu)).get(KeyGenPropertyKeys.BISHERIGES_PASSWORT));
	}

	@Test
	public void validateKeyPairGenerationInputMarksEachWrongField() throws Exception {
		// With all four inputs empty, each field gets its own missing-value error; contains is
		// used because a field may carry more than one error.
		HashMap<KeyGenPropertyKeys, List<KeyGenPropertyErrorKeys>> failures = failures(() -> ZKeyPairGenerator.validateKeyPairGenerationInput(input("", "", "", "")));
		assertTrue(failures.get(KeyGenPropertyKeys.CARD_ERSTELLEN_INSTRUKTION_SCHRITT_2).contains(KeyGenPropertyErrorKeys.ERROR_DIRECTORY_PUBLIC_KEY_FEHLT));
		assertTrue(failures.get(KeyGenPropertyKeys.CARD_ERSTELLEN_INSTRUKTION_SCHRITT_3).contains(KeyGenPropertyErrorKeys.ERROR_DIRECTORY_PRIVATE_KEY_FEHLT));
		assertTrue(failures.get(KeyGenPropertyKeys.PASSWORT).contains(KeyGenPropertyErrorKeys.ERROR_PASSWORT_FEHLT));
		assertTrue(failures.get(KeyGenPropertyKeys.PASSWORT_BESTAETIGUNG).contains(KeyGenPropertyErrorKeys.ERROR_PASSWORT_BESTAETIGUNG_FEHLT));

		// Each password breaks exactly one rule, e.g. "abc1_" is only too short and "abcdefghi1"
		// lacks only a special character, so the field's list must hold just that error.
		String[][] passwortRegeln = {
				{ "abc def1_x", "ERROR_PASSWORT_KEINE_LEERZEICHEN_ERLAUBT" },
				{ "abc1_", "ERROR_PASSWORT_ZU_KURZ" },
				{ "abcdefghi_", "ERROR_PASSWORT_ZAHL_OBLIGATORISCH" },
				{ "abcdefghi1", "ERROR_PASSWORT_SONDERZEICHEN_OBLIGATORISCH" } };
		String dir = temp.getRoot().getPath();
		for (String[] regel : passwortRegeln) {
			// The confirmation equals the password and the temp root exists, so neither a
			// confirmation nor a directory error may appear.
			failures = failures(() -> ZKeyPairGenerator.validateKeyPairGenerationInput(input(dir, dir, regel[0], regel[0])));
			assertEquals(regel[0], Arrays.asList(KeyGenPropertyErrorKeys.get(KeyGenPropertyErrorKeys.class, regel[1])), failures.get(KeyGenPropertyKeys.PASSWORT));
			assertFalse(failures.containsKey(KeyGenPropertyKeys.PASSWORT_BESTAETIGUNG));
		}

		// Paths that do not exist plus a confirmation differing by one trailing character: the
		// directory and mismatch errors are reported while the valid password field stays clean.
		String fehlt = new File(temp.getRoot(), "fehlt").getPath();
		failures = failures(() -> ZKeyPairGenerator.validateKeyPairGenerationInput(input(fehlt, fehlt, PASSWORT, PASSWORT + "x")));
		assertEquals(Arrays.asList(KeyGenPropertyErrorKeys.ERROR_PASSWORT_BESTAETIGUNG_UNGLEICH), failures.get(KeyGenPropertyKeys.PASSWORT_BESTAETIGUNG));
		assertEquals(Arrays.asList(KeyGenPropertyErrorKeys.ERROR_DIRECTORY_PUBLIC_KEY_NOT_EXISTS), failures.get(KeyGenPropertyKeys.CARD_ERSTELLEN_INSTRUKTION_SCHRITT_2));
		assertEquals(Arrays.asList(KeyGenPropertyErrorKeys.ERROR_DIRECTORY_PRIVATE_KEY_NOT_EXISTS), failures.get(KeyGenPropertyKeys.CARD_ERSTELLEN_INSTRUKTION_SCHRITT_3));
		assertFalse(failures.containsKey(KeyGenPropertyKeys.PASSWORT));
	}

	@Test
	public void validateFileInputsMarkEmptyPathDirectoryAndMissingPassword() throws Exception {
		String dir = temp.getRoot().getPath();

		// Empty path and empty old password: the path error appears under step 3 and the password
		// error under BISHERIGES_PASSWORT.
		HashMap<KeyGenPropertyKeys, List<KeyGenPropertyErrorKeys>> failures = failures(() -> ZKeyPairGenerator.validateChangePasswordInput("", "", PASSWORT, PASSWORT));
		assertEquals(Arrays.asList(KeyGenPropertyErrorKeys.ERROR_EINGABE_OBLIGATORISCH), failures.get(KeyGenPropertyKeys.CARD_ERSTELLEN_INSTRUKTION_SCHRITT_3));
		assertEquals(Arrays.asList(KeyGenPropertyErrorKeys.ERROR_PASSWORT_FEHLT), failures.get(KeyGenPropertyKeys.BISHERIGES_PASSWORT));
		// A directory where a keystore file is expected is refused as a missing file.
		assertEquals(Arrays.asList(KeyGenPropertyErrorKeys.ERROR_FILE_PRIVATE_KEY_FEHLT),
				failures(() -> ZKeyPairGenerator.validateChangePasswordInput(dir, PASSWORT, PASSWORT, PASSWORT)).get(KeyGenPropertyKeys.CARD_ERSTELLEN_INSTRUKTION_SCHRITT_3));

		// Public key validation treats an empty path and a directory the same way, under the
		// display step 1 field.
		assertEquals(Arrays.asList(KeyGenPropertyErrorKeys.ERROR_EINGABE_OBLIGATORISCH),
				failures(() -> ZKeyPairGenerator.validateReadFingerprintFromFileInputForPublicKey("")).get(KeyGenPropertyKeys.DISPLAY_FINGEPRINT_INSTRUKTION_SCHRITT_1));
		assertEquals(Arrays.asList(KeyGenPropertyErrorKeys.ERROR_FILE_PUBLIC_KEY_FEHLT),
				failures(() -> ZKeyPairGenerator.validateReadFingerprintFromFileInputForPublicKey(dir)).get(KeyGenPropertyKeys.DISPLAY_FINGEPRINT_INSTRUKTION_SCHRITT_1));

		failures = failures(() -> ZKeyPairGenerator.validateReadFingerprintFromFileInputForPrivateKey("", ""));
		assertEquals(Arrays.asList(KeyGenPropertyErrorKeys.ERROR_EINGABE_OBLIGATORISCH), failures.get(KeyGenPropertyKeys.DISPLAY_FINGEPRINT_INSTRUKTION_SCHRITT_2));
		assertEquals(Arrays.asList(KeyGenPropertyErrorKeys.ERROR_EINGABE_OBLIGATORISCH), failures.get(KeyGenPropertyKeys.DISPLAY_FINGEPRINT_PASSWORD_PRIVATE_KEY));
		assertEquals(Arrays.asList(KeyGenPropertyErrorKeys.ERROR_FILE_PRIVATE_KEY_FEHLT),
				failures(() -> ZKeyPairGenerator.validateReadFingerprintFromFileInputForPrivateKey(dir, PASSWORT)).get(KeyGenPropertyKeys.DISPLAY_FINGEPRINT_INSTRUKTION_SCHRITT_2));
	}

	@Test
	public void dumpHexWritesTwoUpperCaseDigitsPerByte() {
		// 0xAB is negative as a Java byte but must print as AB without sign extension; bytes are
		// separated by single spaces with none at the end.
		assertEquals("00 0F AB 7F", ZKeyPairGenerator.dumpHex(new byte[] { 0x00, 0x0F, (byte) 0xAB, 0x7F }));
	}
}
