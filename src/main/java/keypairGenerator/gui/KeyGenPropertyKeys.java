/*
 * Defines the fixed set of KeyGenPropertyKeys constants, one for each text key of the
 * key-generator GUI, as a class-based enumeration built on EnumString. Each constant is created
 * once during class initialisation by passing its key string to the private constructor, and every
 * string is spelled exactly like its field name. Because the constructor is private, no code
 * outside this class can create further instances, so the static fields are the complete set of
 * keys. Callers name a text by one of these constants rather than by a raw string.
 */
package keypairGenerator.gui;

import keypairGenerator.zipcopy.EnumString;

/**
 * Klasse bildet enumerations fuer alle Property-Keys.
 * Keys werden spaeter zur automatischen Suche der Texte aus der 
 * Property-Datei verwendet.
 */
public class KeyGenPropertyKeys extends EnumString {

    // Disclaimer
    public static final KeyGenPropertyKeys APPLIKATION_TITEL                                            = new KeyGenPropertyKeys("APPLIKATION_TITEL");
    /**
     * DISCLAIMER_TITEL and DISCLAIMER_TEXT are separate keys, so title and body are fetched
     * independently. Each literal must stay identical to its field name to keep the field-to-key
     * mapping one to one.
     */
    public static final KeyGenPropertyKeys DISCLAIMER_TITEL                                             = new KeyGenPropertyKeys("DISCLAIMER_TITEL");
    public static final KeyGenPropertyKeys DISCLAIMER_TEXT                                              = new KeyGenPropertyKeys("DISCLAIMER_TEXT");


    // Change Password
    public static final KeyGenPropertyKeys CHANGE_PASSWORD_TITEL                                        = new KeyGenPropertyKeys("CHANGE_PASSWORD_TITEL");
    /**
     * Instruction steps are separately numbered keys starting at 1. Nothing in this class builds a
     * key such as ..._SCHRITT_3 from a number, so a further step needs its own constant.
     */
    public static final KeyGenPropertyKeys PRIVATE_KEY_PASSWORT_AENDERN_INSTRUKTION_SCHRITT_1           = new KeyGenPropertyKeys("PRIVATE_KEY_PASSWORT_AENDERN_INSTRUKTION_SCHRITT_1");
    public static final KeyGenPropertyKeys PRIVATE_KEY_PASSWORT_AENDERN_INSTRUKTION_SCHRITT_2           = new KeyGenPropertyKeys("PRIVATE_KEY_PASSWORT_AENDERN_INSTRUKTION_SCHRITT_2");

    // Fingerabdruck anzeigen
    public static final KeyGenPropertyKeys DISPLAY_FINGEPRINT_TITEL                                      = new KeyGenPropertyKeys("DISPLAY_FINGEPRINT_TITEL");
    /**
     * Both the field names and the literals of these keys are spelled DISPLAY_FINGEPRINT, while
     * the button keys further down use FINGERPRINT. A text entry must use exactly the spelling of
     * the literal.
     */
    public static final KeyGenPropertyKeys DISPLAY_FINGEPRINT_INSTRUKTION_SCHRITT_1                      = new KeyGenPropertyKeys("DISPLAY_FINGEPRINT_INSTRUKTION_SCHRITT_1");
    public static final KeyGenPropertyKeys DISPLAY_FINGEPRINT_INSTRUKTION_SCHRITT_2                      = new KeyGenPropertyKeys("DISPLAY_FINGEPRINT_INSTRUKTION_SCHRITT_2");
    public static final KeyGenPropertyKeys DISPLAY_FINGEPRINT_PASSWORD_PRIVATE_KEY                       = new KeyGenPropertyKeys("DISPLAY_FINGEPRINT_PASSWORD_PRIVATE_KEY");
    public static final KeyGenPropertyKeys DISPLAY_FINGEPRINT_PUBLIC_KEY_LABEL                           = new KeyGenPropertyKeys("DISPLAY_FINGEPRINT_PUBLIC_KEY_LABEL");
    public static final KeyGenPropertyKeys DISPLAY_FINGEPRINT_PRIVATE_KEY_LABEL                          = new KeyGenPropertyKeys("DISPLAY_FINGEPRINT_PRIVATE_KEY_LABEL");

