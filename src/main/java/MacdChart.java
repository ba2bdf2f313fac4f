/*
 * Computes MACD from the chart's low prices for each visible column and draws the MACD line, its
 * signal line and the histogram of their difference, with a grid anchored at zero. The constructor
 * registers the panel with the chart. paint recomputes every value into three parallel vectors on
 * each call, with -666 marking columns outside the data, then scales them to a range forced to
 * include zero. The shift and remove methods are empty since nothing is kept between paints.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class MacdChart extends GridPanel {

  public MacdChart(GraphView g) {
 
    lineColor = new Color(0, 0, 255);
    labelColor = new Color(205, 155, 245);
 
    chart = g;
    chart.setIndicatorPanel(this);
 
  }
 
  public void paint(Graphics g) {
 
 Vector macdValues = new Vector();
 Vector signalValues = new Vector();
 Vector histogramValues = new Vector();
 Decimal max = new Decimal(0);
 Decimal min = new Decimal(0);

    /* smoothing factors 2 / (N + 1) of the fast, slow and signal averages */
    // Smoothing factor 2 / (N + 1); for N = 12 that is 2 / 13, about 0.154.
    Decimal fastK = new Decimal(2).divideByLong(Config.macdFastLength + 1);
    Decimal slowK = new Decimal(2).divideByLong(Config.macdSlowLength + 1);
    Decimal signalK = new Decimal(2).divideByLong(Config.macdSignalLength + 1);

    // Both averages start from the low two columns left of the view when scrollPos is above 2,
    // otherwise from zero; the signal average always starts from zero.
    Decimal prevFast = new Decimal(0);
    Decimal prevSlow = new Decimal(0);
    Decimal prevSignal = new Decimal(0);
    if (chart.scrollPos - 2 > 0) {
      prevFast = chart.data.lows[chart.scrollPos - 2];
      prevSlow = prevFast;
    }

    // Same span as the view plus one column on each side; each pass adds one entry to all three
    // vectors, so entry i belongs to column scrollPos + i - 1.
    for (int i=-1; i<=chart.visibleColumns+1; i++) {
      int index = chart.scrollPos + i;
      if (index < 0 || index >= chart.data.getSize()) {
        macdValues.addElement(new Decimal(-666));
        signalValues.addElement(new Decimal(-666));
        histogramValues.addElement(new Decimal(-666));
        continue;
      }

      // Exponential averages as prev + K * (price - prev); with K = 2/13, prev 10 and price 11.3
      // the fast one becomes 10.2.
      Decimal fast = chart.data.lows[index].subtract(prevFast).multiply(fastK).add(prevFast);
      Decimal slow = chart.data.lows[index].subtract(prevSlow).multiply(slowK).add(prevSlow);
      Decimal macd = fast.subtract(slow);
      macdValues.addElement(macd);
      Decimal signal = macd.subtract(prevSignal).multiply(signalK).add(prevSignal);
      signalValues.addElement(signal);
      histogramValues.addElement(macd.subtract(signal));

      Decimal upper = new Decimal(0);
      Decimal lower = new Decimal(0);
      // Only the MACD and signal values set the range; histogram values do not.
      if (signal.greaterThan(macd)) {
        upper = signal;
        lower = macd;
      } else {
        upper = macd;
        lower = signal;
      }

      // Columns -1 and 0 both assign max and min directly, so the range is taken from column 0
      // onward.
      if (i > 0) {
        if ( max.lessThan(upper))  max = upper;
        if ( min.greaterThan(lower))  min = lower;
      } else {
        max = upper;
        min = lower;
      }

      prevFast = fast;
      prevSlow = slow;
      prevSignal = signal;
    }
 
    // Drawing stops when both bounds are zero, as the range then has no height.
    if (min.equalTo(new Decimal(0)) && max.equalTo(new Decimal(0))) return;

		// Pulling min to at most zero and max to at least zero keeps the zero row inside the
		// range; min 0.2 and max 0.8 become 0 and 0.8.
		if ( min.greaterThan(new Decimal(0)))  min = new Decimal(0);
		if ( max.lessThanLong(0L))  max = new Decimal(0);

  int hstart = getOriginX();
  int vstart = getOriginY();
  int w = getInnerWidth();
  int h = getInnerHeight();

  int oy = g.getClipY();
  int ox = g.getClipX();
  int ow = g.getClipWidth();
  int oh = g.getClipHeight();

  TradeClient.setClipRect(g, hstart, vstart, w, h);

	int size = macdValues.size();

        int oldY = 0;
        int oldY0 = 0;

      // Each column draws a MACD segment, a signal segment and a histogram bar, all mapped as y =
      // bottom - (v - min + 0.05*range) * h / (1.1*range).
      for (int i=0; i<size; i++) {
	/* macdValues */
        if (((Decimal)macdValues.elementAt(i)).toLong() != -666) {
            int y = vstart + h - (int)( ((Decimal)macdValues.elementAt(i)).subtract(min).add(max.subtract(min).multiplyByLong(5L).divideByLong(100L)).multiplyByLong(h).divide(max.subtract(min).add(max.subtract(min).multiplyByLong(10L).divideByLong(100L))).toLong());
	    // oldY holds -666 after a column outside the data, so no segment joins across that gap;
	    // the offset second line gives a two-pixel stroke.
	    if (i > 0 && oldY != -666) {
	        int x = hstart + chart.columnWidth/2 + (i-1) * chart.columnWidth;
	        int oldX = hstart + chart.columnWidth/2 + (i-2) * chart.columnWidth;
	        g.setColor(lineColor.red(), lineColor.green(), lineColor.blue());
	        TradeClient.drawLineAt(g, oldX, oldY, x, y);
	        TradeClient.drawLineAt(g, oldX, oldY-1, x, y-1);
	    }
	    oldY = y;
        } else
            oldY = -666;

	/* signalValues */
        if (((Decimal)signalValues.elementAt(i)).toLong() != -666) {
            int y0 = vstart + h - (int)( ((Decimal)signalValues.elementAt(i)).subtract(min).add(max.subtract(min).multiplyByLong(5L).divideByLong(100L)).multiplyByLong(h).divide(max.subtract(min).add(max.subtract(min).multiplyByLong(10L).divideByLong(100L))).toLong());
	    if (i > 0 && oldY0 != -666) {
	        int x0 = hstart + chart.columnWidth/2 + (i-1) * chart.columnWidth;
	        int oldX0 = hstart + chart.columnWidth/2 + (i-2) * chart.columnWidth;
	        // The signal line reuses lineColor with its channels rotated, blue into red; with
	        // lineColor (0, 0, 255) that gives red.
	        g.setColor(lineColor.blue(), lineColor.red(), lineColor.green());
	        TradeClient.drawLineAt(g, oldX0, oldY0, x0, y0);
	        TradeClient.drawLineAt(g, oldX0, oldY0-1, x0, y0-1);
	    }
	    oldY0 = y0;
        } else
            oldY0 = -666;

	/* histogramValues */
        if (((Decimal)signalValues.elementAt(i)).toLong() != -666) {
            int y0 = vstart + h - (int)(((Decimal)histogramValues.elementAt(i)).subtract(min).add(max.subtract(min).multiplyByLong(5L).divideByLong(100L)).multiplyByLong(h).divide(max.subtract(min).add(max.subtract(min).multiplyByLong(10L).divideByLong(100L))).toLong());
	    // zeroY is the screen row of zero, where each histogram bar starts.
	    int zeroY = vstart + h - (int)(new Decimal(0).subtract(min).add(max.subtract(min).multiplyByLong(5L).divideByLong(100L)).multiplyByLong(h).divide(max.subtract(min).add(max.subtract(min).multiplyByLong(10L).divideByLong(100L))).toLong());
	    if (i > 0) {
		    int x = hstart + chart.columnWidth/2 + (i-1) * chart.columnWidth;
		    g.setColor(200, 40, 40);
	    	    // The bar runs from the zero row to the histogram value, up for positive and down
	    	    // for negative values, two pixels wide.
	    	    TradeClient.drawLineAt(g, x, zeroY, x, y0);
	           TradeClient.drawLineAt(g, x-1, zeroY, x-1, y0);
	    }

	}
    }

   // Restores the caller's clip so the scale labels right of the plot can be drawn.
   TradeClient.setClipRect(g,ox,oy,ow,oh);

    /* draw scale */
    Decimal lowEdge = min.subtract(max.subtract(min).multiplyByLong(5L).divideByLong(100L));
    Decimal highEdge = max.add(max.subtract(min).multiplyByLong(5L).divideByLong(100L));


    // step is one gridSteps-th of the padded range; grid values are its multiples on both sides of
    // zero rather than offsets from the edges, e.g. step 0.1 with 4 steps gives ±0.1 to ±0.4.
    Decimal step = highEdge.subtract(lowEdge).divideByLong(gridSteps);
    g.setColor(gridColor.red(), gridColor.green(), gridColor.blue());
    g.setStrokeStyle(Graphics.DOTTED);
    for (int i=gridSteps; i >0 ; i--) {
      int val = vstart + h - (int)( step.multiplyByLong(i).subtract(min).add(max.subtract(min).multiplyByLong(5L).divideByLong(100L)).multiplyByLong(h).divide(max.subtract(min).add(max.subtract(min).multiplyByLong(10L).divideByLong(100L))).toLong());
      // Only rows strictly inside the plot get a grid line and label.
      if (val < vstart + h && val > vstart) {
        TradeClient.drawLineAt(g, hstart, val, hstart+w, val);

        String txt = (step.multiplyByLong(i)).toString();
        // Labels are cut to six characters, or seven when they start with a minus, and shorter
        // ones are right-padded with zeros to six, so 0.1 shows as 0.1000.
        if (txt.length() > 6 && ! txt.substring(0,1).equals("-")) txt = txt.substring(0,6);
        else {
        if (txt.length() > 7 && txt.substring(0,1).equals("-")) txt = txt.substring(0,7);
        else {
          int ii = 0;
            for (;ii<6-txt.length();ii++) txt = txt + "0";
        }
        }

        int ooy = g.getClipY();
        int oox = g.getClipX();
        int oow = g.getClipWidth();
        int ooh = g.getClipHeight();
        TradeClient.drawText(g, txt,  hstart + w + 2 + TradeClient.measureText(txt,0), val - TradeClient.fontHalfHeight(0)/2, Graphics.BASELINE | Graphics.RIGHT, 0);
        TradeClient.setClipRect(g,oox,ooy,oow,ooh);
 
      }


      // The same grid line and label are placed at minus i steps below zero.
      val = vstart + h - (int)(step.multiplyByLong(-i).subtract(min).add(max.subtract(min).multiplyByLong(5L).divideByLong(100L)).multiplyByLong(h).divide(max.subtract(min).add(max.subtract(min).multiplyByLong(10L).divideByLong(100L))).toLong());
      if (val < vstart + h && val > vstart)    {
        TradeClient.drawLineAt(g, hstart, val, hstart+w, val);

        String txt = (step.multiplyByLong(-i)).toString();
        if (txt.length() > 6 && ! txt.substring(0,1).equals("-")) txt = txt.substring(0,6);
        else {
        if (txt.length() > 7 && txt.substring(0,1).equals("-")) txt = txt.substring(0,7);
        else {
          int ii = 0;
            for (;ii<6-txt.length();ii++) txt = txt + "0";
        }
        }

        int ooy = g.getClipY();
        int oox = g.getClipX();
        int oow = g.getClipWidth();
        int ooh = g.getClipHeight();
        TradeClient.drawText(g, txt,  hstart + w + 2 + TradeClient.measureText(txt,0), val - TradeClient.fontHalfHeight(0)/2, Graphics.BASELINE | Graphics.RIGHT, 0);
        TradeClient.setClipRect(g,oox,ooy,oow,ooh);
 
      }

    }

    g.setColor(labelColor.red(), labelColor.green(), labelColor.blue());

    // The zero line is drawn in labelColor with a fixed 0.00 label over a filled box, again only
    // when its row is strictly inside the plot.
    int y2 = vstart + h - (int)( (new Decimal(0)).subtract(min).add(max.subtract(min).multiplyByLong(5L).divideByLong(100L)).multiplyByLong(h).divide(max.subtract(min).add(max.subtract(min).multiplyByLong(10L).divideByLong(100L))).toLong());
    if (y2 < vstart + h && y2 > vstart) {
      TradeClient.drawLineAt(g, hstart, y2, hstart+w, y2);
      int ooy = g.getClipY();
      int oox = g.getClipX();
      int oow = g.getClipWidth();
      int ooh = g.getClipHeight();
        String txt = "0.00";

        TradeClient.fillRectangle (g, hstart + w + 2, y2 - TradeClient.fontHalfHeight(0)/2 +1, TradeClient.measureText(txt,0)+1 , TradeClient.fontHalfHeight(0)+2);
        TradeClient.drawText(g, txt,  hstart + w + 2 + TradeClient.measureText(txt,0), y2 - TradeClient.fontHalfHeight(0)/2, Graphics.BASELINE | Graphics.RIGHT, 0);
      TradeClient.setClipRect(g,oox,ooy,oow,ooh);
    }
  }
 
  /**
   * No-op: paint recomputes every value, so there is nothing to shift or trim.
   */
  public void shiftRight() {}
 
  public void shiftLeft() {}
 
  public void removeLast(int i) {}
 
  /**
   * Colour of the zero line and its label box.
   */
  public Color labelColor;

}
