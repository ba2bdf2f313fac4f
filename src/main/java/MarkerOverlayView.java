import javax.microedition.lcdui.Graphics;

/**
 * Draws a connected line through the visible columns, scaled into the chart area of the GraphView
 * it registers with.
 */
public class MarkerOverlayView extends Painter {

  public MarkerOverlayView(GraphView paramGraphView) {
    this.context = paramGraphView;
    this.context.setListener(this);
  }

  public void paint(Graphics paramGraphics) {
    Decimal localDecimal2;
    int clipY, clipX, clipWidth, clipHeight;
    Decimal localDecimal1 = new Decimal(0L);
    int j = 0;
    int k = this.context.getChartX();
    int m = this.context.getChartY();
    int n = this.context.getChartWidth();
    int i1 = this.context.getChartHeight();
    int i2 = this.context.barOffsetY;
    Decimal localDecimal3 = this.context.minValue;
    Decimal localDecimal4 = this.context.maxValue;
    // Width per column in pixels. For example, a width of 200 with 20 visible columns gives 10.
    int i3 = n / this.context.visibleColumns;
    int i4 = 0;
    paramGraphics.setColor(0, 0, 200);
    paramGraphics.setStrokeStyle(0);
    clipY = paramGraphics.getClipY();
    clipX = paramGraphics.getClipX();
    clipWidth = paramGraphics.getClipWidth();
    clipHeight = paramGraphics.getClipHeight();
    // Restricts drawing to the chart body below barOffsetY. The caller's clip is restored at the
    // end.
    TradeClient.setClipRect(paramGraphics, k, m + this.context.barOffsetY, n, i1);
    localDecimal2 = new Decimal(0L);
    // Stops one bar before the end of the data, so the index scrollPos + i6 is at most size() - 2
    // when visibleColumns allows it.
    int i5 = Math.min(this.context.visibleColumns + 1, this.context.data.getSize() - this.context.scrollPos - 1);
    for (int i6 = -1; i6 <= i5; i6++) {
      // The pass at -1 only seeds the starting point from the close before the first column. It
      // reads closes[scrollPos - 1], so scrollPos must be at least 1.
      if (i6 == -1) {
        localDecimal1 = this.context.data.closes[this.context.scrollPos + i6];
        // The range is padded by 5% below and 10% overall, leaving 5% margin at top and bottom.
        // For example, min 100 and max 200 map a value of 100 to 5/110 of the height above the
        // bottom.
        i4 = i1 - i2 - (int) localDecimal1.subtract(localDecimal3).add(localDecimal4.subtract(localDecimal3).multiplyByLong(5L).divideByLong(100L)).multiplyByLong(i1 - i2).divide(localDecimal4.subtract(localDecimal3).add(localDecimal4.subtract(localDecimal3).multiplyByLong(10L).divideByLong(100L))).toLong();
      } else {
        // Move from the previous point towards the bar's high or low, depending on the close direction
        if (this.context.data.closes[this.context.scrollPos + i6].greaterThan(localDecimal2)) {
          Decimal localDecimal5 = Decimal.parse(Config.sarStep, 10);
          localDecimal1 = this.context.data.highs[this.context.scrollPos + i6 - 1].subtract(localDecimal2).multiply(localDecimal5).add(localDecimal2);
        } else if (this.context.data.closes[this.context.scrollPos + i6].lessThan(localDecimal2)) {
          Decimal localDecimal6 = Decimal.parse(Config.sarStep, 10);
          localDecimal1 = this.context.data.lows[this.context.scrollPos + i6 - 1].subtract(localDecimal2).multiply(localDecimal6).add(localDecimal2);
        }
        i4 = i1 - i2 - (int) localDecimal1.subtract(localDecimal3).add(localDecimal4.subtract(localDecimal3).multiplyByLong(5L).divideByLong(100L)).multiplyByLong(i1 - i2).divide(localDecimal4.subtract(localDecimal3).add(localDecimal4.subtract(localDecimal3).multiplyByLong(10L).divideByLong(100L))).toLong();
        TradeClient.drawLineAt(paramGraphics, k + i3 / 2 + (i6 - 1) * i3, m + i2 + j, k + i3 / 2 + i3 * i6, m + i2 + i4);
      }
      // The current point becomes the start of the next segment.
      localDecimal2 = localDecimal1;
      j = i4;
    }
    TradeClient.setClipRect(paramGraphics, clipX, clipY, clipWidth, clipHeight);
  }
}