    // Einverstanden
    public static final KeyGenPropertyKeys EINVERSTANDEN_TEXT                                           = new KeyGenPropertyKeys("EINVERSTANDEN_TEXT");

    // Fingerprint in Datei
    public static final KeyGenPropertyKeys FINGERPRINT_TXT_DATEI_BESCHREIBUNG                            = new KeyGenPropertyKeys("FINGERPRINT_TXT_DATEI_BESCHREIBUNG");
    public static final KeyGenPropertyKeys INSTRUKTION_UEBERTRAGEN_FINGERPRINT                           = new KeyGenPropertyKeys("INSTRUKTION_UEBERTRAGEN_FINGERPRINT");
    
    // Nachrichten
    public static final KeyGenPropertyKeys INFO_PASSWORT_AENDERN_ERFOLGREICH                             = new KeyGenPropertyKeys("INFO_PASSWORT_AENDERN_ERFOLGREICH");
    /**
     * INFO_MESSAGE_TITLE is spelled with TITLE, whereas the other title keys use TITEL. The
     * literal is what reaches EnumString, so the two spellings are different keys.
     */
    public static final KeyGenPropertyKeys INFO_MESSAGE_TITLE                                            = new KeyGenPropertyKeys("INFO_MESSAGE_TITLE");

    // Allgemeine Bezeichnungen fuer Panels
    public static final KeyGenPropertyKeys BISHERIGES_PASSWORT                                           = new KeyGenPropertyKeys("BISHERIGES_PASSWORT");
    public static final KeyGenPropertyKeys NEUES_PASSWORT                                                = new KeyGenPropertyKeys("NEUES_PASSWORT");
    public static final KeyGenPropertyKeys PASSWORT                                                      = new KeyGenPropertyKeys("PASSWORT");
    public static final KeyGenPropertyKeys PASSWORT_BESTAETIGUNG                                         = new KeyGenPropertyKeys("PASSWORT_BESTAETIGUNG");

    // Wizard Karte
    public static final KeyGenPropertyKeys CARD_SELECTION_TITEL                                          = new KeyGenPropertyKeys("CARD_SELECTION_TITEL");
    /**
     * CARD_ERSTELLEN has five numbered instruction keys, SCHRITT_1 to SCHRITT_5, and
     * CARD_NAECHSTE_SCHRITTE has two. Each group keeps its own numbering, starting again at 1.
     */
    public static final KeyGenPropertyKeys CARD_ERSTELLEN_TITEL                                          = new KeyGenPropertyKeys("CARD_ERSTELLEN_TITEL");
    public static final KeyGenPropertyKeys CARD_ERSTELLEN_INSTRUKTION_SCHRITT_1                          = new KeyGenPropertyKeys("CARD_ERSTELLEN_INSTRUKTION_SCHRITT_1");
    public static final KeyGenPropertyKeys CARD_ERSTELLEN_INSTRUKTION_SCHRITT_2                          = new KeyGenPropertyKeys("CARD_ERSTELLEN_INSTRUKTION_SCHRITT_2");
    public static final KeyGenPropertyKeys CARD_ERSTELLEN_INSTRUKTION_SCHRITT_3                          = new KeyGenPropertyKeys("CARD_ERSTELLEN_INSTRUKTION_SCHRITT_3");
    public static final KeyGenPropertyKeys CARD_ERSTELLEN_INSTRUKTION_SCHRITT_4                          = new KeyGenPropertyKeys("CARD_ERSTELLEN_INSTRUKTION_SCHRITT_4");
    public static final KeyGenPropertyKeys CARD_ERSTELLEN_INSTRUKTION_SCHRITT_5                          = new KeyGenPropertyKeys("CARD_ERSTELLEN_INSTRUKTION_SCHRITT_5");

