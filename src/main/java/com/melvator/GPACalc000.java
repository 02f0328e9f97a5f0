/*
 * A MIDlet that works out grade averages on a scale of 5 down to 0 in three ways, chosen from a
 * list on the main form: a GPA built course by course from a grade and credits, a semester CGPA
 * built from quality and credit totals entered semester by semester, and a forecast of the quality
 * needed per remaining semester to reach a target CGPA. startApp relies on display and on the
 * commands, lists and fields that xxInit creates, and every screen reuses those same item objects.
 * Choosing a main-list entry opens a screen through itemChanged, and onCommand routes every screen
 * command by comparing it to the stored command fields. Running totals live in instance fields
 * that are zeroed when a calculator is opened or reset, and that accumulateCourse and
 * accumulateSemester add to.
 */
package com.melvator;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import unnamed.CommandHandler;
import unnamed.Command;
import unnamed.Form;
import unnamed.ChoiceGroup;
import unnamed.Item;
import unnamed.Display;
import unnamed.TextItem;
import unnamed.AlertType;
import unnamed.Ticker;
import unnamed.ScreenListener;
import unnamed.ItemListener;
import unnamed.ItemCommandHandler;
import unnamed.TextInputField;
import unnamed.Alert;

/**
 * The MIDlet is its own handler for screen commands, for changes to the main list, and for the
 * command on the link item.
 */
public class GPACalc000 extends MIDlet implements CommandHandler, ItemListener, ItemCommandHandler
{
  public Display display;

  /**
   * Several commands share a label, such as the three Считать and the four Назад commands, so
   * onCommand tells them apart only by object identity, and each one must stay a distinct
   * instance.
   */
  Command cmdNext, cmdBack, cmdCalcSemester, cmdCalcPredict, cmdLink,
      cmdMenu,  cmdBackPredict, cmdClose, cmdBackHome, cmdStart,cmdNextCourse, cmdCalcAll, cmdBackReset, cmdExit;

  /**
   * In grades, index 0 ("-") means no grade is chosen, and indexes 1 to 6 (A to F) map to weights
   * 5 down to 0 in accumulateCourse, so the order of the array matters.
   */
  String[] grades, mainMenuItems, systemOptions ;

  ChoiceGroup mainList, systemList, gradeList;

  TextInputField creditsField, existingQualityField, existingCreditsField, expectedCgpaField, remainingCreditsField,
       remainingSemestersField, semesterCreditsField, semesterQualityField ;

  Form mainForm, homeForm,  outputForm, forecastForm, predictForm, semesterForm;

  /**
   * The course calculator's sums are ints, so credits must parse as whole numbers; showHome and
   * cmdBackHome zero them.
   */
  int totalCredits, totalQualityPoints ;

  /**
   * These hold the semester calculator's sums and the last cgpa set by accumulateSemester; they
   * are zeroed each time the semester screen is opened.
   */
  double totalSemesterQuality, totalSemesterCredits, cgpa ;

  protected GPACalc000()
  {
  }

  /**
   * Each object is built once here, and forms made later append these same instances, so text
   * typed on one visit is still there on the next until code clears it with setText(null).
   */
  protected void xxInit()
  {
    display = Display.getDisplay(this);

    cmdNext = new Command("Далее", Command.SCREEN, 0);
    cmdBack = new Command("Назад", Command.SCREEN, 0);
    cmdCalcSemester = new Command("Считать", Command.SCREEN, 0);
    cmdCalcPredict = new Command("Считать", Command.SCREEN, 0);
    cmdLink = new Command("Перейти", Command.ITEM, 0);
	cmdMenu = new Command("Меню", Command.SCREEN, 0);
    cmdBackPredict = new Command("Назад", Command.SCREEN, 0);
    cmdClose = new Command("Закрыть", Command.OK, 0);
    cmdBackHome = new Command("Назад", Command.EXIT, 0);
    cmdStart = new Command("Старт", Command.OK, 0);
    cmdNextCourse = new Command("След курс", Command.SCREEN, 0);
    cmdCalcAll = new Command("Считать", Command.SCREEN, 0);
    cmdBackReset = new Command("Назад", Command.OK, 0);
    cmdExit = new Command("Выход", Command.EXIT, 0);

    grades = new String [] {"-", "A", "B", "C", "D", "E", "F"};
    mainMenuItems = new String [] {"Вычислить GPA за курс", "Вычислить GPA за семестр", "Ваш примерный GPA"};
    systemOptions = new String [] {"5-балльная система (от А до F)"};

    mainList = new ChoiceGroup(" ", Choice.EXCLUSIVE, mainMenuItems, null);

    systemList = new ChoiceGroup("Классификация системы", Choice.EXCLUSIVE, systemOptions, null);

    gradeList = new ChoiceGroup("Выберите класс", Choice.POPUP, grades, null);

    creditsField = new TextInputField("Оценка", null, 5, TextField.ANY);


    existingQualityField = new TextInputField("Существующее качество", null, 5, TextField.ANY);

    existingCreditsField = new TextInputField("Существующая оценка", null, 5, TextField.ANY);

    expectedCgpaField = new TextInputField("Ожидаемое CGPA ", "", 5, TextField.ANY);

    remainingCreditsField = new TextInputField("Количество до окончания", null, 5, TextField.ANY);

    remainingSemestersField = new TextInputField("Количество семестров до окончания", null, 5, TextField.ANY);

    semesterCreditsField = new TextInputField("Оценка за семестр", null, 5, TextField.ANY);

    semesterQualityField = new TextInputField("Качество за семестр", null, 5, TextField.ANY);

  }

