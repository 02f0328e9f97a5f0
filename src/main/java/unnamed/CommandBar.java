/*
 * Keeps a screen's commands, or a temporary set given by setCommands, and deals them out to the
 * two soft keys in assignKeys whenever the set changes. Keys arrive through handleKeyPressed and
 * taps through pointerPressed. While the menu is active it takes every key, and a chosen command
 * closes the menu and goes to the screen's handleCommand. calcHeight sets the bar height and the
 * number of menu rows that fit above the bar; painting, menu scrolling and tap hit tests all use
 * these values.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The bar at the bottom of a screen that puts its commands on the soft keys. A command of a
 * negative kind (back, cancel, stop, exit) goes on the right key; with more commands than keys,
 * the left key opens the «Опции» menu of the others, moved through with up and down and chosen
 * with fire or the left key.
 */
public class CommandBar extends Item {
    private static final String MENU_LABEL = "Опции";
    private static final String CHOOSE_LABEL = "Выбор";
    private static final String CLOSE_LABEL = "Назад";

    private final AbstractScreenItem screen;
    // Commands set for a while (an open pop-up's) in place of the screen's own.
    private Command[] override;
    public boolean active;
    public boolean labelVisible;
    // While the menu is open: entries above (hasUp), entries below (hasDown), it scrolls (hasMore).
    public boolean hasUp;
    public boolean hasDown;
    public boolean hasMore;
    /**
     * These insets sit above and below the label line; calcHeight adds them to the font height.
     */
    public int topInset = 2;
    public int spacing = 4;
    public int bottomInset = 2;
    private Command leftCommand;
    private Command rightCommand;
    private Command[] menu = new Command[0];
    private int menuIndex;
    private int menuTop;
    private int menuRows;

    public CommandBar(AbstractScreenItem screen, Style style) {
        this.screen = screen;
        setStyle(style);
    }

    public Style getStyle() {
        return style;
    }

    public void addCommand(Command cmd, Style style) {
        // A command already on the bar is not added twice, but the keys are dealt out again either
        // way.
        if (!commands.contains(cmd)) {
            commands.add(cmd);
        }
        assignKeys();
    }

    public void removeCommand(Command cmd) {
        commands.remove(cmd);
        assignKeys();
    }

    public boolean hasCommand(Command cmd) {
        return commands.contains(cmd);
    }

    public int size() {
        return commands.size();
    }

    public void setCommands(Command[] cmds) {
        override = cmds;
        setActive(false);
        assignKeys();
    }

    /**
     * Drops the commands set for a while; the screen's own come back.
     */
    public void clear() {
        override = null;
        setActive(false);
        assignKeys();
    }

    public void setActive(boolean active) {
        // The menu can only open when it has entries. Opening or closing it always starts again at
        // the first entry.
        this.active = active && menu.length > 0;
        labelVisible = this.active;
        menuIndex = 0;
        menuTop = 0;
    }

    private static boolean isNegative(Command cmd) {
        int type = cmd.getCommandType();
        return type == Command.BACK || type == Command.CANCEL || type == Command.STOP || type == Command.EXIT;
    }

    private void assignKeys() {
        // An override array replaces the screen's own commands, even when it is empty.
        Object[] shown = override != null ? (Object[]) override : commands.toArray();
        leftCommand = null;
        rightCommand = null;
        // The first negative command, in list order, takes the right key.
        for (int i = 0; i < shown.length && rightCommand == null; i++) {
            if (isNegative((Command) shown[i])) {
                rightCommand = (Command) shown[i];
            }
        }
        int rest = shown.length - (rightCommand != null ? 1 : 0);
        // Two commands with neither negative go one on each key with no menu: the first on the
        // left key, the second on the right.
        if (rest > 1 && rightCommand == null && shown.length == 2) {
            leftCommand = (Command) shown[0];
            rightCommand = (Command) shown[1];
            rest = 0;
        }
        // With exactly one command left after the right key, it goes on the left key. With two or
        // more, they all go in the menu, and the left key opens it.
        menu = new Command[rest > 1 ? rest : 0];
        for (int i = 0, m = 0; i < shown.length && rest > 0; i++) {
            if (shown[i] == rightCommand) {
                continue;
            }
            if (rest == 1) {
                leftCommand = (Command) shown[i];
            } else {
                menu[m++] = (Command) shown[i];
            }
        }
        // A menu that no longer has entries is closed.
        if (menu.length == 0) {
            setActive(false);
        }
    }

    public int calcHeight(int width, int height) {
        itemWidth = width;
        // The bar takes no height when it has no commands and no override. Otherwise it is one
        // text line plus the insets: a 16-pixel font with insets of 2 and 2 gives 20.
        itemHeight = commands.size() == 0 && override == null ? 0 : font().getHeight() + topInset + bottomInset;
        // Counts the rows that fit above the bar after a 4-pixel frame, with at least 1. A height
        // of 320, a bar of 20 and a 16-pixel font give (320-20-4)/16 = 18 rows.
        menuRows = Math.max(1, (height - itemHeight - 4) / font().getHeight());
        return itemHeight;
    }

    private Font font() {
        return style != null && style.font != null ? style.font : Font.getDefaultFont();
    }

    private void choose(Command cmd) {
        setActive(false);
        screen.handleCommand(cmd);
    }

