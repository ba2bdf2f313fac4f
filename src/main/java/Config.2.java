/*
 * A Canvas that holds one screen's layout (origin, size, items, command bar) plus a large set of
 * static fields shared by all the trading screens. paint draws the whole screen stack returned by
 * TradeClient, skipping the lower screens when the top one fills the 176x220 area, then draws the
 * nearest command bar with its status icons. onScreenSwitch runs exit handling for the screen
 * being left and entry handling for the one being shown, filling tables and labels from the static
 * data or requesting it and showing a waiting box. validateSelection and fillGtcFields read the
 * same static arrays through the selected indices.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Config extends Canvas {
    public static int maxItems = 1000;
    /**
     * Three-way switch read by drawCell: Integer.MIN_VALUE draws nothing, a non-negative value is
     * an RGB fill colour, and a negative value is a negated image id.
     */
    private int backColor = 9618687;
    public static int backColor2 = 9618687;
    public static int spacing = 2;
    /**
     * Same value as the "no background" value that drawCell checks for.
     */
    public static int noValue = Integer.MIN_VALUE;
    public static int textColor = 4230344;
    /**
     * Picks the branches taken in onScreenSwitch and validateSelection; the default -1 matches no
     * case there.
     */
    private int screenId = -1;
    public int originX;
    public int originY;
    /**
     * paint compares areaWidth against 176 and viewHeight against 220 minus the command bar height
     * to decide whether this screen hides the ones beneath it.
     */
    private int areaWidth;
    public int viewHeight;
    public Vector items = null;
    public Vector eventList = null;

    // Полоса с кнопками
    public CommandBar commandHandler = null;
    /**
     * Fields from here to alertY are read by drawIcons as x and y offsets of the status icons from
     * the bar's left edge and top, just after it calls initLayout with the bar height.
     */
    public static int fontSize;
    public static int icon4Y;
    public static int frameCount;
    public static int icon8Y;
    public static int accountState;
    public static int fontStyle;
    public static int icon2X;
    public static int errorState;
    public static int labelLeft;
    public static int cursorRow;
    public static int activeCount;
    public static int alertY;
    public static String lastMessage = "";
    /**
     * drawCell fills the colour background from originY + barHeight down for bodyHeight pixels, so
     * the bar strip is left unpainted.
     */
    public int barHeight;
    public int bodyHeight;
    public static String infoText = "";
    public static String helpUrl = "";
    public static boolean isBusy = false;
    public static Config current;
    public static final int[] codeIds;
    /**
     * Indexed by frameOffsets[activeFrame] in fillGtcFields, so every value in frameOffsets must
     * be a valid index here.
     */
    public static final String[] instrumentNames;
    public static String footerText;
    public static String closeTitle;
    public static String doneMessage;
    public static String accountId2;
    public static String filterText;
    public static String commonTitle;

    // Screen-specific shared state
    public static String accountTitle;
    /**
     * onScreenSwitch sets this to the id of the list screen being left (31, 48, 52 or 53).
     */
    public static int chartMode;
    /**
     * Row of the chosen open position; screens 26 and 63 accept it only when 0 <= selectedIndex <
     * kinds.length.
     */
    public static int selectedIndex;
    /**
     * Null means the open-position data is absent; entering screen 24 then sends a request and
     * shows a waiting box.
     */
    public static int[] kinds;
    /**
     * Row of the chosen closed position, checked against buyVolumes.length before screen 33 opens.
     */
    public static int closeIndex;
    public static String beginDateSet1;
    public static String endDateSet1;
    public static boolean closeSet1;
    public static int[] buyVolumes;
    public static byte cachedFlag;
    /**
     * Index of the chosen pending order into the parallel arrays frameRects, frameOffsets,
     * orderFlags, frameNames, buttonLabels, choiceTargets, choiceFlags, helpLabels, hintLabels and
     * gridValues. Only frameOffsets.length is checked, so the others must be at least as long.
     */
    public static int activeFrame;
    public static int[] frameRects;
    public static int[] frameOffsets;
    /**
     * Bit 1 drives the trailing-order check box and bit 2 the trailing-stop check box in
     * fillGtcFields.
     */
    public static int[] orderFlags;
    public static String[] frameNames;
    public static String[] buttonLabels;
    public static String[] choiceTargets;
    public static String[] choiceFlags;
    public static String[] helpLabels;
    public static String[] hintLabels;
    public static int[] gridValues;
    public static String balanceText;
    public static String endDateSet2;
    public static boolean accountVisible;
    public static int[] entrySymbols;
    public static String beginDateSet3;
    public static String commonTo;
    public static boolean closeSet3;
    public static int[] commonList;
    public static String accountFrom;
    public static String accountTo;
    public static boolean accountToday;
    public static String accountList;
    public static int[] connectValues;

    /**
     * Synchronized, so a repaint can't interleave with another synchronized call on the same
     * screen.
     */
    public synchronized void paint(Graphics graphics) {
        try {
            Config[] screens = TradeClient.getScreenStack();
            // An empty stack draws nothing at all, not even the command bar.
            if (screens.length < 1) {
                return;
            }

            int savedColor = graphics.getColor(); // save color

            boolean coversScreen;
            // Example: top screen at (0,0), width 176, command bar 20 pixels high; it covers the
            // display once viewHeight >= 200, or 220 when it has no bar.
            coversScreen = (screens[screens.length - 1].originX == 0 && screens[screens.length - 1].originY == 0 && screens[screens.length - 1].areaWidth >= 176 && screens[screens.length - 1].viewHeight >= (screens[screens.length - 1].commandHandler != null ? 220 - screens[screens.length - 1].commandHandler.getHeight() : 220));

            // Нижние экраны рисуются, только если верхний не закрывает весь экран
            if (!coversScreen) {
                // Lower screens are drawn bottom-up in stack order, so later screens paint over
                // earlier ones and the top screen lands last.
                for (int i = 0; i < screens.length - 1; i++) {
                    screens[i].paintFrame(graphics, i);
                }
            }
            screens[screens.length - 1].paintFrame(graphics, screens.length - 1);
            // Scans from the top down and draws only the first command bar found, so a bar on a
            // lower screen shows through when the upper screens have none.
            for (int i = screens.length - 1; i >= 0; i--) {
                if (screens[i].commandHandler != null) {
                    screens[i].commandHandler.paint(graphics);
                    screens[i].drawIcons(graphics);
                    break;
                }
            }

            graphics.setColor(savedColor); // restore color
        } catch (Throwable e) {
            // Any Throwable, OutOfMemoryError included, ends up in a message box that states the
            // error and the word paint instead of leaving the display half drawn.
            showMessageBox("Ошибка", "Ошибка обработки запроса. Возможно в вашем телефоне недостаточно памяти для обработки такого количества данных.(" + e + ")" + " paint", "Выйти", "Далее", 9);
        }
    }

    public void drawCell(Graphics graphics) {
        if (backColor != Integer.MIN_VALUE) {
            if (backColor >= 0) {
                graphics.setColor(backColor);
                TradeClient.fillRectangle(graphics, originX, originY + barHeight, areaWidth, bodyHeight);
            } else {
                // Example: backColor = -5 loads PNG 5 and draws it at originX, originY, including
                // the bar strip that the colour fill leaves out.
                Image img = TradeClient.loadPngImage(-backColor);
                if (img != null) {
                    // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the image's top-left corner
                    // sits at the given point; every icon call below uses the same anchor.
                    TradeClient.drawImageAt(graphics, img, originX, originY, 20);
                }
            }
        }
    }

    // Рисует иконки (не кнопки) на нижней полосе
    public void drawIcons(Graphics graphics) {
        if (commandHandler == null) {
            return;
        }

        // Each bit of the flags shows one icon: 4 gives image 1, 8 image 2, 1 image 3 and 2 image
        // 0.
        int bar = getStateFlags();
        initLayout(commandHandler.getHeight());
        int e = 0;
        // Top of the command bar on a 220-pixel display; e is the bar's left edge, always 0.
        int d = 220 - commandHandler.getHeight();

        if ((bar & 4) > 0) {
            TradeClient.drawImageAt(graphics, TradeClient.loadPngImage(1), e + fontSize, d + icon4Y, 20);
        }
        if ((bar & 8) > 0) {
            TradeClient.drawImageAt(graphics, TradeClient.loadPngImage(2), e + frameCount, d + icon8Y, 20);
        }
        if ((bar & 1) > 0) {
            TradeClient.drawImageAt(graphics, TradeClient.loadPngImage(3), e + accountState, d + fontStyle, 20);
        }
        if ((bar & 2) > 0) {
            TradeClient.drawImageAt(graphics, TradeClient.loadPngImage(0), e + icon2X, d + errorState, 20);
        }
        // Image 33 is always drawn as the connection indicator's base, and images 34, 36 and 35
        // are drawn over it at the same spot, so when several conditions hold the last one drawn
        // is the one on top.
        TradeClient.drawImageAt(graphics, TradeClient.loadPngImage(33), e + labelLeft, d + cursorRow, 20);
        if (TradeClient.receivingData && TradeClient.network.connected) {
            TradeClient.drawImageAt(graphics, TradeClient.loadPngImage(34), e + labelLeft, d + cursorRow, 20);
        }
        if (TradeClient.sendingData && TradeClient.network.connected) {
            TradeClient.drawImageAt(graphics, TradeClient.loadPngImage(36), e + labelLeft, d + cursorRow, 20);
        }
        // While the network reports disconnected, image 35 replaces the receive and send markers,
        // since both of those require a connection.
        if (!TradeClient.network.connected) {
            TradeClient.drawImageAt(graphics, TradeClient.loadPngImage(35), e + labelLeft, d + cursorRow, 20);
        }
        // Image 32 sits at its own offset, apart from the connection indicator.
        if (TradeClient.awaitingReply) {
            TradeClient.drawImageAt(graphics, TradeClient.loadPngImage(32), e + activeCount, d + alertY, 20);
        }
    }

    /**
     * Builds the period text for the filter labels, e.g. ("A", "B", false) gives " С A по B." and
     * ("A", "B", true) gives " С A по сегодня.", where s1 is left out.
     */
    public static String describePeriod(String s, String s1, boolean flag) {
        String s2 = " С " + s + " по ";
        if (flag) {
            s2 = s2 + "сегодня.";
        } else {
            s2 = s2 + s1 + ".";
        }
        return s2;
    }

    public static void fillGtcFields(Config screen) {
        // Returns quietly when no screen is given or activeFrame is outside frameOffsets.
        if (screen == null || activeFrame < 0 || activeFrame >= (frameOffsets == null ? 0 : frameOffsets.length)) {
            return;
        }
        // Appends to whatever the label already holds, so each call adds the number and the
        // instrument name again.
        setLabelText(screen, "label_num_order_gtc", getLabelText(screen, "label_num_order_gtc") + frameRects[activeFrame] + ".");
        setLabelText(screen, "label_instrument_gtc", getLabelText(screen, "label_instrument_gtc") + instrumentNames[frameOffsets[activeFrame]] + ".");
        setCheckState(screen, "chk_trailing_order_gtc", (orderFlags[activeFrame] & 1) != 0);
        setEditText(screen, "edit_price_open_gtc", frameNames[activeFrame]);
        setCheckState(screen, "chk_trailing_stop_gtc", (orderFlags[activeFrame] & 2) != 0);
        setEditText(screen, "edit_stop_gtc", buttonLabels[activeFrame]);
        setEditText(screen, "edit_limit_gtc", choiceTargets[activeFrame]);
        // A group value of zero or below leaves the edit box empty instead of showing 0.
        setEditText(screen, "edit_grp_gtc", gridValues[activeFrame] <= 0 ? "" : "" + gridValues[activeFrame]);
        // The active box is ticked only for the status "ACCEPTED", compared without regard to
        // case.
        setCheckState(screen, "chk_active_gtc", helpLabels[activeFrame].toUpperCase().compareTo("ACCEPTED") == 0);
        setEditText(screen, "edit_active_gtc", hintLabels[activeFrame]);
        // A null result means the order has no expiry: the expiry box is unticked and the date and
        // time edits get the current date and time. Otherwise elements 0 to 2 form the date and 3
        // to 4 the time.
        int[] dateTime = parseDateTime(choiceFlags[activeFrame]);
        setCheckState(screen, "chk_srok_gtc", dateTime != null);
        setEditText(screen, "edit_actdate_gtc", dateTime == null ? currentDate() : formatDate(dateTime[0], dateTime[1], dateTime[2]));
        setEditText(screen, "edit_acttime_gtc", dateTime == null ? currentTime() : formatTime(dateTime[3], dateTime[4]));
        // Reads the check boxes back after they were set: edit_active_gtc is passed to enableItem
        // only when the active box reads 1, and the date and time edits only when the expiry box
        // reads 0.
        if (getCheckFlag(screen, "chk_active_gtc") == 1) {
            enableItem(screen, "edit_active_gtc");
        }
        if (getCheckFlag(screen, "chk_srok_gtc") == 0) {
            enableItem(screen, "edit_actdate_gtc");
            enableItem(screen, "edit_acttime_gtc");
        }
    }

    /**
     * previous may be null (no exit handling then), but next is always dereferenced and must not
     * be null.
     */
    public static void onScreenSwitch(Config previous, Config next) {
        // Screen-specific exit handling (only certain screens need it)
        if (previous != null) {
            switch (previous.screenId) {
                case 12:
                case 39:
                    // Clears the busy flag that entering screen 12 or 39 sets.
                    Config.isBusy = false;
                    break;
                case 24:
                    // Moving from 24 to one of its own detail screens (30, 26, 63) keeps the
                    // open-position state; going anywhere else, e.g. from 24 to 2, calls
                    // onLeaveOpenPositions.
                    if (next.screenId != 30 && next.screenId != 26 && next.screenId != 63) {
                        onLeaveOpenPositions();
                    }
                    break;
                case 31:
                    Config.chartMode = 31;
                    if (next.screenId != 34 && next.screenId != 33 && next.screenId != 35) {
                        onLeaveClosedPositions();
                    }
                    break;
                case 44:
                    if (next.screenId != 47 && next.screenId != 46 && next.screenId != 65) {
                        onLeavePendingOrders();
                    }
                    break;
                case 48:
                    Config.chartMode = 48;
                    if (next.screenId != 35) {
                        onLeaveHistory();
                    }
                    break;
                case 52:
                    Config.chartMode = 52;
                    if (next.screenId != 35) {
                        onLeaveCommonPositions();
                    }
                    break;
                case 53:
                    Config.chartMode = 53;
                    if (next.screenId != 35 && next.screenId != 56 && next.screenId != 57) {
                        onLeaveAccountState();
                    }
                    break;
                case 64:
                    onLeaveNews();
                    break;
                default:
                    break;
            }
        }
        // Screen-specific enter handling
        switch (next.screenId) {
            // Enter handling: list screens show their table at once, even when a request for data
            // has just gone out.
            case 2:
                TableView fc = (TableView) next.findItem("table_cotirov");
                if (fc != null) {
                    fc.showFilteredList();
                }
                break;
            case 4:
            case 5:
            case 6:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 35:
                // Every screen id in this group gets its edit boxes filled by the same routine.
                fillEditFields(next);
                break;
            case 12:
            case 39:
                Config.isBusy = true;
                break;
            case 24:
                // Missing data sends that screen's request and shows the waiting box with a
                // "Назад" button; the table is still shown from whatever is loaded.
                if (kinds == null) {
                    TradeClient.sendCloseRequest();
                    showMessageBox("Запрос данных", "Ожидание данных с сервера", "Назад", "", 4);
                }
                TableView tv = (TableView) next.findItem("table_opens_position");
                if (tv != null) {
                    tv.showBasketList();
                }
                break;
            case 26:
                TableView tv3 = (TableView) next.findItem("table_one_position");
                if (tv3 != null) {
                    // The detail tables take the index chosen on the list screen;
                    // validateSelection checks these indices for screens 26 and 33.
                    tv3.showItemDetails(Config.selectedIndex);
                }
                break;
            case 30:
                TableView tv2 = (TableView) next.findItem("table_all_position");
                if (tv2 != null) {
                    tv2.showRowsWithTotal();
                }
                break;
            case 31:
                if (Config.buyVolumes == null) {
                    TradeClient.sendLoginRequest();
                    showMessageBox("Запрос данных", "Ожидание данных с сервера", "Назад", "", 4);
                }
                TextWidget periodLabel2 = (TextWidget) next.findItem("label_filter");
                if (periodLabel2 != null) {
                    periodLabel2.setText(describePeriod(Config.beginDateSet1, Config.endDateSet1, Config.closeSet1));
                }
                TableView tv5 = (TableView) next.findItem("table_closes_position");
                if (tv5 != null) {
                    tv5.showOrderList();
                }
                break;
            case 33:
                TableView tv7 = (TableView) next.findItem("table_one_closes_position");
                if (tv7 != null) {
                    tv7.showOrderDetails(Config.closeIndex);
                }
                break;
            case 34:
                TextWidget periodLabel3 = (TextWidget) next.findItem("label_filter");
                if (periodLabel3 != null) {
                    periodLabel3.setText(describePeriod(Config.beginDateSet1, Config.endDateSet1, Config.closeSet1));
                }
                TableView tv6 = (TableView) next.findItem("table_all_closes_position");
                if (tv6 != null) {
                    tv6.showSummaryList();
                }
                break;
            case 44:
                if (Config.frameOffsets == null) {
                    TradeClient.sendStopRequest();
                    showMessageBox("Запрос данных", "Ожидание данных с сервера", "Назад", "", 4);
                }
                TableView tv8 = (TableView) next.findItem("table_opening_orders");
                if (tv8 != null) {
                    tv8.showBoughtList();
                }
                break;
            case 46:
                TableView tv10 = (TableView) next.findItem("table_one_opening_order");
                if (tv10 != null) {
                    tv10.showItemInfo(Config.activeFrame);
                }
                break;
            case 47:
                TableView tv9 = (TableView) next.findItem("table_all_opening_order");
                if (tv9 != null) {
                    tv9.showDetailList();
                }
                break;
            case 48:
                if (Config.entrySymbols == null) {
                    TradeClient.sendPasswordRequest();
                    showMessageBox("Запрос данных", "Ожидание данных с сервера", "Назад", "", 4);
                }
                TextWidget periodLabel4 = (TextWidget) next.findItem("label_filter_history");
                if (periodLabel4 != null) {
                    periodLabel4.setText(describePeriod(Config.balanceText, Config.endDateSet2, Config.accountVisible));
                }
                TableView tv11 = (TableView) next.findItem("table_all_history");
                if (tv11 != null) {
                    tv11.showHistory();
                }
                break;
            case 52:
                if (Config.commonList == null) {
                    // Unlike the other list screens, a missing commonList only shows the waiting
                    // box and sends no request from here.
                    showMessageBox("Запрос данных", "Ожидание данных с сервера", "Назад", "", 4);
                }
                TextWidget periodLabel5 = (TextWidget) next.findItem("label_filter_common_position");
                if (periodLabel5 != null) {
                    periodLabel5.setText(describePeriod(Config.beginDateSet3, Config.commonTo, Config.closeSet3));
                }
                TableView tv12 = (TableView) next.findItem("table_all_common_position");
                if (tv12 != null) {
                    tv12.showReport();
                }
                break;
            case 53:
                if (Config.accountList == null) {
                    // The awaiting state for code 133 is turned on when accountList is absent and
                    // turned off when it is present, so entering the screen again after the data
                    // arrives clears it.
                    TradeClient.network.setAwaiting(true, 133);
                    showMessageBox("Запрос данных", "Ожидание данных с сервера", "Назад", "", 4);
                } else {
                    TradeClient.network.setAwaiting(false, 133);
                }
                TextWidget periodLabel6 = (TextWidget) next.findItem("label_filter_account");
                if (periodLabel6 != null) {
                    periodLabel6.setText(describePeriod(Config.accountFrom, Config.accountTo, Config.accountToday));
                }
                TableView tv13 = (TableView) next.findItem("table_account_state");
                if (tv13 != null) {
                    tv13.showDetails();
                }
                break;
            case 64:
                if (Config.connectValues == null) {
                    TradeClient.sendNextPageRequest();
                    showMessageBox("Запрос данных", "Ожидание данных с сервера", "Назад", "", 4);
                }
                TableView tv4 = (TableView) next.findItem("table_news");
                if (tv4 != null) {
                    tv4.showFavorites();
                }
                break;
            case 65:
                fillGtcFields(next);
                break;
            case 67: {
                // Stacks the labels one below another: label_url goes 3 pixels under the bottom of
                // label_info, and label_empty starts right at label_url's bottom. This relies on
                // getHeight reflecting the text just set.
                TextWidget lbl_info = (TextWidget) next.findItem("label_info");
                lbl_info.setText(Config.infoText);
                lbl_info.setListMode(true);
                int lblY = lbl_info.getY() + lbl_info.getHeight() + 3;
                TextWidget lbl_url = (TextWidget) next.findItem("label_url");
                lbl_url.setText(Config.helpUrl);
                lbl_url.setY(lblY);
                int labelUrlEnd = lbl_url.getY() + lbl_url.getHeight();
                TextWidget emptyLbl = (TextWidget) next.findItem("label_empty");
                emptyLbl.setY(labelUrlEnd);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Returns false after showing an info box with an "Ok" button when the data the screen needs
     * is missing or the chosen index is out of range; other screen ids always pass.
     */
    public static boolean validateSelection(Config screen) {
        switch (screen.screenId) {
            case 26: // Open position detail
                // Negative or too-large indices are both rejected, e.g. selectedIndex = 3 with
                // kinds.length = 3 fails.
                if (Config.kinds == null || Config.selectedIndex >= Config.kinds.length || Config.selectedIndex < 0) {
                    showMessageBox("Информация",
                        "Не выбрана открытая позиция для просмотра", "Ok", "", -1);
                    return false;
                }
                break;
            case 30: // All positions
                if (Config.kinds == null || Config.kinds.length <= 0) {
                    showMessageBox("Информация",
                        "Нет ни одной открытой позиции", "Ok", "", -1);
                    return false;
                }
                break;
            case 34: // All closed positions
                if (Config.buyVolumes == null || Config.buyVolumes.length <= 0) {
                    showMessageBox("Информация",
                        "Нет ни одной закрытой позиции", "Ok", "", -1);
                    return false;
                }
                break;
            case 33: // Closed position detail
                if (Config.buyVolumes == null || Config.closeIndex >= Config.buyVolumes.length || Config.closeIndex < 0) {
                    showMessageBox("Информация",
                        "Не выбрана закрытая позиция для просмотра", "Ok", "", -1);
                    return false;
                }
                break;
            case 65: // GTC order edit
                if (Config.frameOffsets == null || Config.activeFrame >= Config.frameOffsets.length || Config.activeFrame < 0) {
                    showMessageBox("Информация",
                        "Не выбран отложенный ордер для изменения", "Ok", "", -1);
                    return false;
                }
                break;
            case 46: // Pending order detail
                // Only checks that pending orders exist; activeFrame itself is not range-checked
                // for this screen, unlike screen 65.
                if (Config.frameOffsets == null || Config.frameOffsets.length <= 0) {
                    showMessageBox("Информация",
                        "Не выбран отложенный ордер для просмотра", "Ok", "", -1);
                    return false;
                }
                break;
            case 47: // All pending orders
                if (Config.frameOffsets == null || Config.frameOffsets.length <= 0) {
                    showMessageBox("Информация",
                        "Нет ни одного отложенного ордера", "Ok", "", -1);
                    return false;
                }
                break;
            case 63: // Open position for stop/limit
                if (Config.kinds == null || Config.selectedIndex >= Config.kinds.length || Config.selectedIndex < 0) {
                    showMessageBox("Информация",
                        "Не выбрана открытая позиция для установки стоп/лимита", "Ok", "", -1);
                    return false;
                }
                break;
            default:
                break;
        }
        // Reached by every screen whose checks pass or that has no check.
        return true;
    }
}
