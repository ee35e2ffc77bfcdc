/*
 * Modal disclaimer dialog. It shows HTML text, two flag buttons for switching the language, and an
 * acceptance checkbox that enables the continue button. Continuing sets the flag, hides the dialog
 * and shows the owner. Cancelling only hides the dialog, and the caller reads the outcome through
 * weiterfahren() after the constructor returns, since the constructor blocks in setVisible. A flag
 * button stores the language in settings.txt and tries to relaunch the application, exiting this
 * JVM on success.
 */
package keypairGenerator.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

public class DisclaimerDialog extends JDialog {

	/**
	 * Stays false unless continue is pressed, so closing via the title bar (a JDialog hides on
	 * close by default) reads as a refusal.
	 */
	private boolean weiterfahren;
	private JCheckBox acceptedCheckBox = new JCheckBox();

	public DisclaimerDialog(Window owner, final ResourceBundle labels) {

		super(owner, labels.getString(KeyGenPropertyKeys.DISCLAIMER_TITEL.get()), Dialog.ModalityType.APPLICATION_MODAL);

		setLayout(new BorderLayout());

		buildGui(owner, labels);
	}

	private void buildGui(final Window owner, final ResourceBundle labels) {

		JPanel messagePanel = new JPanel(new BorderLayout(20, 0));

		// The flag images are loaded from the classpath root. Each button is sized exactly to its
		// icon.
		ImageIcon iconGerman = new ImageIcon(getClass().getResource("/Germany.png"));
		JButton buttonDe = new JButton(iconGerman);
		buttonDe.setFocusable(false);
		buttonDe.setPreferredSize(new Dimension(iconGerman.getIconWidth(), iconGerman.getIconHeight()));
		buttonDe.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				setLanguageInPropertyFile("DE");
				restartApplication();
			}
		});

		ImageIcon iconEnglish = new ImageIcon(getClass().getResource("/UnitedKingdom.png"));
		JButton buttonEn = new JButton(iconEnglish);
		buttonEn.setFocusable(false);
		buttonEn.setPreferredSize(new Dimension(iconEnglish.getIconWidth(), iconEnglish.getIconHeight()));

		buttonEn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				setLanguageInPropertyFile("EN");
				restartApplication();
			}
		});

		JPanel languagePanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		languagePanel.add(buttonDe);
		languagePanel.add(buttonEn);

		messagePanel.add(languagePanel, BorderLayout.NORTH);

		JEditorPane textArea = new JEditorPane();
		textArea.setContentType("text/html");
		textArea.setText(labels.getString(KeyGenPropertyKeys.DISCLAIMER_TEXT.get()));

		textArea.setEditable(false);
		// Disabling blocks interaction with the text. The black disabled colour keeps the disabled
		// text readable.
		textArea.setEnabled(false);
		textArea.setDisabledTextColor(Color.BLACK);
		textArea.setOpaque(true);
		textArea.setMargin(new Insets(5, 5, 5, 5));
		textArea.setAlignmentY(Component.TOP_ALIGNMENT);
		textArea.setBorder(new BevelBorder(BevelBorder.LOWERED));
		textArea.setPreferredSize(new Dimension(450, 360));
		textArea.setMinimumSize(new Dimension(450, 360));

		messagePanel.add(textArea, BorderLayout.CENTER);

		acceptedCheckBox.setText(labels.getString(KeyGenPropertyKeys.EINVERSTANDEN_TEXT.get()));

		messagePanel.add(acceptedCheckBox, BorderLayout.SOUTH);

		add(messagePanel, BorderLayout.NORTH);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		JButton buttonWeiter = new JButton(labels.getString(KeyGenPropertyKeys.BUTTON_WEITER.get()));

		// Hiding the dialog releases the blocked constructor. The owner is then made visible.
		buttonWeiter.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				weiterfahren = true;
				DisclaimerDialog.this.setVisible(false);
				owner.setVisible(true);
			}
		});
		// Disabled until the checkbox is ticked. The checkbox listener below re-enables it, and
		// disables it again on untick.
		buttonWeiter.setEnabled(false);
		buttonPanel.add(buttonWeiter);
		add(buttonPanel, BorderLayout.SOUTH);
		JButton buttonAbbrechen = new JButton(labels.getString(KeyGenPropertyKeys.BUTTON_ABBRECHEN.get()));

		buttonAbbrechen.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				weiterfahren = false;
				DisclaimerDialog.this.setVisible(false);
			}
		});
		buttonPanel.add(buttonAbbrechen);

		acceptedCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				buttonWeiter.setEnabled(acceptedCheckBox.getModel().isSelected());
			}
		});

		setResizable(false);
		pack();
		setLocationRelativeTo(owner);
		setVisible(true);

	}

	public boolean weiterfahren() {
		return weiterfahren;
	}
	
	/**
	 * Loads settings.txt from the classpath, sets the "language" property, and writes it back to
	 * the file path taken from the resource URL. Only "%20" is decoded to a space. Any IOException
	 * is swallowed, so a failed write leaves the setting unchanged without notice.
	 */
	private void setLanguageInPropertyFile(String language) {
			
		FileOutputStream fileOutputStream = null;
		try {
			Properties properties = new Properties();
			InputStream resourceAsStream = KeyPairGenerator.class.getClassLoader().getResourceAsStream("settings.txt");
			properties.load(resourceAsStream);
			resourceAsStream.close();
			properties.put("language", language);
			String fileName = getClass().getClassLoader().getResource("settings.txt").getFile();
			fileName = fileName.replace("%20", " ");
			fileOutputStream = new FileOutputStream(fileName);
			properties.store(fileOutputStream, "");
		} catch (IOException e) {
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.flush();
					fileOutputStream.close();
				} catch (IOException e) {
				}
			}
		}
		
	};
	
	/**
	 * Hides the dialog, then launches "KeyPair Generator.exe" from the parent of java.home, quoted
	 * because of the space. For example, java.home C:\App\jre gives C:\App\jre\..\KeyPair
	 * Generator.exe. If launching throws, false is returned and the dialog stays hidden. Otherwise
	 * the JVM exits.
	 */
	public boolean restartApplication(){
	    
        setVisible(false);
       final String javaBin = System.getProperty("java.home");
       try {
		Runtime.getRuntime().exec("\""+javaBin+"\\..\\KeyPair Generator.exe\"");
		} catch (Exception e) {
			return false;
		}
        System.exit(0);
        return true;
	}
	
}
