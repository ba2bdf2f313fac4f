import javax.microedition.lcdui.Graphics;

/**
 * Draws the ratio of each close to the close Config.rocLength bars earlier, times 100, with a
 * labelled horizontal grid.
 */
public class ScaleView extends GridPanel {

  public ScaleView(GraphView paramGraphView) {
    this.gridColor = new Color(170, 170, 170);
    this.borderColor2 = new Color(0, 0, 255);
    this.layout = paramGraphView;
    this.layout.setScrollBar(this);
  }

  public void paint(Graphics paramGraphics) {
    Decimal localDecimal2;
    Decimal localDecimal4;
    Decimal localDecimal5;
    Decimal localDecimal6;
    Decimal localDecimal7;
    int clipY, clipX, clipWidth, clipHeight;
    int i;
    int j;
    // -667 marks a history slot to recompute, and -666 marks a column with no value, either off
    // the data or before lagOffset bars exist.
    Decimal localDecimal1 = new Decimal(-667L);
    int k = 0;
    // Fill missing or -667 slots; -666 marks columns without a value
    for (k = -1; k <= this.layout.visibleColumns + 1; k++)
      if ((this.history.size() <= k + 1) || (((Decimal) this.history.elementAt(k + 1)).equalTo(localDecimal1))) {
        j = this.layout.scrollPos + k;
        if ((j >= 0) && (j < this.layout.data.getSize())) {
          if (j - Config.rocLength >= 0) {
            // For example, a close of 110 against a lagged close of 100 stores 110.
            localDecimal2 = new Decimal(100L).multiply(this.layout.data.closes[j].divide(this.layout.data.closes[(j - Config.rocLength)]));
            if (this.history.size() <= k + 1)
              this.history.addElement(localDecimal2);
            else
              this.history.setElementAt(localDecimal2, k + 1);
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
    localDecimal4 = (Decimal) this.history.elementAt(0);
    localDecimal5 = (Decimal) this.history.elementAt(0);
    boolean first = true;
    for (int m = 0; m < this.history.size(); m++)
      if ((((Decimal) this.history.elementAt(m)).toLong() != -666L) && (((Decimal) this.history.elementAt(m)).toLong() != -667L)) {
        if (first || localDecimal4.lessThan((Decimal) this.history.elementAt(m)))
          localDecimal4 = (Decimal) this.history.elementAt(m);
        if (first || localDecimal5.greaterThan((Decimal) this.history.elementAt(m)))
          localDecimal5 = (Decimal) this.history.elementAt(m);
        first = false;
      }
    // Equal values leave no range to scale by, so nothing is drawn.
    if (localDecimal4.equalTo(localDecimal5)) return;
    int n = getOriginX();
    int i1 = getOriginY();
    int i2 = getInnerHeight();
    int i3 = getInnerWidth();
    clipY = paramGraphics.getClipY();
    clipX = paramGraphics.getClipX();
    clipWidth = paramGraphics.getClipWidth();
    clipHeight = paramGraphics.getClipHeight();
    // Width and height are passed as i2 and i3 in that order, while the plotting treats i3 as the
    // vertical extent.
    TradeClient.setClipRect(paramGraphics, n, i1, i2, i3);
    j = this.history.size();
    i = 0;
    paramGraphics.setColor(this.borderColor2.red(), this.borderColor2.green(), this.borderColor2.blue());
    for (k = 0; k < j; k++)
      if (((Decimal) this.history.elementAt(k)).toLong() != -666L) {
        int i4 = i1 + i3 - (int) ((Decimal) this.history.elementAt(k)).subtract(localDecimal5).add(localDecimal4.subtract(localDecimal5).multiplyByLong(5L).divideByLong(100L)).multiplyByLong(i3).divide(localDecimal4.subtract(localDecimal5).add(localDecimal4.subtract(localDecimal5).multiplyByLong(10L).divideByLong(100L))).toLong();
        // A -666 slot breaks the line, so no segment joins across a gap.
        if ((k > 0) && (i != -666)) {
          int i5 = n + this.layout.columnWidth / 2 + (k - 1) * this.layout.columnWidth;
          int i6 = n + this.layout.columnWidth / 2 + (k - 2) * this.layout.columnWidth;
          TradeClient.drawLineAt(paramGraphics, i6, i, i5, i4);
          // The line is drawn a second time one pixel higher to double its thickness.
          TradeClient.drawLineAt(paramGraphics, i6, i - 1, i5, i4 - 1);
        }
        i = i4;
      } else {
        i = -666;
      }
    TradeClient.setClipRect(paramGraphics, clipX, clipY, clipWidth, clipHeight);
    // The grid spans the same padded range as the plot, min minus 5% through max plus 5%, split
    // into cellSize steps.
    localDecimal6 = localDecimal5.subtract(localDecimal4.subtract(localDecimal5).multiplyByLong(5L).divideByLong(100L));
    localDecimal7 = localDecimal4.add(localDecimal4.subtract(localDecimal5).multiplyByLong(5L).divideByLong(100L));
    Decimal localDecimal8 = localDecimal7.subtract(localDecimal6).divideByLong(ScaleView.cellSize);
    paramGraphics.setColor(this.gridColor.red(), this.gridColor.green(), this.gridColor.blue());
    paramGraphics.setStrokeStyle(1);
    for (k = ScaleView.cellSize; k > 0; k--) {
      int m = i1 + i3 - (int) localDecimal7.subtract(localDecimal8.multiplyByLong(k)).subtract(localDecimal5).add(localDecimal4.subtract(localDecimal5).multiplyByLong(5L).divideByLong(100L)).multiplyByLong(i3).divide(localDecimal4.subtract(localDecimal5).add(localDecimal4.subtract(localDecimal5).multiplyByLong(10L).divideByLong(100L))).toLong();
      // The top grid line is skipped. Every step still gets a label.
      if (k < ScaleView.cellSize)
        TradeClient.drawLineAt(paramGraphics, n, m, n + i2, m);
      String str = localDecimal7.subtract(localDecimal8.multiplyByLong(k)).toString();
      // Labels are cut or right-padded with zeros to exactly 6 characters. For example, "98.5"
      // becomes "98.500".
      if (str.length() > 6) {
        str = str.substring(0, 6);
      } else {
        for (int i7 = 0; i7 < 6 - str.length(); i7++) {
          str = str + "0";
        }
      }
      int i8 = paramGraphics.getClipY();
      int i9 = paramGraphics.getClipX();
      int i10 = paramGraphics.getClipWidth();
      int i11 = paramGraphics.getClipHeight();
      TradeClient.drawText(paramGraphics, str, n + i2 + 2 + TradeClient.measureText(str, 0), m - TradeClient.fontHalfHeight(0) / 1, 72, 0);
      TradeClient.setClipRect(paramGraphics, i9, i8, i10, i11);
    }
  }
}
