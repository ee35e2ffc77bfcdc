/*
 * Unchecked exception that gathers validation errors per input field. addFailures appends error
 * keys to a list kept for each field key, in call order. The getter returns that same map, which a
 * caller can walk to mark each field. The static dumpStackTrace helpers only format a message plus
 * a cause's stack trace and are independent of the map.
 */
package keypairGenerator.failure;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import keypairGenerator.gui.KeyGenPropertyErrorKeys;
import keypairGenerator.gui.KeyGenPropertyKeys;

public class KeyGenUserException extends RuntimeException {

	private HashMap<KeyGenPropertyKeys, List<KeyGenPropertyErrorKeys>> fieldNames2ErrorKeyMap = new HashMap<KeyGenPropertyKeys, List<KeyGenPropertyErrorKeys>>();

	/**
	 * cause must be non-null because printStackTrace is called on it. A null message yields just
	 * the "nested ->" part.
	 */
	public static String dumpStackTrace(final String message, final Throwable cause) {

		CharArrayWriter outChars = new CharArrayWriter();
		PrintWriter outPrint = new PrintWriter(outChars);
		try {
			cause.printStackTrace(outPrint);
		} finally {
			outPrint.close();
		}
		if (message == null) {
			return "\nnested -> " + outChars.toString();
		} else {
			return message + ' ' + "\nnested -> " + outChars.toString();
		}
	}

	public static String dumpStackTrace(final Throwable cause) {

		return dumpStackTrace(null, cause);
	}

	/**
	 * @return the fieldNames2ErrorKeyMap
	 */
	public HashMap<KeyGenPropertyKeys, List<KeyGenPropertyErrorKeys>> getFieldNames2ErrorKeyMap() {
		return fieldNames2ErrorKeyMap;
	}

	/**
	 * adds the error key to the list of failure keys kept per field
	 */
	public void addFailures(KeyGenPropertyKeys fieldKey, KeyGenPropertyErrorKeys errorKey) {

		// The first key for a field creates its list. Later keys reuse it, and duplicates are
		// kept, so adding the same error twice lists it twice.
		List<KeyGenPropertyErrorKeys> errorList = fieldNames2ErrorKeyMap.get(fieldKey);
		if (errorList == null) {
			errorList = new ArrayList<KeyGenPropertyErrorKeys>();
		}
		errorList.add(errorKey);

		fieldNames2ErrorKeyMap.put(fieldKey, errorList);
	}
}
