/*
 * Draws a bar with left and right soft-key labels along the bottom of a fixed 176 by 220 area and
 * passes soft-key presses to a listener. setLabel fills in the labels, and handleKey forwards a
 * key only when a listener is set and that side has a label.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Command bar widget at the bottom of the screen.
 * Shows left/right soft-key labels.
 */
public class CommandBar extends Widget {
    public String leftLabel = null;
    public String rightLabel = null;
    public Config listener = null;

    public CommandBar() {
        super();
        fgColor = 0;
        bgColor = 4230344; // 0x408CC8
        roundedBg = false;
        refresh();
    }

    /** Set labels directly for known left/right keys */
    public void setLabel(String label, int side) {
        // A side that matches neither soft key is ignored.
        if (side == Config.leftSoftKey) leftLabel = label;
        else if (side == Config.rightSoftKey) rightLabel = label;
    }

    public void paint(Graphics g) {
        int left = 0;
        int top = 0;
        // The bar's right edge and bottom come from the fixed 176 by 220 size, not from the
        // widget's own bounds.
        int right = left + 176;
        int bottom = top + 220;

        paintBox(g, left, bottom - getHeight(), 176, getHeight());
        g.setColor(fgColor);

        if (leftLabel != null) {
            TradeClient.drawText(g, leftLabel,
                left + 1, bottom - getHeight() + 1,
                0, getFontIndex());
        }

        if (rightLabel != null) {
            TradeClient.drawText(g, rightLabel,
                right - 2, bottom - getHeight() + 1,
                2, getFontIndex());
        }
    }

    /**
     * Returns true only when the key was forwarded and false for every other key.
     */
    public boolean handleKey(int keyCode) {
        if (listener == null) return false;
        if (keyCode == Config.leftSoftKey && leftLabel != null) {
            listener.forwardKey(Config.leftSoftKey);
            return true;
        }
        if (keyCode == Config.rightSoftKey && rightLabel != null) {
            listener.forwardKey(Config.rightSoftKey);
            return true;
        }
        return false;
    }
}
