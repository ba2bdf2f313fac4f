import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The chart indicators' arithmetic on known bars: the values the lower panels keep, and the y the
 * overlays draw, against the same rules worked out here in doubles.
 */
public class IndicatorTest {
    /** Closes with swings both ways; bar i has high c + 1 + (i % 3) * 0.5, low c - 1 - (i % 2) * 0.5 and the previous close as open. */
    static final double[] SWINGS = {100, 102, 101, 104, 107, 105, 103, 106, 110, 108, 111, 109, 112, 115, 113,
            110, 108, 111, 114, 117, 116, 118, 115, 112, 114, 119, 121, 120, 123, 122};
    /** A rising series whose dips gap below the previous close (bars 5 and 11). */
    static final double[] RISING = {100, 103, 102, 106, 109, 105, 110, 113, 112, 116, 119, 115, 120, 123, 122};
    static final int COLUMNS = 10, SLOTS = COLUMNS + 3;
    static final int BLUE = 0x0000C8;

    double[] open, high, low, close;
    GraphView view;
    final Recorder g = new Recorder();

    @BeforeClass
    public static void startMidlet() throws Exception {
        Midlet.start();
    }

    /** A chart 1100 px high for prices 100..200 (10 px a unit), lower panels 1100 px high, 10 columns from scrollPos. */
    private void chart(double[] closes, int scrollPos) {
        int n = closes.length;
        open = new double[n];
        high = new double[n];
        low = new double[n];
        close = closes.clone();
        view = new GraphView(0, 0, 176, 1121, "", (short) 0, (short) 0);
        view.refreshTimer.cancel();
        view.canvas = TradeClient.findCanvasByType(6);
        GraphView.indicatorPanelHeight = 1105;
        view.data = new PriceHistory();
        for (int i = 0; i < n; i++) {
            open[i] = closes[Math.max(0, i - 1)];
            high[i] = closes[i] + 1 + (i % 3) / 2.0;
            low[i] = closes[i] - 1 - (i % 2) / 2.0;
            view.data.add("2024-01-01 00:00:00", dec(open[i]), dec(high[i]), dec(low[i]), dec(close[i]), "" + i);
        }
        view.scrollPos = scrollPos;
        view.visibleColumns = COLUMNS;
        view.columnWidth = view.getChartWidth() / COLUMNS;
        view.minValue = new Decimal(100);
        view.maxValue = new Decimal(200);
    }

    static Decimal dec(double v) {
        return Decimal.parse(Double.toString(v), 10);
    }

    static double num(Object decimal) {
        return Double.parseDouble(decimal.toString());
    }

    /** Centre x of chart column i. */
    private int x(int i) {
        int w = view.getChartWidth() / view.visibleColumns;
        return view.getChartX() + w / 2 + i * w;
    }

    /** The overlay y of price v, with the 5% margins the painters keep. */
    private int y(double v) {
        return view.getChartY() + 1100 - (int) ((v - 95) * 10);
    }

    private void assertDrawn(double v, int column, int color, int nth) {
        assertEquals("column " + column, y(v), g.endY(x(column), color, nth), 1);
    }

    private static void assertSlots(Vector values, double[] expected) {
        assertEquals(expected.length, values.size());
        for (int s = 0; s < expected.length; s++) {
            assertEquals("slot " + s, expected[s], num(values.elementAt(s)), 1e-4);
        }
    }

    /** MA: the mean of the last lengthMa closes, of all there are near the start. */
    @Test
    public void movingAverage() {
        Config.lengthMa = 5;
        chart(SWINGS, 2);
        new LineIndicator(view).paint(g);
        for (int i = 0; i <= COLUMNS + 1; i++) {
            int bar = 2 + i, n = Math.min(5, bar + 1);
            double sum = 0;
            for (int j = 0; j < n; j++) {
                sum += close[bar - j];
            }
            assertDrawn(sum / n, i, BLUE, 0);
        }
    }

    /** EMA: from the close before the view, each column moves 2 / (lengthEma + 1) of the way to its close. */
    @Test
    public void exponentialAverage() {
        Config.lengthEma = 4;
        chart(SWINGS, 10);
        new BarPainter(view).paint(g);
        double ema = close[9];
        for (int i = 0; i <= COLUMNS + 1; i++) {
            ema += 0.4 * (close[10 + i] - ema);
            assertDrawn(ema, i, BLUE, 0);
        }
    }

