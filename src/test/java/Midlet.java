import org.microemu.app.Headless;

/**
 * Test helper: starts the replacement server on a free loopback port and the MIDlet the way
 * MicroEmulator does (its Headless launcher, classes from the system class loader, an in-memory
 * record store), with the ip.xml request sent through the standard HTTP proxy setting to that
 * server. One MIDlet per JVM: the program keeps its state in statics.
 */
final class Midlet {
    static stubs.TradeServer server;

    interface Condition {
        boolean holds() throws Exception;
    }

    static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        server = new stubs.TradeServer(0);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getPort());
        Thread launcher = new Thread(new Runnable() {
            public void run() {
                Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "ForexMIDlet"});
            }
        });
        launcher.setDaemon(true);
        launcher.start();
        // TradeClient's statics build a Canvas, which needs the emulated device: it is touched
        // only once the MIDlet exists.
        waitFor("the MIDlet", new Condition() {
            public boolean holds() {
                return ForexMIDlet.instance != null;
            }
        });
        waitFor("screen 6 on the stack", new Condition() {
            public boolean holds() {
                return TradeClient.findCanvasByType(6) != null;
            }
        });
    }

    static void waitFor(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 30000L;
        while (System.currentTimeMillis() < end) {
            try {
                if (condition.holds()) {
                    return;
                }
            } catch (RuntimeException e) {
                // the state is being built on another thread; look again
            }
            Thread.sleep(50L);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    static Config top() {
        return (Config) TradeClient.peekScreen();
    }

    static boolean shows(int screenId) {
        Config top = top();
        return top != null && top.getFormId() == screenId;
    }

    static void waitForScreen(final int screenId) throws Exception {
        waitFor("screen " + screenId, new Condition() {
            public boolean holds() {
                return shows(screenId);
            }
        });
    }

    static final int UP = -1, DOWN = -2, FIRE = -5, LEFT = -6, RIGHT = -7;

    /** The text of the message box on top, or null when none is shown. */
    static String message() {
        return shows(59) ? Config.getLabelText(top(), "label_info") : null;
    }

    static void waitForMessage(final String part) throws Exception {
        waitFor("a message with " + part, new Condition() {
            public boolean holds() {
                return message() != null && message().indexOf(part) >= 0;
            }
        });
    }

    /** Moves the focus from the row a menu opens on to row n, then presses Fire there. */
    static void choose(int row) throws Exception {
        while (top().selectedItemIndex < row) {
            press(DOWN);
        }
        while (top().selectedItemIndex > row) {
            press(UP);
        }
        press(FIRE);
    }

    /** Registers a demo account through screens 6, 7 and 10, then logs in with it on screen 6. */
    static void registerAndLogIn(String login, String password) throws Exception {
        waitForScreen(6);
        press(LEFT);
        waitForScreen(7);
        choose(0);
        waitForScreen(10);
        Config form = top();
        Config.setEditText(form, "edit_demo_login", login);
        Config.setEditText(form, "edit_demo_pass", password);
        Config.setEditText(form, "edit_demo_mail", login + "@example.org");
        Config.setEditText(form, "edit_demo_firstname", "Ivan");
        Config.setEditText(form, "edit_demo_lastname", "Petrov");
        press(LEFT);
        waitForScreen(28);
        press(RIGHT);
        waitForScreen(6);
        Config.setEditText(top(), "edit_login", login);
        Config.setEditText(top(), "edit_password", password);
        press(RIGHT);
        waitForScreen(2);
    }

    /** Waits until every request sent has been answered and handled. */
    static void idle() throws Exception {
        waitFor("the answers", new Condition() {
            public boolean holds() {
                HexCodec network = TradeClient.network;
                return network.sendQueue.isEmpty() && network.receiveQueue.isEmpty() && network.replyQueue.isEmpty();
            }
        });
        Thread.sleep(200L);
    }

    /** Keeps, from now on, the last request with the given key that the client queues for the server. */
    static StringList[] record(final int key) {
        final StringList[] kept = new StringList[1];
        TradeClient.network.sendQueue = new PairedIntList() {
            public synchronized void addLast(StringList message, int type, int id) {
                if (message.key == key) {
                    kept[0] = message;
                }
                super.addLast(message, type, id);
            }
        };
        return kept;
    }

    /** Types a value into an edit field the way its text box does: Fire, the text, OK. */
    static void type(String field, String value) {
        TextInputField input = (TextInputField) top().findItem(field);
        input.onKey(8, 0);
        javax.microedition.lcdui.TextBox box = (javax.microedition.lcdui.TextBox) TradeClient.currentScreen;
        box.setString(value);
        input.commandAction(new javax.microedition.lcdui.Command("OK", javax.microedition.lcdui.Command.OK, 1), box);
    }

    /** Opens row n of the main menu, which the left soft key shows on the list screens. */
    static void menu(int row, int screenId) throws Exception {
        press(LEFT);
        waitForScreen(1);
        choose(row);
        waitForScreen(screenId);
    }

    /** Presses a key on the screen on top, as the phone's keypad does. */
    static void press(int keyCode) throws Exception {
        top().keyPressed(keyCode);
        Thread.sleep(150L);
    }
}
