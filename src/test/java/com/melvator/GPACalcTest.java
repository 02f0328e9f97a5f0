/*
 * Runs the calculator end to end through the Phone helper, which starts the MIDlet, presses keys,
 * types into editors, picks commands and reads the current title and texts. Every test starts with
 * start or startToMainForm, so each test begins on the trial notice or the main menu, whatever the
 * one before left behind. The course helper relies on its own key order: the grade pop-up is at
 * the top, credits are under it, and UP returns to the pop-up for the next course. The expected
 * numbers follow from the pop-up indices 1, 2, 3, 4 and 6 giving 5, 4, 3, 2 and 0 points per
 * credit.
 */
package com.melvator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.DOWN;
import static unnamed.Phone.FIRE;
import static unnamed.Phone.UP;
import static unnamed.Phone.choose;
import static unnamed.Phone.command;
import static unnamed.Phone.press;
import static unnamed.Phone.texts;
import static unnamed.Phone.title;
import static unnamed.Phone.type;

import java.util.Arrays;

import org.junit.Test;

import unnamed.Phone;

/**
 * The calculator's jobs, driven through the screens from the MIDlet's start as a user drives them.
 */
public class GPACalcTest {

    /** On "Главная": picks the grade at this index of the pop-up and types the credits. */
    private static void course(int grade, String credits) {
        press(FIRE);
        for (int i = 0; i < grade; i++) {
            press(DOWN);
        }
        // FIRE closes the pop-up on the chosen grade, DOWN moves to credits and FIRE opens its
        // editor; the final UP leaves focus on the pop-up again.
        press(FIRE, DOWN, FIRE);
        type(credits);
        press(UP);
    }

    /** Fills the focused field and the ones under it, one value a field. */
    private static void fields(String... values) {
        for (String value : values) {
            press(FIRE);
            type(value);
            press(DOWN);
        }
    }

    @Test
    public void startShowsTheMainFormBehindTheTrialNotice() {
        Phone.start();
        assertEquals("Trial Version", title());
        assertEquals(Arrays.asList("This is a trial version. Launches left: 9"), texts());
        command("Continue");
        assertEquals("GPA Calc 1.1", title());
        assertEquals(Arrays.asList(" ", "Вычислить GPA за курс", "Вычислить GPA за семестр", "Ваш примерный GPA",
                " ", "Здесь"), texts());
    }

    @Test
    public void courseGpaAddsCoursesAndShowsTotalsGpaAndClass() {
        Phone.startToMainForm();
        press(FIRE);
        assertEquals("Главная", title());
        // Index 1 with 3 credits and index 3 with 2 credits give 5×3 + 3×2 = 21 quality over 5
        // credits, so the GPA is 4.2.
        course(1, "3");
        choose("След курс");
        assertEquals("-", texts().get(1));
        assertEquals("Оценка", texts().get(2));
        course(3, "2");
        choose("Считать");
        assertEquals("Вывод", title());
        assertEquals(Arrays.asList("Общее качество: 21", "Всего баллов: 5", " ", "Ваш GPA: 4.2",
                "Класс степени : Второй класс с отличием,верхний отдел"), texts());
    }

    @Test
    public void nextCourseWithoutGradeOrCreditsShowsTheErrorAlert() {
        Phone.startToMainForm();
        press(FIRE);
        // DOWN skips the grade pop-up, so only credits are filled and the course has no grade.
        press(DOWN, FIRE);
        type("3");
        choose("След курс");
        assertEquals("Ошибка", title());
        assertEquals(Arrays.asList("Пожалуйста проверьте ввод "), texts());
        choose("ОК");
        assertEquals("Главная", title());
        // The grade is picked this time, but no credits are typed, and the alert comes back.
        press(UP, FIRE, DOWN, FIRE);
        choose("След курс");
        assertEquals("Ошибка", title());
    }

