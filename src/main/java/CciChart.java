/*
 * Computes a Commodity Channel Index for each visible column of the attached chart and plots it as
 * a line in its own grid panel, with dotted grid lines, scale labels and two configured level
 * lines. The constructor registers the panel with the chart, and paint reads the chart's
 * scrollPos, visibleColumns, columnWidth and price data. Values are cached in the inherited
 * history vector, one slot per column from one left of the view to one right of it. A slot is
 * recomputed only when it is missing or holds -667, and -666 marks columns outside the data.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class CciChart extends GridPanel {
  /**
   * Registers this panel with the chart as its indicator panel and sets the grid, line and label
   * colours that paint reads.
   */
  public CciChart(GraphView g) {

    gridColor = new Color(170, 170, 170);
    lineColor = new Color(0, 0, 255);

    labelColor = new Color(205, 155, 245);

    chart = g;
    chart.setIndicatorPanel(this);

  }
 
  public void paint(Graphics g) {
   Decimal prev = new Decimal(0);
   Decimal prevprev = new Decimal(0);
   
   // Column i is stored in history slot i+1, so i = -1 uses slot 0; the extra column on each side
   // lets the line run to the plot edges.
   for (int i=-1; i<=chart.visibleColumns+1; i++) {
	if (( history.size() <= i+1)  || ((Decimal)history.elementAt(i+1)).equalTo(new Decimal(-667))) { 
	int index = chart.scrollPos + i;
	// Columns before the first or after the last data point get the -666 marker, which the range
	// scan skips and which breaks the drawn line.
	if (index < 0 || index >= chart.data.getSize()) {	
		if (history.size() <= i+1) history.addElement(new Decimal(-666));
		else history.setElementAt(new Decimal(-666), i+1);

		continue;
	}
		/* simple moving average of the typical values */
      		Decimal sum = new Decimal(0);
      		Vector typicalValues = new Vector();

      		int k=0;
      		// Averages up to Config.cciLength typical values ending at index; near the start of
      		// the data fewer exist, and k ends as the count actually used.
      		for (k=0; k<Config.cciLength && (index-k)>=0; k++) {
      			// Typical value is (low + close + high) / 3; for example 10, 11 and 12 give 11.
      			Decimal typicalValue = chart.data.lows[index-k].add(chart.data.closes[index-k]).add(chart.data.highs[index-k]).divideByLong(3L);
			typicalValues.addElement(typicalValue);
			sum = sum.add(typicalValue);
      		}

      		Decimal smaValue;
      		if (k==0) smaValue = new Decimal(0);
      		else smaValue = sum.divideByLong(k);

		/* mean deviation from the average */
      		Decimal meanDeviation = new Decimal(0);

      		for (k=0; k<Config.cciLength && (index-k)>=0; k++) {
      			// Mean deviation is the average absolute distance of the same typical values from
      			// their average; for 10, 11 and 12 it is (1 + 0 + 1) / 3, about 0.667.
      			meanDeviation = meanDeviation.add(Decimal.abs(smaValue.subtract((Decimal)typicalValues.elementAt(k))));
      		}
      		if (k==0) meanDeviation = new Decimal(0);
      		else meanDeviation = meanDeviation.divideByLong(k);

		// A zero mean deviation would make scaledDeviation zero and the division below fail, so such columns are
		// stored as 0 instead.
		if ( ! meanDeviation.equalTo(new Decimal(0))) {
			/* 0.015 times the mean deviation */
			Decimal scaledDeviation = new Decimal(15).divide(new Decimal(1000)).multiply(meanDeviation);

      			Decimal currentTypical = chart.data.lows[index].add(chart.data.closes[index]).add(chart.data.highs[index]).divideByLong(3L);
			// CCI = (typical - average) / (0.015 * mean deviation); with typical 12, average 11
			// and mean deviation 0.667 this is 1 / 0.01, i.e. 100.
			Decimal cci = currentTypical.subtract(smaValue).divide(scaledDeviation);

			if (history.size() <= i+1) history.addElement(cci);
			else  history.setElementAt(cci, i+1);

		}
		else {
			if (history.size() <= i+1) history.addElement(new Decimal(0));
			else  history.setElementAt(new Decimal(0),i+1);
		}
	}
   }

  // The range scan skips both markers; if no slot holds a real value, max and min stay equal to
  // slot 0 and the equality check below ends the paint.
  Decimal max = (Decimal)history.elementAt(0);
  Decimal min = (Decimal)history.elementAt(0);
  boolean first = true;
  for (int i=0;i<history.size();i++) {
	if (((Decimal)history.elementAt(i)).toLong() != -666 && ((Decimal)history.elementAt(i)).toLong() != -667){
		if ( first || max.lessThan((Decimal)history.elementAt(i)))  max = (Decimal)history.elementAt(i) ;
		if ( first || min.greaterThan((Decimal)history.elementAt(i)))  min = (Decimal)history.elementAt(i) ;
		first = false;
	}
  }
  // Equal values leave no range to scale by, so nothing is drawn.
  if (max.equalTo(min)) return;

  int hstart = getOriginX();
  int vstart = getOriginY();
  int w = getInnerWidth();
  int h = getInnerHeight();

  // The caller's clip is saved so it can be restored after the line drawing, which is clipped to
  // the plot area.
  int oy = g.getClipY();
  int ox = g.getClipX();
  int ow = g.getClipWidth();
  int oh = g.getClipHeight();

  TradeClient.setClipRect(g, hstart, vstart, w, h);

    /* Draw lines only */
    {
      int y = 0;
      int oldX = 0;
      int oldY = 0;

      int pointX = 0;

      int s = history.size();
  
      g.setColor(lineColor.red(), lineColor.green(), lineColor.blue());
      for (int i=0; i<s; i++) {

        if (((Decimal)history.elementAt(i)).toLong() != -666) {
            // Maps a value to a row with the range padded by 5% at each end: y = bottom - (v - min
            // + 0.05*range) * h / (1.1*range); with min 0, max 100 and h 110, a value of 50 lands
            // 55 pixels above the bottom.
            y = vstart + h - (int)(((Decimal)history.elementAt(i)).subtract(min).add(max.subtract(min).multiplyByLong(5L).divideByLong(100L)).multiplyByLong(h).divide(max.subtract(min).add(max.subtract(min).multiplyByLong(10L).divideByLong(100L))).toLong());

            // A segment is drawn only when the previous slot also had a value; the second line one
            // pixel higher makes the stroke two pixels thick.
            if (i > 0 && oldY != -666) {
	        // Slot i is centred in column i-1, so slot 1, the first visible column, sits half a
	        // column in and slot 0 falls left of the clip.
	        pointX = hstart + chart.columnWidth/2 + (i-1)  * chart.columnWidth;
                oldX = hstart + chart.columnWidth/2 + (i-2)  * chart.columnWidth;
                TradeClient.drawLineAt(g, oldX, oldY, pointX, y);
                TradeClient.drawLineAt(g, oldX, oldY-1, pointX, y-1);
            }
            oldY = y;
        }
        else
            oldY = -666;
      }
    }

   TradeClient.setClipRect(g,ox,oy,ow,oh);

   // lowEdge and highEdge are the padded bounds, the values that map to the bottom and top rows.
   Decimal lowEdge = min.subtract(max.subtract(min).multiplyByLong(5L).divideByLong(100L));
   Decimal highEdge = max.add(max.subtract(min).multiplyByLong(5L).divideByLong(100L));


    /* draw scale */
    Decimal step = highEdge.subtract(lowEdge).divideByLong(gridSteps);
    g.setColor(gridColor.red(), gridColor.green(), gridColor.blue());
    g.setStrokeStyle(Graphics.DOTTED);
    // Grid lines run from the bottom step up; the step at i == gridSteps lies on the lower padded
    // edge and only gets a label.
    for (int i=gridSteps; i> 0; i--) {
      int val = vstart + h - (int)(highEdge.subtract(step.multiplyByLong(i)).subtract(min).add(max.subtract(min).multiplyByLong(5L).divideByLong(100L)).multiplyByLong(h).divide(max.subtract(min).add(max.subtract(min).multiplyByLong(10L).divideByLong(100L))).toLong());
      if (i < gridSteps) {
        TradeClient.drawLineAt (g, hstart, val, hstart+w, val);
      }

      // Labels are cut to six characters or right-padded with zeros to six, so 12.5 becomes
      // 12.500.
      String txt = (highEdge.subtract(step.multiplyByLong(i))).toString();
      if (txt.length() > 6) txt = txt.substring(0,6);
      else {
        int ii = 0;
        for (;ii<6-txt.length();ii++) txt = txt + "0";
      }

      oy = g.getClipY();
      ox = g.getClipX();
      ow = g.getClipWidth();
      oh = g.getClipHeight();
      // With a RIGHT anchor at hstart + w + 2 + the text width, the text starts two pixels right
      // of the plot.
      TradeClient.drawText(g, txt,  hstart + w + 2 + TradeClient.measureText(txt,0), val - TradeClient.fontHalfHeight(0)/2, Graphics.BASELINE | Graphics.RIGHT, 0);
      TradeClient.setClipRect(g,ox,oy,ow,oh);


    }

    g.setStrokeStyle(Graphics.SOLID);

    g.setColor(labelColor.red(), labelColor.green(), labelColor.blue());

    {
      // The upper level line and its label are drawn only when the level's row lies strictly
      // inside the plot.
      int y = vstart + h  - (int)(new Decimal(Config.cciUpperLevel).subtract(min).add(max.subtract(min).multiplyByLong(5L).divideByLong(100L)).multiplyByLong(h).divide(max.subtract(min).add(max.subtract(min).multiplyByLong(10L).divideByLong(100L))).toLong());
      if (y < vstart + h && y > vstart) {
        TradeClient.drawLineAt(g, hstart, y, hstart+w, y);

    	String txt = new Decimal(Config.cciUpperLevel).toString();
    	// A box the size of the label is filled before the text is drawn over it.
    	TradeClient.fillRectangle (g, hstart + w + 2, y - TradeClient.fontHalfHeight(0)/2 +1, TradeClient.measureText(txt,0)+1 , TradeClient.fontHalfHeight(0)+2);
        TradeClient.drawText(g, txt,  hstart + w + 2 + TradeClient.measureText(txt,0), y - TradeClient.fontHalfHeight(0)/2, Graphics.BASELINE | Graphics.RIGHT, 0);

        TradeClient.setClipRect(g,ox,oy,ow,oh);
      }
    }

    {

      int y = vstart + h - (int)(new Decimal(Config.cciLowerLevel).subtract(min).add(max.subtract(min).multiplyByLong(5L).divideByLong(100L)).multiplyByLong(h).divide(max.subtract(min).add(max.subtract(min).multiplyByLong(10L).divideByLong(100L))).toLong());
      if (y < vstart + h && y > vstart) {
        TradeClient.drawLineAt(g, hstart, y, hstart+w, y);

        String txt = new Decimal(Config.cciLowerLevel).toString();
        TradeClient.fillRectangle (g, hstart + w + 2, y - TradeClient.fontHalfHeight(0)/2 +1, TradeClient.measureText(txt,0)+1 , TradeClient.fontHalfHeight(0)+2);
        TradeClient.drawText(g, txt,  hstart + w + 2 + TradeClient.measureText(txt,0), y - TradeClient.fontHalfHeight(0)/2, Graphics.BASELINE | Graphics.RIGHT, 0);

        TradeClient.setClipRect(g,ox,oy,ow,oh);

      }
    }

  }

  /**
   * Colour set before the level lines and their label boxes are drawn.
   */
  public Color labelColor;

}
