/*
 * Starts the trading client on its own thread when the MIDlet is built and hands the MIDlet to it
 * on start. quit stops the client's loops, wakes the dispatch thread, clears the screens and ends
 * the MIDlet.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class ForexMIDlet extends MIDlet {
    public static ForexMIDlet instance;
    private TradeClient worker;

    public ForexMIDlet() {
        // The static instance lets quit reach the MIDlet without a reference being passed in.
        instance = this;
        worker = new TradeClient();
        new Thread(worker).start();
    }

    public void startApp() throws MIDletStateChangeException {
        TradeClient.setMidlet(this);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean forcedQuit) throws MIDletStateChangeException {
        Display.getDisplay(instance).setCurrent(null);
    }

    public static void quit() {
        try {
            // All run flags are cleared before the notify below, so any thread woken from
            // Config.dispatchThread sees them already false.
            TradeClient.running = false;
            HexCodec.active = false;
            TradeClient.network.running = false;
            TradeClient.loggedIn = false;
            TradeClient.network.sessionActive = false;
            Config.dispatchRunning = false;
            // notify needs the monitor of Config.dispatchThread to be held.
            synchronized (Config.dispatchThread) {
                Config.dispatchThread.notify();
            }
            TradeClient.clearScreens();
            Display.getDisplay(instance).setCurrent(null);
            instance.destroyApp(true);
        } catch (Exception e) {
        }
        // Any exception above is swallowed, so notifyDestroyed is still reached.
        instance.notifyDestroyed();
    }
}
