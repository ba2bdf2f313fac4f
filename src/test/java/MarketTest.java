/*
 * Drives one logged-in MIDlet through the quote table, the chart with its settings and indicators,
 * and the news screens by key presses and menu choices, waiting on live data. The tests run in
 * name order and share the session logIn opens once, so each starts on the screen the one before
 * left and some rely on earlier settings. Config arrays change as replies arrive, so the tests
 * read them while holding the TradeClient.instance lock to see one consistent snapshot.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Quotes, their settings, the chart with its settings and indicators, and news (J7-J15). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MarketTest {
    @BeforeClass
    public static void logIn() throws Exception {
        Midlet.start();
        Midlet.registerAndLogIn("anna", "secret");
    }

    /**
     * Looks the item up on whatever screen is on top at the call, so a waitFor condition that
     * calls it sees a replaced screen.
     */
    static TableView table(String name) {
        return (TableView) Midlet.top().findItem(name);
    }

    @Test
    public void t01_quotesAreListedAndRefreshed() throws Exception {
        Midlet.waitFor("quotes", new Midlet.Condition() {
            public boolean holds() {
                // Column 2 holds the bid and column 3 the ask, so a nonempty ask in row 13 means
                // the last of the 14 rows has its quote.
                return table("table_cotirov").getRowCount() == 14 && table("table_cotirov").cells[13][3].length() > 0;
            }
        });
        final String[] bids = new String[14];
        synchronized (TradeClient.instance) {
            System.arraycopy(Config.bidPrices, 0, bids, 0, 14);
            assertEquals(Config.bidPrices[3], table("table_cotirov").cells[3][2]);
            assertEquals(Config.askPrices[3], table("table_cotirov").cells[3][3]);
        }
        Midlet.waitFor("the next quotes", new Midlet.Condition() {
            public boolean holds() {
                return !Config.bidPrices[0].equals(bids[0]) || !Config.bidPrices[1].equals(bids[1]);
            }
        });
        synchronized (TradeClient.instance) {
            for (int i = 0; i < 14; i++) {
                Decimal now = Decimal.parse(Config.bidPrices[i], 10), before = Decimal.parse(bids[i], 10);
                // Instruments whose bid is unchanged keep the mark of an older change, so only
                // moved bids are checked: a rise must read 1 and a fall 2.
                if (!now.equalTo(before)) {
                    assertEquals(now.greaterThan(before) ? 1 : 2, Config.bidTrend[i]);
                }
            }
        }
    }

    @Test
    public void t02_quoteSettingsChooseInstrumentsAndPeriod() throws Exception {
        Midlet.menu(10, 4);
        // Unticks c2 and picks the first time_update choice; leaving with the left key applies
        // them, dropping eur/usd from the table and setting the interval to 4000.
        Config.setCheckState(Midlet.top(), "c2", false);
        Config.selectNthCheck(Midlet.top(), "time_update", 0);
        Midlet.press(Midlet.LEFT);
        Midlet.waitForScreen(2);
        TableView quotes = table("table_cotirov");
        assertEquals(13, quotes.getRowCount());
        for (int i = 0; i < 13; i++) {
            assertFalse("eur/usd".equals(quotes.cells[i][0]));
        }
        assertEquals(4000, Config.currentInterval);
        // Overwrites the chosen values; prepareScreen(4) must then set them back to the choices
        // made above, so those choices are kept apart from these fields.
        Config.shownInstruments[1] = true;
        Config.intervalIndex = 1;
        Config.prepareScreen(4);
        assertFalse(Config.shownInstruments[1]);
        assertEquals(0, Config.intervalIndex);
    }

    @Test
    public void t03_chartLoadsBarsAndFollowsTheQuote() throws Exception {
        Midlet.menu(1, 3);
        Midlet.waitFor("bars", new Midlet.Condition() {
            public boolean holds() {
                return Config.priceHistory.getSize() > 10;
            }
        });
        // The chart draws from the same PriceHistory object the loaders fill, not a copy.
        assertTrue(TradeClient.chart.data == Config.priceHistory);
        barsHold(Config.priceHistory, 0);
        wickRunsFromHighToLow(TradeClient.chart);
        // The live quote is the last bar's close.
        for (int quotes = 0; quotes < 3; quotes++) {
            // Each round waits for a new ask of the charted instrument and for the last bar's
            // close to equal it; only that last bar is rechecked, since the others were checked
            // above.
            final String before = Config.askPrices[Config.instrumentIndex];
            Midlet.waitFor("a new live quote in the last bar", new Midlet.Condition() {
                public boolean holds() {
                    PriceHistory bars = Config.priceHistory;
                    String quote = Config.askPrices[Config.instrumentIndex];
                    return !quote.equals(before) && bars.closes[bars.getSize() - 1].equalTo(Decimal.parse(quote, 10));
                }
            });
            synchronized (TradeClient.instance) {
                barsHold(Config.priceHistory, Config.priceHistory.getSize() - 1);
            }
        }
    }

    /** Each bar from the first given one has its high at or above its open and close, and those at or above its low. */
    static void barsHold(PriceHistory bars, int first) {
        for (int i = first; i < bars.getSize(); i++) {
            assertFalse(bars.highs[i].lessThan(bars.opens[i]) || bars.highs[i].lessThan(bars.closes[i]));
            assertFalse(bars.opens[i].lessThan(bars.lows[i]) || bars.closes[i].lessThan(bars.lows[i]));
        }
    }

    /** The candle of the second bar in view has its wick from the y of its high down to the y of its low. */
    static void wickRunsFromHighToLow(GraphView chart) {
        IndicatorTest.Recorder g = new IndicatorTest.Recorder();
        synchronized (TradeClient.instance) {
            chart.paint(g);
            // Bar scrollPos + 1 is the second column, whose centre lies half a column plus one
            // column to the right of the chart's left edge.
            int bar = chart.scrollPos + 1, x = chart.getChartX() + chart.columnWidth / 2 + chart.columnWidth;
            // Packs the accent colour as 0xRRGGBB, the form Recorder keeps for each line.
            int accent = (chart.accentColor.red() << 16) | (chart.accentColor.green() << 8) | chart.accentColor.blue();
            int top = Integer.MAX_VALUE, bottom = Integer.MIN_VALUE;
            // Vertical accent lines at that x make up the wick; its top is the smallest y and its
            // bottom the largest.
            for (int[] l : g.lines) {
                if (l[0] == x && l[2] == x && l[4] == accent) {
                    top = Math.min(top, Math.min(l[1], l[3]));
                    bottom = Math.max(bottom, Math.max(l[1], l[3]));
                }
            }
            // The scale runs from minValue to maxValue, widened by a twentieth of the range at
            // each end, over h px above y. For min 1.0, max 2.0 and h 110, a high of 2.0 lies 105
            // px above y and a low of 1.0 lies 5 px above it, within 1 px.
            double min = IndicatorTest.num(chart.minValue), range = IndicatorTest.num(chart.maxValue) - min;
            int h = chart.getChartHeight() - chart.barOffsetY, y = chart.getChartY() + chart.barOffsetY + h;
            assertEquals(y - (IndicatorTest.num(chart.data.highs[bar]) - min + range / 20) * h / (range * 1.1), top, 1);
            assertEquals(y - (IndicatorTest.num(chart.data.lows[bar]) - min + range / 20) * h / (range * 1.1), bottom, 1);
        }
    }

    @Test
    public void t04_chartKeysZoomAndScroll() throws Exception {
        GraphView chart = TradeClient.chart;
        int columns = chart.visibleColumns;
        // DOWN changes the column count and UP must bring it back; key -3 moves the view one bar
        // back and -4 one bar forward.
        Midlet.press(Midlet.DOWN);
        assertTrue(chart.visibleColumns != columns);
        Midlet.press(Midlet.UP);
        assertEquals(columns, chart.visibleColumns);
        int position = chart.scrollPos;
        Midlet.press(-3);
        assertEquals(position - 1, chart.scrollPos);
        Midlet.press(-4);
        assertEquals(position, chart.scrollPos);
    }

    @Test
    public void t05_chartSettingsReloadTheChart() throws Exception {
        Midlet.menu(10, 5);
        // Instrument 1, graph type 1 and the third scale choice, which the assertions below expect
        // to become periodIndex 2.
        Config.setValueInt(Midlet.top(), "list_instrument", 1);
        Config.selectNthCheck(Midlet.top(), "type_graph", 1);
        Config.selectNthCheck(Midlet.top(), "scale", 2);
        Midlet.press(Midlet.LEFT);
        Midlet.waitForScreen(3);
        assertEquals(1, Config.instrumentIndex);
        assertEquals(1, Config.graphType);
        assertEquals(2, Config.periodIndex);
        Midlet.waitFor("eur/usd bars", new Midlet.Condition() {
            public boolean holds() {
                PriceHistory bars = Config.priceHistory;
                return bars.getSize() > 0 && bars.closes[bars.getSize() - 1].lessThan(Decimal.parse("2", 10));
            }
        });
        Config.instrumentIndex = 0;
        Config.periodIndex = 5;
        Config.prepareScreen(5);
        assertEquals(1, Config.instrumentIndex);
        assertEquals(2, Config.periodIndex);
    }

    @Test
    public void t06_everyIndicatorIsInstalledOnTheChart() throws Exception {
        Class[] painters = {HistogramPainter.class, ChartPanel.class, CciChart.class, CrossMarkerView.class,
            LineIndicator.class, BarPainter.class, MacdChart.class, MarkerOverlayView.class, ChartView.class,
            ScaleView.class, StochasticChart.class, LinePainter.class};
        for (int row = 2; row <= 13; row++) {
            Midlet.press(Midlet.RIGHT);
            Midlet.waitForScreen(9);
            Midlet.choose(row);
            Midlet.waitForScreen(3);
            GraphView chart = TradeClient.chart;
            // GridPanel subclasses become the lower indicator panel; the others are drawn over the
            // chart.
            Object installed = GridPanel.class.isAssignableFrom(painters[row - 2]) ? (Object) chart.getIndicatorPanel() : chart.getOverlay();
            assertNotNull("row " + row, installed);
            assertEquals(painters[row - 2], installed.getClass());
        }
        // Row 13 was chosen last, so indicatorIndex is 13 - 2, and prepareScreen(9) must keep it.
        assertEquals(11, Config.indicatorIndex);
        Config.indicatorIndex = 0;
        Config.prepareScreen(9);
        assertEquals(11, Config.indicatorIndex);
    }

    @Test
    public void t07_indicatorParametersAreSetWithinTheirLimits() throws Exception {
        // Installs row 2's painter; row 0 of the same menu then opens its parameter screen.
        Midlet.press(Midlet.RIGHT);
        Midlet.waitForScreen(9);
        Midlet.choose(2);
        Midlet.waitForScreen(3);
        Midlet.press(Midlet.RIGHT);
        Midlet.waitForScreen(9);
        Midlet.choose(0);
        Midlet.waitForScreen(13);
        assertEquals("14", Config.getEditText(Midlet.top(), "edit_length_adx"));
        Midlet.type("edit_length_adx", "50");
        // Typing 50 is clamped to 20 in the field itself, before anything is saved.
        assertEquals("20", Config.getEditText(Midlet.top(), "edit_length_adx"));
        Midlet.press(Midlet.LEFT);
        Midlet.waitForScreen(3);
        // Leaving with the left key stores the field into lengthAdx, and prepareScreen(13)
        // restores it over the 14 written here.
        assertEquals(20, Config.lengthAdx);
        Config.lengthAdx = 14;
        Config.prepareScreen(13);
        assertEquals(20, Config.lengthAdx);
    }

    @Test
    public void t07b_leavingTheChartDropsEveryQueuedRefresh() throws Exception {
        Midlet.idle();
        // While the link is busy, the chart's timer queues one refresh after another.
        final boolean[] busy = {true};
        // Reports empty while busy is set, so nothing is sent and queued requests pile up; keys
        // holds the codes still waiting.
        TradeClient.network.sendQueue = new PairedIntList() {
            public synchronized boolean isEmpty() {
                return busy[0] || super.isEmpty();
            }
        };
        Midlet.waitFor("two refreshes in a row", new Midlet.Condition() {
            public boolean holds() {
                int[] keys = TradeClient.network.sendQueue.keys;
                return keys.length > 1 && keys[keys.length - 1] == 543 && keys[keys.length - 2] == 543;
            }
        });
        // Leaving the chart must drop every queued 543; the keys are read straight after the
        // switch, before clearing busy lets the queue send again.
        Midlet.menu(0, 2);
        int[] keys = TradeClient.network.sendQueue.keys;
        busy[0] = false;
        for (int i = 0; i < keys.length; i++) {
            assertTrue(keys[i] != 543);
        }
        Midlet.idle();
    }

    @Test
    public void t08_newsHeadlinesAreListedNewestFirst() throws Exception {
        Midlet.menu(3, 64);
        Midlet.waitFor("news", new Midlet.Condition() {
            public boolean holds() {
                return table("table_news").getRowCount() > 2;
            }
        });
        TableView news = table("table_news");
        assertEquals(Config.newsIds.length, news.getRowCount());
        assertTrue(Config.newsIds[0] > Config.newsIds[1]);
        assertEquals(Config.newsHeadlines[0], news.cells[0][1]);
    }

    @Test
    public void t09_oneNewsItemIsReadInChunks() throws Exception {
        int row = 0;
        // Finds the row of news id 2; each DOWN press moves the selection one row, which
        // selectedNews must follow.
        while (Config.newsIds[row] != 2) {
            row++;
        }
        for (int i = 0; i < row; i++) {
            Midlet.press(Midlet.DOWN);
        }
        assertEquals(row, Config.selectedNews);
        Midlet.press(Midlet.RIGHT);
        // Waits until the shown text holds the given sentence, then checks that it still starts
        // with the other one, so later chunks are added after the first rather than replacing it.
        Midlet.waitForMessage("Аналитики не ждут резких движений до конца дня");
        assertTrue(Midlet.message().startsWith("Индекс деловой активности в сфере услуг"));
    }

    @Test
    public void t10_aNewsBodyIsLaidOutWhenEmptyAndAcrossAParagraphGap() throws Exception {
        Midlet.press(Midlet.LEFT);
        // A reply with no text opens an empty box.
        synchronized (TradeClient.instance) {
            Config.showNews(Tables.of());
        }
        assertEquals("", Midlet.message());
        Midlet.press(Midlet.LEFT);
        // Two breaks in a row leave an empty line, and the next paragraph starts indented.
        synchronized (TradeClient.instance) {
            Config.showNews(Tables.of(new String[] {"2", "1", "One.<br><br>Two."}));
        }
        java.util.Vector lines = ((TextWidget) Midlet.top().findItem("label_info")).lines;
        // "One." comes first, then the empty line from the second break, then "Two." after a
        // five-space indent and with a trailing space.
        assertEquals(3, lines.size());
        assertEquals("", lines.elementAt(1));
        assertEquals("     Two. ", lines.elementAt(2));
    }
}
