/*
 * Base class for screens that all draw through the single MainCanvas instance. Subclasses override
 * the paint, key, pointer, show and hide hooks. Repaint, full-screen mode, title and commands are
 * passed on to that canvas. The shown flag decides whether a title or command change reaches the
 * canvas at once or is only stored.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class BaseScreen implements ScreenListener {
	/**
	 * Read by addCommand, removeCommand and setTitle, but nothing in this class sets it, so the
	 * code that shows and hides the screen must keep it current.
	 */
	boolean shown;
	public CommandList commands;
	String title;
	private CommandHandler manager;
	
	protected BaseScreen() {}
	
	public int getGameAction(int keyCode) {
		return MainCanvas.getInstance().getGameAction(keyCode);
	}
	
	public void setFullScreen(boolean fullScreen) {
		// Any exception from setFullScreenMode is swallowed, so a canvas that cannot switch modes
		// leaves the screen as it was.
		try {
			MainCanvas.getInstance().setFullScreenMode(fullScreen);
		} catch(Exception exception) {
		}
	}
	
	protected void onKeyPressed(int keyCode) {}
	
	protected void onKeyReleased(int keyCode) {}
	
	protected void onKeyRepeated(int keyCode) {}
	
	protected void onPointerPressed(int touchX, int touchY) {}
	
	protected void onPointerDragged(int touchX, int touchY) {}
	
	protected void onPointerReleased(int touchX, int touchY) {}
	
	public final void repaint() {
		MainCanvas canvas = MainCanvas.getInstance();
		// Skips the request when no canvas instance exists yet.
		if (canvas != null) {
			canvas.requestRepaint();
		}
	}
	
	public final void flushRepaints() {
		MainCanvas canvas = MainCanvas.getInstance();
		canvas.serviceRepaints();
	}
	
	protected void onShow() {}
	
	protected void onHide() {}
	
	protected abstract void paint(Graphics g);
	
	public void sizeChanged(int width, int height) {}
	
	public boolean isShown() {
		return shown;
	}
	
	public int getHeight() {
		return MainCanvas.getCanvasHeight();
	}
	
	public void setManager(CommandHandler manager) {
		this.manager = manager;
	}

	public CommandHandler getManager() {
		return manager;
	}
	
	public void addCommand(Command cmd) {
		if(commands == null) commands = new CommandList();
		// Taken before add, so the canvas is told only when the list did not already hold cmd, and
		// only while the screen is shown.
		boolean modified = !commands.contains(cmd);
		commands.add(cmd);
		if(modified && shown) MainCanvas.getInstance().addCommand(cmd);
	}
	
	public void removeCommand(Command cmd) {
		if(commands == null) return;
		commands.remove(cmd);
		// Checked after remove, so the canvas drops cmd only once the list no longer holds it, and
		// only while shown.
		if(shown && !commands.contains(cmd)) MainCanvas.getInstance().removeCommand(cmd);
	}
	
	public void setTitle(String title) {
		this.title = title;
		if(shown) MainCanvas.getInstance().setTitle(title);
	}
	
	public String getTitle() {
		return title;
	}
}
