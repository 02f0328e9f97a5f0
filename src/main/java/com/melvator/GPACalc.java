package com.melvator;

/**
 * The MIDlet the phone starts: the calculator, behind the trial check.
 */
public class GPACalc extends GPACalc000
{
  boolean xxRunning;

  public GPACalc()
  {
  }

  // Until the trial wrapper lets the program run, a start goes through it.
  public void startApp()
  {
    if (xxRunning)
    {
      super.startApp();
    }
    else
    {
      GPACalc002.start(this);
    }
  }

  void xxRestart()
  {
    xxInit();
    super.startApp();
  }
}
