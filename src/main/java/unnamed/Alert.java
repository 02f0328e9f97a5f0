/*
 * Shows a message screen with an optional icon-and-text item and returns to the screen that was
 * current before it. onShow records the show time and that previous screen. updateAnimation
 * dismisses the alert once the timeout has passed, and onCommand switches back to the stored
 * screen. The alert is its own default manager, so its commands reach onCommand. The built-in OK
 * command stays only while no other command is added.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class Alert extends AbstractScreenItem
        implements CommandHandler {
    public static final Command okCommand = Display.okCommand;
    private int timeout;
    private long shownAt;
    private IconItem iconItem;
    private Indicator extraItem;
    protected ScreenListener previousScreen;
    /**
     * Net count of commands added and removed through the public methods. At zero the OK command
     * is put back; above one the timeout is dropped. For example, two addCommand calls make it 2
     * and set timeout to -2.
     */
    private int showDepth;
    private Style defaultStyle;

    public Alert(String title, String text, Image icon, AlertType type) {
        this(title, text, icon, type, Display.alertStyle);
    }

    public Alert(String title, String text, Image icon, AlertType type, Style style) {
        super(title, style, true);
        // -2 means no timeout: updateAnimation skips the elapsed-time check while it holds.
        timeout = -2;
        if (text != null || icon != null) {
            initIcon(text, icon, null);
        }
        // Added through super, so the default OK command does not count in showDepth.
        super.addCommand(okCommand);
        super.setManager(this);
    }

    public void addCommand(Command command) {
        super.removeCommand(okCommand);
        super.addCommand(command);
        showDepth++;
        if (showDepth > 1) {
            timeout = -2;
        }
    }

    public void removeCommand(Command command) {
        super.removeCommand(command);
        showDepth--;
        if (showDepth == 0) {
            super.addCommand(okCommand);
        }
    }

    public void setManager(CommandHandler dispatcher) {
        if (dispatcher == null) {
            // A null dispatcher restores the alert itself as manager, so its commands still
            // dismiss it.
            super.setManager(this);
        } else {
            super.setManager(dispatcher);
        }
    }

    private void initIcon(String s, Image image, Style style1) {
        if (style1 == null) {
            iconItem = new IconItem(s, image);
        } else {
            iconItem = new IconItem(s, image, style1);
        }
        iconItem.anchor = 0;
        scroller.addItem(iconItem);
    }

    public void setTimeout(int i) {
        timeout = i;
    }

    public void setText(String s) {
        setTextStyled(s, null);
    }

    public void setTextStyled(String s, Style style1) {
        if (style1 == null) {
            style1 = defaultStyle;
        }
        if (iconItem == null) {
            initIcon(s, null, style1);
        } else if (style1 != null) {
            iconItem.setFont(style1);
        }
        iconItem.setTextValue(s);
    }

    protected String getTypeName() {
        return "alert";
    }

    public void updateAnimation(long l, Painter g) {
        super.updateAnimation(l, g);

        if (iconItem != null) {
            iconItem.handleEvent(l, g);
        }

        if (extraItem != null) {
            extraItem.updateAnimation(l, g);
        }
        // l is compared with shownAt from onShow. Once more than timeout has passed, the alert
        // dismisses itself; later ticks do nothing because onCommand has cleared previousScreen.
        if (timeout != -2) {
            if (l - shownAt > timeout) {
                onCommand(okCommand, this);
            }
        }
    }

    public void onCommand(Command cmd, ScreenListener s) {
        if (this.previousScreen == null) {
            return;
        }
        ScreenListener previousScreen = this.previousScreen;
        // Cleared before switching, so a second call, such as another timeout tick, returns early.
        this.previousScreen = null;
        Display.screenManager.setCurrent(previousScreen);
    }

    public void onShow() {
        shownAt = System.currentTimeMillis();
        // With no body item, the title is moved into the text item and then removed.
        if (iconItem == null && getTitle() != null) {
            setText(getTitle());
            setTitle(null);
        }
        // An already stored screen is kept, and the alert itself is never stored, so dismissing
        // cannot return to it.
        if (previousScreen == null) {
            previousScreen = Display.screenManager.getCurrent();
            if (previousScreen == this || previousScreen == null) {
                previousScreen = null;
            }
        }
        super.onShow();
    }

    public void setStyle(Style style) {
        super.setStyle(style);
    }
}
