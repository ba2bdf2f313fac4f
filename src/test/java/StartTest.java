/*
 * Starts the MIDlet and checks that the canvas of type 6 carries login and password edits, is on
 * top and has the expected background, then that the left key brings up screen 7 with its own
 * background.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Field;

import org.junit.Test;

public class StartTest {
    static int background(Config screen) throws Exception {
        // backColor is private, so it is read by reflection.
        Field field = Config.class.getDeclaredField("backColor");
        field.setAccessible(true);
        return field.getInt(screen);
    }

    @Test
    public void startsOnTheConnectScreen() throws Exception {
        Midlet.start();
        Config login = TradeClient.findCanvasByType(6);
        assertNotNull(login.findItem("edit_login"));
        assertNotNull(login.findItem("edit_password"));
        assertEquals(6, Midlet.top().getFormId());
        assertEquals(0x97BFDB, background(login));
        Midlet.press(Midlet.LEFT);
        Midlet.waitForScreen(7);
        assertEquals(0x0F59A2, background(Midlet.top()));
    }
}
