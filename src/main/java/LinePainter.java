import javax.microedition.lcdui.Graphics;

public class LinePainter extends GridPanel
{
    public LinePainter(GraphView graph)
    {
        borderColor2 = new Color(0, 0, 0xFF);
        layout = graph;
        layout.setScrollBar(this);
    }

    public void paint(Graphics g)
    {
        Decimal minValue = new Decimal(0);
        Decimal maxValue = new Decimal(0);

        for (int index = -1; index <= layout.visibleColumns + 1; index++)
        {
            if (history.size() <= index + 1 || ((Decimal) history.elementAt(index + 1)).equalTo(new Decimal(-667)))
            {
                int realIndex = layout.scrollPos + index;

                if (realIndex >= 0 && realIndex < layout.data.getSize())
                {
                    Decimal datumIndex = new Decimal(1);
                    if (realIndex - Config.momentumLength >= 0)
                    {
                        datumIndex = layout.data.closes[realIndex - Config.momentumLength];
                    }

                    Decimal curValue = new Decimal(layout.data.closes[realIndex].divide(datumIndex));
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

        minValue = ((Decimal) (history.elementAt(0)));
        maxValue = ((Decimal) (history.elementAt(0)));

        // Marker values are left out, and the first other value seeds both bounds.
        boolean first = true;
        for (int i = 0; i < history.size(); i++)
        {
            if (((Decimal) history.elementAt(i)).toLong() == -666)
                continue;
            if (((Decimal) history.elementAt(i)).toLong() == -667)
                continue;

            if (first || minValue.lessThan((Decimal) history.elementAt(i)))
                minValue = ((Decimal) history.elementAt(i));
            if (first || maxValue.greaterThan((Decimal) history.elementAt(i)))
                maxValue = ((Decimal) history.elementAt(i));
            first = false;
        }
        // Equal values leave no range to scale by, so nothing is drawn.
        if (minValue.equalTo(maxValue)) return;

        int x = getOriginX();
        int y = getOriginY();
        int width = getInnerHeight();
        int height = getInnerWidth();

        int oldClipY = g.getClipY();
        int oldClipX = g.getClipX();
        int oldClipWidth = g.getClipWidth();
        int oldClipHeight = g.getClipHeight();

        TradeClient.setClipRect(g, x, y, width, height);

        int size = history.size();
        int oldY = 0;
        int newY = 0;

        g.setColor(borderColor2.red(), borderColor2.green(), borderColor2.blue());
        for (int i = 0; i < size; i++)
        {
            if (((Decimal) history.elementAt(i)).toLong() != -666)
            {
                newY = (y + height - (int) (((Decimal) history.elementAt(i)).subtract(
                        maxValue).add((minValue.subtract(maxValue).multiplyByLong(5))
                                .divideByLong(100)).multiplyByLong(height).divide(minValue.subtract(
                        maxValue).add((minValue.subtract(maxValue).multiplyByLong(10))
                                .divideByLong(100))).toLong()));
                if (i > 0 && oldY != -666)
                {
                    int curX = x + layout.columnWidth / 2 + (i - 1) * layout.columnWidth;
                    int prevX = x + layout.columnWidth / 2 + (i - 2) * layout.columnWidth;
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
        Decimal softMin = maxValue.subtract((minValue.subtract(maxValue).multiplyByLong(5)).
                                            divideByLong(100));
        Decimal softMax = minValue.add((minValue.subtract(maxValue).multiplyByLong(5)).
                                       divideByLong(100));

        Decimal stepLength = (softMax.subtract(softMin)).divideByLong(cellSize);

        g.setColor(gridColor.red(), gridColor.green(), gridColor.blue());
        g.setStrokeStyle(Graphics.DOTTED);
        for (int i = cellSize; i > 0; i--)
        {
            int curY = y + height - (int) (softMax.subtract(stepLength.multiplyByLong(i)).
                                           subtract(maxValue).add((minValue.subtract(maxValue)
                                                   .multiplyByLong(5)).divideByLong(100))
                                           .multiplyByLong(height)
                                           .divide(minValue.subtract(maxValue).add((minValue.subtract(
                    maxValue).multiplyByLong(10)).divideByLong(100))).toLong());

            if (i < cellSize)
            {
                TradeClient.drawLineAt(g,
                                       x,
                                       curY,
                                       x + width,
                                       curY);
            }

            String curString = (softMax.subtract(stepLength.multiplyByLong(i)).toString());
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

            TradeClient.drawText(g, curString,
                                 x + width + 2 + TradeClient.measureText(curString, 0),
                                 curY - TradeClient.fontHalfHeight(0) / 2,
                                 Graphics.RIGHT | Graphics.BASELINE, 0);

            TradeClient.setClipRect(g, oldClipXSmall, oldClipYSmall, oldClipWidthSmall, oldClipHeightSmall);

        }

    }

}
