/*
 * Holds a trading client's shared state in static fields and works on it: account summary strings,
 * per-instrument quotes, parallel per-row arrays for positions, orders and deals, and the one
 * message box on screen. Loaders fill the arrays. recalcAllOrders and recalcAllTrailing then
 * refresh profit and trailing prices from the latest ask and bid strings, using Decimal arithmetic
 * scaled to integer ticks. Date and time helpers format and check the "YYYY-MM-DD HH:MM:SS"
 * strings that order commands carry. showMessageBox pushes a Config screen through Navigator and
 * records it in current. handleFormAction later closes that box and, according to its activeMenu
 * id, sends a request through Navigator.client.sender or switches screens.
 */
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * Instances are the message-box screens built by showMessageBox; every other member is static and
 * shared by the whole program.
 */
public final class Config extends Canvas {
    private String formName = "";
    /**
     * Per-instance background; showMessageBox overwrites it with backColor2.
     */
    private int backColor = 9618687;
    public static int backColor2 = 9618687;
    public static int labelFontIndex = 2;
    public static int focusFontIndex = 2;
    /**
     * Used as the message label's background; Integer.MIN_VALUE lies outside the 24-bit range of
     * the other color values here.
     */
    public static int transparentColor = Integer.MIN_VALUE;
    public static int textBorderColor = 16711422;
    public static int infoBgColor = 4230344;
    public static int infoFontIndex = 2;
    public static int menuBgColor = 4230344;
    public static int menuFontIndex = 2;
    /**
     * -1 until set; message boxes get 59, and sendModifyGtcOrder acts only on a form whose id is
     * 65.
     */
    private int screenId = -1;
    public int originX;
    public int originY;
    public int viewHeight;
    public TextWidget currentPanel;
    public Vector items = null;
    public Vector commands = null;
    public CommandBar commandHandler = null;
    public boolean busy = false;
    public static int fontSize;
    public static int icon4Y;
    public static int frameCount;
    public static int icon8Y;
    public static int accountState;
    public static String lastMessage = "";
    public int dataWidth;
    public int bodyHeight;
    public static String errorText = "";
    /**
     * The box last opened by showMessageBox, or null; closeMessageBox, closeFormIfId, isFormOpen
     * and updateFormLabel act only through this reference.
     */
    public static Config current;
    /**
     * Caller-chosen id of a message box; handleFormAction switches on it and closeFormIfId,
     * isFormOpen and updateFormLabel match against it.
     */
    public int activeMenu = -1;
    public static final boolean[] enabledFlags;
    public static final String[] instrumentNames;
    public static final int[] instrumentIds;
    /**
     * askPrices, bidPrices and the per-instrument tables below are indexed by instrument index; an
     * empty quote string makes recalcOrderRow and recalcTrailingRow skip the row.
     */
    public static String[] askPrices;
    public static int[] instrumentParams;
    public static String[] bidPrices;
    public static String statusText;
    public static int instrumentCount;
    public static String accountId2;
    public static String orderComment;
    public static int pendingType;
    public static int pendingIndex;
    public static boolean activeFlag;
    public static boolean isMarket;
    public static int pageIndex;
    public static int errorCount;
    public static Decimal actPrice;
    public static Decimal buyPrice;
    public static Decimal sellPrice;
    public static int volume;
    public static boolean hasExpiry;
    public static String expiryTime;
    public static int dealId;
    public static int closeOrderIndex;
    public static int pendingState;
    public static String lastQuote;
    public static String clientId;
    public static boolean reconnecting;
    public static boolean buyFlag;
    public static boolean closeFlag;
    public static Timer delayTimer;
    /**
     * lotSizes scales volume into profit, crossIds gives an instrument id whose bid converts that
     * profit, crossModes picks multiply (0) or divide, and pointSizes holds the price step as a
     * decimal string.
     */
    public static final int[] lotSizes;
    public static final int[] crossIds;
    public static final int[] crossModes;
    public static final String[] pointSizes;
    public static int selectedIndex;
    /**
     * Parallel arrays with one entry per position row; selectedIndex picks the row sendPlaceOrder
     * sends, and a nonzero positionSides entry selects the ask and the 'sell' literal.
     */
    public static int[] positionInstruments;
    public static int[] positionSides;
    public static int[] positionVolumes;
    public static String[] openPrices;
    public static int[] positionTickets;
    public static String[] currentPrices;
    public static String[] positionLabels;
    public static String[] positionSymbols;
    public static String[] profitPoints;
    public static String[] profitValues;
    public static String[] positionStops;
    public static String[] trailingDistances;
    public static String[] positionLimits;
    public static String[] positionOpenTimes;
    public static String[] positionComments;
    public static String[] trailingPrices;
    public static int[] positionFlags;
    public static int[] trailingModes;
    public static int dealIndex;
    /**
     * Parallel deal arrays, dropped together by clearTrailingCache.
     */
    public static int[] dealTickets;
    public static int[] dealInstruments;
    public static byte[] dealSides;
    public static int[] dealVolumes;
    public static byte[] dealTypes;
    public static byte dealMode;
    public static byte[] dealStates;
    public static int[] dealPrices;
    public static int[] dealAmounts;
    public static byte[] dealFlags;
    public static byte[] dealReasons;
    public static byte[] dealMarks;
    public static byte[] dealKinds;
    public static int closeIndex;
    /**
     * Parallel order arrays indexed by closeIndex in the send methods; bit 1 of orderFlags turns
     * on trailing recalculation.
     */
    public static int[] orderTickets;
    public static int[] orderInstruments;
    public static int[] orderSides;
    public static int[] orderFlags;
    public static String[] orderTrailingDistances;
    public static String[] orderTrailingPrices;
    public static String marginText;
    public static String reserveText;
    public static String balanceText;
    public static String creditText;
    public static String currencyText;
    public static String equityText;
    public static String marginLevelText;
    public static String profitText;
    public static String freeMarginText;
    public static String leverageText;
    public static String swapText;
    public static String commissionText;
    /**
     * Soft-key positions passed to CommandBar.setLabel for the yes and no labels.
     */
    public static int leftSoftKey;
    public static int rightSoftKey;

