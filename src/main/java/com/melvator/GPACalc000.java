package com.melvator;

import javax.microedition.midlet.MIDlet;

import unnamed.ac;
import unnamed.ad;
import unnamed.af;
import unnamed.aj;
import unnamed.ao;
import unnamed.ar;
import unnamed.d;
import unnamed.f;
import unnamed.i;
import unnamed.k;
import unnamed.n;
import unnamed.u;
import unnamed.v;
import unnamed.z;

public class GPACalc000 extends MIDlet implements ac, n, u
{
  public ar display;

  ad cmdNext, cmdBack, cmdCalcSemester, cmdCalcPredict, cmdLink,
      cmdMenu,  cmdBackPredict, cmdClose, cmdBackHome, cmdStart,cmdNextCourse, cmdCalcAll, cmdBackReset, cmdExit;

  String[] grades, mainMenuItems, systemOptions ;

  aj mainList, systemList, gradeList;

  v gradeField, existingQualityField, existingGradeField, expectedCgpaField, remainingCreditsField,
       remainingSemestersField, semesterGradeField, semesterQualityField ;

  af mainForm, homeForm,  outputForm, forecastForm, predictForm, semesterForm;

  int totalCredits, totalQualityPoints ;

  double totalSemesterQuality, totalSemesterGrade, cgpa ;

  protected GPACalc000()
  {
  }

  protected void xxInit()
  {
    display = ar.a(this);

    cmdNext = new ad("Далее", 1, 0);
    cmdBack = new ad("Назад", 1, 0);
    cmdCalcSemester = new ad("Считать", 1, 0);
    cmdCalcPredict = new ad("Считать", 1, 0);
    cmdLink = new ad("Перейти", 8, 0);
	cmdMenu = new ad("Меню", 1, 0);
    cmdBackPredict = new ad("Назад", 1, 0);
    cmdClose = new ad("Закрыть", 4, 0);
    cmdBackHome = new ad("Назад", 7, 0);
    cmdStart = new ad("Старт", 4, 0);
    cmdNextCourse = new ad("След курс", 1, 0);
    cmdCalcAll = new ad("Считать", 1, 0);
    cmdBackReset = new ad("Назад", 4, 0);
    cmdExit = new ad("Выход", 7, 0);

    grades = new String [] {"-", "A", "B", "C", "D", "E", "F"};
    mainMenuItems = new String [] {"Вычислить GPA за курс", "Вычислить GPA за семестр", "Ваш примерный GPA"};
    systemOptions = new String [] {"5-балльная система (от А до F)"};

    mainList = new aj(" ", 1, mainMenuItems, null);

    systemList = new aj("Классификация системы", 1, systemOptions, null);

    gradeList = new aj("Выберите класс", 4, grades, null);

    gradeField = new v("Оценка", null, 5, 0);


    existingQualityField = new v("Существующее качество", null, 5, 0);

    existingGradeField = new v("Существующая оценка", null, 5, 0);

    expectedCgpaField = new v("Ожидаемое CGPA ", "", 5, 0);

    remainingCreditsField = new v("Количество до окончания", null, 5, 0);

    remainingSemestersField = new v("Количество семестров до окончания", null, 5, 0);

    semesterGradeField = new v("Оценка за семестр", null, 5, 0);

    semesterQualityField = new v("Качество за семестр", null, 5, 0 );

  }

  public void startApp()
  {

      showMainForm();
  }

  public void showMainForm()
  {
	mainForm = new af("GPA Calc 1.1");
	mainForm.a_11(mainList);
	mainForm.a(" ");
	d topName = new d(null, "Здесь", 1);
    mainForm.a((n) this);
    mainForm.a(cmdExit);
    mainForm.a((ac) this);
    display.a(mainForm);
  }