    /** Bollinger: mean of the last barCount prices of priceType, bands offset population sigmas away. */
    @Test
    public void bollingerBands() {
        Config.barCount = 5;
        Config.offset = 2;
        chart(SWINGS, 2);
        double[][] kinds = {open, close, low, high};
        for (int type = 0; type < 4; type++) {
            Config.priceType = type;
            g.lines.clear();
            new ChartPanel(view).paint(g);
            for (int i = 0; i <= COLUMNS + 1; i++) {
                int bar = 2 + i, n = Math.min(5, bar + 1);
                double sum = 0, squares = 0;
                for (int j = 0; j < n; j++) {
                    sum += kinds[type][bar - j];
                }
                double mean = sum / n;
                for (int j = 0; j < n; j++) {
                    squares += (kinds[type][bar - j] - mean) * (kinds[type][bar - j] - mean);
                }
                double sigma = Math.sqrt(squares / n);
                assertDrawn(mean, i, 0x006400, 0);
                assertDrawn(mean + 2 * sigma, i, 0x007800, 0);
                assertDrawn(mean - 2 * sigma, i, 0x007800, 1);
            }
        }
    }

    /** SAR: each column moves sarStep of the way to the previous bar's high if the close is above the last point, to its low if below. */
    @Test
    public void parabolicSar() {
        Config.sarStep = "0.5";
        chart(SWINGS, 10);
        new MarkerOverlayView(view).paint(g);
        double sar = close[9];
        for (int i = 0; i <= COLUMNS + 1; i++) {
            int bar = 10 + i;
            if (close[bar] > sar) {
                sar += 0.5 * (high[bar - 1] - sar);
            } else if (close[bar] < sar) {
                sar += 0.5 * (low[bar - 1] - sar);
            }
            assertDrawn(sar, i, BLUE, 0);
        }
    }

    /** Fractals: a high above the two bars before and not passed by the two after gets a caret, a low likewise; edge bars none. */
    @Test
    public void fractals() {
        chart(SWINGS, 0);
        view.visibleColumns = 29;
        new CrossMarkerView(view).paint(g);
        assertEquals(marks(new int[] {4, 13, 21}, high), g.carets(0x008000, 3));
        assertEquals(marks(new int[] {6, 16, 23}, low), g.carets(0xFF0000, -3));
    }

    private Set<String> marks(int[] bars, double[] prices) {
        Set<String> marks = new HashSet<String>();
        for (int bar : bars) {
            marks.add(x(bar) + ":" + y(prices[bar]));
        }
        return marks;
    }

    /** ADX: smoothed DX of the moves over a true range that counts a gap from the previous close; none for bar 0. */
    @Test
    public void averageDirectionalIndex() {
        Config.lengthAdx = 5;
        chart(RISING, 1);
        new HistogramPainter(view).paint(g);
        double k = 2.0 / 6, up = 0, down = 0, adx = 0;
        double[] expected = new double[SLOTS];
        expected[0] = -666;
        for (int bar = 1; bar < SLOTS; bar++) {
            double plus = Math.max(0, high[bar] - high[bar - 1]), minus = Math.max(0, low[bar - 1] - low[bar]);
            if (plus > minus) {
                minus = 0;
            } else if (minus > plus) {
                plus = 0;
            } else {
                plus = minus = 0;
            }
            double range = Math.max(high[bar] - low[bar], Math.max(high[bar] - close[bar - 1], close[bar - 1] - low[bar]));
            up += k * (plus / range - up);
            down += k * (minus / range - down);
            adx += k * ((up - down) / (up + down) * 100 - adx);
            expected[bar] = adx;
        }
        assertSlots(view.getIndicatorPanel().history, expected);
    }

    /** CCI: (typical - its mean) / (0.015 * mean deviation) over cciLength bars, typical = (low + close + high) / 3. */
    @Test
    public void commodityChannelIndex() {
        Config.cciLength = 5;
        chart(SWINGS, 3);
        new CciChart(view).paint(g);
        double[] expected = new double[SLOTS];
        for (int s = 0; s < SLOTS; s++) {
            int bar = 2 + s, n = Math.min(5, bar + 1);
            double sum = 0, deviation = 0;
            for (int j = 0; j < n; j++) {
                sum += typical(bar - j);
            }
            for (int j = 0; j < n; j++) {
                deviation += Math.abs(sum / n - typical(bar - j));
            }
            expected[s] = (typical(bar) - sum / n) / (0.015 * deviation / n);
        }
        assertSlots(view.getIndicatorPanel().history, expected);
    }

    private double typical(int bar) {
        return (low[bar] + close[bar] + high[bar]) / 3;
    }

