/*
 * Stand-in for the Java 6 class com.sun.java.swing.plaf.nimbus.LoweredBorder, which later JDKs
 * keep package-private in javax.swing.plaf.nimbus. It paints a lowered border by handing on to
 * javax.swing.border.BevelBorder.
 */
package com.sun.java.swing.plaf.nimbus;

import javax.swing.border.BevelBorder;

public class LoweredBorder extends BevelBorder {

	public LoweredBorder() {
		super(BevelBorder.LOWERED);
	}
}
