/*
 * Carries three plain strings with getters and setters, and renders them as labelled text lines
 * through toString.
 */
package keypairGenerator;

public class ReplyInfo {

	private String ablagePrivateKey;
	private String ablagePublicKey;
	private String fingerPrint;
	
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
	public String getFingerPrint() {
		return fingerPrint;
	}
	public void setFingerPrint(String fingerPrint) {
		this.fingerPrint = fingerPrint;
	}
	
	/**
	 * Each label is followed by its value, so a null field prints as "null". The first line ends
	 * with a space before its newline, the second label has two spaces after its colon, and the
	 * last line has no trailing newline.
	 */
	public String toString(){
		
		StringBuilder builder = new StringBuilder();
		builder.append("ablagePrivateKey");
		builder.append(": ");
		builder.append(ablagePrivateKey);
		builder.append(" ");
		builder.append("\n");
		builder.append("ablagePublicKey");
		builder.append(":  ");
		builder.append(ablagePublicKey);
		builder.append("\n");
		builder.append("fingerPrint");
		builder.append(": ");
		builder.append(fingerPrint);
		
		return builder.toString();
	}
	
	
}
