/*
 * Logs in, opens the main menu with the left key and chooses its entry 11, then waits until
 * TradeClient stops with no screens left and checks that HexCodec.active and the network's running
 * flag are both cleared.
 */
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** J4: Выход on the main menu ends the MIDlet and its threads. */
public class ExitTest {
    @Test
    public void exitFromTheMainMenu() throws Exception {
        Midlet.start();
        Midlet.registerAndLogIn("olga", "secret");
        Midlet.press(Midlet.LEFT);
        Midlet.waitForScreen(1);
        Midlet.choose(11);
        Midlet.waitFor("the MIDlet to end", new Midlet.Condition() {
            public boolean holds() {
                return !TradeClient.running && TradeClient.screenCount() == 0;
            }
        });
        assertFalse(HexCodec.active);
        assertFalse(TradeClient.network.running);
    }
}
