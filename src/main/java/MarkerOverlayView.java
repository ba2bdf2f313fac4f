/*
 * Draws a trailing line over the GraphView's bars, installed as the view's overlay by the
 * constructor. The line is seeded with the close of the bar left of the view. Each next point
 * moves from the previous point a Config.sarStep fraction toward the prior bar's high when the
 * close rises above it, or toward that bar's low when the close falls below it, and stays put on a
 * tie. Points use the chart's 5%-padded scale and are joined column centre to column centre inside
 * the bar-area clip, which is restored afterwards.
 */
import javax.microedition.lcdui.Graphics;

public class MarkerOverlayView extends Painter {

  public MarkerOverlayView(GraphView view) {
    this.context = view;
    this.context.setOverlay(this);
  }

  public void paint(Graphics g) {
    Decimal prevPoint;
    int clipY, clipX, clipWidth, clipHeight;
    Decimal point = new Decimal(0L);
    int prevY = 0;
    int x = this.context.getChartX();
    int y = this.context.getChartY();
    int width = this.context.getChartWidth();
    int height = this.context.getChartHeight();
    int offsetY = this.context.barOffsetY;
    Decimal min = this.context.minValue;
    Decimal max = this.context.maxValue;
    int colW = width / this.context.visibleColumns;
    int pointY = 0;
    g.setColor(0, 0, 200);
    g.setStrokeStyle(Graphics.SOLID);
    clipY = g.getClipY();
    clipX = g.getClipX();
    clipWidth = g.getClipWidth();
    clipHeight = g.getClipHeight();
    TradeClient.setClipRect(g, x, y + this.context.barOffsetY, width, height);
    prevPoint = new Decimal(0L);
    // Stops one bar before the end of the data, so the index scrollPos + col is at most size() - 2
    // when visibleColumns allows it.
    int lastCol = Math.min(this.context.visibleColumns + 1, this.context.data.getSize() - this.context.scrollPos - 1);
    // At col -1 the seed reads closes[scrollPos - 1], so scrollPos must be at least 1; that pass
    // only sets prevPoint and prevY and draws nothing.
    for (int col = -1; col <= lastCol; col++) {
      if (col == -1) {
        point = this.context.data.closes[this.context.scrollPos + col];
        pointY = height - offsetY - (int) point.subtract(min).add(max.subtract(min).multiplyByLong(5L).divideByLong(100L)).multiplyByLong(height - offsetY).divide(max.subtract(min).add(max.subtract(min).multiplyByLong(10L).divideByLong(100L))).toLong();
      } else {
        // Move from the previous point towards the bar's high or low, depending on the close direction
        if (this.context.data.closes[this.context.scrollPos + col].greaterThan(prevPoint)) {
          Decimal factor = Decimal.parse(Config.sarStep, 10);
          // With a step of 0.2, a previous point of 100 and a prior high of 110, the point becomes
          // (110 - 100) * 0.2 + 100 = 102.
          point = this.context.data.highs[this.context.scrollPos + col - 1].subtract(prevPoint).multiply(factor).add(prevPoint);
        } else if (this.context.data.closes[this.context.scrollPos + col].lessThan(prevPoint)) {
          Decimal factor = Decimal.parse(Config.sarStep, 10);
          point = this.context.data.lows[this.context.scrollPos + col - 1].subtract(prevPoint).multiply(factor).add(prevPoint);
        }
        pointY = height - offsetY - (int) point.subtract(min).add(max.subtract(min).multiplyByLong(5L).divideByLong(100L)).multiplyByLong(height - offsetY).divide(max.subtract(min).add(max.subtract(min).multiplyByLong(10L).divideByLong(100L))).toLong();
        TradeClient.drawLineAt(g, x + colW / 2 + (col - 1) * colW, y + offsetY + prevY, x + colW / 2 + colW * col, y + offsetY + pointY);
      }
      prevPoint = point;
      prevY = pointY;
    }
    TradeClient.setClipRect(g, clipX, clipY, clipWidth, clipHeight);
  }
}
