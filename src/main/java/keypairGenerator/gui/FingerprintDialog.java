/*
 * Shows a modal dialog where the user picks a public key file, or a private key file plus its
 * password, and has its fingerprint read and shown in a read-only field. The constructor builds a
 * GridBagLayout form row by row through the add helpers. Those helpers share one
 * GridBagConstraints object, so each one leaves settings that later rows may inherit. Each show
 * button validates its input through ZKeyPairGenerator and marks bad fields through GuiUtils using
 * the key-to-field map; other read failures go to a message box. The dialog is application-modal
 * and made visible at the end of the constructor, so constructing it blocks until it is closed.
 */
package keypairGenerator.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

import keypairGenerator.ZKeyPairGenerator;
import keypairGenerator.failure.KeyGenTechnicalException;
import keypairGenerator.failure.KeyGenUserException;

@SuppressWarnings("serial")
public class FingerprintDialog extends JDialog {

	private JTextField tfPublicKeyFile;
	private JTextField tfPrivateKeyFile;
	/**
	 * Read-only outputs, filled only after a successful read; the public and private results are
	 * kept apart so each can be refreshed on its own.
	 */
	private JTextField publicFingerPrintDisplay;
	private JTextField privateFingerPrintDisplay;
	/**
	 * Holds a JPasswordField, because addLabeledTextField is called with pwd set to true for it.
	 */
	private JTextField tfPwd;

	/**
	 * Static, so every dialog instance shares it. addLabeledTextField fills it for each field
	 * created with a non-null key: SCHRITT_1 to the public path, SCHRITT_2 to the private path,
	 * and PASSWORD_PRIVATE_KEY to the password. GuiUtils resolves the field keys of a
	 * KeyGenUserException through this map and resets every field in it.
	 */
	private static HashMap<KeyGenPropertyKeys, JTextField> name2InputFieldMap = new HashMap<KeyGenPropertyKeys, JTextField>();

	public FingerprintDialog(final Window owner, final ResourceBundle labels, final Dimension buttonDimension) {
		super(owner, labels.getString(KeyGenPropertyKeys.DISPLAY_FINGEPRINT_TITEL.get()), Dialog.ModalityType.APPLICATION_MODAL);
		setLayout(new BorderLayout());
		// This one constraints object is passed to every row helper and mutated in place, so the
		// order of the calls below decides each component's settings.
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 5, 2, 5);
		c.anchor = GridBagConstraints.NORTHWEST;

		JPanel inputPanel = new JPanel(new GridBagLayout());
		addVerticalSpacer(inputPanel);

		addParagraphTitel(KeyGenPropertyKeys.DISPLAY_FINGEPRINT_INSTRUKTION_SCHRITT_1, inputPanel, c, null, 3);