    /**
     * Ignores any table that does not hold exactly one row, so the previous summary strings stay
     * in place. Values are copied as strings; only equity, margin and reserve are parsed, and only
     * to derive marginLevelText.
     */
    public static void loadAccountSummary(ResultTable table) {
        if (table.rowCount() != 1) {
            return;
        }
        marginText = table.getValue(0, 0);
        reserveText = table.getValue(1, 0);
        balanceText = table.getValue(2, 0);
        creditText = table.getValue(9, 0);
        currencyText = table.getValue(11, 0);
        equityText = table.getValue(4, 0);
        Decimal equity = Decimal.parse(equityText, 10);
        Decimal margin = Decimal.parse(marginText, 10);
        // Level in percent, taken against the second margin column when the first one is zero
        if (margin.isEqual(Decimal.ZERO)) {
            Decimal reserve = Decimal.parse(reserveText, 10);
            if (reserve.isEqual(Decimal.ZERO)) {
                // Both divisors zero leaves the level blank, so nothing is divided by zero.
                marginLevelText = "";
            } else {
                marginLevelText = scaleBigNumber(equity.multiplyByLong(100L).divide(reserve), 10).toString();
            }
        } else {
            // Equity times 100 over the divisor, rounded by scaleBigNumber to one decimal place;
            // for example, equity 1500 against margin 1000 gives 150.
            marginLevelText = scaleBigNumber(equity.multiplyByLong(100L).divide(margin), 10).toString();
        }
        profitText = table.getValue(3, 0);
        freeMarginText = table.getValue(5, 0);
        leverageText = table.getValue(6, 0);
        swapText = table.getValue(7, 0);
        commissionText = table.getValue(8, 0);
    }

