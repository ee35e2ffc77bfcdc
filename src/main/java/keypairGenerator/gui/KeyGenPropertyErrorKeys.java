/*
 * Defines the error keys as typesafe constants. The private constructor means the static instances
 * below are the only ones. Each wraps the string given to EnumString, and shown code passes get()
 * to ResourceBundle.getString to fetch the message text. KeyGenUserException maps field keys to
 * lists of these, and GuiUtils turns each list into a tooltip. In every constant the wrapped
 * string equals the field name, so renaming a field without its string, or the reverse, changes
 * which bundle entry is read.
 */
package keypairGenerator.gui;

import keypairGenerator.zipcopy.EnumString;

public class KeyGenPropertyErrorKeys extends EnumString {

	/**
	 * Each string below must exist as a key in the resource bundle, or getString fails when the
	 * message is shown.
	 */
	public static final KeyGenPropertyErrorKeys ERROR_MESSAGE_TITLE = new KeyGenPropertyErrorKeys("ERROR_MESSAGE_TITLE");

	public static final KeyGenPropertyErrorKeys ERROR_EINGABE_OBLIGATORISCH = new KeyGenPropertyErrorKeys("ERROR_EINGABE_OBLIGATORISCH");
	
	/**
	 * The public and private variants are separate constants, so one message can name the exact
	 * input that failed.
	 */
	public static final KeyGenPropertyErrorKeys ERROR_DIRECTORY_PRIVATE_KEY_FEHLT = new KeyGenPropertyErrorKeys("ERROR_DIRECTORY_PRIVATE_KEY_FEHLT");
	public static final KeyGenPropertyErrorKeys ERROR_DIRECTORY_PUBLIC_KEY_FEHLT = new KeyGenPropertyErrorKeys("ERROR_DIRECTORY_PUBLIC_KEY_FEHLT");
	public static final KeyGenPropertyErrorKeys ERROR_FILE_PUBLIC_KEY_FEHLT = new KeyGenPropertyErrorKeys("ERROR_FILE_PUBLIC_KEY_FEHLT");
	public static final KeyGenPropertyErrorKeys ERROR_FILE_PRIVATE_KEY_FEHLT = new KeyGenPropertyErrorKeys("ERROR_FILE_PRIVATE_KEY_FEHLT");
	public static final KeyGenPropertyErrorKeys ERROR_DIRECTORY_PUBLIC_KEY_NOT_EXISTS = new KeyGenPropertyErrorKeys("ERROR_DIRECTORY_PUBLIC_KEY_NOT_EXISTS");
	public static final KeyGenPropertyErrorKeys ERROR_DIRECTORY_PUBLIC_KEY_IS_NOT_WRITABLE = new KeyGenPropertyErrorKeys("ERROR_DIRECTORY_PUBLIC_KEY_IS_NOT_WRITABLE");
	public static final KeyGenPropertyErrorKeys ERROR_PUBLIC_KEY_FILE_ALREADY_EXISTS = new KeyGenPropertyErrorKeys("ERROR_PUBLIC_KEY_FILE_ALREADY_EXISTS");
	public static final KeyGenPropertyErrorKeys ERROR_PRIVATE_KEY_FILE_ALREADY_EXISTS = new KeyGenPropertyErrorKeys("ERROR_PRIVATE_KEY_FILE_ALREADY_EXISTS");
	public static final KeyGenPropertyErrorKeys ERROR_DIRECTORY_PRIVATE_KEY_NOT_EXISTS = new KeyGenPropertyErrorKeys("ERROR_DIRECTORY_PRIVATE_KEY_NOT_EXISTS");
	public static final KeyGenPropertyErrorKeys ERROR_DIRECTORY_PRIVATE_KEY_IS_NOT_WRITABLE = new KeyGenPropertyErrorKeys("ERROR_DIRECTORY_PRIVATE_KEY_IS_NOT_WRITABLE");

	/**
	 * These keys are for failures met while reading a file, not for checks on typed input.
	 */
	public static final KeyGenPropertyErrorKeys ERROR_PASSWORT_UNGUELTIG_ODER_DATEI_IST_KEIN_KEY_STORE = new KeyGenPropertyErrorKeys("ERROR_PASSWORT_UNGUELTIG_ODER_DATEI_IST_KEIN_KEY_STORE");
	public static final KeyGenPropertyErrorKeys ERROR_READING_FILE = new KeyGenPropertyErrorKeys("ERROR_READING_FILE");
	public static final KeyGenPropertyErrorKeys ERROR_KEIN_ZERTIFIKAT_FILE = new KeyGenPropertyErrorKeys("ERROR_KEIN_ZERTIFIKAT_FILE");

	/**
	 * Any number of these may be reported together for one field; GuiUtils joins them into one
	 * tooltip in list order.
	 */
	public static final KeyGenPropertyErrorKeys ERROR_PASSWORT_FEHLT = new KeyGenPropertyErrorKeys("ERROR_PASSWORT_FEHLT");
	public static final KeyGenPropertyErrorKeys ERROR_PASSWORT_KEINE_LEERZEICHEN_ERLAUBT = new KeyGenPropertyErrorKeys("ERROR_PASSWORT_KEINE_LEERZEICHEN_ERLAUBT");
	public static final KeyGenPropertyErrorKeys ERROR_PASSWORT_ZU_KURZ = new KeyGenPropertyErrorKeys("ERROR_PASSWORT_ZU_KURZ");
	public static final KeyGenPropertyErrorKeys ERROR_PASSWORT_BESTAETIGUNG_FEHLT = new KeyGenPropertyErrorKeys("ERROR_PASSWORT_BESTAETIGUNG_FEHLT");
	public static final KeyGenPropertyErrorKeys ERROR_PASSWORT_BESTAETIGUNG_UNGLEICH = new KeyGenPropertyErrorKeys("ERROR_PASSWORT_BESTAETIGUNG_UNGLEICH");

	public static final KeyGenPropertyErrorKeys ERROR_PASSWORT_ZAHL_OBLIGATORISCH = new KeyGenPropertyErrorKeys("ERROR_PASSWORT_ZAHL_OBLIGATORISCH");
	public static final KeyGenPropertyErrorKeys ERROR_PASSWORT_SONDERZEICHEN_OBLIGATORISCH = new KeyGenPropertyErrorKeys("ERROR_PASSWORT_SONDERZEICHEN_OBLIGATORISCH");
	public static final KeyGenPropertyErrorKeys ERROR_UNGUELTIGE_VERSCHLUESSELUNGSLAENGE = new KeyGenPropertyErrorKeys("ERROR_UNGUELTIGE_VERSCHLUESSELUNGSLAENGE");

	public static final KeyGenPropertyErrorKeys ERROR_EXPORT_FINGERPRINT_NICHT_MOEGLICH = new KeyGenPropertyErrorKeys("ERROR_EXPORT_FINGERPRINT_NICHT_MOEGLICH");
	
	
	
	/**
	 * The dialog uses this key as a MessageFormat pattern, with the exception's user message as
	 * argument {0} and 0 as argument {1}.
	 */
	public static final KeyGenPropertyErrorKeys GENERAL_FAILURE = new KeyGenPropertyErrorKeys("GENERAL_FAILURE");

	/**
	 * Private, so no key can be built outside this class; identity comparison between constants
	 * therefore works.
	 */
	private KeyGenPropertyErrorKeys(String key) {
		super(key);
	}

}
