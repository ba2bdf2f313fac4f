/*
 * Runs the login and registration screens of one MIDlet in name order, each test starting on the
 * screen the one before left. The wrong-password and link tests work on login screen 6, then the
 * demo and real-account forms are tried with bad input and filled in for real, after which the
 * demo user logs in. The later tests depend on what the earlier ones stored: t05 expects the
 * logins that t03c and t04 entered, and t06 needs the session t04 opened.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

/** Log in, open demo and real accounts, the connection drop and the link labels (J1-J3, J5, J6). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SessionTest {
    @BeforeClass
    public static void startMidlet() throws Exception {
        Midlet.start();
    }

    @Test
    public void t01_wrongPasswordIsRefused() throws Exception {
        Config.setEditText(Midlet.top(), "edit_login", "nobody");
        Config.setEditText(Midlet.top(), "edit_password", "wrong");
        Midlet.press(Midlet.RIGHT);
        Midlet.waitForMessage("Неверное имя пользователя или пароль");
        // A refused login sets neither the auto-login flag nor the active-session flag.
        assertFalse(TradeClient.network.autoLogin);
        assertFalse(TradeClient.network.sessionActive);
        Midlet.press(Midlet.LEFT);
        Midlet.waitForScreen(6);
    }

    @Test
    public void t02_linkLabelOpensItsUrl() throws Exception {
        final Vector urls = new Vector();
        final MicroEmulator emulator = MIDletBridge.getMicroEmulator();
        // Puts a proxy in place of the emulator: platformRequest calls are recorded and answered
        // FALSE, and every other call is passed to the saved emulator.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {MicroEmulator.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getName().equals("platformRequest")) {
                            urls.addElement(args[0]);
                            return Boolean.FALSE;
                        }
                        return method.invoke(emulator, args);
                    }
                }));
        try {
            // Two Down presses move the focus onto the link label, and Fire opens it, so exactly
            // one URL, the label's own text, should reach platformRequest.
            Midlet.press(Midlet.DOWN);
            Midlet.press(Midlet.DOWN);
            Midlet.press(Midlet.FIRE);
            TextWidget link = (TextWidget) Midlet.top().findItem("label_url22");
            assertEquals(1, urls.size());
            assertEquals(link.text, urls.elementAt(0));
        } finally {
            // The real emulator is restored even when an assertion fails, so the later tests run
            // against it.
            MIDletBridge.setMicroEmulator(emulator);
        }
    }

    @Test
    public void t03_demoFormNeedsItsRequiredFields() throws Exception {
        Midlet.press(Midlet.LEFT);
        Midlet.waitForScreen(7);
        Midlet.choose(0);
        Midlet.waitForScreen(10);
        Config.setEditText(Midlet.top(), "edit_demo_login", "");
        Midlet.press(Midlet.LEFT);
        Midlet.waitForMessage("Не заполнено одно или несколько обязательных полей");
        // Both queues are empty, which shows that the form was refused before any request was
        // sent.
        assertTrue(TradeClient.network.sendQueue.isEmpty() && TradeClient.network.receiveQueue.isEmpty());
        Midlet.press(Midlet.LEFT);
        Midlet.waitForScreen(10);
        Midlet.press(Midlet.RIGHT);
        Midlet.waitForScreen(6);
    }

    /**
     * Fills every field the real-account form checks with values it accepts, dates as yyyy-MM-dd
     * and the agreement ticked, so that one changed field is the only fault.
     */
    static void fillRealForm(Config form) {
        String[] names = {"login", "pass", "repass", "telpass", "retelpass", "lastname", "firstname", "surname",
            "passser", "passnum", "passprov", "mail", "bank", "bik", "kor", "inn", "schet", "rec"};
        String[] values = {"petr", "secret", "secret", "1234", "1234", "Петров", "Пётр", "Ильич",
            "4500", "123456", "ОВД", "petr@example.org", "Банк", "044525225", "30101", "7707", "40817", "Петров"};
        for (int i = 0; i < names.length; i++) {
            Config.setEditText(form, "edit_real_" + names[i], values[i]);
        }
        Config.setEditText(form, "edit_real_birth", "1976-12-12");
        Config.setEditText(form, "edit_real_passdate", "1996-11-11");
        Config.setCheckState(form, "chk_real_agree", true);
    }

    static void refused(String field, String value, String message) throws Exception {
        Config form = Midlet.top();
        // The whole form is filled again on each call, so a fault left by the previous call is
        // cleared.
        fillRealForm(form);
        if (field.startsWith("chk")) {
            // A field name starting with "chk" is a check box, and it is unticked instead of given
            // a value.
            Config.setCheckState(form, field, false);
        } else {
            Config.setEditText(form, field, value);
        }
        Midlet.press(Midlet.LEFT);
        Midlet.waitForMessage(message);
        assertTrue(TradeClient.network.sendQueue.isEmpty() && TradeClient.network.receiveQueue.isEmpty());
        // Dismissing the message returns to the real form, screen 11, ready for the next case.
        Midlet.press(Midlet.LEFT);
        Midlet.waitForScreen(11);
    }

    /** Ticks a payment method on screen 11 with the keys. */
    static void payBy(String box) throws Exception {
        Config form = Midlet.top();
        // The box's position among the form's items is used as the row to move the focus to, then
        // Fire ticks it.
        Midlet.choose(form.items.indexOf(form.findItem(box)));
    }

    @Test
    public void t03b_realAccountFormRefusesBadInput() throws Exception {
        Midlet.press(Midlet.LEFT);
        Midlet.waitForScreen(7);
        Midlet.choose(1);
        Midlet.waitForScreen(11);
        Config form = Midlet.top();
        payBy("chk_real_wm");
        // Paying by WebMoney makes its wallet field focusable and the bank-account field not;
        // Sberbank turns this the other way round.
        assertTrue(form.findItem("edit_real_wm").focusable);
        assertFalse(form.findItem("edit_real_schet").focusable);
        payBy("chk_real_sberbank");
        assertFalse(form.findItem("edit_real_wm").focusable);
        assertTrue(form.findItem("edit_real_schet").focusable);
        refused("edit_real_repass", "other", "Пароль не совпадает с подтверждением");
        refused("chk_real_agree", null, "Для продолжения вы должны принять условия регистрации");
        refused("edit_real_birth", "12.12.1976", "Неверный формат даты рождения");
        refused("edit_real_passdate", "1996-13-40", "Неверный формат даты выдачи паспорта");
        refused("edit_real_mail", "", "Не заполнено одно или несколько обязательных полей");
    }

    @Test
    public void t03c_realAccountIsOpened() throws Exception {
        fillRealForm(Midlet.top());
        // The recorder is installed before the form is sent, so the registration request with key
        // 112 is kept.
        StringList[] sent = Midlet.record(112);
        Midlet.press(Midlet.LEFT);
        Midlet.waitForScreen(28);
        assertEquals("0", sent[0].items[10]);
        // Item 14 carries the "schet" value and item 9 today's date, each in single quotes.
        assertEquals("'40817'", sent[0].items[14]);
        assertEquals("'" + Config.currentDate() + "'", sent[0].items[9]);
        // A real account number does not start with "1", while the demo account in t04 does.
        assertFalse(Config.accountNumber.startsWith("1"));
        Midlet.press(Midlet.RIGHT);
        Midlet.waitForScreen(6);
    }

    @Test
    public void t04_demoAccountIsOpened() throws Exception {
        Midlet.registerAndLogIn("ivan", "secret");
        assertTrue(Config.accountNumber.startsWith("1"));
        assertTrue(TradeClient.network.sessionActive);
    }

    @Test
    public void t05_loginAndRegistrationFormsComeBackAfterARestart() throws Exception {
        // Clearing the fields and preparing screen 6 again must bring back the login that t04
        // used.
        Config.loginName = "";
        Config.loginPassword = "";
        Config.prepareScreen(6);
        assertEquals("ivan", Config.loginName);
        assertEquals("secret", Config.loginPassword);
        Config.demoLogin = Config.realLogin = "";
        // The registration forms bring back the demo login from t04 and the real login from t03c.
        Config.prepareScreen(10);
        Config.prepareScreen(11);
        assertEquals("ivan", Config.demoLogin);
        assertEquals("petr", Config.realLogin);
    }

    @Test
    public void t06_hashKeyDropsTheConnectionAndTheClientLogsInAgain() throws Exception {
        // The '#' key code drops the connection; the client then logs in again by itself, so the
        // session goes inactive and then active again.
        Midlet.press('#');
        Midlet.waitFor("the session to drop", new Midlet.Condition() {
            public boolean holds() {
                return !TradeClient.network.sessionActive;
            }
        });
        Midlet.waitFor("the session to come back", new Midlet.Condition() {
            public boolean holds() {
                return TradeClient.network.sessionActive;
            }
        });
        // After logging in again the client shows screen 2, the one registerAndLogIn waits for
        // after a login.
        assertEquals(2, Midlet.top().getFormId());
    }
}
