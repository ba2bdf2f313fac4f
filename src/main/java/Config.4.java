/*
 * Implements a MIDP Canvas screen for a trading client: a list of widgets, a focused row and
 * soft-key commands, plus a large set of static trading state shared by every screen. Key presses
 * are queued by keyPressed, and dispatchKey later routes them to the top screen's handleKey under
 * the TradeClient.instance lock. handleKey lets the command bar, then the focused widget, then
 * per-screen logic react, keyed by screenId and the focused row in selectedIndex2. The row actions
 * open other screens, build confirmation texts from the static position and pending-order arrays,
 * switch the chart indicator or queue requests on TradeClient.network. These methods work by
 * reading and writing the same static fields, so a value such as instrumentIndex or demoFlag set
 * on one screen is what the next screen and the next request see.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public final class Config extends Canvas {
    public static int lightColor      = 9618687;
    public static int margin          = 2;
    /**
     * Sentinel for an int that has not been given a value; Integer.MIN_VALUE cannot collide with
     * an ordinary count or price step.
     */
    public static int unsetValue      = Integer.MIN_VALUE;
    public static int darkColor       = 4230344;
    /**
     * Widgets of this screen in display order; selectedIndex2 and the navigation helpers index
     * into it.
     */
    public Vector items               = null;
    public Vector commands            = null;
    public Vector eventList           = null;
    /**
     * Gets every key first in handleKey; when it reports the key as handled, no widget or screen
     * logic runs.
     */
    public CommandBar commandHandler = null;
    /**
     * Identifies which screen this instance is; handleKey branches on it to give the same key
     * different meanings.
     */
    private int screenId             = -1;
    /**
     * Index of the focused row in items, or -1 when nothing is focused; the row action methods
     * switch on it.
     */
    public int selectedIndex2         = -1;
    public int scrollOffset           = 0;
    public boolean busy               = false;
    public int originX;
    public int originY;
    public int viewHeight;
    public TextWidget currentPanel;
    public static int paddingLeft;
    public static int paddingTop;
    public static int rowHeight;
    public static int iconWidth;
    public static int iconHeight;
    public static int titleHeight;
    public static int softKeyHeight;
    public static String lastMessage  = "";
    public int bodyHeight;
    public static String infoText     = "";
    public static String statusText   = "";
    /**
     * When true, Up on the first selectable row wraps to the last one and Down on the last wraps
     * to the first.
     */
    private boolean navEnabled        = false;
    public static String errorText    = "";
    /**
     * Static, so every screen shares one queue of pending key codes, stored as Integer objects.
     */
    private static Vector eventQueue;
    public static String headerText;
    public static Config current;
    /**
     * Final arrays assigned in the static initializer; codeValues supplies the instrument code
     * sent in sendQuoteRequest, indexed by instrumentIndex.
     */
    public static final int[] codeIds;
    public static final int[] levelValues;
    public static final String[] instrumentNames;
    public static final int[] codeValues;
    public static String footerText;
    /**
     * Per-instrument price strings parsed in handleKey: buyLevels feeds sellPrice and
     * instrumentVolumes feeds buyPrice; a parsed -1 is shown as "0".
     */
    public static String[] buyLevels;
    public static String[] instrumentVolumes;
    public static String accountLabel;
    public static int quoteCount;
    public static int orderCount;
    public static int instrumentIndex;
    /**
     * Current chart indicator id, 0 to 12; openScreen writes it, setLabelState marks the matching
     * label, and openScreen installs the matching painter.
     */
    public static int demoFlag;
    public static int sortOrder;
    public static int dealStop;
    public static int dealLimit;
    public static boolean activeFlag;
    public static boolean isMarket;
    public static int pageIndex;
    public static Decimal actPrice;
    public static Decimal buyPrice;
    public static Decimal sellPrice;
    public static int volume;
    public static String accountTitle;
    public static final int[] lotSizes;
    /**
     * Row of the chosen open position in the parallel arrays kinds, levelIsSell, levelVolumes,
     * levelIds and levelPrices2; below 0 means none.
     */
    public static int selectedIndex;
    /**
     * Row of the chosen pending order in frameRects (order number) and frameOffsets (instrument
     * index); checked against frameOffsets.length before use.
     */
    public static int activeFrame;
    public static int[] frameRects;
    public static int[] frameOffsets;

    /**
     * Adds decimal strings parsed in base 10; for {"1.5", "2"} it returns the text of 3.5. A null
     * array runs no iterations and returns the text of Decimal.ZERO, while any string that fails
     * to parse makes the whole result "".
     */
    public static String sumStrings(String[] strings)
    {
        Decimal sum = new Decimal(Decimal.ZERO);

        try
        {
            // The null check sits in the loop bound, so a null array gives a bound of 0 rather
            // than a NullPointerException.
            for(int i = 0; i < (strings == null ? 0 : strings.length); i++)
            {
                sum = sum.add(Decimal.parse(strings[i], 10));
            }
        }
        catch(Exception e)
        {
            return "";
        }
        return sum.toString();
    }
    /**
     * Sums with plain int arithmetic, so a total beyond Integer.MAX_VALUE wraps around silently; a
     * null array gives 0.
     */
    public static int sumInts(int[] values)
    {
        int sum = 0;

        if(values == null)
        {
            return sum;
        }

        try
        {
            for(int i = 0; i < values.length; i++)
            {
                sum+= values[i];
            }
        }
        catch(Exception e)
        {
            return 0;
        }
        return sum;
    }
    /**
     * Returns the negated decimal text, so "12.5" gives the text of -12.5; input that does not
     * parse comes back unchanged rather than raising.
     */
    public static String formatNumber(String value)
    {
        String result = null;

        try
        {
            result = Decimal.parse(value, 10).negate().toString();
        }
        catch(Exception e)
        {
            result = value;
        }
        return result;
    }
    /**
     * Returns true only when a non-empty close-confirmation box was shown. With no valid selected
     * position it shows an information box and returns false.
     */
    public static boolean confirmClosePosition()
    {
        boolean handled = false;
        String message  = "";

        if(kinds != null && (selectedIndex >= 0 && selectedIndex < kinds.length))
        {
            // Passing the row's own price as the override means the confirmation always quotes
            // levelPrices2 for that row.
            message = buildSellMessage(levelPrices2[selectedIndex]);

            if(message.length() > 0)
            {
                showMessageBox("Закрытие позиции", message, "Да", "Нет", 2);
                handled = true;
            }
        }
        else
        {
            showMessageBox("Информация", "Не выбрана открытая позиция для закрытия", "Ok", "", -1);
        }
        return handled;
    }
    /**
     * Fills the placeholders of a close-position question: %1 position id, %2 the action verb, %3
     * volume in units, %4 instrument name, %5 price. It returns "" when no valid position is
     * selected, and overridePrice must be non-null because its length is read.
     */
    public static String buildSellMessage(String overridePrice)
    {
        String text  = "";
        String action = "";

        if(kinds != null && (selectedIndex >= 0 && selectedIndex < kinds.length))
        {
            // A non-zero levelIsSell entry picks the first verb and zero picks the second, so the
            // text names the trade that closes the position.
            action = (levelIsSell[selectedIndex] != 0 ? "продать" : "купить");
            // Each replaceFirst swaps only the first occurrence, and each placeholder appears once
            // in the template. For %3, 2 lots of an instrument whose lot size is 1000 print as
            // 2000.
            text    = replaceFirst(replaceFirst(replaceFirst(replaceFirst(
                                       "Вы хотите %2 %3 %4 по цене %5 и закрыть позицию № %1?", "%1", "" + levelIds[selectedIndex]), "%2", action), "%3", "" + String.valueOf(levelVolumes[selectedIndex] * lotSizes[kinds[selectedIndex]])), "%4", instrumentNames[kinds[selectedIndex]]);
            // The price used is also left in the static errorText, so later code can read which
            // price the question showed.
            errorText  = overridePrice.length() > 0 ? overridePrice : levelPrices2[selectedIndex];
            text    = replaceFirst(text, "%5", errorText);
        }
        return text;
    }
    /**
     * Runs the action of the focused row on the position screens. The parameter shadows the
     * screenId field, and its value picks between two target screens.
     */
    public void handleSoftKeyLeft(int screenId)
    {
        int targetScreen          = -1;

        // The screen stack is cut back before navigating, so the target opens above the root and
        // not above this list.
        TradeClient.clearToRootScreen(false);

        // Row 2 shows its own confirmation box and returns early. Row 1 without a selected
        // position shows an error and keeps targetScreen at -1, so the final refresh path runs.
        switch(selectedIndex2)
        {
        case 2:
            confirmClosePosition();
            return;
        default:
            break;
        case 1:
            if(selectedIndex >= 0)
            {
                targetScreen = 63;
            }
            else
            {
                showMessageBox("Ошибка", "Не выбрана позиция!", "OK", "", -1);
            }
            break;
        case 0:
            // Example: on screen 61 row 0 opens screen 24, while on 25 or 60 it opens 26.
            targetScreen = screenId == 61 ? 24 : 26;
            break;
        case 3:
            targetScreen = screenId == 60 ? 24 : 30;
        }

        // showScreen is also called with -1 when no row matched; a false result falls back to
        // redrawing the current screen.
        if(!showScreen(targetScreen))
        {
            TradeClient.refreshScreen();
        }
    }
    /**
     * Runs the focused row's action on the pending-order screen. Rows 0, 1 and 3 open fixed
     * screens, and row 2 asks to cancel the chosen order.
     */
    public void handleCancelOrder()
    {
        int targetScreen = -1;
        boolean shown  = false;

        TradeClient.clearToRootScreen(false);

        switch(selectedIndex2)
        {
        case 0:
            shown = showScreen(46);
            break;
        case 1:
            shown = showScreen(65);
            break;
        case 2:

            // The bound uses frameOffsets, the array indexed on the next line; a null array counts
            // as length 0 and shows the information box instead.
            if(activeFrame >= 0 && activeFrame < (frameOffsets == null ? 0 : frameOffsets.length))
            {
                showMessageBox("Отмена ордера", replaceFirst(replaceFirst(replaceFirst(
                                   "Вы уверены, что хотите отменить ордер № %1? Валюта: %2. Цена ордера: %3.", "%1", "" + frameRects[activeFrame]), "%2", "" + instrumentNames[frameOffsets[activeFrame]]), "%3", "" + PendingOrders.priceText(activeFrame)), "Да", "Нет",
                               3);
                // Both branches of row 2 set shown, so after a message box the screen is not
                // redrawn over it.
                shown = true;
            }
            else
            {
                showMessageBox("Информация", "Не выбран отложенный ордер для отмены", "Ok", "", -1);
                shown = true;
            }
            break;
        case 3:
            shown = showScreen(47);
            break;
        default:
            break;
        }

        if(!shown)
        {
            TradeClient.refreshScreen();
        }
    }
    /**
     * Maps rows 0, 1 and 2 to screens 35, 33 and 34; any other row leaves -1 and ends in a redraw.
     */
    public void handleFilterKey()
    {
        int targetScreen = -1;

        TradeClient.clearToRootScreen(false);

        switch(selectedIndex2)
        {
        case 0:
            targetScreen = 35;
            break;
        case 1:
            targetScreen = 33;
            break;
        case 2:
            targetScreen = 34;
            break;
        default:
            break;
        }

        if(!showScreen(targetScreen))
        {
            TradeClient.refreshScreen();
        }
    }
    /**
     * Gives a label one of two icons: "rcw" when labelId equals demoFlag, "rew" otherwise. A label
     * not on this screen is skipped, and a found item is assumed to be a TextWidget.
     */
    private void setLabelState(String labelName, int labelId)
    {
        Widget widget = findItem(labelName);

        if(widget != null)
        {
            if(labelId == demoFlag)
            {
                ((TextWidget)widget).setIconName("rcw");
            }
            else
            {
                ((TextWidget)widget).setIconName("rew");
            }
        }
    }
    /**
     * Each label id equals the demoFlag value that openScreen stores for that indicator's row, so
     * exactly one label carries the "rcw" icon.
     */
    private void registerLabels()
    {
        setLabelState("label_not", 0);
        setLabelState("label_ADX", 1);
        setLabelState("label_bollinger", 2);
        setLabelState("label_CCI", 3);
        setLabelState("label_fractal", 12);
        setLabelState("label_moving_average", 4);
        setLabelState("label_exp_moving_average", 5);
        setLabelState("label_MACD", 6);
        setLabelState("label_parabolic_SAR", 7);
        setLabelState("label_RSI", 8);
        setLabelState("label_ROC", 9);
        setLabelState("label_Stochastic", 10);
        setLabelState("label_Momentum", 11);
    }
    /**
     * Rows 1 to 13 choose an indicator by writing demoFlag, and row 0 opens the settings screen of
     * the current one. The choice is saved, then the matching painter is installed on the trade
     * table.
     */
    public void openScreen()
    {
        boolean shown    = false;

        int targetScreen   = -1;

        // row 0 opens the settings of the current indicator, other rows select an indicator
        switch(selectedIndex2)
        {
        case 0:

            // Settings screens run from 13 to 23, always demoFlag plus 12; indicators 0 and 12
            // have none, so targetScreen stays -1.
            switch(demoFlag)
            {
            case 1:
                targetScreen = 13;

                break;
            case 2:
                targetScreen = 14;

                break;
            case 3:
                targetScreen = 15;

                break;
            case 4:
                targetScreen = 16;

                break;
            case 5:
                targetScreen = 17;

                break;
            case 6:
                targetScreen = 18;

                break;
            case 7:
                targetScreen = 19;

                break;
            case 8:
                targetScreen = 20;

                break;
            case 9:
                targetScreen = 21;

                break;
            case 10:
                targetScreen = 22;

                break;
            case 11:
                targetScreen = 23;

                break;
            default:
                break;
            }
            break;
        // Rows do not map to ids in order: row 1 gives 0, rows 2 to 4 give 1 to 3, row 5 gives 12,
        // and rows 6 to 13 give 4 to 11. Example: row 6 gives 4, which installs LineIndicator
        // below.
        case 5:
            demoFlag = 12;
            break;
        case 1:
            demoFlag = 0;
            break;
        case 2:
            demoFlag = 1;
            break;
        case 3:
            demoFlag = 2;
            break;
        case 4:
            demoFlag = 3;
            break;
        case 6:
            demoFlag = 4;
            break;
        case 7:
            demoFlag = 5;
            break;
        case 8:
            demoFlag = 6;
            break;
        case 9:
            demoFlag = 7;
            break;
        case 10:
            demoFlag = 8;
            break;

        case 11:
            demoFlag = 9;
            break;
        case 12:
            demoFlag = 10;
            break;
        case 13:
            demoFlag = 11;
            break;
        }

// Persists the new demoFlag before any navigation, so the choice survives even if the screen
// change fails.
saveAll(this);

        TradeClient.clearToRootScreen(false);

        shown = showScreen(targetScreen);

     if (TradeClient.tradeTable != null)
     {
     // Both indicator slots are cleared first, through the Painter and the GridPanel overloads,
     // which the null casts select. Indicator 0 therefore leaves the chart with none.
     TradeClient.tradeTable.setIndicator((Painter)null);
     TradeClient.tradeTable.setIndicator((GridPanel)null);

     // At most one branch matches, because demoFlag holds a single value.
     if (demoFlag == 1)
     {
     TradeClient.tradeTable.setIndicator(new HistogramPainter(TradeClient.tradeTable));
     }
     if (demoFlag == 2)
     {
     TradeClient.tradeTable.setIndicator(new ChartPanel(TradeClient.tradeTable));
     }
     if (demoFlag == 3)
     {
     TradeClient.tradeTable.setIndicator(new CciChart(TradeClient.tradeTable));
     }

     if (demoFlag == 4)
     {
     TradeClient.tradeTable.setIndicator(new LineIndicator(TradeClient.tradeTable));
     }
     if (demoFlag == 5)
     {
     TradeClient.tradeTable.setIndicator(new BarPainter(TradeClient.tradeTable));
     }
     if (demoFlag == 6)
     {
     TradeClient.tradeTable.setIndicator(new MacdChart(TradeClient.tradeTable));
     }
     if (demoFlag == 7)
     {
     TradeClient.tradeTable.setIndicator(new MarkerOverlayView(TradeClient.tradeTable));
     }
     if (demoFlag == 8)
     {
     TradeClient.tradeTable.setIndicator(new ChartView(TradeClient.tradeTable));
     }
     if (demoFlag == 9)
     {
     TradeClient.tradeTable.setIndicator(new ScaleView(TradeClient.tradeTable));
     }

     if (demoFlag == 10)
     {
     TradeClient.tradeTable.setIndicator(new StochasticChart(TradeClient.tradeTable));
     }
     if (demoFlag == 11)
     {
     TradeClient.tradeTable.setIndicator(new LinePainter(TradeClient.tradeTable));
     }

     if (demoFlag == 12)
     {
     TradeClient.tradeTable.setIndicator(new CrossMarkerView(TradeClient.tradeTable));
     }

     }

        // A redraw is needed when no settings screen opened, because demoFlag and the painter may
        // have changed anyway.
        if(!shown)
        {
            TradeClient.refreshScreen();
        }
    }

    public static String  commonTitle;
    public static String accountId2;

    /**
     * Instrument index of each open position, used to index instrumentNames and lotSizes; it also
     * serves as the length bound for the other position arrays.
     */
    public static int[] kinds;
    public static int[] levelIsSell;
    public static int[] levelVolumes;
    public static int[] levelIds;
    public static String[] levelPrices2;

    public static byte[] cachedBytesA;

    /**
     * Builds the order request fields in a fixed order and queues them with a message type chosen
     * by kind; kinds other than 0, 1 and 2 build the list but send nothing. The status text
     * commonTitle is set first.
     */
    public static void sendQuoteRequest(int kind)
    {
        StringList request = null;

        commonTitle = "...идет запрос котировок...";

        request = new StringList((short)128);
        request.add(accountId2);
        request.add(Integer.toString(codeValues[instrumentIndex]));
        // Converts units to lots by integer division: a volume of 3000 with a lot size of 1000
        // sends "3", while 2500 would also send "2" after truncation.
        request.add(Integer.toString(volume / lotSizes[instrumentIndex]));
        request.add(Integer.toString(dealStop));
        request.add(Integer.toString(dealLimit));

        // isMarket chooses the order type code, "5" for true and "4" for false.
        if(isMarket)
        {
            request.add("5");
        }
        else
        {
            request.add("4");
        }

        request.add(accountTitle);
        request.add(Integer.toString(pageIndex));
        request.add(activeFlag ? "1" : "0");
        request.add(actPrice.toString());

        // the kind selects the message type of the request
        if(kind == 1)
        {
            // The post-increment gives every queued request its own sequence number from
            // requestCounter.
            TradeClient.network.enqueueSendAlt(request, HexCodec.msgTypeFirst, TradeClient.network.requestCounter++);
        }
        else if(kind == 0)
        {
            TradeClient.network.enqueueSendAlt(request, 128, TradeClient.network.requestCounter++);
        }
        else if(kind == 2)
        {
            TradeClient.network.enqueueSendAlt(request, HexCodec.msgTypeThird, TradeClient.network.requestCounter++);
        }
    }

    /**
     * Handles one key for this screen. The order is the command bar first, then the '#' shutdown,
     * then per-screen rules around the focused widget and the widget itself, then Up/Down
     * navigation, and last the FIRE action of the screen. Game actions follow the Canvas
     * constants: 1 Up, 2 Left, 5 Right, 6 Down, 8 Fire.
     */
    public void handleKey(int keyCode)
    {
        boolean handled = false;
        int index = -1;

 Widget item                         = null;

        Config demoScreen                 = null;
        Config delayedScreen              = null;

        if(commandHandler != null && commandHandler.handleKey(keyCode))
        {
            return;
        }

        // getGameAction maps the raw key code to a game action, and the screen rules below test
        // that action rather than the key code.
        index      = getGameAction(keyCode);

        // the '#' key shuts the network connection down
        if (keyCode == 35)
        {
        // Key code 35 is the '#' key: it stops the network loop, closes connections and shuts the
        // three queues. Failures are ignored and the key continues through normal handling.
        try
        {
   TradeClient.network.running = false;

   TradeClient.network.closeConnections();

   TradeClient.network.dispatcher.shutdown();
   TradeClient.network.sendQueue.shutdown();
   TradeClient.network.receiveQueue.shutdown();
}
        catch (Exception e)
        {
        }
        }
        if(selectedIndex2 >= 0 && selectedIndex2 < items.size())
        {
            item = (Widget)items.elementAt(selectedIndex2);
   // On screen 12, Fire on the two price fields is swallowed, so those fields cannot be opened for
   // editing.
   if(screenId == 12&& ((((Widget)items.elementAt(selectedIndex2)).text).equals("edit_deal1_prod") || (((Widget)items.elementAt(selectedIndex2)).text).equals("edit_deal1_pokup")) && (index == 8))

   {
   return;
   }

   // On screen 11, three checkboxes act as a choice of payment method: each one enables or
   // disables its own set of requisite fields.
   if(screenId == 11 && ((index == 8)|| (index == 2)|| (index == 5)))
   {
   if(((Widget)items.elementAt(selectedIndex2)).text.equals("chk_real_wm"))
   {
   disableItem(this, "edit_real_wm");
   enableItem(this, "edit_real_bank");
   enableItem(this, "edit_real_bik");
   enableItem(this, "edit_real_inn");
   enableItem(this, "edit_real_schet");
   enableItem(this, "edit_real_rec");
   enableItem(this, "edit_real_kor");
   }

   if(((Widget)items.elementAt(selectedIndex2)).text.equals("chk_real_paydesk"))
   {
   enableItem(this, "edit_real_wm");
   enableItem(this, "edit_real_bank");
   enableItem(this, "edit_real_bik");
   enableItem(this, "edit_real_inn");
   enableItem(this, "edit_real_schet");
   enableItem(this, "edit_real_rec");
   enableItem(this, "edit_real_kor");
   }

   if(((Widget)items.elementAt(selectedIndex2)).text.equals("chk_real_sberbank"))
   {
   enableItem(this, "edit_real_wm");
   disableItem(this, "edit_real_bank");
   disableItem(this, "edit_real_bik");
   disableItem(this, "edit_real_inn");
   disableItem(this, "edit_real_schet");
   disableItem(this, "edit_real_rec");
   disableItem(this, "edit_real_kor");
   }
   }



            // Screen 55 is a selection list. On Fire it passes the choice back and pops itself,
            // then searches the stack from the top for the first deal screen (12) or delayed-order
            // screen (39) to refresh.
            if(screenId == 55 && (index == 8))
            {
                item.onKey(index, keyCode);
                SelectMenu.notifyItemSelected(this);
                TradeClient.popScreen();

                for(int i = TradeClient.screenCount() - 1; i >= 0; i--)
                {
                    demoScreen = (Config)TradeClient.getScreen(i);

                    if(demoScreen.getScreenId() == 12)
                    {
                        buyPrice = new Decimal(0L);
                        sellPrice = new Decimal(0L);
                        // The instrument is reread from the refreshed screen's list, so the prices
                        // and lot sizes below follow the choice just made.
                        instrumentIndex = getEditInt((Config)TradeClient.getScreen(i), "list_instrument");
                        sellPrice = Decimal.parse(buyLevels[instrumentIndex], 10);
                        buyPrice = Decimal.parse(instrumentVolumes[instrumentIndex], 10);

                        // A price parsed as -1 is shown as "0" in the edit fields.
                        setEditText((Config)TradeClient.getScreen(i), "edit_deal1_pokup", buyPrice.equalTo(new Decimal(-1L)) ? "0" : buyPrice.toString());
                        setEditText((Config)TradeClient.getScreen(i), "edit_deal1_prod", sellPrice.equalTo(new Decimal(-1L)) ? "0" : sellPrice.toString());

                        // Volume choices are 1 to 10 lots, or ten times that when sortOrder is 4.
                        // Example: a lot size of 1000 gives 1000 to 10000, or 10000 to 100000.
                        int multiplier = 1;

                        if(sortOrder == 4)
                        {
                            multiplier = 10;
                        }

                        ((SelectMenu) demoScreen.findItem("edit_deal1_vol")).clearItems();


        for(int z = 1; z<=10; z++)
         {
                        ((SelectMenu) demoScreen.findItem("edit_deal1_vol")).addItem(Integer.toString((lotSizes[instrumentIndex] * z * multiplier)));
         }
                        ((SelectMenu) demoScreen.findItem("edit_deal1_vol")).setSelectedIndex(0);

                        break;
                    }

                    // The same refresh as for screen 12, using the delayed-order field names; the
                    // break stops after the first deal screen found from the top.
                    if(demoScreen.getScreenId() == 39)
                    {
                        buyPrice = new Decimal(0L);
                        sellPrice = new Decimal(0L);
                        instrumentIndex = getEditInt((Config)TradeClient.getScreen(i), "list_instrument");
                        sellPrice = Decimal.parse(buyLevels[instrumentIndex], 10);
                        buyPrice = Decimal.parse(instrumentVolumes[instrumentIndex], 10);

                        setEditText((Config)TradeClient.getScreen(i), "edit_delayed_pokup", buyPrice.equalTo(new Decimal(-1L)) ? "0" : buyPrice.toString());
                        setEditText((Config)TradeClient.getScreen(i), "edit_delayed_prod", sellPrice.equalTo(new Decimal(-1L)) ? "0" : sellPrice.toString());

                        int multiplier = 1;

                        if(sortOrder == 4)
                        {
                            multiplier = 10;
                        }

                        ((SelectMenu) demoScreen.findItem("edit_delayed_vol")).clearItems();
         for(int z = 1; z<=10; z++)
         {
                        ((SelectMenu) demoScreen.findItem("edit_delayed_vol")).addItem(Integer.toString(lotSizes[instrumentIndex] * z * multiplier));
         }
                        ((SelectMenu) demoScreen.findItem("edit_delayed_vol")).setSelectedIndex(0);

                        break;
                    }
                }

                return;
            }

            // Left or Right on the instrument list of screen 12 or 39 first lets the list change,
            // then reloads prices and volume choices on both screens where they are on the stack.
            if((screenId == 12 || screenId == 39)&&((index == 2)|| (index == 5)) && ((((Widget)items.elementAt(selectedIndex2)).text).equals("list_instrument")))
            {

                item.onKey(index, keyCode);
                buyPrice = new Decimal(0L);
                sellPrice = new Decimal(0L);
                instrumentIndex = getEditInt(this, "list_instrument");
              sellPrice = Decimal.parse(buyLevels[instrumentIndex], 10);
        buyPrice = Decimal.parse(instrumentVolumes[instrumentIndex], 10);
                int multiplier = 1;

                if(sortOrder == 4)
                {
                    multiplier = 10;
                }

                demoScreen = TradeClient.getScreenById(12);

                if(demoScreen != null)
                {
                    setEditText(demoScreen, "edit_deal1_pokup", buyPrice.equalTo(new Decimal(-1L)) ? "0" : buyPrice.toString());
                    setEditText(demoScreen, "edit_deal1_prod", sellPrice.equalTo(new Decimal(-1L)) ? "0" : sellPrice.toString());
                    ((SelectMenu) demoScreen.findItem("edit_deal1_vol")).clearItems();


        for(int z = 1; z<=10; z++)
        {
                    ((SelectMenu) demoScreen.findItem("edit_deal1_vol")).addItem(Integer.toString(lotSizes[instrumentIndex] * z * multiplier));
        }
                    ((SelectMenu) demoScreen.findItem("edit_deal1_vol")).setSelectedIndex(0);
                }

                // Each screen is refreshed only if getScreenById finds it, so either screen can be
                // missing from the stack.
                delayedScreen = TradeClient.getScreenById(39);

                if(delayedScreen != null)
                {
                    setEditText((Config)TradeClient.getScreen(originX), "edit_delayed_pokup", buyPrice.equalTo(new Decimal(-1L)) ? "0" : buyPrice.toString());
                    setEditText((Config)TradeClient.getScreen(originX), "edit_delayed_prod", sellPrice.equalTo(new Decimal(-1L)) ? "0" : sellPrice.toString());
                    ((SelectMenu) delayedScreen.findItem("edit_delayed_vol")).clearItems();


        for(int z = 1; z<=10; z++)
        {
                    ((SelectMenu) delayedScreen.findItem("edit_delayed_vol")).addItem(Integer.toString(lotSizes[instrumentIndex] * z * multiplier));
        }
                    ((SelectMenu) delayedScreen.findItem("edit_delayed_vol")).setSelectedIndex(0);
                }

                TradeClient.refreshScreen();
                return;
            }

            // The checkbox is read here, before the focused widget gets this key at the end of the
            // block. When trailing reads 0, the stop field is set to 20.
            if(screenId == 27 && ((index == 8)|| (index == 2) || (index == 5)) && (((Widget)items.elementAt(selectedIndex2)).text).equals("chk_dealstoplimit_trailing") && getCheckFlag(this, "chk_dealstoplimit_trailing") == 0)
            {
                setEditText(this, "edit_dealstoplimit_stop", "20");
            }

            // The act field is disabled when the flag reads non-zero and enabled when it reads
            // zero, with the flag read before this key reaches the widget.
            if(screenId == 27 && ((index == 8)|| (index == 2) || (index == 5)) && (((Widget)items.elementAt(selectedIndex2)).text).equals("chk_dealstoplimit_active"))
            {
                if(getCheckFlag(this, "chk_dealstoplimit_active") != 0)
                {
                    disableItem(this, "edit_dealstoplimit_act");
                }
                else
                {
                    enableItem(this, "edit_dealstoplimit_act");
                }
            }

            if(screenId == 42 && ((index == 8)|| (index == 2) || (index == 5)) && (((Widget)items.elementAt(selectedIndex2)).text).equals("chk_pryn_active"))
            {
                if(getCheckFlag(this, "chk_pryn_active") != 0)
                {
                    disableItem(this, "edit_pryn_act");
                }
                else
                {
                    enableItem(this, "edit_pryn_act");
                }
            }

            if(screenId == 63 && ((index == 8)|| (index == 2) || (index == 5)) && (((Widget)items.elementAt(selectedIndex2)).text).equals("chk_trailing"))
            {
                // A stop that is already a positive decimal is kept; only an empty or non-positive
                // stop gets the default of 20.
                if(getCheckFlag(this, "chk_trailing") == 0 && !isPositiveDecimal(getEditText(this, "edit_stop")))
                {
                    setEditText(this, "edit_stop", "20");
                }
            }

            if(screenId == 63 && ((index == 8)|| (index == 2) || (index == 5)) && (((Widget)items.elementAt(selectedIndex2)).text).equals("chk_active"))
            {
                if(getCheckFlag(this, "chk_active") != 0)
                {
                    disableItem(this, "edit_actprice");
                }
                else
                {
                    enableItem(this, "edit_actprice");
                }
            }

            // When the expiry checkbox reads 0, the date and time fields are disabled; otherwise
            // they are enabled.
            if(screenId == 63 && ((index == 8)|| (index == 2) || (index == 5)) && (((Widget)items.elementAt(selectedIndex2)).text).equals("chk_srok"))
            {
                if(getCheckFlag(this, "chk_srok") == 0)
                {
                    disableItem(this, "edit_actdate");
                    disableItem(this, "edit_acttime");
                }
                else
                {
                    enableItem(this, "edit_actdate");
                    enableItem(this, "edit_acttime");
                }
            }

            // Fire is swallowed on screens 43 and 50 before the widget sees it, so the focused
            // widget does nothing there.
            if((screenId == 43 || screenId == 50) && (index == 8))
            {
                return;
            }

            // A widget that consumes the key ends handling, so navigation and the screen's Fire
            // action run only for keys it ignores.
            handled = item.onKey(index, keyCode);

            if(handled)
            {
                return;
            }
        }

        int previousIndex = -1;
        int nextIndex = -1;

        // Up moves to the previous selectable row. At the top it tries to scroll a page, and if
        // that fails and wrapping is on, it jumps to the last selectable row.
        if(index == 1)
        {
            previousIndex = findPreviousSelectable();

            if(previousIndex != -1)
            {
                selectIndex(previousIndex);
            }
            else if(!pageUp() && navEnabled && findNextSelectable() != -1)
            {
                selectIndex(findLastSelectable());
            }
            return;
        }

        // Down moves to the next selectable row. At the bottom it tries to scroll a page, and if
        // that fails and wrapping is on with more than one item, it returns to the first row with
        // the scroll reset to 0.
        if(index == 6)
        {
            nextIndex = findNextSelectable();

            if(nextIndex != -1)
            {
                selectIndex(nextIndex);
            }
            else if(!pageDown() && navEnabled && items.size() > 1)
            {
                selectIndex(findFirstSelectable());
                scrollOffset = 0;
                TradeClient.refreshScreen();
            }
            return;
        }

        // Only Fire triggers these actions, and each screen id is bound to one row-action method;
        // other ids ignore the key.
        switch(screenId)
        {
        case 1:

            if(index == Canvas.FIRE)
            {
                onPrimaryAction();
            }
            break;
        case 2:

            if(index == Canvas.FIRE)
            {
                resetState2();
                showScreen(12);
            }
            break;
        case 7:

            if(index == Canvas.FIRE)
            {
                onSecondaryAction();
            }
            break;
        case 8:

            if(index == Canvas.FIRE)
            {
                onTertiaryAction();
            }
            break;
        case 9:

            if(index == Canvas.FIRE)
            {
                openScreen();
            }
            break;
        case 25:
        case 60:
        case 61:

            if(index == Canvas.FIRE)
            {
                handleSoftKeyLeft(screenId);
            }
            break;
        case 32:

            if(index == Canvas.FIRE)
            {
                handleFilterKey();
            }
            break;
        case 36:

            if(index == Canvas.FIRE)
            {
                confirmBuy();
            }
            break;
        case 37:

            if(index == Canvas.FIRE)
            {
                resetState();
            }
            break;
        case 40:

            if(index == Canvas.FIRE)
            {
                resetOrders();
            }
            break;
        case 41:

            if(index == Canvas.FIRE)
            {
                confirmSell();
            }
            break;
        case 45:

            if(index == Canvas.FIRE)
            {
                handleCancelOrder();
            }
            break;
        case 54:

            if(index == Canvas.FIRE)
            {
                onHelpAction();
            }
            break;
        case 55:

            if(index == Canvas.FIRE)
            {
                SelectMenu.notifyItemSelected(this);
                TradeClient.popScreen();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Delivers a key to whichever screen is on top of the TradeClient stack, holding the
     * TradeClient.instance lock so that handling does not overlap other code that locks it.
     */
    public static void dispatchKey(int keyCode)
    {
        Config screen  = null;

        synchronized(TradeClient.instance)
        {
            try
            {
                screen = (Config)TradeClient.peekScreen();

                if(screen != null)
                {
                    screen.handleKey(keyCode);
                }
            }
            catch(Exception error)
            {}
        }
    }

    /**
     * Does no handling on the calling thread; it queues the key and wakes a thread waiting on
     * updateThread. The lock is required both for the shared Vector and because notify needs the
     * monitor.
     */
    public void keyPressed(int keyCode)
    {
        synchronized(updateThread)
        {
            eventQueue.addElement(new Integer(keyCode));
            updateThread.notify();
        }
    }

    /**
     * Repeats are queued exactly like presses, so holding a key keeps moving the focus or changing
     * values.
     */
    public void keyRepeated(int keyCode)
    {
        keyPressed(keyCode);
    }

    /**
     * Returns bit 1 when content is scrolled past the top and bit 2 when more lies below the
     * visible body. Example: scrollOffset 0, bodyHeight 100 and contentHeight 250 give 2.
     */
    public int scrollFlags()
    {
        int joyScroll = 0;

        if(scrollOffset > 0)
        {
            joyScroll |= 1;
        }

        if(scrollOffset + bodyHeight < contentHeight())
        {
            joyScroll |= 2;
        }

        return joyScroll;
    }
}
