/*
 * Feeds hand-built reply rows through Tables.of into Config.loadAccountSummary and
 * Config.loadTrades, then checks the static totals those loads leave, with no MIDlet started. Each
 * load overwrites Config statics, so every assertion reads what the load just before it left
 * behind.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The totals the client derives from the account-state and closed-position replies. */
public class ReportsRulesTest {
    /**
     * Builds one 12-column account-state row: only columns 0, 1 and 4 vary, and the rest are "0".
     */
    static String[] state(String initial, String deposits, String closedProfit) {
        return new String[] {initial, deposits, "0", "0", closedProfit, "0", "0", "0", "0", "0", "0", "0"};
    }

    @Test
    public void profitPercentIsTakenAgainstTheInitialBalanceOrElseTheDeposits() {
        // 150 against an initial 1000 gives 15; with no initial balance, -50 against 400 deposited
        // gives -12.5; with both zero the text is empty.
        Config.loadAccountSummary(Tables.of(state("1000", "500", "150")));
        assertEquals("15", Config.marginLevelText);
        Config.loadAccountSummary(Tables.of(state("0", "400", "-50")));
        assertEquals("-12.5", Config.marginLevelText);
        Config.loadAccountSummary(Tables.of(state("0", "0", "10")));
        assertEquals("", Config.marginLevelText);
        // Any other row count leaves the account as it was.
        Config.loadAccountSummary(Tables.of(state("7", "7", "7"), state("7", "7", "7")));
        assertEquals("0", Config.marginText);
    }

    static String[] closed(String no, String side, String lots, String code, String interest, String fee, String profit) {
        return new String[] {no, "", side, lots, code, "1.1", "1.2", "2007-03-05 10:00:00", "2007-03-05 11:00:00",
            interest, fee, "", "", profit, "Рыночный"};
    }

    @Test
    public void closedPositionsAreSummedAndAnUnknownInstrumentDropsTheList() {
        // The lot sizes of instrument indexes 0 and 1 are set first, since the volume total is
        // checked as a whole number of units.
        Config.lotSizes[1] = 100000;
        Config.lotSizes[0] = 100000;
        Config.loadTrades(Tables.of(closed("5", "BUY", "2", "11", "3", "4", "120.50"),
                closed("6", "sell", "1", "10", "1", "2", "-20.25")));
        assertEquals(2, Config.closedInstruments.length);
        assertEquals(-1, Config.signedQty[1]);
        assertEquals(100000, Config.volumeTotal);
        // The fees 4 and 2 add up to -6 and the interests 3 and 1 to -4, while 120.50 and -20.25
        // sum to 100.25.
        assertEquals(-6, Config.commissionTotal);
        assertEquals(-4, Config.interestTotal);
        assertEquals("100.25", Config.profitTotal.toString());
        // Code 99 matches no instrument, so the whole list is dropped, not loaded in part.
        Config.loadTrades(Tables.of(closed("7", "BUY", "1", "99", "0", "0", "1")));
        assertNull(Config.closedInstruments);
    }
}
