/*
 * Draws small marks at swing points over the price chart of a GraphView. The constructor installs
 * the painter as the view's overlay. paint reads the view's plot rectangle, barOffsetY, scroll
 * position, min and max range and bar arrays, and clips to the bar area before walking the visible
 * columns. A bar passing the high test gets a caret tipped at its high, and one passing the low
 * test gets a V tipped at its low; a bar can get both. The caller's clip is saved first and
 * restored at the end.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Marks local highs in highMarkColor and local lows in lowMarkColor, using a window of two bars on
 * each side.
 */
public class CrossMarkerView extends Painter
{
  /**
   * Colour of low marks, read at every paint, so assigning a new Color shows on the next repaint.
   */
  public Color lowMarkColor;

  public CrossMarkerView(GraphView view)
  {
    this.context = view;
    this.context.setOverlay(this);
    this.highMarkColor = new Color(0, 128, 0);
    this.lowMarkColor = new Color(255, 0, 0);
  }

  public void paint(Graphics g)
  {
    int x = this.context.getChartX();
    int y = this.context.getChartY();
    int width = this.context.getChartWidth();
    int height = this.context.getChartHeight();
    g.setColor(0, 0, 200);
    g.setStrokeStyle(Graphics.SOLID);
    int clipY = g.getClipY();
    int clipX = g.getClipX();
    int clipWidth = g.getClipWidth();
    int clipHeight = g.getClipHeight();
    TradeClient.setClipRect(g, x, y + this.context.barOffsetY, width, height);
    int offsetY = this.context.barOffsetY;
    Decimal min = this.context.minValue;
    Decimal max = this.context.maxValue;
    // Integer column width: a width of 200 with 30 visible columns gives 6 and leaves 20 pixels
    // unused at the right; zero visibleColumns would throw ArithmeticException.
    int colW = width / this.context.visibleColumns;
    int col = 0;
    int bar = 0;
    // Tests visibleColumns + 2 columns, reaching past the right edge; the clip set above hides any
    // part that falls outside.
    for (col = 0; col <= this.context.visibleColumns + 1; col++)
    {
      bar = this.context.scrollPos + col;
      // Skips bars that lack two neighbours on either side, so the index bar ± 2 always stays
      // within the data.
      if ((bar - 2 < 0) || (bar + 2 >= this.context.data.getSize()))
        continue;
      // High above the two bars before and not exceeded by the two after
      if ((this.context.data.highs[(bar - 2)].lessThan(this.context.data.highs[bar])) && (this.context.data.highs[(bar - 1)].lessThan(this.context.data.highs[bar])) && (!this.context.data.highs[(bar + 1)].greaterThan(this.context.data.highs[bar])) && (!this.context.data.highs[(bar + 2)].greaterThan(this.context.data.highs[bar])))
      {
        g.setColor(this.highMarkColor.red(), this.highMarkColor.green(), this.highMarkColor.blue());
        // Maps the high to a pixel row with 5% of the range as padding above and below: min 100,
        // max 200 and height - offsetY of 110 give (200 - 100 + 5) * 110 / 110 = 105, so highY is
        // 5, while the min lands at 105.
        int highY = height - offsetY - (int)this.context.data.highs[bar].subtract(min).add(max.subtract(min).multiplyByLong(5L).divideByLong(100L)).multiplyByLong(height - offsetY).divide(max.subtract(min).add(max.subtract(min).multiplyByLong(10L).divideByLong(100L))).toLong();
        // Two 3-pixel arms run down-left and down-right from the column centre, forming a caret
        // whose tip sits on the high.
        TradeClient.drawLineAt(g, x + colW / 2 + col * colW, y + offsetY + highY, x + colW / 2 + colW * col - 3, y + offsetY + highY + 3);
        TradeClient.drawLineAt(g, x + colW / 2 + col * colW, y + offsetY + highY, x + colW / 2 + colW * col + 3, y + offsetY + highY + 3);
        TradeClient.drawLineAt(g, x + colW / 2 + col * colW, y + offsetY + highY - 1, x + colW / 2 + colW * col - 3, y + offsetY + highY + 3);
        TradeClient.drawLineAt(g, x + colW / 2 + col * colW, y + offsetY + highY - 1, x + colW / 2 + colW * col + 3, y + offsetY + highY + 3);
      }
      // Low below the two bars before and not undercut by the two after
      if ((this.context.data.lows[(bar - 2)].greaterThan(this.context.data.lows[bar])) && (this.context.data.lows[(bar - 1)].greaterThan(this.context.data.lows[bar])) && (!this.context.data.lows[(bar + 1)].lessThan(this.context.data.lows[bar])) && (!this.context.data.lows[(bar + 2)].lessThan(this.context.data.lows[bar])))
      {
        g.setColor(this.lowMarkColor.red(), this.lowMarkColor.green(), this.lowMarkColor.blue());
        int lowY = height - offsetY - (int)this.context.data.lows[bar].subtract(min).add(max.subtract(min).multiplyByLong(5L).divideByLong(100L)).multiplyByLong(height - offsetY).divide(max.subtract(min).add(max.subtract(min).multiplyByLong(10L).divideByLong(100L))).toLong();
        // Here the arms rise 3 pixels, so the point of the V rests on the low.
        TradeClient.drawLineAt(g, x + colW / 2 + col * colW, y + offsetY + lowY, x + colW / 2 + colW * col - 3, y + offsetY + lowY - 3);
        TradeClient.drawLineAt(g, x + colW / 2 + col * colW, y + offsetY + lowY, x + colW / 2 + colW * col + 3, y + offsetY + lowY - 3);
        TradeClient.drawLineAt(g, x + colW / 2 + col * colW, y + offsetY + lowY - 1, x + colW / 2 + colW * col - 3, y + offsetY + lowY - 3);
        TradeClient.drawLineAt(g, x + colW / 2 + col * colW, y + offsetY + lowY - 1, x + colW / 2 + colW * col + 3, y + offsetY + lowY - 3);
      }
    }
    TradeClient.setClipRect(g, clipX, clipY, clipWidth, clipHeight);
  }
}
