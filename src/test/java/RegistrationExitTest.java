import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** J4: Выход on the registration popup ends the MIDlet before any login. */
public class RegistrationExitTest {
    @Test
    public void exitFromTheRegistrationPopup() throws Exception {
        Midlet.start();
        Midlet.press(Midlet.LEFT);
        Midlet.waitForScreen(7);
        Midlet.choose(2);
        Midlet.waitFor("the MIDlet to end", new Midlet.Condition() {
            public boolean holds() {
                return !TradeClient.running && TradeClient.screenCount() == 0;
            }
        });
        assertFalse(HexCodec.active);
    }
}
