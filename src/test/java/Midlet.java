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

    /** Presses a key on the screen on top, as the phone's keypad does. */
    static void press(int keyCode) throws Exception {
        top().keyPressed(keyCode);
        Thread.sleep(150L);
    }
}