    @Test
    public void backOnTheOutputAsksFirstThenClearsTheTotals() {
        Phone.startToMainForm();
        press(FIRE);
        course(1, "3");
        choose("Считать");
        // Back first shows a warning; closing it returns to the output with nothing lost, and only
        // a second Back goes through to the main screen.
        choose("Назад");
        assertEquals("Предупреждение!", title());
        assertEquals(Arrays.asList("При переходе назад,произойдет сброс данных."), texts());
        choose("Закрыть");
        assertEquals("Вывод", title());
        choose("Назад");
        choose("Назад");
        assertEquals("Главная", title());
        assertEquals(Arrays.asList("-", "Оценка"), texts().subList(1, 3));
        // Index 4 with 2 credits gives 4 over 2, a GPA of 2.0, so the earlier course was cleared.
        course(4, "2");
        choose("Считать");
        assertEquals(Arrays.asList("Общее качество: 4", "Всего баллов: 2", " ", "Ваш GPA: 2.0",
                "Класс степени : Третий класс с отличием"), texts());
    }

    @Test
    public void degreeClassFollowsTheGpa() {
        Phone.startToMainForm();
        press(FIRE);
        course(1, "4");
        choose("Считать");
        assertEquals("Класс степени : Первый класс с отличием", texts().get(4));
        choose("Назад");
        choose("Назад");
        course(5, "4");
        choose("Считать");
        assertEquals("Класс степени : Проход", texts().get(4));
        choose("Назад");
        choose("Назад");
        course(6, "4");
        choose("Считать");
        // The all-F result has no degree-class line, so the list holds four texts only.
        assertEquals(Arrays.asList("Общее качество: 0", "Всего баллов: 4", " ", "Ваш GPA: 0.0"), texts());
    }

    @Test
    public void semesterCgpaAddsSemestersAndShowsTheResult() {
        Phone.startToMainForm();
        press(DOWN, FIRE);
        assertEquals("Вычислить за семестр", title());
        // The first field is quality and the second credits. 40 over 10 plus 36 over 9 gives 76
        // over 19, a CGPA of 4.0.
        fields("40", "10");
        choose("Далее");
        assertEquals(Arrays.asList("Качество за семестр", "Оценка за семестр"), texts());
        // After "Далее" the fields come back empty, and UP returns focus to the top one.
        press(UP);
        fields("36", "9");
        choose("Считать");
        assertEquals("Семестр", title());
        assertEquals(Arrays.asList("Всего баллов: 19.0", " ", "Общее качество: 76.0", " ", "Ваш CGPA: 4.0",
                "Класс степени : Второй класс с отличием,верхний отдел"), texts());
        choose("Назад");
        assertEquals("Вычислить за семестр", title());
        // Calculating again from the same form shows the same totals, so the totals are not added
        // twice.
        choose("Считать");
        assertEquals("Ваш CGPA: 4.0", texts().get(4));
        assertEquals("Всего баллов: 19.0", texts().get(0));
    }

    @Test
    public void semesterNextWithAFieldThatIsNoNumberShowsTheErrorAndAddsNothing() {
        Phone.startToMainForm();
        press(DOWN, FIRE);
        fields("40", "x");
        choose("Далее");
        assertEquals("Ошибка", title());
        assertEquals(Arrays.asList("Пожалуйста проверьте данные"), texts());
        choose("ОК");
        // The fields keep their text after the alert, so putting 10 in the second field gives 40
        // over 10, and the rejected pair added nothing.
        fields("10");
        choose("Считать");
        assertEquals(Arrays.asList("Всего баллов: 10.0", " ", "Общее качество: 40.0", " ", "Ваш CGPA: 4.0"),
                texts().subList(0, 5));
    }

    @Test
    public void aCalculationStartedAgainFromTheMenuStartsFromZero() {
        Phone.startToMainForm();
        press(FIRE);
        course(1, "3");
        choose("След курс");
        choose("Меню");
        press(FIRE);
        course(2, "2");
        choose("Считать");
        // 8 over 2 rather than 23 over 5, so going through the menu dropped the 3-credit course.
        assertEquals(Arrays.asList("Общее качество: 8", "Всего баллов: 2"), texts().subList(0, 2));
        Phone.startToMainForm();
        press(DOWN, FIRE);
        fields("40", "10");
        choose("Считать");
        choose("Меню");
        press(FIRE);
        fields("36", "9");
        choose("Считать");
        assertEquals(Arrays.asList("Всего баллов: 9.0", " ", "Общее качество: 36.0"), texts().subList(0, 3));
    }

