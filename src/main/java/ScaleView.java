/*
 * Plots a rate-of-change line in an indicator panel tied to a GraphView, with a dotted value grid.
 * paint caches one Decimal per column in history, slot k + 1 for column k from -1 to
 * visibleColumns + 1. It fills only slots that are absent or hold the -667 marker, and writes -666
 * where no ratio exists. It then takes the range of the non-marker values, plots them with 5%
 * padding at both ends and labels gridSteps levels of that padded range beside the panel.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Draws the ratio of each close to the close Config.rocLength bars earlier, times 100, with a
 * labelled horizontal grid.
 */
public class ScaleView extends GridPanel {

  public ScaleView(GraphView view) {
    this.gridColor = new Color(170, 170, 170);
    this.lineColor = new Color(0, 0, 255);
    this.chart = view;
    this.chart.setIndicatorPanel(this);
  }

  public void paint(Graphics g) {
    Decimal value;
    Decimal max;
    Decimal min;
    Decimal low;
    Decimal high;
    int clipY, clipX, clipWidth, clipHeight;
    int prevY;
    int j;
    Decimal stale = new Decimal(-667L);
    int k = 0;
    // Fill missing or -667 slots; -666 marks columns without a value
    for (k = -1; k <= this.chart.visibleColumns + 1; k++)
      if ((this.history.size() <= k + 1) || (((Decimal) this.history.elementAt(k + 1)).equalTo(stale))) {
        j = this.chart.scrollPos + k;
        if ((j >= 0) && (j < this.chart.data.getSize())) {
          // Needs a close rocLength bars back: with rocLength 10 and j 12, a close of 105 at bar
          // 12 and 100 at bar 2 gives 105.
          if (j - Config.rocLength >= 0) {
            value = new Decimal(100L).multiply(this.chart.data.closes[j].divide(this.chart.data.closes[(j - Config.rocLength)]));
            // Slots are filled in order from k = -1, so when history holds exactly k + 1 elements,
            // addElement lands in slot k + 1.
            if (this.history.size() <= k + 1)
              this.history.addElement(value);
            else
              this.history.setElementAt(value, k + 1);
          } else if (this.history.size() <= k + 1)
            this.history.addElement(new Decimal(-666L));
          else
            this.history.setElementAt(new Decimal(-666L), k + 1);
        } else if (this.history.size() <= k + 1)
          this.history.addElement(new Decimal(-666L));
        else
          this.history.setElementAt(new Decimal(-666L), k + 1);
      }
    // The first slot that holds no -666 or -667 marker seeds the max and min, so a marker never
    // takes part in the range.
    max = (Decimal) this.history.elementAt(0);
    min = (Decimal) this.history.elementAt(0);
    // If every slot is a marker, max and min both stay on slot 0, the equality test below holds
    // and nothing is drawn.
    boolean first = true;
    for (int m = 0; m < this.history.size(); m++)
      if ((((Decimal) this.history.elementAt(m)).toLong() != -666L) && (((Decimal) this.history.elementAt(m)).toLong() != -667L)) {
        if (first || max.lessThan((Decimal) this.history.elementAt(m)))
          max = (Decimal) this.history.elementAt(m);
        if (first || min.greaterThan((Decimal) this.history.elementAt(m)))
          min = (Decimal) this.history.elementAt(m);
        first = false;
      }
    // Equal values leave no range to scale by, so nothing is drawn.
    if (max.equalTo(min)) return;
    int x = getOriginX();
    int y = getOriginY();
    int width = getInnerWidth();
    int height = getInnerHeight();
    clipY = g.getClipY();
    clipX = g.getClipX();
    clipWidth = g.getClipWidth();
    clipHeight = g.getClipHeight();
    TradeClient.setClipRect(g, x, y, width, height);
    j = this.history.size();
    prevY = 0;
    g.setColor(this.lineColor.red(), this.lineColor.green(), this.lineColor.blue());
    for (k = 0; k < j; k++)
      if (((Decimal) this.history.elementAt(k)).toLong() != -666L) {
        // Same padded mapping as the price chart over the full panel height: min 90, max 110 and
        // height 66 put 110 at y + 3 and 90 at y + 63.
        int pointY = y + height - (int) ((Decimal) this.history.elementAt(k)).subtract(min).add(max.subtract(min).multiplyByLong(5L).divideByLong(100L)).multiplyByLong(height).divide(max.subtract(min).add(max.subtract(min).multiplyByLong(10L).divideByLong(100L))).toLong();
        // A prevY of -666 marks a gap, so no segment joins across a slot without a value.
        if ((k > 0) && (prevY != -666)) {
          // Slot k sits at the centre of column k - 1, so slot 0 falls half a column left of the
          // panel and is clipped.
          int pointX = x + this.chart.columnWidth / 2 + (k - 1) * this.chart.columnWidth;
          int prevX = x + this.chart.columnWidth / 2 + (k - 2) * this.chart.columnWidth;
          TradeClient.drawLineAt(g, prevX, prevY, pointX, pointY);
          TradeClient.drawLineAt(g, prevX, prevY - 1, pointX, pointY - 1);
        }
        prevY = pointY;
      } else {
        prevY = -666;
      }
    TradeClient.setClipRect(g, clipX, clipY, clipWidth, clipHeight);
    // The grid spans the same padded range as the plot, min minus 5% through max plus 5%, split
    // into gridSteps steps.
    low = min.subtract(max.subtract(min).multiplyByLong(5L).divideByLong(100L));
    high = max.add(max.subtract(min).multiplyByLong(5L).divideByLong(100L));
    Decimal step = high.subtract(low).divideByLong(ScaleView.gridSteps);
    g.setColor(this.gridColor.red(), this.gridColor.green(), this.gridColor.blue());
    g.setStrokeStyle(Graphics.DOTTED);
    // Grid values run from high - gridSteps * step, which equals low and maps to the bottom edge,
    // up to high - step; the bottom level gets a label but no line.
    for (k = ScaleView.gridSteps; k > 0; k--) {
      int gridY = y + height - (int) high.subtract(step.multiplyByLong(k)).subtract(min).add(max.subtract(min).multiplyByLong(5L).divideByLong(100L)).multiplyByLong(height).divide(max.subtract(min).add(max.subtract(min).multiplyByLong(10L).divideByLong(100L))).toLong();
      if (k < ScaleView.gridSteps)
        TradeClient.drawLineAt(g, x, gridY, x + width, gridY);
      String str = high.subtract(step.multiplyByLong(k)).toString();
      // Labels are cut or padded with zeros to six characters, so 101.2345 shows as 101.23 and
      // 98.5 as 98.500.
      if (str.length() > 6) {
        str = str.substring(0, 6);
      } else {
        for (int i7 = 0; i7 < 6 - str.length(); i7++) {
          str = str + "0";
        }
      }
      int textClipY = g.getClipY();
      int textClipX = g.getClipX();
      int textClipWidth = g.getClipWidth();
      int textClipHeight = g.getClipHeight();
      // Right-anchored after adding the text width, so the label starts two pixels right of the
      // plot area.
      TradeClient.drawText(g, str, x + width + 2 + TradeClient.measureText(str, 0), gridY - TradeClient.fontHalfHeight(0) / 1, Graphics.BASELINE | Graphics.RIGHT, 0);
      TradeClient.setClipRect(g, textClipX, textClipY, textClipWidth, textClipHeight);
    }
  }
}
