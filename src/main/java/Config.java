/*
 * Draws a form inside a rectangle of a fixed 176 by 220 screen as a full-screen Canvas, with an
 * optional header panel, a command bar, an item list, a border and scroll bars. It also holds a
 * large set of static fields that other code shares: quote data kept in 14-entry per-instrument
 * arrays, indicator and chart settings, position, order and account data, timers and report
 * strings. A background thread, started when the class loads, empties a shared queue of codes and
 * passes each one to dispatchKey. initLayout works out icon positions once, and paintFrame
 * recomputes the header and body sizes on every paint before it draws the panel and scroll bars.
 */
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Each instance is one form. Its area is set by originX, originY, areaWidth and viewHeight, and
 * the static fields are shared by every instance.
 */
public final class Config extends Canvas {
        /**
         * Form names in a fixed order. Adding, removing or reordering an entry shifts the index of
         * every entry after it.
         */
        public static final String[] formNames = {"forminitconnect",
        "formmenu",
        "formquotations",
        "formgraphs",
        "formsettings",
        "formsettingsgraph",
        "formlogin",
        "formmenulogin",
        "formmenudeal",
        "formmenuindicator",
        "formdemoaccount",
        "formrealaccount",
        "formdealstep1",
        "formsettings_adx",
        "formsettings_bb",
        "formsettings_cci",
        "formsettings_ma",
        "formsettings_ema",
        "formsettings_macd",
        "formsettings_sar",
        "formsettings_rsi",
        "formsettings_roc",
        "formsettings_stochastic",
        "formsettingsmomentum",
        "form_open_position",
        "formmenuaction",
        "form_view_one_position",
        "formdealstoplimit",
        "formmessageboxtempsuccess",
        "formmessageboxtemperror",
        "form_view_all_position",
        "form_close_position",
        "formmenuaction_closes",
        "form_view_one_closes_position",
        "form_view_all_closes_position",
        "form_filter",
        "formmenubuysell",
        "formmenudealparams",
        "formdealparametersryn",
        "formdealdelayed",
        "formmenudealparamsselayed",
        "formmenubuyselldelayed",
        "formdealparametersdelayed",
        "formdealquotations",
        "form_opening_orders",
        "formmenuaction_opening_orders",
        "form_view_one_opening_order",
        "form_view_all_opening_order",
        "form_view_all_history",
        "formdealdone",
        "formdealquotationsout",
        "formdealnewprice",
        "form_view_all_common_position",
        "form_menu_account",
        "form_account_state",
        "form_select_list",
        "form_request_enrolment",
        "form_request_discarding",
        "formpleasewait",
        "form_message_box",
        "formmenuaction_for_all_position",
        "formmenuaction_for_one_position",
        "formdealnewpriceout",
        "formstoplimit",
        "form_news",
        "form_change_GTC_order",
        "sme",
        "form_label_url"};

