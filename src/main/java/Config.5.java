/*
 * Lays out, scrolls and paints a vertical list of Widget items on a Canvas, and keeps the focus
 * state and the scroll-bar thumb positions. Items join through addItem, which sets the first
 * focusable one as the selection. Radio buttons join named groups through lookupGroup. Moving the
 * selection only sets the busy flag, and the next paintItems calls applyPendingScroll to bring the
 * selected item fully into view before painting. Static fields hold shared colours and alignments,
 * which loadColors can overwrite from a '+'-separated setting string.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class Config extends Canvas
{
    public int originX;
    public int originY;
    private int areaWidth;
    public int viewHeight;
    /**
     * Panel whose height is taken off the canvas height when the scroll-bar code works out the
     * visible body.
     */
    public TextWidget currentPanel;
    /**
     * Widgets in display order. It is created outside the shown code, so callers must set it
     * before addItem or painting.
     */
    public Vector items = null;
    /**
     * Runs parallel to commands: entry i is the Vector kept for the radio group named by commands
     * entry i.
     */
    public Vector eventList = null;
    /**
     * Radio group names, each index being the group number given to RadioButton.setGroup.
     */
    public Vector commands = null;
    /**
     * Index into items of the focused widget, or -1 while no focusable widget has been added.
     */
    public int selectedIndex = -1;
    public int scrollOffset = 0;
    /**
     * Set whenever the selection changes or a redraw is asked for, and cleared by
     * applyPendingScroll once it has scrolled the selection into view.
     */
    public boolean busy = false;
    public int barHeight;
    public int bodyHeight;
    private int scrollThumbX = 0;
    private int scrollThumbY = 0;
    public static boolean isBusy;
    public static String errorText = "";
    public static int alertY = 0;
    public static String lastMessage = "";
    public static int counter = 0;
    public static String infoText = "";
    public static String footerText = "";
    public static String helpUrl;
    public static String bankDetailsText;
    public static String defaultVolume;
    public static int maxItems = 1000;
    public static int colorText = 4230344;
    public static int alignTitle = 2;
    public static int textColor = 4230344;
    public static int alignValue = 2;
    public static int colorSelectionBg = 9023192;
    public static int noValue = Integer.MIN_VALUE;
    public static int colorSelection = 16711422;
    public static int alignHeader = 2;
    public static int alignExtra = 2;
    public static int backColor2 = 9618687;
    
    /**
     * The widget gets its type name and owning canvas before fitWidth, so sizing can use them.
     * Only the first focusable widget added takes focus, because later ones find selectedIndex
     * already set.
     */
    public void addItem(final Widget widget, final String typeName) {
        widget.typeName = typeName;
        widget.canvas = this;
        widget.fitWidth();
        this.items.addElement( widget );
        if (widget.focusable && this.selectedIndex == -1) {
            widget.focus();
            this.selectedIndex = this.items.size() - 1;
        }
    }
    
    /**
     * Looks up the group by name with an exact compareTo match and reuses its index. An unseen
     * name is appended to both parallel vectors, so a new group's index is always the old size.
     * Both vectors are created together on first use.
     */
    public void lookupGroup(final RadioButton rb, final String name) {
        if (this.commands == null) {
            this.commands = new Vector();
            this.eventList = new Vector();
        }
        for (int i = 0, size = this.commands.size(); i < size; ++i) {
            if (((String)this.commands.elementAt(i)).compareTo(name) == 0) {
                rb.setGroup(i);
                return;
            }
        }
        this.commands.addElement(name);
        this.eventList.addElement(new Vector());
        rb.setGroup(this.commands.size() - 1);
    }
    
    /**
     * Each widget's screen y is baseY minus scrollOffset plus barHeight. active means some part
     * lies between the bar and viewHeight, and dirty means the whole widget fits there. The
     * viewport clip is set again before each painted widget and once more at the end, so every
     * paint and the caller both start from the full area.
     */
    public void paintItems(final Graphics g) {
        Widget i = null;
        int n2 = 0;
        applyPendingScroll();
        final int n = scrollOffset;
        for (int size = items.size(), n4 = viewHeight, j = 0; j < size; ++j) {
            i = (Widget)items.elementAt(j);
            final int height = i.getHeight();
            final int n5 = i.y = i.baseY - n + barHeight;
            // visible at all, and fully visible
            i.active = (n5 + height > barHeight && n5 < n4);
            i.dirty = (i.active && n5 + height <= n4 && n5 >= barHeight);
            i.maxHeight = n4 - n5;
            if (i.active) {
                TradeClient.setClipRect(g, originX, originY, areaWidth, viewHeight);
                i.paint(g);
            }
            n2 += height;
        }
        TradeClient.setClipRect(g, originX, originY, areaWidth, viewHeight);
    }
    
    /**
     * Only runs when busy is set. An item above the bar scrolls up by exactly the hidden part, and
     * otherwise the view scrolls down until its bottom meets viewHeight. Example: barHeight 20,
     * viewHeight 200, item baseY 250, height 30, scrollOffset 0 gives top 270 and bottom 300, so
     * scrollOffset becomes 100 and the item spans 170 to 200.
     */
    public void applyPendingScroll() {
        if (busy) {
            final int n2 = viewHeight;
            if (selectedIndex >= 0 && selectedIndex < items.size()) {
                final int n3 = ((Widget)items.elementAt(selectedIndex)).baseY - scrollOffset + barHeight;
                final int n4 = n3 + ((Widget)items.elementAt(selectedIndex)).getHeight();
                final boolean b = n4 > barHeight && n3 < n2 && n4 <= n2 && n3 >= barHeight;
                // scroll so the selected item becomes fully visible
                if (!b) {
                    if (n3 < barHeight) {
                        scrollOffset -= barHeight - n3;
                    }
                    else {
                        scrollOffset += n4 - n2;
                    }
                }
            }
            busy = false;
        }
    }
    
    /**
     * Returns the lowest bottom edge (baseY + height) over all items, not their summed heights, so
     * overlapping items count once. An empty list gives 0.
     */
    public int contentHeight() {
        int n = 0;
        final int size = items.size();
        for (int n2 = 0; n2 < size; ++n2) {
            final Widget i = (Widget)items.elementAt(n2);
            final int bottom = i.getHeight() + i.baseY;
            if (bottom > n) {
                n = bottom;
            }
        }
        return n;
    }
    
    /**
     * Scrolls up by 10 pixels, but never below zero. Example: an offset of 4 becomes 0.
     */
    public boolean pageUp() {
        if ((scrollFlags() & 0x1) > 0) {
            scrollOffset -= ((scrollOffset > 10) ? 10 : scrollOffset);
            TradeClient.refreshScreen();
            return true;
        }
        return false;
    }
    
    /**
     * n is how much content remains below the body. The step is 10, or just n when fewer than 10
     * pixels remain. Example: content 300, body 200, offset 95 gives n = 5, so the offset ends at
     * 100.
     */
    public boolean pageDown() {
        if ((scrollFlags() & 0x2) > 0) {
            final int n = contentHeight() - bodyHeight - scrollOffset;
            scrollOffset += 10 - ((n >= 10) ? 0 : (10 - n));
            TradeClient.refreshScreen();
            return true;
        }
        return false;
    }
    
    /**
     * Searches backwards from the item before the selection and returns the first focusable index,
     * or -1 when there is none.
     */
    public int findPreviousSelectable() {
        final int n = -1;
        if (selectedIndex == 0) {
            return n;
        }
        Widget widget = null;
        for (int n2 = selectedIndex - 1, i = n2; i >= 0; --i) {
            widget = (Widget)items.elementAt(i);
            if (widget.focusable) {
                return i;
            }
        }
        return n;
    }
    
    /**
     * Searches forwards from the item after the selection and returns the first focusable index,
     * or -1 when there is none.
     */
    public int findNextSelectable() {
        final int n = -1;
        if (selectedIndex == items.size()) {
            return n;
        }
        Widget widget = null;
        for (int n2 = selectedIndex + 1, i = n2; i < items.size(); ++i) {
            widget = (Widget)items.elementAt(i);
            if (widget.focusable) {
                return i;
            }
        }
        return n;
    }
    
    /**
     * Returns the lowest focusable index, or -1 for an empty list or one with no focusable items.
     */
    public int findFirstSelectable() {
        final int n = -1;
        Widget widget = null;
        for (int i = 0, size = items.size(); i < size; ++i) {
            widget = (Widget)items.elementAt(i);
            if (widget.focusable) {
                return i;
            }
        }
        return n;
    }
    
    /**
     * Returns the highest focusable index, or -1 when no item is focusable.
     */
    public int findLastSelectable() {
        final int n = -1;
        Widget widget = null;
        for (int i = -1 + items.size(); i >= 0; --i) {
            widget = (Widget)items.elementAt(i);
            if (widget.focusable) {
                return i;
            }
        }
        return n;
    }
    
    public void selectIndex(final int n) {
        if (setSelected(n)) {
            requestRedraw();
        }
    }
    
    /**
     * Returns false and does nothing when n is already selected. Otherwise the old widget loses
     * focus and the new one gains it. n must be a valid index into items, because the new widget
     * is fetched without a range check. Scrolling is deferred to the next paint through busy.
     */
    public boolean setSelected(final int n) {
        if (n != selectedIndex) {
            if (selectedIndex >= 0 && selectedIndex < items.size()) {
                ((Widget)items.elementAt(selectedIndex)).unfocus();
            }
            selectedIndex = n;
            ((Widget)items.elementAt(selectedIndex)).focus();
            busy = true;
            return true;
        }
        return false;
    }
    
    // bit 0x2: more content below, bit 0x1: selected table is wider than shown
    private int computeFlags() {
        int n2 = 0;
        // Sets 0x2 when the list is taller than the canvas minus the current panel's height.
        if (getHeight() - ((currentPanel != null) ? currentPanel.getHeight() : 0) < contentHeight()) {
            n2 |= 0x2;
        }
        if (selectedIndex >= 0 && selectedIndex < items.size()) {
            final Widget widget = (Widget)items.elementAt(selectedIndex);
            // Only a widget whose type name equals typeNames[5] is treated as a TableView. It adds
            // 0x2 when its rows overflow its height, and 0x1 when it has rows and its columns are
            // wider than the widget.
            if (widget.typeName.compareTo(Widget.typeNames[5]) == 0) {
                final int height = widget.getHeight();
                if (((TableView)widget).getContentHeight() > height) {
                    n2 |= 0x2;
                }
                final int totalWidth = ((TableView)widget).getTotalWidth();
                final int width = widget.getWidth();
                if (((TableView)widget).getRowCount() > 0 && totalWidth > width) {
                    n2 |= 0x1;
                }
            }
        }
        return n2;
    }
    
    /**
     * Places the horizontal thumb 7 pixels in from an end, or for a table in proportion to the
     * selected column. Example: width 240, 4 columns, selected column 1 (counted as 2 after the
     * increment) gives 240*2/4-7 = 113. A result of 0 or less keeps the previous position.
     */
    private void updateScrollX() {
        final int stateFlags = getStateFlags();
        if ((stateFlags & 0x4) > 0) {
            if ((stateFlags & 0x8) > 0) {
                if (selectedIndex >= 0 && selectedIndex < items.size()) {
                    final Widget widget = (Widget)items.elementAt(selectedIndex);
                    if (widget.typeName.compareTo(Widget.typeNames[5]) == 0) {
                        int selectedColumn = ((TableView)widget).getSelectedColumn();
                        final int n = ((TableView)widget).getColumnCount();
                        if (selectedColumn < 0) {
                            selectedColumn = 0;
                        }
                        ++selectedColumn;
                        final int n2 = getWidth() * selectedColumn / n - 7;
                        if (n2 > 0) {
                            scrollThumbX = n2;
                        }
                    }
                    else {
                        scrollThumbX = 7;
                    }
                }
            }
            else {
                scrollThumbX = getWidth() - 7;
            }
        }
        else {
            scrollThumbX = 7;
        }
    }
    
    public static void select(final Config config, final int n) {
        config.setSelected(n);
    }
    
    /**
     * The vertical thumb runs from 9 to the visible height minus 9. For a table it follows the
     * selected row, and otherwise the scroll offset. Example: visible height 200, 11 rows, row 5
     * gives 182*5/10+9 = 100. The final clamp stops it going above 9.
     */
    private void updateScrollY() {
        final int stateFlags = getStateFlags();
        final int n = (currentPanel != null) ? currentPanel.getHeight() : 0;
        if ((stateFlags & 0x1) > 0) {
            if ((stateFlags & 0x2) > 0) {
                if (selectedIndex >= 0 && selectedIndex < items.size()) {
                    final Widget widget = (Widget)items.elementAt(selectedIndex);
                    final int contentHeight = contentHeight();
                    final int n2 = getHeight() - n;
                    if (widget.typeName.compareTo(Widget.typeNames[5]) == 0) {
                        int selectedRow = ((TableView)widget).getSelectedRow();
                        final int rowCount = ((TableView)widget).getRowCount();
                        if (selectedRow < 0) {
                            selectedRow = 0;
                        }
                        if (rowCount > 1) {
                            scrollThumbY = (n2 - 18) * selectedRow / (rowCount - 1) + 9;
                        }
                        else {
                            scrollThumbY = 9;
                        }
                    }
                    else if (contentHeight - n2 > 0) {
                        scrollThumbY = (n2 - 18) * scrollOffset / (contentHeight - n2) + 9;
                    }
                    else {
                        scrollThumbY = 9;
                    }
                    if (scrollThumbY < 9) {
                        scrollThumbY = 9;
                    }
                }
            }
            else {
                scrollThumbY = getHeight() - n - 9;
            }
        }
        else {
            scrollThumbY = 9;
        }
    }
    
    /**
     * Marks the selection for scrolling on the next paint and asks the client to repaint.
     */
    public void requestRedraw() {
        busy = true;
        TradeClient.refreshScreen();
    }
    
    /**
     * Splits on every occurrence of c, so empty fields are kept. Example: "a,,b" gives three
     * parts, and "" gives one empty part.
     */
    private static String[] splitString(final String s, final char c) {
        int n = 0;
        final Vector<String> vector = new Vector<String>();
        int index;
        while ((index = s.indexOf(c, n)) >= 0) {
            vector.addElement(s.substring(n, index));
            n = index + 1;
        }
        vector.addElement(s.substring(n));
        final String[] array = new String[vector.size()];
        for (int i = 0, size = vector.size(); i < size; ++i) {
            array[i] = vector.elementAt(i);
        }
        return array;
    }
    
    /**
     * Maps a one- or two-letter code to an alignment number, falling back to n for any other text,
     * including an empty one.
     */
    private static int parseAlignment(final String s, final int n) {
        return (s.compareTo("S") == 0) ? 1 : ((s.compareTo("SS") == 0) ? 0 : ((s.compareTo("N") == 0) ? 2 : ((s.compareTo("W") == 0) ? 3 : ((s.compareTo("B") == 0) ? 4 : n))));
    }
    
    // hex value starting with '0', "TRANSPARENT", or an image name encoded as a negative index
    public static int parseColor(final String s, final int n) {
        // An empty string keeps the default, and only a leading '0' selects hexadecimal parsing.
        // Example: "0FF" gives 255.
        if (s.length() < 1) {
            return n;
        }
        if (s.compareTo("TRANSPARENT") == 0) {
            return Integer.MIN_VALUE;
        }
        if (s.charAt(0) == 48) {
            return Integer.parseInt(s, 16);
        }
        final int indexOfImageName = TradeClient.indexOfImageName(s);
        // Only a positive image index is encoded, so an index of 0 falls through to the default.
        if (indexOfImageName > 0) {
            return -indexOfImageName;
        }
        return n;
    }
    
    /**
     * Returns the n-th comma-separated label for table kind n2. An unknown kind, or an n outside
     * the label list, gives an empty string.
     */
    public static String columnHeader(final int n, final int n2) {
        String[] array = null;
        switch (n2) {
            case 6: {
                array = splitString("Счет,Начальный баланс,Депозит,Списание,Интерес,Комиссия,Приб./уб. (закр. сд-ки),Приб./Уб. (в%),Баланс,Приб./уб. (откр. сд-ки),Текущий Баланс,Зарезерв-я маржа,Свободная маржа", ',');
                break;
            }
            case 5: {
                array = splitString(",Price,Stop,Price+Stop", ',');
                break;
            }
            case 3: {
                array = splitString("№ позиции,Валюта,Сторона,Объём,Цена открытия,Цена закрытия,Комиссия,Интерес,Прибыль/убыток,Время открытия,Дата открытия,Время закрытия,Дата закрытия,Причина", ',');
                break;
            }
            case 4: {
                array = splitString("№ позиции,Валюта,Сторона,Объём,Цена открытия,Дата открытия,Время открытия,Стоп,Лимит,Годен до (Дата),Годен до (время),Статус,Цена активации,№ Группы", ',');
                break;
            }
            case 1: {
                array = splitString("продажа,покупка", ',');
                break;
            }
            case 2: {
                array = splitString("№ ордера,Валюта,Сторона,Объём,Цена открытия,Текущая цена,Комиссия,Интерес,Приб./уб. пункты,Приб./уб. деньги,Дата открытия,Время открытия,Стоп,Лимит,№ группы,Причина", ',');
                break;
            }
            default: {
                return "";
            }
        }
        if (n < 0 || n >= array.length) {
            return "";
        }
        return array[n];
    }
    
    public static void loadColors() {
        // The settings are applied only when the string splits into exactly ten fields. Empty
        // fields leave each value at its default through parseColor and parseAlignment.
        final String[] splitString = splitString("097BFDB+fc+W+fs+W+02474BC++++", '+');
        if (splitString.length == 10) {
            Config.backColor2 = parseColor(splitString[0], 9618687);
            Config.colorText = parseColor(splitString[1], 4230344);
            Config.alignTitle = parseAlignment(splitString[2], 2);
            Config.textColor = parseColor(splitString[3], 4230344);
            Config.alignValue = parseAlignment(splitString[4], 2);
            Config.colorSelectionBg = parseColor(splitString[5], 9023192);
            Config.noValue = parseColor(splitString[6], Integer.MIN_VALUE);
            Config.colorSelection = parseColor(splitString[7], 16711422);
            Config.alignHeader = parseAlignment(splitString[8], 2);
            Config.alignExtra = parseAlignment(splitString[9], 2);
        }
    }
}
