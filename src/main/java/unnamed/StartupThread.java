/*
 * Runs MainCanvas startup on its own thread, then resets the startup stage to 0 and clears the
 * running flag.
 */
package unnamed;

class StartupThread extends Thread
	{
	private final MainCanvas host;

	StartupThread(MainCanvas host)
		{
		this.host = host;
		}

	public void run()
		{
		host.startup();
		MainCanvas.setStartupStage(host, 0);
		MainCanvas.setStartupRunning(host, false);
		}
	}