  public void a(ao item)
  {

	if (mainList.k_2() == 0)
	{
	  showHome();
	}

	if (mainList.k_2() == 1)
	{

	  semesterForm = new af("Вычислить за семестр");

	  semesterForm.a_11(semesterQualityField);

	  semesterForm.a_11(semesterGradeField);

	 semesterForm.a(cmdNext);
	 semesterForm.a(cmdCalcSemester);
	 semesterForm.a(cmdMenu);
     semesterForm.a(cmdExit);
     semesterForm.a((ac) this);

	 display.a(semesterForm);

	}

	if (mainList.k_2() == 2)
	{
	  predictForm = new af("Вычислить/Предсказать GPA");
	  i authorNote =
	      new i("Автор: Alex Sample. Перевод: sample_user ");
	  predictForm.a(authorNote);
	  predictForm.a_11(existingQualityField);
	  predictForm.a_11(existingGradeField);
	  predictForm.a_11(remainingCreditsField);
	  predictForm.a_11(expectedCgpaField);
      predictForm.a_11(remainingSemestersField);
	  predictForm.a(cmdCalcPredict);
	  predictForm.a(cmdMenu);
      predictForm.a(cmdExit);
      predictForm.a((ac) this);

	  display.a(predictForm);
	}

  }

  public void showHome()
  {
    homeForm = new af("Главная");


    i authorName =
        new i("Автор: Alex Sample. Перевод: sample_user ");
    homeForm.a(authorName);
    homeForm.a_11(gradeList);
		homeForm.a_11(gradeField);
		homeForm.a(" ");

	  homeForm.a("Выберите класс и оценку,и нажмите кнопку  Опции/След курс,чтобы ввести информацию для следующего курса.");
		homeForm.a(" ");
	  homeForm.a("После ввода всех курсов нажмите Опции\\Считать для расчета GPA ");


    homeForm.a(cmdExit);
    homeForm.a(cmdNextCourse);
    homeForm.a(cmdCalcAll);
    homeForm.a(cmdMenu);
    homeForm.a((ac) this);

    display.a(homeForm);
  }