    /**
     * Clamps a trailing price so it never lies farther from the current price than the step
     * allows. The work is done in integer ticks scaled by baseDigits, and the result comes back as
     * a decimal string, or "" if anything throws.
     */
    public static String adjustPriceLevel(String priceValueStr, int instrument, boolean isSell, String stepStr, int currentTick, int baseDigits) {
        try {
            // Step count, read by parseIntOr with 0 as its second argument.
            int multiplier = parseIntOr(stepStr, 0);

            // Ticks per price point; a pointSize of 0.0001 with baseDigits 10000 gives 1.
            int tickSize = (int) Decimal.floor(Decimal.parse(pointSizes[instrument], 10).multiplyByLong(baseDigits)).toLong();

            int userTick = parseScaledInt(priceValueStr, (long) baseDigits);

            int threshold;
            // Sell: the level may not fall below currentTick minus the distance, and a zero level
            // (unset or unparsable) snaps to that bound. With step 20 and current 12345 the bound
            // is 12325, so 1.2300 becomes 1.2325.
            if (isSell) {
                threshold = currentTick - multiplier * tickSize;
                if (userTick < threshold || userTick == 0) {
                    userTick = threshold;
                }
            } else {
                threshold = currentTick + multiplier * tickSize;
                if (threshold < userTick || userTick == 0) {
                    userTick = threshold;
                }
            }
            return new Decimal(userTick).divideByLong(baseDigits).toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns the gap between two prices in point units: typeParam 1 gives (price −
     * rate)/pointSize, and any other value the reverse. recalcOrderRow passes the current price,
     * then the open price, so current 1.2350, open 1.2300, point 0.0001 and side 1 give 50.
     */
    public static String calcTargetPrice(String priceStr, String rateStr, int typeParam, int instrument) {
        Decimal price = Decimal.parse(priceStr, 10);
        Decimal rate = Decimal.parse(rateStr, 10);
        Decimal pointSize = Decimal.parse(pointSizes[instrument], 10);

        if (typeParam == 1) {
            return rate.negate().add(price).divide(pointSize).toString();
        }
        return price.negate().add(rate).divide(pointSize).toString();
    }

    /**
     * Refreshes one position row in place: current price, profit in points, money profit and
     * trailing price. Out-of-range rows, a null table and instruments with an empty ask or bid are
     * skipped, so older values remain until quotes arrive.
     */
    public static void recalcOrderRow(int row) {
        if (positionInstruments == null || row < 0 || row >= positionInstruments.length) {
            return;
        }
        int instrument = positionInstruments[row];
        if (askPrices[instrument].length() <= 0 || bidPrices[instrument].length() <= 0) {
            return;
        }
        boolean isSell = (positionSides[row] != 0);

        // Nonzero sides read the ask and zero sides the bid; this string is then both the profit
        // base and the row's displayed current price.
        if (isSell) {
            currentPrices[row] = askPrices[instrument];
        } else {
            currentPrices[row] = bidPrices[instrument];
        }

        Decimal currentPrice = Decimal.parse(currentPrices[row], 10);
        Decimal openPrice = Decimal.parse(openPrices[row], 10);

        profitPoints[row] = calcTargetPrice(currentPrices[row], openPrices[row], positionSides[row], instrument);

        new Decimal();
        Decimal diff;
        if (positionSides[row] == 1) {
            diff = openPrice.negate().add(currentPrice);
        } else {
            diff = currentPrice.negate().add(openPrice);
        }
        // Scales the price difference by volume times the instrument's lot size.
        diff = diff.multiplyByLong(positionVolumes[row] * lotSizes[instrument]);

        // Convert through the cross instrument's bid price when the instrument has one
        if (crossIds[instrument] != 0) {
            // The result of indexOfValue is used directly as the index into bidPrices for the
            // conversion factor.
            int crossIndex = indexOfValue(crossIds[instrument]);
            Decimal factor = Decimal.parse(bidPrices[crossIndex], 10);
            if (crossModes[instrument] == 0) {
                diff = diff.multiply(factor);
            } else {
                diff = diff.divide(factor);
            }
        }

        // Keeps two decimals by flooring: 12.345 becomes 1234.5, then 1234, then 12.34.
        Decimal rounded = Decimal.floor(diff.multiplyByLong(100L)).divideByLong(100L);
        profitValues[row] = rounded.toString();

        // Mode 2 clamps the stored trailing price against the current price at four decimal places
        // (10000 ticks per unit); any other mode blanks it.
        if (trailingModes[row] == 2) {
            int baseIdx = 10000;
            int currentTick = parseScaledInt(currentPrices[row], (long) baseIdx);
            trailingPrices[row] = adjustPriceLevel(trailingPrices[row], instrument, isSell, trailingDistances[row], currentTick, baseIdx);
        } else {
            trailingPrices[row] = "";
        }
    }

    /**
     * Uses the same guards as recalcOrderRow, but on order rows. Only rows with bit 1 of
     * orderFlags set have their trailing price clamped, against the ask for nonzero sides and the
     * bid otherwise.
     */
    public static void recalcTrailingRow(int row) {
        if (orderInstruments == null || row < 0 || row >= orderInstruments.length) {
            return;
        }
        int instrument = orderInstruments[row];
        if (askPrices[instrument].length() <= 0 || bidPrices[instrument].length() <= 0) {
            return;
        }

        if ((orderFlags[row] & 1) == 1) {
            boolean isSell = (orderSides[row] != 0);
            String priceStr;
            if (isSell) priceStr = askPrices[instrument];
            else priceStr = bidPrices[instrument];
            int baseIdx = 10000;
            int currentTick = parseScaledInt(priceStr, (long) baseIdx);

            orderTrailingPrices[row] = adjustPriceLevel(orderTrailingPrices[row], instrument, isSell, orderTrailingDistances[row], currentTick, baseIdx);
        }
    }

    /**
     * Adds one half, passes the sum to Decimal.ceil and narrows the long result to int; every tick
     * conversion in this class goes through here.
     */
    public static int toInt(Decimal d) {
        Decimal adjusted = d.add(Decimal.ONE.divideByLong(2L));
        return (int) Decimal.ceil(adjusted).toLong();
    }

    /**
     * Rounds onto a grid set by unit. Zero rounds to an integer. A positive unit keeps that many
     * parts per whole, so 10 keeps one decimal (123.44 → 1234.4 → rounded → divided by 10). A
     * negative unit divides first, then multiplies the rounded quotient back by unit.
     */
    public static Decimal scaleBigNumber(Decimal value, int unit) {
        if (unit == 0) {
            return new Decimal(toInt(value));
        }
        if (unit > 0) {
            int rounded = toInt(value.multiplyByLong(unit));
            return new Decimal(rounded).divideByLong(unit);
        }
        int intVal = toInt(value.divideByLong(unit));
        return new Decimal(intVal * unit);
    }

    /**
     * Turns a price string into integer ticks, so "1.2345" with multiplier 10000 gives 12345. Any
     * exception gives 0, which adjustPriceLevel treats as an unset level.
     */
    public static int parseScaledInt(String str, long multiplier) {
        try {
            Decimal parsed = Decimal.parse(str, 10);
            return toInt(parsed.multiplyByLong(multiplier));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Does nothing while positionInstruments is null, for example after clearPriceCache.
     */
    public static void recalcAllOrders() {
        int rows = positionInstruments == null ? 0 : positionInstruments.length;
        for (int i = 0; i < rows; i++) {
            recalcOrderRow(i);
        }
    }

    public static void recalcAllTrailing() {
        int rows = orderInstruments == null ? 0 : orderInstruments.length;
        for (int i = 0; i < rows; i++) {
            recalcTrailingRow(i);
        }
    }

    /**
     * Needs at least the 19 characters of the "YYYY-MM-DD HH:MM:SS" form; shorter input yields ""
     * and characters past the first 19 are ignored.
     */
    public static String extractDatePart(String dateTime) {
        String result = "";
        if (dateTime.length() >= 19) {
            for (int i = 0; i < 10; i++) {
                result += dateTime.charAt(i);
            }
        }
        return result;
    }

    /**
     * Copies the HH:MM:SS field at positions 11 to 18, under the same 19-character rule.
     */
    public static String extractTimePart(String dateTime) {
        String result = "";
        if (dateTime.length() >= 19) {
            for (int i = 11; i < 19; i++) {
                result += dateTime.charAt(i);
            }
        }
        return result;
    }

    /**
     * Pads month and day to two digits; the year is written as given.
     */
    public static String formatDate(int year, int month, int day) {
        String dateStr = year + "-";
        if (month < 10) {
            dateStr += "0";
        }
        dateStr += month + "-";
        if (day < 10) {
            dateStr += "0";
        }
        dateStr += day;
        return dateStr;
    }

    /**
     * Pads hour and minute to two digits, so 9 and 5 give "09:05".
     */
    public static String formatTime(int hour, int minute) {
        String timeStr = "";
        if (hour < 10) {
            timeStr += "0";
        }
        timeStr += hour + ":";
        if (minute < 10) {
            timeStr += "0";
        }
        timeStr += minute;
        return timeStr;
    }

    /**
     * Calendar.MONTH counts from 0, hence the +1; the fields come from Calendar.getInstance in the
     * default time zone.
     */
    public static String currentDate() {
        Date now = new Date(System.currentTimeMillis());
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        return formatDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE));
    }

    public static String currentTime() {
        Date now = new Date(System.currentTimeMillis());
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        return formatTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
    }

    /**
     * Splits at the first space and returns {year, month, day, hour, minute, second}, or null when
     * there is no space or either half fails its parser.
     */
    public static int[] parseDateTime(String s) {
        int space = s.indexOf(' ');
        if (space < 0) {
            return null;
        }
        String datePart = s.substring(0, space);
        String timePart = s.substring(space + 1, s.length());
        int[] dateComps = parseDate(datePart);
        if (dateComps == null) {
            return null;
        }
        int[] timeComps = parseTime(timePart);
        if (timeComps == null) {
            return null;
        }
        return new int[] { dateComps[0], dateComps[1], dateComps[2],
                           timeComps[0], timeComps[1], timeComps[2] };
    }

    /**
     * Needs two dashes, and each part must parse as an int. It accepts years 1970 to 2100, months
     * 1 to 12 and days 1 to 31, refusing day 31 in months 2, 4, 6, 9 and 11 and day 30 in
     * February.
     */
    public static int[] parseDate(String s) {
        int[] comps = new int[] { 0, 0, 0 };
        int dash1 = s.indexOf('-');
        int dash2 = s.indexOf('-', dash1 + 1);
        if (dash1 < 0 || dash2 < 0) {
            return null;
        }
        try {
            comps[0] = Integer.parseInt(s.substring(0, dash1));
            comps[1] = Integer.parseInt(s.substring(dash1 + 1, dash2));
            comps[2] = Integer.parseInt(s.substring(dash2 + 1, s.length()));
        } catch (NumberFormatException e) {
            return null;
        }
        if (comps[0] < 1970 || comps[0] > 2100) {
            return null;
        }
        if (comps[1] < 1 || comps[1] > 12) {
            return null;
        }
        if (comps[2] < 1 || comps[2] > 31) {
            return null;
        }
        if (comps[2] == 31 &&
            (comps[1] == 2 || comps[1] == 4 || comps[1] == 6 ||
             comps[1] == 9 || comps[1] == 11)) {
            return null;
        }
        // February 29 passes only when the year is divisible by 4.
        if (comps[1] == 2) {
            if (comps[2] == 30) {
                return null;
            }
            if (comps[2] == 29 && comps[0] % 4 != 0) {
                return null;
            }
        }
        return comps;
    }

    /**
     * Needs hours, minutes and seconds: "12:30" returns null for lack of a second colon, and a
     * third colon leaves text that parseInt rejects. Hours must be 0 to 23, minutes and seconds 0
     * to 59.
     */
    public static int[] parseTime(String s) {
        int[] comps = new int[] { 0, 0, 0 };
        int colon1 = s.indexOf(':');
        int colon2 = s.indexOf(':', colon1 + 1);
        if (colon1 < 0 || colon2 < 0) {
            return null;
        }
        try {
            comps[0] = Integer.parseInt(s.substring(0, colon1));
            comps[1] = Integer.parseInt(s.substring(colon1 + 1, colon2));
            comps[2] = Integer.parseInt(s.substring(colon2 + 1, s.length()));
        } catch (NumberFormatException e) {
            return null;
        }
        if (comps[0] < 0 || comps[0] > 23 ||
            comps[1] < 0 || comps[1] > 59 ||
            comps[2] < 0 || comps[2] > 59) {
            return null;
        }
        return comps;
    }

    /**
     * Compares two date-time strings field by field from year to second and returns -1, 0 or 1. An
     * unparsable first argument gives -2, even when the second is also bad, and an unparsable
     * second gives 2, so callers must tell these apart from an ordering result.
     */
    public static int compareDateTime(String s1, String s2) {
        int[] c1 = parseDateTime(s1);
        int[] c2 = parseDateTime(s2);
        if (c1 == null) {
            return -2;
        }
        if (c2 == null) {
            return 2;
        }
        if (c1[0] > c2[0]) return 1;
        if (c1[0] < c2[0]) return -1;
        if (c1[1] > c2[1]) return 1;
        if (c1[1] < c2[1]) return -1;
        if (c1[2] > c2[2]) return 1;
        if (c1[2] < c2[2]) return -1;
        if (c1[3] > c2[3]) return 1;
        if (c1[3] < c2[3]) return -1;
        if (c1[4] > c2[4]) return 1;
        if (c1[4] < c2[4]) return -1;
        if (c1[5] > c2[5]) return 1;
        if (c1[5] < c2[5]) return -1;
        return 0;
    }

    /**
     * Returns null and shows nothing when both button labels are empty. Otherwise any open box is
     * removed first, so current names at most one box. The new box is then pushed through
     * Navigator, with menuId stored for later dispatch.
     */
    public static Config showMessageBox(String title, String text,
                                      String labelYes, String labelNo,
                                      int menuId) {
        if (labelYes.length() <= 0 && labelNo.length() <= 0) {
            return null;
        }
        closeMessageBox(false);
        CommandBar cmdBar = new CommandBar();
        // Yes goes to the left soft key and no to the right; an empty label leaves that key
        // without one.
        if (labelYes.length() > 0) {
            cmdBar.setLabel(labelYes, leftSoftKey);
        }
        if (labelNo.length() > 0) {
            cmdBar.setLabel(labelNo, rightSoftKey);
        }
        TextWidget pnl = null;
        // An empty title means no title panel, so pnl stays null for the sizing below.
        if (title.length() > 0) {
            pnl = TextWidget.createLabel(title);
        }
        cmdBar.backColor = cmdBar.focusColor = menuBgColor;
        cmdBar.setFont(menuFontIndex);
        Config form = new Config(pnl, cmdBar);
        form.backColor = backColor2;
        form.formName = "FORM_MESSAGE_BOX";
        form.screenId = 59;
        if (pnl != null) {
            pnl.backColor = pnl.focusColor = infoBgColor;
            pnl.setFont(infoFontIndex);
            pnl.setWidth(form.getWidth());
        }
        form.activeMenu = menuId;
        int gap = 0;
        TextWidget panel = new TextWidget(text, 0, gap);
        panel.centered = true;
        panel.backColor = transparentColor;
        panel.focusColor = 11984895;
        panel.textColor = textBorderColor;
        panel.setFont(labelFontIndex);
        panel.focusFont = focusFontIndex;
        // updateFormLabel finds this panel by the name label_info.
        panel.name = "label_info";
        panel.setListMode(true);
        form.addItem(panel, Widget.order[1]);
        // Height is capped at 220 minus the command bar, and the box is centred in that space.
        // With a bar 20 high and 120 needed, viewHeight is 120 and originY moves down by (200 −
        // 120) / 2 = 40. A null commandHandler leaves the whole 220.
        int maxHeight = 220
                - (form.commandHandler != null ? form.commandHandler.getHeight() : 0);
        int requiredHeight = panel.baseY + panel.getHeight() + gap + 1
                + (pnl != null ? pnl.getHeight() : 0);
        form.viewHeight = requiredHeight > maxHeight ? maxHeight : requiredHeight;
        form.originY += (maxHeight - form.viewHeight) / 2;
        Navigator.pushScreen(form, true);
        current = form;
        return form;
    }

    public static void closeMessageBox(boolean draw) {
        if (current != null) {
            Navigator.removeScreen(current, draw);
            current = null;
        }
    }

    /**
     * Closes the box only if it was opened with this menuId, so a box opened later with another id
     * stays up.
     */
    public static boolean closeFormIfId(int menuId, boolean draw) {
        if (current != null && current.activeMenu == menuId) {
            closeMessageBox(draw);
            return true;
        }
        return false;
    }

    public static boolean isFormOpen(int menuId) {
        if (current != null && current.activeMenu == menuId) {
            return true;
        }
        return false;
    }

    /**
     * Replaces the text of the open box with this menuId. A missing or non-TextWidget label_info
     * is swallowed and true is still returned, since true only means the id matched.
     */
    public static boolean updateFormLabel(int menuId, String msg, boolean draw) {
        if (current != null && current.activeMenu == menuId) {
            try {
                TextWidget item = (TextWidget) current
                        .findItem("label_info");
                item.setText(msg);
                item.setListMode(true);
                if (draw) {
                    Navigator.refreshScreen();
                }
            } catch (Exception e) {
            }
            return true;
        }
        return false;
    }

    /**
     * Handles a button of the box just closed, with forward choosing between the two branches of
     * each case. When no screen remains it falls back to screen 2. needRebuild records whether a
     * new screen or box was pushed, and the current screen is refreshed only when none was.
     */
    public static void handleFormAction(Config form, boolean forward) {
        closeMessageBox(false);
        boolean needRebuild = false;
        if (Navigator.screenCount() < 1) {
            needRebuild = showScreen(2);
        } else {
            switch (form.activeMenu) {
                case 1:
                    needRebuild = showScreen(53);
                    break;
                case 2:
                    if (forward) {
                        // Sends first, then shows a waiting box with menuId 6; no case matches 6,
                        // so closing that box only refreshes.
                        sendPlaceOrder();
                        Config msgForm = showMessageBox(
                            "\u0417\u0430\u043f\u0440\u043e\u0441 \u0434\u0430\u043d\u043d\u044b\u0445",
                            "\u041e\u0436\u0438\u0434\u0430\u043d\u0438\u0435 \u0434\u0430\u043d\u043d\u044b\u0445 \u0441 \u0441\u0435\u0440\u0432\u0435\u0440\u0430",
                            "\u041d\u0430\u0437\u0430\u0434", "", 6);
                        needRebuild = msgForm != null;
                    }
                    break;
                case 3:
                    if (forward) {
                        sendDeleteOrder();
                        Config msgForm = showMessageBox(
                            "\u0417\u0430\u043f\u0440\u043e\u0441 \u043d\u0430 \u043e\u0442\u043c\u0435\u043d\u0443 \u043e\u0440\u0434\u0435\u0440\u0430",
                            "\u041f\u043e\u0434\u043e\u0436\u0434\u0438\u0442\u0435, \u0438\u0434\u0451\u0442 \u043e\u0431\u0440\u0430\u0431\u043e\u0442\u043a\u0430 \u0437\u0430\u043f\u0440\u043e\u0441\u0430",
                            "\u041d\u0430\u0437\u0430\u0434", "", -1);
                        needRebuild = msgForm != null;
                    }
                    break;
                case 5:
                    // delayTimer must already exist; cancelling it and clearing reconnecting
                    // happen on both choices, before any request is sent.
                    delayTimer.cancel();
                    reconnecting = false;
                    if (forward) {
                        sendRequest(135);
                        Config msgForm = showMessageBox(
                            "\u0417\u0430\u043f\u0440\u043e\u0441 \u0434\u0430\u043d\u043d\u044b\u0445",
                            "\u041e\u0436\u0438\u0434\u0430\u043d\u0438\u0435 \u0434\u0430\u043d\u043d\u044b\u0445 \u0441 \u0441\u0435\u0440\u0432\u0435\u0440\u0430",
                            "\u041d\u0430\u0437\u0430\u0434", "", 6);
                        needRebuild = msgForm != null;
                    }
                    break;
                case 7:
                    if (!forward) {
                        needRebuild = showScreen(66);
                    } else {
                        needRebuild = showScreen(53);
                    }
                    break;
                case 9:
                    if (forward) {
                        // forward quits the application; the other choice only requests garbage
                        // collection before the final refresh.
                        ForexMIDlet.quit();
                    } else {
                        System.gc();
                    }
                    break;
            }
        }
        if (!needRebuild) {
            Navigator.refreshScreen();
        }
    }

    /**
     * Sends command 121 with the account id and the ticket of row closeIndex; an out-of-range
     * index or a null order table sends nothing. Each send uses up one requestId.
     */
    private static void sendDeleteOrder() {
        if (closeIndex < 0
                || closeIndex >= (orderInstruments == null ? 0 : orderInstruments.length)) {
            return;
        }
        StringList command = new StringList((short) 121);
        command.add(accountId2);
        command.add("" + orderTickets[closeIndex]);
        Navigator.client.sender.send(command, 121,
                Navigator.client.requestId++);
    }

    /**
     * Builds command 131 from the edit fields of a screen with id 65, for order row closeIndex.
     * Stop, limit and group fall back to "0" unless isPositiveDecimal accepts them. Any exception
     * aborts before the send, so nothing partial goes out.
     */
    private static void sendModifyGtcOrder(Config form) {
        if (form == null || form.screenId != 65) {
            return;
        }
        if (closeIndex < 0
                || closeIndex >= (orderInstruments == null ? 0 : orderInstruments.length)) {
            return;
        }
        try {
            StringList command = new StringList((short) 131);
            command.add(accountId2.trim());
            command.add("" + orderTickets[closeIndex]);
            command.add(getEditText(form, "edit_price_open_gtc").trim());
            String valStr = getEditText(form, "edit_stop_gtc");
            valStr = isPositiveDecimal(valStr) ? valStr : "0";
            command.add(valStr.trim());
            valStr = getEditText(form, "edit_limit_gtc");
            valStr = isPositiveDecimal(valStr) ? valStr : "0";
            command.add(valStr.trim());
            String actDT;
            if (getCheckFlag(form, "chk_srok_gtc") == 1) {
                // Joins the date and time fields with ":00" seconds so parseTime can accept them.
                // An unchecked box or an invalid result sends the same fixed timestamp literal
                // that resetState uses.
                String dt = getEditText(form, "edit_actdate_gtc") + " "
                        + getEditText(form, "edit_acttime_gtc") + ":00";
                if (parseDateTime(dt) == null) {
                    actDT = "'1998-05-22 00:00:00'";
                } else {
                    actDT = "'" + dt + "'";
                }
            } else {
                actDT = "'1998-05-22 00:00:00'";
            }
            command.add(actDT.trim());
            // Bit 1 comes from chk_trailing_order_gtc and is the bit recalcTrailingRow tests; bit
            // 2 comes from chk_trailing_stop_gtc.
            int flags = 0;
            if (getCheckFlag(form, "chk_trailing_order_gtc") == 1) {
                flags |= 1;
            }
            if (getCheckFlag(form, "chk_trailing_stop_gtc") == 1) {
                flags |= 2;
            }
            command.add("" + flags);
            command.add(
                    (getCheckFlag(form, "chk_active_gtc") == 1 ? "1" : "0")
                            .trim());
            String grpStr = getEditText(form, "edit_grp_gtc");
            grpStr = isPositiveDecimal(grpStr) ? grpStr : "0";
            command.add(grpStr.trim());
            command.add(getEditText(form, "edit_active_gtc").trim());
            Navigator.client.sender.send(command, 131,
                    Navigator.client.requestId++);
        } catch (Exception e) {
        }
    }

    /**
     * Sends the position row at selectedIndex: its instrument id, its side as a quoted 'sell' or
     * 'buy' literal, the trimmed errorText, its volume and its ticket, with the other fields
     * fixed. Does nothing when selectedIndex is out of range or the positions are cleared.
     */
    private static void sendPlaceOrder() {
        if (selectedIndex < 0
                || selectedIndex >= (positionInstruments == null ? 0 : positionInstruments.length)) {
            return;
        }
        StringList command = new StringList((short) 127);
        command.add(accountId2.trim());
        command.add("" + instrumentIds[positionInstruments[selectedIndex]]);
        String orderSide;
        if (positionSides[selectedIndex] != 0) {
            orderSide = "'sell'";
        } else {
            orderSide = "'buy'";
        }
        command.add(orderSide);
        command.add(errorText.trim());
        command.add("" + positionVolumes[selectedIndex]);
        command.add("-1");
        command.add("-1");
        command.add("1");
        command.add("" + positionTickets[selectedIndex]);
        command.add("'1998-05-22 00:00:00'");
        command.add("0");
        command.add("");
        command.add("1");
        command.add("");
        Navigator.client.sender.send(command, 134,
                Navigator.client.requestId++);
    }

    /**
     * Counts the true entries in enabledFlags.
     */
    public static int countCheckedFlags() {
        int cnt = 0;
        for (int i = 0; i < enabledFlags.length; i++) {
            if (enabledFlags[i]) {
                cnt++;
            }
        }
        return cnt;
    }

    /**
     * True for a non-empty accountId2 whose first character is not '1'; accountId2 must not be
     * null.
     */
    public static boolean hasValidAccount() {
        return accountId2.length() > 0 && accountId2.charAt(0) != '1';
    }

    public TextWidget getMainItem() {
        return currentPanel;
    }

    /**
     * Restores the order-entry defaults: buyPrice and sellPrice -1, actPrice 0, volume 100000, no
     * expiry with the fixed timestamp literal, and the indexes at -1.
     */
    public static void resetState() {
        orderComment = "";
        pendingType = -1;
        pendingIndex = -1;
        activeFlag = true;
        isMarket = false;
        pageIndex = 0;
        errorCount = 0;
        actPrice = new Decimal(0L);
        buyPrice = new Decimal(-1L);
        sellPrice = new Decimal(-1L);
        volume = 100000;
        hasExpiry = false;
        expiryTime = "'1998-05-22 00:00:00'";
        dealId = -1;
        closeOrderIndex = -1;
        pendingState = -1;
        lastQuote = "";
        buyFlag = false;
        closeFlag = false;
        clientId = "";
    }

    /**
     * Drops every position array and sets selectedIndex to -1, so recalcAllOrders does nothing and
     * sendPlaceOrder returns early until new arrays are loaded.
     */
    public static void clearPriceCache() {
        trailingModes = null;
        positionFlags = null;
        positionTickets = null;
        positionVolumes = null;
        positionSides = null;
        positionInstruments = null;
        trailingPrices = null;
        positionComments = null;
        positionOpenTimes = null;
        positionLimits = null;
        trailingDistances = null;
        positionStops = null;
        profitValues = null;
        profitPoints = null;
        positionSymbols = null;
        positionLabels = null;
        currentPrices = null;
        openPrices = null;
        selectedIndex = -1;
    }

    /**
     * Drops the deal arrays and resets dealIndex to -1; the position and order arrays are
     * untouched.
     */
    public static void clearTrailingCache() {
        dealAmounts = null;
        dealPrices = null;
        dealVolumes = null;
        dealInstruments = null;
        dealTickets = null;
        dealKinds = null;
        dealMarks = null;
        dealReasons = null;
        dealFlags = null;
        dealStates = null;
        dealTypes = null;
        dealSides = null;
        dealIndex = -1;
    }
}
