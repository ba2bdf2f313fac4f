/*
 * Computes a directional-movement indicator from the highs, lows and closes of a GraphView. It
 * draws the indicator as a two-pixel line in an indicator panel, with a dotted value grid, labels
 * on the right and solid reference lines at 20 and 40. The constructor sets the colours and
 * registers the painter with the view. Each paint first rebuilds history with one value per
 * column, from one before the view to two after it. It then derives a display range and draws the
 * line, the grid and the reference levels in turn, restoring the clip after each clipped part.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class HistogramPainter extends GridPanel
{
    /**
     * Colour of the 20 and 40 reference lines and their label boxes.
     */
    public Color highlightColor;

    public HistogramPainter(GraphView graph)
    {
        gridColor = new Color(0xAA, 0xAA, 0xAA);
        lineColor = new Color(0, 0, 0xFF);
        highlightColor = new Color(0xCD, 0x9B, 0xF5);

        chart = graph;
        chart.setIndicatorPanel(this);
    }

    public void paint(Graphics g)
    {
        // History is rebuilt on every paint. The averages below therefore also restart from zero
        // each time, and the first columns carry a warm-up from that start.
        history = new Vector();

        Decimal minValue = new Decimal(0);
        Decimal maxValue = new Decimal(0);
        Decimal deltaValue = new Decimal(0);
        Decimal smoothFactor = new Decimal(2);
        // One weight, 2 / (lengthAdx + 1), serves every exponential average in the loop; a length
        // of 14 gives 2/15.
        smoothFactor = smoothFactor.divideByLong(Config.lengthAdx + 1);
        Decimal prevAdx = new Decimal(0);

        Decimal upAverage = new Decimal(0);
        Decimal downAverage = new Decimal(0);

        Decimal trueRange = new Decimal(0);

        Decimal upMove = new Decimal(0);
        Decimal downMove = new Decimal(0);

        // Covers visibleColumns + 3 positions, from index -1 to visibleColumns + 1, so history
        // slot 0 is the column left of the view.
        for (int index = -1; index <= chart.visibleColumns + 1; index++)
        {
            int realIndex = chart.scrollPos + index;

            // A column needs a previous bar and must lie within the data. Any other position
            // stores -666, which the drawing loop treats as a gap.
            if (realIndex - 1 >= 0 && realIndex < chart.data.getSize())
            {
                Decimal realUpMove = new Decimal(0);
                Decimal realDownMove = new Decimal(0);

                // The upward move is the rise of the high and the downward move the fall of the
                // low; each is zero otherwise.
                if (chart.data.highs[realIndex].greaterThan(chart.data.highs[realIndex - 1]))
                    realUpMove = chart.data.highs[realIndex].subtract(chart.data.highs[realIndex - 1]);
                if (chart.data.lows[realIndex].lessThan(chart.data.lows[realIndex - 1]))
                    realDownMove = chart.data.lows[realIndex - 1].subtract(chart.data.lows[realIndex]);

                // Only the larger move is kept, and a tie zeroes both. Highs 10 to 12 with lows 8
                // to 7 give up 2 and down 1, so down becomes 0.
                if (realUpMove.greaterThan(realDownMove))
                {
                    realDownMove = new Decimal(0);
                }
                else if (realDownMove.greaterThan(realUpMove))
                {
                    realUpMove = new Decimal(0);
                }
                else if (realDownMove.equalTo(realUpMove))
                {
                    realDownMove = new Decimal(0);
                    realUpMove = new Decimal(0);
                }

                // True range is the largest of high minus low, high minus previous close and
                // previous close minus low.
                Decimal highLow = chart.data.highs[realIndex].subtract(chart.data.lows[realIndex]);
                Decimal highClose = chart.data.highs[realIndex].subtract(chart.data.closes[realIndex - 1]);
                Decimal lowClose = chart.data.closes[realIndex - 1].subtract(chart.data.lows[realIndex]);
                trueRange = new Decimal(0);
                if (highLow.greaterThan(highClose)) trueRange = highLow;
                else trueRange = highClose;
                if (trueRange.lessThan(lowClose)) trueRange = lowClose;

                upMove = new Decimal(0);
                downMove = new Decimal(0);
                // The moves are divided by the true range; a zero range leaves both at zero rather
                // than dividing by it.
                if (!trueRange.equalTo(new Decimal(0)))
                {
                    upMove = realUpMove.divide(trueRange);
                    downMove = realDownMove.divide(trueRange);
                }
                upAverage = (upMove.subtract(upAverage)).multiply(smoothFactor).add(upAverage);
                downAverage = (downMove.subtract(downAverage)).multiply(smoothFactor).add(downAverage);

                // dx is 100 * (up - down) / (up + down), and zero when both averages are zero. adx
                // then smooths dx with the same weight, starting from zero.
                Decimal denominator = (downAverage.add(upAverage));
                Decimal dx;
                if (denominator.equalTo(new Decimal(0))) dx = new Decimal(0);
                else dx = upAverage.subtract(downAverage).divide(denominator).multiply(new Decimal(100));
                Decimal adx = (dx.subtract(prevAdx)).multiply(smoothFactor).add(prevAdx);

                history.addElement(adx);
                prevAdx = adx;

                // Indices -1 and 0 overwrite both bounds, so the last of them that has data seeds
                // the range; later columns only widen it.
                if (index > 0)
                {
                    if (maxValue.lessThan(adx))
                    {
                        maxValue = adx;
                    }
                    if (minValue.greaterThan(adx))
                    {
                        minValue = adx;
                    }
                }
                else
                {
                    maxValue = adx;
                    minValue = adx;
                }
            }
            else
            {
                history.addElement(new Decimal(-666));
            }
        }
        // Stops the scale from zooming into small moves. A range inside 15..45 becomes exactly
        // 15..45; otherwise max is raised to at least 25, or min lowered to at most 35. For values
        // 20..30 the plot spans 15..45, and for 5..18 it spans 5..25.
        if (minValue.greaterThan(new Decimal(15)) && maxValue.lessThanLong(45))
        {
            minValue = new Decimal(15);
            maxValue = new Decimal(45);
        }
        else if (maxValue.lessThanLong(25))
        {
            maxValue = new Decimal(25);
        }
        else if (minValue.greaterThan(new Decimal(35)))
        {
            minValue = new Decimal(35);
        }

        int borderx = getOriginX();
        int bordery = getOriginY();
        int borderwidth = getInnerWidth();
        int borderheight = getInnerHeight();

        int oldClipY = g.getClipY();
        int oldClipX = g.getClipX();
        int oldClipWidth = g.getClipWidth();
        int oldClipHeight = g.getClipHeight();

        TradeClient.setClipRect(g, borderx, bordery, borderwidth, borderheight);

        int size = history.size();

        int oldY = 0;
        int newY = 0;

        g.setColor(lineColor.red(), lineColor.green(), lineColor.blue());
        for (int i = 0; i < size; i++)
        {
            if (((Decimal) history.elementAt(i)).toLong() != -666)
            {
                // Uses the grid's 5% margin mapping: bottom - (v - min + 5% of range) * height /
                // (110% of range).
                newY = (bordery + borderheight - (int) (((Decimal) history.elementAt(i))
                        .subtract(minValue).add((maxValue.subtract(minValue)
                                .multiplyByLong(5)).divideByLong(100))
                        .multiplyByLong(borderheight).divide(maxValue.subtract(minValue)
                                .add((maxValue.subtract(minValue).multiplyByLong(10))
                                        .divideByLong(100))).toLong()));

                // Slot i sits at the centre of column i - 1 because slot 0 is the column before
                // the view. Each segment joins slot i - 1 to slot i and is skipped after a -666
                // gap.
                int translate = borderx + chart.columnWidth / 2;
                if (i > 0 && oldY != -666)
                {
                    int curX = translate + (i - 1) * chart.columnWidth;
                    int prevX = translate + (i - 2) * chart.columnWidth;
                    TradeClient.drawLineAt(g,
                                           prevX,
                                           oldY,
                                           curX,
                                           newY);
                    // Redrawing the segment one pixel higher gives the line a two-pixel thickness.
                    TradeClient.drawLineAt(g,
                                           prevX,
                                           oldY - 1,
                                           curX,
                                           newY - 1);
                }
                oldY = newY;
            }
            else
            {
                oldY = -666;
            }
        }

        TradeClient.setClipRect(g, oldClipX, oldClipY, oldClipWidth, oldClipHeight);

        // The bounds widened by 5% of the range are exactly the values at the plot's bottom and
        // top edges.
        Decimal softMin = minValue.subtract((maxValue.subtract(minValue)
                .multiplyByLong(5)).divideByLong(100));
        Decimal softMax = maxValue.add((maxValue.subtract(minValue)
                .multiplyByLong(5)).divideByLong(100));

        Decimal stepLength = (softMax.subtract(softMin)).divideByLong(gridSteps);

        g.setColor(gridColor.red(), gridColor.green(), gridColor.blue());
        g.setStrokeStyle(Graphics.DOTTED);

        // shift and scale reduce the mapping to bottom - (v + shift) * height / scale.
        Decimal shift = maxValue.subtract(minValue).
                multiplyByLong(5).divideByLong(100).subtract(minValue);
        Decimal scale = maxValue.subtract(minValue).add(maxValue.subtract(minValue).
                                                     multiplyByLong(10).divideByLong(100));

        // Levels run from softMin up to one step below softMax. The lowest level (i = gridSteps)
        // gets a label but no line, since it lies on the bottom edge.
        for (int i = gridSteps; i > 0; i--)
        {
            int y = bordery + borderheight - (int) (softMax.subtract(stepLength.multiplyByLong(i)).
                                                   add(shift).
                                                   multiplyByLong(
                    borderheight).divide(scale).toLong());

            if (i < gridSteps)
            {
                // draw grid
                TradeClient.drawLineAt(g,
                                       borderx,
                                       y,
                                       borderx + borderwidth,
                                       y);
            }

            String curString = softMax.subtract(stepLength.multiplyByLong(i)).toString();
            // Labels are cut to six characters or extended with trailing zeros.
            if (curString.length() > 6)
            {
                curString = curString.substring(0, 6);
            }
            else
            {
                for (int k = 0; k < 6 - curString.length(); k++)
                {
                    curString = curString + "0";
                }
            }

            int smallFontHalfHeight = TradeClient.fontHalfHeight(0);

            oldClipY = g.getClipY();
            oldClipX = g.getClipX();
            oldClipWidth = g.getClipWidth();
            oldClipHeight = g.getClipHeight();

            // RIGHT anchoring at border + 2 + text width puts the label's left edge 2 px right of
            // the plot.
            TradeClient.drawText(g, curString,
                                 borderx + borderwidth + 2 + TradeClient.measureText(curString, 0),
                                 y - smallFontHalfHeight / 2, Graphics.RIGHT | Graphics.BASELINE, 0);

            TradeClient.setClipRect(g, oldClipX, oldClipY, oldClipWidth, oldClipHeight);

        }

        String curString;

        // draw horizontal reference line at 20

        g.setColor(highlightColor.red(), highlightColor.green(), highlightColor.blue());
        g.setStrokeStyle(Graphics.SOLID);
        int level20Y;

        level20Y = bordery + borderheight - (int) (new Decimal(20).add(shift)
                                                 .multiplyByLong(
                borderheight).divide(scale)).toLong();
        // Each reference line and its label appear only when the level's row lies strictly inside
        // the plot.
        if (level20Y < bordery + borderheight && level20Y > bordery)
        {

            TradeClient.drawLineAt(g,
                                   borderx,
                                   level20Y,
                                   borderx + borderwidth,
                                   level20Y);
            curString = "20";

            TradeClient.fillRectangle(g, borderx + borderwidth + 2,
                                      level20Y - TradeClient.fontHalfHeight(0) / 2 +
                                      1, TradeClient.measureText(curString, 0) + 1,
                                      TradeClient.fontHalfHeight(0) + 2);

            TradeClient.drawText(g, curString,
                                 borderx + borderwidth + 2 +
                                 TradeClient.measureText(curString, 0),
                                 level20Y - TradeClient.fontHalfHeight(0) / 2,
                                 Graphics.RIGHT | Graphics.BASELINE, 0);

            TradeClient.setClipRect(g, oldClipX, oldClipY, oldClipWidth, oldClipHeight);

        }

        int level40Y = bordery + borderheight -
                        (int) (new Decimal(40).add(shift)
                               .multiplyByLong(
                borderheight).divide(scale)).toLong();
        if (level40Y < bordery + borderheight && level40Y > bordery)
        {
            TradeClient.drawLineAt(g,
                                   borderx,
                                   level40Y,
                                   borderx + borderwidth,
                                   level40Y);
            curString = "40";

            TradeClient.fillRectangle(g, borderx + borderwidth + 2,
                                      level40Y -
                                      TradeClient.fontHalfHeight(0) / 2 + 1,
                                      TradeClient.measureText(curString, 0) + 1,
                                      TradeClient.fontHalfHeight(0) + 2);
            TradeClient.drawText(g, curString,
                                 borderx + borderwidth + 2 +
                                 TradeClient.measureText(curString, 0),
                                 level40Y -
                                 TradeClient.fontHalfHeight(0) / 2,
                                 Graphics.RIGHT | Graphics.BASELINE, 0);

            TradeClient.setClipRect(g, oldClipX, oldClipY, oldClipWidth, oldClipHeight);
        }
    }

    public void removeLast(int toRemove)
    {
    }

    public void shiftRight()
    {
    }

    public void shiftLeft()
    {
    }
}