    public static final KeyGenPropertyKeys CARD_NAECHSTE_SCHRITTE_TITEL                                  = new KeyGenPropertyKeys("CARD_NAECHSTE_SCHRITTE_TITEL");
    public static final KeyGenPropertyKeys CARD_NAECHSTE_SCHRITTE_INSTRUKTION_SCHRITT_1                  = new KeyGenPropertyKeys("CARD_NAECHSTE_SCHRITTE_INSTRUKTION_SCHRITT_1");
    public static final KeyGenPropertyKeys CARD_NAECHSTE_SCHRITTE_INSTRUKTION_SCHRITT_2                  = new KeyGenPropertyKeys("CARD_NAECHSTE_SCHRITTE_INSTRUKTION_SCHRITT_2");


    // Buttons
    public static final KeyGenPropertyKeys BUTTON_WEITER                                                 = new KeyGenPropertyKeys("BUTTON_WEITER");
    /**
     * BUTTON_WEITER_DISABLED_TOOLTIP is separate from BUTTON_WEITER, so the label and the tooltip
     * for the disabled state can carry different texts.
     */
    public static final KeyGenPropertyKeys BUTTON_WEITER_DISABLED_TOOLTIP                                = new KeyGenPropertyKeys("BUTTON_WEITER_DISABLED_TOOLTIP");
    public static final KeyGenPropertyKeys BUTTON_ZURUECK                                                = new KeyGenPropertyKeys("BUTTON_ZURUECK");
    public static final KeyGenPropertyKeys BUTTON_ABBRECHEN                                              = new KeyGenPropertyKeys("BUTTON_ABBRECHEN");
    public static final KeyGenPropertyKeys BUTTON_SCHLIESSEN                                             = new KeyGenPropertyKeys("BUTTON_SCHLIESSEN");
    public static final KeyGenPropertyKeys BUTTON_DURCHSUCHEN                                            = new KeyGenPropertyKeys("BUTTON_DURCHSUCHEN");

    public static final KeyGenPropertyKeys BUTTON_GENERIEREN                                             = new KeyGenPropertyKeys("BUTTON_GENERIEREN");

    public static final KeyGenPropertyKeys BUTTON_PASSWORT_AENDERN                                       = new KeyGenPropertyKeys("BUTTON_PASSWORT_AENDERN");

    /**
     * BUTTON_DISPLAY_FINGERPRINT and BUTTON_FINGERPRINT_ANZEIGEN are distinct constants with
     * distinct literals, so each needs its own text. Likewise, BUTTON_UEBENEHMEN matches only that
     * exact spelling.
     */
    public static final KeyGenPropertyKeys BUTTON_DISPLAY_FINGERPRINT                                    = new KeyGenPropertyKeys("BUTTON_DISPLAY_FINGERPRINT");
    public static final KeyGenPropertyKeys BUTTON_UEBENEHMEN                                             = new KeyGenPropertyKeys("BUTTON_UEBENEHMEN");
    public static final KeyGenPropertyKeys BUTTON_AENDERN                                                = new KeyGenPropertyKeys("BUTTON_AENDERN");
    public static final KeyGenPropertyKeys BUTTON_FINGERPRINT_ANZEIGEN                                   = new KeyGenPropertyKeys("BUTTON_FINGERPRINT_ANZEIGEN");
    public static final KeyGenPropertyKeys BUTTON_COPY_TO_CLIPBOARD                                      = new KeyGenPropertyKeys("BUTTON_COPY_TO_CLIPBOARD");
    
    /**
     * Konstruktor für eine neue Enumeration "KeyGenPropertyKeys"
     * @param key Name des Property-Keys
     */
    private KeyGenPropertyKeys(String key) {
        // The key is handed unchanged to the EnumString constructor. Only the static fields above
        // call this constructor, so the set of possible keys is fixed at compile time.
        super(key);
    }
}