  public void startApp()
  {

      showMainForm();
  }

  /**
   * Registering this MIDlet as the item listener makes a selection in mainList open its screen at
   * once; cmdMenu later returns to this stored mainForm, whose list keeps its last selection.
   */
  public void showMainForm()
  {
	mainForm = new Form("GPA Calc 1.1");
	mainForm.append(mainList);
	mainForm.append(" ");
	TextItem topName = new TextItem(null, "Здесь", 1);
	mainForm.append(topName);
	topName.addCommand(cmdLink);
	topName.setOwner(this);
    mainForm.setItemListener(this);
    mainForm.addCommand(cmdExit);
    mainForm.setManager(this);
    display.setCurrent(mainForm);
  }

  /**
   * The changed item is ignored and the code branches on mainList's selected index: 0 opens the
   * course calculator, 1 the semester calculator and 2 the forecast. Every visit builds a fresh
   * Form around the shared fields.
   */
  public void itemChanged(Item item)
  {

	if (mainList.getSelectedIndex() == 0)
	{
	  showHome();
	}

	if (mainList.getSelectedIndex() == 1)
	{
	  // Zeroing here makes each entry into the semester screen start a new accumulation.
	  totalSemesterQuality = 0;
	  totalSemesterCredits = 0;

	  semesterForm = new Form("Вычислить за семестр");

	  semesterForm.append(semesterQualityField);

	  semesterForm.append(semesterCreditsField);

	 semesterForm.addCommand(cmdNext);
	 semesterForm.addCommand(cmdCalcSemester);
	 semesterForm.addCommand(cmdMenu);
     semesterForm.addCommand(cmdExit);
     semesterForm.setManager(this);

	 display.setCurrent(semesterForm);

	}

	if (mainList.getSelectedIndex() == 2)
	{
	  predictForm = new Form("Вычислить/Предсказать GPA");
	  Ticker authorNote =
	      new Ticker("Автор: Alex Sample. Перевод: sample_user ");
	  predictForm.setTicker(authorNote);
	  predictForm.append(existingQualityField);
	  predictForm.append(existingCreditsField);
	  predictForm.append(remainingCreditsField);
	  predictForm.append(expectedCgpaField);
      predictForm.append(remainingSemestersField);
	  predictForm.addCommand(cmdCalcPredict);
	  predictForm.addCommand(cmdMenu);
      predictForm.addCommand(cmdExit);
      predictForm.setManager(this);

	  display.setCurrent(predictForm);
	}

  }

  /**
   * Zeroing the course totals here means that reaching this screen again from the menu starts the
   * course calculation over.
   */
  public void showHome()
  {
    homeForm = new Form("Главная");
    totalCredits = 0;
    totalQualityPoints = 0;


    Ticker authorName =
        new Ticker("Автор: Alex Sample. Перевод: sample_user ");
    homeForm.setTicker(authorName);
    homeForm.append(gradeList);
		homeForm.append(creditsField);
		homeForm.append(" ");

	  homeForm.append("Выберите класс и оценку,и нажмите кнопку  Опции/След курс,чтобы ввести информацию для следующего курса.");
		homeForm.append(" ");
	  homeForm.append("После ввода всех курсов нажмите Опции\\Считать для расчета GPA ");


    homeForm.addCommand(cmdExit);
    homeForm.addCommand(cmdNextCourse);
    homeForm.addCommand(cmdCalcAll);
    homeForm.addCommand(cmdMenu);
    homeForm.setManager(this);

    display.setCurrent(homeForm);
  }