	public static int maxItems = 1000;
	private String formName = "";		// Form name
    private int backColor = 0x92C4FF; //Background color;
    public static int backColor2 = 0x92C4FF; //Background color;
    public static int alignHeader = 2;	//Alignment Header
	public static int alignFooter = 2;	//Alignment Footer	
    public static int noValue = Integer.MIN_VALUE;
    public static int colorSelectionBg = 0x89AED8; //Selected background color;
    public static int colorSelection=0xFEFEFE; //Selected text color;
    public static int colorText=0x408CC8;			//Text color
    public static int alignTitle = 2;		//Text alignment
    public static int textColor = 0x408CC8;		//Text color
    public static int alignValue = 2;		//Text alignment	
    // Параметры отображения страницы///
	private int screenId = -1; //Screen Id
    private static int lastViewState = -1;
    public int originX; //Drawing area: left
	public int originY; //Drawing area: top
    /**
     * Kept private and exposed through the getWidth override, so callers see the form's width
     * rather than the screen's.
     */
    private int areaWidth; //Drawing area: width
    public int viewHeight; //Drawing area: height
    public TextWidget currentPanel; //Current Panel
	/**
	 * Always allocated by the six-argument constructor, so it is never null after construction,
	 * unlike commands and eventList.
	 */
	public Vector items = null; //List of items
	public Vector commands = null; //Command list
	public Vector eventList = null; //Queue
	/**
	 * Set by the constructor, which also points the bar's owner back at this form. Its measured
	 * height is copied into dataWidth on each paint.
	 */
	public CommandBar commandHandler = null; //Command handler
    public int selectedIndex2 = -1;	//Selected element index
    public int scrollOffset = 0; //The initial element number
    public boolean busy = false;
//Параметры рисования формы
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
    /**
     * Makes initLayout run its body only on the first call. Later calls with a different height
     * change nothing.
     */
    private static boolean layoutDone = false;
    public static String accountText="";
    public static String lastMessage="";
    /**
     * barHeight, dataWidth and bodyHeight are rewritten at the start of every paintFrame, so
     * outside a paint they hold the values from the last paint.
     */
    public int barHeight;
	public int dataWidth;
	public int bodyHeight;
    // Scroll bar thumb positions
	private int scrollThumbY = 0;
	private int scrollThumbX = 0;
    public static String infoText="";
    public static String helpUrl="";
    public static boolean isBusy=false;
	public static int currentDeal=-1;
	private static Config instance = null;
	private boolean busy3=false;

	public static int lastCommand = 0; 
    public static String errorText=""; //Error Message
	// Takes the queued codes and hands each one to dispatchKey
	public static final Thread updateThread = new Thread() {			
		public void run() {
			// Set before the loop starts. Setting busy2 to false elsewhere only stops the loop
			// after the thread next wakes, so a thread that is waiting also needs a notify.
			busy2=true;
			while(busy2){
				Integer i[];
				// The empty check, the wait and the copy happen under one lock, so a code added by
				// another thread holding this monitor cannot be lost between the check and the
				// clear.
				synchronized(updateThread){
					if(getEventQueue().size()<1){
						// If the thread wakes with nothing queued, the copy below makes an empty
						// array and the loop simply goes round again. The interrupt is ignored on
						// purpose so that the loop keeps going.
						try{updateThread.wait();}catch(InterruptedException e){}
					}
					// The codes are copied out and the queue is cleared while the lock is held.
					// Dispatch then runs after the lock is released, so producers are not blocked
					// by slow handlers, and codes keep the order they were queued in.
					i=new Integer[getEventQueue().size()];
					getEventQueue().copyInto(i);
					getEventQueue().removeAllElements();
				}
				// Checked again after waking, so a stop request made during the wait throws away
				// the codes just taken instead of dispatching them.
				if(busy2)
					for(int j=0;j<i.length;j++)
						dispatchKey(i[j].intValue());
			}
		}
	};
	/**
	 * Declared after updateThread but set during class initialisation, before the static block
	 * starts the thread, so the queue exists when run first reads it.
	 */
	private static Vector eventQueue = new Vector();
	public static boolean busy2;
	public static int enrolmentSum=-1; 
	public static int accountId = -1;
	public static String bankDetailsText = "";

	public static Config current = null;

	public int activeMenu = -1;
	/**
	 * final fixes only the array reference. The 14 flags can still be changed one by one, and this
	 * holds for every final array below.
	 */
	public static final boolean[] enabledFlags = {true,true,true,true,true,true,true,true,true,true,true,true,true,true};
	/**
	 * The same five values as levelValues. currentInterval and currentTimer each read one entry.
	 */
	public static final int[] codeIds = {4000,7000,30000,60000,300000 };
	public static final int[] levelValues = {4000,7000,30000,60000,300000};
    /**
     * Fourteen instruments. The order matches codeValues, the other 14-entry per-instrument arrays
     * and the switch on instrumentIndex in paintFrame.
     */
    public static final String instrumentNames[] = {"usd/chf", "eur/usd","usd/jpy","gbp/usd","gbp/chf","gbp/jpy","eur/jpy","eur/chf", "eur/gbp","indu","nasdc","sp5000","aud/usd","usd/cad"}; 
    public static final int[] codeValues = {10,11,12,15,16,17,18,19,20,21,22,23,24,25};
	public static int intervalIndex = 1;
	public static int timeframeIndex = 3;
	public static boolean chartReady = false;
	public static final PriceHistory chartPalette= new PriceHistory();