		// The action is built before its text field exists, because the field's row needs the
		// button; setTextField must therefore run before the button can be clicked.
		final DurchsuchenAction durchsuchenActionPublicPath = new DurchsuchenAction(labels.getString(KeyGenPropertyKeys.BUTTON_DURCHSUCHEN.get()), JFileChooser.FILES_ONLY, false);
		tfPublicKeyFile = addLabeledTextField(KeyGenPropertyKeys.DISPLAY_FINGEPRINT_INSTRUKTION_SCHRITT_1, inputPanel, c,
				false, true , false, durchsuchenActionPublicPath, true, 2);
		durchsuchenActionPublicPath.setTextField(tfPublicKeyFile);
		// The row has a button, so the field is added with fill NONE and its preferred width of
		// 300 is the width it gets.
		tfPublicKeyFile.setPreferredSize(new Dimension(300, tfPublicKeyFile.getPreferredSize().height));
		tfPublicKeyFile.setText("");
		// Typing clears the error marking of this field only; the other fields keep theirs until
		// the next show click.
		tfPublicKeyFile.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {
				GuiUtils.resetInputFieldTooltipText(tfPublicKeyFile);
			}

		});


		// Clears all error marks, validates the path and reads the fingerprint. A
		// KeyGenUserException escapes the inner try and lands in the outer catch, which marks
		// fields; a KeyGenTechnicalException is reported in a dialog and leaves the previous
		// fingerprint in place.
		AbstractAction anzeigenPublicFingerprintAction = new AbstractAction(labels.getString(KeyGenPropertyKeys.BUTTON_FINGERPRINT_ANZEIGEN.get())) {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					GuiUtils.resetInputFieldTooltipTexts(name2InputFieldMap);
					try {
						// Runs before the read, so input errors reach the outer catch and are
						// shown on the fields rather than as a general failure.
						ZKeyPairGenerator.validateReadFingerprintFromFileInputForPublicKey(tfPublicKeyFile.getText());

						String fingerprint = ZKeyPairGenerator.readFingerPrintPublicKeyFromFile(tfPublicKeyFile.getText());
						publicFingerPrintDisplay.setText(fingerprint);
						publicFingerPrintDisplay.setBackground(new Color(170, 222, 160));
						publicFingerPrintDisplay.requestFocus();
					} catch (KeyGenTechnicalException f) {
						// The pattern gets the user message as argument {0} and 0 as argument {1};
						// with a null parent the box is not tied to this dialog.
						JOptionPane.showMessageDialog(null, MessageFormat.format(
								KeyPairGenerator.labels.getString(KeyGenPropertyErrorKeys.GENERAL_FAILURE.get()), f.getUserMessage(),
								0));
					}
				} catch (KeyGenUserException ex) {
					GuiUtils.displayErrorTooltips(name2InputFieldMap, KeyPairGenerator.labels, KeyPairGenerator.errorColor, ex);
				}
			}

		};
		// With omitTextfield true, this call adds only an indent cell and the button, and returns
		// null, so the result is dropped.
		addLabeledTextField(null, inputPanel, c, false, true , true , anzeigenPublicFingerprintAction, true, 1);

		addVerticalSpacer(inputPanel);
		addParagraphTitel(KeyGenPropertyKeys.DISPLAY_FINGEPRINT_PUBLIC_KEY_LABEL, inputPanel, c, null, 1);
		// Columns line up with the title above: indent 1 plus width 3 makes 4 cells, matching the
		// 1 + 3 of the paragraph title and the 1 + 2 + 1 of the path row.
		publicFingerPrintDisplay = addLabeledTextField(null, inputPanel, c, false, true , false, null, true, 3);
		publicFingerPrintDisplay.setPreferredSize(new Dimension(350, publicFingerPrintDisplay.getPreferredSize().height));
		publicFingerPrintDisplay.setEditable(false);
		publicFingerPrintDisplay.setText("");

		addVerticalSpacer(inputPanel);
		addHorizontalLine(inputPanel);
		addVerticalSpacer(inputPanel);

		addParagraphTitel(KeyGenPropertyKeys.DISPLAY_FINGEPRINT_INSTRUKTION_SCHRITT_2, inputPanel, c, null, 3);

		final DurchsuchenAction durchsuchenActionPrivatePath = new DurchsuchenAction(labels.getString(KeyGenPropertyKeys.BUTTON_DURCHSUCHEN.get()), JFileChooser.FILES_ONLY, true);
		tfPrivateKeyFile = addLabeledTextField(KeyGenPropertyKeys.DISPLAY_FINGEPRINT_INSTRUKTION_SCHRITT_2, inputPanel, c, false, true ,
				false, durchsuchenActionPrivatePath, true, 2);
		durchsuchenActionPrivatePath.setTextField(tfPrivateKeyFile);
		tfPrivateKeyFile.setPreferredSize(new Dimension(400, tfPrivateKeyFile.getPreferredSize().height));
		tfPrivateKeyFile.setText("");
		tfPrivateKeyFile.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {
				GuiUtils.resetInputFieldTooltipText(tfPrivateKeyFile);
			}

		});

		// Password row: indent 1, label 1, field 1, then the row filler; this call passes no
		// action, so the field uses fill HORIZONTAL.
		tfPwd = addLabeledTextField(KeyGenPropertyKeys.DISPLAY_FINGEPRINT_PASSWORD_PRIVATE_KEY, inputPanel, c, true, false, false, null, true, 1);
		tfPwd.setPreferredSize(new Dimension(100, tfPwd.getPreferredSize().height));
		tfPwd.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {
				GuiUtils.resetInputFieldTooltipText(tfPwd);
			}

		});


		// Same flow as the public action, but validation and reading take both the key file path
		// and the password.
		AbstractAction anzeigenPrivateFingerprintAction = new AbstractAction(labels.getString(KeyGenPropertyKeys.BUTTON_FINGERPRINT_ANZEIGEN.get())) {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					GuiUtils.resetInputFieldTooltipTexts(name2InputFieldMap);
					try {
						ZKeyPairGenerator.validateReadFingerprintFromFileInputForPrivateKey(tfPrivateKeyFile.getText(), tfPwd.getText());

						String fingerprint = ZKeyPairGenerator.readFingerPrintPrivateKeyFromFile(tfPrivateKeyFile.getText(), tfPwd.getText());
						privateFingerPrintDisplay.setText(fingerprint);
						privateFingerPrintDisplay.setBackground(new Color(170, 222, 160));
						privateFingerPrintDisplay.requestFocus();
					} catch (KeyGenTechnicalException f) {
						JOptionPane.showMessageDialog(null, MessageFormat.format(
								KeyPairGenerator.labels.getString(KeyGenPropertyErrorKeys.GENERAL_FAILURE.get()), f.getUserMessage(),
								0));
					}
				} catch (KeyGenUserException ex) {
					GuiUtils.displayErrorTooltips(name2InputFieldMap, KeyPairGenerator.labels, KeyPairGenerator.errorColor, ex);
				}
			}

		};
		addLabeledTextField(null, inputPanel, c, false, true , true , anzeigenPrivateFingerprintAction, true, 1);

		addVerticalSpacer(inputPanel);
		addParagraphTitel(KeyGenPropertyKeys.DISPLAY_FINGEPRINT_PRIVATE_KEY_LABEL, inputPanel, c, null, 1);
		privateFingerPrintDisplay = addLabeledTextField(null, inputPanel, c, false, true , false, null, true, 3);
		privateFingerPrintDisplay.setPreferredSize(new Dimension(400, privateFingerPrintDisplay.getPreferredSize().height));
		privateFingerPrintDisplay.setEditable(false);
		privateFingerPrintDisplay.setText("");

		addVerticalSpacer(inputPanel);
		add(inputPanel, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		// Only closes the dialog; no field content is kept, since the fields belong to this
		// instance.
		JButton buttonSchliessen = new JButton(labels.getString(KeyGenPropertyKeys.BUTTON_ABBRECHEN.get()));
		buttonSchliessen.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		buttonSchliessen.setPreferredSize(buttonDimension);
		buttonPanel.add(buttonSchliessen);

		add(buttonPanel, BorderLayout.SOUTH);

		setResizable(false);
		// Packing first gives the dialog its final size, which setLocationRelativeTo needs to
		// centre it on the owner.
		pack();

		setLocationRelativeTo(owner);
		// As an application-modal dialog, this call blocks until dispose runs from the close
		// button.
		setVisible(true);
	}

	/**
	 * Opens a file chooser and writes the chosen file's canonical path into the linked text field;
	 * privateKey picks the filter, either p12/pfx or cer.
	 */
	private class DurchsuchenAction extends AbstractAction {

		private JTextField textField;
		private int fileSelectionMode;
		private boolean privateKey;

		private DurchsuchenAction(String displayName, int fileSelectionMode, boolean privateKey) {
			super(displayName);
			this.fileSelectionMode = fileSelectionMode;
			this.privateKey = privateKey;
		}

		public void setTextField(JTextField textField) {
			this.textField = textField;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			JFileChooser fc = new JFileChooser();
			fc.setLocale(KeyPairGenerator.labels.getLocale());
			fc.setFileSelectionMode(fileSelectionMode);
			if (privateKey)
				fc.setFileFilter(new FileNameExtensionFilter("Private Key Files (*.p12,*.pfx)", "p12", "pfx"));
			else
				fc.setFileFilter(new FileNameExtensionFilter("Public Key Files (*.cer)", "cer"));

			// On cancel, or when no file is selected, the text field is left unchanged.
			int returnVal = fc.showDialog(FingerprintDialog.this, KeyPairGenerator.labels.getString(KeyGenPropertyKeys.BUTTON_UEBENEHMEN.get()));
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File selectedFile = fc.getSelectedFile();
				if (selectedFile != null) {
					try {
						// If the canonical path cannot be resolved, the stack trace is printed and
						// the field keeps its old text.
						textField.setText(selectedFile.getCanonicalPath());
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Adds one grid row: an optional blank indent cell, an optional label, an optional text field
	 * spanning textFieldWidth cells, an optional button, and a REMAINDER filler with weightx 1
	 * that ends the row and takes the spare width. The label lookup needs a non-null key whenever
	 * omitTextFieldLabel is false. Returns the new field, or null when omitTextfield is set.
	 */
	private JTextField addLabeledTextField(final KeyGenPropertyKeys key, JPanel panel, GridBagConstraints c, boolean pwd, boolean omitTextFieldLabel,
			boolean omitTextfield, final AbstractAction action, boolean indent, int textFieldWidth) {
		if (indent) {
			c.gridwidth = 1;
			c.weightx = 0;
			c.fill = GridBagConstraints.NONE;
			panel.add(new JLabel(" "), c);
		}
		c.weighty = 0;
		c.gridwidth = 1;
		c.weightx = 0;
		if (!omitTextFieldLabel)
			panel.add(new JLabel(KeyPairGenerator.labels.getString(key.get())), c);
		final JTextField tf;
		if (omitTextfield)
			tf = null;
		else {
			if (action == null) {
				c.gridwidth = textFieldWidth;
				c.weightx = 0;
				c.fill = GridBagConstraints.HORIZONTAL;
			} else {
				c.gridwidth = textFieldWidth;
				c.weightx = 0;
				c.fill = GridBagConstraints.NONE;
			}
			tf = pwd ? new JPasswordField() : new JTextField();
			// Only keyed fields are registered, so the fingerprint displays, created with a null
			// key, never receive error marks.
			if (key != null)
				name2InputFieldMap.put(key, tf);
			panel.add(tf, c);
		}
		if (action != null) {
			c.gridwidth = 1;
			c.weightx = 0;
			c.fill = GridBagConstraints.NONE;
			// The anchor is not reset, so after the first button row WEST stays in force for all
			// later components added with c.
			c.anchor = GridBagConstraints.WEST;
			panel.add(new JButton(action), c);
		}
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1.0;
		panel.add(new JLabel(" "), c);
		return tf;
	}

	/**
	 * Adds a title row: a number cell, or two spaces when paragraphNumber is null as in every call
	 * here, then the resource text spanning width cells, then the row-ending filler.
	 */
	private void addParagraphTitel(KeyGenPropertyKeys key, JPanel panel, GridBagConstraints c, Integer paragraphNumber, int width) {
		c.gridwidth = 1;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		if (paragraphNumber != null)
			panel.add(new JLabel(paragraphNumber.toString() + '.'), c);
		else
			panel.add(new JLabel("  "), c);
		c.weighty = 0;
		c.gridwidth = width;
		c.weightx = 0;
		panel.add(new JLabel(KeyPairGenerator.labels.getString(key.get())), c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1.0;
		panel.add(new JLabel(" "), c);
	}

	private void addVerticalSpacer(JPanel panel) {
		// Uses fresh constraints so the blank row neither reads nor changes the shared object; the
		// REMAINDER gridwidth makes it a row of its own.
		GridBagConstraints c = new GridBagConstraints();
		c.weighty = 0;
		c.weightx = 0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(new JLabel(" "), c);
	}

	private void addHorizontalLine(JPanel panel) {
		// The separator spans the whole row and stretches with it, through REMAINDER, fill
		// HORIZONTAL and weightx 1.
		GridBagConstraints c = new GridBagConstraints();
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(new JSeparator(JSeparator.HORIZONTAL), c);
	}

}
