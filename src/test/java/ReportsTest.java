/*
 * Drives the running MIDlet through its report screens as one logged-in user, with the tests run
 * in name order because each one starts on the screen the one before left and reads balances it
 * changed. logIn registers and logs in once; t01 opens screen 53, and the deposit and withdrawal
 * tests move its balance from 10000 to 10500 and then 10300. t05 trades twice and keeps the closed
 * positions' tickets, prices and times in statics that t06 compares against the order history. The
 * program keeps its state in statics, so later tests also see every deal made earlier.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Account state, deposits and withdrawals, closed positions, history, net position, filter (J33-J44). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ReportsTest {
    @BeforeClass
    public static void logIn() throws Exception {
        Midlet.start();
        Midlet.registerAndLogIn("vera", "secret");
        Config.currentInterval = 300000;
        Midlet.idle();
    }

    /**
     * Looks up a named item on the screen now on top and casts it to a table.
     */
    static TableView table(String name) {
        return (TableView) Midlet.top().findItem(name);
    }

    /**
     * Reads a cell as a decimal so that amounts are compared as numbers with equalTo, not as text.
     */
    static Decimal value(String text) {
        return Decimal.parse(text, 10);
    }

    /** Enters an amount on screen 56 or 57 and sends it with the left soft key. */
    static void amount(String field, String sum) throws Exception {
        // The left soft key sends the amount the field now holds.
        Midlet.type(field, sum);
        Midlet.press(Midlet.LEFT);
    }

    @Test
    public void t01_accountStateIsShown() throws Exception {
        // Row 9 of the main menu opens the account-state screen; idle waits until its reply has
        // been handled, before the cells are read.
        Midlet.menu(9, 53);
        Midlet.idle();
        TableView state = table("table_account_state");
        assertEquals(13, state.getRowCount());
        assertEquals(Config.accountNumber, state.cells[0][1]);
        // A fresh account starts with 10000 in both rows 2 and 8; t02 and t03 check these same
        // rows after each booking.
        assertTrue(value(state.cells[2][1]).equalTo(value("10000")));
        assertTrue(value(state.cells[8][1]).equalTo(value("10000")));
    }

    @Test
    public void t02_depositIsCheckedThenBookedAndItsMethodsExplained() throws Exception {
        TradingTest.actions(1, 56);
        // Zero is refused with a message; the left key dismisses it and goes back to the amount
        // field on screen 56.
        amount("edit_enrolment_sum", "0");
        Midlet.waitForMessage("Необходимо ввести число");
        Midlet.press(Midlet.LEFT);
        Midlet.waitForScreen(56);
        amount("edit_enrolment_sum", "500");
        // An accepted amount is confirmed in a message box, and the right key there leads on to
        // the choice of payment method on screen 66.
        Midlet.waitForMessage("cумма 500 руб. будет зачислена");
        Midlet.press(Midlet.RIGHT);
        Midlet.waitForScreen(66);
        // Ticks the second payment method; the help screen 67 that follows shows its own text, and
        // its URL ends with "/wm".
        Config.selectNthCheck(Midlet.top(), "method_enrolment", 1);
        Midlet.press(Midlet.LEFT);
        Midlet.waitForScreen(67);
        assertTrue(Config.helpUrl.endsWith("/wm"));
        assertEquals(Config.infoText, Config.getLabelText(Midlet.top(), "label_info"));
        Midlet.press(Midlet.LEFT);
        Midlet.waitForScreen(53);
        Midlet.idle();
        // After returning to 53 the table is reloaded: 10000 plus the 500 deposited gives 10500.
        assertTrue(value(table("table_account_state").cells[2][1]).equalTo(value("10500")));
    }

    @Test
    public void t03_withdrawalIsCheckedThenBooked() throws Exception {
        TradingTest.actions(2, 57);
        // An empty amount gets the same refusal as zero.
        amount("edit_discarding_sum", "");
        Midlet.waitForMessage("Необходимо ввести число");
        Midlet.press(Midlet.LEFT);
        Midlet.waitForScreen(57);
        amount("edit_discarding_sum", "100000");
        // This refusal returns to screen 53, not to 57, so the withdrawal screen has to be opened
        // again.
        Midlet.waitForMessage("На счете нет достаточной суммы.");
        Midlet.press(Midlet.LEFT);
        Midlet.waitForScreen(53);
        TradingTest.actions(2, 57);
        amount("edit_discarding_sum", "200");
        Midlet.waitForMessage("Снятие 200 руб. прошло успешно");
        Midlet.press(Midlet.LEFT);
        Midlet.waitForScreen(53);
        Midlet.idle();
        assertTrue(value(table("table_account_state").cells[3][1]).equalTo(value("200")));
        // Row 3 now holds the 200 withdrawn, and row 8 holds 10000 + 500 - 200 = 10300.
        assertTrue(value(table("table_account_state").cells[8][1]).equalTo(value("10300")));
    }

    @Test
    public void t04_settlementHelpIsShown() throws Exception {
        TradingTest.actions(3, 67);
        // Opened from action 3, the help screen carries the bare URL without the "/wm" that t02
        // saw.
        assertEquals("http://wap.broker.example", Config.helpUrl);
        Midlet.press(Midlet.LEFT);
        Midlet.waitForScreen(53);
    }

    /** Buys and closes one position, so the reports have a deal to show. */
    static void tradeOnce() throws Exception {
        TradingTest.dealScreen();
        TradingTest.deal(0);
        // Row 4 of the main menu opens screen 24, where action 2 brings up the confirmation box 59
        // that the left key accepts.
        Midlet.menu(4, 24);
        Midlet.idle();
        TradingTest.actions(2, 59);
        Midlet.press(Midlet.LEFT);
        // A quote asked for on the way may have moved the price: then the dealer offers a new one.
        Midlet.waitFor("the close", new Midlet.Condition() {
            public boolean holds() {
                String text = Midlet.message();
                return text != null && (text.indexOf("успешно закрыта") >= 0 || text.indexOf("новую цену") >= 0);
            }
        });
        if (Midlet.message().indexOf("новую цену") >= 0) {
            // Accepting the new price sends the close again; the loop below then waits for the
            // close to be confirmed.
            Midlet.press(Midlet.LEFT);
        }
        Midlet.waitForMessage("Открытая позиция успешно закрыта");
        Midlet.press(Midlet.LEFT);
        Midlet.idle();
    }

    /** The closed positions' tickets, open prices and open times, as t05 saw them. */
    static int[] tickets;
    /**
     * Filled by t05 and read by t06, which relies on the name order to run after t05.
     */
    static String[] opens = new String[2], openTimes = new String[2];

    @Test
    public void t05_closedPositionsAreListedOneAndAllInFull() throws Exception {
        tradeOnce();
        tradeOnce();
        Midlet.menu(5, 31);
        Midlet.idle();
        TableView closed = table("table_closes_position");
        // Two closed positions give three rows: the last is a total row, whose column 3 must equal
        // the sum of the two profits.
        assertEquals(3, closed.getRowCount());
        assertEquals(2, Config.orderNumbers.length);
        // The two profits are taken as the list formats them, so the sum matches the precision
        // shown in the total row.
        Decimal total = value(ListFormatter.formatItem(Config.closedProfits, Config.closedProfitWidth, 0))
                .add(value(ListFormatter.formatItem(Config.closedProfits, Config.closedProfitWidth, 1)));
        assertTrue(value(closed.cells[2][3]).equalTo(total));
        tickets = Config.orderNumbers;
        for (int k = 0; k < 2; k++) {
            opens[k] = ListFormatter.formatItem(Config.closedOpenPrices, Config.closedOpenPriceWidth, k);
            openTimes[k] = ListFormatter.formatItem(Config.closedOpenTimes, Config.closedOpenTimeWidth, k);
        }
        TradingTest.actions(1, 33);
        // Action 1 opens screen 33, which shows the position at closeIndex with its ticket in the
        // first row.
        assertEquals(String.valueOf(Config.orderNumbers[Config.closeIndex]), table("table_one_closes_position").cells[0][1]);
        Midlet.press(Midlet.LEFT);
        Midlet.waitForScreen(31);
        TradingTest.actions(2, 34);
        assertEquals(3, table("table_all_closes_position").getRowCount());
        Midlet.press(Midlet.LEFT);
        Midlet.waitForScreen(31);
    }

    @Test
    public void t05b_aShorterListIsShownFromItsTop() throws Exception {
        // A long list, as a reply brings it, scrolled down to its last row.
        String[][] rows = new String[20][];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = ReportsRulesTest.closed(String.valueOf(100 + i), "BUY", "1", "11", "0", "0", "1");
        }
        final TableView closed = table("table_closes_position");
        // Holds the client's lock so that the load and showOrderList happen together for any other
        // code locking the same object.
        synchronized (TradeClient.instance) {
            Config.loadTrades(Tables.of(rows));
            closed.showOrderList();
        }
        for (int i = 0; i < rows.length; i++) {
            // Twenty presses of Down move the focus to the last row, which scrolls row 0 out of
            // view.
            Midlet.press(Midlet.DOWN);
        }
        assertFalse(closed.isRowVisible(0));
        // The server's list is shorter.
        TradeClient.sendClosedPositionsRequest();
        Midlet.idle();
        assertEquals(3, closed.getRowCount());
        // The scroll back to row 0 may come after the queues are empty, so this is waited for, not
        // asserted at once.
        Midlet.waitFor("the list from its first row", new Midlet.Condition() {
            public boolean holds() {
                return closed.isRowVisible(0);
            }
        });
    }

    @Test
    public void t06_orderHistoryListsTheOrders() throws Exception {
        Midlet.menu(7, 48);
        Midlet.idle();
        // Four orders: two positions opened and then closed in t05.
        assertEquals(4, Config.entrySymbols.length);
        TableView history = table("table_all_history");
        assertEquals(4, history.getRowCount());
        // The first order opened the first closed position: its deal number, trade price and
        // execution time stand under their own headings, and it has no group.
        int k = TradingTest.row(tickets, Integer.parseInt(shown(history, 0, 12)));
        assertTrue(k >= 0);
        assertEquals(opens[k], shown(history, 0, 6));
        assertEquals(Config.extractDatePart(openTimes[k]), shown(history, 0, 15));
        assertEquals(Config.extractTimePart(openTimes[k]), shown(history, 0, 16));
        assertEquals("", shown(history, 0, 19));
    }

    /** The text a table draws in a cell. */
    static String shown(TableView table, int row, int col) throws Exception {
        // cellText is private, so it is reached by reflection to read a cell exactly as the table
        // draws it.
        java.lang.reflect.Method text = TableView.class.getDeclaredMethod("cellText", int.class, int.class);
        text.setAccessible(true);
        return (String) text.invoke(table, row, col);
    }

    @Test
    public void t07_dateFilterReloadsTheListItCameFrom() throws Exception {
        Midlet.press(Midlet.RIGHT);
        Midlet.waitForScreen(35);
        // February 30 is refused: the field is left empty instead of holding the bad date.
        Midlet.type("bd", "2007-02-30");
        assertEquals("", Config.getEditText(Midlet.top(), "bd"));
        Midlet.type("bd", "2099-01-01");
        Midlet.press(Midlet.LEFT);
        Midlet.waitForScreen(48);
        Midlet.idle();
        assertEquals("2099-01-01", Config.balanceText);
        // With 2099-01-01 set, the list reloaded on screen 48 has no orders to show.
        assertEquals(0, table("table_all_history").getRowCount());
    }

    @Test
    public void t08_netPositionPerInstrument() throws Exception {
        TradingTest.dealScreen();
        // Two deals on instrument 0 that stay open, so the report should hold one instrument at
        // twice its lot size.
        TradingTest.deal(0);
        TradingTest.dealScreen();
        TradingTest.deal(0);
        Midlet.menu(8, 52);
        Midlet.idle();
        // The report may still be filling after idle returns, so the test waits until it holds
        // exactly one instrument.
        Midlet.waitFor("the net position", new Midlet.Condition() {
            public boolean holds() {
                return Config.reportInstruments != null && Config.reportInstruments.length == 1;
            }
        });
        assertEquals(Config.instrumentIndex, Config.reportInstruments[0]);
        assertEquals(2 * Config.lotSizes[Config.instrumentIndex], Config.reportVolumes[0]);
    }
}