    /** Closes whose lows stay at 99 up to bar 7 and then rise. */
    static final double[] FLAT_THEN_RISING = {100, 100.5, 100, 100.5, 100, 100.5, 100, 100.5, 102, 104.5, 106, 108.5,
            110, 112.5, 114, 116.5, 118};

    /**
     * MACD: fast - slow EMA of the lows from the low two bars before, signal its EMA from 0, bars
     * their difference; drawn too where some values are zero, as long as not all are.
     */
    @Test
    public void macd() {
        Config.macdFastLength = 3;
        Config.macdSlowLength = 7;
        Config.macdSignalLength = 3;
        macdDrawn(SWINGS);
        macdDrawn(FLAT_THEN_RISING);
    }

    private void macdDrawn(double[] closes) {
        chart(closes, 5);
        g.lines.clear();
        MacdChart panel = new MacdChart(view);
        panel.paint(g);
        double[] macd = new double[SLOTS], signal = new double[SLOTS];
        double fast = low[3], slow = low[3], sig = 0, min = 0, max = 0;
        for (int s = 0; s < SLOTS; s++) {
            fast += 0.5 * (low[4 + s] - fast);
            slow += 0.25 * (low[4 + s] - slow);
            macd[s] = fast - slow;
            sig += 0.5 * (macd[s] - sig);
            signal[s] = sig;
            if (s > 0) {
                min = Math.min(min, Math.min(macd[s], sig));
                max = Math.max(max, Math.max(macd[s], sig));
            }
        }
        for (int s = 1; s < SLOTS; s++) {
            int x = panel.getOriginX() + view.columnWidth / 2 + (s - 1) * view.columnWidth;
            double[] values = {macd[s], signal[s], macd[s] - signal[s]};
            int[] colors = {0x0000FF, 0xFF0000, 0xC82828};
            for (int line = 0; line < 3; line++) {
                int y = panel.getOriginY() + 1100 - (int) ((values[line] - min + (max - min) / 20) * 1100 / ((max - min) * 1.1));
                assertEquals("slot " + s + " line " + line, y, g.endY(x, colors[line], 0), 1);
            }
        }
    }

    /** RSI: 100 - 100 / (1 + mean gain / mean loss) over the last rschRsiLength close changes, fewer near the start; 100 with gains and no losses. */
    @Test
    public void relativeStrengthIndex() {
        relativeStrength(5, 3);
        // The window of bar 19 holds three gains and no loss.
        relativeStrength(3, 10);
    }

    private void relativeStrength(int length, int scrollPos) {
        Config.rschRsiLength = length;
        chart(SWINGS, scrollPos);
        new ChartView(view).paint(g);
        double[] expected = new double[SLOTS];
        for (int s = 0; s < SLOTS; s++) {
            int bar = scrollPos - 1 + s;
            double gain = 0, loss = 0;
            for (int j = 0; j < Math.min(length, bar); j++) {
                double change = close[bar - j] - close[bar - j - 1];
                gain += Math.max(0, change);
                loss += Math.max(0, -change);
            }
            expected[s] = 100 - 100 / (1 + gain / loss);
        }
        assertSlots(view.getIndicatorPanel().history, expected);
    }

    /** ROC: 100 * close / the close rocLength bars earlier; -666 where there is no such bar. */
    @Test
    public void rateOfChange() {
        Config.rocLength = 3;
        chart(SWINGS, 3);
        new ScaleView(view).paint(g);
        double[] expected = new double[SLOTS];
        for (int s = 0; s < SLOTS; s++) {
            int bar = 2 + s;
            expected[s] = bar < 3 ? -666 : 100 * close[bar] / close[bar - 3];
        }
        assertSlots(view.getIndicatorPanel().history, expected);
    }

    /** Stochastic: %K = (close - lowest low) / (highest high - lowest low) * 100 over stohN bars, %D the mean of the last stohS %K. */
    @Test
    public void stochastic() {
        Config.stohN = 5;
        Config.stohS = 3;
        chart(SWINGS, 3);
        StochasticChart panel = new StochasticChart(view);
        panel.paint(g);
        double[] k = new double[SLOTS], d = new double[SLOTS];
        for (int s = 0; s < SLOTS; s++) {
            int bar = 2 + s, n = Math.min(3, bar + 1);
            k[s] = percentK(bar);
            for (int j = 0; j < n; j++) {
                d[s] += percentK(bar - j) / n;
            }
        }
        assertSlots(panel.kValues, k);
        assertSlots(panel.dValues, d);
    }

