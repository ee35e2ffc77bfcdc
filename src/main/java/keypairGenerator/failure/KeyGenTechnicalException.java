/*
 * Checked exception that carries an integer code and a message. It hands Exception a full text
 * built by dumpStackTrace, which includes the cause's stack trace. getUserMessage gives the short
 * form without the trace, so the inherited getMessage and getUserMessage deliberately differ.
 */
package keypairGenerator.failure;

import java.io.CharArrayWriter;
import java.io.PrintWriter;

public class KeyGenTechnicalException extends Exception {

	private static final String DEFAULT_TEXT = " Technische Fehler ";
	private static final String FEHLER_CODE = " Fehler-Code: ";

	private Integer code = null;
	private String message = null;

	public KeyGenTechnicalException(final Integer code, final String message,
			final Throwable cause) {

		super(dumpStackTrace(code, message, cause));

		this.code = code;
		this.message = message;
	}

	/**
	 * The cause's stack trace is printed into an in-memory writer, so cause must be non-null. For
	 * example, code 5 with a null message yields " Technische Fehler ( Fehler-Code: 5)\nnested ->
	 * " followed by the trace.
	 */
	public static String dumpStackTrace(final Integer code, final String message,
			final Throwable cause) {

		CharArrayWriter outChars = new CharArrayWriter();
		PrintWriter outPrint = new PrintWriter(outChars);
		try {
			cause.printStackTrace(outPrint);
		} finally {
			outPrint.close();
		}
		if (message == null) {
			return DEFAULT_TEXT + "(" + FEHLER_CODE + "" + code + ")" + "\nnested -> " + outChars.toString();
		} else {
			return DEFAULT_TEXT + "(" + FEHLER_CODE + "" + code + ")" + '\n' + message + ' ' + "\nnested -> " + outChars.toString();
		}
	}

	/**
	 * Same heading as the dump but without the trace. A null message or code appears as the text
	 * "null".
	 */
	public String getUserMessage() {
		return DEFAULT_TEXT + "(" + FEHLER_CODE + "" + code + ")" + '\n' + message;
	}

	public Integer getCode() {
		return code;
	}
}
