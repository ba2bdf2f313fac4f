/*
 * Holds shared static state and button actions for a canvas screen. The submit methods read text
 * from a named edit field, check it, send a request through TradeClient.network and show a message
 * box. showSelectedNews uses activeMenu2 to pick an entry from three parallel arrays. Key presses
 * are forwarded to the Config returned by TradeClient.peekScreen.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public final class Config extends Canvas {
    public static int lightColor = 9618687;
    public static int spacing = 2;
    public static int darkColor = 4230344;

    public static int labelLeft;
    
    public static int enrolmentSum;
    
    public static int accountId;
    
    public static int activeMenu2;
    
    /**
     * Its length sets the valid range for activeMenu2 in showSelectedNews.
     */
    public static int[] connectValues;
    
    /**
     * Read at the same index as connectValues; an entry equal to 1 means a server request is sent
     * instead of showing a name.
     */
    public static int[] connectTimes;
    
    public static String[] connectNames;
    
    public Vector items = null;
    public int scrollOffset = 0;

    public static void submitEnrolment(Config src) {
        String s = getEditText(src, "edit_enrolment_sum");
        // Empty or missing input is rejected before parsing, so nothing is sent.
        if (s == null || s.length() <= 0) {
            showMessageBox("Ошибка", "Необходимо ввести число", "Ok", "",
                           -1);
            return;
        }

        try {
            // The parsed value is stored before the sign check, so zero or a negative number stays
            // in enrolmentSum even though it is rejected.
            enrolmentSum = Integer.parseInt(s);

            if (enrolmentSum > 0) {
                resetBannerText();
                TradeClient.network.sendEnrolmentRequest(s);
                showMessageBox("Запрос на зачисление",
                               "Подождите, идёт обработка запроса", "Назад", "",
                               -1);
            } else {
                showMessageBox("Ошибка", "Необходимо ввести число", "Ok", "",
                               -1);
            }
        } catch (NumberFormatException e) {
        }
    }

    public static void submitDiscarding(Config src) {
        String s = getEditText(src, "edit_discarding_sum");
        if (s == null || s.length() <= 0) {
            showMessageBox("Ошибка", "Необходимо ввести число", "Ok", "",
                           -1);
            return;
        }

        try {
            // The parsed value goes into accountId, and only a positive value leads to a request.
            accountId = Integer.parseInt(s);

            if (accountId > 0) {
                resetBannerText();
                TradeClient.network.sendDiscardingRequest(s);
                showMessageBox("Запрос на списание",
                               "Подождите, идёт обработка запроса", "Назад", "",
                               -1);
            } else {
                showMessageBox("Ошибка", "Необходимо ввести число", "Ok", "",
                               -1);
            }
        } catch (NumberFormatException e) {
        }
    }

    public static String replaceFirst(String source, String find, String replace) {
        int position = 0;

        // An empty source returns unchanged, because the loop never runs. For example,
        // replaceFirst("a.b.c", ".", "-") returns "a-b.c".
        while (position < source.length()) {
            if (source.startsWith(find, position)) {
                return source.substring(0, position) + replace
                       + source.substring(position + find.length());
            }

            ++position;
        }

        return source;
    }

    public static void showSelectedNews() {
        if ((activeMenu2 >= 0)
                && (activeMenu2 < ((connectValues == null)? 0
                                                            : connectValues.length))) {
            // The bound is checked only against connectValues, so connectTimes and connectNames
            // must be at least as long.
            if (connectTimes[activeMenu2] == 1) {
                TradeClient.sendSelectedRequest();
                showMessageBox("Запрос данных",
                               "Ожидание данных с сервера", "Назад", "", 8);
            } else {
                showMessageBox("Новость", connectNames[activeMenu2], "Ok", "", -1);
            }
        }
    }

    public void forwardKey(int key) {
        // Keys go to the screen from peekScreen, not to this instance, and the cast fails if that
        // screen is not a Config.
        Config screen = (Config) TradeClient.peekScreen();

        if (screen != null) {
            screen.dispatchCommand(key);
        }
    }
}
