/*
 * Fills Config's position, pending-order and quote arrays by hand, runs recalcAllOrders or
 * recalcAllTrailing, and checks the prices, points, profits and trailing prices they write back.
 * The last two tests check that Decimal.multiply keeps its operands and how the marker from a
 * division by zero behaves in sums, comparisons and toLong. The arrays are static and shared, so
 * each test first sets what it reads.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Profit and trailing-stop arithmetic of the open positions and pending orders, with Decimal. */
public class TradingRulesTest {
    /** Two positions of the instrument at index i: a buy (side 1) and a sell (side 0). */
    static void positions(int i, String open, int buyLots, int sellLots) {
        Config.levelInstruments = new int[] {i, i};
        Config.levelIsBuy = new int[] {1, 0};
        Config.levelVolumes = new int[] {buyLots, sellLots};
        Config.levelOpenPrices = new String[] {open, open};
        Config.levelCurrentPrices = new String[2];
        Config.levelPoints = new String[2];
        Config.levelProfits = new String[2];
        Config.levelStops = new String[] {"20", "20"};
        Config.levelTrailPrices = new String[] {"", ""};
        Config.levelTrailModes = new int[] {0, 0};
    }

    static void quote(int i, String bid, String ask, String point, int lot, int cross, int mode) {
        // Writes into arrays Config already holds, which need room for index i; index 8 is the
        // highest used here.
        Config.bidPrices[i] = bid;
        Config.askPrices[i] = ask;
        Config.pointSizes[i] = point;
        Config.lotSizes[i] = lot;
        Config.crossCodes[i] = cross;
        Config.crossModes[i] = mode;
    }

    @Test
    public void aBuyClosesAtTheBidAndASellAtTheAsk() {
        quote(1, "1.3110", "1.3112", "0.0001", 100000, 0, 0);
        positions(1, "1.3100", 1, 2);
        Config.recalcAllOrders();
        assertEquals("1.3110", Config.levelCurrentPrices[0]);
        assertEquals("1.3112", Config.levelCurrentPrices[1]);
        // Buy: 1.3110 − 1.3100 = 10 points and 1 × 100000 × 0.0010 = 100; the sell of 2 lots
        // closes at 1.3112: −12 points and 2 × 100000 × −0.0012 = −240.
        assertEquals(10, Decimal.parse(Config.levelPoints[0], 10).toLong());
        assertEquals(-12, Decimal.parse(Config.levelPoints[1], 10).toLong());
        assertEquals("100", Config.levelProfits[0]);
        assertEquals("-240", Config.levelProfits[1]);
    }

    @Test
    public void profitIsConvertedThroughTheCrossInstrument() {
        // usd/jpy: the yen profit is divided by its own rate (mode 1); eur/gbp would multiply.
        quote(2, "118.50", "118.53", "0.01", 100000, 12, 1);
        positions(2, "118.00", 1, 1);
        Config.recalcAllOrders();
        // 0.50 × 100000 = 50000 yen, and 50000 / 118.53 = 421.83, so the ask is the divisor; the
        // bid would give 421.94.
        assertEquals("421.83", Config.levelProfits[0]);
        quote(8, "0.6710", "0.6712", "0.0001", 100000, 15, 0);
        quote(3, "1.9600", "1.9604", "0.0001", 100000, 0, 0);
        positions(8, "0.6700", 1, 1);
        Config.recalcAllOrders();
        // 100000 × 0.0010 = 100, times 1.9604, the ask set for index 3 just above, gives 196.04.
        assertEquals("196.04", Config.levelProfits[0]);
    }

    @Test
    public void aTrailingStopOnlyFollowsAFavourableMove() {
        quote(1, "1.3110", "1.3112", "0.0001", 100000, 0, 0);
        positions(1, "1.3100", 1, 1);
        Config.levelTrailModes = new int[] {2, 2};
        Config.levelTrailPrices = new String[] {"1.3080", "1.3150"};
        Config.recalcAllOrders();
        // With the 20-point stop distance, the buy's 1.3110 − 0.0020 = 1.3090 rises above 1.3080
        // and the sell's 1.3112 + 0.0020 = 1.3132 falls below 1.3150; both compare through
        // Decimal's own formatting.
        assertEquals(Decimal.parse("1.3090", 10).toString(), Config.levelTrailPrices[0]);
        assertEquals(Decimal.parse("1.3132", 10).toString(), Config.levelTrailPrices[1]);
        quote(1, "1.3100", "1.3125", "0.0001", 100000, 0, 0);
        Config.recalcAllOrders();
        // Now 1.3100 − 0.0020 = 1.3080 and 1.3125 + 0.0020 = 1.3145 would both move against the
        // holder, so the trail prices stay.
        assertEquals(Decimal.parse("1.3090", 10).toString(), Config.levelTrailPrices[0]);
        assertEquals(Decimal.parse("1.3132", 10).toString(), Config.levelTrailPrices[1]);
    }

    @Test
    public void aTrailingOrderFollowsTheMarketAtItsDistance() {
        quote(1, "1.3110", "1.3112", "0.0001", 100000, 0, 0);
        Config.gtcInstruments = new int[] {1, 1, 1};
        Config.gtcSides = new int[] {1, 0, 1};
        Config.orderFlags = new int[] {1, 1, 2};
        Config.gtcPrices = new String[] {"30", "30", "30"};
        Config.gtcTrailPrices = new String[] {"1.3000", "1.3200", "1.3000"};
        Config.recalcAllTrailing();
        // Distance 30 points: side 1 follows the bid, 1.3110 − 0.0030 = 1.3080, and side 0 the
        // ask, 1.3112 + 0.0030 = 1.3142.
        assertEquals(Decimal.parse("1.3080", 10).toString(), Config.gtcTrailPrices[0]);
        assertEquals(Decimal.parse("1.3142", 10).toString(), Config.gtcTrailPrices[1]);
        // Only orders with the trailing-order bit move.
        assertEquals("1.3000", Config.gtcTrailPrices[2]);
    }

    @Test
    public void multiplyingLeavesBothOperandsAsTheyWere() {
        // Eighteen-digit mantissas: the product only fits once digits are dropped.
        Decimal third = Decimal.ONE.divideByLong(3L);
        Decimal twoThirds = new Decimal(2L).divideByLong(3L);
        third.multiply(twoThirds);
        // The expected strings are computed afresh, so any in-place change to either operand by
        // multiply shows up here.
        assertEquals(Decimal.ONE.divideByLong(3L).toString(), third.toString());
        assertEquals(new Decimal(2L).divideByLong(3L).toString(), twoThirds.toString());
    }

    @Test(timeout = 10000)
    public void aDivisionByZeroGivesAMarkerThatSumsAndComparesAtOnce() {
        Decimal marker = Decimal.ONE.divide(Decimal.ZERO);
        assertTrue(marker.add(Decimal.ONE).isNaN());
        assertTrue(Decimal.ZERO.add(marker).isNaN());
        assertTrue(marker.greaterThan(Decimal.ONE));
        assertTrue(Decimal.ONE.lessThan(marker));
        // Passes as long as toLong returns within the 10-second timeout; its value isn't checked.
        marker.toLong();
    }
}
