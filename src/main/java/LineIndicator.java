/*
 * Draws a moving average of the chart's closing prices as a line over the visible columns, scaled
 * between the chart's min and max values with 5% padding each side. paint saves the clip, clips to
 * the plot area, joins the average at successive column centres and restores the clip.
 */
import javax.microedition.lcdui.Graphics;

public class LineIndicator extends Painter {
  /**
   * Registers itself as the context overlay so it is painted with the chart.
   */
  public LineIndicator(GraphView context)
  {
    this.context = context;
    this.context.setOverlay(this);
  }

  public void paint(Graphics g)
  {
    int leftX = context.getChartX();
    int topY = context.getChartY();
    int chartWidth = context.getChartWidth();
    int chartHeight = context.getChartHeight();

    g.setColor(0, 0, 200);
    g.setStrokeStyle(Graphics.SOLID);

    int prevClipY = g.getClipY();
    int prevClipX = g.getClipX();
    int prevClipW = g.getClipWidth();
    int prevClipH = g.getClipHeight();

    TradeClient.setClipRect(g, leftX, topY + context.barOffsetY, chartWidth, chartHeight);

    int prevY = 0;
    // Stops at one past the last visible column or at the last data point after scrollPos,
    // whichever comes first.
    int lim = Math.min(context.visibleColumns + 1, context.data.getSize() - context.scrollPos - 1);

    // Starting at -1 computes a first point only to seed prevY; drawing begins at 0, from the
    // centre of column -1, which the clip hides.
    for (int i = -1; i <= lim; i++)
    {
      Decimal avg = new Decimal(0);

      int j = 0;
      // Averages up to Config.lengthMa closes ending at this column, fewer near the start of the
      // data; with none the value is 0.
      for (; j < Config.lengthMa && context.scrollPos + i - j >= 0; j++)
      {
        avg = avg.add(context.data.closes[context.scrollPos + i - j]);
      }

      if (j == 0)
      {
        avg = new Decimal(0);
      }
      else
      {
        avg = avg.divideByLong(j);
      }

      int colW = chartWidth / context.visibleColumns;
      Decimal min = context.minValue;

      Decimal max = context.maxValue;

      int offY = context.barOffsetY;

      // Pads the value max by 5% each side: the span is enlarged by 10% and the value lifted by
      // 5%. E.g. min 0, max 100, value 50 at height 200, offset 0 gives 200 - 55 * 200 / 110 =
      // 100.
      int newY = chartHeight - offY - (int) avg.subtract(min)
              .add(max.subtract(min).multiplyByLong(5).divideByLong(100))
              .multiplyByLong(chartHeight - offY)
              .divide(max.subtract(min).add(max.subtract(min).multiplyByLong(10).divideByLong(100)))
              .toLong();

      if (i >= 0)
      {
        TradeClient.drawLineAt(g, leftX + colW / 2 + (i - 1) * colW, topY + offY + prevY, leftX + colW / 2 + colW * i, topY + offY + newY);
      }
      prevY = newY;
    }

    TradeClient.setClipRect(g, prevClipX, prevClipY, prevClipW, prevClipH);
  }
}