    @Test
    public void coursesAllGradedFGiveAZeroGpaAndCreditsWithoutAGradeAddNothing() {
        Phone.startToMainForm();
        press(FIRE);
        course(6, "4");
        choose("След курс");
        choose("Считать");
        assertEquals(Arrays.asList("Общее качество: 0", "Всего баллов: 4", " ", "Ваш GPA: 0.0"), texts());
        choose("Назад");
        choose("Назад");
        course(1, "3");
        choose("След курс");
        // Credits are typed with no grade picked; the result stays at 15 over 3, so those credits
        // add nothing.
        press(DOWN, FIRE);
        type("2");
        choose("Считать");
        assertEquals(Arrays.asList("Общее качество: 15", "Всего баллов: 3", " ", "Ваш GPA: 5.0"),
                texts().subList(0, 4));
    }

    @Test
    public void forecastShowsTheAverageStillNeeded() {
        Phone.startToMainForm();
        press(DOWN, DOWN, FIRE);
        assertEquals("Вычислить/Предсказать GPA", title());
        // Quality 60 over 15 credits gives the existing 4.0. Reaching 4.5 over 30 credits needs
        // 135, which is 75 more, spread as 25 over each of 3 semesters.
        fields("60", "15", "15", "4.5", "3");
        choose("Считать");
        assertEquals("Прогнозирование", title());
        assertEquals("У вас уже есть GPA 4.0", texts().get(0));
        assertEquals("В общей сложности 75.0 Качество указывает на высшее образование CGPA 4.5", texts().get(2));
        assertEquals("В среднем 25.0 Качество 3  Конец семестра CGPA 4.5", texts().get(4));
        choose("Назад");
        assertEquals("Вычислить/Предсказать GPA", title());
    }

    @Test
    public void forecastRejectsAnExistingGpaOutOfRangeAndInputThatIsNoNumber() {
        Phone.startToMainForm();
        press(DOWN, DOWN, FIRE);
        fields("0", "15", "15", "4.5", "3");
        choose("Считать");
        assertEquals("Ошибка", title());
        assertEquals(Arrays.asList("Ваши существующие качество или оценка  неверны "), texts());
        choose("ОК");
        // Five UP presses bring focus back to the top field, which then gets text that is not a
        // number.
        press(UP, UP, UP, UP, UP);
        fields("x");
        choose("Считать");
        assertEquals(Arrays.asList("Пожалуйста проверьте данные"), texts());
        choose("ОК");
        assertEquals("Вычислить/Предсказать GPA", title());
    }

    @Test
    public void menuReturnsToTheMainFormAndExitEndsTheProgram() {
        Phone.startToMainForm();
        press(FIRE);
        choose("Меню");
        assertEquals("GPA Calc 1.1", title());
        press(DOWN, FIRE);
        fields("40", "10");
        choose("Считать");
        choose("Меню");
        assertEquals("GPA Calc 1.1", title());
        press(DOWN, FIRE);
        fields("60", "15", "15", "4.5", "3");
        choose("Считать");
        choose("Меню");
        assertEquals("GPA Calc 1.1", title());
        assertTrue(Phone.running());
        choose("Выход");
        assertFalse(Phone.running());
    }

    @Test
    public void theLinkAsksThePhoneToOpenTheAuthorsPage() throws InterruptedException {
        Phone.startToMainForm();
        press(DOWN, DOWN, DOWN);
        choose("Перейти");
        // The platform request can come from another thread, so the test polls for up to about one
        // second before it checks.
        for (int i = 0; i < 50 && Phone.requests.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList("http://www.apps.example/user_profile.php?id=1000"), Phone.requests);
        assertEquals("GPA Calc 1.1", title());
    }
}