  public void a(ad command, k displayable)
  {
    z resetWarning = new z(
        "Предупреждение!",
        "При переходе назад,произойдет сброс данных.",
        null,
        f.e);


    if (command == cmdBack)
    {
      display.a(semesterForm);

    }


   if (command == cmdNext)
   {

	 try
    {
      totalSemesterQuality += Double.parseDouble(semesterQualityField.c_2());
      totalSemesterGrade += Double.parseDouble(semesterGradeField.c_2());

      semesterQualityField.b((String) null);
	  semesterGradeField.b((String) null);

	 }

    catch (Exception e)
    {

    }

  }


   if (command == cmdCalcSemester)
   {

	try
	{
	  accumulateSemester();

	  af semesterResultForm = new af(
	      "Семестр");

		semesterResultForm.a("Всего баллов: " +
													totalSemesterGrade);

	     semesterResultForm.a(" ");
    semesterResultForm.a("Общее качество: " +
        totalSemesterQuality);
        semesterResultForm.a(" ");
       semesterResultForm.a(
           "Ваш CGPA: " + cgpa);
    boolean GradeA = (cgpa >= 4.5) & (cgpa <= 5.0);
    boolean GradeB = (cgpa >= 3.5) & (cgpa < 4.5);
    boolean GradeC = (cgpa >= 2.5) & (cgpa < 3.5);
    boolean GradeD = (cgpa >= 1.5) & (cgpa < 2.5);
    boolean GradeE = (cgpa >= 1.0) & (cgpa < 1.5);

    if (GradeA)
		{
      semesterResultForm.a(
          "Класс степени : Первый класс с отличием");
		}
    else if (GradeB)
    {
			semesterResultForm.a(
          "Класс степени : Второй класс с отличием,верхний отдел");
    }
    else if (GradeC)
    {
			semesterResultForm.a(
          "Класс степени : Второй класс с отличием,нижний отдел");
    }
    else if (GradeD)
    {
			semesterResultForm.a(
          "Класс степени : Третий класс с отличием");
    }
    else if (GradeE)
    {
			semesterResultForm.a(
          "Класс степени : Проход");
    }




	 semesterResultForm.a(cmdBack);
      semesterResultForm.a(cmdExit);

      semesterResultForm.a(cmdMenu);
      semesterResultForm.a((ac) this);

      display.a(semesterResultForm);
    }

    catch (Exception e)
    {
    }

   }


   if (command == cmdCalcPredict)
   {

    try
    {
      double existingQuality = Integer.parseInt(existingQualityField.
          c_2());
      double existingGrade = Integer.parseInt(existingGradeField.c_2());
      double expectedCgpa = Double.parseDouble(expectedCgpaField.c_2());
      double remainingCredits = Integer.parseInt(remainingCreditsField.
          c_2());

      double currentGpa = existingQuality / existingGrade;

      // Quality points still needed to reach the expected CGPA
      double totalPredicted = (expectedCgpa * (existingGrade +
                                               remainingCredits)) -
                              existingQuality;

	      double perSemester = totalPredicted /
													Integer.parseInt(remainingSemestersField.c_2());

      if (currentGpa < 5 && currentGpa > 0)
      {
	forecastForm = new af("Прогнозирование");
	forecastForm.a("У вас уже есть GPA " +
												currentGpa);
	forecastForm.a(" ");
	forecastForm.a("В общей сложности " +
												totalPredicted +

				   " Качество указывает на высшее образование CGPA " +
	    expectedCgpa);
	forecastForm.a(" ");
	forecastForm.a("В среднем " +
												perSemester +
	    " Качество " +
	    Integer.parseInt(remainingSemestersField.c_2()) +
	    "  Конец семестра CGPA " +
				   expectedCgpa
	    );
     forecastForm.a(" ");
     forecastForm.a(
          "Примечание: Качество = Класс * Оценка");
      forecastForm.a(" ");
     forecastForm.a(
											"Чтобы получить существующее качество используйте GPA Calculator");

      forecastForm.a(cmdExit);
      forecastForm.a(cmdBackPredict);
      forecastForm.a(cmdMenu);
      forecastForm.a((ac) this);

      display.a(forecastForm);
      }
      else
      {
	z errorMsg = new z(
	    "Ошибка",
	    "Ваши существующие качество или оценка  неверны ",
	    null,
	    f.c);

	display.a(errorMsg);
      }

    }
    catch (Exception e)
    {

      z errorMsg = new z(
          "Ошибка",
          "Пожалуйста проверьте данные",
          null,
          f.c
          );

      display.a(errorMsg);
     }

   }


   if (command == cmdMenu)
   {
	 display.a(mainForm);
   }


   if (command == cmdBackPredict)
   {
	 display.a(predictForm);
   }



   if (command == cmdNextCourse)
   {

	if (gradeList.k_2() == 0 || gradeField.c_2().equals(""))
     {
	z errorMsg = new z(
		"Ошибка",
		"Пожалуйста проверьте ввод ",
		null,
		f.d);
	display.a(errorMsg);
      }
      else
		{
		 accumulateCourse();
		}

	  gradeField.b((String) null);
    gradeList.b(0, true);

   }


   if (command == cmdCalcAll)
   {
	showOutput();
   }


   if (command == cmdBackReset)
   {

	resetWarning.a_11( -2);
	resetWarning.a(cmdBackHome);
	resetWarning.a(cmdClose);
	resetWarning.a((ac) this);

	display.a(resetWarning);

   }

   if (command == cmdExit)
   {

	destroyApp(false);
	notifyDestroyed();
   }

   if (command == cmdBackHome)
   {

	totalCredits = 0;
	totalQualityPoints = 0;
	gradeField.b((String) null);
	gradeList.b(0, true);

	display.a(homeForm);

   }

   if (command == cmdClose)
   {

	display.a(outputForm);

   }

  }

