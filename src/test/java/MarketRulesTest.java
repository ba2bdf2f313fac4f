/*
 * Feeds hand-built reply tables straight into Config.updateQuotes and GraphView.loadTable, with no
 * server, and checks what they leave: the per-instrument bid, ask, time and trend arrays,
 * accountRevisionChanged, the bars of a PriceHistory and Config.lastBarLabel. The row builders
 * quote and bar put each value at the column the loaders read. Config fields are static and shared
 * between tests, so each test sets periodIndex and the others it relies on before building a
 * chart.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** How quote replies fill the per-instrument arrays, and how bar replies fill the chart. */
public class MarketRulesTest {
    static String[] quote(String code, String bid, String ask, String title) {
        // Column 0 is the instrument code, 1 the bid, 2 the ask, 5 the time (it ends up in
        // Config.descriptions) and 10 the title; the rest stay empty.
        return new String[] {code, bid, ask, "", "", "2007-03-05 10:15:00", "", "", "", "", title};
    }

    @Test
    public void quotesGoToTheirInstrumentAndMarkTheChange() {
        Config.updateQuotes(Tables.of(quote("11", "1.3100", "1.3103", ""), quote("15", "1.9600", "1.9603", "A")));
        // Code "11" fills index 1, and a first quote sets no trend mark.
        assertEquals("1.3100", Config.bidPrices[1]);
        assertEquals("1.3103", Config.askPrices[1]);
        assertEquals("2007-03-05 10:15:00", Config.descriptions[1]);
        assertEquals(0, Config.bidTrend[1]);
        assertFalse(Config.accountRevisionChanged());

        // The row of code "99" sits among known codes; the assertions below only need the rows
        // after it to be applied.
        Config.updateQuotes(Tables.of(quote("99", "5", "5", ""), quote("11", "1.3105", "1.3101", ""),
                quote("15", "1.9600", "1.9603", "B")));
        // The bid rose from 1.3100 to 1.3105 and is marked 1; the ask fell from 1.3103 to 1.3101
        // and is marked 2; prevBidPrices keeps the old bid.
        assertEquals(1, Config.bidTrend[1]);
        assertEquals(2, Config.askTrend[1]);
        assertEquals("1.3100", Config.prevBidPrices[1]);
        assertEquals(0, Config.bidTrend[3]);
        assertTrue(Config.accountRevisionChanged());

        // An unchanged price keeps the mark of the last change.
        Config.updateQuotes(Tables.of(quote("11", "1.3105", "1.3101", "")));
        assertEquals(1, Config.bidTrend[1]);
        assertEquals(2, Config.askTrend[1]);
    }

    /**
     * Columns are label, time, open, close, low, high, not the open, high, low, close order of
     * PriceHistory.add.
     */
    static String[] bar(String label, String time, String open, String close, String low, String high) {
        return new String[] {label, time, open, close, low, high};
    }

    @Test
    public void barsAreAppendedAndTheCursorBarIsReplaced() {
        Config.savedRefreshInterval = 1000;
        Config.periodIndex = 5;
        GraphView chart = new GraphView(0, 0, 176, 150, "", (short) 0, (short) 0);
        chart.data = new PriceHistory();
        chart.loadTable(Tables.of(bar("1", "2007-03-05 10:00:00", "1.1", "1.2", "1.0", "1.3"),
                bar("2", "2007-03-05 11:00:00", "1.2", "1.4", "1.1", "1.5")), 0);
        assertEquals(2, chart.data.getSize());
        assertEquals("2", Config.lastBarLabel);

        // The reply starts again at label "2", the bar already last, which is replaced in place
        // (high 1.5 becomes 1.7); only label "3" adds a bar, giving 3.
        chart.loadTable(Tables.of(bar("2", "2007-03-05 11:00:00", "1.2", "1.6", "1.1", "1.7"),
                bar("3", "2007-03-05 12:00:00", "1.6", "1.5", "1.4", "1.6")), 0);
        assertEquals(3, chart.data.getSize());
        assertEquals("2", chart.data.labels[1]);
        assertTrue(chart.data.highs[1].equalTo(Decimal.parse("1.7", 10)));
        assertEquals("3", Config.lastBarLabel);
        chart.refreshTimer.cancel();
    }

    /** A tick reload keeps every live tick newer than the reply after the reply's ticks, each as it was. */
    @Test
    public void aTickReloadKeepsTheNewerLiveTicks() {
        Config.savedRefreshInterval = 1000;
        Config.periodIndex = 0;
        GraphView chart = new GraphView(0, 0, 176, 150, "", (short) 0, (short) 0);
        chart.refreshTimer.cancel();
        chart.data = new PriceHistory();
        chart.loadTable(Tables.of(bar("1", "2007-03-05 10:00:00", "1.3", "1.1", "1.1", "1.3"),
                bar("2", "2007-03-05 10:00:05", "1.4", "1.2", "1.2", "1.4")), 0);
        // 25 live ticks at 10:01:10 to 10:01:34 are all newer than any reply time, with label
        // "666" and prices unlike the reply's, so any change to them shows.
        for (int i = 0; i < 25; i++) {
            chart.data.add("2007-03-05 10:01:" + (10 + i), new Decimal(1), new Decimal(2), new Decimal(3), new Decimal(4 + i), "666");
        }
        chart.loadTable(Tables.of(bar("2", "2007-03-05 10:00:05", "1.4", "1.2", "1.2", "1.4"),
                bar("3", "2007-03-05 10:00:10", "1.5", "1.3", "1.3", "1.5")), 0);
        // The replies give 3 bars (label 2 replaced), plus the 25 ticks moved after them.
        assertEquals(28, chart.data.getSize());
        assertEquals("3", chart.data.labels[2]);
        for (int i = 0; i < 25; i++) {
            assertEquals("2007-03-05 10:01:" + (10 + i), chart.data.times[3 + i]);
            assertTrue(chart.data.opens[3 + i].equalTo(new Decimal(1)) && chart.data.highs[3 + i].equalTo(new Decimal(2))
                    && chart.data.lows[3 + i].equalTo(new Decimal(3)) && chart.data.closes[3 + i].equalTo(new Decimal(4 + i)));
        }
    }

    @Test
    public void theHistoryKeepsTheNewestBars() {
        PriceHistory bars = new PriceHistory();
        Config.periodIndex = 5;
        // Five more bars than fit, so the five oldest, labels 0 to 4, are dropped.
        for (int i = 0; i < PriceHistory.capacity + 5; i++) {
            bars.add("2007-03-05 10:00:00", new Decimal(i), new Decimal(i), new Decimal(i), new Decimal(i), "" + i);
        }
        assertEquals(PriceHistory.capacity, bars.getSize());
        assertEquals("5", bars.labels[0]);
        assertEquals("" + (PriceHistory.capacity + 4), bars.labels[PriceHistory.capacity - 1]);
    }
}
