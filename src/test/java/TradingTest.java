/*
 * Runs one logged-in session through tests ordered by name, each taking up the screen and server
 * state the one before it left. The t01 to t06 tests trade from screen 12: market deals, re-quoted
 * prices, dealer quotes, a pending order and a stop and limit, some of them refused. The four
 * positions and the one pending order that the accepted ones create are what t07 to t10 list,
 * change and close on screen 24, and t11 to t13 on screen 44. Helpers press a key and then wait
 * for the screen that step leads to before going on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Market and pending orders, dealer quotes and re-quotes, open positions and orders (J16-J32). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TradingTest {
    /**
     * Runs once for the class, so every test shares this login and the MIDlet's static state.
     */
    @BeforeClass
    public static void logIn() throws Exception {
        Midlet.start();
        Midlet.registerAndLogIn("boris", "secret");
        // Quotes move only when the tests ask for them.
        Config.currentInterval = 300000;
        Midlet.idle();
    }

    static TableView table(String name) {
        return (TableView) Midlet.top().findItem(name);
    }

    /** Asks for quotes now, as the periodic refresh does, and waits for them. */
    static void quotes() throws Exception {
        TradeClient.sendQuotesRequest();
        Midlet.idle();
    }

    /** Opens the market-deal screen 12 from the main menu with fresh prices. */
    static void dealScreen() throws Exception {
        Midlet.menu(2, 12);
        quotes();
    }

    /**
     * From screen 12 the left key opens popup 36, the row picks the action and screen 49 shows the
     * result text; rows 0, 1 and 2 buy, sell and leave for screen 2 in the tests below.
     */
    static String deal(int row) throws Exception {
        Midlet.press(Midlet.LEFT);
        Midlet.waitForScreen(36);
        Midlet.choose(row);
        Midlet.waitForScreen(49);
        return Config.dealResultText;
    }

    @Test
    public void t01_buyAtMarketFromAQuoteRow() throws Exception {
        // Screen 2 is where logIn left the client; DOWN then FIRE opens the deal form for
        // instrument 1.
        Midlet.waitForScreen(2);
        Midlet.press(Midlet.DOWN);
        Midlet.press(Midlet.FIRE);
        Midlet.waitForScreen(12);
        quotes();
        assertEquals(1, Config.instrumentIndex);
        // Read before the deal so the expected text carries the price the form showed.
        String ask = Config.getEditText(Midlet.top(), "edit_deal1_pokup");
        assertEquals("Сделка заключена. Вы купили 100000 EUR за USD по цене " + ask, deal(0));
    }

    @Test
    public void t02_sellAtTheDealersNewPrice() throws Exception {
        dealScreen();
        // Moving the client's sell price 0.0100 off the quote makes the server answer with its own
        // price on screen 51 before the result; the left key there accepts it.
        Config.sellPrice = Config.sellPrice.add(Decimal.parse("0.0100", 10));
        Midlet.press(Midlet.LEFT);
        Midlet.waitForScreen(36);
        Midlet.choose(1);
        Midlet.waitForScreen(51);
        String offered = Config.getEditText(Midlet.top(), "edit_price");
        Midlet.press(Midlet.LEFT);
        Midlet.waitForScreen(49);
        assertEquals("Сделка заключена. Вы продали 100000 EUR за USD по цене " + offered, Config.dealResultText);
    }

    /** Opens row n of the order menu (37 on screen 12, 40 on screen 39). */
    static void orderMenu(int row, int screenId) throws Exception {
        // The same key opens menu 37 on screen 12 and menu 40 on screen 39, so either counts.
        Midlet.press(Midlet.RIGHT);
        Midlet.waitFor("the order menu", new Midlet.Condition() {
            public boolean holds() {
                return Midlet.shows(37) || Midlet.shows(40);
            }
        });
        Midlet.choose(row);
        Midlet.waitForScreen(screenId);
    }

    @Test
    public void t02b_aRefusedNewPriceOpensNothing() throws Exception {
        dealScreen();
        // As in t02 but buying; the right key on screen 51 declines the new price.
        Config.buyPrice = Config.buyPrice.subtract(Decimal.parse("0.0100", 10));
        Midlet.press(Midlet.LEFT);
        Midlet.waitForScreen(36);
        Midlet.choose(0);
        Midlet.waitForScreen(51);
        Midlet.press(Midlet.RIGHT);
        Midlet.waitForScreen(12);
        // The pause checks that nothing brings another screen up after the refusal.
        Thread.sleep(1500L);
        assertEquals(12, Midlet.top().getFormId());
        // Puts screen 2 back on top for the next test.
        Config.showScreen(2);
        Midlet.waitForScreen(2);
    }

    @Test
    public void t03_buyAtTheDealersQuote() throws Exception {
        dealScreen();
        // The request goes through screen 50, and the dealer's quote appears on 43.
        orderMenu(0, 50);
        Midlet.waitForScreen(43);
        String ask = Config.getEditText(Midlet.top(), "edit_q_buy");
        Midlet.press(Midlet.LEFT);
        Midlet.waitForScreen(49);
        assertEquals("Сделка заключена. Вы купили 100000 EUR за USD по цене " + ask, Config.dealResultText);
    }

    @Test
    public void t03b_aSecondQuoteRequestLeavesOneCountdown() throws Exception {
        dealScreen();
        orderMenu(0, 50);
        Midlet.waitFor("the dealer's quote", new Midlet.Condition() {
            public boolean holds() {
                // Waits for pendingState 5 so the second request is made while the first is still
                // under way.
                return Config.pendingState == 5;
            }
        });
        // Back to screen 12 and ask again before the first countdown ticks.
        Midlet.press(Midlet.RIGHT);
        Midlet.waitForScreen(12);
        orderMenu(0, 50);
        Midlet.waitForScreen(43);
        // The quote runs out: screen 50 again, and from there back to screen 12 for good.
        Midlet.waitForScreen(50);
        Midlet.press(Midlet.RIGHT);
        Midlet.waitForScreen(12);
        // A second running countdown would change the screen within this pause and fail the check.
        Thread.sleep(2500L);
        assertEquals(12, Midlet.top().getFormId());
        Config.showScreen(2);
        Midlet.waitForScreen(2);
    }

    @Test
    public void t04_pendingOrderIsPlaced() throws Exception {
        dealScreen();
        // From screen 12 row 1 leads to the pending-order form 39, and row 2 of its menu to the
        // parameters form 42, whose group 7 t11 checks.
        orderMenu(1, 39);
        orderMenu(2, 42);
        Midlet.type("edit_pryn_grp", "7");
        Midlet.type("edit_pryn_actdate", "18-12-2030");
        Midlet.press(Midlet.LEFT);
        Midlet.waitForScreen(39);
        quotes();
        // 0.0050 below the fresh ask of instrument 1, so an ask of 1.3112 gives 1.3062; the same
        // string is expected in the result.
        String price = Decimal.parse(Config.askPrices[1], 10).subtract(Decimal.parse("0.0050", 10)).toString();
        Midlet.type("edit_delayed_pokup", price);
        Midlet.press(Midlet.LEFT);
        Midlet.waitForScreen(41);
        // Row 0 of popup 41 places the order.
        Midlet.choose(0);
        Midlet.waitForScreen(49);
        assertEquals("Ордер принят. В ордере указано КУПИТЬ 100000 EUR за USD по цене " + price, Config.dealResultText);
    }

    @Test
    public void t04b_exitLeavesTheDealScreensForTheQuotes() throws Exception {
        dealScreen();
        Midlet.press(Midlet.LEFT);
        Midlet.waitForScreen(36);
        // Row 2 of popup 36, and below of popup 41, returns to screen 2 without a deal.
        Midlet.choose(2);
        Midlet.waitForScreen(2);
        dealScreen();
        orderMenu(1, 39);
        Midlet.press(Midlet.LEFT);
        Midlet.waitForScreen(41);
        Midlet.choose(2);
        Midlet.waitForScreen(2);
    }

    @Test
    public void t05_stopLimitAndParametersGoWithTheNextOrder() throws Exception {
        dealScreen();
        // Row 3 opens the stop and limit form 27; the values stay in Config.dealStop and dealLimit
        // and go with the deal made at the end.
        orderMenu(3, 27);
        Midlet.type("edit_dealstoplimit_stop", "30");
        Midlet.type("edit_dealstoplimit_limit", "50");
        Midlet.press(Midlet.LEFT);
        Midlet.waitForScreen(12);
        assertEquals(30, Config.dealStop);
        assertEquals(50, Config.dealLimit);
        // Row 2 from screen 12 opens parameters form 38, not 42 as from screen 39.
        orderMenu(2, 38);
        // a market order has no activation price, expiry or group
        assertFalse(Midlet.top().findItem("edit_pryn_grp").focusable);
        assertFalse(Midlet.top().findItem("edit_pryn_actdate").focusable);
        Midlet.press(Midlet.LEFT);
        Midlet.waitForScreen(12);
        quotes();
        // This buy carries the stop and limit that t07 finds on one of the positions.
        assertTrue(deal(0).startsWith("Сделка заключена. Вы купили"));
    }

    @Test
    public void t06_instrumentAndVolumeOnTheOrderForm() throws Exception {
        dealScreen();
        Config form = Midlet.top();
        // Focus starts on the instrument list, so the key below changes the instrument.
        assertEquals("list_instrument", ((Widget) form.items.elementAt(form.selectedItemIndex)).name);
        Midlet.press(-4);
        assertEquals(2, Config.instrumentIndex);
        Config.setValueInt(form, "edit_deal1_vol", 9);
        // The volume field then holds ten lots of instrument 2, the volume the deal below is
        // refused for lack of free funds.
        assertEquals(Config.lotSizes[2] * 10, Integer.parseInt(Config.getTextValue(form, "edit_deal1_vol")));
        quotes();
        assertEquals("Недостаточно свободных средств.", deal(0));
    }

    /** Opens row n of the action popup of a list screen. */
    static void actions(int row, int screenId) throws Exception {
        Midlet.press(Midlet.RIGHT);
        // Each list screen opens its own popup, so any of the six ids counts.
        Midlet.waitFor("the actions", new Midlet.Condition() {
            public boolean holds() {
                return Midlet.shows(25) || Midlet.shows(32) || Midlet.shows(45) || Midlet.shows(54) || Midlet.shows(60)
                        || Midlet.shows(61);
            }
        });
        Midlet.choose(row);
        Midlet.waitForScreen(screenId);
    }

    /**
     * Linear search by ticket or order id, −1 when absent; rows can shift after a reload, so tests
     * find them by id.
     */
    static int row(int[] ids, int id) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void t07_openPositionsAreListed() throws Exception {
        Midlet.menu(4, 24);
        Midlet.idle();
        Midlet.waitForScreen(24);
        // Four positions from t01, t02, t03 and t05; t02b, t03b and t06 open none.
        assertEquals(4, Config.levelInstruments.length);
        TableView list = table("table_opens_position");
        // One row per position plus the total row.
        assertEquals(5, list.getRowCount());
        assertEquals("Итого", list.cells[4][0]);
        int stopped = -1;
        for (int i = 0; i < 4; i++) {
            assertEquals("eur/usd", list.cells[i][0]);
            // Keeps the last position with a stop; it must also have a limit, both from t05.
            if (!"0".equals(Config.levelStops[i])) {
                stopped = i;
            }
        }
        assertTrue(stopped >= 0);
        assertFalse("0".equals(Config.levelLimits[stopped]));
    }

    @Test
    public void t08_onePositionAndAllPositionsInFullFollowTheQuotes() throws Exception {
        actions(0, 26);
        TableView one = table("table_one_position");
        // The one-position table of the row selected on screen 24 shows its id in row 0, column 1.
        assertEquals(16, one.getRowCount());
        assertEquals(String.valueOf(Config.levelIds[Config.selectedIndex]), one.cells[0][1]);
        Midlet.press(Midlet.LEFT);
        Midlet.waitForScreen(24);
        actions(3, 30);
        TableView all = table("table_all_position");
        assertEquals(5, all.getRowCount());
        String before = Config.bidPrices[1] + Config.askPrices[1];
        // Keeps asking until instrument 1's bid or ask text changes, so the check below runs on
        // new prices.
        while ((Config.bidPrices[1] + Config.askPrices[1]).equals(before)) {
            quotes();
        }
        // Holding TradeClient.instance's monitor keeps these reads together with any update made
        // under the same lock.
        synchronized (TradeClient.instance) {
            // A buy is valued at the bid and a sell at the ask; column 5 of the full table shows
            // that price.
            String current = Config.levelIsBuy[0] == 1 ? Config.bidPrices[1] : Config.askPrices[1];
            assertEquals(current, Config.levelCurrentPrices[0]);
            assertTrue(all.cells[0][5].equals(current));
        }
        Midlet.press(Midlet.LEFT);
        Midlet.waitForScreen(24);
    }

    @Test
    public void t09_stopAndLimitOfAnOpenPosition() throws Exception {
        // Uses the selection t08 left on screen 24.
        int ticket = Config.levelIds[Config.selectedIndex];
        boolean buy = Config.levelIsBuy[Config.selectedIndex] == 1;
        actions(1, 63);
        Decimal price = Decimal.parse(Config.levelCurrentPrices[Config.selectedIndex], 10);
        Decimal away = Decimal.parse("0.0200", 10);
        // The stop goes 0.0200 on the losing side and the limit on the winning side; for a buy at
        // 1.3110 they are 1.2910 and 1.3310.
        String stop = (buy ? price.subtract(away) : price.add(away)).toString();
        String limit = (buy ? price.add(away) : price.subtract(away)).toString();
        Midlet.type("edit_stop", stop);
        Midlet.type("edit_limit", limit);
        Midlet.press(Midlet.LEFT);
        Midlet.waitForMessage("Успешно изменено");
        Midlet.press(Midlet.LEFT);
        Midlet.idle();
        // The list is reloaded after the change, so the row is found again by ticket, and the
        // values are compared numerically through Decimal.
        int i = row(Config.levelIds, ticket);
        assertTrue(Decimal.parse(Config.levelStops[i], 10).equalTo(Decimal.parse(stop, 10)));
        assertTrue(Decimal.parse(Config.levelLimits[i], 10).equalTo(Decimal.parse(limit, 10)));
    }

    @Test
    public void t10_closeAPositionAtTheDealersNewPrice() throws Exception {
        Midlet.waitForScreen(24);
        int ticket = Config.levelIds[Config.selectedIndex];
        actions(2, 59);
        assertTrue(Midlet.message().indexOf("закрыть позицию № " + ticket) >= 0);
        // Raising the client's closing price by 0.0100 makes the dealer offer a new price,
        // accepted with the left key.
        Config.closingPrice = Decimal.parse(Config.closingPrice, 10).add(Decimal.parse("0.0100", 10)).toString();
        Midlet.press(Midlet.LEFT);
        Midlet.waitForMessage("Дилер предложил новую цену");
        Midlet.press(Midlet.LEFT);
        Midlet.waitForMessage("Открытая позиция успешно закрыта");
        Midlet.press(Midlet.LEFT);
        Midlet.idle();
        // Four positions less the closed one.
        assertEquals(3, Config.levelInstruments.length);
        assertEquals(-1, row(Config.levelIds, ticket));
    }

    @Test
    public void t11_pendingOrdersAreListed() throws Exception {
        Midlet.menu(6, 44);
        Midlet.idle();
        // Only t04's order is pending, with its group 7.
        assertEquals(1, Config.gtcInstruments.length);
        assertEquals("eur/usd", table("table_opening_orders").cells[0][0]);
        assertEquals(7, Config.gtcGroups[0]);
        assertEquals("", Config.gtcExpiries[0]);
        actions(0, 46);
        // The one-order table shows the order number in row 0, column 1.
        assertEquals(String.valueOf(Config.gtcNumbers[0]), table("table_one_opening_order").cells[0][1]);
        Midlet.press(Midlet.LEFT);
        Midlet.waitForScreen(44);
        actions(3, 47);
        assertEquals(1, table("table_all_opening_order").getRowCount());
        Midlet.press(Midlet.LEFT);
        Midlet.waitForScreen(44);
    }

    @Test
    public void t12_modifyAPendingOrder() throws Exception {
        int order = Config.gtcNumbers[0];
        actions(1, 65);
        // 0.0010 below the current price, so 1.3062 becomes 1.3052; the order keeps its number.
        String price = Decimal.parse(Config.gtcPrices[0], 10).subtract(Decimal.parse("0.0010", 10)).toString();
        Midlet.type("edit_price_open_gtc", price);
        Midlet.press(Midlet.LEFT);
        Midlet.waitForMessage("Ордер изменен");
        Midlet.press(Midlet.LEFT);
        Midlet.idle();
        assertEquals(order, Config.gtcNumbers[0]);
        assertTrue(Decimal.parse(Config.gtcPrices[0], 10).equalTo(Decimal.parse(price, 10)));
    }

    @Test
    public void t13_cancelAPendingOrder() throws Exception {
        Midlet.waitForScreen(44);
        actions(2, 59);
        // Confirms the cancel on screen 59, the same confirm screen t10 used.
        Midlet.press(Midlet.LEFT);
        // The success box shares id 4 with the waiting box, so the reloaded list may close it.
        Midlet.waitFor("the order to go", new Midlet.Condition() {
            public boolean holds() {
                return Config.gtcInstruments != null && Config.gtcInstruments.length == 0;
            }
        });
        if (Midlet.message() != null) {
            assertEquals("Ордер успешно отменен.", Midlet.message());
        }
    }
}