  public void a(ad command, ao item)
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

  public void pauseApp()
  {
  }

  public void destroyApp(boolean unconditional)
  {
  }

  // Quality points: credits weighted by grade, A = 5 down to F = 0
  public void accumulateCourse()
  {
    if (!gradeField.c_2().equals(""))
    {
      totalCredits = totalCredits + Integer.parseInt(gradeField.c_2());

      if (gradeList.k_2() == 1)
      {
	totalQualityPoints = totalQualityPoints + 5 *
	    Integer.parseInt(gradeField.c_2());
      }
      else if (gradeList.k_2() == 2)
      {
	totalQualityPoints = totalQualityPoints + 4 *
	    Integer.parseInt(gradeField.c_2());
      }

      if (gradeList.k_2() == 3)
      {
	totalQualityPoints = totalQualityPoints + 3 *
	    Integer.parseInt(gradeField.c_2());
      }

      if (gradeList.k_2() == 4)
      {
	totalQualityPoints = totalQualityPoints + 2 *
	    Integer.parseInt(gradeField.c_2());
      }

      if (gradeList.k_2() == 5)
      {
	totalQualityPoints = totalQualityPoints + 1 *
	    Integer.parseInt(gradeField.c_2());
      }

      if (gradeList.k_2() == 6)
      {
	totalQualityPoints = totalQualityPoints + 0 *
	    Integer.parseInt(gradeField.c_2());
      }
    }
  }

  public void showOutput()
  {
    boolean BadChoiceGrade =
        (gradeList.k_2() == 0 || gradeField.c_2().equals(""));
    boolean BadGrade = (totalCredits == 0 || totalQualityPoints == 0);

    if (BadChoiceGrade & BadGrade)
    {
      z errorMsg = new z(
	  "Ошибка",
	  "Пожалуйста проверьте ввод ",
	  null,
	  f.d);
      display.a(errorMsg);
    }
    else
    {
      accumulateCourse();

      double divCredit = totalCredits;
      double gpa = totalQualityPoints / divCredit;

     outputForm = new af(
	  "Вывод");

		outputForm.a("Общее качество: " +
												 totalQualityPoints);
      outputForm.a("Всего баллов: " +
												 totalCredits);
			outputForm.a(" ");
      outputForm.a("Ваш GPA: " +
												 gpa);
      boolean GradeA = (gpa >= 4.5) & (gpa <= 5.0);
      boolean GradeB = (gpa >= 3.5) & (gpa < 4.5);
      boolean GradeC = (gpa >= 2.5) & (gpa < 3.5);
      boolean GradeD = (gpa >= 1.5) & (gpa < 2.5);
      boolean GradeE = (gpa >= 1.0) & (gpa < 1.5);

      if (GradeA)
      {
	outputForm.a(
	    "Класс степени : Первый класс с отличием");
      }
      else if (GradeB)
      {
	outputForm.a(
	    "Класс степени : Второй класс с отличием,верхний отдел");
      }
      else if (GradeC)
      {
	outputForm.a(
	    "Класс степени : Второй класс с отличием,нижний отдел");
      }
      else if (GradeD)
      {
	outputForm.a(
	    "Класс степени : Третий класс с отличием");
      }
      else if (GradeE)
      {
	outputForm.a(
	    "Класс степени : Проход");
      }

      outputForm.a(cmdBackReset);

      outputForm.a((ac) this);
      display.a(outputForm);
    }
  }

  public void accumulateSemester()
  {
    totalSemesterQuality = totalSemesterQuality +
                           Double.parseDouble(semesterQualityField.c_2());
    totalSemesterGrade = totalSemesterGrade +
                         Double.parseDouble(semesterGradeField.c_2());

    double cgpaDivider = totalSemesterGrade;

    cgpa = totalSemesterQuality / cgpaDivider;
  }

}
