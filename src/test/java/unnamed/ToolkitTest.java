package unnamed;

import static org.junit.Assert.assertEquals;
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
        press(FIRE);
    }

    @Test
    public void aFieldKeepsWhatItsEditorTookAndDropsWhatItsBackLeft() {
        home();
        press(DOWN, FIRE);
        assertTrue(Phone.current() instanceof TextBox);
        assertEquals("Оценка", Phone.current().getTitle());
        type("12");
        assertEquals("Главная", title());
        assertEquals("Оценка 12", texts().get(2));
        press(FIRE);
        assertEquals(Arrays.asList("12"), texts());
        ((TextBox) Phone.current()).setString("99");
        command("Назад");
        assertEquals("Оценка 12", texts().get(2));
        press(Phone.FIRE);
        assertEquals(Arrays.asList("12"), texts());
    }

    @Test
    public void deleteTakesOffTheLastCharacterAndClearEmptiesTheField() {
        home();
        press(DOWN, FIRE);
        type("123");
        choose("Удалить");
        assertEquals("Оценка 12", texts().get(2));
        choose("Очистить");
        assertEquals("Оценка", texts().get(2));
    }

    @Test
    public void thePopUpOpensTakesAChoiceByKeysOrDigitAndClosesShowingIt() {
        home();
        press(FIRE);
        assertEquals(Arrays.asList("Выберите класс", "-", "A", "B", "C", "D", "E", "F"), texts().subList(0, 8));
        press(DOWN, DOWN, FIRE);
        assertEquals(Arrays.asList("Выберите класс", "B", "Оценка"), texts().subList(0, 3));
        press(FIRE, '5');
        assertEquals(Arrays.asList("Выберите класс", "D", "Оценка"), texts().subList(0, 3));
        press(FIRE, DOWN);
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
        assertEquals(2, Phone.field(CommandBar.class, bar, "menuIndex"));
        press(SOFT_RIGHT);
        assertEquals(false, bar.active);
        assertEquals("Главная", title());
    }

    @Test
    public void aTapPicksAMenuEntryAndTheCommandBarTakesTaps() {
        Phone.startToMainForm();
        ItemContainer body = Phone.screen().scroller;
        ItemContainer menu = (ItemContainer) body.itemAt(0);
        Item second = menu.itemAt(1);
        Phone.tap(body.x + 10, body.y + menu.y + menu.headerHeight + second.y + 2);
        assertEquals("Вычислить за семестр", title());
        Phone.tap(Phone.screen().getScreenWidth() - 5, Phone.screen().getScreenHeight() - 3);
        assertEquals(false, Phone.running());
    }

    @Test
    public void theAuthorLineMoves() throws InterruptedException {
        home();
        Ticker ticker = (Ticker) Phone.field(AbstractScreenItem.class, Phone.screen(), "ticker");
        Object before = Phone.field(Ticker.class, ticker, "shift");
        Thread.sleep(300);
        assertNotEquals(before, Phone.field(Ticker.class, ticker, "shift"));
    }

    @Test
    public void aFormLongerThanTheScreenScrollsToItsLastItem() {
        home();
        ItemContainer body = Phone.screen().scroller;
        assertTrue(body.itemHeight > body.viewportHeight);
        for (int i = 0; i < 10; i++) {
            press(DOWN);
        }
        Item last = body.itemAt(body.size() - 1);
        assertEquals(body.viewportHeight, body.getScrollPosition() + last.y + last.totalHeight);
    }
}
