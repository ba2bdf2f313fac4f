/*
 * Fills in each indicator settings form listed in FORMS, picks the third price-type check and
 * confirms with the left key, waiting for screen 3 each time. It then zeroes the matching Config
 * fields as a new run would hold them, calls Config.prepareScreen for every form so the stored
 * values are read back, and reopens each form to compare every edit with what was typed.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** J44: every indicator settings form keeps what it saved after a restart. */
public class SettingsTest {
    /**
     * Each row is a screen id followed by pairs of edit name and text, so names sit at odd indexes
     * with each value right after its name.
     */
    static final Object[][] FORMS = {
        {14, "edit_num_bar", "12", "edit_otstup", "3"},
        {15, "lc", "21", "lbc", "-90", "ubc", "90"},
        {16, "edit_length_ma", "11"},
        {17, "edit_length_ema", "12"},
        {18, "edit_length1_macd", "13", "edit_length2_macd", "27", "edit_length3_macd", "8"},
        {19, "edit_af_sar", "0.03"},
        {20, "edit_length_rasch_rsi", "15", "edit_upper_straight_rsi", "75", "edit_lower_straight_rsi", "25"},
        {21, "edit_length_rasch_roc", "9"},
        {22, "edit_n_stoh", "21", "edit_s_stoh", "9", "edit_v_stoh", "20", "edit_w_stoh", "80"},
        {23, "edit_n_mom", "19"},
    };

    static void open(int screenId) throws Exception {
        Config.showScreen(screenId);
        Midlet.waitForScreen(screenId);
    }

    @Test
    public void settingsFormsComeBackAfterARestart() throws Exception {
        Midlet.start();
        for (int f = 0; f < FORMS.length; f++) {
            open((Integer) FORMS[f][0]);
            for (int i = 1; i < FORMS[f].length; i += 2) {
                Midlet.type((String) FORMS[f][i], (String) FORMS[f][i + 1]);
            }
            // Index 3 here is what Config.priceType must read after the reload below.
            Config.selectNthCheck(Midlet.top(), "type_price", 3);
            Midlet.press(Midlet.LEFT);
            Midlet.waitForScreen(3);
        }
        // A new run starts from the defaults and reads the stores back.
        Config.priceType = 0;
        Config.barCount = Config.offset = Config.cciLength = Config.cciLowerLevel = Config.cciUpperLevel = 0;
        Config.lengthMa = Config.lengthEma = Config.macdFastLength = Config.macdSlowLength = Config.macdSignalLength = 0;
        Config.rschRsiLength = Config.rsiUpper = Config.lowerRsi = Config.rocLength = Config.momentumLength = 0;
        Config.stohN = Config.stohS = Config.stohV = Config.stohW = 0;
        Config.sarStep = "";
        for (int f = 0; f < FORMS.length; f++) {
            // The asserts below check what these calls read back into the zeroed fields.
            Config.prepareScreen((Integer) FORMS[f][0]);
        }
        assertEquals(3, Config.priceType);
        for (int f = 0; f < FORMS.length; f++) {
            open((Integer) FORMS[f][0]);
            for (int i = 1; i < FORMS[f].length; i += 2) {
                assertEquals((String) FORMS[f][i], FORMS[f][i + 1], Config.getEditText(Midlet.top(), (String) FORMS[f][i]));
            }
        }
    }
}
