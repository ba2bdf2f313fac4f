import javax.microedition.lcdui.Graphics;

/**
 * Marks local highs in borderColor3 and local lows in alertColor, using a window of two bars on
 * each side.
 */
public class CrossMarkerView extends Painter
{
  public Color alertColor;

  public CrossMarkerView(GraphView paramGraphView)
  {
    this.context = paramGraphView;
    this.context.setListener(this);
    this.borderColor3 = new Color(0, 128, 0);
    this.alertColor = new Color(255, 0, 0);
  }

  public void paint(Graphics paramGraphics)
  {
    int i = this.context.getChartX();
    int j = this.context.getChartY();
    int k = this.context.getChartWidth();
    int m = this.context.getChartHeight();
    paramGraphics.setColor(0, 0, 200);
    paramGraphics.setStrokeStyle(0);
    int n = paramGraphics.getClipY();
    int i1 = paramGraphics.getClipX();
    int i2 = paramGraphics.getClipWidth();
    int i3 = paramGraphics.getClipHeight();
    TradeClient.setClipRect(paramGraphics, i, j + this.context.barOffsetY, k, m);
    int i4 = this.context.barOffsetY;
    Decimal localDecimal1 = this.context.minValue;
    Decimal localDecimal2 = this.context.maxValue;
    int i5 = k / this.context.visibleColumns;
    int i6 = 0;
    int i7 = 0;
    for (i6 = 0; i6 <= this.context.visibleColumns + 1; i6++)
    {
      i7 = this.context.scrollPos + i6;
      // Skips bars that lack two neighbours on either side, so the index i7 ± 2 always stays
      // within the data.
      if ((i7 - 2 < 0) || (i7 + 2 >= this.context.data.getSize()))
        continue;
      // High above the two bars before and not exceeded by the two after
      if ((this.context.data.highs[(i7 - 2)].lessThan(this.context.data.highs[i7])) && (this.context.data.highs[(i7 - 1)].lessThan(this.context.data.highs[i7])) && (!this.context.data.highs[(i7 + 1)].greaterThan(this.context.data.highs[i7])) && (!this.context.data.highs[(i7 + 2)].greaterThan(this.context.data.highs[i7])))
      {
        paramGraphics.setColor(this.borderColor3.red(), this.borderColor3.green(), this.borderColor3.blue());
        // Uses the same padded scaling as the other chart painters, with 5% margin above and below
        // the min..max range.
        int i8 = m - i4 - (int)this.context.data.highs[i7].subtract(localDecimal1).add(localDecimal2.subtract(localDecimal1).multiplyByLong(5L).divideByLong(100L)).multiplyByLong(m - i4).divide(localDecimal2.subtract(localDecimal1).add(localDecimal2.subtract(localDecimal1).multiplyByLong(10L).divideByLong(100L))).toLong();
        // Draws a 3-pixel caret at the column centre pointing up, doubled one pixel higher for
        // thickness.
        TradeClient.drawLineAt(paramGraphics, i + i5 / 2 + i6 * i5, j + i4 + i8, i + i5 / 2 + i5 * i6 - 3, j + i4 + i8 + 3);
        TradeClient.drawLineAt(paramGraphics, i + i5 / 2 + i6 * i5, j + i4 + i8, i + i5 / 2 + i5 * i6 + 3, j + i4 + i8 + 3);
        TradeClient.drawLineAt(paramGraphics, i + i5 / 2 + i6 * i5, j + i4 + i8 - 1, i + i5 / 2 + i5 * i6 - 3, j + i4 + i8 + 3);
        TradeClient.drawLineAt(paramGraphics, i + i5 / 2 + i6 * i5, j + i4 + i8 - 1, i + i5 / 2 + i5 * i6 + 3, j + i4 + i8 + 3);
      }
      // Low below the two bars before and not undercut by the two after
      if ((this.context.data.lows[(i7 - 2)].greaterThan(this.context.data.lows[i7])) && (this.context.data.lows[(i7 - 1)].greaterThan(this.context.data.lows[i7])) && (!this.context.data.lows[(i7 + 1)].lessThan(this.context.data.lows[i7])) && (!this.context.data.lows[(i7 + 2)].lessThan(this.context.data.lows[i7])))
      {
        paramGraphics.setColor(this.alertColor.red(), this.alertColor.green(), this.alertColor.blue());
        int i9 = m - i4 - (int)this.context.data.lows[i7].subtract(localDecimal1).add(localDecimal2.subtract(localDecimal1).multiplyByLong(5L).divideByLong(100L)).multiplyByLong(m - i4).divide(localDecimal2.subtract(localDecimal1).add(localDecimal2.subtract(localDecimal1).multiplyByLong(10L).divideByLong(100L))).toLong();
        // The low marker opens downward, mirroring the high marker.
        TradeClient.drawLineAt(paramGraphics, i + i5 / 2 + i6 * i5, j + i4 + i9, i + i5 / 2 + i5 * i6 - 3, j + i4 + i9 - 3);
        TradeClient.drawLineAt(paramGraphics, i + i5 / 2 + i6 * i5, j + i4 + i9, i + i5 / 2 + i5 * i6 + 3, j + i4 + i9 - 3);
        TradeClient.drawLineAt(paramGraphics, i + i5 / 2 + i6 * i5, j + i4 + i9 - 1, i + i5 / 2 + i5 * i6 - 3, j + i4 + i9 - 3);
        TradeClient.drawLineAt(paramGraphics, i + i5 / 2 + i6 * i5, j + i4 + i9 - 1, i + i5 / 2 + i5 * i6 + 3, j + i4 + i9 - 3);
      }
    }
    TradeClient.setClipRect(paramGraphics, i1, n, i2, i3);
  }
}
