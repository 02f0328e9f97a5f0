/*
 * Shows a text value as an item and edits it on a separate TextPeer screen. A key accepted by
 * acceptKey, or a matching clear key, opens the peer as the current screen; the peer is created on
 * first use. The peer reports back through onCommand, which copies the edited text in (unless back
 * or read-only) and restores the screen remembered by updateDisplay. In password mode the real
 * text is kept in secretText and only asterisks are shown. Editable fields offer
 * delete-last-character and clear commands, and toggleCursor blinks a caret that paint draws after
 * the text.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextInputField extends TextItem
        implements CommandHandler, ItemCommandHandler {
    public static final Command clearCommand = new Command(
            "Очистить", Command.ITEM, 8);
    public static final Command deleteCommand = new Command(
            "Удалить", Command.CANCEL, 1);
    private static Command keyboardCommand = new Command("Клавиатура", Command.ITEM, 1);
    private int maxSize;
    private int constraints;
    private char defaultMaskChar = '|';
    protected char maskChar = '|';
    protected boolean cursorVisible;
    private long lastBlinkTime;
    protected String label;
    private String secretText;
    private boolean passwordMode;
    private ItemCommandHandler listener;
    protected char delimiter = ';';
    private TextPeer peer;
    protected boolean blinkEnabled = true;
    protected boolean readOnly;
    private boolean active = true;
    private boolean initialized = false;
    /**
     * Static, so toggling it through keyboardCommand affects every field.
     */
    private static boolean shiftLocked = false;
    private boolean keyHandled;

    public TextInputField(String label, String text, int maxSize, int constraints) {
        this(label, text, maxSize, constraints, null);
    }

    public TextInputField(String label, String defaultText, int maxSize, int constraints, Style style) {
        super(label, null, 3, style);
        this.constraints = constraints;
        this.maxSize = maxSize;
        if (label != null) {
            this.label = label;
        } else {
            this.label = "Ввести";
        }
        // Bits 0x10000 and 0x20000 match the MIDP TextField PASSWORD and UNEDITABLE flags.
        if ((constraints & 0x10000) == 65536) {
            passwordMode = true;
        }
        setConstraints(constraints);
        setText(defaultText);
    }

    private void createPeer() {
        // The peer edits the real text, never the asterisk mask. Back is offered only when the
        // field is editable.
        String s = passwordMode ? secretText : text;
        peer = new TextPeer(label, s, maxSize, constraints);
        peer.addCommand(Display.okCommand);
        if (!readOnly) {
            peer.addCommand(Display.backCommand);
        }
        peer.setHandler(this);
    }

    /**
     * Never returns null; in password mode it returns the unmasked text.
     */
    public String getText() {
        if (passwordMode) {
            if (secretText == null) {
                return "";
            }
            return secretText;
        }
        if (text == null) {
            return "";
        }
        return text;
    }

    public void setText(String s) {
        // The peer gets the real text before masking. Example: "abc" is stored in secretText and
        // shown as "***".
        if (peer != null) {
            peer.setString(s);
        }
        if (passwordMode) {
            secretText = s;
            if (s != null) {
                int i = s.length();
                StringBuffer stringbuffer = new StringBuffer(i);
                for (int j = 0; j < i; j++) {
                    stringbuffer.append('*');
                }
                s = stringbuffer.toString();
            }
        }
        // Runs before setTextValue so updateDeleteCommand can compare the new value with the old
        // text.
        if (attached) {
            updateDeleteCommand(s);
        }
        setTextValue(s);
    }

    /**
     * Removes delete when the new value is empty. It adds delete only when the text goes from
     * empty to non-empty, so repeated non-empty updates do not add it twice.
     */
    protected void updateDeleteCommand(String s) {
        if (!readOnly) {
            if (s == null || s.length() == 0) {
                removeCommand(deleteCommand);
            } else if (text == null || text.length() == 0) {
                addCommand(deleteCommand);
            }
        }
    }

    public int size() {
        // Length of the displayed text. In password mode this equals the real length, since each
        // character is masked.
        if (text == null) {
            return 0;
        }
        return text.length();
    }

    public void setCaretPosition(int i) {
    }

    public void setConstraints(int i) {
        constraints = i;
        readOnly = (i & 0x20000) == 131072;
        if (peer != null) {
            peer.setConstraints(i);
        }
        // Both commands are removed first so re-adding cannot duplicate them. They return only
        // while initialized is false and the field is editable.
        removeCommand(deleteCommand);
        removeCommand(clearCommand);
        if (!initialized) {
            if (attached) {
                getOwner().onChildRemoved(this);
            }
            if (!readOnly) {
                addCommand(deleteCommand);
            }
            if (!readOnly) {
                addCommand(clearCommand);
            }
        }
        setOwner(this);
        if (attached) {
            invalidateSize();
        }
    }

    public void paint(int x, int y, int i, int j, Graphics g) {
        super.paint(x, y, i, j, g);
        if (readOnly || !attached) {
            return;
        }
        // k is the span width. Centred example: i 0, j 100, layoutWidth 40 puts the caret at
        // 0+50+20+2 = 72. Left-aligned, it sits 2 pixels past the text.
        int k = j - i;
        if (!cursorVisible || !attached) {
            return;
        }
        g.setColor(foreground);
        int cursorX;
        if (centerAlign) {
            cursorX = i + (k >> 1) + (layoutWidth >> 1) + 2;
        } else if (rightAlign) {
            cursorX = j;
        } else {
            cursorX = x + (layoutWidth + 2);
        }
        g.drawLine(cursorX, y, cursorX, y + getLineHeight());
    }

    protected void updateLayout(int i, int j, int k) {
        screen = getOwner();
        super.updateLayout(i, j, k);
        if (font == null) {
            font = Font.getDefaultFont();
        }
        // The size grows to the width and height hints, and the height is at least one text line.
        if (widthHint != null && layoutWidth < widthHint.resolve(i)) {
            layoutWidth = widthHint.resolve(i);
        }
        if (heightHint != null && layoutHeight < heightHint.resolve(j)) {
            layoutHeight = heightHint.resolve(j);
        } else if (layoutHeight < getLineHeight()) {
            layoutHeight = getLineHeight();
        }
    }

    protected String getTypeName() {
        return "textfield";
    }

    public void setFont(Style s) {
        super.setFont(s);
        if (font == null) {
            font = Font.getDefaultFont();
        }
    }

    public void setStyleFlag(Style s, boolean flag) {
        super.setStyleFlag(s, flag);
    }

    public void handleEvent(long l, Painter g) {
        super.handleEvent(l, g);
    }

    /**
     * Returns true only when the caret flipped, at most once per 500 ms, so callers repaint only
     * then. Detached, read-only or non-blinking fields never blink.
     */
    public boolean toggleCursor() {
        if (!attached) {
            return false;
        }
        long l = System.currentTimeMillis();
        if (blinkEnabled && !readOnly) {
            if (l - lastBlinkTime > 500L) {
                lastBlinkTime = l;
                cursorVisible = !cursorVisible;
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    protected boolean acceptKey(int i, int j) {
        keyHandled = false;
        // j is a game action (UP 1, LEFT 2, RIGHT 5, DOWN 6, FIRE 8 in MIDP Canvas). Navigation is
        // refused unless it came from the matching digit key 2, 4, 6, 8 or 5, so those digits
        // still open the editor.
        if (j == 1 && i != 50 || j == 6 && i != 56 || j == 2 && i != 52 || j == 5 && i != 54 || j == 8 && i != 53) {
            return false;
        }
        if (screen.isSelectKey(i, j)) {
            return false;
        }
        // Other control codes below 32 are refused unless they are 8, -8 or a menu key.
        if (i < 32 && i != -8 && i != 8 &&
                !getOwner().isMenuKey(i, j)) {
            return false;
        }
        updateDisplay();
        return true;
    }

    protected boolean handleSelect(int i, int j) {
        if (matchesKey(i, j)) {
            return select();
        } else {
            return false;
        }
    }

    protected boolean handleClear(int i, int j) {
        if (matchesKey(i, j)) {
            clearValue();
            updateDisplay();
            return true;
        } else {
            return false;
        }
    }

    private void updateDisplay() {
        if (peer == null) {
            createPeer();
        }
        // Remembers the screen to return to: the display's current screen, or else the owner if
        // none is stored yet.
        if (Display.currentScreen != null) {
            screen = Display.currentScreen;
        } else if (screen == null) {
            screen = getOwner();
        }
        Display.screenManager.setCurrent(peer);
    }

    public void onCommand(Command cmd, ScreenListener s) {
        // Back discards edits by resetting the peer to the stored text. Any other command copies
        // the peer text in when the field is editable.
        if (cmd == Display.backCommand) {
            peer.setString(getText());
        } else {
            if (!readOnly) {
                setText(peer.getString());
                setCaretPosition(size());
                updateCaret();
            }
        }
        Display.screenManager.setCurrent(screen);
    }

    public void setListener(ItemCommandHandler listener) {
        this.listener = listener;
    }

    public void handleCommand(Command cmd, Item item) {
        if (cmd == deleteCommand) {
            // Deletes the last character of the real text. With nothing to delete, the command has
            // no effect.
            if (text != null && text.length() > 0) {
                String s1 = getText();
                setText(s1.substring(0, s1.length() - 1));
                updateCaret();
                return;
            }
        } else if (cmd == clearCommand) {
            setText((String) null);
            updateCaret();
        } else if (listener != null) {
            listener.handleCommand(cmd, item);
        } else {
            AbstractScreenItem screenItem = getOwner();
            if (screenItem != null) {
                CommandHandler dispatcher = screenItem.getManager();
                if (dispatcher != null)
                    dispatcher.onCommand(cmd, screenItem);
            }
        }
        if (cmd == keyboardCommand) {
            shiftLocked = !shiftLocked;
        }
    }

    protected Style swapStyle(Style s, int pressCount) {
        Style s1 = super.swapStyle(s, pressCount);
        // Called with the current text, this can only remove delete when the text is empty; it
        // never adds it.
        updateDeleteCommand(text);

        return s1;
    }

    protected void onRefresh() {
        updateDeleteCommand(text);
        super.onRefresh();
    }
}
