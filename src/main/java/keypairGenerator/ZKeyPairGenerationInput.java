/*
 * Holds two location strings, a password and its confirmation for key pair generation, all
 * settable and readable. The key length is not settable: it is fixed at 2048.
 */
package keypairGenerator;

import java.util.ArrayList;
import java.util.List;

public class ZKeyPairGenerationInput {

	/**
	 * The list is given capacity 2, but the static block adds only 2048, so it holds exactly one
	 * entry.
	 */
	public final static List<Integer> ERLAUBTE_VERSCHLUESSELUNGS_LAENGEN = new ArrayList<Integer>(2);
	public final static Integer VERSCHLUESSELUNGS_LAENGE_2048 = 2048;

	static {
		ERLAUBTE_VERSCHLUESSELUNGS_LAENGEN.add(VERSCHLUESSELUNGS_LAENGE_2048);
	}

	private String ablagePrivateKey;
	private String ablagePublicKey;

	private String passwort;
	private String passwortBestaetigung;

	public String getAblagePrivateKey() {
		return ablagePrivateKey;
	}

	public void setAblagePrivateKey(String ablagePrivateKey) {
		this.ablagePrivateKey = ablagePrivateKey;
	}

	public String getAblagePublicKey() {
		return ablagePublicKey;
	}

	public void setAblagePublicKey(String ablagePublicKey) {
		this.ablagePublicKey = ablagePublicKey;
	}

	public String getPasswort() {
		return passwort;
	}

	public void setPasswort(String passwort) {
		this.passwort = passwort;
	}

	public String getPasswortBestaetigung() {
		return passwortBestaetigung;
	}

	public void setPasswortBestaetigung(String passwortBestaetigung) {
		this.passwortBestaetigung = passwortBestaetigung;
	}

	/**
	 * Always returns 2048. Neither the allowed-lengths list nor any instance state is consulted,
	 * so changing the list does not change this value.
	 */
	public int getVerschluesselungsLaenge() {
		return VERSCHLUESSELUNGS_LAENGE_2048;
	}

}
