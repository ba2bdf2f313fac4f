/*
 * Draws a text widget inside a frame, with an optional icon to its left, in one of three modes: a
 * single aligned line (underlined when it is a link), wrap mode, which measures prefixes while
 * painting, or list mode, whose justified lines are built once by setListMode. setListMode splits
 * text into words through addWord, fills lines, then sets the height from them. In list mode paint
 * only reads lines, so text changed later is not rewrapped until list mode is set again. FIRE on a
 * link widget hands text to the platform.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextWidget extends Widget {

    /**
     * Changed only through setListMode, which also rebuilds lines and the height.
     */
    private boolean listMode = false;
    public boolean wrapMode = false;
    public Vector lines = new Vector();
    /**
     * An index into the client's image names; -1 or any negative value means paint draws no icon.
     */
    public int iconIndex = -1;
    public boolean linkMode = false;
    public String text;
    public int charWidth;                       /* a character width */
    /**
     * Row step of list-mode lines, taken from the glyph metrics chosen in setListMode; it stays 0
     * until list mode is first enabled.
     */
    public int lineHeight;
    /**
     * Word tokens used while building lines; cleared each time list mode is enabled.
     */
    public Vector words = new Vector();

    public void setIconName(String iconName) {
        iconIndex = TradeClient.indexOfImageName(iconName);
    }

    public TextWidget(String text, int x, int y) {
        this(text, x, y, 0);
    }

    public TextWidget(String text, int x, int y, int align) {
        // The base position is set first because fitWidth reads getX. With no canvas yet, x 10
        // gives a width of 166. updateHeight runs while listMode is still false, so the height
        // comes from the font.
        setBaseX(x);
        setBaseY(y);
        setText(text);
        updateHeight();
        fitWidth();
        this.align = align;
    }

    public boolean onKey(int gameAction, int keyCode) {
        // FIRE on a link opens text through the platform; any failure is dropped but the
        // key still counts as handled.
        if (gameAction == Canvas.FIRE && linkMode == true) {
            try {
                TradeClient.getMidlet().platformRequest(text);
            } catch (Exception e) {
            }
            return true;
        }
        // Other keys go to Widget.onKey, which reports them unhandled.
        return super.onKey(gameAction, keyCode);
    }

    public void paint(Graphics g) {
        /* save clip rect */
        int clipY = g.getClipY();
        int clipX = g.getClipX();
        int clipw = g.getClipWidth();
        int cliph = g.getClipHeight();

        int x = getX();
        int y = getY();
        paintFrame(g);

        int iconWidth = 0;
        // The icon is centred vertically 2 pixels in from the left edge, and x moves past it plus
        // 4 pixels of gap, e.g. a 16-pixel icon shifts the text by 20.
        if (iconIndex >= 0) {
            Image image = TradeClient.loadPngImage(iconIndex);
            if (image != null) {
                iconWidth = image.getWidth() + 4;
                TradeClient.drawImageAt(g, image, x + 2, y + (getHeight() - image.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
                x += iconWidth;
            }
        }

        int clipHeight = getHeight() - 2;
        // The text clip sits one pixel inside the frame, is narrowed by the icon, and is cut at
        // the canvas bottom, e.g. originY 0, canvas height 208 and y 200 leave 7 rows.
        int maxh = canvas == null ? clipHeight : ((Config) canvas).originY + canvas.getHeight() - (y + 1);
        TradeClient.setClipRect(g, x + 1, y + 1, getWidth() - iconWidth - 2, clipHeight > maxh ? maxh : clipHeight);
        if (listMode == true) {

            for (int i = 0; i < lines.size(); i++) {
                // Row i is drawn at y + 2 + i * lineHeight, using the lines built by setListMode.
                TradeClient.drawText(g, lines.elementAt(i).toString(), (x + 2) + 1, (i * lineHeight + 1) + y + 1, 0, getFontIndex());
            }

        } else if (wrapMode == true) {

            // Wrap mode finds the longest prefix ending at a space that measures narrower than the
            // widget, draws it, drops it and its space, and repeats on the rest.
            String str = text;
            int maxWidth = getWidth();
            int strlen = str.length();
            int line = 0;
            String subStr = str.substring(0, strlen);
            while (true) {
                if (strlen >= 0) {
                    int strWidth = TradeClient.measureText(subStr, getFontIndex());
                    // When too wide, it steps back past the last char, then back to the previous
                    // space, so each retry ends one word earlier.
                    if (strWidth >= maxWidth) {
                        strlen--;
                        while (strlen > 0 && str.charAt(strlen) != ' ') {
                            strlen--;
                        }
                        if (strlen > 0) {
                            subStr = str.substring(0, strlen);
                            continue;
                        } else {
                            // A first word that alone is too wide leaves no space to cut at, so
                            // drawing stops there and the rest of the text is not drawn.
                            break;
                        }
                    } else {
                        // Rows step by half the font height plus 2, the same amount
                        // Widget.updateHeight uses for one line. After each row the clip saved on
                        // entry is put back.
                        TradeClient.drawText(g, subStr, (x + 2) + 1, y + 1 + (TradeClient.fontHalfHeight(getFontIndex()) + 2) * line++, 0, getFontIndex());
                        TradeClient.setClipRect(g, clipX, clipY, clipw, cliph);
                        // If the whole remaining string fitted, it was the last row; otherwise the
                        // text after the cut space becomes the new string.
                        if (strlen != str.length()) {
                            str = str.substring(strlen + 1, str.length());
                            strlen = str.length();
                            subStr = str;
                            continue;
                        } else {
                            break;
                        }
                    }
                } else {
                    break;
                }
            }

        } else {

            if (align == 0) {
                // Align 0 draws from the left, just inside the frame.
                TradeClient.drawText(g, text, (x + 2) + 1, y + 1, 0, getFontIndex());
                if (linkMode == true) {
                    /* draw underline */
                    g.setColor(0x0000ff);
                    // The underline sits one pixel above half the font height below the text top
                    // and runs the measured width of text.
                    TradeClient.drawLineAt(g, (x + 2) + 1, y + 1 + TradeClient.fontHalfHeight(getFontIndex()) - 1, (x + 2) + 1 + TradeClient.measureText(text, getFontIndex()), y + 1 + TradeClient.fontHalfHeight(getFontIndex()) - 1);
                }

            } else if (align == 2) {
                // Align 2 anchors the text one pixel in from the right edge; the icon width is
                // subtracted because x already moved past it.
                TradeClient.drawText(g, text, x + getWidth() - iconWidth - 1, y + 1, 2, getFontIndex());

            } else if (align == 1) {
                // Align 1 centres on the space left after the icon.
                TradeClient.drawText(g, text, x + (getWidth() - iconWidth) / 2, y + 1, 1, getFontIndex());
            }
        }
        // Sets the painted flag in Widget.
        super.paint(g);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public static TextWidget createLabel(String text) {
        // The label is centred (align 1) with a flat, non-rounded fill.
        TextWidget label = new TextWidget(text, 0, 0, 1);
        label.bgColor = 0x408cc8;
        label.fgColor = 0;
        label.roundedBg = false;
        return label;
    }

    public void setListMode(boolean isListMode) {

        listMode = isListMode;

        // Enabling list mode rebuilds lines and words from text and sets the height from the line
        // count.
        if (isListMode == true) {
            lines.removeAllElements();
            words.removeAllElements();

            // Font 2 is the default fontIndex, so most widgets get the B metrics; any index not
            // listed uses A.
            switch (fontIndex) {
                case 2:
                    charWidth = TradeClient.glyphColWidthB;
                    lineHeight = TradeClient.glyphRowHeightB;
                    break;

                case 3:
                    charWidth = TradeClient.glyphColWidthC;
                    lineHeight = TradeClient.glyphRowHeightC;
                    break;

                case 4:
                    charWidth = TradeClient.glyphColWidthD;
                    lineHeight = TradeClient.glyphRowHeightD;
                    break;

                default:
                    charWidth = TradeClient.glyphColWidthA;
                    lineHeight = TradeClient.glyphRowHeightA;
                    break;
            }

            /* gather words */
            String source = text;
            int start = 0;
            int p;
            // Splitting on single spaces yields empty tokens for runs of spaces; addWord drops
            // them. The part after the last space is always passed too.
            while ((p = source.indexOf(" ", start)) != -1) {
                addWord(source.substring(start, p));
                start = p + 1;
            }
            addWord(source.substring(start));

            int length = words.size();

            /* wrap gathered words */
            int width = 0;
            // spaceSize is the pixel width of one space in this font, used both for wrapping and
            // for spreading justified gaps.
            int spaceSize = TradeClient.measureText(" ", fontIndex);
            int startIndex = 0;
            String line = "";

            /* 1. tab */
            if (length > 0) {
                // The tab is stored inside the first word, so its width is counted when that word
                // is measured.
                words.setElementAt("     " + words.elementAt(0).toString(), 0);
            }

            /* 2. wrap, justify and line breaks */
            boolean newLine;
            for (int i = 0; i < length; i++) {
                newLine = false;
                boolean isEndLine = (i == length - 1);
                // A line ended by br is not justified, and the br word itself is not copied into
                // the line. A br that follows it gets no tab, so it still breaks.
                if (words.elementAt(i).toString().equals("<br>")) {
                    /* line break */
                    for (int j = startIndex; j < i; j++) {
                        line = line + words.elementAt(j).toString() + " ";
                    }
                    lines.addElement(line);
                    if (isEndLine == false && !words.elementAt(i + 1).toString().equals("<br>")) {
                        words.setElementAt("     " + words.elementAt(i + 1).toString(), i + 1);
                    }
                    width = 0;
                    line = "";
                    startIndex = i + 1;
                } else {
                    /* word wrap */
                    int wordLength = TradeClient.measureText(words.elementAt(i).toString(), fontIndex);
                    // For getX() 0, a line wraps once adding a space and the next word reaches 170
                    // pixels. A line's first word is never wrapped, however wide it is.
                    if (width + spaceSize + wordLength >= 176 - 2 * (getX() + 2 + 1) && width != 0) {
                        newLine = true;
                    } else if (width == 0) {
                        width += wordLength;
                    } else {
                        width = width + spaceSize + wordLength;
                    }
                    if (newLine == true) {
                        // Only lines wider than half the usable width, (170 - getX()) / 2, are
                        // justified, and a single-word line is not, since it has no gap to divide
                        // by.
                        if (width > ((173 - getX() - 2 - 1) / 2) && (i - startIndex) != 1) {
                            // With getX() 0, width 150, spaceSize 4 and 4 words: diff 20 gives 5
                            // spaces over 3 gaps, so 1 each plus 2 extra. After the increment the
                            // gaps get 3, 3 and 2 spaces.
                            int diff = (173 - getX() - 2 - 1) - width;
                            int spaces = diff / spaceSize;
                            int diffSpaces = i - startIndex - 1;
                            /* spaces between words */
                            int spacesBetween = spaces / diffSpaces;
                            /* extra space number */
                            int extraSpaces = spaces - (spacesBetween * diffSpaces);
                            spacesBetween++;
                            for (int k = startIndex; k < i; k++) {
                                line = line + words.elementAt(k).toString();
                                if (k != i - 1) {
                                    for (int t = 0; t < spacesBetween; t++) {
                                        line = line + " ";
                                    }
                                    if (extraSpaces != 0) {
                                        line = line + " ";
                                        extraSpaces--;
                                    }
                                } else {
                                    break;
                                }
                            }
                        } else {
                            // Short lines keep single spaces, with a trailing space after each
                            // word.
                            for (int j = startIndex; j < i; j++) {
                                line = line + words.elementAt(j).toString() + " ";
                            }
                        }
                        lines.addElement(line);
                        // Word i did not fit, so it starts the next line and its width is the new
                        // running width.
                        width = TradeClient.measureText(words.elementAt(i).toString(), fontIndex);
                        line = "";
                        startIndex = i;
                        // If the wrapped word is also the last one, clearing newLine lets the step
                        // below emit it as its own line.
                        if (isEndLine == true) {
                            newLine = false;
                        }
                    }
                    if (isEndLine == true && newLine == false) {
                        for (int j = startIndex; j <= i; j++) {
                            line = line + words.elementAt(j).toString() + " ";
                        }
                        lines.addElement(line);
                    }
                }
            }

            // The frame adds 2 pixels to the rows.
            setHeight(lines.size() * lineHeight + 2);
        }
    }

    /**
     * Splits one space-free token around "<br>" markers, e.g. "a<br>b" becomes "a", "<br>", "b".
     * Each round cuts src so the next search starts at 0. An empty token adds nothing.
     */
    public void addWord(String src) {
        if (src.length() == 0) {
            return;
        }
        if (src.equals("<br>") == true) {
            words.addElement(src);
            return;
        }
        int start = 0;
        int p;
        while ((p = src.indexOf("<br>", start)) != -1) {
            if (src.substring(start, p).length() != 0) {
                words.addElement(src.substring(start, p));
                src = src.substring(p);
                start = 0;
            } else {
                words.addElement(src.substring(start, p + 4));
                src = src.substring(p + 4);
                start = 0;
            }
        }
        words.addElement(src);
    }

    public void updateHeight() {
        if (listMode == true) {
            // This keeps the list-mode height when refresh or setFontIndex calls updateHeight.
            setHeight(lines.size() * lineHeight + 2);
        } else {
            super.updateHeight();
        }
    }
}
