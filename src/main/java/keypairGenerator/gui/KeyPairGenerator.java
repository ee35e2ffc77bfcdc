/*
 * Runs a Swing wizard for creating a key pair. main picks the language from a classpath settings
 * file, builds the frame, wires its buttons and then hands control to a disclaimer dialog, exiting
 * if it is declined. The frame holds three cards (selection, creation, next steps) in one
 * CardLayout, and the shared cardNumber field, together with the enabled state of btnWeiter and
 * btnZurueck, decides where Back and Next lead. On the creation card the generate action validates
 * the input through ZKeyPairGenerator, shows errors as tooltips on fields looked up in
 * name2InputFieldMap, generates the pair, shows the fingerprint, writes it to a text file beside
 * the public key and switches to the next-steps card.
 */
package keypairGenerator.gui;

import static keypairGenerator.gui.KeyGenPropertyKeys.*;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

import keypairGenerator.ReplyInfo;
import keypairGenerator.ZKeyPairGenerationInput;
import keypairGenerator.ZKeyPairGenerator;
import keypairGenerator.failure.KeyGenTechnicalException;
import keypairGenerator.failure.KeyGenUserException;

public class KeyPairGenerator extends JFrame {

	/**
	 * Background for input fields that failed validation; startGenerator passes it to
	 * GuiUtils.displayErrorTooltips.
	 */
	public static Color errorColor = new Color(255, 255, 84);

	/**
	 * main installs this as the Nimbus info color, so tooltips, including the validation error
	 * tooltips, get this light red background.
	 */
	public static Color errorTooltipBackgroundColor = new Color(255, 200, 200);

	/**
	 * Sprache 'de' CH
	 *
	 */
	public static ResourceBundle labels = ResourceBundle.getBundle("labels", new Locale("de", "CH"));

	/**
	 * Preferred size of the three navigation buttons, also handed to FingerprintDialog and
	 * ChangePasswordDialog.
	 */
	public static Dimension buttonDimension = new Dimension(100, 22);

	/**
	 * Maps the property key of each created input field to that field. addLabeledTextField fills
	 * it and GuiUtils reads it to reset tooltips and to mark the fields a KeyGenUserException
	 * refers to; a second field added under the same key would replace the first.
	 */
	private HashMap<KeyGenPropertyKeys, JTextField> name2InputFieldMap = new HashMap<KeyGenPropertyKeys, JTextField>();
	private JTextField fingerPrintDisplay;
	protected CardLayout cardLayout = new CardLayout();
	protected JPanel cardPanel = new JPanel(cardLayout);
	private JLabel uebertragenInstruktionLabel;
	/**
	 * Index of the visible card: 0 for selection, 1 for creation, 2 for next steps. The Back
	 * listener reads it to decide which card to return to.
	 */
	private int cardNumber;
	private JLabel publicKeyPathTextLabel;
	/**
	 * Time in milliseconds of the last accepted click on the public key path label. Every listener
	 * that showCard2 installs shares it, so the two-second pause still holds after a listener is
	 * replaced.
	 */
	long lastWebmailLinkMouseClickedTime = 0;
	/**
	 * Listener currently attached to publicKeyPathTextLabel, kept so that showCard2 can remove it
	 * before adding a new one.
	 */
	private MouseAdapter webmailLinkMouseListener;

	private JLabel lbTitle;
	private JButton btnWeiter;
	private JButton btnZurueck;
	private JButton btnSchliessen;

	private JTextField tfPwd;
	private JTextField tfPwdConfirm;
	private JTextField tfPublicKeyPath;
	private JTextField tfPrivateKeyPath;

	/**
	 * Running step number shared by buildCard1 and buildCard2. Because init builds card 1 before
	 * card 2, steps 1 to 4 appear on the creation card and numbering continues at 5 on the
	 * next-steps card.
	 */
	private int paragraphCount;

