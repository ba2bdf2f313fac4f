import javax.microedition.lcdui.Graphics;

public class ChartView extends GridPanel {
    public RgbColor highlightColor;

    public ChartView(GraphView gl) {
        gridColor = new RgbColor(170, 170, 170);
        borderColor2 = new RgbColor(0, 0, 255);
        highlightColor = new RgbColor(205, 155, 245);
        layout = gl;
        gl.setListener(this);
    }

    public void paint(Graphics g) {
        FixedPoint yMax = new FixedPoint(0L);
        FixedPoint yMin = new FixedPoint(0L);
        FixedPoint gainSum;
        FixedPoint lossSum;
        // -666 marks a column outside the data; -667 marks a value to be recomputed
        for (int col = -1; col <= layout.visibleColumns + 1; col++) {
            // Only empty slots or slots marked -667 are computed; other cached values are reused.
            if (history.size() <= col + 1 || ((FixedPoint) history.elementAt(col + 1)).equalTo(new FixedPoint(-667L))) {
                int pt = layout.scrollPos + col;
                if (pt < 0 || pt >= layout.data.rowCount()) {
                    if (history.size() <= col + 1) {
                        history.addElement(new FixedPoint(-666L));
                    } else {
                        history.setElementAt(new FixedPoint(-666L), col + 1);
                    }
                } else {
                    gainSum = new FixedPoint(0L);
                    lossSum = new FixedPoint(0L);
                    int i = 0;
                    // The window is cut short near the first row, and i ends as the number of
                    // price differences actually summed.
                    while (i < Config.windowSize && pt - i - 1 >= 0) {
                        FixedPoint diff = layout.data.prices[pt - i].subtract(layout.data.prices[pt - i - 1]);
                        if (diff.lessThanLong(0L)) {
                            lossSum = lossSum.add(FixedPoint.abs(diff));
                        } else {
                            gainSum = gainSum.add(FixedPoint.abs(diff));
                        }
                        i++;
                    }
                    if (i > 0) {
                        gainSum = gainSum.divideByLong(i);
                        lossSum = lossSum.divideByLong(i);
                    }
                    FixedPoint rs;
                    // Avoid dividing by zero when there were no losses; the value then stays 0
                    if (lossSum.equalTo(new FixedPoint(0L))) {
                        rs = new FixedPoint(0L);
                    } else {
                        rs = new FixedPoint(1L).add(gainSum.divide(lossSum));
                    }
                    FixedPoint rsi = new FixedPoint(0L);
                    if (!rs.equalTo(new FixedPoint(0L))) {
                        rsi = new FixedPoint(100L).subtract(new FixedPoint(100L).divide(rs));
                    }
                    if (history.size() <= col + 1) {
                        history.addElement(rsi);
                    } else {
                        history.setElementAt(rsi, col + 1);
                    }
                }
            }
        }
        FixedPoint max = ((FixedPoint) history.elementAt(0));
        FixedPoint min = ((FixedPoint) history.elementAt(0));
        for (int j = 0; j < history.size(); j++) {
            // Marker values are left out of the range, so gaps do not stretch the scale.
            if (((FixedPoint) history.elementAt(j)).toLong() != -666L && ((FixedPoint) history.elementAt(j)).toLong() != -667L) {
                if (max.lessThan(((FixedPoint) history.elementAt(j)))) max = ((FixedPoint) history.elementAt(j));
                if (min.greaterThan(((FixedPoint) history.elementAt(j)))) min = ((FixedPoint) history.elementAt(j));
            }
        }
        int pX = getOriginX();
        int pY = getOriginY();
        int pH = getInnerHeight();
        int pW = getInnerWidth();
        int clipY = g.getClipY();
        int clipX = g.getClipX();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        TradeClient.setClipRect(g, pX, pY, pH, pW);
        int j = history.size();
        int lastY = 0;
        int pointX;
        int pointY;
        g.setColor(borderColor2.red(), borderColor2.green(), borderColor2.blue());
        for (int i = 0; i < j; i++) {
            if (((FixedPoint) history.elementAt(i)).toLong() != -666L) {
                // The value range is padded by 5% on each side, so the span is range * 1.10. For
                // min 20, max 80 (span 66), the value 50 maps to (30 + 3) * pW / 66, which is half
                // of pW.
                pointY = (int)((((FixedPoint) history.elementAt(i)).subtract(min)).add(max.subtract(min).multiplyByLong(5L).divideByLong(100L))).multiplyByLong((long) pW).divide(max.subtract(min).add(max.subtract(min).multiplyByLong(10L).divideByLong(100L))).toLong();
                // Screen y grows downward, so the offset is subtracted from the bottom edge.
                pointY = pY + pW - pointY;
                // A -666 gap in the previous slot breaks the line instead of joining across it.
                if (i > 0 && lastY != -666) {
                    pointX = pX + layout.columnWidth / 2 + (i - 1) * layout.columnWidth;
                    // Slot i sits one column left of its index because slot 0 is column -1; the
                    // previous point is one column further left.
                    int lastX = pX + layout.columnWidth / 2 + (i - 2) * layout.columnWidth;
                    TradeClient.drawLineAt(g, lastX, lastY, pointX, pointY);
                    // A second line one pixel higher makes the curve two pixels thick.
                    TradeClient.drawLineAt(g, lastX, lastY - 1, pointX, pointY - 1);
                }
                lastY = pointY;
            } else {
                lastY = -666;
            }
        }
        TradeClient.setClipRect(g, clipX, clipY, clipW, clipH);
        FixedPoint minL = min.subtract(max.subtract(min).multiplyByLong(5L).divideByLong(100L));
        FixedPoint maxL = max.add(max.subtract(min).multiplyByLong(5L).divideByLong(100L));
        FixedPoint unit = (maxL.subtract(minL)).divideByLong(cellSize);
        g.setColor(gridColor.red(), gridColor.green(), gridColor.blue());
        g.setStrokeStyle(1);
        // Grid values step down from maxL by unit each time, so i == cellSize gives minL, which is
        // the bottom edge and gets a label but no line.
        for (int i = cellSize; i > 0; i--) {
            int pos = (int) maxL.subtract(unit.multiplyByLong(i)).subtract(min).add(max.subtract(min).multiplyByLong(5L).divideByLong(100L)).multiplyByLong((long) pW).divide(max.subtract(min).add(max.subtract(min).multiplyByLong(10L).divideByLong(100L))).toLong();
            pos = pY + pW - pos;
            if (i < cellSize) {
                TradeClient.drawLineAt(g, pX, pos, pX + pH, pos);
            }
            String val = (maxL.subtract(unit.multiplyByLong(i))).toString();
            // Labels are cut or zero-padded to exactly six characters, so the column keeps the
            // same width.
            if (val.length() > 6) {
                val = val.substring(0, 6);
            } else {
                for (int k = val.length(); k < 6; k++) {
                    val = val + "0";
                }
            }
            clipY = g.getClipY();
            clipX = g.getClipX();
            clipW = g.getClipWidth();
            clipH = g.getClipHeight();
            TradeClient.drawText(g, val, pX + pH + 2 + TradeClient.measureText(val, 0), pos - TradeClient.fontHalfHeight(0) / 2, 72, 0);
            TradeClient.setClipRect(g, clipX, clipY, clipW, clipH);
        }
        g.setStrokeStyle(0);
        g.setColor(highlightColor.red(), highlightColor.green(), highlightColor.blue());
        int sY = (int) new FixedPoint(Config.levelHigh).subtract(min).add(max.subtract(min).multiplyByLong(5L).divideByLong(100L)).multiplyByLong((long) pW).divide(max.subtract(min).add(max.subtract(min).multiplyByLong(10L).divideByLong(100L))).toLong();
        sY = pY + pW - sY;
        // A level line and its label are only drawn when they fall strictly inside the plot, not
        // on its edges.
        if (sY < pY + pW && sY > pY) {
            TradeClient.drawLineAt(g, pX, sY, pX + pH, sY);
            String v = ((new FixedPoint(Config.levelHigh))).toString();
            if (v.length() > 6) v = v.substring(0, 6);
            // The filled box behind the text keeps the label readable over the grid lines.
            TradeClient.fillRectangle(g, pX + pH + 2, sY - TradeClient.fontHalfHeight(0) / 2 + 1, TradeClient.measureText(v, 0) + 1, TradeClient.fontHalfHeight(0) + 2);
            TradeClient.drawText(g, v, pX + pH + 2 + TradeClient.measureText(v, 0), sY - TradeClient.fontHalfHeight(0) / 2, 72, 0);
            TradeClient.setClipRect(g, clipX, clipY, clipW, clipH);
        }
        sY = (int) (new FixedPoint(Config.levelLow)).subtract(min).add(max.subtract(min).multiplyByLong(5L).divideByLong(100L)).multiplyByLong((long) pW).divide(max.subtract(min).add(max.subtract(min).multiplyByLong(10L).divideByLong(100L))).toLong();
        sY = pY + pW - sY;
        if (sY < pY + pW && sY > pY) {
            TradeClient.drawLineAt(g, pX, sY, pX + pH, sY);
            String v = (new FixedPoint(Config.levelLow)).toString();
            if (v.length() > 6) v = v.substring(0, 6);
            TradeClient.fillRectangle(g, pX + pH + 2, sY - TradeClient.fontHalfHeight(0) / 2 + 1, TradeClient.measureText(v, 0) + 1, TradeClient.fontHalfHeight(0) + 2);
            TradeClient.drawText(g, v, pX + pH + 2 + TradeClient.measureText(v, 0), sY - TradeClient.fontHalfHeight(0) / 2, 72, 0);
            TradeClient.setClipRect(g, clipX, clipY, clipW, clipH);
        }
    }
}
