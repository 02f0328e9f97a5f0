/*
 * Gates the app behind an activation value kept by GPACalc003. start runs the app at once if that
 * value's top bit is set; otherwise it replaces a zero value with a random ten-digit serial and
 * hands control to GPACalc001. activate shows the serial, derives a ten-digit expected code from
 * its digits, and unlocks the app when the typed code matches. start must run first, since it sets
 * midlet.
 */
package com.melvator;

import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class GPACalc002 implements CommandListener, ItemStateListener {
	private static GPACalc midlet;

	private static final Command CMD_EXIT = new Command("Exit", Command.EXIT, 0);

	private TextField codeField = null;

	private String testCode;

	public static final void start(GPACalc midlet) {
		GPACalc002.midlet = midlet;
		GPACalc003.initResources();

		long seed = GPACalc003.self.getActivationValue();

		// The sign bit marks an activated value; ten-digit serials never reach it.
		if ((seed & 0x8000000000000000L) == 0) {
			if (seed == 0) {
				Random rand = new Random(System.currentTimeMillis());
				// Redrawing until nonzero makes the first digit 1 to 9, so with nine more digits
				// the serial always has ten digits.
				for (seed = 0; seed == 0; ) seed = (rand.nextInt()
						& 0x7FFFFFFF) % 10;
				for (int a = 1; a < 10; a++)
					seed = seed * 10L + (rand.nextInt() & 0x7FFFFFFF) % 10;
				// Stored so later launches show the same serial and expect the same code.
				GPACalc003.self.setActivationValue(seed);
			}
		} else {
			runMIDlet();
			return;
		}
		GPACalc001.start(midlet);
	}

	public static final void activate() {
		GPACalc002 handler = new GPACalc002();
		Form form = new Form("Trial Period Has expired");
		String s = "To Activate: Pls, Send an SMS containing the serial code shown below, and a VALID MTN N100 recharge PIN to 07000000000. Your Activation code will be sent to you as soon as the recharge PIN is verified . Thanks.";
		if (s.length() != 0) form.append(s);
		s = "Serial code:";
		if (s.length() == 0) s = null;
		String serial = String.valueOf(GPACalc003.self
				.getActivationValue());
		form.append(new StringItem(s, serial));
		s = "Activation code:";
		if (s.length() == 0) s = null;
		handler.codeField = new TextField(s, "", 10, TextField.NUMERIC);
		form.append(handler.codeField);

		form.addCommand(CMD_EXIT);
		form.setCommandListener(handler);
		form.setItemStateListener(handler);
		Display.getDisplay(midlet).setCurrent(form);

		// derive the expected activation code from the serial code
		long seed = 1431612049L & 0xFFFFFFFFL;
		seed = (seed << 30) ^ seed;
		for (int a = 0; a < serial.length(); a++)
			seed = (seed & 0x7ffffffffffffffL) * 13L + serial.charAt(a);
		seed = (seed * 10555388964684L & 0x7fffffffffffffffL) + 9382375238608L
				& 0x7fffffffffffffffL;
		// div ends at 10^9, so the remainder by 10^10 is lifted to ten digits; a remainder of 123
		// becomes 1000000123.
		long div = 1;
		for (int a = 1; a < 10; a++) div *= 10;
		seed %= div * 10L;
		if (seed < div) seed += div;
		handler.testCode = String.valueOf(seed);
	}

	public static final void runMIDlet() {
		GPACalc003.freeResources();
		GPACalc001.freeResources();
		midlet.xxRunning = true;
		midlet.xxRestart();
	}

	public static final void exitMIDlet() {
		midlet.destroyApp(true);
		midlet.notifyDestroyed();
	}

	public final void commandAction(Command c, Displayable d) {
		if (c == CMD_EXIT) exitMIDlet();
	}

	public final void itemStateChanged(Item item) {
		// This runs on every edit, so the app unlocks as soon as the text matches, with no confirm
		// command.
		if (codeField.getString().equals(testCode)) {
			// The serial bits are kept and the sign bit is set, which start checks on the next
			// launch.
			GPACalc003.self.setActivationValue(GPACalc003.self
					.getActivationValue()
					| 0x8000000000000000L);
			runMIDlet();
		}
	}
}