	public static void main(String[] args) throws Exception {
		
		
		try {
			Properties props = new Properties();
			// The settings file is looked up on the classpath; if it is missing, the IOException
			// below leaves the German bundle in place.
			InputStream is = KeyPairGenerator.class.getClassLoader().getResourceAsStream("settings.txt");
			if (is == null) {
				throw new IOException("settings.txt not found");
			}
			props.load(is);
			is.close();
			// Only the value en, in any letter case, switches to English; any other value keeps
			// the German bundle.
			if (props.get("language").toString().toLowerCase().equals("en")) {
				labels = ResourceBundle.getBundle("labels", new Locale("en", "CH"));
			}
		} catch (IOException e) {
			System.out.println("settings.txt not found, language is DE");
		}
		
		

		// Runs after the bundle is chosen, so components created afterwards default to the same
		// locale as the labels.
		Locale.setDefault(labels.getLocale());


		// The look and feel must be set before the frame is constructed so its components are
		// created with it.
		UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
		UIManager.put("info", errorTooltipBackgroundColor);

		// The labels bundle must be final by now, because the constructor reads every text from it
		// while building the cards.
		KeyPairGenerator keyPairGenerator = new KeyPairGenerator(
				labels.getString(APPLIKATION_TITEL.get()) + " " + ZKeyPairGenerator.VERSION);

		// Tooltips appear after 10 ms and stay for 50 seconds, so validation error texts remain
		// readable.
		ToolTipManager.sharedInstance().setInitialDelay(10);

		ToolTipManager.sharedInstance().setDismissDelay(50000);

		Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameDim = keyPairGenerator.getSize();
		// Places the frame at a third of the screen minus a third of the frame, shifted 40 pixels
		// up. For a 1920x1080 screen and a 600x450 frame this gives x = 640 - 200 = 440 and y =
		// 360 - 150 - 40 = 170.
		keyPairGenerator.setLocation((int) (screenDim.getWidth() / 3d - frameDim.getWidth() / 3d),
				(int) (screenDim.getHeight() / 3d - frameDim.getHeight() / 3d - 40));

		// adjust frame heigth
		Dimension preferredSize = new Dimension(600, (int) keyPairGenerator.getPreferredSize().getHeight() + 50);
		// The width is fixed at 600 and the height is the content's preferred height plus 50
		// pixels. Using the same value as the minimum and disabling resizing keeps the frame at
		// that size after pack.
		keyPairGenerator.setPreferredSize(preferredSize);
		keyPairGenerator.setMinimumSize(preferredSize);

		keyPairGenerator.setResizable(false);
		keyPairGenerator.pack();

		// Listeners for Close, Next and Back are attached only here, after construction, so the
		// frame depends on main calling this once.
		keyPairGenerator.addListeners();
		keyPairGenerator.setVisible(false);


		// Show disclaimer
		DisclaimerDialog disclaimerDialog = new DisclaimerDialog(keyPairGenerator, labels);
		// Declining the disclaimer ends the program with exit status 1.
		if (!disclaimerDialog.weiterfahren()) {
			System.exit(1);
		}

	}

	/**
	 * Constructor.
	 * 
	 * @param title
	 * @throws HeadlessException
	 */
	public KeyPairGenerator(String title) throws HeadlessException {
		super(title);
		init();
		// The frame label starts out showing the window title set in init and is replaced here by
		// the selection card's title, which matches the card shown first.
		lbTitle.setText(labels.getString(CARD_SELECTION_TITEL.get()));
	}

