/*
 * Computes and draws a stochastic oscillator panel. paint fills two lists from the chart's high,
 * low and close arrays, one holding %K and one holding %D, with one slot per visible column plus
 * one extra slot on each side. It then scales both lines to their joint range and draws them with
 * a dotted grid, value labels and two level lines. Slot s of each list belongs to bar
 * chart.scrollPos + s - 1. Two sentinels share the lists: -666 marks a slot with no bar, and -667
 * marks a stale slot that the next paint recomputes. The shift, add, remove and trim methods move,
 * grow, shrink or invalidate slots without computing anything, and the shift, add and trim methods
 * write -667 wherever a value has to be rebuilt.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class StochasticChart extends GridPanel {
    /**
     * Colour of the two horizontal level lines and the boxes behind their labels.
     */
    public Color levelColor;
    /**
     * %K value per slot, or -666 / -667 as a sentinel.
     */
    public Vector kValues;
    /**
     * %D value per slot, kept index-aligned with kValues.
     */
    public Vector dValues;

    public StochasticChart(GraphView gl) {
        gridColor = new Color(170, 170, 170);
        lineColor = new Color(0, 0, 255);
        levelColor = new Color(205, 155, 245);
        chart = gl;
        // Registers this panel with the view; paint reads scrollPos, visibleColumns, columnWidth
        // and data from it.
        chart.setIndicatorPanel(this);
        kValues = new Vector();
        dValues = new Vector();
    }

    public void paint(Graphics g) {
        // minK and maxK start at 0 and are overwritten by the first real slot. If no slot is real
        // they stay equal and paint returns before drawing anything.
        Decimal k, d, minK = new Decimal(0), maxK = new Decimal(0);

        // i runs from -1 to visibleColumns + 1 and uses slot i + 1, so visibleColumns + 3 slots
        // are kept. That includes one column past each edge, so segments entering and leaving the
        // plot can be drawn.
        for (int i = -1; i <= chart.visibleColumns + 1; i++) {
            // A slot is rebuilt only when either list lacks it or holds -667 there, and then both
            // values are rewritten. Because i rises by one per pass, addElement lands at index i +
            // 1 once the earlier slots exist.
            if (kValues.size() <= i + 1 || ((Decimal) kValues.elementAt(i + 1)).equalTo(new Decimal(-667)) || dValues.size() <= i + 1 || ((Decimal) dValues.elementAt(i + 1)).equalTo(new Decimal(-667))) {
                int j = chart.scrollPos + i;
                // Bars before index 0 or past the end of the data get -666 in the else branch.
                if (j >= 0 && j < chart.data.getSize()) {
                    Decimal min, max;

                    min = new Decimal(0);
                    // Lowest low over the stohN bars ending at j, using fewer bars near the start
                    // of the data. The first bar seeds min, so its starting 0 only survives if the
                    // loop does not run.
                    for (int k2 = 0; k2 < Config.stohN && j - k2 >= 0; k2++)
                        if (k2 == 0)
                            min = chart.data.lows[j - k2];
                        else if (chart.data.lows[j - k2].lessThan(min))
                            min = chart.data.lows[j - k2];
                    max = new Decimal(0);
                    // Highest high over the same window, seeded the same way.
                    for (int k2 = 0; k2 < Config.stohN && j - k2 >= 0; k2++)
                        if (k2 == 0)
                            max = chart.data.highs[j - k2];
                        else if (chart.data.highs[j - k2].greaterThan(max))
                            max = chart.data.highs[j - k2];
                    k = new Decimal(0);
                    // A flat window gives %K = 0 instead of dividing by zero. Example: lowest low
                    // 10, highest high 20 and close 15 give (15 - 10) / (20 - 10) * 100 = 50.
                    if (max.subtract(min).equalTo(new Decimal(0)) == false)
                        k = chart.data.closes[j].subtract(min).divide(max.subtract(min)).multiplyByLong(100);

                    if (kValues.size() <= i + 1)
                        kValues.addElement(k);
                    else
                        kValues.setElementAt(k, i + 1);

                    Decimal sum = new Decimal(0);
                    int k2 = 0;
                    // %D averages %K over the stohS bars ending at j. Each earlier %K is
                    // recomputed from its own stohN window rather than read from the list, since
                    // those bars may lie outside the cached slots. Near the start it uses fewer
                    // terms: with j = 1 and stohS = 3, only two %K values are summed and the sum
                    // is divided by 2.
                    for (k2 = 0; k2 < Config.stohS && j - k2 >= 0; k2++) {
                        Decimal kValue;
                        Decimal min2 = new Decimal(0);
                        for (int k3 = 0; k3 < Config.stohN && j - k3 - k2 >= 0; k3++)
                            if (k3 == 0)
                                min2 = chart.data.lows[j - k3 - k2];
                            else if (chart.data.lows[j - k3 - k2].lessThan(min2))
                                min2 = chart.data.lows[j - k3 - k2];
                        Decimal max2 = new Decimal(0);
                        for (int k3 = 0; k3 < Config.stohN && j - k3 - k2 >= 0; k3++)
                            if (k3 == 0)
                                max2 = chart.data.highs[j - k3 - k2];
                            else if (chart.data.highs[j - k3 - k2].greaterThan(max2))
                                max2 = chart.data.highs[j - k3 - k2];
                        kValue = new Decimal(0);
                        if (max2.subtract(min2).equalTo(new Decimal(0)) == false)
                            kValue = chart.data.closes[j - k2].subtract(min2).divide(max2.subtract(min2)).multiplyByLong(100);

                        sum = sum.add(kValue);
                    }
                    // Since j is at least 0 here, k2 is zero only when Config.stohS is not
                    // positive.
                    if (k2 == 0)
                        d = new Decimal(0);
                    else
                        d = sum.divideByLong(k2);

                    if (dValues.size() <= i + 1)
                        dValues.addElement(d);
                    else
                        dValues.setElementAt(d, i + 1);
                } else {
                    // Slots marked -666 are skipped by the range search and break the drawn lines.
                    if (kValues.size() <= i + 1)
                        kValues.addElement(new Decimal(-666));
                    else
                        kValues.setElementAt(new Decimal(-666), i + 1);
                    if (dValues.size() <= i + 1)
                        dValues.addElement(new Decimal(-666));
                    else
                        dValues.setElementAt(new Decimal(-666), i + 1);
                }
            }
        }

        // Finds the vertical range across both lines. The first entry without a -666 or -667
        // sentinel seeds minK and maxK; later entries holding a sentinel are ignored.
        boolean first = true;
        for (int i = 0; i < kValues.size(); i++) {
            Decimal minVal = new Decimal(0);
            Decimal maxVal = new Decimal(0);
            // Orders each slot's pair so the larger value can raise maxK and the smaller can lower
            // minK.
            if (((Decimal) kValues.elementAt(i)).greaterThan((Decimal) dValues.elementAt(i))) {
                maxVal = ((Decimal) kValues.elementAt(i));
                minVal = ((Decimal) dValues.elementAt(i));
            } else {
                maxVal = ((Decimal) dValues.elementAt(i));
                minVal = ((Decimal) kValues.elementAt(i));
            }

            if (!first) {
                // The sentinel checks keep no-data values from stretching the range.
                if (maxK.lessThan(maxVal) && maxVal.toLong() != -666 && maxVal.toLong() != -667)
                    maxK = maxVal;
                if (minK.greaterThan(minVal) && minVal.toLong() != -666 && minVal.toLong() != -667)
                    minK = minVal;
            } else if (minVal.toLong() != -666 && minVal.toLong() != -667) {
                // The smaller value is not a sentinel, so this slot seeds both bounds.
                maxK = maxVal;
                minK = minVal;
                first = false;
            }
        }
        // Equal values leave no range to scale by, so nothing is drawn.
        if (maxK.equalTo(minK)) return;

        int indent = getOriginX();
        int baseLine = getOriginY();
        int chartWidth = getInnerWidth();
        int chartHeight = getInnerHeight();
        // Saves the current clip so it can be put back after the label drawing.
        int cy = g.getClipY();
        int cx = g.getClipX();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        // Clips the lines to the inner plot area, so slot 0 and the last slot, which lie outside
        // it, are cut at the edges.
        TradeClient.setClipRect(g, indent, baseLine, chartWidth, chartHeight);
        int firstY = 0;
        int secondY = 0;
        int prevKY = 0;
        int prevDY = 0;

        // Maps a value v to a pixel as baseLine + chartHeight - (v - minK + 5% of range) *
        // chartHeight / (range * 1.1). This leaves a 5% margin above and below. For example, minK
        // 20 and maxK 80 give range 60, pad 3 and divisor 66, so v = 80 sits 63/66 of the height
        // up.
        int vectorSize = kValues.size();
        for (int i = 0; i < vectorSize; i++) {
            if (((Decimal) kValues.elementAt(i)).toLong() != -666) {
                firstY = baseLine + chartHeight - (int) (((Decimal) kValues.elementAt(i)).subtract(minK).add(
                        maxK.subtract(minK).multiplyByLong(5).divideByLong(100)).multiplyByLong(chartHeight).divide(
                        maxK.subtract(minK).add(maxK.subtract(minK).multiplyByLong(10).divideByLong(100))).toLong());
                // prevKY keeps the previous %K pixel, or -666 when the previous slot had no data. In
                // that case no segment is drawn, leaving a gap.
                if (i > 0 && prevKY != -666) {
                    // Slot i is drawn at the centre of column i - 1, so each segment joins the
                    // previous slot's centre to this one. Example: with columnWidth 10, indent 0
                    // and i = 2, x1 is 5 and x2 is 15; slot 0 falls at -5, left of the plot.
                    int x2 = indent + chart.columnWidth / 2 + (i - 1) * chart.columnWidth;
                    int x1 = indent + chart.columnWidth / 2 + (i - 2) * chart.columnWidth;
                    g.setColor(lineColor.red(), lineColor.green(), lineColor.blue());
                    TradeClient.drawLineAt(g, x1, prevKY, x2, firstY);
                    // A second line one pixel higher makes the trace two pixels thick.
                    TradeClient.drawLineAt(g, x1, prevKY - 1, x2, firstY - 1);
                }
                prevKY = firstY;
            } else
                prevKY = -666;
            if (((Decimal) dValues.elementAt(i)).toLong() != -666) {
                secondY = baseLine + chartHeight - (int) (((Decimal) dValues.elementAt(i)).subtract(minK).add(
                        maxK.subtract(minK).multiplyByLong(5).divideByLong(100)).multiplyByLong(chartHeight).divide(
                        maxK.subtract(minK).add(maxK.subtract(minK).multiplyByLong(10).divideByLong(100))).toLong());
                // prevDY holds the previous %D pixel, not a horizontal coordinate. -666 again means a
                // gap.
                if (i > 0 && prevDY != -666) {
                    int x2 = indent + chart.columnWidth / 2 + (i - 1) * chart.columnWidth;
                    int x1 = indent + chart.columnWidth / 2 + (i - 2) * chart.columnWidth;
                    // The colour channels are rotated from lineColor so that %D differs from
                    // %K.
                    g.setColor(lineColor.blue(), lineColor.red(), lineColor.green());
                    TradeClient.drawLineAt(g, x1, prevDY, x2, secondY);
                    TradeClient.drawLineAt(g, x1, prevDY - 1, x2, secondY - 1);
                }
                prevDY = secondY;
            } else
                prevDY = -666;
        }

        // Restores the original horizontal clip with a tall vertical span, so grid lines and
        // labels are not limited to the inner plot.
        TradeClient.setClipRect(g, cx, 0, cw, 1000);

        // bottom and top are the range edges including the 5% margins, so they map exactly to the
        // lower and upper edges of the plot. Example: minK 20 and maxK 80 give bottom 17 and top
        // 83; with gridSteps 4 the step is 16.5.
        Decimal bottom = minK.subtract(maxK.subtract(minK).multiplyByLong(5).divideByLong(100));
        Decimal top = maxK.add(maxK.subtract(minK).multiplyByLong(5).divideByLong(100));
        Decimal step = top.subtract(bottom).divideByLong(gridSteps);

        g.setColor(gridColor.red(), gridColor.green(), gridColor.blue());
        g.setStrokeStyle(Graphics.DOTTED);

        // Runs from bottom to top. The line at i == gridSteps would be the bottom edge, so only its
        // label is drawn.
        for (int i = gridSteps; i > 0; i--) {
            // Label value is top - step * i. At i = gridSteps this equals bottom, which maps to
            // baseLine + chartHeight.
            int y2 = baseLine + chartHeight - (int) (top.subtract(step.multiplyByLong(i)).subtract(minK).add(
                    maxK.subtract(minK).multiplyByLong(5).divideByLong(100)).multiplyByLong(chartHeight).divide(
                    maxK.subtract(minK).add(maxK.subtract(minK).multiplyByLong(10).divideByLong(100))).toLong());
            if (i < gridSteps)
                TradeClient.drawLineAt(g, indent, y2, indent + chartWidth, y2);
            // Each label is cut to six characters, or padded with trailing zeros up to six.
            String tValue = top.subtract(step.multiplyByLong(i)).toString();
            int s = tValue.length();
            if (s > 6)
                tValue = tValue.substring(0, 6);
            else
                for (int j = 0; j < 6 - s; j++) // fill with zeros
                    tValue = tValue + "0";
            // Reads the clip before drawText so it can be put back right after.
            cy = g.getClipY();
            cx = g.getClipX();
            cw = g.getClipWidth();
            ch = g.getClipHeight();
            // The text is right-anchored at the plot edge + 2 + its own width, so it starts two
            // pixels right of the plot.
            TradeClient.drawText(g, tValue, indent + chartWidth + 2 + TradeClient.measureText(tValue, 0),
                    y2 - TradeClient.fontHalfHeight(0) / 2, Graphics.RIGHT | Graphics.BASELINE, 0);
            TradeClient.setClipRect(g, cx, cy, cw, ch);
        }

        g.setStrokeStyle(Graphics.SOLID);
        g.setColor(levelColor.red(), levelColor.green(), levelColor.blue());
        // Level stohW is mapped with the same formula as the lines. It is drawn only when it falls
        // strictly inside the plot, so a level outside the current range shows nothing.
        int levelY = baseLine + chartHeight - (int) (new Decimal(Config.stohW).subtract(minK).add(
                maxK.subtract(minK).multiplyByLong(5).divideByLong(100)).multiplyByLong(chartHeight).divide(
                maxK.subtract(minK).add(maxK.subtract(minK).multiplyByLong(10).divideByLong(100))).toLong());
        if (levelY < baseLine + chartHeight && levelY > baseLine) {
            TradeClient.drawLineAt(g, indent, levelY, indent + chartWidth, levelY);
            String tValue = new Decimal(Config.stohW).toString();
            if (tValue.length() > 6)
                tValue = tValue.substring(0, 6);
            // Fills a box one pixel wider than the label and font half-height plus two tall before
            // the text is drawn. Unlike the grid labels, this label is not zero-padded.
            TradeClient.fillRectangle(g, indent + chartWidth + 2, levelY - TradeClient.fontHalfHeight(0) / 2 + 1, TradeClient.measureText(tValue, 0) + 1,
                    TradeClient.fontHalfHeight(0) + 2);
            TradeClient.drawText(g, tValue, indent + chartWidth + 2 + TradeClient.measureText(tValue, 0), levelY
                    - TradeClient.fontHalfHeight(0) / 2, Graphics.RIGHT | Graphics.BASELINE, 0);
            // cx, cy, cw and ch hold the values last read inside the grid loop, or the ones saved
            // before drawing if that loop never ran.
            TradeClient.setClipRect(g, cx, cy, cw, ch);
        }
        // Second level, stohV, mapped, tested and labelled the same way.
        levelY = baseLine + chartHeight - (int) (new Decimal(Config.stohV).subtract(minK).add(
                maxK.subtract(minK).multiplyByLong(5).divideByLong(100)).multiplyByLong(chartHeight).divide(
                maxK.subtract(minK).add(maxK.subtract(minK).multiplyByLong(10).divideByLong(100))).toLong());
        if (levelY < baseLine + chartHeight && levelY > baseLine) {
            TradeClient.drawLineAt(g, indent, levelY, indent + chartWidth, levelY);
            String tValue = new Decimal(Config.stohV).toString();
            if (tValue.length() > 6)
                tValue = tValue.substring(0, 6);
            TradeClient.fillRectangle(g, indent + chartWidth + 2, levelY - TradeClient.fontHalfHeight(0) / 2 + 1, TradeClient.measureText(tValue, 0) + 1,
                    TradeClient.fontHalfHeight(0) + 2);
            TradeClient.drawText(g, tValue, indent + chartWidth + 2 + TradeClient.measureText(tValue, 0), levelY
                    - TradeClient.fontHalfHeight(0) / 2, Graphics.RIGHT | Graphics.BASELINE, 0);
            TradeClient.setClipRect(g, cx, cy, cw, ch);
        }
    }

    /**
     * Moves each value one slot higher, drops the last one and marks slot 0 with -667 so paint
     * recomputes it; list length is unchanged. If kValues is empty, the method returns without
     * touching dValues.
     */
    public void shiftRight() {
        if (kValues.size() == 0) return;
        for (int i = kValues.size() - 1; i > 0; i--)
            kValues.setElementAt(kValues.elementAt(i - 1), i);
        kValues.setElementAt(new Decimal(-667), 0);

        if (dValues.size() == 0) return;
        for (int i = dValues.size() - 1; i > 0; i--)
            dValues.setElementAt(dValues.elementAt(i - 1), i);
        dValues.setElementAt(new Decimal(-667), 0);
    }

    /**
     * Mirror of shiftRight: values move one slot lower and the last slot becomes -667.
     */
    public void shiftLeft() {
        if (kValues.size() == 0) return;
        for (int i = 0; i < kValues.size() - 1; i++)
            kValues.setElementAt((kValues.elementAt(i + 1)), i);
        kValues.setElementAt(new Decimal(-667), kValues.size() - 1);

        if (dValues.size() == 0) return;
        for (int i = 0; i < dValues.size() - 1; i++)
            dValues.setElementAt((dValues.elementAt(i + 1)), i);
        dValues.setElementAt(new Decimal(-667), dValues.size() - 1);
    }

    /**
     * Removes count entries from the end of both lists. count must not exceed either size, or
     * removeElementAt gets index -1 and throws ArrayIndexOutOfBoundsException.
     */
    public void removeLast(int count) {
        if (kValues.size() == 0 || dValues.size() == 0) return;
        for (int i = 0; i < count; i++) {
            kValues.removeElementAt(kValues.size() - 1);
            dValues.removeElementAt(dValues.size() - 1);
        }
    }

    /**
     * Adds count stale slots at the end or the front. Empty lists are left empty, since paint then
     * builds every slot from scratch.
     */
    public void addItems(int count, boolean right) {
        if (kValues.size() == 0 || dValues.size() == 0) return;
        for (int i = 0; i < count; i++)
            if (right) {
                kValues.addElement(new Decimal(-667));
                dValues.addElement(new Decimal(-667));
            } else {
                kValues.insertElementAt(new Decimal(-667), 0);
                dValues.insertElementAt(new Decimal(-667), 0);
            }
    }

    /**
     * Marks the last three real values in each list as stale while keeping the list length the
     * same. Each is set to -667 in place, so those slots are recomputed with fresh bar data.
     */
    public void trimTrailing() {
        if (kValues.size() == 0) return;
        // Scans from the end past the sentinels to the last real value, then marks it and up to
        // two slots before it. Example: size 10 with the last real value at 7 marks slots 5, 6 and
        // 7, while 8 and 9 keep their sentinels.
        for (int i = kValues.size() - 1; i >= 0; i--)
            if (((Decimal) kValues.elementAt(i)).equalTo(new Decimal(-666)) == false && ((Decimal) kValues.elementAt(i)).equalTo(new Decimal(-667)) == false) {
                for (int j = 0; j < 3 && i - j >= 0; j++) {
                    kValues.setElementAt(new Decimal(-667), i - j);
                }
                break;
            }

        // dValues is scanned on its own, so its marked slots can differ from those in kValues.
        for (int i = dValues.size() - 1; i >= 0; i--)
            if (((Decimal) dValues.elementAt(i)).equalTo(new Decimal(-666)) == false && ((Decimal) dValues.elementAt(i)).equalTo(new Decimal(-667)) == false) {
                for (int j = 0; j < 3 && i - j >= 0; j++) {
                    dValues.setElementAt(new Decimal(-667), i - j);
                }
                break;
            }
    }

    /**
     * After this, the next paint appends fresh values for every slot.
     */
    public void reset() {
        kValues.removeAllElements();
        dValues.removeAllElements();
    }
}