	public static int priceIndex = 0;
	public static int maxSymbols = 13;
	public static String defaultVolume = "0";

	/**
	 * Read only once, when the class loads: intervalIndex 1 gives 7000 and timeframeIndex 3 gives
	 * levelValues[3] = 60000. Changing either index later does not update these two fields.
	 */
	public static int currentInterval = codeIds[intervalIndex];
	public static int currentTimer = levelValues[timeframeIndex];
	/**
	 * One entry per instrument, indexed the same way as instrumentNames.
	 */
	public static int[] priceTrend = {0,0,0,0,0,0,0,0,0,0,0,0,0,0};
	public static String[] buyLevels =   { "", "","","","","","","","","","","","",""};
	public static String[] lastPrices =  { "", "","","","","","","","","","","","",""};
    public static int[] levelSides =  {0,0,0,0,0,0,0,0,0,0,0,0,0,0};
	public static String[] instrumentVolumes =  { "", "","","","","","","","","","","","",""};
	public static String[] lastVolumes =  { "", "","","","","","","","","","","","",""};
	public static String[] descriptions =
	{"","","","","","","","","","","","","",""
	};

	public static String activeTitle="";
	public static String orderType="";
	public static String footerText="";
	public static String closeTitle="";
	//Параметры индикаторов
	public static int lengthAdx = 14;
	public static int rangeStart = 0;
	public static int barCount = 10;
	public static int offset = 2;
	public static int chartHeight = 20;
	public static int lowerBandCount = -100;
	public static int maxPriceOffset = 100;
	public static int lengthMa = 10;
	public static int dotCount = 10;
	public static int barWidth = 12;
	public static int barCount2 = 26;
	public static int decimals = 9;
	public static String doneMessage = "0.02";
	public static int rschRsiLength = 14;
	public static int rsiUpper = 70;
	public static int lowerRsi = 30;
	public static int rocLength = 10;
	public static int stohN = 20;
	public static int stohS = 10;
	public static int stohV = 25;
	public static int stohW = 75;
	public static int counter = 20;
	// Graphics Parameters
	public static int instrumentIndex = 0;
	public static int graphType = 2;
	public static int periodIndex = 5;
	public static int demoFlag = 0;	
    public static String accountId2="";
	public static String filterText = "";
	public static int sortOrder = 0;
	public static String commonTitle = "";
	public static int dealStop = -1;
	public static int dealLimit = -1;
	public static boolean activeFlag = true;
    public static boolean isMarket=false; 
	public static int pageIndex = 0;
	public static int errorCount = 0;
    public static Decimal actPrice=new Decimal(0L);
	public static Decimal buyPrice=new Decimal(-1L); 
	public static Decimal sellPrice=new Decimal(-1L); 
	public static int volume=100000;;
	public static boolean hasExpiry = false;
    public static String accountTitle="'1998-05-22 00:00:00'";
	public static int dealId = -1;
	public static int closeOrderIndex = -1;
	public static int pendingState = -1;
	public static String lastQuote = "";
	public static String clientId = "";
	public static boolean reconnecting = false;
	public static boolean buyFlag = false; 
	public static boolean closeFlag = false; 

	/**
	 * Each java.util.Timer starts its own background thread when it is created, so both timers are
	 * running as soon as the class is loaded.
	 */
	public static Timer mainTimer = new Timer();
	public static Timer delayTimer = new Timer();

	public static int defaultScreen = -1;
	public static boolean logEnabled = false;
	public static int chartMode = -1;
	public static final int[] barColors = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	public static final int[] barHeights = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	public static final int[] barOffsets = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	public static final String[] barLabels = {"","","","","","","","","","","","","",""};
 
