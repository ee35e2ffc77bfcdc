package keypairGenerator.test;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

/**
 * Sammlung von Testmethoden fuer Tests.
 * 
 */

public class TestUtils {

    /**
     * Parameterloser Konstruktor um Instanzen dieser Klasse zu verhindern.
     */
    private TestUtils() {
        // Private so that no instances exist. All methods are static.
        super();
    }

    /**
     * Die Methode zeichnet Rahmen um die Komponenten eines Panels mit
     * GridBagLayout und faerbt sie nach ihrer gridwidth. Ein bereits
     * vorhandener Rahmen der Komponente bleibt erhalten und wird um den
     * neuen Rahmen ergaenzt.
     * 
     * @param panelRif Panel, dessen Komponenten umrandet werden
     */
    public static void drawComponentsOutline(final JPanel panelRif) {

        // Abbrechen, wenn das Panel kein GridBagLayout verwendet
        if (!(panelRif.getLayout() instanceof GridBagLayout)) {
            // Constraints can only be read from a GridBagLayout, so other layouts are left
            // unchanged.
            return;
        }

        // alle Komponenten des Panels durchlaufen
        for (int i = 0; i < panelRif.getComponents().length; i++) {

            // N-te Komponente holen
            JComponent currentComponent = (JComponent) panelRif.getComponent(i);

            // Constraints der N-ten Komponente holen
            final GridBagConstraints constraintRif = ((GridBagLayout) panelRif
                    .getLayout()).getConstraints(panelRif.getComponent(i));
            Color color;

            // Bei Buttons den Rahmen sichtbar machen
            if (currentComponent instanceof AbstractButton) {
                ((AbstractButton)currentComponent).setBorderPainted(true);
            }
            // Leere Labels erhalten ein Leerzeichen, damit sie sichtbar bleiben
            if (currentComponent != null) {
                if (currentComponent instanceof JLabel) {
                    // An empty label has no size in the layout, and its border would not show. A
                    // single space gives it a visible height.
                    if ((((JLabel)currentComponent).getText() != null)
                            && (((JLabel)currentComponent).getText().length() == 0)) {
                        ((JLabel)currentComponent).setText(" ");
                    }
                }            	
            }
             
            // ermittelt die Farbe anhand der gridwidth
            switch (constraintRif.gridwidth) {
            case 1:
                color = Color.black;
                break;
            case 2:
                color = Color.blue;
                break;
            case 3:
                color = Color.green;
                break;
            case 4:
                color = Color.red;
                break;
            case 5:
                color = Color.magenta;
                break;
            case 6:
                color = Color.yellow;
                break;
            case 7:
                color = Color.gray;
                break;
            case 0:
                color = Color.cyan;
                break;
            default:
                color = Color.white;
                break;
            }

            // Fuegt der Komponente einen Rand hinzu; ein vorhandener Rand
            // bleibt ueber den CompoundBorder erhalten
            currentComponent.setBorder(new CompoundBorder(currentComponent
                    .getBorder(), new Border() {
                public void paintBorder(Component c, Graphics g, int x, int y,
                        int width, int height) {

                    // farbiges Rechteck zeichnen
                    g.setColor(color);
                    // Translating to x, y lets the rectangle be drawn from 0, 0. The translation
                    // must be undone afterwards, because the Graphics object is shared with later
                    // painting.
                    g.translate(x, y);
                    // Width and height minus 1 keeps the right and bottom edges inside the
                    // component. For example, a width of 100 draws columns 0 to 99.
                    g.drawRect(0, 0, width - 1, height - 1);
                    // gridwidth als Text zeichnen
                    g.drawString(String.valueOf(constraintRif.gridwidth),
                            3, height - 3);
                    g.translate(-x, -y);
                }

                // keine Innenabstaende
                public Insets getBorderInsets(Component c) {
                    // Zero insets mean the outline takes no space and does not shift the layout
                    // being inspected.
                    return new Insets(0, 0, 0, 0);
                }

                // der Rand ist nicht deckend
                public boolean isBorderOpaque() {
                    return false;
                }
            }));
        }

    }

    /**
     * Methode schreibt die Meldung und den Stack-Trace auf die Fehlerausgabe.
     * 
     * @param title
     * @param exc
     */
    public static void printExceptions(String title, Exception exc) {
        System.err.print(title + ": " + exc.getMessage() + "\n");
        exc.printStackTrace();
    }

}
