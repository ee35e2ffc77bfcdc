/*
 * Creates an RSA key pair on the BouncyCastle provider and wraps the public key in a self-signed
 * X.509 certificate. The private key and that certificate go into a password-protected PKCS12
 * file, and the certificate alone goes into a DER-encoded .cer file. generateCertificateKeyPair
 * first runs validateKeyPairGenerationInput, which gathers every input problem into one
 * KeyGenUserException, and only then generates, certifies, fingerprints and stores. The other
 * static entry points re-encrypt an existing PKCS12 file under a new password or show the SHA-1
 * fingerprint of a certificate read back from either output file, and each has its own validate
 * method to call beforehand. Checked library exceptions become KeyGenTechnicalException with a
 * numeric code, or KeyGenUserException where the cause is user input.
 */
package keypairGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.spec.RSAKeyGenParameterSpec;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import keypairGenerator.failure.KeyGenTechnicalException;
import keypairGenerator.failure.KeyGenUserException;
import keypairGenerator.gui.KeyGenPropertyErrorKeys;
import keypairGenerator.gui.KeyGenPropertyKeys;
import keypairGenerator.zipcopy.CryptoRandom;

import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.jce.X509Principal;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.bouncycastle.x509.extension.AuthorityKeyIdentifierStructure;
import org.bouncycastle.x509.extension.SubjectKeyIdentifierStructure;

import sun.security.x509.X509CertImpl;

/**
 * Instances hold no fields; generateCertificateKeyPair and the store helpers it calls are instance
 * methods, while every other entry point is static.
 */
public class ZKeyPairGenerator {
	
	/**
	 * Für die Lage der Keys Ablageort + FILE_NAME
	 */
	public static String PRIVATE_KEY_FILE_NAME = "private.p12";
	
	/**
	 * Für die Lage der Keys Ablageort + FILE_NAME
	 */
	public static String PUBLIC_KEY_FILE_NAME = "public.cer";
	
	/**
	 * Für die Lage des FingerPrint Files Ablageort + FILE_NAME
	 */
	public static String FINGERPRINT_TEXT_FILE_NAME = "Fingerprint PublicKey.txt";
	
	/**
	 * Written into the certificate's subject and issuer name as CN; VERSION goes in as SN.
	 */
	public static final String APPLICATION_NAME = "ZKEYGEN";
	public static final String VERSION = "1.0";

	/**
	 * Algorithmus für die Erzeugung der Public/Private Keys
	 */
	private static final String ALGORITHMUS_NAME_RSA = "RSA";

	/**
	 * Nutzung des Sicherheitsproviders der BouncyCastleLibrary
	 */
	private static final BouncyCastleProvider bouncyCastleProvider = new BouncyCastleProvider();
	/**
	 * Declared after bouncyCastleProvider because static fields initialize in textual order.
	 * KeyPairGenerator.getInstance looks this name up among registered providers, which is why the
	 * static block below registers the provider.
	 */
	public static final String SECURITY_PROVIDER_BC = bouncyCastleProvider.getName();

	/**
	 * SignatureAlgorithm
	 */
	private static final String SHA1_WITH_RSA_ENCRYPTION = "SHA1WithRSAEncryption";

	/**
	 * Minimale Länge des Passworts
	 */
	private static final int MIN_LAENGE_PASSWORT = 10;

	/**
	 * Keystore type for writing, re-encrypting and reading the private key file; those calls pass
	 * the provider object itself rather than its name, so they do not depend on registration.
	 */
	public static final String NAME_PKCS12 = "PKCS12";
	