    public static int selectedIndex = -1;
    /**
     * kinds and the arrays below stay null until other code assigns them, so each one must be
     * checked before it is read.
     */
    public static int[] kinds = null;	
    public static int[] positionIds;
    public static int[] positionVolumes;
    public static String[] positionSymbols;
    public static int[] positionSides;
    public static String[] positionOpenPrices;
    public static String[] positionClosePrices;
    public static String[] positionStops;
    public static String[] positionLimits;
    public static String[] positionOpenTimes;
    public static String[] positionProfits;
    public static String[] positionSwaps;
    public static String[] positionCommissions;
    public static String[] positionComments;
    public static String[] positionAccounts;
    public static String[] positionTexts;
    public static int[] positionOrderIds;
    public static int[] positionFlags;
    public static String[] positionCloseTimes;
    public static String[] positionNotes;
    public static int closeIndex = -1;
                  
    public static String beginDateSet1 = "";
    public static String endDateSet1 = "";
    public static boolean closeSet1 = true;     
    public static int[] deferredIds;
    public static int[] buyVolumes = null;
    /**
     * The byte arrays come paired with lengths held in a byte, so no paired length can be greater
     * than 127.
     */
    public static byte[] deferredTypes;
    public static int[] deferredAmounts;
    public static byte[] deferredRates;
    public static byte deferredRatesLength;
    public static byte[] deferredStops;
    public static byte deferredStopsLength;
    public static int[] deferredTimes;
    public static int[] deferredInstruments;
    public static byte[] deferredLimits;
    public static byte deferredLimitsLength;
    public static byte[] deferredPrices;
    public static byte deferredPricesLength;
    public static byte[] deferredProfits;
    public static byte deferredProfitsLength;
    public static byte[] deferredComments;
    public static byte deferredCommentsLength;
    public static int deferredCount;
    public static int deferredPage;
    public static int deferredTotal;
    public static Decimal deferredBalance;
    public static int activeFrame = -1;
    public static int[] orderIds;
    public static int[] frameOffsets = null;
    public static int[] orderAmounts;
    public static int[] orderSides;
    public static int[] orderInstruments;
    public static String[] orderPrices;
    public static String[] orderStops;
    public static String[] orderLimits;
    public static String[] orderTimes;
    public static String[] orderExpiries;
    public static String[] orderTypes;
    public static String[] orderStates;
    public static String[] orderComments;
    public static int[] orderFlags;
    public static int activeSprite = -1;
    public static String balanceText = "";
    public static String endDateSet2 = "";
    public static boolean accountVisible = true;
    public static int[] levelIds;
    public static int[] cellStates = null;
    public static byte[] levelSideData;
    public static int[] levelAmounts;
    public static byte[] levelPriceData;
    public static byte levelPriceLength;
    public static byte[] levelStopData;
    public static byte byteFlagB = 0;
    public static byte[] levelLimitData;
    public static byte levelLimitLength;
    public static byte[] spreadData;
    public static byte spreadLength;
    public static byte[] levelTimeData;
    public static byte levelTimeLength;
    public static byte[] levelExpiryData;
    public static byte levelExpiryLength;
    public static byte[] levelRateData;
    public static byte levelRateLength;
    public static byte[] levelProfitData;
    public static byte levelProfitLength;
    public static int[] moveIds;
    public static byte[] moveSideData;
    public static byte moveSideLength;
    public static byte[] movePriceData;
    public static byte movePriceLength;
    public static byte[] moveStopData;
    public static byte moveStopLength;
    public static byte[] moveLimitData;
    public static byte moveLimitLength;
    public static int[] moveAmounts;
    public static byte[] moveTimeData;
    public static byte moveTimeLength;
    public static int[] moveFlags;
    public static int activeMap = -1;
    public static String beginDateSet3 = "";
    public static String commonTo = "";
    public static boolean closeSet3 = true;
    public static int[] commonList = null;
    public static String[] commonSymbols;
    public static int[] commonAmounts;
    public static String[] commonPrices;
    public static String[] commonProfits;
    public static String[] commonSwaps;
    public static String[] commonBuyTotals;
    public static String[] commonSellTotals;
    public static String[] commonBuyPrices;
    public static String[] commonSellPrices;
    public static String[] commonMargins;
    public static String[] commonTexts;
    public static String accountFrom="";
    public static String accountTo="";
    public static boolean accountToday = true;
     