    private double percentK(int bar) {
        double lowest = low[bar], highest = high[bar];
        for (int j = 1; j < 5 && bar - j >= 0; j++) {
            lowest = Math.min(lowest, low[bar - j]);
            highest = Math.max(highest, high[bar - j]);
        }
        return (close[bar] - lowest) / (highest - lowest) * 100;
    }

    /** Momentum: close / the close `momentumLength` bars earlier, from the bar that has one (bar 3 against bar 0). */
    @Test
    public void momentum() {
        Config.momentumLength = 3;
        chart(SWINGS, 4);
        new LinePainter(view).paint(g);
        double[] expected = new double[SLOTS];
        for (int s = 0; s < SLOTS; s++) {
            expected[s] = close[3 + s] / close[s];
        }
        assertSlots(view.getIndicatorPanel().history, expected);
    }

    /** Scrolled to the first bar, where slot 0 and the first ROC slots hold no value, each panel scales to the values it holds. */
    @Test
    public void panelsLeaveSlotsWithoutValueOutOfTheirScale() {
        shortPeriods();
        chart(SWINGS, 0);
        GridPanel[] panels = {new ChartView(view), new ScaleView(view), new LinePainter(view)};
        for (int p = 0; p < panels.length; p++) {
            g.lines.clear();
            panels[p].paint(g);
            assertCurve(panels[p], panels[p].history, panels[p].history, 0x0000FF);
        }
        g.lines.clear();
        StochasticChart stochastic = new StochasticChart(view);
        stochastic.paint(g);
        assertCurve(stochastic, stochastic.kValues, stochastic.dValues, 0x0000FF);
        assertCurve(stochastic, stochastic.dValues, stochastic.kValues, 0xFF0000);
    }

    /** Periods short enough for the first bars of a chart to hold values in every panel. */
    private static void shortPeriods() {
        Config.rschRsiLength = 5;
        Config.rocLength = 3;
        Config.momentumLength = 3;
        Config.stohN = 5;
        Config.stohS = 3;
    }

    /** Each segment of values ends at the y of its value on a scale from the lowest to the highest of both lists, no-value slots aside. */
    private void assertCurve(GridPanel panel, Vector values, Vector others, int color) {
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        for (int s = 0; s < values.size(); s++) {
            for (double v : new double[] {num(values.elementAt(s)), num(others.elementAt(s))}) {
                if (v != -666) {
                    min = Math.min(min, v);
                    max = Math.max(max, v);
                }
            }
        }
        for (int s = 1; s < values.size(); s++) {
            double v = num(values.elementAt(s));
            if (v == -666 || num(values.elementAt(s - 1)) == -666) {
                continue;
            }
            int x = panel.getOriginX() + view.columnWidth / 2 + (s - 1) * view.columnWidth;
            int y = panel.getOriginY() + 1100 - (int) ((v - min + (max - min) / 20) * 1100 / ((max - min) * 1.1));
            assertEquals("slot " + s, y, g.endY(x, color, 0), 1);
        }
    }

    /** Where every value of a panel, or every price in view, is the same, the paint draws no curve and returns. */
    @Test(timeout = 20000)
    public void equalValuesDrawNoCurve() {
        Config.cciLength = 5;
        shortPeriods();
        chart(new double[20], 5);
        for (int i = 0; i < 20; i++) {
            view.data.opens[i] = view.data.highs[i] = view.data.lows[i] = view.data.closes[i] = dec(100);
        }
        GridPanel[] panels = {new CciChart(view), new ChartView(view), new ScaleView(view), new StochasticChart(view),
                new LinePainter(view)};
        for (int p = 0; p < panels.length; p++) {
            panels[p].paint(g);
        }
        assertEquals(0, g.lines.size());
        view.setIndicatorPanel(null);
        for (Config.graphType = 0; Config.graphType < 3; Config.graphType++) {
            view.paint(g);
        }
    }

    /** Zooming out drops the slots of the columns that leave the view, so the panels keep one value per column. */
    @Test
    public void zoomingOutDropsTheSlotsOfTheColumnsLeft() {
        Config.rocLength = 3;
        Config.stohN = 5;
        Config.stohS = 3;
        for (int p = 0; p < 2; p++) {
            chart(SWINGS, 3);
            view.visibleColumns = 20;
            view.columnWidth = view.getChartWidth() / 20;
            GridPanel panel = p == 0 ? (GridPanel) new ScaleView(view) : new StochasticChart(view);
            panel.paint(g);
            view.onKey(1, 0);
            assertEquals(18, view.visibleColumns);
            panel.paint(g);
            double[] roc = new double[21], k = new double[21];
            for (int s = 0; s < 21; s++) {
                roc[s] = s < 1 ? -666 : 100 * close[2 + s] / close[s - 1];
                k[s] = percentK(2 + s);
            }
            assertSlots(p == 0 ? panel.history : ((StochasticChart) panel).kValues, p == 0 ? roc : k);
        }
    }

