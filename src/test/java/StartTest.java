import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class StartTest {
    @Test
    public void startsOnTheConnectScreen() throws Exception {
        Midlet.start();
        Config login = TradeClient.findCanvasByType(6);
        assertNotNull(login.findItem("edit_login"));
        assertNotNull(login.findItem("edit_password"));
        assertEquals(6, Midlet.top().getFormId());
    }
}
