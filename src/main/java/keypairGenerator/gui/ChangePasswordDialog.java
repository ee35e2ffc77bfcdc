/*
 * Modal dialog for changing a private key file's password. It has a path field with a browse
 * button, plus fields for the old password, the new one and its confirmation. The change button
 * resets error tooltips, validates through ZKeyPairGenerator, and only then changes the password.
 * Validation errors arrive as KeyGenUserException and are shown as tooltips on the fields
 * registered in name2InputFieldMap. Technical failures show a message box and keep the dialog
 * open. The constructor blocks in setVisible until the dialog closes.
 */
package keypairGenerator.gui;

import java.awt.BorderLayout;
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
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

import keypairGenerator.ZKeyPairGenerator;
import keypairGenerator.failure.KeyGenTechnicalException;
import keypairGenerator.failure.KeyGenUserException;

public class ChangePasswordDialog extends JDialog {

	private JTextField tfPrivateKeyPath;
	
	private JTextField tfBisherigesPwd;
	private JTextField tfPwd;
	private JTextField tfPwdConfirm;

	/**
	 * Static, so it is shared by every instance. addLabeledTextField registers each created field
	 * under its label key, and a new dialog overwrites entries with equal keys. The tooltip
	 * helpers look fields up here.
	 */
	private static HashMap<KeyGenPropertyKeys, JTextField> name2InputFieldMap = new HashMap<KeyGenPropertyKeys, JTextField>();


	
public ChangePasswordDialog(Window owner, final ResourceBundle labels, Dimension buttonDimension) {
		
		// Application modality blocks input to the other windows of the application while the
		// dialog is shown.
		super(owner, labels.getString(KeyGenPropertyKeys.CHANGE_PASSWORD_TITEL.get()), Dialog.ModalityType.APPLICATION_MODAL);

		setLayout(new BorderLayout());

		// This constraints object is shared and mutated by each helper, so values left by one row
		// carry into the next. Each row must end with a REMAINDER cell to start a new grid row.
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 5, 2, 5);
		c.anchor = GridBagConstraints.NORTHWEST;
		
		// Numbers the step titles, giving "1." and "2.".
		int paragraphCount = 0;

		JPanel inputPanel = new JPanel(new GridBagLayout());

		addVerticalSpacer(inputPanel);

		// Schritt 1 PrivateKey File
			
		KeyGenPropertyKeys keys = KeyGenPropertyKeys.PRIVATE_KEY_PASSWORT_AENDERN_INSTRUKTION_SCHRITT_1;
		paragraphCount++;
		addParagraphTitel(keys, inputPanel, c, paragraphCount);
		