    /** A live quote on the newest bar in view recomputes the last values; the columns past the data stay empty. */
    @Test
    public void aLiveQuoteRecomputesTheLastValues() {
        Config.rocLength = 3;
        Config.stohN = 5;
        Config.stohS = 3;
        for (int p = 0; p < 2; p++) {
            chart(SWINGS, 30 - COLUMNS);
            GridPanel panel = p == 0 ? (GridPanel) new ScaleView(view) : new StochasticChart(view);
            panel.paint(g);
            close[29] = 118;
            view.data.closes[29] = dec(118);
            panel.trimTrailing();
            panel.paint(g);
            double[] roc = new double[SLOTS], k = new double[SLOTS];
            for (int s = 0; s < SLOTS; s++) {
                int bar = 19 + s;
                roc[s] = bar < 30 ? 100 * close[bar] / close[bar - 3] : -666;
                k[s] = bar < 30 ? percentK(bar) : -666;
            }
            assertSlots(p == 0 ? panel.history : ((StochasticChart) panel).kValues, p == 0 ? roc : k);
        }
    }

    /** A reload that brings new bars and moves the view to the newest ones recomputes the panel for the bars now in view. */
    @Test
    public void aReloadRecomputesThePanelForTheNewView() {
        Config.rocLength = 3;
        Config.periodIndex = 5;
        chart(Arrays.copyOf(SWINGS, 25), 15);
        ScaleView panel = new ScaleView(view);
        panel.paint(g);
        String[][] rows = new String[6][];
        for (int i = 0; i < 6; i++) {
            String price = Double.toString(SWINGS[24 + i]);
            rows[i] = new String[] {"" + (24 + i), "2024-01-01 00:00:00", price, price, price, price};
        }
        view.loadTable(Tables.of(rows), 0);
        view.updateScrollLimit();
        panel.paint(g);
        double[] expected = new double[SLOTS];
        for (int s = 0; s < SLOTS; s++) {
            int bar = 19 + s;
            expected[s] = bar < 30 ? 100 * SWINGS[bar] / SWINGS[bar - 3] : -666;
        }
        assertSlots(panel.history, expected);
    }

    /** Records the lines drawn, with their colour; the rest draws nothing. */
    static final class Recorder extends Graphics {
        final List<int[]> lines = new ArrayList<int[]>();
        int color;

        public void setColor(int red, int green, int blue) {
            color = (red << 16) | (green << 8) | blue;
        }

        public void setColor(int rgb) {
            color = rgb;
        }

        public void drawLine(int x1, int y1, int x2, int y2) {
            lines.add(new int[] {x1, y1, x2, y2, color});
        }

        /** End y of the nth line of this colour that ends at x. */
        int endY(int x, int rgb, int nth) {
            for (int[] l : lines) {
                if (l[2] == x && l[4] == rgb && nth-- == 0) {
                    return l[3];
                }
            }
            throw new AssertionError("no line of " + Integer.toHexString(rgb) + " ends at x " + x);
        }

        /** "x:y" of the tips of carets of this colour whose left arm goes 3 px down (dy 3) or up (dy -3). */
        Set<String> carets(int rgb, int dy) {
            Set<String> tips = new HashSet<String>();
            for (int[] l : lines) {
                if (l[4] == rgb && l[2] == l[0] - 3 && l[3] - l[1] == dy) {
                    tips.add(l[0] + ":" + l[1]);
                }
            }
            return tips;
        }

        public void setClip(int x, int y, int width, int height) {
        }

        public void clipRect(int x, int y, int width, int height) {
        }

        public int getClipX() {
            return 0;
        }

        public int getClipY() {
            return 0;
        }

        public int getClipWidth() {
            return 2000;
        }

        public int getClipHeight() {
            return 2000;
        }

        public void drawRect(int x, int y, int width, int height) {
        }

        public void fillRect(int x, int y, int width, int height) {
        }

        public void drawImage(Image img, int x, int y, int anchor) {
        }

        public void drawRegion(Image src, int xs, int ys, int w, int h, int transform, int x, int y, int anchor) {
        }
    }
}
