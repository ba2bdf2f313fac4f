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
        TradeClient.sendRefreshRequest();
        Midlet.idle();
    }

    /** Opens the market-deal screen 12 from the main menu with fresh prices. */
    static void dealScreen() throws Exception {
        Midlet.menu(2, 12);
        quotes();
    }

    static String deal(int row) throws Exception {
        Midlet.press(Midlet.LEFT);
        Midlet.waitForScreen(36);
        Midlet.choose(row);
        Midlet.waitForScreen(49);
        return Config.lastQuote;
    }

    @Test
    public void t01_buyAtMarketFromAQuoteRow() throws Exception {
        Midlet.waitForScreen(2);
        Midlet.press(Midlet.DOWN);
        Midlet.press(Midlet.FIRE);
        Midlet.waitForScreen(12);
        quotes();
        assertEquals(1, Config.instrumentIndex);
        String ask = Config.getEditText(Midlet.top(), "edit_deal1_pokup");
        assertEquals("Сделка заключена. Вы купили 100000 EUR за USD по цене " + ask, deal(0));
    }

    @Test
    public void t02_sellAtTheDealersNewPrice() throws Exception {
        dealScreen();
        Config.sellPrice = Config.sellPrice.add(Decimal.parse("0.0100", 10));
        Midlet.press(Midlet.LEFT);
        Midlet.waitForScreen(36);
        Midlet.choose(1);
        Midlet.waitForScreen(51);
        String offered = Config.getEditText(Midlet.top(), "edit_price");
        Midlet.press(Midlet.LEFT);
        Midlet.waitForScreen(49);
        assertEquals("Сделка заключена. Вы продали 100000 EUR за USD по цене " + offered, Config.lastQuote);
    }

    /** Opens row n of the order menu (37 on screen 12, 40 on screen 39). */
    static void orderMenu(int row, int screenId) throws Exception {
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
    public void t03_buyAtTheDealersQuote() throws Exception {
        dealScreen();
        orderMenu(0, 50);
        Midlet.waitForScreen(43);
        String ask = Config.getEditText(Midlet.top(), "edit_q_buy");
        Midlet.press(Midlet.LEFT);
        Midlet.waitForScreen(49);
        assertEquals("Сделка заключена. Вы купили 100000 EUR за USD по цене " + ask, Config.lastQuote);
    }

    @Test
    public void t04_pendingOrderIsPlaced() throws Exception {
        dealScreen();
        orderMenu(1, 39);
        quotes();
        String price = Decimal.parse(Config.instrumentVolumes[1], 10).subtract(Decimal.parse("0.0050", 10)).toString();
        Midlet.type("edit_delayed_pokup", price);
        Midlet.press(Midlet.LEFT);
        Midlet.waitForScreen(41);
        Midlet.choose(0);
        Midlet.waitForScreen(49);
        assertEquals("Ордер принят. В ордере указано КУПИТЬ 100000 EUR за USD по цене " + price, Config.lastQuote);
    }

    @Test
    public void t05_stopLimitAndParametersGoWithTheNextOrder() throws Exception {
        dealScreen();
        orderMenu(3, 27);
        Midlet.type("edit_dealstoplimit_stop", "30");
        Midlet.type("edit_dealstoplimit_limit", "50");
        Midlet.press(Midlet.LEFT);
        Midlet.waitForScreen(12);
        assertEquals(30, Config.dealStop);
        assertEquals(50, Config.dealLimit);
        orderMenu(2, 38);
        Midlet.type("edit_pryn_grp", "7");
        Midlet.press(Midlet.LEFT);
        Midlet.waitForScreen(12);
        assertEquals(7, Config.errorCount);
        quotes();
        assertTrue(deal(0).startsWith("Сделка заключена. Вы купили"));
    }

    @Test
    public void t06_instrumentAndVolumeOnTheOrderForm() throws Exception {
        dealScreen();
        Config form = Midlet.top();
        assertEquals("list_instrument", ((Widget) form.items.elementAt(form.selectedIndex2)).text);
        Midlet.press(-4);
        assertEquals(2, Config.instrumentIndex);
        Config.setValueInt(form, "edit_deal1_vol", 9);
        assertEquals(Config.barColors[2] * 10, Integer.parseInt(Config.getTextValue(form, "edit_deal1_vol")));
        quotes();
        assertEquals("Недостаточно свободных средств.", deal(0));
    }
}