  /**
   * Each command is checked by a separate if block, and at most one block matches because the
   * commands are distinct objects. The warning alert is built on every call but shown only for
   * cmdBackReset.
   */
  public void onCommand(Command command, ScreenListener displayable)
  {
    Alert resetWarning = new Alert(
        "Предупреждение!",
        "При переходе назад,произойдет сброс данных.",
        null,
        AlertType.WARNING);


    if (command == cmdBack)
    {
      display.setCurrent(semesterForm);

    }


   if (command == cmdNext)
   {

	 // Quality is parsed into a local before credits are added, so a bad entry in either field
	 // throws before either total changes. The fields are then cleared for the next semester.
	 try
    {
      double semesterQuality = Double.parseDouble(semesterQualityField.getText());
      totalSemesterCredits += Double.parseDouble(semesterCreditsField.getText());
      totalSemesterQuality += semesterQuality;

      semesterQualityField.setText(null);
	  semesterCreditsField.setText(null);

	 }

    catch (Exception e)
    {
      showDataError();
    }

  }


   if (command == cmdCalcSemester)
   {

	try
	{
	  // Example: Далее with quality 40 and credits 10, then Считать with quality 36 and credits 9,
	  // gives totals 76 and 19 and a cgpa of 4.0, which falls in the upper-second band.
	  accumulateSemester();
	  semesterQualityField.setText(null);
	  semesterCreditsField.setText(null);

	  Form semesterResultForm = new Form(
	      "Семестр");

		semesterResultForm.append("Всего баллов: " +
													totalSemesterCredits);

	     semesterResultForm.append(" ");
    semesterResultForm.append("Общее качество: " +
        totalSemesterQuality);
        semesterResultForm.append(" ");
       semesterResultForm.append(
           "Ваш CGPA: " + cgpa);
    // The bands are [4.5, 5.0], [3.5, 4.5), [2.5, 3.5), [1.5, 2.5) and [1.0, 1.5); a value below
    // 1.0, above 5.0 or NaN matches none of them, and no class line is appended.
    boolean GradeA = (cgpa >= 4.5) & (cgpa <= 5.0);
    boolean GradeB = (cgpa >= 3.5) & (cgpa < 4.5);
    boolean GradeC = (cgpa >= 2.5) & (cgpa < 3.5);
    boolean GradeD = (cgpa >= 1.5) & (cgpa < 2.5);
    boolean GradeE = (cgpa >= 1.0) & (cgpa < 1.5);

    if (GradeA)
		{
      semesterResultForm.append(
          "Класс степени : Первый класс с отличием");
		}
    else if (GradeB)
    {
			semesterResultForm.append(
          "Класс степени : Второй класс с отличием,верхний отдел");
    }
    else if (GradeC)
    {
			semesterResultForm.append(
          "Класс степени : Второй класс с отличием,нижний отдел");
    }
    else if (GradeD)
    {
			semesterResultForm.append(
          "Класс степени : Третий класс с отличием");
    }
    else if (GradeE)
    {
			semesterResultForm.append(
          "Класс степени : Проход");
    }




	 semesterResultForm.addCommand(cmdBack);
      semesterResultForm.addCommand(cmdExit);

      semesterResultForm.addCommand(cmdMenu);
      semesterResultForm.setManager(this);

      display.setCurrent(semesterResultForm);
    }

    catch (Exception e)
    {
      showDataError();
    }

   }


   if (command == cmdCalcPredict)
   {

    try
    {
      // Existing quality, existing credits and remaining credits go through Integer.parseInt and
      // are then widened to double, so they must be whole numbers, while the target CGPA may be
      // fractional.
      double existingQuality = Integer.parseInt(existingQualityField.
          getText());
      double existingCredits = Integer.parseInt(existingCreditsField.getText());
      double expectedCgpa = Double.parseDouble(expectedCgpaField.getText());
      double remainingCredits = Integer.parseInt(remainingCreditsField.
          getText());

      double currentGpa = existingQuality / existingCredits;

      // Quality points still needed to reach the expected CGPA
      double totalPredicted = (expectedCgpa * (existingCredits +
                                               remainingCredits)) -
                              existingQuality;

	      // Example: quality 60, credits 20 (GPA 3.0), 40 remaining credits, target 3.5 and 4
	      // semesters give 3.5 × 60 − 60 = 150 needed, or 37.5 per semester. A double divided by
	      // an int zero gives Infinity here rather than an exception.
	      double perSemester = totalPredicted /
													Integer.parseInt(remainingSemestersField.getText());

      // Zero existing credits make currentGpa Infinity or NaN, and neither passes this range
      // check, so those inputs reach the error alert.
      if (currentGpa <= 5 && currentGpa > 0)
      {
	forecastForm = new Form("Прогнозирование");
	forecastForm.append("У вас уже есть GPA " +
												currentGpa);
	forecastForm.append(" ");
	forecastForm.append("В общей сложности " +
												totalPredicted +

				   " Качество указывает на высшее образование CGPA " +
	    expectedCgpa);
	forecastForm.append(" ");
	forecastForm.append("В среднем " +
												perSemester +
	    " Качество " +
	    Integer.parseInt(remainingSemestersField.getText()) +
	    "  Конец семестра CGPA " +
				   expectedCgpa
	    );
     forecastForm.append(" ");
     forecastForm.append(
          "Примечание: Качество = Класс * Оценка");
      forecastForm.append(" ");
     forecastForm.append(
											"Чтобы получить существующее качество используйте GPA Calculator");

      forecastForm.addCommand(cmdExit);
      forecastForm.addCommand(cmdBackPredict);
      forecastForm.addCommand(cmdMenu);
      forecastForm.setManager(this);

      display.setCurrent(forecastForm);
      }
      else
      {
	Alert errorMsg = new Alert(
	    "Ошибка",
	    "Ваши существующие качество или оценка  неверны ",
	    null,
	    AlertType.ERROR);

	display.setCurrent(errorMsg);
      }

    }
    catch (Exception e)
    {

      showDataError();
     }

   }


   if (command == cmdMenu)
   {
	 display.setCurrent(mainForm);
   }


   if (command == cmdBackPredict)
   {
	 display.setCurrent(predictForm);
   }



   if (command == cmdNextCourse)
   {

	// The input fields are reset whether or not the entry was accepted, so a rejected course must
	// be typed again.
	if (gradeList.getSelectedIndex() == 0 || creditsField.getText().equals(""))
     {
	Alert errorMsg = new Alert(
		"Ошибка",
		"Пожалуйста проверьте ввод ",
		null,
		AlertType.INFO);
	display.setCurrent(errorMsg);
      }
      else
		{
		 // accumulateCourse repeats the same validity check before it adds anything.
		 accumulateCourse();
		}

	  creditsField.setText(null);
    gradeList.setSelected(0, true);

   }


   if (command == cmdCalcAll)
   {
	// showOutput also counts the course still typed in the fields, so the last course needs no
	// Следующий press first.
	showOutput();
   }


   if (command == cmdBackReset)
   {

	// The warning offers cmdBackHome, which clears the course totals and returns home, and
	// cmdClose, which goes back to the output form unchanged.
	resetWarning.setTimeout( -2);
	resetWarning.addCommand(cmdBackHome);
	resetWarning.addCommand(cmdClose);
	resetWarning.setManager(this);

	display.setCurrent(resetWarning);

   }

   if (command == cmdExit)
   {

	destroyApp(false);
	// notifyDestroyed tells the platform that the MIDlet has ended; destroyApp here does nothing
	// first.
	notifyDestroyed();
   }

   if (command == cmdBackHome)
   {

	// Resetting the totals and inputs lets the existing homeForm be shown again without being
	// rebuilt.
	totalCredits = 0;
	totalQualityPoints = 0;
	creditsField.setText(null);
	gradeList.setSelected(0, true);

	display.setCurrent(homeForm);

   }

   if (command == cmdClose)
   {

	display.setCurrent(outputForm);

   }

  }