	/**
	 * Constants for Fingerprint
	 */
	public static char[] HEX_CHARS = { '0', '1', '2', '3', '4', '5', '6', '7',
		'8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };


	/**
	 * Registriert den BouncyCastle-Provider beim Laden der Klasse
	 */
	static {
		// Runs once when the class loads, before any method here can run; without it the lookup by
		// SECURITY_PROVIDER_BC in generateKeyPair(int) would fail with NoSuchProviderException.
		Security.addProvider(bouncyCastleProvider);
	}

	/**
	 * Generiert die Public/Privat Keys
	 * @param keyPairGenerationInput
	 * @return
	 * @throws KeyGenTechnicalException 
	 */
	public ReplyInfo generateCertificateKeyPair(ZKeyPairGenerationInput keyPairGenerationInput) throws KeyGenTechnicalException {
		// Throws KeyGenUserException listing all invalid fields before any key is generated or any
		// file is touched, so bad input creates nothing on disk.
		validateKeyPairGenerationInput(keyPairGenerationInput);

		return generateKeyPair(keyPairGenerationInput);
	}


	/**
	 * Generiert die Public/Privat Keys
	 *
	 * @param keyPairGenerationInput
	 * @return
	 * @throws KeyGenTechnicalException 
	 */
	private ReplyInfo generateKeyPair(ZKeyPairGenerationInput keyPairGenerationInput) throws KeyGenTechnicalException {
		try {

			// The key size comes from the input and has already been checked against
			// ZKeyPairGenerationInput.ERLAUBTE_VERSCHLUESSELUNGS_LAENGEN by the validation in the
			// public caller.
			KeyPairGenerator keyPairGenerator = generateKeyPair(keyPairGenerationInput.getVerschluesselungsLaenge());

			// Erzeugen der Public/Private Keys
			KeyPair keyPair = keyPairGenerator.generateKeyPair();

			PrivateKey privateKey = keyPair.getPrivate();
			PublicKey publicKey = keyPair.getPublic();

			// Erzeugung eines Zertifikats
			X509Certificate certificate = createDeviceCertificate(publicKey, privateKey);

			
			//Erzeugen des FingPrints
			ReplyInfo replyInfo = new ReplyInfo();
			// The fingerprint is the SHA-1 of the certificate encoding, the same value the two
			// readFingerPrint methods later derive from the stored files, so a user can compare
			// them.
			replyInfo.setFingerPrint(getFingerPrint(certificate));
			
			// Speichern des Private Keys
			String abgelegtPrivaterKey = storePrivateKey(privateKey, keyPairGenerationInput, certificate);
			
			// Speichern des Public Keys
			String abgelegtPublicKey = storePublicKeyCertificate(certificate, keyPairGenerationInput);
			
			// Paths are recorded only after both files were written; the private key file is
			// written first, so a failure while writing the certificate leaves private.p12 in
			// place, and the already-exists check then refuses that directory.
			replyInfo.setAblagePrivateKey(abgelegtPrivaterKey);
			replyInfo.setAblagePublicKey(abgelegtPublicKey);
			
			return replyInfo;
			
		} catch (NoSuchAlgorithmException e) {
			// Only the checked exceptions of key pair generation are caught here; the certificate,
			// fingerprint and store helpers convert their own failures, which pass through
			// unchanged.
			throw new KeyGenTechnicalException(1, "Erzeugung des Zertifikates fehlgeschlagen.", e);
		} catch (NoSuchProviderException e) {
			throw new KeyGenTechnicalException(2, "Erzeugung des Zertifikates fehlgeschlagen.", e);
		} catch (InvalidAlgorithmParameterException e) {
			throw new KeyGenTechnicalException(3, "Erzeugung des Zertifikates fehlgeschlagen.", e);
		}

	}

	
	/**
	 * Returns an initialized generator, not a key pair; each generateKeyPair() call on it produces
	 * a fresh pair. This public method does no key-size check of its own.
	 */
	public KeyPairGenerator generateKeyPair(int keySize) throws NoSuchAlgorithmException,NoSuchProviderException ,InvalidAlgorithmParameterException{
		KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(ALGORITHMUS_NAME_RSA, SECURITY_PROVIDER_BC);

		// F4 is the public exponent 65537, set explicitly through RSAKeyGenParameterSpec instead
		// of being left to the provider default.
		BigInteger publicExponent = RSAKeyGenParameterSpec.F4;
		// CryptoRandom.INSTANCE supplies the randomness used for prime generation.
		keyPairGenerator.initialize(new RSAKeyGenParameterSpec(keySize, publicExponent), CryptoRandom.INSTANCE);

		return keyPairGenerator;
		
	}
	
	/**
	 * Erzeugt FingerPrint
	 *
	 * @param certificate
	 * @return
	 * @throws KeyGenTechnicalException 
	 */
	public static String getFingerPrint(X509Certificate certificate) throws KeyGenTechnicalException {

		try {
			MessageDigest md = MessageDigest.getInstance("SHA1");
			// The digest covers the whole DER encoding including the signature, so it identifies
			// this exact certificate, not only its key.
			md.update(certificate.getEncoded());

			// SHA-1 yields 20 bytes, so the result has 59 characters: 20 hex pairs separated by 19
			// spaces.
			return dumpHex(md.digest());

		} catch (NoSuchAlgorithmException e) {
			throw new KeyGenTechnicalException(4, "Erzeugung des Zertifikates fehlgeschlagen.", e);
		} catch (CertificateEncodingException e) {
			throw new KeyGenTechnicalException(5, "Erzeugung des Zertifikates fehlgeschlagen.", e);
		}
	}

	
	
	/**
	 * Formats bytes as uppercase hex pairs separated by single spaces; the buffer is presized to
	 * two characters per byte plus one separator between neighbours, n*3-1. Example: {0x1F, (byte)
	 * 0xA0} gives "1F A0", five characters.
	 */
	public static String dumpHex(byte[] data) {
		final int n = data.length;
		final StringBuffer sb = new StringBuffer(n * 3 - 1);
		for (int i = 0; i < n; i++) {
			if (i > 0)
				sb.append(' ');
			// The mask after the shift removes sign extension: (byte) 0xA0 is -96, -96 >> 4 is -6,
			// and -6 & 0x0F is 10, which picks 'A'.
			sb.append(HEX_CHARS[(data[i] >> 4) & 0x0F]);
			// Low nibble: 0xA0 & 0x0F is 0, which picks '0'.
			sb.append(HEX_CHARS[data[i] & 0x0F]);
		}
		return sb.toString();
	}

	/**
	 * Passwort des Privatekeys ändern
	 *
	 * @param keystoreFile
	 * @param password
	 * @param newPassword
	 * @throws KeyGenTechnicalException 
	 */
	public static void changePassword(String keystoreFile, String password, String newPassword) throws KeyGenTechnicalException {
		// Both streams live outside the try so finally can close whichever is still open after a
		// failure; closing a FileInputStream or FileOutputStream a second time has no effect.
		FileInputStream fileInputStream = null;
		FileOutputStream fileOutputStream = null;

		try {
			KeyStore store = KeyStore.getInstance(NAME_PKCS12,
					bouncyCastleProvider);

			// The keystore is loaded fully into memory and its stream closed before the same path
			// is opened for writing.
			fileInputStream = new FileInputStream(keystoreFile);
			store.load(fileInputStream, password.toCharArray());
			fileInputStream.close();

			// Opening a FileOutputStream on this path truncates the file immediately, so loading
			// must be complete before this line.
			fileOutputStream = new FileOutputStream(keystoreFile);
			// Writes every entry loaded above back to the same file, now protected by newPassword.
			store.store(fileOutputStream, newPassword.toCharArray());
			fileOutputStream.close();

		} catch (KeyStoreException e) {
			throw new KeyGenTechnicalException(6, "Erzeugung des Privatekeys fehlgeschlagen.", e);
		} catch (IOException e) {
			// KeyStore.load reports a wrong password or a file that is not a PKCS12 keystore as
			// IOException, so this becomes a user error on the old-password field rather than a
			// technical failure.
			KeyGenUserException keyGenUserException = new KeyGenUserException();
			keyGenUserException.addFailures(KeyGenPropertyKeys.BISHERIGES_PASSWORT, KeyGenPropertyErrorKeys.ERROR_PASSWORT_UNGUELTIG_ODER_DATEI_IST_KEIN_KEY_STORE);
			throw keyGenUserException;
		} catch (NoSuchAlgorithmException e) {
			throw new KeyGenTechnicalException(8, "Erzeugung des Privatekeys fehlgeschlagen.", e);
		} catch (CertificateException e) {
			throw new KeyGenTechnicalException(9, "Erzeugung des Privatekey's fehlgeschlagen.", e);
		} catch (KeyGenUserException ue) {
			throw ue;
		} finally {
			// Close failures during cleanup are ignored so they cannot replace an exception that
			// is already propagating.
			try {
				if (fileInputStream != null) fileInputStream.close();
				if (fileOutputStream != null) fileOutputStream.close();
			} catch (IOException e) {
				// Do nothing with the exception
			}
		}
	}

	/**
	 * Liest das Zertifikat aus der Datei und liefert dessen FingerPrint
	 *
	 * @param publicKeyFilename
	 * @throws KeyGenTechnicalException 
	 */
	public static String readFingerPrintPublicKeyFromFile(String publicKeyFilename) throws KeyGenTechnicalException {

		FileInputStream fileInputStream = null;

		// Erzeuge Zertifikat aus der Datei
		try {
			// Parses one certificate from the stream, such as the public.cer written by
			// storePublicKeyCertificate.
			fileInputStream = new FileInputStream(publicKeyFilename);
			X509Certificate certificate = new X509CertImpl(fileInputStream);
			fileInputStream.close();

			return getFingerPrint(certificate);

		} catch (IOException e) {
			// IOException covers a file that cannot be opened or read.
			KeyGenUserException keyGenUserException = new KeyGenUserException();
			keyGenUserException.addFailures(KeyGenPropertyKeys.DISPLAY_FINGEPRINT_INSTRUKTION_SCHRITT_1, KeyGenPropertyErrorKeys.ERROR_READING_FILE);
			throw keyGenUserException;
		} catch ( Exception e) {
			KeyGenUserException keyGenUserException = new KeyGenUserException();
			keyGenUserException.addFailures(KeyGenPropertyKeys.DISPLAY_FINGEPRINT_INSTRUKTION_SCHRITT_1, KeyGenPropertyErrorKeys.ERROR_KEIN_ZERTIFIKAT_FILE);
			throw keyGenUserException;
		} finally {
			try {
				if (fileInputStream != null) fileInputStream.close();
			} catch (IOException e) {
				// Do nothing with the exception
			}
		}
	}

	/**
	 * Speichert den Private Key
	 *
	 * @param privateKey
	 * @param keyPairGenerationInput
	 * @param certificate 
	 * @return 
	 * @throws KeyGenTechnicalException 
	 */
	private String storePrivateKey(PrivateKey privateKey, ZKeyPairGenerationInput keyPairGenerationInput, X509Certificate certificate) throws KeyGenTechnicalException{

		// fOs stays null until the file is opened, so finally only closes a stream that exists.
		FileOutputStream fOs = null;

		try {
			final KeyStore store = KeyStore.getInstance(NAME_PKCS12, bouncyCastleProvider);
			// A KeyStore must be loaded before entries can be set; load(null, null) creates an
			// empty one in memory.
			store.load(null, null);
			// The chain holds only the self-signed certificate, which
			// readFingerPrintPrivateKeyFromFile later reads back by the same alias.
			Certificate[] chain = new Certificate[1];
			chain[0] = certificate;

			// The alias "0000" must match the one readFingerPrintPrivateKeyFromFile asks for.
			store.setKeyEntry("0000", privateKey, null, chain);
			
			// mkdirs creates the directory and any missing parents; on the
			// generateCertificateKeyPair path validation already required the directory to exist.
			new File(keyPairGenerationInput.getAblagePrivateKey()).mkdirs();
			// Directory plus "/" plus private.p12; this same string is returned and reported as
			// the storage location.
			String name = keyPairGenerationInput.getAblagePrivateKey() + "/" + PRIVATE_KEY_FILE_NAME;
			
			fOs = new FileOutputStream(name);
			// The input password, validated to at least 10 characters with a digit and a special
			// character, protects the written PKCS12 file.
			store.store(fOs, keyPairGenerationInput.getPasswort().toCharArray());
			return name;
		} catch (KeyStoreException e) {
			throw new KeyGenTechnicalException(16, "Erzeugung des Privatekeys fehlgeschlagen.", e);
		} catch (IOException e) {
			throw new KeyGenTechnicalException(17, "Lesen Privatekeys fehlgeschlagen.", e);
		} catch (NoSuchAlgorithmException e) {
			throw new KeyGenTechnicalException(18, "Lesen Privatekeys fehlgeschlagen.", e);
		} catch (CertificateException e) {
			throw new KeyGenTechnicalException(19, "Lesen Privatekeys fehlgeschlagen.", e);
		} finally {
			try {
				if (fOs != null) fOs.close();
			} catch (IOException e) {
				// Do nothing with the exception
			}
		}
	}

	/**
	 * Speichert den Public Key
	 *
	 * @param certificate
	 * @param keyPairGenerationInput
	 * @return 
	 * @throws KeyGenTechnicalException 
	 */
	private String storePublicKeyCertificate(X509Certificate certificate, ZKeyPairGenerationInput keyPairGenerationInput) throws KeyGenTechnicalException {

		FileOutputStream fOs = null;

		try {
			// Same directory handling as for the private key; the file receives the raw
			// getEncoded() bytes, that is DER without any text wrapping.
			new File(keyPairGenerationInput.getAblagePublicKey()).mkdirs();
			String name = keyPairGenerationInput.getAblagePublicKey() + "/" + PUBLIC_KEY_FILE_NAME;
			fOs = new FileOutputStream(name);
			fOs.write(certificate.getEncoded());
			return name;
		} catch (IOException e) {
			throw new KeyGenTechnicalException(10,"Speicherung des Publickey's Fehlgeschlagen.", e);
		} catch (CertificateException e) {
			throw new KeyGenTechnicalException(11, "Speicherung des Publickey's Fehlgeschlagen.", e);
		} finally {
			try {
				if (fOs != null) fOs.close();
			} catch (IOException e) {
				// Do nothing with the exception
			}
		}
	}

	/**
	 * Prüft die gesetzten Variablen
	 *
	 * @param zKeyPairGenerationInput
	 * @throws KeyGenUserException 
	 */
	public static void validateKeyPairGenerationInput(ZKeyPairGenerationInput zKeyPairGenerationInput){
		// Each check adds to one exception instead of throwing at once, so the user sees all
		// problems together; it is thrown at the end only if its field-to-error map is non-empty.
		final KeyGenUserException keyGenUserException = new KeyGenUserException();

		// Ablage Public Key
		if (isEmpty(zKeyPairGenerationInput.getAblagePublicKey())) {
			keyGenUserException.addFailures(KeyGenPropertyKeys.CARD_ERSTELLEN_INSTRUKTION_SCHRITT_2, KeyGenPropertyErrorKeys.ERROR_DIRECTORY_PUBLIC_KEY_FEHLT);
		} else {
			File file = new File(zKeyPairGenerationInput.getAblagePublicKey());
			if (!file.exists()) {
				keyGenUserException.addFailures(KeyGenPropertyKeys.CARD_ERSTELLEN_INSTRUKTION_SCHRITT_2, KeyGenPropertyErrorKeys.ERROR_DIRECTORY_PUBLIC_KEY_NOT_EXISTS);
			} else {
				try {
					// An existing public.cer is refused because the FileOutputStream in
					// storePublicKeyCertificate would overwrite it.
					File fileExistCheck = new File(zKeyPairGenerationInput.getAblagePublicKey() + "/" + PUBLIC_KEY_FILE_NAME);
					if (fileExistCheck.exists()) {
						keyGenUserException.addFailures(KeyGenPropertyKeys.CARD_ERSTELLEN_INSTRUKTION_SCHRITT_2, KeyGenPropertyErrorKeys.ERROR_PUBLIC_KEY_FILE_ALREADY_EXISTS);
					}
					
					// Writability is tested by really creating and then deleting __TMP_FILE__ in
					// the canonical directory. createNewFile also returns false when that name
					// already exists, which is reported the same way as a directory that cannot be
					// written.
					File fileWriteCheck = new File(file.getCanonicalPath() + "/__TMP_FILE__");
					if (!fileWriteCheck.createNewFile()) {
						keyGenUserException.addFailures(KeyGenPropertyKeys.CARD_ERSTELLEN_INSTRUKTION_SCHRITT_2, KeyGenPropertyErrorKeys.ERROR_DIRECTORY_PUBLIC_KEY_IS_NOT_WRITABLE);
					} else {
						fileWriteCheck.delete();
					}
				} catch (IOException e) {
					// An IOException from getCanonicalPath or createNewFile also counts as not
					// writable.
					keyGenUserException.addFailures(KeyGenPropertyKeys.CARD_ERSTELLEN_INSTRUKTION_SCHRITT_2, KeyGenPropertyErrorKeys.ERROR_DIRECTORY_PUBLIC_KEY_IS_NOT_WRITABLE);
				}
			}
		}

		// Ablage Private Key
		if (isEmpty(zKeyPairGenerationInput.getAblagePrivateKey())) {
			// The same three checks as for the public key, applied to the private key directory
			// and private.p12 and reported against step 3.
			keyGenUserException.addFailures(KeyGenPropertyKeys.CARD_ERSTELLEN_INSTRUKTION_SCHRITT_3, KeyGenPropertyErrorKeys.ERROR_DIRECTORY_PRIVATE_KEY_FEHLT);
		} else {
			File file = new File(zKeyPairGenerationInput.getAblagePrivateKey());
			if (!file.exists()) {
				keyGenUserException.addFailures(KeyGenPropertyKeys.CARD_ERSTELLEN_INSTRUKTION_SCHRITT_3, KeyGenPropertyErrorKeys.ERROR_DIRECTORY_PRIVATE_KEY_NOT_EXISTS);
			} else {
				try {
					File fileExistCheck = new File(zKeyPairGenerationInput.getAblagePrivateKey() + "/" + PRIVATE_KEY_FILE_NAME);
					if (fileExistCheck.exists()) {
						keyGenUserException.addFailures(KeyGenPropertyKeys.CARD_ERSTELLEN_INSTRUKTION_SCHRITT_3, KeyGenPropertyErrorKeys.ERROR_PRIVATE_KEY_FILE_ALREADY_EXISTS);
					}
					
					File fileWriteCheck = new File(file.getCanonicalPath() + "/__TMP_FILE__");
					if (!fileWriteCheck.createNewFile()) {
						keyGenUserException.addFailures(KeyGenPropertyKeys.CARD_ERSTELLEN_INSTRUKTION_SCHRITT_3, KeyGenPropertyErrorKeys.ERROR_DIRECTORY_PRIVATE_KEY_IS_NOT_WRITABLE);
					} else {
						fileWriteCheck.delete();
					}
				} catch (IOException e) {
					keyGenUserException.addFailures(KeyGenPropertyKeys.CARD_ERSTELLEN_INSTRUKTION_SCHRITT_3, KeyGenPropertyErrorKeys.ERROR_DIRECTORY_PRIVATE_KEY_IS_NOT_WRITABLE);
				}
			}
		}

		// Passwort
		if (isEmpty(zKeyPairGenerationInput.getPasswort())) {
			// Each password rule is reported separately: non-empty, no space, at least
			// MIN_LAENGE_PASSWORT characters, a digit, and a character outside 0-9a-zA-Z. Example:
			// "abcdefgh1!" has 10 characters, a digit and '!', so it passes all; "abcdefgh1x"
			// fails only the special-character rule.
			keyGenUserException.addFailures(KeyGenPropertyKeys.PASSWORT, KeyGenPropertyErrorKeys.ERROR_PASSWORT_FEHLT);
		}
		if (zKeyPairGenerationInput.getPasswort().contains(" ")) {
			keyGenUserException.addFailures(KeyGenPropertyKeys.PASSWORT, KeyGenPropertyErrorKeys.ERROR_PASSWORT_KEINE_LEERZEICHEN_ERLAUBT);
		}
		if (MIN_LAENGE_PASSWORT > zKeyPairGenerationInput.getPasswort().length()) {
			keyGenUserException.addFailures(KeyGenPropertyKeys.PASSWORT, KeyGenPropertyErrorKeys.ERROR_PASSWORT_ZU_KURZ);
		}
		if (! zKeyPairGenerationInput.getPasswort().matches(".*[0-9].*")) {
			keyGenUserException.addFailures(KeyGenPropertyKeys.PASSWORT, KeyGenPropertyErrorKeys.ERROR_PASSWORT_ZAHL_OBLIGATORISCH);
		}
		// A space would satisfy this pattern, but the earlier check already rejects spaces, so the
		// special character must be something else such as '!'.
		if (! zKeyPairGenerationInput.getPasswort().matches(".*[^0-9a-zA-Z]+.*")) {
			keyGenUserException.addFailures(KeyGenPropertyKeys.PASSWORT, KeyGenPropertyErrorKeys.ERROR_PASSWORT_SONDERZEICHEN_OBLIGATORISCH);
		}

		// Passwortbestätigung
		if (isEmpty(zKeyPairGenerationInput.getPasswortBestaetigung())) {
			keyGenUserException.addFailures(KeyGenPropertyKeys.PASSWORT_BESTAETIGUNG, KeyGenPropertyErrorKeys.ERROR_PASSWORT_BESTAETIGUNG_FEHLT);
		}
		// Compared with equals, so case and every character must match exactly.
		if (! zKeyPairGenerationInput.getPasswort().equals(zKeyPairGenerationInput.getPasswortBestaetigung())) {
			keyGenUserException.addFailures(KeyGenPropertyKeys.PASSWORT_BESTAETIGUNG, KeyGenPropertyErrorKeys.ERROR_PASSWORT_BESTAETIGUNG_UNGLEICH);
		}
		
		// The key size must be one of the allowed lengths; this failure belongs to no form field,
		// so its field key is null.
		if(!ZKeyPairGenerationInput.ERLAUBTE_VERSCHLUESSELUNGS_LAENGEN.contains(zKeyPairGenerationInput.getVerschluesselungsLaenge())){
			keyGenUserException.addFailures(null, KeyGenPropertyErrorKeys.ERROR_UNGUELTIGE_VERSCHLUESSELUNGSLAENGE);
		}
				
		if (! keyGenUserException.getFieldNames2ErrorKeyMap().isEmpty()) {
			throw keyGenUserException;
		}
	}
	
	/**
	 * Here ablagePrivateKey is the path of an existing keystore file, not a directory. The full
	 * strength rules apply only to the new password; the old one is checked only for presence and
	 * spaces, since its correctness shows only when changePassword loads the file. Errors are
	 * collected and thrown together as in validateKeyPairGenerationInput.
	 */
	public static void validateChangePasswordInput(String ablagePrivateKey, String passwortAlt, String passwortNeu, String passwortBestaetigung){
		final KeyGenUserException keyGenUserException = new KeyGenUserException();

		// Ablage Private Key
		if (isEmpty(ablagePrivateKey)) {
			keyGenUserException.addFailures(KeyGenPropertyKeys.CARD_ERSTELLEN_INSTRUKTION_SCHRITT_3, KeyGenPropertyErrorKeys.ERROR_EINGABE_OBLIGATORISCH);
		} else {
			// Rejects both a path that does not exist and one that names a directory.
			if (!new File(ablagePrivateKey).exists() || new File(ablagePrivateKey).isDirectory()) {
				keyGenUserException.addFailures(KeyGenPropertyKeys.CARD_ERSTELLEN_INSTRUKTION_SCHRITT_3, KeyGenPropertyErrorKeys.ERROR_FILE_PRIVATE_KEY_FEHLT);
			}
		}
		// Bisheriges Passwort
		if (isEmpty(passwortAlt)) {
			keyGenUserException.addFailures(KeyGenPropertyKeys.BISHERIGES_PASSWORT, KeyGenPropertyErrorKeys.ERROR_PASSWORT_FEHLT);
		}
		if (passwortAlt.contains(" ")) {
			keyGenUserException.addFailures(KeyGenPropertyKeys.BISHERIGES_PASSWORT, KeyGenPropertyErrorKeys.ERROR_PASSWORT_KEINE_LEERZEICHEN_ERLAUBT);
		}
		// Neues Password
		if (isEmpty(passwortNeu)) {
			keyGenUserException.addFailures(KeyGenPropertyKeys.NEUES_PASSWORT, KeyGenPropertyErrorKeys.ERROR_PASSWORT_FEHLT);
		}
		if (passwortNeu.contains(" ")) {
			keyGenUserException.addFailures(KeyGenPropertyKeys.NEUES_PASSWORT, KeyGenPropertyErrorKeys.ERROR_PASSWORT_KEINE_LEERZEICHEN_ERLAUBT);
		}
		if (MIN_LAENGE_PASSWORT > passwortNeu.length()) {
			keyGenUserException.addFailures(KeyGenPropertyKeys.NEUES_PASSWORT, KeyGenPropertyErrorKeys.ERROR_PASSWORT_ZU_KURZ);
		}
		if (! passwortNeu.matches(".*[0-9].*")) {
			keyGenUserException.addFailures(KeyGenPropertyKeys.NEUES_PASSWORT, KeyGenPropertyErrorKeys.ERROR_PASSWORT_ZAHL_OBLIGATORISCH);
		}
		if (! passwortNeu.matches(".*[^0-9a-zA-Z]+.*")) {
			keyGenUserException.addFailures(KeyGenPropertyKeys.NEUES_PASSWORT, KeyGenPropertyErrorKeys.ERROR_PASSWORT_SONDERZEICHEN_OBLIGATORISCH);
		}
		// Passwortbestätigung
		if (isEmpty(passwortBestaetigung)) {
			keyGenUserException.addFailures(KeyGenPropertyKeys.PASSWORT_BESTAETIGUNG, KeyGenPropertyErrorKeys.ERROR_PASSWORT_BESTAETIGUNG_FEHLT);
		}
		// The confirmation must equal the new password, not the old one.
		if (! passwortNeu.equals(passwortBestaetigung)) {
			keyGenUserException.addFailures(KeyGenPropertyKeys.PASSWORT_BESTAETIGUNG, KeyGenPropertyErrorKeys.ERROR_PASSWORT_BESTAETIGUNG_UNGLEICH);
		}

		if (! keyGenUserException.getFieldNames2ErrorKeyMap().isEmpty()) {
			throw keyGenUserException;
		}
	}
	
	
	/**
	 * Requires a path to something that exists and is not a directory before
	 * readFingerPrintPublicKeyFromFile runs; the file content is not examined here.
	 */
	public static void validateReadFingerprintFromFileInputForPublicKey(String publicKeyFile) {
		KeyGenUserException keyGenUserException = new KeyGenUserException();
		
		// File-Path fehlt oder ist kein File
		if (isEmpty(publicKeyFile)) {
			keyGenUserException.addFailures(KeyGenPropertyKeys.DISPLAY_FINGEPRINT_INSTRUKTION_SCHRITT_1, KeyGenPropertyErrorKeys.ERROR_EINGABE_OBLIGATORISCH);
		} else {
			if (!new File(publicKeyFile).exists() || new File(publicKeyFile).isDirectory()) {
				keyGenUserException.addFailures(KeyGenPropertyKeys.DISPLAY_FINGEPRINT_INSTRUKTION_SCHRITT_1, KeyGenPropertyErrorKeys.ERROR_FILE_PUBLIC_KEY_FEHLT);
			}
		}

		if (! keyGenUserException.getFieldNames2ErrorKeyMap().isEmpty()) {
			throw keyGenUserException;
		}
		
	}
	
	/**
	 * Same path check for the keystore file; the password is only required to be present, because
	 * whether it is correct shows only when readFingerPrintPrivateKeyFromFile loads the file.
	 */
	public static void validateReadFingerprintFromFileInputForPrivateKey(String privateKeyFile, String password) {
		KeyGenUserException keyGenUserException = new KeyGenUserException();
		
		// File-Path fehlt oder ist kein File
		if (isEmpty(privateKeyFile)) {
			keyGenUserException.addFailures(KeyGenPropertyKeys.DISPLAY_FINGEPRINT_INSTRUKTION_SCHRITT_2, KeyGenPropertyErrorKeys.ERROR_EINGABE_OBLIGATORISCH);
		} else {
			if (!new File(privateKeyFile).exists() || new File(privateKeyFile).isDirectory()) {
				keyGenUserException.addFailures(KeyGenPropertyKeys.DISPLAY_FINGEPRINT_INSTRUKTION_SCHRITT_2, KeyGenPropertyErrorKeys.ERROR_FILE_PRIVATE_KEY_FEHLT);
			}
		}

		// Passwort
		if (isEmpty(password)) {
			keyGenUserException.addFailures(KeyGenPropertyKeys.DISPLAY_FINGEPRINT_PASSWORD_PRIVATE_KEY, KeyGenPropertyErrorKeys.ERROR_EINGABE_OBLIGATORISCH);
		}
		
		if (! keyGenUserException.getFieldNames2ErrorKeyMap().isEmpty()) {
			throw keyGenUserException;
		}
		
	}
	
	// Prüft eine Variable ob sie einen gültigen Wert hat.
	private static boolean isEmpty(String s) {
		// True for null or the zero-length string; a value of only spaces counts as non-empty, and
		// the password checks reject spaces separately.
		boolean result = false;
		if (s == null) {
			result = true;
		} else {
			if (s.equalsIgnoreCase("")) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Erzeugung des Zertifikaten
	 *
	 * @param pubKey
	 * @param devicePrivateKey
	 * @return
	 * @throws KeyGenTechnicalException 
	 */
	public static X509Certificate createDeviceCertificate(PublicKey pubKey, PrivateKey devicePrivateKey) throws KeyGenTechnicalException {
		try {
			// attrs maps name attribute identifiers to values, and order fixes CN before SN in the
			// names built from them.
			final Hashtable<DERObjectIdentifier, String> attrs = new Hashtable<DERObjectIdentifier, String>();
			attrs.put(X509Principal.C, "SELF-Signed as a PublicKey-Container");
			attrs.put(X509Principal.CN, APPLICATION_NAME);
			attrs.put(X509Principal.SN, VERSION);

			final Vector<DERObjectIdentifier> order = new Vector<DERObjectIdentifier>();
			order.addElement(X509Principal.CN);
			order.addElement(X509Principal.SN);

			final X509V3CertificateGenerator certGen = new X509V3CertificateGenerator();

			certGen.reset();
			// The serial is a random non-negative 64-bit number, from 0 to 2^64-1.
			certGen.setSerialNumber(new BigInteger(64, new Random()));
			// Valid from the current time until 100 years later; the second Calendar starts again
			// from now before the years are added.
			Calendar cal = Calendar.getInstance();
			certGen.setNotBefore(cal.getTime());
			cal = Calendar.getInstance();
			cal.add(Calendar.YEAR, 100);
			certGen.setNotAfter(cal.getTime());

			// Subject and issuer are the same name, and the certificate is signed with the private
			// key matching pubKey, which makes it self-signed.
			certGen.setSubjectDN(new X509Principal(order, attrs));
			certGen.setIssuerDN(new X509Principal(order, attrs));
			certGen.setPublicKey(pubKey);
			certGen.setSignatureAlgorithm(SHA1_WITH_RSA_ENCRYPTION);

			// Authority and subject key identifiers both derive from the same public key, as a
			// self-signed certificate requires; both are non-critical.
			certGen.addExtension(X509Extensions.AuthorityKeyIdentifier, false, new AuthorityKeyIdentifierStructure(pubKey));
			certGen.addExtension(X509Extensions.SubjectKeyIdentifier, false, new SubjectKeyIdentifierStructure(pubKey));
			// Critical extensions: BasicConstraints(false) marks the certificate as not a CA, and
			// KeyUsage limits the key to digital signatures and key encipherment.
			certGen.addExtension(X509Extensions.BasicConstraints, true, new BasicConstraints(false));
			certGen.addExtension(X509Extensions.KeyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.keyEncipherment));
			
			// Signs with SHA1WithRSAEncryption; devicePrivateKey must belong to the same pair as
			// pubKey for the certificate to verify against its own key.
			return certGen.generate(devicePrivateKey);
		} catch (CertificateException e) {
			throw new KeyGenTechnicalException(12, "Erzeugung des Zertifikats Fehlgeschlagen.", e);
		} catch ( NoSuchAlgorithmException e) {
			throw new KeyGenTechnicalException(13, "Erzeugung des Zertifikats Fehlgeschlagen.", e);
		} catch ( InvalidKeyException e) {
			throw new KeyGenTechnicalException(14, "Erzeugung des Zertifikats Fehlgeschlagen.", e);
		} catch ( SignatureException e) {
			throw new KeyGenTechnicalException(15, "Erzeugung des Zertifikats Fehlgeschlagen.", e);
		}

	}
	
	/**
	 * Liest das Zertifikat aus dem Keystore und liefert dessen FingerPrint
	 *
	 * @param keystoreFile, password
	 * @throws KeyGenTechnicalException 
	 */
	public static String readFingerPrintPrivateKeyFromFile(String keystoreFile, String password)
			throws KeyGenTechnicalException {

		FileInputStream fileInputStream = null;

		try {
			KeyStore store = KeyStore.getInstance(NAME_PKCS12, bouncyCastleProvider);

			fileInputStream = new FileInputStream(keystoreFile);
			// A wrong password or a non-PKCS12 file fails here with IOException, which is mapped
			// below to a user error on the password field.
			store.load(fileInputStream, password.toCharArray());
			fileInputStream.close();

			// Reads back the certificate that storePrivateKey placed under alias "0000".
			X509Certificate cert = (X509Certificate) store.getCertificate("0000");

			// The same SHA-1 over the certificate encoding and the same hex format as
			// getFingerPrint, so for one generation run this matches the fingerprint of
			// public.cer.
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			md.update(cert.getEncoded());

			return dumpHex(md.digest());
			
		} catch (KeyStoreException e) {
			// KeyStoreException gets the same user message as IOException: wrong password or not a
			// keystore.
			KeyGenUserException kgue = new KeyGenUserException();
			kgue.addFailures(KeyGenPropertyKeys.DISPLAY_FINGEPRINT_PASSWORD_PRIVATE_KEY,
					KeyGenPropertyErrorKeys.ERROR_PASSWORT_UNGUELTIG_ODER_DATEI_IST_KEIN_KEY_STORE);
			throw kgue;
		} catch (IOException e) {
			KeyGenUserException kgue = new KeyGenUserException();
			kgue.addFailures(KeyGenPropertyKeys.DISPLAY_FINGEPRINT_PASSWORD_PRIVATE_KEY,
					KeyGenPropertyErrorKeys.ERROR_PASSWORT_UNGUELTIG_ODER_DATEI_IST_KEIN_KEY_STORE);
			throw kgue;
		} catch (CertificateException e) {
			// The two remaining checked failures both use code 0 and are reported as technical
			// errors.
			throw new KeyGenTechnicalException(0, "Error while reading private key", e);
		} catch (NoSuchAlgorithmException e) {
			throw new KeyGenTechnicalException(0, "Error while reading private key", e);
		} finally {
			try {
				if (fileInputStream != null) {
					fileInputStream.close();
				}
			} catch (IOException e) {
				// Do nothing with the exception
			}
		}
	}
}