		// The action is created before the field it fills, because the same call that creates the
		// field also adds the button. setTextField then links them, and it must run before the
		// button can be clicked. Passing false lets the chooser show files as well as directories.
		DurchsuchenAction durchsuchenActionPrivatePath = new DurchsuchenAction(labels.getString(KeyGenPropertyKeys.BUTTON_DURCHSUCHEN.get()), false);
		// No label is shown for this field. It spans 2 grid cells and carries the browse button.
		tfPrivateKeyPath = addLabeledTextField(KeyGenPropertyKeys.CARD_ERSTELLEN_INSTRUKTION_SCHRITT_3, inputPanel, c, false, true, false, durchsuchenActionPrivatePath, true, 2);
		durchsuchenActionPrivatePath.setTextField(tfPrivateKeyPath);
		tfPrivateKeyPath.setPreferredSize(new Dimension(450,tfPrivateKeyPath.getPreferredSize().height));
		tfPrivateKeyPath.setText("");
		// Typing clears any error tooltip left on the field from the previous attempt.
		tfPrivateKeyPath.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				GuiUtils.resetInputFieldTooltipText(tfPrivateKeyPath);
			}
		});
		
		addVerticalSpacer(inputPanel);

		// Schritt 2 Passwort
		
		
		keys =  KeyGenPropertyKeys.PRIVATE_KEY_PASSWORT_AENDERN_INSTRUKTION_SCHRITT_2;
		paragraphCount++;
		addParagraphTitel(keys, inputPanel, c, paragraphCount);

		// The short overload creates a password field with a label, width 1 and no button. It is
		// typed as JTextField, and the click handler reads it with getText.
		tfBisherigesPwd = addLabeledTextField(KeyGenPropertyKeys.BISHERIGES_PASSWORT, inputPanel, c, true, true);
		tfBisherigesPwd.setPreferredSize(new Dimension(100,tfBisherigesPwd.getPreferredSize().height));
		tfBisherigesPwd.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				GuiUtils.resetInputFieldTooltipText(tfBisherigesPwd);
			}
		});
		
		tfPwd = addLabeledTextField(KeyGenPropertyKeys.NEUES_PASSWORT, inputPanel, c, true, true);
		tfPwd.setPreferredSize(new Dimension(100,tfPwd.getPreferredSize().height));
		tfPwd.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				GuiUtils.resetInputFieldTooltipText(tfPwd);
			}
		});
		
		tfPwdConfirm = addLabeledTextField(KeyGenPropertyKeys.PASSWORT_BESTAETIGUNG, inputPanel, c, true, true);
		tfPwdConfirm.setPreferredSize(new Dimension(100,tfPwdConfirm.getPreferredSize().height));
		tfPwdConfirm.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				GuiUtils.resetInputFieldTooltipText(tfPwdConfirm);
			}
		});
		
		addVerticalSpacer(inputPanel);
		
		add(inputPanel, BorderLayout.CENTER);
		
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		
		JButton buttonUebernehmen = new JButton(labels.getString(KeyGenPropertyKeys.BUTTON_AENDERN.get()));

		buttonUebernehmen.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				try {
					
					GuiUtils.resetInputFieldTooltipTexts(name2InputFieldMap);
					// Throws KeyGenUserException on invalid input, which jumps to the outer catch,
					// so changePassword runs only after validation passes.
					ZKeyPairGenerator.validateChangePasswordInput(tfPrivateKeyPath.getText(), tfBisherigesPwd.getText(), tfPwd.getText(), tfPwdConfirm.getText());
					
					try {
						// A technical failure shows a general error built from the pattern with
						// the user message as argument 0 and 0 as argument 1. The return keeps the
						// dialog open for another attempt.
						ZKeyPairGenerator.changePassword(tfPrivateKeyPath.getText(), tfBisherigesPwd.getText(), tfPwd.getText());
					} catch (KeyGenTechnicalException e1) {
						JOptionPane.showMessageDialog(null, MessageFormat.format(KeyPairGenerator.labels.getString(KeyGenPropertyErrorKeys.GENERAL_FAILURE.get()), e1.getUserMessage(), 0));
						return;
					}
					
					JOptionPane.showMessageDialog(ChangePasswordDialog.this, KeyPairGenerator.labels.getString(KeyGenPropertyKeys.INFO_PASSWORT_AENDERN_ERFOLGREICH.get()), KeyPairGenerator.labels.getString(KeyGenPropertyKeys.INFO_MESSAGE_TITLE.get()), JOptionPane.INFORMATION_MESSAGE);
					
					// Disposes only after the success message has been acknowledged.
					ChangePasswordDialog.this.dispose();
					
				} catch (KeyGenUserException ex) {
					// Marks each offending field with a coloured error tooltip. The dialog stays
					// open.
					GuiUtils.displayErrorTooltips(name2InputFieldMap, KeyPairGenerator.labels, KeyPairGenerator.errorColor, ex);
				} // end try-catch-block
			} // end actionPerformed
		});
		buttonUebernehmen.setPreferredSize(buttonDimension);
		buttonPanel.add(buttonUebernehmen);
		add(buttonPanel, BorderLayout.SOUTH);

		JButton buttonAbbrechen = new JButton(labels.getString(KeyGenPropertyKeys.BUTTON_ABBRECHEN.get()));

		buttonAbbrechen.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				ChangePasswordDialog.this.dispose();
			} // end actionPerformed
		});
		buttonAbbrechen.setPreferredSize(buttonDimension);
		buttonPanel.add(buttonAbbrechen);

		setResizable(false);
		// pack must precede setLocationRelativeTo so that centring uses the final size. setVisible
		// on a modal dialog blocks until it is disposed.
		pack();
		setLocationRelativeTo(owner);
		setVisible(true);

	} // end konstruktor

	/**
	 * Browse action that opens a file chooser filtered to p12 and pfx files and writes the
	 * canonical path of the chosen entry into the linked field. If resolving the path fails, the
	 * trace is printed and the field is left unchanged.
	 */
	private class DurchsuchenAction extends AbstractAction {

		private JTextField textField;
		private boolean directoriesOnly;

		private DurchsuchenAction(final String displayName, boolean directoriesOnly) {

			super(displayName);
			this.directoriesOnly = directoriesOnly;
		}

		public void setTextField(final JTextField textField) {
			this.textField = textField;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			JFileChooser fc = new JFileChooser();
			// The chooser uses the same locale as the loaded labels.
			fc.setLocale(KeyPairGenerator.labels.getLocale());
			fc.setFileSelectionMode(directoriesOnly ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_AND_DIRECTORIES);
			fc.setFileFilter(new FileNameExtensionFilter("Private Key Files (*.p12,*.pfx)", "p12","pfx"));
			int returnVal = fc.showDialog(ChangePasswordDialog.this, KeyPairGenerator.labels.getString(KeyGenPropertyKeys.BUTTON_UEBENEHMEN.get()));
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				try {
					File selectedFile = fc.getSelectedFile();
					if (selectedFile != null) {
						textField.setText(selectedFile.getCanonicalPath());
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * A full row: label shown, text field present, no button, field width 1.
	 */
	private JTextField addLabeledTextField(final KeyGenPropertyKeys key, final JPanel panel, final GridBagConstraints c, boolean pwd, boolean indent) {
		return addLabeledTextField(key, panel, c,pwd,false,false,null, indent, 1);
	}

	/**
	 * Lays out one grid row. The optional cells are a blank indent cell, the label, the text field
	 * spanning textFieldWidth cells, and a button for the action. A filler label with REMAINDER
	 * closes the row. Without an action the field stretches horizontally; with one it keeps its
	 * preferred width so the button sits beside it. Returns null when the text field is omitted.
	 */
	private JTextField addLabeledTextField(final KeyGenPropertyKeys key, final JPanel panel, final GridBagConstraints c, boolean pwd, boolean omitTextFieldLabel, boolean omitTextfield, AbstractAction action, final boolean indent, int textFieldWidth) {

		if (indent) {
			c.gridwidth = 1;
			c.weightx = 0;
			c.fill = GridBagConstraints.NONE;
			panel.add(new JLabel(" "), c);
		} // end if
		c.weighty = 0;
		c.gridwidth = 1;
		c.weightx = 1;
		if (!omitTextFieldLabel) {
			panel.add(new JLabel(KeyPairGenerator.labels.getString(key.get())), c);
		}
		
		JTextField tf = null;
		if (!omitTextfield) {
			if (action == null) {
				c.gridwidth = textFieldWidth;
				c.weightx = 1;
				c.fill = GridBagConstraints.HORIZONTAL;
			} else {
				c.gridwidth = textFieldWidth;
				c.weightx = 0;
				c.fill = GridBagConstraints.NONE;
			}
			tf = pwd? new JPasswordField():  new JTextField();
			name2InputFieldMap.put(key, tf);
			panel.add(tf,c);
		} // end if
		if (action != null) {
			c.gridwidth = 1;
			c.weightx = 0;
			c.fill = GridBagConstraints.NONE;
			panel.add(new JButton(action), c);
		} // end if

		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1;
		panel.add(new JLabel(" "), c);
		return tf;
	}

	/**
	 * Title row: an optional "n." cell (skipped when paragraphNumber is null), the title spanning
	 * 2 cells, and a filler that closes the row.
	 */
	private void addParagraphTitel(final KeyGenPropertyKeys key, final JPanel panel, final GridBagConstraints c, final Integer paragraphNumber) {

		if (paragraphNumber != null) {
			c.gridwidth = 1;
			c.weightx = 0;
			c.fill = GridBagConstraints.NONE;
			panel.add(new JLabel(paragraphNumber.toString() + "."), c);
		} // end if

		c.weighty = 0;
		c.gridwidth = 2;
		c.weightx = 0;
		panel.add(new JLabel(KeyPairGenerator.labels.getString(key.get())), c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1;
		panel.add(new JLabel(" "), c);
	}

	/**
	 * Uses its own constraints, so the shared object is not disturbed. The later gridwidth of
	 * REMAINDER overrides 1, making the blank label fill a whole row.
	 */
	private void addVerticalSpacer(final JPanel panel) {

		GridBagConstraints c = new GridBagConstraints();
		c.weighty = 0;
		c.gridwidth = 1;
		c.weightx = 0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(new JLabel(" "), c);
	}

}
