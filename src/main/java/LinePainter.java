/*
 * Plots a momentum ratio, each close divided by the close Config.momentumLength bars earlier. It
 * draws the ratio as a two-pixel blue line in an indicator panel of a GraphView, with a dotted
 * grid and labels on the right. The constructor registers the painter with the view. paint keeps
 * values already in history and recomputes only slots that are missing or hold -667. It then scans
 * the values for a range, draws the line and finally the grid.
 */
import javax.microedition.lcdui.Graphics;

public class LinePainter extends GridPanel
{
    public LinePainter(GraphView graph)
    {
        lineColor = new Color(0, 0, 0xFF);
        chart = graph;
        chart.setIndicatorPanel(this);
    }

    public void paint(Graphics g)
    {
        Decimal maxValue = new Decimal(0);
        Decimal minValue = new Decimal(0);

        // Slot index + 1 belongs to column scrollPos + index, so slot 0 is the column before the
        // view and visibleColumns + 3 slots are visited.
        for (int index = -1; index <= chart.visibleColumns + 1; index++)
        {
            if (history.size() <= index + 1 || ((Decimal) history.elementAt(index + 1)).equalTo(new Decimal(-667)))
            {
                int realIndex = chart.scrollPos + index;

                if (realIndex >= 0 && realIndex < chart.data.getSize())
                {
                    Decimal baseClose = new Decimal(1);
                    // Without a bar momentumLength back, the divisor stays 1 and the value is the
                    // close itself. With one, a close of 110 over 100 gives 1.1.
                    if (realIndex - Config.momentumLength >= 0)
                    {
                        baseClose = chart.data.closes[realIndex - Config.momentumLength];
                    }

                    Decimal curValue = new Decimal(chart.data.closes[realIndex].divide(baseClose));
                    // A slot past the end of history is appended; an existing -667 slot is
                    // overwritten in place.
                    if (history.size() <= index + 1)
                    {
                        history.addElement(curValue);
                    }
                    else
                    {
                        history.setElementAt(curValue, index + 1);
                    }
                }
                else
                {
                    // Columns outside the data get -666, which the drawing loop treats as a gap.
                    if (history.size() <= index + 1)
                    {
                        history.addElement(new Decimal(-666));
                    }
                    else
                    {
                        history.setElementAt(new Decimal(-666), index + 1);
                    }
                }
            }
        }

        // Element 0 only matters when every slot holds a marker: both bounds then stay equal, and
        // paint returns below.
        maxValue = ((Decimal) (history.elementAt(0)));
        minValue = ((Decimal) (history.elementAt(0)));

        // Marker values are left out, and the first other value seeds both bounds.
        boolean first = true;
        for (int i = 0; i < history.size(); i++)
        {
            if (((Decimal) history.elementAt(i)).toLong() == -666)
                continue;
            if (((Decimal) history.elementAt(i)).toLong() == -667)
                continue;

            if (first || maxValue.lessThan((Decimal) history.elementAt(i)))
                maxValue = ((Decimal) history.elementAt(i));
            if (first || minValue.greaterThan((Decimal) history.elementAt(i)))
                minValue = ((Decimal) history.elementAt(i));
            first = false;
        }
        // Equal values leave no range to scale by, so nothing is drawn.
        if (maxValue.equalTo(minValue)) return;

        int x = getOriginX();
        int y = getOriginY();
        int width = getInnerWidth();
        int height = getInnerHeight();

        int oldClipY = g.getClipY();
        int oldClipX = g.getClipX();
        int oldClipWidth = g.getClipWidth();
        int oldClipHeight = g.getClipHeight();

        TradeClient.setClipRect(g, x, y, width, height);

        int size = history.size();
        int oldY = 0;
        int newY = 0;

        g.setColor(lineColor.red(), lineColor.green(), lineColor.blue());
        for (int i = 0; i < size; i++)
        {
            if (((Decimal) history.elementAt(i)).toLong() != -666)
            {
                // Maps with 5% margins: y + height - (v - min + 5% of range) * height / (110% of
                // range). For min 1.0, max 1.2 and height 110, a value of 1.0 sits 5 px above the
                // bottom.
                newY = (y + height - (int) (((Decimal) history.elementAt(i)).subtract(
                        minValue).add((maxValue.subtract(minValue).multiplyByLong(5))
                                .divideByLong(100)).multiplyByLong(height).divide(maxValue.subtract(
                        minValue).add((maxValue.subtract(minValue).multiplyByLong(10))
                                .divideByLong(100))).toLong()));
                // Each segment joins slot i - 1 to slot i at the centres of columns i - 2 and i -
                // 1, and is skipped after a -666 gap. The second line, one pixel up, doubles the
                // thickness.
                if (i > 0 && oldY != -666)
                {
                    int curX = x + chart.columnWidth / 2 + (i - 1) * chart.columnWidth;
                    int prevX = x + chart.columnWidth / 2 + (i - 2) * chart.columnWidth;
                    TradeClient.drawLineAt(g,
                                           prevX,
                                           oldY,
                                           curX,
                                           newY);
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
        // The grid spans the bounds widened by 5% of the range, which are the values at the plot's
        // bottom and top edges, split into gridSteps equal steps.
        Decimal softMin = minValue.subtract((maxValue.subtract(minValue).multiplyByLong(5)).
                                            divideByLong(100));
        Decimal softMax = maxValue.add((maxValue.subtract(minValue).multiplyByLong(5)).
                                       divideByLong(100));

        Decimal stepLength = (softMax.subtract(softMin)).divideByLong(gridSteps);

        g.setColor(gridColor.red(), gridColor.green(), gridColor.blue());
        g.setStrokeStyle(Graphics.DOTTED);
        // Levels run from softMin up to one step below softMax; the lowest gets a label but no
        // line, since it lies on the bottom edge.
        for (int i = gridSteps; i > 0; i--)
        {
            int curY = y + height - (int) (softMax.subtract(stepLength.multiplyByLong(i)).
                                           subtract(minValue).add((maxValue.subtract(minValue)
                                                   .multiplyByLong(5)).divideByLong(100))
                                           .multiplyByLong(height)
                                           .divide(maxValue.subtract(minValue).add((maxValue.subtract(
                    minValue).multiplyByLong(10)).divideByLong(100))).toLong());

            if (i < gridSteps)
            {
                TradeClient.drawLineAt(g,
                                       x,
                                       curY,
                                       x + width,
                                       curY);
            }

            String curString = (softMax.subtract(stepLength.multiplyByLong(i)).toString());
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

            int oldClipYSmall = g.getClipY();
            int oldClipXSmall = g.getClipX();
            int oldClipWidthSmall = g.getClipWidth();
            int oldClipHeightSmall = g.getClipHeight();

            // RIGHT anchoring at x + width + 2 + text width puts the label's left edge 2 px right
            // of the plot.
            TradeClient.drawText(g, curString,
                                 x + width + 2 + TradeClient.measureText(curString, 0),
                                 curY - TradeClient.fontHalfHeight(0) / 2,
                                 Graphics.RIGHT | Graphics.BASELINE, 0);

            TradeClient.setClipRect(g, oldClipXSmall, oldClipYSmall, oldClipWidthSmall, oldClipHeightSmall);

        }

    }

}
