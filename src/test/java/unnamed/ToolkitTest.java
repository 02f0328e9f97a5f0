/*
 * Drives the calculator through Phone, which runs it headless, presses keys or taps, and reports
 * what texts() and title() show afterwards. Some tests go through the program's own screens via
 * home(). Others build a Form, Alert or ChoiceGroup directly and read private state by reflection
 * with Phone.field. Every test starts a new install through Phone.start, so none depends on
 * another's record store or order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.DOWN;
import static unnamed.Phone.FIRE;
import static unnamed.Phone.SOFT_LEFT;
import static unnamed.Phone.SOFT_RIGHT;
import static unnamed.Phone.UP;
import static unnamed.Phone.choose;
import static unnamed.Phone.command;
import static unnamed.Phone.press;
import static unnamed.Phone.texts;
import static unnamed.Phone.title;
import static unnamed.Phone.type;

import java.util.Arrays;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;

/**
 * Entering data as every calculator needs it: fields and their editor, the grade pop-up, the soft
 * keys and the «Опции» menu, the ticker and a form longer than the screen.
 */
public class ToolkitTest {

    /** The main form's first entry opens "Главная": the grade pop-up, then the credits field. */
    private static void home() {
        Phone.startToMainForm();
        // FIRE on the main form's first entry opens Главная, whose rows are the title, the grade
        // pop-up, then the field.
        press(FIRE);
    }

    @Test
    public void aFieldKeepsWhatItsEditorTookAndDropsWhatItsBackLeft() {
        home();
        // DOWN moves from the pop-up to the Оценка field, and FIRE opens its TextBox editor.
        press(DOWN, FIRE);
        assertTrue(Phone.current() instanceof TextBox);
        assertEquals("Оценка", Phone.current().getTitle());
        type("12");
        assertEquals("Главная", title());
        assertEquals("Оценка 12", texts().get(2));
        press(FIRE);
        assertEquals(Arrays.asList("12"), texts());
        ((TextBox) Phone.current()).setString("99");
        // Назад drops the 99 typed in the editor, so both the row and a reopened editor still hold
        // 12.
        command("Назад");
        assertEquals("Оценка 12", texts().get(2));
        press(Phone.FIRE);
        assertEquals(Arrays.asList("12"), texts());
    }

    /** Shows a screen of the toolkit's own, as the program shows its forms. */
    private static void show(AbstractScreenItem screen) {
        Display.screenManager.setCurrent(screen);
        // Waiting lets the display run the events of the new screen before any key is pressed.
        Phone.waitIdle();
    }

    @Test
    public void aPasswordFieldsEditorGoesBackToTheSecretNotToItsStars() {
        Phone.startToMainForm();
        TextInputField pin = new TextInputField("PIN", "ab", 5, 0x10000);
        Form form = new Form("PIN");
        form.append(pin);
        show(form);
        press(FIRE);
        // The reopened editor must show abc, the kept secret, and not its stars or the x left in
        // an editor closed by Назад.
        type("abc");
        press(FIRE);
        ((TextBox) Phone.current()).setString("x");
        command("Назад");
        press(FIRE);
        assertEquals(Arrays.asList("abc"), texts());
        command("ОК");
        assertEquals("abc", pin.getText());
    }

    @Test
    public void deleteTakesOffTheLastCharacterAndClearEmptiesTheField() {
        home();
        press(DOWN, FIRE);
        type("123");
        // Удалить takes 123 to 12; Очистить then leaves the label alone, and the delete command
        // leaves the bar.
        choose("Удалить");
        assertEquals("Оценка 12", texts().get(2));
        choose("Очистить");
        assertEquals("Оценка", texts().get(2));
        CommandBar bar = (CommandBar) Phone.field(AbstractScreenItem.class, Phone.screen(), "commandBar");
        assertFalse(bar.hasCommand(TextInputField.deleteCommand));
    }

    @Test
    public void anAlertKeepsItsTimeoutWithOneCommandOfItsOwnAndGetsOkBackWhenThatGoes() {
        Phone.startToMainForm();
        Alert alert = new Alert("Ошибка", "Текст", null, AlertType.INFO);
        alert.setTimeout(1000);
        Command own = new Command("Своя", Command.SCREEN, 0);
        alert.addCommand(own);
        // Adding a command of its own leaves the alert's 1000 ms timeout as set.
        assertEquals(1000, Phone.field(Alert.class, alert, "timeout"));
        alert.removeCommand(own);
        // With its only own command removed, the alert's bar holds okCommand again.
        assertTrue(((CommandBar) Phone.field(AbstractScreenItem.class, alert, "commandBar")).hasCommand(Alert.okCommand));
    }

