/*
 * Static helpers that show and clear validation errors on text fields, used by the fingerprint
 * dialog with its key-to-field map.
 */
package keypairGenerator.gui;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Point;
import java.awt.Robot;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JTextField;

import keypairGenerator.failure.KeyGenUserException;

public class GuiUtils {

	private GuiUtils() {
	}

	/**
	 * Each failing field gets the error background and an HTML tooltip with its messages joined by
	 * breaks; two errors A and B give "<html>A<br>B</html>". The mouse is then moved 5 pixels into
	 * the topmost failing field, the one with the smallest screen y. An AWTException from Robot is
	 * ignored and leaves only the marks.
	 */
	public static void displayErrorTooltips(HashMap<KeyGenPropertyKeys, JTextField> name2InputFieldMap, ResourceBundle labels, Color errorColor,
			KeyGenUserException ex) {
		Point pointOfComponentToMark = null;
		HashMap<KeyGenPropertyKeys, List<KeyGenPropertyErrorKeys>> fieldNames2ErrorKeyMap = ex.getFieldNames2ErrorKeyMap();
		for (KeyGenPropertyKeys fieldKey : fieldNames2ErrorKeyMap.keySet()) {
			JTextField namedField = name2InputFieldMap.get(fieldKey);
			namedField.setBackground(errorColor);
			StringBuilder errorText = new StringBuilder();
			for (KeyGenPropertyErrorKeys errorKey : fieldNames2ErrorKeyMap.get(fieldKey)) {
				errorText.append(errorText.length() > 0 ? "<br>" : "<html>");
				errorText.append(labels.getString(errorKey.get()));
			}
			namedField.setToolTipText(errorText.append("</html>").toString());
			Point point = namedField.getLocationOnScreen();
			if (pointOfComponentToMark == null || point.y < pointOfComponentToMark.y)
				pointOfComponentToMark = point;
		}

		if (pointOfComponentToMark != null) {
			try {
				pointOfComponentToMark.x += 5;
				pointOfComponentToMark.y += 5;
				Robot robot = new Robot();
				robot.mouseMove(pointOfComponentToMark.x, pointOfComponentToMark.y);
			} catch (AWTException ignore) {
			}
		}
	}

	public static void resetInputFieldTooltipTexts(HashMap<KeyGenPropertyKeys, JTextField> name2InputFieldMap) {
		for (JTextField textField : name2InputFieldMap.values()) {
			resetInputFieldTooltipText(textField);
		}
	}

	public static void resetInputFieldTooltipText(JTextField textField) {
		// This is the counterpart of displayErrorTooltips: the fixed white background undoes
		// errorColor, and the null tooltip removes the HTML text.
		textField.setBackground(Color.WHITE);
		textField.setToolTipText(null);
	}

}
