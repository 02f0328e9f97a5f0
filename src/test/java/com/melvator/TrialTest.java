/*
 * Checks the launch counter across restarts of one emulator, whose record store survives each
 * restart. It then checks the expired form's serial, its refusal of a wrong code, and Exit on both
 * the expired form and the trial notice.
 */
package com.melvator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.command;
import static unnamed.Phone.texts;
import static unnamed.Phone.title;

import java.util.List;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import unnamed.Phone;

/**
 * The trial: a new install has ten launches, then only the activation form opens.
 */
public class TrialTest {

    @Test
    public void theTrialRunsOutThenTheActivationFormKeepsItsSerialAndRefusesAWrongCode() {
        Phone.start();
        // start() is the first launch; nine restarts show 8 down to 0 left, so the restart below
        // is the eleventh launch.
        for (int left = 8; left >= 0; left--) {
            Phone.restart();
            assertEquals("This is a trial version. Launches left: " + left, texts().get(0));
        }
        Phone.restart();
        assertEquals("Trial Period Has expired", title());
        List<String> expired = texts();
        assertTrue(expired.get(1).matches("Serial code: [1-9][0-9]{9}"));
        Phone.restart();
        // Identical texts after another launch show that the serial is kept, not made anew.
        assertEquals(expired, texts());

        TextField code = (TextField) ((Form) Phone.current()).get(2);
        Phone.typeInto(code, "1234567890");
        assertEquals("Trial Period Has expired", title());
        assertTrue(Phone.running());
        command("Exit");
        assertFalse(Phone.running());
    }

    @Test
    public void exitOnTheTrialNoticeEndsTheProgram() {
        Phone.start();
        command("Exit");
        assertFalse(Phone.running());
    }
}