    public static String orderRows = null; 
    public static String reportBalance;
    public static String reportEquity;
    public static String reportMargin;
    public static String reportFreeMargin;
    public static String reportProfit;
    public static String reportDeposits;
    public static String reportWithdrawals;
    public static String reportCommission;
    public static String reportSwap;
    public static String reportCurrency;
    public static String reportDate;

    public static int activeMenu2 = -1;
	public static int connectRetries = 0;

	public static int[] priceRows = null;
	public static  int[] connectTimes = null;	
    public static String[] connectLabels = null;
    public static String[] connectNames = null;

	public static int lastPeriod=999;
	public static int headerStyle=-6;
	public static int defaultSlot=-7;
	public static String demoLogin = "";
	public static String demoPassword = "";
	public static String dealStatus = "";
	public static String dealNote = "";
	public static String demoLastName = "";
	public static String demoCountry = "";
	public static boolean demoCompFlag = false; 
	public static boolean quoteVisible = true; 
	public static boolean dealReady = false;
	public static boolean dealVisible = false;
	public static String newsHeadline = "";
	public static String newsBody = "";
	public static String newsSource = "";
	public static String newsDate = "";
	public static String breakEvenLevel = "";
	public static boolean rulesEnabled = true;
    public static String entryRule = "";
    public static String exitRule = "";
	public static String filterRuleA = "";
	public static String filterRuleB = "";
	public static String filterRuleC = "";
	public static String filterRuleD = "";
	public static String filterRuleE = "";
	public static String filterRuleF = "";
	public static String filterRuleG = "";
	public static String filterRuleH = "";
	public static String filterRuleI = "";
	public static String filterRuleJ = "";
	public static String filterRuleK = "";
	public static String filterRuleL = "";
	public static String filterRuleM = "";
	public static String filterRuleN = "";
	public static String filterRuleO = "";
	public static String filterRuleP = "";
	public static String filterRuleQ = "";
	public static String filterRuleR = "";
	public static String filterRuleS = "";
	public static  String filterRuleT = "";
	static {
		new Thread(updateThread).start();
	}

	public int getFormId() {
		return screenId;
	}

	/**
	 * Overrides Canvas.getWidth, so any caller, drawing code included, gets the form's area width
	 * instead of the display width.
	 */
	public int getWidth() {
		return areaWidth;
	}

	/**
	 * Overrides Canvas.getHeight in the same way, returning viewHeight, which already has the
	 * command bar's height taken off when the two-argument constructor was used.
	 */
	public int getHeight() {
		return viewHeight;
	}

	/**
	 * A form with no header panel, built through the two-argument constructor.
	 */
	public Config(CommandBar bar) {
		this(null, bar);
	}

	// Computes, once, the positions of the icons for a screen of the given height
	public static void initLayout(int height) {
		if (layoutDone)
			return;
		layoutDone = true;
		int width = 176;
		Image image = GraphicsUtils.getImage(1);
		Image image1 = GraphicsUtils.getImage(3);
		// The left half of the width, minus both icons and one pixel. For example, with image 1
		// and image 3 each 20 pixels wide, 88 - 20 - 20 - 1 = 47.
		fontSize = width / 2 - image.getWidth() - image1.getWidth() - 1;
		frameCount = fontSize + image.getWidth() + image1.getWidth() + 2;
		// The vertical offset that centres image 1 in the given height.
		icon4Y = icon8Y = (height - image.getHeight()) / 2;
		accountState = icon2X = (width - image1.getWidth() - image1.getWidth()) / 2;
		// Splits the height left over after two copies of image 3 into three equal gaps. With a
		// height of 40 and an image 16 pixels tall, gap = (40 - 32) / 3 = 2, so fontStyle is 2 and
		// errorState is 40 - 16 - 2 = 22.
		int gap = (height - 2 * image1.getHeight()) / 3;
		fontStyle = gap;
		errorState = height - image1.getHeight() - gap;
		Image image2 = GraphicsUtils.getImage(33);
		// Places image 33 two pixels to the left of the position held in fontSize.
		labelLeft = fontSize - 2 - image2.getWidth();
		activeCount = frameCount + image.getWidth() + 2;
		cursorRow = (height - image2.getHeight()) / 2;
		alertY = (height - GraphicsUtils.getImage(32).getHeight()) / 2;
	}

