/*
 * Holds the shared state of screen widgets: position, size, colours, fonts and focus. Positions
 * are stored relative to a canvas, and when one is attached the getters add its origin, read
 * through a cast to Config. paintBox clips each widget to the canvas bottom before filling the
 * background, and subclasses paint on top of it. Width is capped to the canvas width, or to a
 * 176-pixel-wide area when no canvas is attached.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Widget {

    public static final String[] typeNames = {"unknown", "label", "edit", "checkbox", "list", "table", "linegraph", "candlegraph"};
    public String typeName = typeNames[0];
    public int align = 0;
    public String name = "";
    /**
     * 0x80000000 makes paintBox draw no background at all. Other negative values name a background
     * image by the negated index.
     */
    public int bgColor = 0x80000000;
    public int focusBgColor = 0x89aed8;
    public int borderColor = 0xfefefe;
    public int dimColor = 0xaaaaaa;
    public int fontIndex = 2;
    public int focusFontIndex = 2;
    public boolean roundedBg = true;
    public int baseX = 0;
    public int baseY = 0;
    private int height = 0;
    public boolean focusable = false;
    public boolean dimmed = false;
    private int width = 0;
    public int fgColor = 0;
    public int gap = 0;
    public boolean painted = false;
    public int y = 0;
    public boolean visible = false;
    public boolean fullyVisible = false;
    public int maxHeight;
    public boolean focused = false;
    public Canvas canvas = null;

    public void setBaseX(int x) {
        baseX = x;
    }

    public void setBaseY(int y) {
        baseY = y;
    }

    public int getBaseY() {
        return canvas == null ? baseY : baseY + ((Config) canvas).originY;
    }

    public int getY() {
        // Vertical position comes from the y field, not baseY; both getters add the canvas
        // originY.
        return canvas == null ? y : y + ((Config) canvas).originY;
    }

    public int getX() {
        if (canvas == null) {
            return baseX;
        }
        return baseX + ((Config) canvas).originX;
    }

    public int getHeight() {
        return height;
    }

    public int getVisibleHeight() {
        // The visible height is the full height capped at maxHeight.
        return height > maxHeight ? maxHeight : height;
    }

    public int getWidth() {
        return width;
    }

    public boolean isFocused() {
        return focused;
    }

    public boolean onKey(int gameAction, int keyCode) {
        // Subclasses return true when they consume a key.
        return false;
    }

    public int getContentWidth() {
        return 0;
    }

    public void paint(Graphics g) {
        painted = true;
    }

    public void focus() {
        // Widgets that are not focusable ignore focus and unfocus, so focused stays false for
        // them.
        if (focusable) {
            focused = true;
        }
    }

    public void unfocus() {
        if (focusable) {
            focused = false;
        }
    }

    public void refresh() {
        updateHeight();
    }

    public void setFontIndex(int index) {
        fontIndex = index;
        updateHeight();
    }

    public int getBgColor() {
        // A focused widget paints with focusBgColor and draws with focusFontIndex.
        return isFocused() ? focusBgColor : bgColor;
    }

    public int getFontIndex() {
        return isFocused() ? focusFontIndex : fontIndex;
    }

    public void paintFrame(Graphics g) {
        paintBox(g, getX(), getY(), getWidth(), getHeight());
    }

    public void paintBox(Graphics g, int x, int y, int w, int h) {
        // The clip height stops at the bottom edge of the scrolled canvas, e.g. originY 0, canvas
        // height 208 and y 200 leave 8 rows.
        int maxh = canvas == null ? h : ((Config) canvas).originY + canvas.getHeight() - y;
        TradeClient.setClipRect(g, x, y, w, h > maxh ? maxh : h);

        int color = getBgColor();
        // The equality test comes before the sign test, so this negative value never reaches the
        // image branch.
        if (color != 0x80000000) {
            if (color >= 0) {
                g.setColor(color);
                if (roundedBg == true) {
                    g.fillRoundRect(x, y, w, h, 4, 6);
                } else {
                    TradeClient.fillRectangle(g, x, y, w, h);
                }
            } else {
                /* negative colors refer to a background image */
                Image image = TradeClient.loadPngImage(-color);
                if (image != null) {
                    // An image shorter than the box gets the whole box filled first, so the rows
                    // below it are covered.
                    if (image.getHeight() < h) {
                        g.setColor(0x80000000);
                        TradeClient.fillRectangle(g, x, y, w, h);
                    }
                    TradeClient.drawImageAt(g, image, x, y, Graphics.LEFT | Graphics.TOP);
                }
            }
        }
    }

    public void updateHeight() {
        // One text line: half the font height plus 2 pixels of frame.
        height = TradeClient.fontHalfHeight(fontIndex) + 2;
    }

    public void setHeight(int h) {
        height = h;
    }

    public void fitWidth() {
        int w;
        if (canvas != null) {
            // Width runs from baseX to the right edge, e.g. baseX 180 with no canvas gives -4,
            // which is clamped to 0.
            w = canvas.getWidth() - baseX;
        } else {
            w = 176 - getX();
        }
        if (w < 0) {
            w = 0;
        }
        width = w;
    }

    public void setWidth(int w) {
        int maxWidth;
        if (canvas != null) {
            maxWidth = canvas.getWidth() - baseX;
        } else {
            maxWidth = 176 - getX();
        }
        // Requested widths are capped to the space right of the widget but not raised, so a
        // negative value is kept.
        if (w > maxWidth) {
            w = maxWidth;
        }
        width = w;
    }
}