    private void moveMenu(int step) {
        // Adding menu.length keeps the remainder non-negative, so the selection wraps. The window
        // of shown rows then follows the selection: with 5 entries and 3 rows, going up from 0
        // selects 4 and sets menuTop to 2.
        menuIndex = (menuIndex + step + menu.length) % menu.length;
        if (menuIndex < menuTop) {
            menuTop = menuIndex;
        } else if (menuIndex >= menuTop + menuRows) {
            menuTop = menuIndex - menuRows + 1;
        }
    }

    /**
     * The open menu takes every key. Otherwise the left soft key opens the menu or runs its
     * command, and the right one runs its command.
     */
    protected boolean handleKeyPressed(int keyCode, int action) {
        // MainCanvas decides which codes count as the left (command) key and the right (alternate)
        // key.
        boolean left = MainCanvas.getInstance().matchesCommandKey(keyCode, action);
        boolean right = MainCanvas.getInstance().matchesAlternateKey(keyCode, action);
        if (active) {
            if (action == Canvas.UP || action == Canvas.DOWN) {
                moveMenu(action == Canvas.UP ? -1 : 1);
            } else if (action == Canvas.FIRE || left) {
                choose(menu[menuIndex]);
            } else if (right) {
                setActive(false);
            }
            return true;
        }
        // When there is a menu, the left key opens it; leftCommand is never set in that case.
        if (left && menu.length > 0) {
            setActive(true);
            return true;
        }
        Command cmd = left ? leftCommand : right ? rightCommand : null;
        if (cmd != null) {
            choose(cmd);
            return true;
        }
        return false;
    }

    /**
     * x and y are relative to the bar; the open menu stands above it, at negative y.
     */
    public boolean pointerPressed(int x, int y) {
        if (active && y < 0) {
            // Adding menuHeight turns the negative y into an offset from the menu's top. With 3
            // rows of a 16-pixel font the menu is 52 high, so a tap at y = -20 gives 32/16, which
            // is row menuTop + 2.
            int row = menuTop + (y + menuHeight()) / font().getHeight();
            if (row >= menuTop && row < menu.length) {
                choose(menu[row]);
            }
            return true;
        }
        // A tap outside both the bar and the menu closes an open menu and is consumed; when the
        // menu is closed, the tap is passed on.
        if (y < 0 || y >= itemHeight) {
            if (active) {
                setActive(false);
                return true;
            }
            return false;
        }
        // The left half of the bar acts as the left soft key and the right half as the right one;
        // action 0 leaves the key code alone to decide.
        int keyCode = x < itemWidth / 2 ? MainCanvas.SOFT_LEFT : MainCanvas.SOFT_RIGHT;
        return handleKeyPressed(keyCode, 0);
    }

    protected boolean handlePointerReleased(int x, int y) {
        return false;
    }

    private int menuHeight() {
        return Math.min(menu.length, menuRows) * font().getHeight() + 4;
    }

    public void paint(int x, int y, int left, int right, Graphics g) {
        if (itemHeight == 0) {
            return;
        }
        Font font = font();
        if (style != null && style.background != null) {
            style.background.paint(x, y, itemWidth, itemHeight, g);
        }
        g.setFont(font);
        g.setColor(style != null ? style.foreground : 0);
        // While the menu is open, the keys read «Выбор» and «Назад». When it is closed but has
        // entries, the left key reads «Опции».
        String leftLabel = active ? CHOOSE_LABEL : menu.length > 0 ? MENU_LABEL
                : leftCommand != null ? leftCommand.getLabel() : null;
        String rightLabel = active ? CLOSE_LABEL : rightCommand != null ? rightCommand.getLabel() : null;
        if (leftLabel != null) {
            g.drawString(leftLabel, x + 3, y + topInset, Graphics.TOP | Graphics.LEFT);
        }
        if (rightLabel != null) {
            g.drawString(rightLabel, x + itemWidth - 3, y + topInset, Graphics.TOP | Graphics.RIGHT);
        }
        if (active) {
            paintMenu(x, y, font, g);
        }
    }

    private void paintMenu(int x, int y, Font font, Graphics g) {
        int rows = Math.min(menu.length, menuRows);
        int width = 0;
        for (int i = 0; i < menu.length; i++) {
            width = Math.max(width, font.stringWidth(menu[i].getLabel()));
        }
        // The menu is as wide as its longest label plus 12, but never wider than the bar minus 2.
        width = Math.min(itemWidth - 2, width + 12);
        int top = y - menuHeight();
        g.setColor(0xffffff);
        g.fillRect(x + 1, top, width, menuHeight());
        g.setColor(0x404040);
        g.drawRect(x + 1, top, width - 1, menuHeight() - 1);
        for (int r = 0; r < rows; r++) {
            int i = menuTop + r;
            int rowY = top + 2 + r * font.getHeight();
            if (i == menuIndex) {
                g.setColor(0xb8c8f0);
                g.fillRect(x + 3, rowY, width - 4, font.getHeight());
            }
            g.setColor(0);
            g.drawString(menu[i].getLabel(), x + 6, rowY, Graphics.TOP | Graphics.LEFT);
        }
        // These flags are set while painting, so they describe the menu as it was last drawn.
        hasUp = menuTop > 0;
        hasDown = menuTop + rows < menu.length;
        hasMore = menu.length > rows;
    }
}