	public Config(TextWidget panel, CommandBar bar) {
		// Uses the whole 176 by 220 screen. When a command bar is given, its measured height is
		// taken off the bottom so the form ends where the bar begins.
		this(panel, 0, 0, 176, bar != null ? 220 - bar.measureHeight() : 220, bar);
	}

	// A width below 1 is taken relative to the right screen edge; a height below 1 fills the screen down
	public Config(TextWidget panel, int x, int y, int width, int height, CommandBar bar) {
		// The Canvas is switched to full-screen mode first, so the 176 by 220 sizes are not
		// reduced by a system title or a ticker area.
		setFullScreenMode(true);
		this.commandHandler = bar;
		// A null bar is allowed. The form then has no command handler, and dataWidth stays 0 on
		// each paint.
		if (bar != null) {
			bar.owner = this;
		}
		originX = x;
		originY = y;
		if (width < 1) {
			this.areaWidth = 176 - x + width;
		} else {
			this.areaWidth = width;
		}
		if (height < 1) {
			viewHeight = 220 - y;
		} else {
			viewHeight = height;
		}
		this.currentPanel = panel;
		// The owner link is set before initialize runs, so the panel can already reach this form
		// during its own setup.
		if (this.currentPanel != null) {
			this.currentPanel.owner = this;
			this.currentPanel.initialize();
		}
		items = new Vector();
	}

