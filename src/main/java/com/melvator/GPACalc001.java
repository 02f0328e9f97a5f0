/*
 * Runs the trial gate at start. It reads the stored launch count through GPACalc003.self, and once
 * ten launches are used it hands over to GPACalc002.activate. Otherwise it counts this launch and
 * shows a form with the launches left, whose Continue and Exit commands go to GPACalc002.
 * GPACalc003.self must be set up before start is called.
 */
package com.melvator;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class GPACalc001 implements CommandListener {
	private static final int TRIAL_LAUNCHES = 10;

	private static final Command CMD_CONTINUE = new Command("Continue", Command.OK, 0);

	private static final Command CMD_EXIT = new Command("Exit", Command.EXIT, 0);

	private static GPACalc001 handler;

	// each start uses one trial launch; once all are used the activation form takes over
	public static final void start(GPACalc midlet) {
		int used = GPACalc003.self.getLaunchesUsed();
		if (used >= TRIAL_LAUNCHES) {
			GPACalc002.activate();
			return;
		}
		// The launch is counted before the form appears, so a start that ends at Exit still uses
		// one: with 3 used it stores 4 and shows 6 left.
		GPACalc003.self.setLaunchesUsed(++used);
		handler = new GPACalc001();
		Form form = new Form("Trial Version");
		form.append("This is a trial version. Launches left: " + (TRIAL_LAUNCHES - used));
		form.addCommand(CMD_CONTINUE);
		form.addCommand(CMD_EXIT);
		form.setCommandListener(handler);
		Display.getDisplay(midlet).setCurrent(form);
	}

	public static final void freeResources() {
		handler = null;
	}

	public final void commandAction(Command c, Displayable d) {
		if (c == CMD_CONTINUE) GPACalc002.runMIDlet();
		else if (c == CMD_EXIT) GPACalc002.exitMIDlet();
	}
}