  /**
   * Only cmdLink is handled; it is attached to the text item on the main form. platformRequest
   * asks the device to open an address, and any failure is ignored.
   */
  public void handleCommand(Command command, Item item)
  {
    if (command == cmdLink)
    {
      try
      {

	platformRequest("http://www.apps.example/user_profile.php?id=1000");
      }
      catch (Exception e)
      {
      }
    }
  }

  // The alert for input that is no number, shared by the calculators.
  public void showDataError()
  {
    Alert errorMsg = new Alert(
        "Ошибка",
        "Пожалуйста проверьте данные",
        null,
        AlertType.ERROR
        );

    display.setCurrent(errorMsg);
  }

  public void pauseApp()
  {
  }

  public void destroyApp(boolean unconditional)
  {
  }

  // Quality points: credits weighted by grade, A = 5 down to F = 0
  public void accumulateCourse()
  {
    if (gradeList.getSelectedIndex() != 0 && !creditsField.getText().equals(""))
    {
      totalCredits = totalCredits + Integer.parseInt(creditsField.getText());

      if (gradeList.getSelectedIndex() == 1)
      {
	totalQualityPoints = totalQualityPoints + 5 *
	    Integer.parseInt(creditsField.getText());
      }
      else if (gradeList.getSelectedIndex() == 2)
      {
	totalQualityPoints = totalQualityPoints + 4 *
	    Integer.parseInt(creditsField.getText());
      }

      if (gradeList.getSelectedIndex() == 3)
      {
	totalQualityPoints = totalQualityPoints + 3 *
	    Integer.parseInt(creditsField.getText());
      }

      if (gradeList.getSelectedIndex() == 4)
      {
	totalQualityPoints = totalQualityPoints + 2 *
	    Integer.parseInt(creditsField.getText());
      }

      if (gradeList.getSelectedIndex() == 5)
      {
	totalQualityPoints = totalQualityPoints + 1 *
	    Integer.parseInt(creditsField.getText());
      }

      if (gradeList.getSelectedIndex() == 6)
      {
	totalQualityPoints = totalQualityPoints + 0 *
	    Integer.parseInt(creditsField.getText());
      }
    }
  }

