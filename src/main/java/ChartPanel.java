/*
 * Draws a moving average and two bands as an overlay on a chart view's columns. The constructor
 * registers the panel as the view's overlay. paint then reads the view's geometry, scroll
 * position, value range and price arrays, plus Config's window length, price type and band
 * multiplier, once per visible column. Each column's values become y pixels joined by a line to
 * the previous column's points, so one extra column is computed first to seed those points. The
 * caller's clip is saved, narrowed to the chart area and restored at the end.
 */
import javax.microedition.lcdui.Graphics;

public class ChartPanel extends Painter {

	private Color averageColor = new Color(0, 100, 0);
	private Color bandColor = new Color(0, 120, 0);

	public ChartPanel(GraphView view) {
		context = view;
		context.setOverlay(this);
	}

	// Draws a moving average with bands of sigmaMultiplier standard deviations around it.
	public void paint(Graphics graphics) {
		final int x = context.getChartX();
		final int y = context.getChartY();
		final int w = context.getChartWidth();
		final int h = context.getChartHeight();
		graphics.setColor(0, 0, 200);
		graphics.setStrokeStyle(Graphics.SOLID);
		final int cy0 = graphics.getClipY();
		final int cx0 = graphics.getClipX();
		final int cw0 = graphics.getClipWidth();
		final int ch0 = graphics.getClipHeight();
		TradeClient.setClipRect(graphics, x, y + context.barOffsetY, w, h);
		// Integer division, so any remainder of w beyond visibleColumns * barWidth is not drawn
		// on.
		final int barWidth = w / context.visibleColumns;
		final int tx0 = x + barWidth / 2;

		int oldY = 0;
		int oldY2 = 0;
		int oldY3 = 0;
		// Column -1 only seeds oldY, oldY2 and oldY3. lastCol is capped so that j = scrollPos + i
		// never passes the last data index, and otherwise stops at visibleColumns + 1.
		int lastCol = Math.min(context.visibleColumns + 1, context.data.getSize() - context.scrollPos -1);
		for (int i = -1; i <= lastCol; i++) {
			int j = context.scrollPos + i;
			Decimal sum = new Decimal( 0 );
			int count = 0;
			// The window looks back from column j. Near the start of the data it is cut short, so
			// count can be smaller than Config.barCount, and both the mean and the sigma divide by
			// that smaller count.
			for (count = 0; count < Config.barCount; count++) {
				if( j - count >= 0 && j - count < context.data.getSize() ) {
					if( Config.priceType == 1 ) {
						sum = sum.add(context.data.closes[j - count]);
					} else if( Config.priceType == 0 ) {
						sum = sum.add(context.data.opens[j - count]);
					} else if( Config.priceType == 3 ) {
						sum = sum.add(context.data.highs[j - count]);
					} else {
						sum = sum.add(context.data.lows[j - count]);
					}
				} else break;
			}
			final Decimal avg;
			if( count == 0 ) avg = new Decimal(0);
			else avg = sum.divideByLong(count);
			Decimal deviation = new Decimal( 0 );
			Decimal sqrsum = new Decimal(0);
			// Second pass over the same window gives the population variance: squared deviations
			// from avg divided by count, not count - 1.
			for (count = 0; count < Config.barCount; count++) {
				if( j - count < 0 || j - count >= context.data.getSize() ) break;
				if( Config.priceType == 1 )
					deviation = context.data.closes[j - count].subtract(avg);
				else if( Config.priceType == 0 )
					deviation = context.data.opens[j - count].subtract(avg);
				else if( Config.priceType == 3 )
					deviation = context.data.highs[j - count].subtract(avg);
				else deviation = context.data.lows[j - count].subtract(avg);
				sqrsum = sqrsum.add(deviation.multiply(deviation));
			}
			final Decimal sigma;
			if( count == 0 ) sigma = new Decimal(0);
			else sigma = Decimal.sqrt(sqrsum.divideByLong(count));

			// tx0 is the centre of column 0, so each line runs from the centre of column i-1 to
			// the centre of column i.
			final int barLeft = tx0 + (i-1) * barWidth;
			final Decimal minValue = context.minValue;
			final Decimal maxValue = context.maxValue;

			final int barOffsetY = context.barOffsetY;
			// shift and scale leave a margin of 5% of the range below minValue and above maxValue.
			// With minValue 100, maxValue 200 and h - barOffsetY of 220, shift is -95 and scale is
			// 110. So 100 maps to 5*220/110 = 10, giving newY 210; 150 gives newY 110; and 200
			// gives newY 10.
			final Decimal shift = maxValue.subtract(minValue).multiplyByLong(5).divideByLong(100).subtract(minValue);
			final Decimal scale = maxValue.subtract(minValue).add(maxValue.subtract(minValue).multiplyByLong(10).divideByLong(100));

			final Decimal s1 = avg.add( shift );
			final int newY = h - barOffsetY - (int)s1.multiplyByLong( h - barOffsetY ).divide( scale ).toLong();

			final Decimal s2 = avg.add(sigma.multiplyByLong( Config.offset ));
			final int newY2 = h - barOffsetY - (int)s2.add( shift ).multiplyByLong( h - barOffsetY ).divide( scale ).toLong();

			final Decimal s3 = avg.subtract(sigma.multiplyByLong( Config.offset ));
			final int newY3 = h - barOffsetY - (int)s3.add( shift ).multiplyByLong( h - barOffsetY ).divide( scale ).toLong();

			// At i = -1 only the old y values are set. Each band line is drawn twice, one pixel
			// apart, for a two-pixel stroke.
			if( i >= 0 ) {
				graphics.setColor( averageColor.red(), averageColor.green(), averageColor.blue() );
				TradeClient.drawLineAt(graphics, barLeft, y + barOffsetY + oldY, barLeft + barWidth, y + barOffsetY + newY);
				graphics.setColor( bandColor.red(), bandColor.green(), bandColor.blue() );
				TradeClient.drawLineAt(graphics, barLeft, y + barOffsetY + oldY2, barLeft + barWidth, y + barOffsetY + newY2);
				TradeClient.drawLineAt(graphics, barLeft, y + barOffsetY + oldY3, barLeft + barWidth, y + barOffsetY + newY3);
				TradeClient.drawLineAt(graphics, barLeft, y + barOffsetY + oldY2 + 1, barLeft + barWidth, y + barOffsetY + newY2 + 1);
				TradeClient.drawLineAt(graphics, barLeft, y + barOffsetY + oldY3 + 1, barLeft + barWidth, y + barOffsetY + newY3 + 1);
			}
			oldY = newY;
			oldY2 = newY2;
			oldY3 = newY3;
		}
		TradeClient.setClipRect(graphics, cx0, cy0, cw0, ch0);
	}

}