    @Test
    public void aGroupKeepsAnEntryAppendedAsSelected() {
        Phone.startToMainForm();
        ChoiceElement chosen = new ChoiceElement("Да", null, 1, null);
        chosen.setSelected(true);
        ChoiceGroup group = new ChoiceGroup("Выбор", 1, new ChoiceElement[] {chosen}, null, false);
        // An element built as selected is index 0 of the new group and keeps its selected flag.
        assertEquals(0, group.getSelectedIndex());
        assertTrue(chosen.selected);
    }

    @Test
    public void aBarThatTheContentFillsStandsUnderTheContent() {
        Phone.startToMainForm();
        Form form = new Form("Поле");
        form.append(new TextInputField("Поле", "1", 5, 0));
        show(form);
        CommandBar bar = (CommandBar) Phone.field(AbstractScreenItem.class, form, "commandBar");
        assertTrue(bar.itemHeight > 0);
        assertEquals(form.bodyY, bar.y);
        // The bar's y equals the body's top, and the scroll arrow must sit above the body's top
        // plus the bar's height.
        assertTrue((Integer) Phone.field(AbstractScreenItem.class, form, "arrowY") < form.bodyY + bar.itemHeight);
    }

    @Test
    public void thePopUpOpensTakesAChoiceByKeysOrDigitAndClosesShowingIt() {
        home();
        assertEquals(Arrays.asList("Выберите класс", "-", "Оценка"), texts().subList(0, 3));
        press(FIRE);
        assertEquals(Arrays.asList("Выберите класс", "-", "A", "B", "C", "D", "E", "F"), texts().subList(0, 8));
        // The pop-up's cursor starts on the shown entry "-", so two DOWNs reach B.
        press(DOWN, DOWN, FIRE);
        assertEquals(Arrays.asList("Выберите класс", "B", "Оценка"), texts().subList(0, 3));
        // Key '5' takes the fifth entry: counting "-", A, B, C, that is D.
        press(FIRE, '5');
        assertEquals(Arrays.asList("Выберите класс", "D", "Оценка"), texts().subList(0, 3));
        press(FIRE, DOWN);
        // The cursor moved to E, but Закрыть closes without taking it, so D stays.
        choose("Закрыть");
        assertEquals(Arrays.asList("Выберите класс", "D", "Оценка"), texts().subList(0, 3));
    }

    @Test
    public void theMenuMovesWrapsAndClosesWithoutRunningACommand() {
        home();
        press(SOFT_LEFT);
        CommandBar bar = (CommandBar) Phone.field(AbstractScreenItem.class, Phone.screen(), "commandBar");
        assertTrue(bar.active);
        press(UP);
        // UP from the menu's first entry wraps to its last, index 2 here.
        assertEquals(2, Phone.field(CommandBar.class, bar, "menuIndex"));
        press(SOFT_RIGHT);
        // SOFT_RIGHT closes the menu with no command run, so the screen stays on Главная.
        assertEquals(false, bar.active);
        assertEquals("Главная", title());
    }

    @Test
    public void aTapPicksAMenuEntryAndTheCommandBarTakesTaps() {
        Phone.startToMainForm();
        ItemContainer body = Phone.screen().scroller;
        ItemContainer menu = (ItemContainer) body.itemAt(0);
        Item second = menu.itemAt(1);
        // The point is 10 px in and 2 px below the top of the menu's second entry, found from the
        // body, menu header and item offsets.
        Phone.tap(body.x + 10, body.y + menu.y + menu.headerHeight + second.y + 2);
        assertEquals("Вычислить за семестр", title());
        // 5 px from the right and 3 px from the bottom lies on the bar's right command, which here
        // ends the program.
        Phone.tap(Phone.screen().getScreenWidth() - 5, Phone.screen().getScreenHeight() - 3);
        assertEquals(false, Phone.running());
    }

    @Test
    public void theAuthorLineMoves() throws InterruptedException {
        home();
        Ticker ticker = (Ticker) Phone.field(AbstractScreenItem.class, Phone.screen(), "ticker");
        Object before = Phone.field(Ticker.class, ticker, "shift");
        // With no key pressed, 300 ms must be enough for the ticker to change its shift by itself.
        Thread.sleep(300);
        assertNotEquals(before, Phone.field(Ticker.class, ticker, "shift"));
    }

    @Test
    public void aFormLongerThanTheScreenScrollsToItsLastItem() {
        home();
        ItemContainer body = Phone.screen().scroller;
        // The form must be taller than its viewport for the scroll check to mean anything.
        assertTrue(body.itemHeight > body.viewportHeight);
        for (int i = 0; i < 10; i++) {
            press(DOWN);
        }
        Item last = body.itemAt(body.size() - 1);
        // After ten DOWNs the last item's bottom, scroll position plus y plus height, lies exactly
        // on the viewport's bottom edge.
        assertEquals(body.viewportHeight, body.getScrollPosition() + last.y + last.totalHeight);
    }
}