	/**
	 * Builds the frame: a bold title label at the top, the three cards in the center, and the
	 * navigation buttons at the bottom. Each card is registered under the key string of its title
	 * property key. Next and Back both start disabled because the selection card is shown first.
	 */
	private void init() {

		// Closing the window ends the whole program, as the Close button does.
		setDefaultCloseOperation(EXIT_ON_CLOSE);

		setIconImage(Toolkit.getDefaultToolkit().createImage(getClass().getResource("/keyIcon_16x16.png")));

		BorderLayout bl = new BorderLayout();
		getContentPane().setLayout(bl);

		JPanel pnNorth = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 20));
		lbTitle = new JLabel(super.getTitle());
		Font f = lbTitle.getFont();
		f = new Font(f.getFontName(), Font.BOLD, 16);
		lbTitle.setFont(f);
		pnNorth.add(lbTitle, BorderLayout.WEST);

		JPanel pnCenter = new JPanel();

		// Auswahl
		cardPanel.add(buildSelectionCard(), CARD_SELECTION_TITEL.get());

		// Keypaire erstellen
		cardPanel.add(buildCard1(), CARD_ERSTELLEN_TITEL.get());

		// Nächste Schritte
		cardPanel.add(buildCard2(), CARD_NAECHSTE_SCHRITTE_TITEL.get());

		// Card names passed to show must match the names used in the add calls above.
		cardLayout.show(cardPanel, CARD_SELECTION_TITEL.get());
		cardNumber = 0;

		pnCenter.add(cardPanel);

		JPanel pnSouth = new JPanel();


		btnWeiter = new JButton(labels.getString(BUTTON_WEITER.get()));
		btnWeiter.setPreferredSize(buttonDimension);
		btnWeiter.setEnabled(false);
		// While Next is disabled, its tooltip says that the generate button, named by its label,
		// has to be used first. startGenerator clears this tooltip after a successful validation.
		btnWeiter.setToolTipText(MessageFormat.format(labels.getString(BUTTON_WEITER_DISABLED_TOOLTIP.get()),
				labels.getString(BUTTON_GENERIEREN.get())));

		btnZurueck = new JButton(labels.getString(BUTTON_ZURUECK.get()));
		btnZurueck.setPreferredSize(buttonDimension);
		btnZurueck.setEnabled(false);

		btnSchliessen = new JButton(labels.getString(BUTTON_SCHLIESSEN.get()));
		btnSchliessen.setPreferredSize(buttonDimension);

		pnSouth.add(btnZurueck);
		pnSouth.add(btnWeiter);
		pnSouth.add(btnSchliessen);



		getContentPane().add(pnNorth, BorderLayout.NORTH);
		getContentPane().add(pnCenter, BorderLayout.CENTER);
		getContentPane().add(pnSouth, BorderLayout.SOUTH);

	}



	/**
	 * Builds the start card with three buttons stacked in the middle column of a GridBagLayout.
	 * Each row is framed by blank labels, and an extra blank row sits below the first button. The
	 * card is pinned to the top of a BorderLayout panel.
	 */
	private JPanel buildSelectionCard() {

		JPanel pnCardMain = new JPanel(new BorderLayout());
		JPanel pnCard = new JPanel(new GridBagLayout());

		JButton buttonKeypairGenerieren = new JButton(labels.getString(BUTTON_GENERIEREN.get()));
		buttonKeypairGenerieren.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				lbTitle.setText(labels.getString(CARD_ERSTELLEN_TITEL.get()));
				cardLayout.show(cardPanel, CARD_ERSTELLEN_TITEL.get());
				cardNumber = 1;
				// Next is enabled only when a fingerprint is already on display, that is, when a
				// key pair was generated earlier in this session. startGenerator clears the field
				// first, so a failed attempt leaves it empty.
				if (!fingerPrintDisplay.getText().isEmpty()) {
					btnWeiter.setEnabled(true);
				} else {
					btnWeiter.setEnabled(false);
				}
				btnZurueck.setEnabled(true);
			}
		});

		// One constraints object is reused for all rows, so gridx, gridy and gridwidth are reset
		// explicitly before each row.
		GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);

		pnCard.add(new JLabel(" "), constraints);
		constraints.gridx++;

		pnCard.add(buttonKeypairGenerieren, constraints);
		constraints.gridx++;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		pnCard.add(new JLabel(" "), constraints);



		JButton buttonDisplayFingerprint = new JButton(labels.getString(BUTTON_DISPLAY_FINGERPRINT.get()));
		buttonDisplayFingerprint.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The dialog receives this frame as owner, the shared labels and the button size.
				new FingerprintDialog(KeyPairGenerator.this, labels, buttonDimension);
			}
		});

		// Full-width blank row that separates the generate button from the two other buttons.
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		pnCard.add(new JLabel(" "), constraints);

		constraints.gridx = 0;
		constraints.gridy++;
		constraints.gridwidth = 1;
		pnCard.add(new JLabel(" "), constraints);
		constraints.gridx++;

		pnCard.add(buttonDisplayFingerprint, constraints);
		constraints.gridx++;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		pnCard.add(new JLabel(" "), constraints);

		
		JButton buttonPasswortAendern = new JButton(labels.getString(BUTTON_PASSWORT_AENDERN.get()));
		buttonPasswortAendern.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new ChangePasswordDialog(KeyPairGenerator.this, labels, buttonDimension);
			}
		});

		constraints.gridx = 0;
		constraints.gridy++;
		constraints.gridwidth = 1;
		pnCard.add(new JLabel(" "), constraints);
		constraints.gridx++;

		pnCard.add(buttonPasswortAendern, constraints);
		constraints.gridx++;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		pnCard.add(new JLabel(" "), constraints);

		pnCardMain.add(pnCard, BorderLayout.NORTH);
		return pnCardMain;
	}

	/**
	 * Erstellen
	 * 
	 * @return
	 */
	private JPanel buildCard1() {

		// The card content sits in the NORTH of a BorderLayout, so it keeps its preferred height
		// at the top instead of being stretched.
		JPanel pnCardMain = new JPanel(new BorderLayout());
		JPanel pnCard = new JPanel();

		pnCardMain.add(pnCard, BorderLayout.NORTH);

		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		// These insets and the NORTHWEST anchor stay in c for every row the helpers add, since
		// none of the helpers resets them.
		c.insets = new Insets(2, 5, 2, 5);
		c.anchor = GridBagConstraints.NORTHWEST;
		pnCard.setLayout(gbl);

		// Password
		addParagraphTitel(CARD_ERSTELLEN_INSTRUKTION_SCHRITT_1, pnCard, c, ++paragraphCount);

		// pwd true makes this a JPasswordField, and the field is registered under PASSWORT so
		// validation errors can be shown on it.
		tfPwd = addLabeledTextField(PASSWORT, pnCard, c, true, true);
		tfPwd.setPreferredSize(new Dimension(150, tfPwd.getPreferredSize().height));
		// Any key press removes the error tooltip left by a previous failed validation.
		tfPwd.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				GuiUtils.resetInputFieldTooltipText(tfPwd);
			}
		});

		tfPwdConfirm = addLabeledTextField(PASSWORT_BESTAETIGUNG, pnCard, c, true, true);
		tfPwdConfirm.setPreferredSize(new Dimension(150, tfPwdConfirm.getPreferredSize().height));
		tfPwdConfirm.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				GuiUtils.resetInputFieldTooltipText(tfPwdConfirm);
			}
		});

		addVerticalSpacer(pnCard);

		// public key
		DurchsuchenAction durchsuchenActionPublicPath = new DurchsuchenAction(
				labels.getString(BUTTON_DURCHSUCHEN.get()), true);

		addParagraphTitel(CARD_ERSTELLEN_INSTRUKTION_SCHRITT_2, pnCard, c, ++paragraphCount);
		// The label is omitted because the step title above already describes the field, and a
		// Browse button is placed beside it. The field is still registered in name2InputFieldMap
		// under the step key.
		tfPublicKeyPath = addLabeledTextField(CARD_ERSTELLEN_INSTRUKTION_SCHRITT_2, pnCard, c, false, true, false,
				durchsuchenActionPublicPath, true, 1);
		// The action is created before its field exists, so the field is attached here; the Browse
		// button must not run before this call.
		durchsuchenActionPublicPath.setTextField(tfPublicKeyPath);
		tfPublicKeyPath.setPreferredSize(new Dimension(250, tfPublicKeyPath.getPreferredSize().height));
		tfPublicKeyPath.setText("");


		tfPublicKeyPath.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				GuiUtils.resetInputFieldTooltipText(tfPublicKeyPath);
			}
		});

		addVerticalSpacer(pnCard);

		// private key
		DurchsuchenAction durchsuchenActionPrivatePath = new DurchsuchenAction(
				labels.getString(BUTTON_DURCHSUCHEN.get()), true);

		addParagraphTitel(CARD_ERSTELLEN_INSTRUKTION_SCHRITT_3, pnCard, c, ++paragraphCount);
		tfPrivateKeyPath = addLabeledTextField(CARD_ERSTELLEN_INSTRUKTION_SCHRITT_3, pnCard, c, false, true, false,
				durchsuchenActionPrivatePath, true, 1);
		durchsuchenActionPrivatePath.setTextField(tfPrivateKeyPath);
		tfPrivateKeyPath.setPreferredSize(new Dimension(250, tfPrivateKeyPath.getPreferredSize().height));
		tfPrivateKeyPath.setText("");


		tfPrivateKeyPath.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				GuiUtils.resetInputFieldTooltipText(tfPrivateKeyPath);
			}
		});

		addVerticalSpacer(pnCard);

		// generieren
		AbstractAction generierenAction = new AbstractAction(labels.getString(BUTTON_GENERIEREN.get())) {
			public void actionPerformed(ActionEvent e) {
				// The next-steps card is shown only when validation and generation both succeeded.
				if (startGenerator()) {
					showCard2();
				}
			}
		};

		addParagraphTitel(CARD_ERSTELLEN_INSTRUKTION_SCHRITT_4, pnCard, c, ++paragraphCount);
		// With omitTextfield true this row gets only the generate button, so the returned null is
		// not kept.
		addLabeledTextField(CARD_ERSTELLEN_INSTRUKTION_SCHRITT_4, pnCard, c, false, true, true, generierenAction, true,
				1);

		addVerticalSpacer(pnCard);
		addVerticalSpacer(pnCard);

		return pnCardMain;
	}

	/**
	 * Nächste Schritte
	 * 
	 * @return
	 */
	private JPanel buildCard2() {

		JPanel pnCardMain = new JPanel(new BorderLayout());
		JPanel pnCard = new JPanel();

		pnCardMain.add(pnCard, BorderLayout.NORTH);

		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 5, 2, 5);
		c.anchor = GridBagConstraints.NORTHWEST;
		pnCard.setLayout(gbl);

		// paragraphCount continues from card 1, so this title carries the number 5.
		addParagraphTitel(CARD_ERSTELLEN_INSTRUKTION_SCHRITT_5, pnCard, c, ++paragraphCount);

		// Spans two grid columns and is read-only; startGenerator fills it with the fingerprint
		// and colors it.
		fingerPrintDisplay = addLabeledTextField(CARD_ERSTELLEN_INSTRUKTION_SCHRITT_5, pnCard, c, false, true, false,
				null, true, 2);
		fingerPrintDisplay.setPreferredSize(new Dimension(400, fingerPrintDisplay.getPreferredSize().height));
		fingerPrintDisplay.setEditable(false);
		fingerPrintDisplay.setText("");

		uebertragenInstruktionLabel = addLabel(INSTRUKTION_UEBERTRAGEN_FINGERPRINT, pnCard, c, true, 2);
		// Setting the foreground to the background color hides the instruction text while it still
		// takes its space in the layout. startGenerator turns it black after a successful
		// generation.
		uebertragenInstruktionLabel.setForeground(uebertragenInstruktionLabel.getBackground());

		// A null key is accepted here only because both the label and the text field are omitted,
		// so key.get() and the map insertion are never reached. The row holds just the copy
		// button.
		addLabeledTextField(null, pnCard, c, false, true, true,
				new CopyToClipboardAction(labels.getString(BUTTON_COPY_TO_CLIPBOARD.get())), true, 1);

		addVerticalSpacer(pnCard);

		String titleString = labels.getString(CARD_NAECHSTE_SCHRITTE_INSTRUKTION_SCHRITT_1.get());
		// A sample directory and file name give the label a realistic width at build time.
		// showCard2 replaces the text with the chosen public key directory and the real file name.
		titleString = MessageFormat.format(titleString, "C.\\Directory1\\directory2", "public.cer");
		// The label is kept so that showCard2 can update its text and attach the click listener.
		publicKeyPathTextLabel = addParagraphTitel(titleString, pnCard, c, ++paragraphCount);

		addVerticalSpacer(pnCard);

		addParagraphTitel(CARD_NAECHSTE_SCHRITTE_INSTRUKTION_SCHRITT_2, pnCard, c, ++paragraphCount);

		addVerticalSpacer(pnCard);

		return pnCardMain;
	}

	/**
	 * Convenience Methode für ein Label plus ein Textfeld.
	 * 
	 * @param key
	 * @param panel
	 * @param c
	 * @param pwd
	 * @param indent
	 *
	 * @return
	 */
	private JTextField addLabeledTextField(KeyGenPropertyKeys key, JPanel panel, GridBagConstraints c, boolean pwd,
			boolean indent) {
		// Plain row: a label that is always shown, a text field one column wide, and no button.
		return addLabeledTextField(key, panel, c, pwd, false, false, null, indent, 1);
	}

	/**
	 * Convenience Methode für nur Label.
	 * 
	 * @param key
	 * @param panel
	 * @param c
	 * @param indent
	 * @param textFieldWidth
	 *
	 */
	private JLabel addLabel(KeyGenPropertyKeys key, JPanel panel, GridBagConstraints c, boolean indent,
			int textFieldWidth) {

		// The indent is a blank one-column label with no weight at the start of the row.
		if (indent) {
			c.gridwidth = 1;
			c.weightx = 0;
			c.fill = GridBagConstraints.NONE;
			panel.add(new JLabel(" "), c);
		}

		c.weighty = 0;
		// The label spans textFieldWidth columns and gets horizontal weight. A REMAINDER spacer
		// then ends the row, so the next add starts a new one.
		c.gridwidth = textFieldWidth;
		c.weightx = 1;

		JLabel label = new JLabel(labels.getString(key.get()));
		panel.add(label, c);

		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1;
		panel.add(new JLabel(" "), c);

		return label;
	}

	/**
	 * Adds one row: an optional blank indent, an optional label, an optional input field
	 * textFieldWidth columns wide, an optional button for action, and then a REMAINDER spacer. It
	 * returns the field, or null when omitTextfield is true. The shared constraints c keep
	 * whatever fill and weights the last step set, so later rows start from those values.
	 */
	private JTextField addLabeledTextField(KeyGenPropertyKeys key, JPanel panel, GridBagConstraints c, boolean pwd,
			boolean omitTextFieldLabel, boolean omitTextfield, AbstractAction action, boolean indent,
			int textFieldWidth) {

		if (indent) {
			c.gridwidth = 1;
			c.weightx = 0;
			c.fill = GridBagConstraints.NONE;
			panel.add(new JLabel(" "), c);
		}

		c.weighty = 0;
		c.gridwidth = 1;
		c.weightx = 1;

		if (!omitTextFieldLabel) {
			panel.add(new JLabel(labels.getString(key.get())), c);
		}

		JTextField tf = null;
		if (!omitTextfield) {

			// Without a button the field stretches horizontally; with a button it keeps its
			// preferred width so the button sits directly beside it.
			if (action == null) {
				c.gridwidth = textFieldWidth;
				c.weightx = 1;
				c.fill = GridBagConstraints.HORIZONTAL;

			} else {
				c.gridwidth = textFieldWidth;
				c.weightx = 0;
				c.fill = GridBagConstraints.NONE;

			}

			tf = pwd ? new JPasswordField() : new JTextField();
			// Registered at build time, so GuiUtils can later find the field by its key when
			// validation reports errors.
			name2InputFieldMap.put(key, tf);
			panel.add(tf, c);
		}

		if (action != null) {
			c.gridwidth = 1;
			c.weightx = 0;
			c.fill = GridBagConstraints.NONE;
			// The button takes its text from the action name and runs the action when clicked.
			panel.add(new JButton(action), c);
		}

		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1;
		panel.add(new JLabel(" "), c);

		return tf;
	}

	/**
	 * Overload that looks up the title text in the bundle and discards the returned label.
	 */
	private void addParagraphTitel(KeyGenPropertyKeys key, JPanel panel, GridBagConstraints c,
			Integer paragraphNumber) {
		addParagraphTitel(labels.getString(key.get()), panel, c, paragraphNumber);
	}

	/**
	 * Adds one row: the number followed by a period, such as 3., when paragraphNumber is not null;
	 * then the title spanning two columns without weight; then a REMAINDER spacer. It returns the
	 * title label.
	 */
	private JLabel addParagraphTitel(String titelString, JPanel panel, GridBagConstraints c, Integer paragraphNumber) {

		if (paragraphNumber != null) {
			c.gridwidth = 1;
			c.weightx = 0;
			c.fill = GridBagConstraints.NONE;
			panel.add(new JLabel(paragraphNumber.toString() + "."), c);
		}

		c.weighty = 0;
		c.gridwidth = 2;
		c.weightx = 0;

		JLabel textLabel = new JLabel(titelString);
		panel.add(textLabel, c);

		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1;
		panel.add(new JLabel(" "), c);

		return textLabel;
	}

	/**
	 * Adds an empty full-width row using its own constraints, so it leaves untouched the
	 * constraints a card is using.
	 */
	private void addVerticalSpacer(JPanel panel) {
		GridBagConstraints c = new GridBagConstraints();
		c.weighty = 0;
		c.gridwidth = 1;
		c.weightx = 0;

		c.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(new JLabel(" "), c);
	}

	/**
	 * Wires the three navigation buttons; main calls it once, after the frame is built.
	 */
	private void addListeners() {

		btnSchliessen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.out.println("Exit");
				System.exit(0);
			}
		});

		// Next can be pressed on the creation card only once a fingerprint exists, so it goes
		// straight to the next-steps card without generating again.
		btnWeiter.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showCard2();
			}
		});

		btnZurueck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// From the next-steps card, Back returns to the creation card with Next enabled,
				// because reaching card 2 requires a generated fingerprint. From any other card,
				// Back returns to the selection card and disables both buttons.
				if (cardNumber == 2) {
					cardLayout.show(cardPanel, CARD_ERSTELLEN_TITEL.get());
					cardNumber = 1;
					lbTitle.setText(labels.getString(CARD_ERSTELLEN_TITEL.get()));
					btnWeiter.setEnabled(true);
					btnZurueck.setEnabled(true);
				} else {
					cardLayout.show(cardPanel, CARD_SELECTION_TITEL.get());
					cardNumber = 0;
					lbTitle.setText(labels.getString(CARD_SELECTION_TITEL.get()));
					btnWeiter.setEnabled(false);
					btnZurueck.setEnabled(false);
				}

			}
		});

	}

	/**
	 * Rewrites the path instruction with the current public key directory and the public key file
	 * name, and makes that label clickable. It then shows the next-steps card with Next disabled
	 * and Back enabled.
	 */
	private void showCard2() {
		String titleString = labels.getString(CARD_NAECHSTE_SCHRITTE_INSTRUKTION_SCHRITT_1.get());
		titleString = MessageFormat.format(titleString, tfPublicKeyPath.getText(),
				ZKeyPairGenerator.PUBLIC_KEY_FILE_NAME);
		publicKeyPathTextLabel.setText(titleString);
		try {
			final URI uri = new URI("https://webmail.example");
			// The listener of an earlier call is replaced, and each click on the label opens the
			// fixed webmail URI in the default browser where the desktop API is supported.
			publicKeyPathTextLabel.removeMouseListener(webmailLinkMouseListener);
			webmailLinkMouseListener = new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					// Any click count of one or more counts as a click. For example, with the last
					// accepted click at 10000 ms, a click at 11500 ms is dropped, while one at
					// 12100 ms opens the browser and becomes the new reference time.
					if (e.getClickCount() > 0) {
						long now = new Date().getTime();
						// ignore repeated clicks within two seconds
						if (now - lastWebmailLinkMouseClickedTime < 2000) {
							return;
						}
						lastWebmailLinkMouseClickedTime = now;
						if (Desktop.isDesktopSupported()) {
							Desktop desktop = Desktop.getDesktop();
							try {
								// An IOException from launching the browser is dropped, and the
								// card stays as it is.
								desktop.browse(uri);
							} catch (IOException ex) {
							}
						}
					}
				}
			};
			publicKeyPathTextLabel.addMouseListener(webmailLinkMouseListener);
		} catch (URISyntaxException ignore) {
		}

		cardLayout.show(cardPanel, CARD_NAECHSTE_SCHRITTE_TITEL.get());
		cardNumber = 2;
		lbTitle.setText(labels.getString(CARD_NAECHSTE_SCHRITTE_TITEL.get()));
		btnWeiter.setEnabled(false);
		btnZurueck.setEnabled(true);
	}

	/**
	 * Opens uri in the default browser when the desktop API is supported and otherwise does
	 * nothing; a failed launch is dropped.
	 */
	private static void open(URI uri) {
		if (Desktop.isDesktopSupported()) {
			try {
				Desktop.getDesktop().browse(uri);
			} catch (IOException ignore) {
			}
		}
	}

	/**
	 * Writes a text file named by FINGERPRINT_TEXT_FILE_NAME into the public key directory,
	 * holding the creation date, the full public key path and the displayed fingerprint as
	 * formatted by the bundle template. When the file cannot be opened for writing, it shows an
	 * error dialog naming the file and returns false; otherwise it overwrites any existing file
	 * and returns true.
	 */
	@SuppressWarnings("deprecation")
	private boolean startExport(String publicKeyPath, Date erstelltAm) {

		PrintStream printStream;
		// The result of new File is never null.
		File file = new File(publicKeyPath + "/" + ZKeyPairGenerator.FINGERPRINT_TEXT_FILE_NAME);

		if (file == null) {
			return false;
		} else {
			try {
				printStream = new PrintStream(new FileOutputStream(file));
			} catch (Exception e) {
				JOptionPane.showMessageDialog(KeyPairGenerator.this,
						MessageFormat.format(
								labels.getString(KeyGenPropertyErrorKeys.ERROR_EXPORT_FINGERPRINT_NICHT_MOEGLICH
										.get()),
								file.getAbsolutePath()),
						labels.getString(KeyGenPropertyErrorKeys.ERROR_MESSAGE_TITLE
								.get()),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}

		}

		// The arguments fill the template placeholders in order: the date as day.month.four-digit
		// year, the public key file path, and the fingerprint text.
		String content = MessageFormat.format(
				labels.getString(FINGERPRINT_TXT_DATEI_BESCHREIBUNG.get()),
				new SimpleDateFormat("dd.MM.yyyy").format(erstelltAm),
				publicKeyPath + "/" + ZKeyPairGenerator.PUBLIC_KEY_FILE_NAME,
				fingerPrintDisplay.getText());

		// The template marks line breaks with <br>, which become CRLF line endings in the file;
		// println below adds one more line ending at the end.
		content = content.replaceAll("<br>", "\r\n");

		printStream.print(content);
		printStream.println("");
		printStream.flush();
		printStream.close();

		return true;
	}


	/**
	 * Reads the four inputs, then validates, generates and exports, returning true only when
	 * validation and generation both succeed. The fingerprint field is cleared first, so any
	 * failure leaves no fingerprint from an earlier run visible.
	 */
	private boolean startGenerator() {

		ZKeyPairGenerationInput input = new ZKeyPairGenerationInput();
		input.setAblagePublicKey(tfPublicKeyPath.getText());
		input.setAblagePrivateKey(tfPrivateKeyPath.getText());
		input.setPasswort(tfPwd.getText());
		input.setPasswortBestaetigung(tfPwdConfirm.getText());
		ZKeyPairGenerator generator = new ZKeyPairGenerator();

		fingerPrintDisplay.setText("");
		fingerPrintDisplay.setBackground(Color.WHITE);

		try {

			// Tooltips from an earlier attempt are cleared before validating, so only the current
			// errors are shown.
			GuiUtils.resetInputFieldTooltipTexts(name2InputFieldMap);
			ZKeyPairGenerator.validateKeyPairGenerationInput(input);
		} catch (KeyGenUserException ex) {
			// Each field named by the exception gets the error color and an error tooltip, and
			// Next stays disabled.
			GuiUtils.displayErrorTooltips(name2InputFieldMap, labels, errorColor, ex);
			btnWeiter.setEnabled(false);
			return false;
		}
		// Weiter is enabled as soon as validation passes, before generation runs; a later
		// technical failure disables it again.
		btnWeiter.setEnabled(true);
		btnWeiter.setToolTipText(null);

		ReplyInfo info = null;

		try {
			// Generation runs on the event thread, so the wait cursor is the only feedback the
			// user gets; the finally block restores the normal cursor on every path.
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			info = generator.generateCertificateKeyPair(input);
		} catch (KeyGenTechnicalException ex) {
			// The technical error code fills the first placeholder of the general failure message,
			// and 0 fills the second.
			JOptionPane.showMessageDialog(KeyPairGenerator.this,
					MessageFormat.format(labels.getString(KeyGenPropertyErrorKeys.GENERAL_FAILURE.get()), ex.getCode(),
							0));
			btnWeiter.setEnabled(false);
			return false;
		} finally {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}

		// Reveals the hidden transfer instruction on card 2.
		uebertragenInstruktionLabel.setForeground(Color.BLACK);
		fingerPrintDisplay.setText(info.getFingerPrint());
		// The green background marks a successful generation until the next attempt resets it to
		// white.
		fingerPrintDisplay.setBackground(new Color(170, 222, 160));
		fingerPrintDisplay.requestFocus();

		System.out.println();
		System.out.println("KeyPair generated:");
		System.out.println(info.toString());

		// startExport reports its own failures in a dialog and they do not change the result, so
		// the next-steps card is still shown.
		startExport(tfPublicKeyPath.getText(), new Date());
		return true;
	}

	/**
	 * Öffnet einen Dateidialog und übernimmt den gewählten Pfad in das Eingabefeld.
	 *
	 */
	private class DurchsuchenAction extends AbstractAction {

		/**
		 * Target field for the chosen path; it must be set through setTextField before the action
		 * runs.
		 */
		private JTextField textField;
		/**
		 * When true, the chooser accepts only directories; both uses in this class pass true.
		 */
		private boolean directoriesOnly;

		/**
		 * 
		 * @param displayName
		 * @param directoriesOnly
		 */
		private DurchsuchenAction(String displayName, boolean directoriesOnly) {
			super(displayName);
			this.directoriesOnly = directoriesOnly;
		}

		/**
		 * Setzt das Eingabefeld, in das der gewählte Pfad geschrieben wird.
		 * 
		 * @param textField
		 */
		public void setTextField(JTextField textField) {
			this.textField = textField;
		}

		/**
		 * {@inheritDoc}
		 */
		public void actionPerformed(ActionEvent e) {

			// The chooser uses the labels locale and a localized approve button. On approval, the
			// canonical path of the selected entry replaces the field text; if resolving that path
			// fails, the stack trace is printed and the field keeps its old text.
			JFileChooser fc = new JFileChooser();
			fc.setLocale(labels.getLocale());
			fc.setFileSelectionMode(directoriesOnly ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_AND_DIRECTORIES);
			int returnVal = fc.showDialog(KeyPairGenerator.this, labels.getString(BUTTON_UEBENEHMEN.get()));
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
	};



	/**
	 * Kopiert den Fingerprint in die Zwischenablage.
	 *
	 */
	private class CopyToClipboardAction extends AbstractAction {

		/**
		 * 
		 * @param displayName
		 */
		private CopyToClipboardAction(String displayName) {
			super(displayName);
		}

		/**
		 * {@inheritDoc}
		 */
		public void actionPerformed(ActionEvent e) {

			// Copies whatever the fingerprint field shows, which is an empty string before any
			// generation. The selection also serves as the clipboard owner.
			StringSelection stringSelection = new StringSelection(fingerPrintDisplay.getText());
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			clipboard.setContents(stringSelection, stringSelection);
		}
	};


}
