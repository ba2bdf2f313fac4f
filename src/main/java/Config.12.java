/*
 * Holds a program's lookup tables as static fields on one Canvas subclass, grouped into families
 * that each have an "active" index or counter. Each reset method drops one family by nulling its
 * arrays and restoring its index to -1 or its scalars to 0. Callers share all of this state
 * directly through the public fields. The one private field, the event queue, is reachable only
 * through its getter.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * Every member shown is static, so all instances and callers see the same tables.
 */
public final class Config
extends Canvas {
    public static int fontStyle;
    public static int icon2X;
    public static int errorState;
    public static int labelLeft;
    public static int cursorRow;
    /**
     * Private, unlike every other field; getEventQueue is its only accessor.
     */
    private static Vector eventQueue;
    /**
     * Set to -1 by resetFrameTables, so -1 means no frame set is held.
     */
    public static int activeFrame;
    public static int[] frameRects;
    public static int[] frameOffsets;
    public static int[] frameIds;
    public static int[] closePrices;
    public static int[] orderFlags;
    public static String[] frameNames;
    public static String[] dialogLines;
    public static String[] dialogSpeakers;
    public static String[] buttonLabels;
    public static String[] choiceTargets;
    public static String[] choiceFlags;
    public static String[] helpLabels;
    public static String[] hintLabels;
    public static int[] gridValues;
    public static int activeSprite;
    public static int[] entryIds;
    public static int[] entrySymbols;
    public static byte[] entryIsBuy;
    public static int[] entryCosts;
    public static byte[] entryPriceBytes;
    /**
     * The byteFlag fields are interleaved with the byte arrays, and resetSpriteTables zeroes them
     * together with those arrays.
     */
    public static byte byteFlagA;
    public static byte[] entryTimeBytes;
    public static byte byteFlagB;
    public static byte[] colBytes;
    public static byte byteFlagC;
    public static byte[] cellBytes;
    public static byte byteFlagD;
    public static byte[] attrBytes;
    public static byte byteFlagE;
    public static byte[] entryCodeBytes;
    public static byte byteFlagF;
    public static byte[] entryNoteBytes;
    public static byte byteFlagG;
    public static byte[] entryRemarkBytes;
    public static byte byteFlagH;
    public static int[] entryTotals;
    public static byte[] entryAccountBytes;
    public static byte[] entryCommBytes;
    public static byte[] effectBytes;
    public static byte byteFlagI;
    public static byte[] buyPriceBytes;
    /**
     * Zeroed, not set to -1, when resetSpriteTables runs.
     */
    public static byte buyPriceScale;
    public static int[] entryRefs;
    public static byte[] entryFlagBytes;
    public static int[] entryLineNos;
    /**
     * Becomes -1 after resetTextTables.
     */
    public static int activeMap;
    public static int[] commonList;
    public static String[] labelNames;
    public static int[] layerStates;
    public static String[] menuOptions;
    public static String[] menuItems;
    public static String[] dealLabels;
    public static String[] dealOptions;
    public static String[] menuLabels;
    public static String[] menuKeys;
    public static String[] menuTargets;
    public static String[] menuIcons;
    public static String[] menuFlags;
    /**
     * The only field cleared on its own, by resetBannerText.
     */
    public static String accountList;
    /**
     * resetLayoutState sets this to -1 and resets connectRetries to 0, which restarts the count.
     */
    public static int activeMenu2;
    public static int connectRetries;
    public static int[] connectValues;
    public static int[] connectTimes;
    public static String[] connectLabels;
    public static String[] connectNames;

    /**
     * Nulls the frame, dialog, button, choice, help, hint and grid arrays. Only these references
     * are dropped; another holder of an array keeps it unchanged. activeFrame is set to -1 last.
     */
    public static void resetFrameTables() {
        Config.gridValues = null;
        Config.orderFlags = null;
        Config.closePrices = null;
        Config.frameIds = null;
        Config.frameOffsets = null;
        Config.frameRects = null;
        Config.hintLabels = null;
        Config.helpLabels = null;
        Config.choiceFlags = null;
        Config.choiceTargets = null;
        Config.buttonLabels = null;
        Config.dialogSpeakers = null;
        Config.dialogLines = null;
        Config.frameNames = null;
        Config.activeFrame = -1;
    }

    /**
     * Clears every entry array, including entryIsBuy. It zeroes buyPriceScale and each byteFlag
     * field, then sets activeSprite to -1. frameNames and gridValues are left alone;
     * resetFrameTables handles them.
     */
    public static void resetSpriteTables() {
        Config.entryLineNos = null;
        Config.entryRefs = null;
        Config.entryTotals = null;
        Config.entryCosts = null;
        Config.entrySymbols = null;
        Config.entryIds = null;
        Config.entryFlagBytes = null;
        Config.entryCommBytes = null;
        Config.entryAccountBytes = null;
        Config.buyPriceBytes = null;
        Config.effectBytes = null;
        Config.entryIsBuy = null;
        Config.entryTimeBytes = null;
        Config.colBytes = null;
        Config.entryPriceBytes = null;
        Config.entryRemarkBytes = null;
        Config.entryNoteBytes = null;
        Config.entryCodeBytes = null;
        Config.attrBytes = null;
        Config.cellBytes = null;
        buyPriceScale = 0;
        byteFlagI = 0;
        byteFlagB = 0;
        byteFlagC = 0;
        byteFlagA = 0;
        byteFlagH = 0;
        byteFlagG = 0;
        byteFlagF = 0;
        byteFlagE = 0;
        byteFlagD = 0;
        Config.activeSprite = -1;
    }

    /**
     * Clears the label, menu, deal, common-list and layer-state arrays, then sets activeMap to -1.
     * It does not touch accountList.
     */
    public static void resetTextTables() {
        Config.layerStates = null;
        Config.commonList = null;
        Config.menuFlags = null;
        Config.menuIcons = null;
        Config.menuTargets = null;
        Config.menuKeys = null;
        Config.menuLabels = null;
        Config.dealOptions = null;
        Config.dealLabels = null;
        Config.menuItems = null;
        Config.menuOptions = null;
        Config.labelNames = null;
        Config.activeMap = -1;
    }

    /**
     * Only accountList is cleared; the menu tables stay as they are.
     */
    public static void resetBannerText() {
        Config.accountList = null;
    }

    /**
     * Clears the four connect arrays, then resets activeMenu2 and the retry count.
     */
    public static void resetLayoutState() {
        Config.connectTimes = null;
        Config.connectValues = null;
        Config.connectNames = null;
        Config.connectLabels = null;
        Config.activeMenu2 = -1;
        Config.connectRetries = 0;
    }

    /**
     * Returns the shared Vector reference itself, not a copy, so changes a caller makes to it
     * reach every other user.
     */
    public static Vector getEventQueue() {
        return eventQueue;
    }

}