  /**
   * Input is rejected only when the fields are invalid and no course has been added yet. Otherwise
   * accumulateCourse adds the fields if they are valid. Example: an A with 4 credits added earlier
   * plus a C with 2 credits in the fields gives 26 quality over 6 credits, a GPA of about 4.33, in
   * the upper-second band.
   */
  public void showOutput()
  {
    boolean BadChoiceGrade =
        (gradeList.getSelectedIndex() == 0 || creditsField.getText().equals(""));
    boolean NoCredits = (totalCredits == 0);

    if (BadChoiceGrade & NoCredits)
    {
      Alert errorMsg = new Alert(
	  "Ошибка",
	  "Пожалуйста проверьте ввод ",
	  null,
	  AlertType.INFO);
      display.setCurrent(errorMsg);
    }
    else
    {
      accumulateCourse();

      // Widening to double avoids integer division: 26 / 6 in ints would give 4.
      double divCredit = totalCredits;
      double gpa = totalQualityPoints / divCredit;

     outputForm = new Form(
	  "Вывод");

		outputForm.append("Общее качество: " +
												 totalQualityPoints);
      outputForm.append("Всего баллов: " +
												 totalCredits);
			outputForm.append(" ");
      outputForm.append("Ваш GPA: " +
												 gpa);
      boolean GradeA = (gpa >= 4.5) & (gpa <= 5.0);
      boolean GradeB = (gpa >= 3.5) & (gpa < 4.5);
      boolean GradeC = (gpa >= 2.5) & (gpa < 3.5);
      boolean GradeD = (gpa >= 1.5) & (gpa < 2.5);
      boolean GradeE = (gpa >= 1.0) & (gpa < 1.5);

      if (GradeA)
      {
	outputForm.append(
	    "Класс степени : Первый класс с отличием");
      }
      else if (GradeB)
      {
	outputForm.append(
	    "Класс степени : Второй класс с отличием,верхний отдел");
      }
      else if (GradeC)
      {
	outputForm.append(
	    "Класс степени : Второй класс с отличием,нижний отдел");
      }
      else if (GradeD)
      {
	outputForm.append(
	    "Класс степени : Третий класс с отличием");
      }
      else if (GradeE)
      {
	outputForm.append(
	    "Класс степени : Проход");
      }

      outputForm.addCommand(cmdBackReset);

      outputForm.setManager(this);
      display.setCurrent(outputForm);
    }
  }

  /**
   * The fields are added when either one holds text, or when no credits have been totalled yet;
   * then cgpa is quality divided by credits. With nothing totalled and empty fields, parsing
   * throws, and the caller's catch shows the data error alert.
   */
  public void accumulateSemester()
  {
    // Fields that Далее has already added and emptied add nothing more.
    if (totalSemesterCredits == 0 || !semesterQualityField.getText().equals("") ||
        !semesterCreditsField.getText().equals(""))
    {
      double semesterQuality = Double.parseDouble(semesterQualityField.getText());
      totalSemesterCredits = totalSemesterCredits +
                           Double.parseDouble(semesterCreditsField.getText());
      totalSemesterQuality = totalSemesterQuality + semesterQuality;
    }

    // A zero credit total that comes from entered values, rather than from an exception, makes
    // cgpa Infinity or NaN, which then matches no class band.
    cgpa = totalSemesterQuality / totalSemesterCredits;
  }

}