	// Paints the form with its header, an optional border and the scroll bars
	public void paintFrame(Graphics graphics, int border) {
		GraphicsUtils.setClip(graphics, originX, originY, areaWidth, viewHeight);
		// A form with no panel has no header height, so the body takes the whole viewHeight.
		barHeight = currentPanel != null ? currentPanel.measureHeight() : 0;
		dataWidth = commandHandler != null ? commandHandler.measureHeight() : 0;
		bodyHeight = viewHeight - barHeight;
		drawCell(graphics);
		paintItems(graphics);
		// The title is rebuilt on every paint from instrumentIndex, periodIndex and demoFlag, so a
		// change to any of them shows up at the next repaint.
		if (screenId == 3) {
			// Title of the chart screen: instrument, period and indicator
			String title = "";
			switch (instrumentIndex) {
				case 0: title += "USD/CHF"; break;
				case 1: title += "EUR/USD"; break;
				case 2: title += "USD/JPY"; break;
				case 3: title += "GBP/USD"; break;
				case 4: title += "GBP/CHF"; break;
				case 5: title += "GBP/JPY"; break;
				case 6: title += "EUR/JPY"; break;
				case 7: title += "EUR/CHF"; break;
				case 8: title += "EUR/GBP"; break;
				case 9: title += "INDU"; break;
				case 10: title += "NASDC"; break;
				case 11: title += "SP500"; break;
				case 12: title += "AUD/USD"; break;
				case 13: title += "USD/CAD"; break;
			}
			title += ", ";
			switch (periodIndex) {
				// A period label for each periodIndex from 0 to 7. Any other value leaves only the
				// instrument and a trailing comma.
				case 0: title += "\u0422\u0438\u043a"; break;
				case 1: title += "1 \u041c\u0438\u043d"; break;
				case 2: title += "5 \u041c\u0438\u043d"; break;
				case 3: title += "15 \u041c\u0438\u043d"; break;
				case 4: title += "30 \u041c\u0438\u043d"; break;
				case 5: title += "1 \u0427\u0430\u0441"; break;
				case 6: title += "4 \u0427\u0430\u0441\u0430"; break;
				case 7: title += "1 \u0414\u0435\u043d\u044c"; break;
			}
			// A demoFlag of 0 adds no indicator part. Values from 1 to 12 add an indicator name
			// after another comma, and any other value adds just the comma.
			if (demoFlag != 0) {
				title += ", ";
				switch (demoFlag) {
					case 1: title += "ADX"; break;
					case 2: title += "Boilinger"; break;
					case 3: title += "CCI"; break;
					case 4: title += "MA"; break;
					case 5: title += "EMA"; break;
					case 6: title += "MACD"; break;
					case 7: title += "SAR"; break;
					case 8: title += "RSI"; break;
					case 9: title += "ROC"; break;
					case 10: title += "Stochastic"; break;
					case 11: title += "Momentum"; break;
					case 12: title += "Fractal"; break;
				}
			}
			currentPanel.title = title;
		}
		if (currentPanel != null) {
			currentPanel.height = currentPanel.measureHeight();
			// The title is saved before draw and put back after it, so any change draw makes to
			// the title does not last beyond this paint.
			String title = currentPanel.title;
			currentPanel.draw(graphics);
			currentPanel.title = title;
			// draw may have changed the clip, so the form's area is set again before the border
			// and the scroll bars are drawn.
			GraphicsUtils.setClip(graphics, originX, originY, areaWidth, viewHeight);
		}
		GraphicsUtils.setClip(graphics, originX, originY, areaWidth, viewHeight);
		graphics.setStrokeStyle(0);
		// The loop runs only once, giving a single one-pixel rectangle along the inside edge of
		// the area.
		if (border != 0) {
			graphics.setColor(0x5468AA);
			for (int i = 0; i < 1; i++) {
				GraphicsUtils.drawRect(graphics, originX + i, originY + i, areaWidth - 1 - 2 * i, viewHeight - 1 - 2 * i);
			}
		}
		// Bit 2 asks for the vertical scroll bar and bit 1 for the horizontal one, and the two
		// bars are tested independently.
		int flags = computeFlags();
		// Vertical scroll bar
		if ((flags & 2) > 0) {
			// The thumb position is refreshed first, because the lines below place the thumb using
			// scrollThumbY.
			updateScrollY();
			graphics.setColor(0);
			GraphicsUtils.drawLine(graphics, originX + areaWidth - 1, originY + barHeight, originX + areaWidth - 1, originY + viewHeight);
			// The thumb is two vertical lines, 19 pixels long from -9 to +9, in the two columns to
			// the left of the track. It is shifted down by barHeight so it moves only within the
			// body below the header.
			GraphicsUtils.drawLine(graphics, originX + areaWidth - 2, originY + barHeight + scrollThumbY - 9, originX + areaWidth - 2, originY + barHeight + scrollThumbY + 9);
			GraphicsUtils.drawLine(graphics, originX + areaWidth - 3, originY + barHeight + scrollThumbY - 9, originX + areaWidth - 3, originY + barHeight + scrollThumbY + 9);
		}
		// Horizontal scroll bar
		if ((flags & 1) > 0) {
			// The horizontal bar follows the same pattern along the bottom rows, with its thumb
			// placed using scrollThumbX.
			updateScrollX();
			graphics.setColor(0);
			GraphicsUtils.drawLine(graphics, originX, originY + viewHeight - 1, originX + areaWidth - 1, originY + viewHeight - 1);
			// This thumb is 15 pixels wide, from -7 to +7, on the two rows just above the bottom
			// line.
			GraphicsUtils.drawLine(graphics, originX + scrollThumbX - 7, originY + viewHeight - 2, originX + scrollThumbX + 7, originY + viewHeight - 2);
			GraphicsUtils.drawLine(graphics, originX + scrollThumbX - 7, originY + viewHeight - 3, originX + scrollThumbX + 7, originY + viewHeight - 3);
		}
	}
}
