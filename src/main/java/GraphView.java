/*
 * Draws a scrollable, zoomable price chart for a Widget from the candles in a PriceHistory. The
 * chart can be a close-price line, open/high/low/close bars or candlesticks, chosen by
 * Config.graphType, with a dotted grid, time and date labels below and price labels to the right.
 * loadTable merges table rows into data and sets dataLoaded. The Timer started by the constructor
 * then queues a network request every refreshInterval milliseconds. paint, the scroll and zoom
 * methods and onKey all share scrollPos, visibleColumns and columnWidth, and onKey keeps an
 * optional indicator panel shifted in step with them.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;

public class GraphView extends Widget
{

	public int leftMargin = 1;

	public int topMargin = 1;

	/**
	 * Leaves room below the plot for the time and date labels drawn under it.
	 */
	public int bottomMargin = 20;

	/**
	 * Leaves room right of the plot, where paint draws the price labels starting 2 px past its
	 * right edge.
	 */
	public int rightMargin = 30;

	/**
	 * Vertical offset of the drawing area inside the plot; it is taken off the height used to
	 * scale prices.
	 */
	public int barOffsetY = 0;

	public static int sessionCode;
	public static int protocolId = 7632;

	public String title;

	public Color gridColor = new Color(170, 170, 170);
	public Color accentColor;
	public Color frameColor = new Color(120, 120, 120);
	public Color barColor = new Color(244, 242, 244);
	public Color panelColor = new Color(244, 242, 244);

	public int visibleColumns; // Количество столбцов, помещающихся в отведенную область отображения графика

	/**
	 * Index in data of the leftmost visible candle; paint copies it into Config.chartScrollPos so
	 * it can be restored later.
	 */
	public int scrollPos;

	public Decimal minValue;	// Минимальное и максимальное значения из показываемых на графике
	public Decimal maxValue;

	/**
	 * Pixel width of one column, the integer quotient of the chart width by visibleColumns;
	 * recomputed by paint and by both zoom methods.
	 */
	public int columnWidth;

	/**
	 * Static, so it is shared by every instance; it stays false until loadTable finishes, and the
	 * refresh task sends nothing before then.
	 */
	public static boolean dataLoaded = false;

	public static int refreshInterval = 10000;

	/**
	 * Static; the constructor sets it to 58, and getChartHeight subtracts it only while an
	 * indicator panel is attached.
	 */
	public static int indicatorPanelHeight;

   /**
    * Painted last by paint, after the clip has been restored to the caller's, so it may draw
    * outside the plot.
    */
   private Painter overlay;

   private GridPanel indicatorPanel;

	/**
	 * Must be set before hasData, loadTable, paint or scrolling are used, since they read it
	 * without a null check.
	 */
	public PriceHistory data;

	public Timer refreshTimer;

	public void setOverlay(Painter painter)
	{
		overlay=painter;
	}

	public Painter getOverlay()
	{
		return overlay;
	}

	public void setIndicatorPanel(GridPanel panel)
	{
		indicatorPanel=panel;
	}

	public GridPanel getIndicatorPanel()
	{
		return indicatorPanel;
	}

	public int getChartX()
	{
		return getX() + leftMargin;
	}

	public int getChartY()
	{
		// canvas is expected to be a Config; the plot starts below that canvas's main item when
		// there is one.
		Config ca = (Config) canvas;

		int infoPanelHeight = ca.getMainItem() != null ? ca.getMainItem().getHeight() : 0;

		return getBaseY() + topMargin + infoPanelHeight;
	}

	public int getChartHeight()
	{
		// Example: height 300 with an indicator panel gives 300 - 1 - 20 - 58 = 221 pixels of
		// plot.
		int height = getHeight();

		if (null != getIndicatorPanel())
		{
			return height - topMargin - bottomMargin - indicatorPanelHeight;
		}
		else
		{
			return height - topMargin - bottomMargin;
		}
	}

	public int getChartWidth()
	{
		// Example: a widget 240 pixels wide gives 240 - 1 - 30 = 209 pixels of plot.
		return getWidth() - leftMargin - rightMargin;
	}

	// Возвращает true если существует график
	public boolean hasData()
	{
		if (data.getSize() > 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	// Загрузка в графическую область отображения данных из таблицы table,
	// начиная со строки tablePos
	public void loadTable(ListFormatter table, int tablePos)
	{
		// An empty history means a fresh load, so the indicator panel's history is emptied as
		// well.
		if (data.getSize() == 0 && getIndicatorPanel() != null)
		{
			getIndicatorPanel().history.removeAllElements();
		}

		if (getIndicatorPanel() != null)
		{
			getIndicatorPanel().reset();
		}

		// Columns read are 0 label, 1 time key, 2 open, 3 close, and, outside period 0, 4 low and
		// 5 high; the table needs at least one row, since row sz - 1 is read.
		int sz = table.rowCount;

		int arraySize = data.getSize();

		// These buffers hold existing candles newer than the table's last row so they survive the
		// reload.
		String[] curTimes = new String[arraySize];
		Decimal[] curLows = new Decimal[arraySize];
		Decimal[] curHighs = new Decimal[arraySize];
		Decimal[] curOpens = new Decimal[arraySize];
		Decimal[] curCloses = new Decimal[arraySize];
		String[] curLabels = new String[arraySize];

		String key;

		int k = 0;

		// In period 0, candles are walked from the newest backwards while their time is later than
		// the table's last time, so k counts them newest-first; e.g. times 10:00, 10:01, 10:02 and
		// a last key of 10:01 save only 10:02.
		if (Config.periodIndex == 0)
		{
			// Копируем все существующие свечи после точки загрузки
			if (data.getSize() > 0)
			{
				key = table.getCell(1, sz - 1);

				int j = data.getSize() - 1;

				while (j >= 0 && Config.compareDateTime(data.times[j], key) == 1)
				{
					curTimes[k] = data.times[j];
					curLows[k] = data.lows[j];
					curHighs[k] = data.highs[j];
					curOpens[k] = data.opens[j];
					curCloses[k] = data.closes[j];
					curLabels[k] = data.labels[j];
					k++;

					j--;
				}
			}
		}

		if (data.getSize() > 0)
		{
			// Searching backwards for the candle whose label matches the first table row,
			// setSize(i) drops that candle and all later ones so the table rows replace them; if
			// no label matches, nothing is dropped and the rows are appended.
			for (int i = data.getSize() - 1; i >= 0; i--)
			{
				if (data.labels[i].equals(table.getCell(0, 0)))
				{
					data.setSize(i);
					break;
				}
			}
		}

		int i = 0;

		// Rows before tablePos are not added, though row 0 still decides the truncation point
		// above and the last row sets lastBarLabel.
		for (i = tablePos; i < sz; i++)
		{
			key = table.getCell(1, i);

			Decimal low, high;
			Decimal open = Decimal.parse(table.getCell(2, i), 10);
			Decimal close = Decimal.parse(table.getCell(3, i), 10);
			String label = table.getCell(0, i);

			if (Config.periodIndex != 0)
			{
				low = Decimal.parse(table.getCell(4, i), 10);
				high = Decimal.parse(table.getCell(5, i), 10);
			}
			else
			{
				// Period 0 rows carry no low and high, so the candle body spans open and close.
				low = Decimal.min(open, close);
				high = Decimal.max(open, close);
			}

			data.add(key, open, high, low, close, label);
		}

		Config.lastBarLabel = table.getCell(0, sz - 1);

		if (Config.periodIndex == 0)
		{
			// The saved candles are re-added in reverse of the order they were saved, which puts
			// them back oldest-first after the new rows.
			for (int j = k - 1; j >= 0; j--)
			{
				data.add(curTimes[j], curOpens[j], curHighs[j], curLows[j], curCloses[j], curLabels[j]);
			}
		}

		dataLoaded = true;
	}

	public void updateScrollLimit()
	{
		// Scrolls to the end so the last visibleColumns candles show, e.g. 100 candles and 30
		// columns give 70; with fewer candles than columns it stays at 0.
		scrollPos = (data.getSize() - visibleColumns);

		if (scrollPos < 0) scrollPos = 0;
	}

	public GraphView(int pX, int pY, int pWidth, int pHeight, String pTitle, short pLabel, short pMarket)
	{
		// Static, so constructing any GraphView resets it for all of them.
		indicatorPanelHeight = 58;

		rightMargin = 30;
		bottomMargin = 20;

		setBaseX(pX);
		setBaseY(pY);
		setWidth(pWidth);
		setHeight(pHeight);

		title = pTitle;

		accentColor = new Color(188, 98, 4);

		// Zoom and scroll are restored from Config, where paint writes them back on each redraw.
		visibleColumns = Config.maxSymbols;
		scrollPos = Config.chartScrollPos;

		sessionCode = 6667;

		focusable = true;

		// Zero placeholders until paint computes the visible range.
		minValue = new Decimal(0L);
		maxValue = new Decimal(0L);

		fitWidth();

		refreshTimer = new Timer();

		refreshInterval = Config.savedRefreshInterval;

		// The task runs on the Timer's own thread, first after refreshInterval ms and then every
		// refreshInterval ms, and sends only once dataLoaded is true; each send takes the next
		// requestCounter value.
		refreshTimer.schedule(new TimerTask()
   	{
			public void run()
			{
				if (dataLoaded)
				{
					StringList requestData = new StringList((short) 68);
					requestData.add("0");
					TradeClient.network.enqueueSend(requestData, 543, TradeClient.network.requestCounter++);
				}
			}
		}, refreshInterval, refreshInterval);
	}

	public void updateHeight()
	{
		if (canvas == null)
		{
			super.updateHeight();
		}
		else
		{
			Config ca = (Config) canvas;

			// Fills the canvas height below baseY, less the main item's height and one pixel.
			setHeight(ca.getHeight() -
		                (ca.getMainItem() != null ? ca.getMainItem().getHeight() : 0)
		                 - baseY - 1);
		}
	}

	public void drawBackground(Graphics g)
	{
		int x = getX(), y = getBaseY(), ty = getY(), w = getWidth(), h = getHeight();

		g.setColor(0xA2, 0xC7, 0xF1);

		// Fills the whole widget from getY(), not from baseY, before the plot is drawn over it.
		TradeClient.fillRectangle(g, x, ty, w - 1, h - 1);
	}

	// Рисует график в объекте graphics
	public void paint(Graphics graphics)
	{
		try
		{
			// These are saved before this call adjusts them, so Config holds the values left by
			// the previous paint.
			Config.chartScrollPos = scrollPos;
			Config.maxSymbols = visibleColumns;

			int X = getChartX(), Y = getChartY();
	      int DX = getChartWidth(), DY = getChartHeight();

	      // Цвет заднего фона
			drawBackground(graphics);

			graphics.setColor(barColor.red(), barColor.green(), barColor.blue());
			TradeClient.fillRectangle(graphics, X + 1, Y + barOffsetY + 1, DX - 1, DY - barOffsetY - 1);
			graphics.setColor(frameColor.red(), frameColor.green(), frameColor.blue());
			TradeClient.drawRectangle(graphics, X, Y + barOffsetY, DX, DY - barOffsetY);

			graphics.setColor(gridColor.red(), gridColor.green(), gridColor.blue());
			graphics.setStrokeStyle(Graphics.DOTTED);

			// A visibleColumns of 0 throws here, and the Throwable catch at the end ends paint
			// silently.
			columnWidth = DX / visibleColumns;

			Decimal widthDecimal = new Decimal(DX);
			Decimal columnWidthDecimal = new Decimal(columnWidth);

			// Adds as many columns as fit in the width left over after integer division, e.g. DX
			// 209 and 30 columns give width 6, leftover 29, and 4 more columns (34); repeating it
			// gives 209/34 = 6 with leftover 5, so the count stays 34.
			visibleColumns += widthDecimal.subtract(columnWidthDecimal.multiplyByLong(visibleColumns)).divideByLong(columnWidth).toLong();

	      // Если расстояние от самого правого видимого деления до последней свечи меньше размера
	      // самого деления (columnWidth) и на экране есть место, т.е. размер имеющихся свеч больше
	      // количества видимых свеч, то алгоритм модифицирует логическую дату уменьшая scrollPos.
			if (scrollPos + visibleColumns >= data.getSize() && data.getSize() >= visibleColumns)
			{
				scrollPos = data.getSize() - visibleColumns;
			}

		// Сохраняем исходную область отсечения
			int chy = graphics.getClipY();
			int chx = graphics.getClipX();
			int chwidth = graphics.getClipWidth();
			int chheight = graphics.getClipHeight();

			TradeClient.setClipRect(graphics, X, Y, DX, DY);

			// These mark which columns received a time or date label, so each new label is tested
			// against the nearest earlier one that was drawn.
			boolean drawBar[] = new boolean[visibleColumns+1];
			boolean drawDate[] = new boolean[visibleColumns+1];

			int halfColumnWidth = columnWidth / 2;
			int DYD = Y + DY;
			int X1 = X + DX;

			// X now names the centre of column 0; grid lines, candles and labels are placed at
			// column centres.
			X = X + halfColumnWidth;

			// The loop runs through visibleColumns inclusive, one grid line more than there are
			// columns.
			for (int i = 0; i <= visibleColumns; i++)
	      {
		      // Ограничение отрисовки по оси X
				TradeClient.setClipRect(graphics, X - halfColumnWidth, Y, DX, DY);

				graphics.setColor(gridColor.red(), gridColor.green(), gridColor.blue());
				graphics.setStrokeStyle(Graphics.DOTTED);

				TradeClient.drawLineAt(graphics, X + i * columnWidth, Y + barOffsetY, X + i * columnWidth, DYD);

		      // Надписи на шкале X
				if (data.getSize() > scrollPos + i)
				{
					String timeText = "";

					// Times are read with the year at 0-3, month at 5-6, day at 8-9 and time from
					// 11; periods 1-4 show hours and minutes, 5-6 hours only, 7 the day, and the
					// rest everything from index 11.
					if (Config.periodIndex == 2 || Config.periodIndex == 1 ||
						Config.periodIndex == 3 || Config.periodIndex == 4)
					{
						timeText = data.times[scrollPos + i].substring(11, 16);
					}
					else if (Config.periodIndex == 5 || Config.periodIndex == 6)
					{
						timeText = data.times[scrollPos + i].substring(11, 13);
					}
					else if (Config.periodIndex == 7)
					{
						timeText = data.times[scrollPos + i].substring(8, 10);
					}
					else
					{
						timeText = data.times[scrollPos + i].substring(11);
					}

					int j = i - 1;

					while (j >= 0 && !drawBar[j])
					{
						j--;
					}

					boolean canDraw = false;

					// A label is drawn only if its left edge lies more than 2 px right of the
					// previous label's right edge and its tick is left of the plot's right edge;
					// e.g. width 6 and a 30 px label need i*6 > 32, so column 6 follows column 0.
					if (X + i * columnWidth -
							  TradeClient.measureText(timeText, 0) / 2 >
							  X + j * columnWidth
							  + TradeClient.measureText(timeText, 0) / 2 + 2 &&
		          X + i * columnWidth < X1)
					{
						canDraw = true;
					}

		      		// The first column is always labelled, so later columns always have an earlier
		      		// label to test against.
		      		if (canDraw == true || i == 0)
		      		{
		      			drawBar[i] = true;

						// The per-column clip is saved and the caller's clip is used, because
						// labels lie below the plot; the saved clip comes back after the date is
						// handled.
						int chy1 = graphics.getClipY();
						int chx1 = graphics.getClipX();
						int chwidth1 = graphics.getClipWidth();
						int chheight1 = graphics.getClipHeight();

		      			TradeClient.setClipRect(graphics, chx, chy, chwidth, chheight);
						graphics.setColor(gridColor.red(), gridColor.green(), gridColor.blue());
						graphics.setStrokeStyle(Graphics.SOLID);

						TradeClient.drawLineAt(graphics, X + i * columnWidth, DYD, X + i * columnWidth, DYD + 3);
						TradeClient.drawText(graphics, timeText, X + i * columnWidth + 2, DYD + 4, Graphics.HCENTER, 0);

			            String dateText = "";
			            drawDate[i] = false;

			            String year = data.times[scrollPos + i].substring(0, 4);
			            String month = data.times[scrollPos + i].substring(5, 7);
			            String day = data.times[scrollPos + i].substring(8, 10);

			            // A date goes on the first column and at day boundaries, 00:00 or 00:30
			            // for periods 1-4 and 00 or 01 for 5-6, and at month boundaries, days 01
			            // or 02, for period 7, which shows only month and year; period 0 dates
			            // every labelled column.
			            if ((Config.periodIndex == 2 || Config.periodIndex == 1 ||
			                 Config.periodIndex == 3 || Config.periodIndex == 4) &&
			                (i == 0 || timeText.equals("00:00") || timeText.equals("00:30")))
			            {
			            	dateText = day + "." + month + "." + year;
			                drawDate[i] = true;
			            }
			            else if ((Config.periodIndex == 5 || Config.periodIndex == 6) && (i == 0 || timeText.equals("00") || timeText.equals("01")))
			            {
			                dateText = day + "." + month + "." + year;
			                drawDate[i] = true;
			            }
			            else if (Config.periodIndex == 7 &&
				                 (i == 0  || timeText.equals("01") || timeText.equals("02")))
			            {
			            	dateText = month + "." + year;
			            	drawDate[i] = true;
			            }
			            else if (Config.periodIndex == 0)
			            {
				        	dateText = day + "." + month + "." + year;
			            	drawDate[i] = true;
			            }

			            boolean dateFits = false;

			            if (drawDate[i] == true)
			            {
							int j2 = i - 1;

							while (j2 >= 0 && !drawDate[j2])
							{
								j2--;
							}

							// The shift terms cancel on both sides, so the test reduces to (i -
							// j2) * columnWidth > date width + 2.
							if (i == 0

							    ||
				            	X + i * columnWidth + (TradeClient.measureText(dateText, 0) / 2 -
				                TradeClient.measureText(timeText, 0) / 2) -
				                TradeClient.measureText(dateText, 0) / 2 >
				                X + j2 * columnWidth + (TradeClient.measureText(dateText, 0) / 2 -
				                TradeClient.measureText(timeText, 0) / 2) + TradeClient.measureText(dateText, 0) / 2 + 2

				                && X + i * columnWidth < X1
				                )
				            {
				            	dateFits = true;
				            }
			            }

			            if (dateFits == true)
			            {
			            	TradeClient.setClipRect(graphics, chx, chy, chwidth, chheight);

							// The date is shifted so its left edge lines up with the time label's,
							// one line lower, below the time text.
							TradeClient.drawText(graphics, dateText,
								X + i * columnWidth + (TradeClient.measureText(dateText, 0) / 2 - TradeClient.measureText(timeText, 0) / 2) + 2, Y + DY +
							                   + 4 + TradeClient.fontHalfHeight(0) + 2,
							                   Graphics.HCENTER, 0);

							drawDate[i] = true;
			            }
			            else
			            {
			            	drawDate[i] = false;
			            }


							TradeClient.setClipRect(graphics, chx1, chy1, chwidth1, chheight1);

		      		}
		      		else
		      		{
		      			drawBar[i] = false;
		      		}
		      	}
	      }

	      // Отметки на шкале Y
			TradeClient.setClipRect(graphics, X - halfColumnWidth, Y, DX, DY);

				int Yi;

	      // Each grid row is three half font heights tall, e.g. DY 221 and half height 7 give 10
	      // rows of 22 px, with the 1 px remainder (HG) added at the top; a plot shorter than one
	      // row throws and paint ends silently.
	      int rows = DY /(TradeClient.fontHalfHeight(0)*3);
	      int rowHeight = DY / rows;
	      int HG = DY - rowHeight * rows;

		  for (int i = rows - 1; i >= 0; i--)
		  {
		  	Yi = Y + i * rowHeight + HG;

		  	TradeClient.drawLineAt(graphics, X - halfColumnWidth, Yi, X1, Yi);
		  }

		  TradeClient.setClipRect(graphics, chx, chy, chwidth, chheight);

			// The indicator frame is drawn under the caller's clip, before the plot clip is set
			// again.
			if (null != getIndicatorPanel())
			{
				getIndicatorPanel().drawFrame(graphics);
			}

	      // Выбираем минимальное и максимальное видимое значение
			TradeClient.setClipRect(graphics, X - halfColumnWidth, Y, DX, DY);

			graphics.setStrokeStyle(Graphics.SOLID);

			// With no candles, only the frame, grid and indicator frame are drawn.
			if (hasData() == false)
			{
				return;
			}

			else if (Config.graphType != 0)
			{
				// scrollPos must be below data.getSize(); the range covers one column past the
				// visible ones. Bar and candle modes use highs and lows, and line mode uses
				// closes.
				maxValue = data.highs[scrollPos];
				minValue = data.lows[scrollPos];

				for (int i2 = scrollPos; (i2 <= scrollPos + visibleColumns) && i2 < data.getSize(); i2++)
				{
					if (data.highs[i2].greaterThan(maxValue))
					{
						maxValue = data.highs[i2];
					}

					if (data.lows[i2].lessThan(minValue))
					{
						minValue = data.lows[i2];
					}
				}
			}
			else
			{
		  		maxValue = data.closes[scrollPos];
		  		minValue = data.closes[scrollPos];

		  		for (int i2 = scrollPos; (i2 <= scrollPos + visibleColumns) && i2 < data.getSize(); i2++)
				{
					if (data.closes[i2].greaterThan(maxValue))
					{
						maxValue = data.closes[i2];
					}

					if (data.closes[i2].lessThan(minValue))
					{
						minValue = data.closes[i2];
					}
				}
			}
			// Equal prices leave no range to scale by, so nothing more is drawn.
			if (maxValue.equalTo(minValue)) return;
        // The range is widened by 5% on each side, e.g. 100 to 120 becomes 99 to 121.
        Decimal margin = maxValue.subtract(minValue).
                               multiplyByLong(5).divideByLong(100);
        maxValue = maxValue.add(margin);
        minValue = minValue.subtract(margin);

        // Price step between grid rows, spread over rows - 1 intervals.
        Decimal delta = maxValue.subtract(minValue)
                                .divideByLong(rows - 1);

         // Вывод значений на шкале цен
		TradeClient.setClipRect(graphics, X - halfColumnWidth, 0, DX + rightMargin, DY);

         for (int i3 = 0; i3 <= rows; i3++)
         {
         	// Label i3 is minValue plus twice the margin plus delta times (rows - i3 - 1), so the
         	// top label carries the largest value.
         	String sValue = delta.multiplyByLong(rows - i3 - 1).add(
             						 minValue.add(
             							margin.add(margin))).toString();

         	// Labels are fixed at six characters, e.g. "12.5" becomes "12.500" and "1234.567"
         	// becomes "1234.5".
         	if (sValue.length() > 6)
         	{
				sValue = sValue.substring(0, 6);
         	}
         	else
         	{
				for (int j3 = sValue.length(); j3 < 6; j3++)
				{
					sValue = sValue + "0";
				}
         	}

	        int chy1 = graphics.getClipY();
			int chx1 = graphics.getClipX();
			int chwidth1 = graphics.getClipWidth();
			int chheight1 = graphics.getClipHeight();

			TradeClient.setClipRect(graphics, chx, chy, chwidth, chheight);

			// With RIGHT anchoring at X1 + 2 + width, the text starts 2 px right of the plot.
			TradeClient.drawText(graphics, sValue, X1 + 2 + TradeClient.measureText(sValue, 0),
           					   Y + i3 * rowHeight + HG - TradeClient.fontHalfHeight(0) / 2, Graphics.BASELINE | Graphics.RIGHT, 0);

			TradeClient.setClipRect(graphics, chx1, chy1, chwidth1, chheight1);

         }

	      // Вывод графика
			graphics.setStrokeStyle(Graphics.SOLID);
	      graphics.setColor(accentColor.red(), accentColor.green(), accentColor.blue() );

	      // Ограничение вывода графика по оси X
			TradeClient.setClipRect(graphics, X - halfColumnWidth, Y, DX, DY);

			if(Config.graphType == 2)
	      {
	      	// Prices map to y = height - (price + baseOffset) * height / max_min, with max_min =
	      	// 1.1 * range and baseOffset = 5% of range - min; e.g. range 99 to 121 and height 220
	      	// put 110 at y = 110, mid-plot.
	      	Decimal max_min = maxValue.subtract(minValue).add(
		            					  maxValue.subtract(minValue).multiplyByLong(10).divideByLong(100));

            Decimal baseOffset = (maxValue.subtract(minValue)).multiplyByLong(5)
            						.divideByLong(100).subtract(minValue);

            int Yo, Yc, Yh, Yl;
            int X2;

			for (int i4 = scrollPos; (i4 <= scrollPos + visibleColumns) && i4 < data.getSize(); i4++)
            {
            	Yc = DY - barOffsetY - (int) data.closes[i4].add(baseOffset).multiplyByLong(DY - barOffsetY).divide(max_min).toLong();
                Yo = DY - barOffsetY - (int) data.opens[i4].add(baseOffset).multiplyByLong(DY - barOffsetY).divide(max_min).toLong();
                Yh = DY - barOffsetY - (int) data.highs[i4].add(baseOffset).multiplyByLong(DY - barOffsetY).divide(max_min).toLong();
                Yl = DY - barOffsetY - (int) data.lows[i4].add(baseOffset).multiplyByLong(DY - barOffsetY).divide(max_min).toLong();


                // Screen y grows downward, so Yo >= Yc means close at or above open; that body is
                // filled with barColor, the other kind with a fixed fill.
                if (Yo >= Yc)
                {

                	X2 = X + (i4 - scrollPos) * columnWidth;

                	int width1;
                	int left;
					
					// Bodies are inset 2 px on each side; a column 4 px wide or less still gets a
					// 2 px body.
					if (columnWidth - 4 > 0)
					{
						width1 = columnWidth - 4;
					}
					else
					{
						width1 = 2;
					}
					
					left = X - halfColumnWidth + (i4 - scrollPos) * columnWidth + 2;

	                // The upper wick runs from high to the body top, and the lower wick from the
	                // body bottom to low.
	                TradeClient.drawLineAt(graphics, X2, Y + barOffsetY + Yh, X2, Y + barOffsetY + Yc);

	                graphics.setColor(barColor.red(), barColor.green(), barColor.blue());
	                TradeClient.fillRectangle(graphics, left, Y + barOffsetY + Yc, width1, Yo - Yc);

	                graphics.setColor(accentColor.red(), accentColor.green(), accentColor.blue());

					TradeClient.drawRectangle(graphics, left, Y + barOffsetY + Yc, width1, Yo - Yc);

					TradeClient.drawLineAt(graphics, X2, Y + barOffsetY + Yo, X2, Y + barOffsetY + Yl);
				}
				else
				{
					X2 = X + (i4 - scrollPos) * columnWidth;

					int left = X - halfColumnWidth + (i4 - scrollPos) * columnWidth + 2 ;
					int width1;

					if (columnWidth - 4 > 0)
					{
						width1 = columnWidth - 4;
					}
					else
					{
						width1 = 2;
					}

					TradeClient.drawLineAt(graphics, X2, Y + barOffsetY + Yh, X2, Y + barOffsetY + Yo);
					graphics.setColor(0xFF, 0xAD, 0x5A);

					TradeClient.fillRectangle(graphics, left, Y + barOffsetY + Yo, width1, Yc - Yo);
					graphics.setColor(accentColor.red(), accentColor.green(), accentColor.blue());
					TradeClient.drawRectangle(graphics, left, Y + barOffsetY + Yo, width1, Yc - Yo);

					TradeClient.drawLineAt(graphics, X2, Y + barOffsetY + Yc, X2, Y + barOffsetY + Yl);
				}
            }
		}
	      else if(Config.graphType == 1)
	      {

	      	Decimal max_min = maxValue.subtract(minValue).add(
		            					  maxValue.subtract(minValue).multiplyByLong(10).divideByLong(100));

            Decimal baseOffset = (maxValue.subtract(minValue)).multiplyByLong(5)
            						.divideByLong(100).subtract(minValue);

            int Yo, Yc, Yh, Yl;
            int X2;

			for (int i4 = scrollPos; (i4 <= scrollPos + visibleColumns) && i4 < data.getSize(); i4++)
            {
	            Yc = DY - barOffsetY - (int) data.closes[i4].add(baseOffset).multiplyByLong(DY - barOffsetY).divide(max_min).toLong();
                Yo = DY - barOffsetY - (int) data.opens[i4].add(baseOffset).multiplyByLong(DY - barOffsetY).divide(max_min).toLong();
                Yh = DY - barOffsetY - (int) data.highs[i4].add(baseOffset).multiplyByLong(DY - barOffsetY).divide(max_min).toLong();
                Yl = DY - barOffsetY - (int) data.lows[i4].add(baseOffset).multiplyByLong(DY - barOffsetY).divide(max_min).toLong();

                X2 = X + (i4 - scrollPos) * columnWidth;

                // Each bar is a vertical high-to-low line, with an open tick reaching left from
                // the column centre and a close tick reaching right.
                TradeClient.drawLineAt(graphics, X2, Y + barOffsetY + Yh, X2, Y + barOffsetY + Yl);
            	TradeClient.drawLineAt(graphics, X - halfColumnWidth + (i4 - scrollPos) * columnWidth + 2, Y + barOffsetY + Yo, X2, Y + barOffsetY + Yo);
                TradeClient.drawLineAt(graphics, X - halfColumnWidth + (i4 - scrollPos + 1) * columnWidth - 2, Y + barOffsetY + Yc, X2, Y + barOffsetY + Yc);
            }
          }
		      else if(Config.graphType == 0)
		      {
		      	int prevY = 0;

				// prevY starts at the candle just before the view, so the first segment enters
				// from the left; with no such candle it starts at the top of the drawing area.
				if (scrollPos - 1 >= 0)
				{
			    	prevY = DY - barOffsetY - (int) data.closes[scrollPos - 1].subtract(minValue)
			    			.add(maxValue.subtract(minValue).multiplyByLong(5).divideByLong(100))
			    			.multiplyByLong(DY - barOffsetY)
							.divide(maxValue.subtract(minValue).add(maxValue.subtract(minValue).multiplyByLong(10).divideByLong(100)))
							.toLong();
				}

				Decimal max_min = maxValue.subtract(minValue).add(
											maxValue.subtract(minValue).multiplyByLong(10).divideByLong(100));
				Decimal baseOffset = (maxValue.subtract(minValue)).multiplyByLong(5)
											.divideByLong(100).subtract(minValue);

				// This mode draws one candle further than the others, so the line reaches the
				// right edge.
				for (int i = scrollPos; (i <= scrollPos + visibleColumns + 1) && (i < data.getSize()); i++)
				{
					Yi = DY - barOffsetY - (int) data.closes[i].add(baseOffset).multiplyByLong(DY - barOffsetY).divide(max_min).toLong();

					TradeClient.drawLineAt(graphics, X + (i - scrollPos - 1) * columnWidth, Y + barOffsetY + prevY, X + (i - scrollPos) * columnWidth, Y + barOffsetY + Yi);
	            prevY = Yi;
				}
		  }

			// The caller's clip comes back so the overlay and indicator panel are not cut to the
			// plot.
			TradeClient.setClipRect(graphics, chx, chy, chwidth, chheight);

	      // Дорисовываем то, что не должно нарушить ограничения от clipRect
	      if (null != getOverlay())
			{
	      	getOverlay().paint(graphics);
			}

			// Дорисовываем то, что не должно нарушить ограничения от clipRect
	      if (null != getIndicatorPanel())
			{
	      	getIndicatorPanel().paint(graphics);
			}
      }
      catch (OutOfMemoryError e)
      {
      	// Running out of memory shows a message box that names scrollPos; any other Throwable is
      	// swallowed, leaving whatever was drawn so far.
      	Config.showMessageBox("Ошибка",

		                  "Ошибка обработки запроса. Возможно в вашем телефоне недостаточно памяти для обработки такого количества данных.(" +
		                  e + ")" +
		                  " Graph.paint " + scrollPos,

		                  "Выйти", "Далее",

		                  9);
		}
		catch (Throwable th)
		{

		}

	}

	// Сдвиг назад, если возможно
	public boolean scrollBack()
	{
		if (hasData() == false)
		{
			return false;
		}


		// Stops at 0; returns true only when the view moved.
		if(scrollPos > 0)
	    {
	       	scrollPos--;
	       	return true;
	    }

	  return false;
	}

	// Сдвиг вперед, если возможно
	public boolean scrollForward()
	{
		if (hasData() == false)
		{
			return false;
		}

		// Moves only while the last visible column is still before the last candle.
		if(scrollPos + visibleColumns < data.getSize())
	    {
	    	scrollPos++;
	       	return true;
	    }

	    return false;
	}

	// Доступность увеличения
	public boolean zoomOut()
	{
        int DX = getChartWidth();

        int savedColumnWidth = columnWidth;

        // Columns are dropped one at a time, never below 2, until the integer column width grows,
        // e.g. DX 209 at 34 columns (width 6) stops at 29 (width 7).
        for (int i = visibleColumns; i > 2; i--)
        {
            visibleColumns--;
            columnWidth = DX / visibleColumns;

            if (columnWidth > savedColumnWidth)
            {
            	break;
            }

        }

		if (columnWidth > savedColumnWidth)
	    {
	        return true;
	    }
		return false;
	}

	// Доступность уменьшения
	public boolean zoomIn()
	{
		int DX = getChartWidth();

		int savedVisibleColumns = visibleColumns;

		// Columns are added one at a time until the count, with leftover-width columns added as in
		// paint, beats the saved count, e.g. 29 columns on 209 px become 34; the loop ends once 30
		// columns are reached, so a start at 30 or more returns false.
		while (visibleColumns < 30)
		{
			visibleColumns++;
			columnWidth = DX / visibleColumns;

			Decimal extraColumns = (new Decimal(DX));
			Decimal usedWidth = (new Decimal(columnWidth)).multiplyByLong(visibleColumns);
			extraColumns = extraColumns.subtract(usedWidth);
			extraColumns = extraColumns.divideByLong(columnWidth);

	        if (visibleColumns + extraColumns.toLong() > savedVisibleColumns)
	        {
				visibleColumns += (new Decimal(DX)).subtract((new Decimal(columnWidth)).multiplyByLong(visibleColumns)).divideByLong(columnWidth).toLong();

	        	return true;
	        }
		}

	    return false;
	}

	// Обработка кнопок нажатых пользователем
	public boolean onKey(int code, int type)
	{
		boolean result = false;

		GridPanel indicatorPanel = getIndicatorPanel();

		// Увеличение отображаемых свечей
		if(code == 6)
		{
			// The panel gets as many items as the column count changed by; forward is false once
			// the view's right edge reaches PriceHistory.capacity.
			int saved = visibleColumns;
			result = zoomIn();
			boolean forward;

			// сдвиг экрана, если последняя свеча не видна после изменения размеров свечей
			if (indicatorPanel != null && result)
			{
				forward = true;

				if (scrollPos + visibleColumns >= PriceHistory.capacity)
				{
			 		forward = false;
				}

				indicatorPanel.addItems(saved > visibleColumns ? saved - visibleColumns : visibleColumns - saved, forward);
			}

			// Ставим отметку для перерисовки
			TradeClient.refreshScreen();
		}

		// Уменьшение отображаемых свечей
		if(code == 1)
		{
			int saved = visibleColumns;
			result = zoomOut();

			if (indicatorPanel != null && result)
			{
				indicatorPanel.removeLast(saved > visibleColumns ? saved - visibleColumns : visibleColumns - saved);
			}

			TradeClient.refreshScreen();
		}

		// Сдвиг назад
		if(code == 2)
		{
			result = scrollBack();

			if (indicatorPanel != null && result)
			{
				indicatorPanel.shiftRight();
			}

			TradeClient.refreshScreen();
		}

		// Сдвиг вперед
		if(code == 5)
		{
			result = scrollForward();

			if (indicatorPanel != null && result)
			{
				indicatorPanel.shiftLeft();
			}

			TradeClient.refreshScreen();
		}

		// A redraw is requested for the four handled codes even when nothing moved, and the result
		// of the widget's own onKey is returned rather than result.
		return super.onKey(code, type);
	}

}
