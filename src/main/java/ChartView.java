/*
 * Draws an RSI indicator panel under a linked chart view. paint first fills the history list with
 * one RSI value per visible column, plus one extra column on each side. It then finds the value
 * range and draws the line, the dotted grid with its labels and the two threshold lines. A cached
 * value is kept until it is marked -667, so other columns are not recomputed. Every vertical
 * position uses the same value-to-pixel mapping, padded by 5% above and below the data range. The
 * clip is narrowed to the plot for the line and restored for the labels outside it.
 */
import javax.microedition.lcdui.Graphics;

public class ChartView extends GridPanel {
    /**
     * Colour of the two threshold lines and of the boxes behind their labels.
     */
    public Color highlightColor;

    public ChartView(GraphView view) {
        gridColor = new Color(170, 170, 170);
        lineColor = new Color(0, 0, 255);
        highlightColor = new Color(205, 155, 245);
        chart = view;
        // Registers this panel with the view; chart then supplies the scroll position, column
        // count, column width and data that paint reads.
        view.setIndicatorPanel(this);
    }

    public void paint(Graphics g) {
        Decimal yMax = new Decimal(0L);
        Decimal yMin = new Decimal(0L);
        Decimal gainSum;
        Decimal lossSum;
        // -666 marks a column outside the data; -667 marks a value to be recomputed
        for (int col = -1; col <= chart.visibleColumns + 1; col++) {
            // History slot col + 1 holds column col, so col -1 is slot 0; a slot is computed only
            // when it is past the end of the list or marked -667.
            if (history.size() <= col + 1 || ((Decimal) history.elementAt(col + 1)).equalTo(new Decimal(-667L))) {
                int pt = chart.scrollPos + col;
                // Columns before the first data point or past the last one get the -666 marker, so
                // the line breaks there.
                if (pt < 0 || pt >= chart.data.getSize()) {
                    if (history.size() <= col + 1) {
                        history.addElement(new Decimal(-666L));
                    } else {
                        history.setElementAt(new Decimal(-666L), col + 1);
                    }
                } else {
                    gainSum = new Decimal(0L);
                    lossSum = new Decimal(0L);
                    int i = 0;
                    // Sums absolute up and down moves over at most rschRsiLength steps back; near
                    // the start of the data fewer steps exist, and at pt 0 there are none.
                    while (i < Config.rschRsiLength && pt - i - 1 >= 0) {
                        Decimal diff = chart.data.closes[pt - i].subtract(chart.data.closes[pt - i - 1]);
                        if (diff.lessThanLong(0L)) {
                            lossSum = lossSum.add(Decimal.abs(diff));
                        } else {
                            gainSum = gainSum.add(Decimal.abs(diff));
                        }
                        i++;
                    }
                    // Averages divide by the number of steps actually taken, so a short history is
                    // not diluted; with i 0 both sums stay zero and the value becomes 0.
                    if (i > 0) {
                        gainSum = gainSum.divideByLong(i);
                        lossSum = lossSum.divideByLong(i);
                    }
                    Decimal rs;
                    // Avoid dividing by zero when there were no losses; the value is then 100, or 0
                    // when there were no gains either
                    if (lossSum.equalTo(new Decimal(0L))) {
                        rs = new Decimal(0L);
                    } else {
                        // rs holds 1 plus the gain/loss ratio, so the result is 100 - 100 / (1 +
                        // ratio); average gain 2 and loss 1 give rs 3 and a value of about 66.67.
                        rs = new Decimal(1L).add(gainSum.divide(lossSum));
                    }
                    Decimal rsi = new Decimal(gainSum.equalTo(new Decimal(0L)) ? 0L : 100L);
                    if (!rs.equalTo(new Decimal(0L))) {
                        rsi = new Decimal(100L).subtract(new Decimal(100L).divide(rs));
                    }
                    if (history.size() <= col + 1) {
                        history.addElement(rsi);
                    } else {
                        history.setElementAt(rsi, col + 1);
                    }
                }
            }
        }
        // Slot 0 always exists here because the loop starts at col -1; if every slot is a marker,
        // max and min both stay at slot 0 and the return below stops drawing.
        Decimal max = ((Decimal) history.elementAt(0));
        Decimal min = ((Decimal) history.elementAt(0));
        boolean first = true;
        for (int j = 0; j < history.size(); j++) {
            // Marker values are left out of the range, so gaps do not stretch the scale; the first
            // other value seeds it.
            if (((Decimal) history.elementAt(j)).toLong() != -666L && ((Decimal) history.elementAt(j)).toLong() != -667L) {
                if (first || max.lessThan(((Decimal) history.elementAt(j)))) max = ((Decimal) history.elementAt(j));
                if (first || min.greaterThan(((Decimal) history.elementAt(j)))) min = ((Decimal) history.elementAt(j));
                first = false;
            }
        }
        // Equal values leave no range to scale by, so nothing is drawn.
        if (max.equalTo(min)) return;
        int pX = getOriginX();
        int pY = getOriginY();
        int pW = getInnerWidth();
        int pH = getInnerHeight();
        int clipY = g.getClipY();
        int clipX = g.getClipX();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        // Limits the line to the inner plot area; the clip saved above is put back once the line
        // is done.
        TradeClient.setClipRect(g, pX, pY, pW, pH);
        int j = history.size();
        int lastY = 0;
        int pointX;
        int pointY;
        g.setColor(lineColor.red(), lineColor.green(), lineColor.blue());
        for (int i = 0; i < j; i++) {
            if (((Decimal) history.elementAt(i)).toLong() != -666L) {
                // The value range is padded by 5% on each side, so the span is range * 1.10. For
                // min 20, max 80 (span 66), the value 50 maps to (30 + 3) * pH / 66, which is half
                // of pH.
                pointY = (int)((((Decimal) history.elementAt(i)).subtract(min)).add(max.subtract(min).multiplyByLong(5L).divideByLong(100L))).multiplyByLong(pH).divide(max.subtract(min).add(max.subtract(min).multiplyByLong(10L).divideByLong(100L))).toLong();
                // Screen y grows downward, so the scaled height is measured up from the bottom
                // edge.
                pointY = pY + pH - pointY;
                // A segment joins this point to the previous slot's point, skipped for slot 0 and
                // after a -666 gap; slot i sits at the centre of column i - 1, so slot 0 lies left
                // of the plot and is clipped.
                if (i > 0 && lastY != -666) {
                    pointX = pX + chart.columnWidth / 2 + (i - 1) * chart.columnWidth;
                    int lastX = pX + chart.columnWidth / 2 + (i - 2) * chart.columnWidth;
                    TradeClient.drawLineAt(g, lastX, lastY, pointX, pointY);
                    // The second line one pixel higher makes the stroke two pixels thick.
                    TradeClient.drawLineAt(g, lastX, lastY - 1, pointX, pointY - 1);
                }
                lastY = pointY;
            } else {
                lastY = -666;
            }
        }
        TradeClient.setClipRect(g, clipX, clipY, clipW, clipH);
        // minL and maxL are the padded edges of the plot; with min 20 and max 80 they are 17 and
        // 83, and if gridSteps were 4, unit would be 16.5.
        Decimal minL = min.subtract(max.subtract(min).multiplyByLong(5L).divideByLong(100L));
        Decimal maxL = max.add(max.subtract(min).multiplyByLong(5L).divideByLong(100L));
        Decimal unit = (maxL.subtract(minL)).divideByLong(gridSteps);
        g.setColor(gridColor.red(), gridColor.green(), gridColor.blue());
        g.setStrokeStyle(Graphics.DOTTED);
        // Grid values step down from maxL by unit each time, so i == gridSteps gives minL, which is
        // the bottom edge and gets a label but no line.
        for (int i = gridSteps; i > 0; i--) {
            // Maps the grid value through the same padded scale as the line; in that example, i 3
            // gives 33.5, which lands a quarter of the way up.
            int pos = (int) maxL.subtract(unit.multiplyByLong(i)).subtract(min).add(max.subtract(min).multiplyByLong(5L).divideByLong(100L)).multiplyByLong(pH).divide(max.subtract(min).add(max.subtract(min).multiplyByLong(10L).divideByLong(100L))).toLong();
            pos = pY + pH - pos;
            if (i < gridSteps) {
                TradeClient.drawLineAt(g, pX, pos, pX + pW, pos);
            }
            String val = (maxL.subtract(unit.multiplyByLong(i))).toString();
            // Labels are cut or right-padded with '0' to exactly six characters.
            if (val.length() > 6) {
                val = val.substring(0, 6);
            } else {
                for (int k = val.length(); k < 6; k++) {
                    val = val + "0";
                }
            }
            // The current clip is saved before each label and restored after it; the values saved
            // on the last pass are also what the threshold labels restore to.
            clipY = g.getClipY();
            clipX = g.getClipX();
            clipW = g.getClipWidth();
            clipH = g.getClipHeight();
            // Anchored at the right with x moved by the text width, so the text starts two pixels
            // right of the plot.
            TradeClient.drawText(g, val, pX + pW + 2 + TradeClient.measureText(val, 0), pos - TradeClient.fontHalfHeight(0) / 2, Graphics.BASELINE | Graphics.RIGHT, 0);
            TradeClient.setClipRect(g, clipX, clipY, clipW, clipH);
        }
        g.setStrokeStyle(Graphics.SOLID);
        g.setColor(highlightColor.red(), highlightColor.green(), highlightColor.blue());
        int sY = (int) new Decimal(Config.rsiUpper).subtract(min).add(max.subtract(min).multiplyByLong(5L).divideByLong(100L)).multiplyByLong(pH).divide(max.subtract(min).add(max.subtract(min).multiplyByLong(10L).divideByLong(100L))).toLong();
        sY = pY + pH - sY;
        // A threshold line and its label are drawn only when they fall strictly inside the plot's
        // vertical range, so a threshold outside the padded data span is hidden.
        if (sY < pY + pH && sY > pY) {
            TradeClient.drawLineAt(g, pX, sY, pX + pW, sY);
            String v = ((new Decimal(Config.rsiUpper))).toString();
            if (v.length() > 6) v = v.substring(0, 6);
            // A box is filled at the label's spot before its text is drawn.
            TradeClient.fillRectangle(g, pX + pW + 2, sY - TradeClient.fontHalfHeight(0) / 2 + 1, TradeClient.measureText(v, 0) + 1, TradeClient.fontHalfHeight(0) + 2);
            TradeClient.drawText(g, v, pX + pW + 2 + TradeClient.measureText(v, 0), sY - TradeClient.fontHalfHeight(0) / 2, Graphics.BASELINE | Graphics.RIGHT, 0);
            TradeClient.setClipRect(g, clipX, clipY, clipW, clipH);
        }
        // The lower threshold is placed and labelled the same way as the upper one.
        sY = (int) (new Decimal(Config.lowerRsi)).subtract(min).add(max.subtract(min).multiplyByLong(5L).divideByLong(100L)).multiplyByLong(pH).divide(max.subtract(min).add(max.subtract(min).multiplyByLong(10L).divideByLong(100L))).toLong();
        sY = pY + pH - sY;
        if (sY < pY + pH && sY > pY) {
            TradeClient.drawLineAt(g, pX, sY, pX + pW, sY);
            String v = (new Decimal(Config.lowerRsi)).toString();
            if (v.length() > 6) v = v.substring(0, 6);
            TradeClient.fillRectangle(g, pX + pW + 2, sY - TradeClient.fontHalfHeight(0) / 2 + 1, TradeClient.measureText(v, 0) + 1, TradeClient.fontHalfHeight(0) + 2);
            TradeClient.drawText(g, v, pX + pW + 2 + TradeClient.measureText(v, 0), sY - TradeClient.fontHalfHeight(0) / 2, Graphics.BASELINE | Graphics.RIGHT, 0);
            TradeClient.setClipRect(g, clipX, clipY, clipW, clipH);
        }
    }
}
