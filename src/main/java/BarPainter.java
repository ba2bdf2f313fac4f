/*
 * Draws an exponential moving average of closing prices as a blue line over the chart of a
 * GraphView. The constructor registers the painter as the view's overlay. paint reads the view's
 * geometry, scroll position, value bounds and closes on each call. It seeds the average from the
 * close before the first visible column, then advances it one column at a time, drawing a segment
 * from the previous point to the new one. Drawing is clipped to the chart, and the old clip is
 * restored at the end.
 */
import javax.microedition.lcdui.Graphics;

public class BarPainter extends Painter
{
    public BarPainter(GraphView master)
    {
        context = master;
        context.setOverlay(this);
    }

    public void paint(Graphics g)
    {
        int realChartX = context.getChartX();
        int realChartY = context.getChartY();
        int realChartWidth = context.getChartWidth();
        int realChartHeight = context.getChartHeight();

        g.setColor(0, 0, 200);
        g.setStrokeStyle(Graphics.SOLID);

        // save the clip and restrict drawing to the chart area
        int oldClipY = g.getClipY();
        int oldClipX = g.getClipX();
        int oldClipWidth = g.getClipWidth();
        int oldClipHeight = g.getClipHeight();

        TradeClient.setClipRect(g,
                                realChartX,
                                realChartY + context.barOffsetY,
                                realChartWidth,
                                realChartHeight);

        int curOffsetY = context.barOffsetY;

        Decimal lastValue = new Decimal(0);
        // The seed is the close before scrollPos only when scrollPos is at least 2; otherwise the
        // average starts from zero.
        if (context.scrollPos - 1 > 0)
        {
            lastValue = context.data.closes[context.scrollPos - 1];
        }
        // Maps a value to a row with 5% margins: h - (v - min + 5% of range) * h / (110% of
        // range), where h is chart height minus barOffsetY. For min 100, max 200 and h 220, a
        // value of 100 sits 10 px above the bottom.
        int lastValueY = realChartHeight - curOffsetY -
                         (int) (lastValue.subtract(context.minValue).
                                add((context.maxValue.subtract(
                context.minValue).multiplyByLong(5)).
                    divideByLong(100)).multiplyByLong(
                realChartHeight - curOffsetY).divide(context.maxValue.subtract(
                context.minValue).
            add((context.maxValue.subtract(context.minValue).multiplyByLong(10)).
                divideByLong(100))).toLong());

        Decimal smoothFactor = new Decimal(2);
        // Weight 2 / (lengthEma + 1): a length of 9 gives 0.2, so each step moves the average a
        // fifth of the way toward the new close.
        smoothFactor = smoothFactor.divideByLong(Config.lengthEma + 1);

        // Caps i so that scrollPos + i never goes past size - 1, the last close.
        int loopTo = Math.min(context.visibleColumns + 1,
                              context.data.getSize() - context.scrollPos - 1);

        for (int i = 0; i <= loopTo; i++)
        {
            Decimal curValue = context.data.closes[context.scrollPos + i] ;
            Decimal curEMA = (curValue.subtract(lastValue)).multiply(smoothFactor).add(lastValue);

            // Integer column width, so 240 px over 10 columns gives 24 px, with points at centres
            // 12, 36 and so on.
            int parts = realChartWidth / context.visibleColumns;

            int curYEMA = realChartHeight - curOffsetY -
                          (int) (curEMA.subtract(context.minValue).
                                 add((context.maxValue.
                                      subtract(context.minValue).multiplyByLong(5)).
                                     divideByLong(100)).multiplyByLong(realChartHeight
                    - curOffsetY).divide(context.maxValue.subtract(context.minValue).
                    add((context.maxValue.subtract(context.minValue).multiplyByLong(10)).
                        divideByLong(100))).toLong());
            // draw EMA line
            if (i >= 0)
            {
                // Joins the previous column's centre to this one; for i = 0 the start lies half a
                // column left of the chart, where the clip hides it.
                TradeClient.drawLineAt(g,
                                       realChartX + parts / 2 + (i - 1) * parts,
                                       realChartY + curOffsetY + lastValueY,
                                       realChartX + parts / 2 + parts * i,
                                       realChartY + curOffsetY + curYEMA);
            }

            lastValueY = curYEMA;
            lastValue = curEMA;
        }

        TradeClient.setClipRect(g, oldClipX, oldClipY, oldClipWidth, oldClipHeight);
    }

}
