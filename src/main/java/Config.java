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
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import javax.microedition.rms.RecordStore;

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
    public static int defaultBackColor = 0x92C4FF; //Background color;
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
    private static int originScreenId = -1;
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
	 * unlike commands and radioGroups.
	 */
	public Vector items = null; //List of items
	public Vector commands = null; //Command list
	public Vector radioGroups = null; //Radio button groups
	/**
	 * Set by the constructor, which also points the bar's owner back at this form. Its measured
	 * height is copied into commandBarHeight on each paint.
	 */
	public CommandBar commandHandler = null; //Command handler
    public int selectedItemIndex = -1;	//Selected element index
    public int scrollOffset = 0; //The initial element number
    public boolean scrollPending = false;
//Параметры рисования формы
    public static int leftArrowX;
    public static int leftArrowY;
    public static int rightArrowX;
    public static int rightArrowY;
    public static int upArrowX;
    public static int upArrowY;
    public static int downArrowX;
    public static int downArrowY;
    public static int linkIconX;
    public static int linkIconY;
    public static int alertX;
        /**
     * Makes initLayout run its body only on the first call. Later calls with a different height
     * change nothing.
     */
    private static boolean layoutDone = false;
    public static String accountText="";
    public static String lastMessage="";
    /**
     * headerHeight, commandBarHeight and bodyHeight are rewritten at the start of every paintFrame, so
     * outside a paint they hold the values from the last paint.
     */
    public int headerHeight;
	public int commandBarHeight;
	public int bodyHeight;
    // Scroll bar thumb positions
	private int scrollThumbY = 0;
	private int scrollThumbX = 0;
    public static String infoText="";
    public static String helpUrl="";
    public static boolean dealFormShown=false;
	public static int previousScreenId=-1;
	private static Config instance = null;
	private boolean pushedOnStack=false;

	public static int lastMenuRow = 0; 
    public static String closingPrice=""; //Closing price
	// Takes the queued codes and hands each one to dispatchKey
	public static final Thread dispatchThread = new Thread() {			
		public void run() {
			// Set before the loop starts. Setting dispatchRunning to false elsewhere only stops the loop
			// after the thread next wakes, so a thread that is waiting also needs a notify.
			dispatchRunning=true;
			while(dispatchRunning){
				Integer i[];
				// The empty check, the wait and the copy happen under one lock, so a code added by
				// another thread holding this monitor cannot be lost between the check and the
				// clear.
				synchronized(dispatchThread){
					if(getEventQueue().size()<1){
						// If the thread wakes with nothing queued, the copy below makes an empty
						// array and the loop simply goes round again. The interrupt is ignored on
						// purpose so that the loop keeps going.
						try{dispatchThread.wait();}catch(InterruptedException e){}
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
				if(dispatchRunning)
					for(int j=0;j<i.length;j++)
						dispatchKey(i[j].intValue());
			}
		}
	};
	/**
	 * Declared after dispatchThread but set during class initialisation, before the static block
	 * starts the thread, so the queue exists when run first reads it.
	 */
	private static Vector eventQueue = new Vector();
	public static boolean dispatchRunning;
	public static int enrolmentSum=-1; 
	public static int withdrawalSum = -1;
	public static String bankDetailsText = "";

	public static Config current = null;

	public int activeMenu = -1;
	/**
	 * final fixes only the array reference. The 14 flags can still be changed one by one, and this
	 * holds for every final array below.
	 */
	public static final boolean[] shownInstruments = {true,true,true,true,true,true,true,true,true,true,true,true,true,true};
	/**
	 * The same five values as chartIntervals. currentInterval and chartInterval each read one entry.
	 */
	public static final int[] quoteIntervals = {4000,7000,30000,60000,300000 };
	public static final int[] chartIntervals = {4000,7000,30000,60000,300000};
    /**
     * Fourteen instruments. The order matches codeValues, the other 14-entry per-instrument arrays
     * and the switch on instrumentIndex in paintFrame.
     */
    public static final String instrumentNames[] = {"usd/chf", "eur/usd","usd/jpy","gbp/usd","gbp/chf","gbp/jpy","eur/jpy","eur/chf", "eur/gbp","indu","nasdc","sp5000","aud/usd","usd/cad"}; 
    public static final int[] codeValues = {10,11,12,15,16,17,18,19,20,21,22,23,24,25};
	public static int intervalIndex = 1;
	public static int chartIntervalIndex = 3;
	public static boolean chartReady = false;
	public static final PriceHistory priceHistory= new PriceHistory();

	public static int chartScrollPos = 0;
	public static int maxSymbols = 13;
	public static String lastBarLabel = "0";
	// Period of the chart's live-quote timer, and true while a chart request is unanswered.
	public static int savedRefreshInterval;
	public static boolean chartLoading = false;

	/**
	 * Read only once, when the class loads: intervalIndex 1 gives 7000 and chartIntervalIndex 3 gives
	 * chartIntervals[3] = 60000. Changing either index later does not update these two fields.
	 */
	public static int currentInterval = quoteIntervals[intervalIndex];
	public static int chartInterval = chartIntervals[chartIntervalIndex];
	/**
	 * One entry per instrument, indexed the same way as instrumentNames.
	 */
	public static int[] bidTrend = {0,0,0,0,0,0,0,0,0,0,0,0,0,0};
	public static String[] bidPrices =   { "", "","","","","","","","","","","","",""};
	public static String[] prevBidPrices =  { "", "","","","","","","","","","","","",""};
    public static int[] askTrend =  {0,0,0,0,0,0,0,0,0,0,0,0,0,0};
	public static String[] askPrices =  { "", "","","","","","","","","","","","",""};
	public static String[] prevAskPrices =  { "", "","","","","","","","","","","","",""};
	public static String[] descriptions =
	{"","","","","","","","","","","","","",""
	};

	public static String accountRevision="";
	public static String prevAccountRevision="";
	public static String loginName="";
	public static String loginPassword="";
	//Параметры индикаторов
	public static int lengthAdx = 14;
	public static int rangeStart = 0;
	public static int barCount = 10;
	public static int offset = 2;
	public static int cciLength = 20;
	public static int cciLowerLevel = -100;
	public static int cciUpperLevel = 100;
	public static int lengthMa = 10;
	public static int lengthEma = 10;
	public static int macdFastLength = 12;
	public static int macdSlowLength = 26;
	public static int macdSignalLength = 9;
	public static String sarStep = "0.02";
	public static int rschRsiLength = 14;
	public static int rsiUpper = 70;
	public static int lowerRsi = 30;
	public static int rocLength = 10;
	public static int stohN = 20;
	public static int stohS = 10;
	public static int stohV = 25;
	public static int stohW = 75;
	public static int momentumLength = 20;
	// Graphics Parameters
	public static int instrumentIndex = 0;
	public static int graphType = 2;
	public static int periodIndex = 5;
	public static int indicatorIndex = 0;	
    public static String accountNumber="";
	public static String filterText = "";
	public static int lotChoiceMode = 0;
	public static String commonTitle = "";
	public static int dealStop = -1;
	public static int dealLimit = -1;
	public static boolean activeFlag = true;
    public static boolean openingOnly=false; 
	public static int trailingFlags = 0;
	public static int orderGroup = 0;
    public static Decimal actPrice=new Decimal(0L);
	public static Decimal buyPrice=new Decimal(-1L); 
	public static Decimal sellPrice=new Decimal(-1L); 
	public static int volume=100000;;
	public static boolean hasExpiry = false;
    public static String activationTime="'1998-05-22 00:00:00'";
	public static int dealReturnScreenId = -1;
	public static int returnScreenId = -1;
	public static int pendingState = -1;
	public static String dealResultText = "";
	public static String dealerQuoteId = "";
	public static boolean reconnecting = false;
	public static boolean buyFlag = false; 
	public static boolean closeFlag = false; 
	// True when the Ask column of the quote row was chosen for the deal.
	public static boolean buyPriceSelected = false;

	/**
	 * Each java.util.Timer starts its own background thread when it is created, so both timers are
	 * running as soon as the class is loaded.
	 */
	public static Timer mainTimer = new Timer();
	public static Timer delayTimer = new Timer();

	public static int defaultScreen = -1;
	public static boolean logEnabled = false;
	public static int filterSource = -1;
	public static final int[] lotSizes = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	public static final int[] crossCodes = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	public static final int[] crossModes = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	public static final String[] pointSizes = {"","","","","","","","","","","","","",""};
 
    public static int selectedIndex = -1;
    /**
     * levelInstruments and the arrays below stay null until other code assigns them, so each one must be
     * checked before it is read.
     */
    public static int[] levelInstruments = null;	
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
    public static int[] closedInstruments = null;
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
    public static int selectedGtc = -1;
    public static int[] orderIds;
    public static int[] gtcInstruments = null;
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
    public static int selectedEntry = -1;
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
    public static byte entryTimeWidth = 0;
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
    public static int selectedReportRow = -1;
    public static String beginDateSet3 = "";
    public static String commonTo = "";
    public static boolean closeSet3 = true;
    public static int[] reportInstruments = null;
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

    public static int selectedNews = -1;
	public static int lastNewsId = 0;

	public static int[] priceRows = null;
	public static  int[] newsHasBody = null;	
    public static String[] newsTimes = null;
    public static String[] newsHeadlines = null;

	public static int chartInstrumentCode=999;
	public static int leftSoftKey=-6;
	public static int rightSoftKey=-7;
	public static String demoLogin = "";
	public static String demoPassword = "";
	public static String demoEmail = "";
	public static String demoFirstName = "";
	public static String demoLastName = "";
	public static String demoCountry = "";
	public static boolean demoCompFlag = false; 
	public static boolean realSberbank = true; 
	public static boolean realPaydesk = false;
	public static boolean realWebMoney = false;
	public static String realBirthDate = "";
	public static String realPassportSeries = "";
	public static String realPassportNumber = "";
	public static String realPassportIssuer = "";
	public static String realPassportDate = "";
	public static boolean rulesEnabled = true;
    public static String realCountry = "";
    public static String realAccount = "";
	public static String realBank = "";
	public static String realBik = "";
	public static String realCorrAccount = "";
	public static String realWm = "";
	public static String realInn = "";
	public static String realLastName = "";
	public static String realFirstName = "";
	public static String realSurname = "";
	public static String realRecipient = "";
	public static String realPostcode = "";
	public static String realAddress = "";
	public static String realCity = "";
	public static String realRegion = "";
	public static String realLogin = "";
	public static String realPassword = "";
	public static String realPhonePassword = "";
	public static String realPasswordRepeat = "";
	public static String realPhonePasswordRepeat = "";
	public static String realPhone = "";
	public static  String realEmail = "";
	static {
		new Thread(dispatchThread).start();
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
		Image image = TradeClient.loadPngImage(1);
		Image image1 = TradeClient.loadPngImage(3);
		// The left half of the width, minus both icons and one pixel. For example, with image 1
		// and image 3 each 20 pixels wide, 88 - 20 - 20 - 1 = 47.
		leftArrowX = width / 2 - image.getWidth() - image1.getWidth() - 1;
		rightArrowX = leftArrowX + image.getWidth() + image1.getWidth() + 2;
		// The vertical offset that centres image 1 in the given height.
		leftArrowY = rightArrowY = (height - image.getHeight()) / 2;
		upArrowX = downArrowX = (width - image1.getWidth() - image1.getWidth()) / 2;
		// Splits the height left over after two copies of image 3 into three equal gaps. With a
		// height of 40 and an image 16 pixels tall, gap = (40 - 32) / 3 = 2, so upArrowY is 2 and
		// downArrowY is 40 - 16 - 2 = 22.
		int gap = (height - 2 * image1.getHeight()) / 3;
		upArrowY = gap;
		downArrowY = height - image1.getHeight() - gap;
		Image image2 = TradeClient.loadPngImage(33);
		// Places image 33 two pixels to the left of the position held in leftArrowX.
		linkIconX = leftArrowX - 2 - image2.getWidth();
		alertX = rightArrowX + image.getWidth() + 2;
		linkIconY = (height - image2.getHeight()) / 2;
		alertY = (height - TradeClient.loadPngImage(32).getHeight()) / 2;
	}

	public Config(TextWidget panel, CommandBar bar) {
		// Uses the whole 176 by 220 screen. When a command bar is given, its measured height is
		// taken off the bottom so the form ends where the bar begins.
		this(panel, 0, 0, 176, bar != null ? 220 - bar.getHeight() : 220, bar);
	}

	// A width below 1 is taken relative to the right screen edge; a height below 1 fills the screen down
	public Config(TextWidget panel, int x, int y, int width, int height, CommandBar bar) {
		// The Canvas is switched to full-screen mode first, so the 176 by 220 sizes are not
		// reduced by a system title or a ticker area.
		setFullScreenMode(true);
		this.commandHandler = bar;
		// A null bar is allowed. The form then has no command handler, and commandBarHeight stays 0 on
		// each paint.
		if (bar != null) {
			bar.listener = this;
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
			this.currentPanel.canvas = this;
			this.currentPanel.fitWidth();
		}
		items = new Vector();
	}

	// Paints the form with its header, an optional border and the scroll bars
	public void paintFrame(Graphics graphics, int border) {
		TradeClient.setClipRect(graphics, originX, originY, areaWidth, viewHeight);
		// A form with no panel has no header height, so the body takes the whole viewHeight.
		headerHeight = currentPanel != null ? currentPanel.getHeight() : 0;
		commandBarHeight = commandHandler != null ? commandHandler.getHeight() : 0;
		bodyHeight = viewHeight - headerHeight;
		drawCell(graphics);
		paintItems(graphics);
		// The title is rebuilt on every paint from instrumentIndex, periodIndex and indicatorIndex, so a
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
			// An indicatorIndex of 0 adds no indicator part. Values from 1 to 12 add an indicator name
			// after another comma, and any other value adds just the comma.
			if (indicatorIndex != 0) {
				title += ", ";
				switch (indicatorIndex) {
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
			currentPanel.text = title;
		}
		if (currentPanel != null) {
			currentPanel.setHeight(currentPanel.getHeight());
			// The title is saved before draw and put back after it, so any change draw makes to
			// the title does not last beyond this paint.
			String title = currentPanel.text;
			currentPanel.paint(graphics);
			currentPanel.text = title;
			// draw may have changed the clip, so the form's area is set again before the border
			// and the scroll bars are drawn.
			TradeClient.setClipRect(graphics, originX, originY, areaWidth, viewHeight);
		}
		TradeClient.setClipRect(graphics, originX, originY, areaWidth, viewHeight);
		graphics.setStrokeStyle(0);
		// The loop runs only once, giving a single one-pixel rectangle along the inside edge of
		// the area.
		if (border != 0) {
			graphics.setColor(0x5468AA);
			for (int i = 0; i < 1; i++) {
				TradeClient.drawRectangle(graphics, originX + i, originY + i, areaWidth - 1 - 2 * i, viewHeight - 1 - 2 * i);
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
			TradeClient.drawLineAt(graphics, originX + areaWidth - 1, originY + headerHeight, originX + areaWidth - 1, originY + viewHeight);
			// The thumb is two vertical lines, 19 pixels long from -9 to +9, in the two columns to
			// the left of the track. It is shifted down by headerHeight so it moves only within the
			// body below the header.
			TradeClient.drawLineAt(graphics, originX + areaWidth - 2, originY + headerHeight + scrollThumbY - 9, originX + areaWidth - 2, originY + headerHeight + scrollThumbY + 9);
			TradeClient.drawLineAt(graphics, originX + areaWidth - 3, originY + headerHeight + scrollThumbY - 9, originX + areaWidth - 3, originY + headerHeight + scrollThumbY + 9);
		}
		// Horizontal scroll bar
		if ((flags & 1) > 0) {
			// The horizontal bar follows the same pattern along the bottom rows, with its thumb
			// placed using scrollThumbX.
			updateScrollX();
			graphics.setColor(0);
			TradeClient.drawLineAt(graphics, originX, originY + viewHeight - 1, originX + areaWidth - 1, originY + viewHeight - 1);
			// This thumb is 15 pixels wide, from -7 to +7, on the two rows just above the bottom
			// line.
			TradeClient.drawLineAt(graphics, originX + scrollThumbX - 7, originY + viewHeight - 2, originX + scrollThumbX + 7, originY + viewHeight - 2);
			TradeClient.drawLineAt(graphics, originX + scrollThumbX - 7, originY + viewHeight - 3, originX + scrollThumbX + 7, originY + viewHeight - 3);
		}
	}

    // ---- members formerly in Config.2.java ----
    /*
     * A Canvas that holds one screen's layout (origin, size, items, command bar) plus a large set of
     * static fields shared by all the trading screens. paint draws the whole screen stack returned by
     * TradeClient, skipping the lower screens when the top one fills the 176x220 area, then draws the
     * nearest command bar with its status icons. onScreenSwitch runs exit handling for the screen
     * being left and entry handling for the one being shown, filling tables and labels from the static
     * data or requesting it and showing a waiting box. validateSelection and fillGtcFields read the
     * same static arrays through the selected indices.
     */

                public static int spacing = 2;
                                    
    // Полоса с кнопками
                                                                                                                
    // Screen-specific shared state
                                        public static byte closedOpenPriceWidth;
        public static int[] gtcNumbers;
            public static String[] gtcPrices;
    public static String[] gtcStops;
    public static String[] gtcLimits;
    public static String[] gtcExpiries;
    public static String[] gtcStatuses;
    public static String[] gtcActPrices;
    public static int[] gtcGroups;
                public static int[] entrySymbols;
                                public static String marginText;
    public static int[] newsIds;

    /**
     * Synchronized, so a repaint can't interleave with another synchronized call on the same
     * screen.
     */
    public synchronized void paint(Graphics graphics) {
        try {
            Config[] screens = TradeClient.getCanvases();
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
                TradeClient.fillRectangle(graphics, originX, originY + headerHeight, areaWidth, bodyHeight);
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
            TradeClient.drawImageAt(graphics, TradeClient.loadPngImage(1), e + leftArrowX, d + leftArrowY, 20);
        }
        if ((bar & 8) > 0) {
            TradeClient.drawImageAt(graphics, TradeClient.loadPngImage(2), e + rightArrowX, d + rightArrowY, 20);
        }
        if ((bar & 1) > 0) {
            TradeClient.drawImageAt(graphics, TradeClient.loadPngImage(3), e + upArrowX, d + upArrowY, 20);
        }
        if ((bar & 2) > 0) {
            TradeClient.drawImageAt(graphics, TradeClient.loadPngImage(0), e + downArrowX, d + downArrowY, 20);
        }
        // Image 33 is always drawn as the connection indicator's base, and images 34, 36 and 35
        // are drawn over it at the same spot, so when several conditions hold the last one drawn
        // is the one on top.
        TradeClient.drawImageAt(graphics, TradeClient.loadPngImage(33), e + linkIconX, d + linkIconY, 20);
        if (TradeClient.receivingPacket && TradeClient.network.running) {
            TradeClient.drawImageAt(graphics, TradeClient.loadPngImage(34), e + linkIconX, d + linkIconY, 20);
        }
        if (TradeClient.sendingPacket && TradeClient.network.running) {
            TradeClient.drawImageAt(graphics, TradeClient.loadPngImage(36), e + linkIconX, d + linkIconY, 20);
        }
        // While the network reports disconnected, image 35 replaces the receive and send markers,
        // since both of those require a connection.
        if (!TradeClient.network.running) {
            TradeClient.drawImageAt(graphics, TradeClient.loadPngImage(35), e + linkIconX, d + linkIconY, 20);
        }
        // Image 32 sits at its own offset, apart from the connection indicator.
        if (TradeClient.awaitingReply) {
            TradeClient.drawImageAt(graphics, TradeClient.loadPngImage(32), e + alertX, d + alertY, 20);
        }
    }

    /**
     * Builds the period text for the filter labels, e.g. ("A", "B", false) gives " С A по B." and
     * ("A", "B", true) gives " С A по сегодня.", where B is left out.
     */
    public static String describePeriod(String from, String to, boolean toToday) {
        String text = " С " + from + " по ";
        if (toToday) {
            text = text + "сегодня.";
        } else {
            text = text + to + ".";
        }
        return text;
    }

    public static void fillGtcFields(Config screen) {
        // Returns quietly when no screen is given or selectedGtc is outside gtcInstruments.
        if (screen == null || selectedGtc < 0 || selectedGtc >= (gtcInstruments == null ? 0 : gtcInstruments.length)) {
            return;
        }
        // Appends to whatever the label already holds, so each call adds the number and the
        // instrument name again.
        setLabelText(screen, "label_num_order_gtc", getLabelText(screen, "label_num_order_gtc") + gtcNumbers[selectedGtc] + ".");
        setLabelText(screen, "label_instrument_gtc", getLabelText(screen, "label_instrument_gtc") + instrumentNames[gtcInstruments[selectedGtc]] + ".");
        setCheckState(screen, "chk_trailing_order_gtc", (orderFlags[selectedGtc] & 1) != 0);
        setEditText(screen, "edit_price_open_gtc", gtcPrices[selectedGtc]);
        setCheckState(screen, "chk_trailing_stop_gtc", (orderFlags[selectedGtc] & 2) != 0);
        setEditText(screen, "edit_stop_gtc", gtcStops[selectedGtc]);
        setEditText(screen, "edit_limit_gtc", gtcLimits[selectedGtc]);
        // A group value of zero or below leaves the edit box empty instead of showing 0.
        setEditText(screen, "edit_grp_gtc", gtcGroups[selectedGtc] <= 0 ? "" : "" + gtcGroups[selectedGtc]);
        // The active box is ticked only for the status "ACCEPTED", compared without regard to
        // case.
        setCheckState(screen, "chk_active_gtc", gtcStatuses[selectedGtc].toUpperCase().compareTo("ACCEPTED") == 0);
        setEditText(screen, "edit_active_gtc", gtcActPrices[selectedGtc]);
        // A null result means the order has no expiry: the expiry box is unticked and the date and
        // time edits get the current date and time. Otherwise elements 0 to 2 form the date and 3
        // to 4 the time.
        int[] dateTime = parseDateTime(gtcExpiries[selectedGtc]);
        setCheckState(screen, "chk_srok_gtc", dateTime != null);
        setEditText(screen, "edit_actdate_gtc", dateTime == null ? currentDate() : formatDate(dateTime[0], dateTime[1], dateTime[2]));
        setEditText(screen, "edit_acttime_gtc", dateTime == null ? currentTime() : formatTime(dateTime[3], dateTime[4]));
        // Reads the check boxes back after they were set: edit_active_gtc is passed to disableItem
        // only when the active box reads 1, and the date and time edits only when the expiry box
        // reads 0.
        if (getCheckFlag(screen, "chk_active_gtc") == 1) {
            disableItem(screen, "edit_active_gtc");
        }
        if (getCheckFlag(screen, "chk_srok_gtc") == 0) {
            disableItem(screen, "edit_actdate_gtc");
            disableItem(screen, "edit_acttime_gtc");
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
                    // Clears the dealFormShown flag that entering screen 12 or 39 sets.
                    Config.dealFormShown = false;
                    break;
                case 24:
                    // Moving from 24 to one of its own detail screens (30, 26, 63) keeps the
                    // open-position state; going anywhere else, e.g. from 24 to 2, calls
                    // onLeaveOpenPositions.
                    if (next.screenId != 30 && next.screenId != 26 && next.screenId != 63) {
                        clearPositions();
                    }
                    break;
                case 31:
                    Config.filterSource = 31;
                    if (next.screenId != 34 && next.screenId != 33 && next.screenId != 35) {
                        clearClosedPositions();
                    }
                    break;
                case 44:
                    if (next.screenId != 47 && next.screenId != 46 && next.screenId != 65) {
                        clearGtcOrders();
                    }
                    break;
                case 48:
                    Config.filterSource = 48;
                    if (next.screenId != 35) {
                        clearEntries();
                    }
                    break;
                case 52:
                    Config.filterSource = 52;
                    if (next.screenId != 35) {
                        clearReport();
                    }
                    break;
                case 53:
                    Config.filterSource = 53;
                    if (next.screenId != 35 && next.screenId != 56 && next.screenId != 57) {
                        clearMarginText();
                    }
                    break;
                case 64:
                    clearNews();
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
                Config.dealFormShown = true;
                break;
            case 24:
                // Missing data sends that screen's request and shows the waiting box with a
                // "Назад" button; the table is still shown from whatever is loaded.
                if (levelInstruments == null) {
                    TradeClient.sendOpenPositionsRequest();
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
                if (Config.closedInstruments == null) {
                    TradeClient.sendClosedPositionsRequest();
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
                if (Config.gtcInstruments == null) {
                    TradeClient.sendOpeningOrdersRequest();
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
                    tv10.showItemInfo(Config.selectedGtc);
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
                    TradeClient.sendAccountHistoryRequest();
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
                if (Config.reportInstruments == null) {
                    // Unlike the other list screens, a missing reportInstruments only shows the waiting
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
                if (Config.marginText == null) {
                    // The awaiting state for code 133 is turned on when marginText is absent and
                    // turned off when it is present, so entering the screen again after the data
                    // arrives clears it.
                    TradeClient.network.autoPack(true, 133);
                    showMessageBox("Запрос данных", "Ожидание данных с сервера", "Назад", "", 4);
                } else {
                    TradeClient.network.autoPack(false, 133);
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
                if (Config.newsIds == null) {
                    TradeClient.sendNewsListRequest();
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
                lbl_url.setBaseY(lblY);
                int labelUrlEnd = lbl_url.getY() + lbl_url.getHeight();
                TextWidget emptyLbl = (TextWidget) next.findItem("label_empty");
                emptyLbl.setBaseY(labelUrlEnd);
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
                // levelInstruments.length = 3 fails.
                if (Config.levelInstruments == null || Config.selectedIndex >= Config.levelInstruments.length || Config.selectedIndex < 0) {
                    showMessageBox("Информация",
                        "Не выбрана открытая позиция для просмотра", "Ok", "", -1);
                    return false;
                }
                break;
            case 30: // All positions
                if (Config.levelInstruments == null || Config.levelInstruments.length <= 0) {
                    showMessageBox("Информация",
                        "Нет ни одной открытой позиции", "Ok", "", -1);
                    return false;
                }
                break;
            case 34: // All closed positions
                if (Config.closedInstruments == null || Config.closedInstruments.length <= 0) {
                    showMessageBox("Информация",
                        "Нет ни одной закрытой позиции", "Ok", "", -1);
                    return false;
                }
                break;
            case 33: // Closed position detail
                if (Config.closedInstruments == null || Config.closeIndex >= Config.closedInstruments.length || Config.closeIndex < 0) {
                    showMessageBox("Информация",
                        "Не выбрана закрытая позиция для просмотра", "Ok", "", -1);
                    return false;
                }
                break;
            case 65: // GTC order edit
                if (Config.gtcInstruments == null || Config.selectedGtc >= Config.gtcInstruments.length || Config.selectedGtc < 0) {
                    showMessageBox("Информация",
                        "Не выбран отложенный ордер для изменения", "Ok", "", -1);
                    return false;
                }
                break;
            case 46: // Pending order detail
                // Only checks that pending orders exist; selectedGtc itself is not range-checked
                // for this screen, unlike screen 65.
                if (Config.gtcInstruments == null || Config.gtcInstruments.length <= 0) {
                    showMessageBox("Информация",
                        "Не выбран отложенный ордер для просмотра", "Ok", "", -1);
                    return false;
                }
                break;
            case 47: // All pending orders
                if (Config.gtcInstruments == null || Config.gtcInstruments.length <= 0) {
                    showMessageBox("Информация",
                        "Нет ни одного отложенного ордера", "Ok", "", -1);
                    return false;
                }
                break;
            case 63: // Open position for stop/limit
                if (Config.levelInstruments == null || Config.selectedIndex >= Config.levelInstruments.length || Config.selectedIndex < 0) {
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

    // ---- members formerly in Config.3.java ----
    /*
     * Builds each screen of the trading client from a shared pool of static form values and moves
     * between screens. showScreen creates the target screen, records which screen is being left,
     * copies the static fields into the target's widgets, then either pushes it over the stack or
     * replaces the current screen. It then rescans the whole screen stack to decide whether quote
     * refreshes, update requests and the chart feed should run. The soft-key handlers map the current
     * menu index to a screen id and call showScreen, repainting when the switch is refused.
     */


    // A Canvas screen of the trading client: holds the form state of the screens,
    // switches between them (showScreen) and handles the soft-key actions.

	/**
	 * Screen installed by the last replacing switch; screens pushed as overlays never update it.
	 */
	private static Config config = null;

	public static Config xlDestroy;

	public static String[] levelStops;

	public static String[] levelLimits;

	public static String[] levelGroups;

	public static int[] levelStatuses;

	public static int[] levelTrailModes;

	/**
	 * Each entry is read as yyyy-MM-dd HH:mm, with day "32" meaning no expiry.
	 */
	public static String[] levelExpiries;

	public static String[] levelActPrices;

	public static boolean realIsRf;

	/**
	 * Returns false with no state changed when the screen can't be created or validateSelection
	 * rejects it; otherwise records the screen being left, fills and installs the target, then
	 * rescans the stack and returns true.
	 */
	static public boolean showScreen(int screen) {
		Config target = createScreen(screen);
		if (target == null) {
			return false;
		}

		if (!validateSelection(target)) {
			return false;
		}
		int leftScreenId = -1;
		if (config != null) {
			leftScreenId = config.screenId;

			// leaving the chart screen stops its updates
			if (screen != 3 && screen != 1 && screen != 9)
				if (config.screenId == 3) {
					// Switching to 1 or 9 leaves the chart feed running; TradeClient.chart was
					// bound by the stack scan of the call that showed screen 3.
					TradeClient.network.sendQueue.removeKey(543);
					TradeClient.chart.refreshTimer.cancel();
				}
			// Entering screen 12 from any screen outside this list stores the screen being left in
			// dealReturnScreenId; coming from the listed screens keeps the earlier value.
			if (screen == 12 && (config.screenId != 39 && config.screenId != 49 && config.screenId != 51
					&& config.screenId != 62 && config.screenId != 42 && config.screenId != 38 && config.screenId != 27
					&& config.screenId != 58 && config.screenId != 12 && config.screenId != 8
					&& config.screenId != 37 && config.screenId != 40 && config.screenId != 36
					&& config.screenId != 41 && config.screenId != 55 && config.screenId != 43
					&& config.screenId != 50)) {
				dealReturnScreenId = config.screenId;
			}
			// Stores the screen being left in returnScreenId for these targets; the two checks
			// below override it for screen 50 reached from 37 or 40.
			if ((screen == 49 && config.screenId != 43 && config.screenId != 62 && config.screenId != 51
					&& config.screenId != 50 && config.screenId != 58)
					|| (screen == 51 && config.screenId != 50 && config.screenId != 43 && config.screenId != 51
							&& config.screenId != 58 && config.screenId != 62)

					|| (screen == 27) || (screen == 38) || (screen == 42)
					|| (screen == 50 && config.screenId != 43 && config.screenId != 37 && config.screenId != 40)
					|| (screen == 58)) {
				returnScreenId = config.screenId;
			}
			if (screen == 50 && config.screenId == 37) {

				returnScreenId = 12;
			}

			if (screen == 50 && config.screenId == 40) {
				returnScreenId = 39;
			}
			// Set on every switch that has a current screen, overlays included.
			defaultScreen = config.screenId;
			// An empty quote for the chosen instrument means no prices have arrived yet, so the
			// deal screens ask for them.
			if (bidPrices[instrumentIndex].length() <= 0) {
				if ((screen == 12) || (screen == 39)) {
					TradeClient.sendQuotesRequest();
				}
			}
		}

		// Fills the target's widgets from the static fields; screens not listed keep the values
		// they were created with.
		switch (target.screenId) {
		case 10: {
			prepareScreen(10);
			setEditText(target, "edit_demo_login", demoLogin);
			setEditText(target, "edit_demo_pass", demoPassword);
			setEditText(target, "edit_demo_mail", demoEmail);
			setEditText(target, "edit_demo_firstname", demoFirstName);
			setEditText(target, "edit_demo_lastname", demoLastName);
			setEditText(target, "edit_demo_country", demoCountry);
			setCheckState(target, "chk_demo_comp", demoCompFlag);

			break;
		}

		case 11: {
			prepareScreen(11);

			setCheckState(target, "chk_real_sberbank", realSberbank);
			setCheckState(target, "chk_real_paydesk", realPaydesk);
			setCheckState(target, "chk_real_wm", realWebMoney);
			setEditText(target, "edit_real_birth", realBirthDate);
			setEditText(target, "edit_real_passser", realPassportSeries);
			setEditText(target, "edit_real_passnum", realPassportNumber);
			setEditText(target, "edit_real_passprov", realPassportIssuer);
			setEditText(target, "edit_real_passdate", realPassportDate);
			setCheckState(target, "chk_real_isrf", realIsRf);
			setEditText(target, "edit_real_country", realCountry);
			setEditText(target, "edit_real_bank", realBank);
			setEditText(target, "edit_real_bik", realBik);
			setEditText(target, "edit_real_kor", realCorrAccount);
			setEditText(target, "edit_real_wm", realWm);
			setEditText(target, "edit_real_inn", realInn);
			setEditText(target, "edit_real_lastname", realLastName);
			setEditText(target, "edit_real_firstname", realFirstName);
			setEditText(target, "edit_real_surname", realSurname);
			setEditText(target, "edit_real_schet", realAccount);
			setEditText(target, "edit_real_rec", realRecipient);
			setEditText(target, "edit_real_index", realPostcode);
			setEditText(target, "edit_real_address", realAddress);
			setEditText(target, "edit_real_city", realCity);
			setEditText(target, "edit_real_region", realRegion);
			setEditText(target, "edit_real_login", realLogin);
			setEditText(target, "edit_real_pass", realPassword);
			setEditText(target, "edit_real_telpass", realPhonePassword);
			setEditText(target, "edit_real_repass", realPasswordRepeat);
			setEditText(target, "edit_real_retelpass", realPhonePasswordRepeat);
			setEditText(target, "edit_real_tel", realPhone);
			setEditText(target, "edit_real_mail", realEmail);
			// the payment method decides which bank fields are editable
			if (realWebMoney) {
				// disableItem greys a field and enableItem makes it editable: realWebMoney
				// leaves only WM editable, realPaydesk greys all of them, realSberbank
				// greys only WM.
				enableItem(target, "edit_real_wm");
				disableItem(target, "edit_real_bank");
				disableItem(target, "edit_real_bik");
				disableItem(target, "edit_real_inn");
				disableItem(target, "edit_real_schet");
				disableItem(target, "edit_real_rec");
				disableItem(target, "edit_real_kor");
			}
			else if (realPaydesk) {
				disableItem(target, "edit_real_wm");
				disableItem(target, "edit_real_bank");
				disableItem(target, "edit_real_bik");
				disableItem(target, "edit_real_inn");
				disableItem(target, "edit_real_schet");
				disableItem(target, "edit_real_rec");
				disableItem(target, "edit_real_kor");
				
			}
			else if (realSberbank) {
				disableItem(target, "edit_real_wm");
				enableItem(target, "edit_real_bank");
				enableItem(target, "edit_real_bik");
				enableItem(target, "edit_real_inn");
				enableItem(target, "edit_real_schet");
				enableItem(target, "edit_real_rec");
				enableItem(target, "edit_real_kor");
			}
			
			TextWidget label_real_wap = (TextWidget) target.findItem("label_real_wap");
			label_real_wap.linkMode = true;
			break;
		}

		case 43:
			TextWidget q1 = (TextWidget) target.findItem("label_q1");
			q1.wrapMode = true;
			// Prices and the countdown are filled only while pendingState counts seconds; at zero
			// or below the form keeps its defaults.
			if (pendingState > 0) {
				setEditText(target, "edit_q_buy", buyPrice.toString());
				setEditText(target, "edit_q_sell", sellPrice.toString());
				TextWidget amount = (TextWidget) target.findItem("label_q_time");
				amount.wrapMode = true;
				setLabelText(target, "label_q_time",
						"У вас есть " + Integer.toString(pendingState) + " секунд для принятия решения");

			}
			break;

		case 49:

			TextWidget done = (TextWidget) target.findItem("label_done");
			done.wrapMode = true;

			setLabelText(target, "label_done", dealResultText);
			break;
		case 50:
			TextWidget q2 = (TextWidget) target.findItem("label_q2");
			q2.wrapMode = true;

			setEditText(target, "edit_q2_buy", buyPrice.toString());
			setEditText(target, "edit_q2_sell", sellPrice.toString());
			if (pendingState == -2) {
				setLabelText(target, "label_q2_time", "...заявка отправлена, ждите...");
			}
			if (pendingState == -3) {
				setLabelText(target, "label_q2_time", "Ждите,идет запрос котировок");
				sendQuoteRequest(2);
				// Reset after the request so showing screen 50 again doesn't send a second quote
				// request.
				pendingState = -1;
			}
			break;
		case 51:
			if (pendingState > 0) {
				// buyFlag picks which side's price goes into the single price field.
				setEditText(target, "edit_price", buyFlag ? buyPrice.toString() : sellPrice.toString());
				TextWidget time = (TextWidget) target.findItem("label_time");
				time.wrapMode = true;
				setLabelText(target, "label_time",
						"У вас есть " + Integer.toString(pendingState) + " секунд для принятия решения");
			}
			break;
		case 62:
			setEditText(target, "edit_price", buyFlag ? buyPrice.toString() : sellPrice.toString());
			if (pendingState == -2) {
				setLabelText(target, "label_q2_time", "...заявка отправлена, ждите...");
			}
			break;
		case 12: {

			int i;
			Object v = null;
			i = instrumentIndex;
			setValueInt(target, "list_instrument", instrumentIndex);
			int step = 1;
			setEditText(target, "edit_deal1_pokup", buyPrice.equalTo(new Decimal(-1L)) ? "0" : buyPrice.toString());
			setEditText(target, "edit_deal1_prod", sellPrice.equalTo(new Decimal(-1L)) ? "0" : sellPrice.toString());
			if (lotChoiceMode == 4) {
				step = 10;
			}
			((SelectMenu) target.findItem("edit_deal1_vol")).clearItems();
			// With lotSizes[instrumentIndex] = 5 and lotChoiceMode 4 the list reads 50, 100, up to
			// 500; index 0 is then selected.
			for (int j = 1; j <= 10; j++) {
				String s = Integer.toString(lotSizes[instrumentIndex] * j * step);
				((SelectMenu) target.findItem("edit_deal1_vol")).addItem(s);
			}
			setValueInt(target, "edit_deal1_vol", 0);
			if (!buyPrice.equalTo(new Decimal(-1L)) && sellPrice.equalTo(new Decimal(-1L))) {

			}

			break;
		}

		case 27:

			if (activeFlag) {
				disableItem(target, "edit_dealstoplimit_act");
			}
			// trailingFlags 0 or 1 leaves trailing unchecked; any other value checks it.
			setCheckState(target, "chk_dealstoplimit_trailing", (trailingFlags == 0 || trailingFlags == 1) ? false : true);
			if (dealStop > 0) {
				setEditText(target, "edit_dealstoplimit_stop", Integer.toString(dealStop));
			}

			if (dealLimit > 0) {
				setEditText(target, "edit_dealstoplimit_limit", Integer.toString(dealLimit));
			}
			break;

		case 39: {

			int i;
			Object v = null;
			i = instrumentIndex;
			setValueInt(target, "list_instrument", instrumentIndex);
			setEditText(target, "edit_delayed_pokup", buyPrice.equalTo(new Decimal(-1L)) ? "0" : buyPrice.toString());
			int step = 1;
			if (lotChoiceMode == 4) {
				step = 10;
			}
			((SelectMenu) target.findItem("edit_delayed_vol")).clearItems();
			for (int j = 1; j <= 10; j++) {
				String s = Integer.toString(lotSizes[instrumentIndex] * j * step);
				((SelectMenu) target.findItem("edit_delayed_vol")).addItem(s);
			}
			setValueInt(target, "edit_delayed_vol", 0);
			break;
		}

		case 28: {
			StringBuffer sb = new StringBuffer();
			TextWidget lab = (TextWidget) target.findItem("label_login");
			// Appends the account id and a full stop to whatever text the label already holds.
			sb.append(lab.text).append(accountNumber).append(".");
			lab.text = sb.toString();

			lab = (TextWidget) target.findItem("label_login");
			lab.wrapMode = true;
			break;
		}

		case 29:
			TextWidget lab2 = (TextWidget) target.findItem("label_login");
			lab2.wrapMode = true;
			break;

		case 63:
			// selectedIndex picks one row from the parallel level arrays; levelTrailModes 2 means trailing
			// and levelStatuses 4 means inactive.
			setEditText(target, "edit_limit", levelLimits[selectedIndex]);

			setEditText(target, "edit_stop", levelStops[selectedIndex]);
			if (levelTrailModes[selectedIndex] == 2) {

				setCheckState(target, "chk_trailing", true);
			}
			else {
				setCheckState(target, "chk_trailing", false);
			}
			if (levelStatuses[selectedIndex] == 4) {
				setCheckState(target, "chk_active", false);
			}
			else {
				setCheckState(target, "chk_active", true);
			}
			setEditText(target, "edit_grp", levelGroups[selectedIndex]);

			if (getCheckFlag(target, "chk_active") != 0) {
				disableItem(target, "edit_actprice");
			}
			setEditText(target, "edit_actprice", levelActPrices[selectedIndex]);
			String expiryDate = levelExpiries[selectedIndex];
			// day "32" marks an order without expiry
			if (!expiryDate.substring(8, 10).equals("32")) {

				// Turns yyyy-MM-dd HH:mm into dd-MM-yyyy for the date field and HH:mm for the time
				// field.
				String dd = expiryDate.substring(8, 10) + "-" + expiryDate.substring(5, 7) + "-" + expiryDate.substring(0, 4);
				String hh = expiryDate.substring(11, 16);
				setEditText(target, "edit_actdate", dd);
				setEditText(target, "edit_acttime", hh);
				setCheckState(target, "chk_srok", true);
			}
			else {
				enableItem(target, "edit_actdate");
				enableItem(target, "edit_acttime");
				setCheckState(target, "chk_srok", false);
			}
			break;

		case 38:
			// Screen 38 enables its fields and then falls through into 42 to fill them with the
			// same values.
			disableItem(target, "chk_pryn_trailing");
			disableItem(target, "chk_pryn_active");

			disableItem(target, "edit_pryn_act");
			disableItem(target, "chk_pryn_srok");

			disableItem(target, "edit_pryn_actdate");
			disableItem(target, "edit_pryn_acttime");
			disableItem(target, "edit_pryn_grp");

		case 42:
			if (activeFlag) {
				disableItem(target, "edit_pryn_act");
			}
			// Unlike screen 27, here trailingFlags 0 or 2 leaves trailing unchecked.
			setCheckState(target, "chk_pryn_trailing", (trailingFlags == 0 || trailingFlags == 2) ? false : true);
			setCheckState(target, "chk_pryn_active", activeFlag);
			setEditText(target, "edit_pryn_act", actPrice.toString());
			String activationDate = activationTime.substring(1, 11);
			String hh = activationTime.substring(12, 17);
			String date = activationDate.substring(8) + "-" + activationDate.substring(5, 7) + "-" + activationDate.substring(0, 4);

			setEditText(target, "edit_pryn_actdate", date);
			setEditText(target, "edit_pryn_acttime", hh);
			setCheckState(target, "chk_pryn_srok", hasExpiry);
			// A count of zero or less leaves the group field blank.
			setEditText(target, "edit_pryn_grp", (orderGroup <= 0) ? ("") : (Integer.toString(orderGroup)));
			break;

		default:
			break;
		}

		// The listed screens are pushed over the stack and leave config unchanged; all others
		// replace the current screen and become config.
		switch (target.screenId) {
		case 9:
		case 37:
		case 60:
		case 40:
		case 45:
		case 25:
		case 61:
		case 8:
		case 54:
		case 32:
		case 7:
			TradeClient.pushScreen(target, false);
			target.pushedOnStack = true;
			break;

		case 1:
			select(target, Config.lastMenuRow);
			TradeClient.pushScreen(target, false);
			target.pushedOnStack = true;
			break;

		case 41:
		case 36:
			// Selects item 0 when logging is enabled and item 1 otherwise.
			int row = (Config.logEnabled) ? 0 : 1;
			select(target, row);
			TradeClient.pushScreen(target, false);
			target.pushedOnStack = true;
			break;

		default:
			TradeClient.replaceScreen(target, false);

			// Keeps the id captured before the switch, or -1 when no screen was current.
			Config.previousScreenId = leftScreenId;

			target.pushedOnStack = false;

			// Called before config is replaced, so it receives the old screen and the new one.
			onScreenSwitch(config, target);

			config = target;
		}

		if (target.screenId == 9) {
			target.registerLabels();
		}

		TradeClient.quoteTable = null;
		boolean quotesShown = false;
		boolean accountStateShown = false;
		boolean reportShown = false;
		boolean newsShown = false;
		int i = 0;
		// find which kinds of screens are open on the stack
		for (int j = TradeClient.screenCount() - 1; j >= i; j--) {
			Config stackScreen = (Config) TradeClient.getScreen(j);
			switch (stackScreen.screenId) {

			case 53:
				accountStateShown = true;
				break;

			case 12:
			case 24:
			case 26:
			case 30:
			case 31:
			case 33:
			case 34:
			case 39:
			case 44:
			case 46:
			case 47:
			case 48:
			case 63:
			case 65:
				quotesShown = true;
				break;

			case 35:
				// Screen 35 counts as a quote screen only when its filterSource is 31 or 48.
				if (filterSource == 31 || filterSource == 48)
					quotesShown = true;
				break;

			case 64:
				newsShown = true;
				break;

			case 2:
				// The quote table on screen 2 becomes the table TradeClient updates; it is cleared to
				// null before the scan.
				TradeClient.quoteTable = (TableView) stackScreen.findItem("table_cotirov");
				TradeClient.quoteTable.mode = 1;
				quotesShown = true;
				break;

			case 52:
				reportShown = true;
				break;
			}
		}

		// Prices are wiped and re-requested only when quote screens appear after none were open,
		// since quotesOpen holds the previous scan's result.
		if (quotesShown && !TradeClient.quotesOpen) {
			for (int j1 = 0; j1 < bidTrend.length; j1++) {
				bidTrend[j1] = 0;
				askTrend[j1] = 0;
				bidPrices[j1] = "";
				askPrices[j1] = "";
				prevBidPrices[j1] = "";
				prevAskPrices[j1] = "";
			}

			accountRevision = prevAccountRevision = "";
			TradeClient.sendQuotesRequest();
		}
		TradeClient.quotesOpen = quotesShown;
		TradeClient.accountStateOpen = accountStateShown;
		TradeClient.newsOpen = newsShown;
		// Updates are requested only when screen 52 newly appears on the stack.
		if (reportShown && !TradeClient.commonPositionsOpen)
			TradeClient.network.autoPack(true, 125);
		TradeClient.commonPositionsOpen = reportShown;
		TradeClient.chart = null;
		// Every chart screen on the stack is bound to the shared series; any other screen outside
		// the listed ids clears chartReady, so the next chart display requests fresh data.
		for (int k1 = TradeClient.screenCount() - 1; k1 >= 0; k1--) {
			Config stackScreen = (Config) TradeClient.getScreen(k1);
			if (stackScreen.screenId == 3) {
				TradeClient.chart = ((GraphView) stackScreen.findItem("graph1"));
				TradeClient.chart.data = priceHistory;

				// another instrument: drop the old chart data
				if (chartInstrumentCode != codeValues[instrumentIndex]) {
					TradeClient.chart.data.setSize(0);
				}
				// Recorded after the comparison so the next call compares against this instrument.
				chartInstrumentCode = codeValues[instrumentIndex];

				// Existing data plus chartReady means the chart can be restored to its saved
				// scroll position and width without a request.
				if (TradeClient.chart.hasData() && chartReady) {
					TradeClient.chart.scrollPos = chartScrollPos;
					TradeClient.chart.visibleColumns = maxSymbols;
				}
				else {
					// The request carries the period code, the instrument code and "0".
					StringList expertStr = new StringList((short) 113);
					if (periodIndex == 0) {
						expertStr.add("1");
					}
					if (periodIndex == 1) {
						expertStr.add("2");
					}
					if (periodIndex == 2) {
						expertStr.add("3");
					}
					if (periodIndex == 3) {
						expertStr.add("4");
					}
					if (periodIndex == 4) {
						expertStr.add("5");
					}
					if (periodIndex == 5) {
						expertStr.add("6");
					}

					if (periodIndex == 6) {
						expertStr.add("8");
					}

					if (periodIndex == 7) {
						expertStr.add("7");
					}

					expertStr.add(Integer.toString(codeValues[instrumentIndex]));
					expertStr.add("0");

					// chartReady is set before sending, so later calls don't repeat the request
					// while the reply is pending.
					if (!chartReady) {
						chartReady = true;
						TradeClient.awaitingReply = true;
						TradeClient.network.enqueueSend(expertStr, GraphView.sessionCode, TradeClient.network.requestCounter++);
					}
				}

			}
			else if (stackScreen.screenId != 1 && stackScreen.screenId != 5 && stackScreen.screenId != 13 && stackScreen.screenId != 14
					&& stackScreen.screenId != 15 && stackScreen.screenId != 16 && stackScreen.screenId != 17 && stackScreen.screenId != 18
					&& stackScreen.screenId != 19 && stackScreen.screenId != 20 && stackScreen.screenId != 21 && stackScreen.screenId != 22

					&& stackScreen.screenId != 23 && stackScreen.screenId != 9) {
				chartReady = false;
			}
		}

		// Repaints once after all flags and bindings are updated.
		TradeClient.refreshScreen();
		return true;
	}

	/**
	 * Clears the stack back to the root, maps the menu index to a screen id and shows it; an
	 * unmapped index gives -1.
	 */
	public void onPrimaryAction() {

		TradeClient.clearToRootScreen(false);
		int command;
		switch (selectedItemIndex) {

		case 0:
			command = 2;
			break;

		case 1:
			command = 3;
			break;

		case 2:
			// resetState2 is run here, but dealReturnScreenId is carried across it.
			int i = (dealReturnScreenId != -1 ? dealReturnScreenId : -1);

			resetState();
			dealReturnScreenId = i;
			command = 12;
			break;

		case 5:
			command = 31;
			break;

		case 6:
			command = 44;
			break;

		case 7:
			command = 48;
			break;

		case 10:

			switch (Config.originScreenId) {
			case 3:
				command = 5;
				break;
			default:
				command = 4;
				break;
			}
			break;

		case 8:
			command = 52;
			break;

		case 9:
			command = 53;
			break;

		case 3:
			command = 64;
			break;

		case 4:
			command = 24;
			break;

		case 11:
			// If quit returns, control falls into default and the command becomes -1.
			ForexMIDlet.quit();

		default:
			command = -1;
			break;
		}

		if (selectedItemIndex != 10) {
			Config.lastMenuRow = selectedItemIndex;
		}
		// A refused switch leaves the current screen in place, so it is only repainted.
		if (!showScreen(command)) {
			TradeClient.refreshScreen();
		}

	}

	/**
	 * Item 2 quits, and the condition below skips showScreen for it.
	 */
	public void onSecondaryAction() {
		TradeClient.clearToRootScreen(false);
		int command;
		switch (selectedItemIndex) {
		case 0:

			command = 10;
			break;

		case 1:
			command = 11;
			break;

		case 2:

			ForexMIDlet.quit();
		default:
			command = -1;
			break;
		}
		if ((selectedItemIndex != 2 && !showScreen(command))) {
			TradeClient.refreshScreen();
		}
	}

	/**
	 * Item 0 resets state before opening screen 12; item 1 opens screen 3.
	 */
	public void onTertiaryAction() {
		TradeClient.clearToRootScreen(false);
		int command;
		switch (selectedItemIndex) {
		case 0:
			resetState();
			command = 12;
			break;

		case 1:

			command = 3;
			break;

		default:
			command = -1;
			break;
		}

		if (!showScreen(command)) {
			TradeClient.refreshScreen();
		}
	}

	public void onHelpAction() {
		TradeClient.clearToRootScreen(false);

		int command;
		switch (selectedItemIndex) {

		case 0:
			command = 35;
			break;

		case 1:

			command = 56;
			break;

		case 2:

			command = 57;
			break;

		case 3:
			// The text and link are set before showing screen 67, so that screen reads them from
			// these static fields.
			infoText = "Более подробную информацию о расчетах можно получить по ссылке (при нажатии откроется Wap-браузер, программа может закрыться): ";
			helpUrl = "http://wap.broker.example";
			command = 67;
			break;

		default:
			command = -1;
			break;
		}
		if (!showScreen(command)) {
			TradeClient.refreshScreen();
		}
	}

    // ---- members formerly in Config.4.java ----
    /*
     * Implements a MIDP Canvas screen for a trading client: a list of widgets, a focused row and
     * soft-key commands, plus a large set of static trading state shared by every screen. Key presses
     * are queued by keyPressed, and dispatchKey later routes them to the top screen's handleKey under
     * the TradeClient.instance lock. handleKey lets the command bar, then the focused widget, then
     * per-screen logic react, keyed by screenId and the focused row in selectedItemIndex. The row actions
     * open other screens, build confirmation texts from the static position and pending-order arrays,
     * switch the chart indicator or queue requests on TradeClient.network. These methods work by
     * reading and writing the same static fields, so a value such as instrumentIndex or indicatorIndex set
     * on one screen is what the next screen and the next request see.
     */

    public static int lightColor      = 9618687;
    public static int margin          = 2;
    /**
     * Sentinel for an int that has not been given a value; Integer.MIN_VALUE cannot collide with
     * an ordinary count or price step.
     */
    public static int unsetValue      = Integer.MIN_VALUE;
    public static int darkColor       = 4230344;
                                                    public static int paddingLeft;
    public static int paddingTop;
    public static int rowHeight;
    public static int iconWidth;
    public static int iconHeight;
    public static int titleHeight;
    public static int softKeyHeight;
                public static String statusText   = "";
    /**
     * When true, Up on the first selectable row wraps to the last one and Down on the last wraps
     * to the first.
     */
    private boolean navEnabled        = false;
            public static String headerText;
                                    public static String accountLabel;
    public static int quoteCount;
    public static int orderCount;
                                                                        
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

        if(levelInstruments != null && (selectedIndex >= 0 && selectedIndex < levelInstruments.length))
        {
            // Passing the row's own price as the override means the confirmation always quotes
            // levelCurrentPrices for that row.
            message = buildSellMessage(levelCurrentPrices[selectedIndex]);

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

        if(levelInstruments != null && (selectedIndex >= 0 && selectedIndex < levelInstruments.length))
        {
            // A non-zero levelIsBuy entry picks the first verb and zero picks the second, so the
            // text names the trade that closes the position.
            action = (levelIsBuy[selectedIndex] != 0 ? "продать" : "купить");
            // Each replaceFirst swaps only the first occurrence, and each placeholder appears once
            // in the template. For %3, 2 lots of an instrument whose lot size is 1000 print as
            // 2000.
            text    = replaceFirst(replaceFirst(replaceFirst(replaceFirst(
                                       "Вы хотите %2 %3 %4 по цене %5 и закрыть позицию № %1?", "%1", "" + levelIds[selectedIndex]), "%2", action), "%3", "" + String.valueOf(levelVolumes[selectedIndex] * lotSizes[levelInstruments[selectedIndex]])), "%4", instrumentNames[levelInstruments[selectedIndex]]);
            // The price used is also left in the static closingPrice, so later code can read which
            // price the question showed.
            closingPrice  = overridePrice.length() > 0 ? overridePrice : levelCurrentPrices[selectedIndex];
            text    = replaceFirst(text, "%5", closingPrice);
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
        switch(selectedItemIndex)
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

        switch(selectedItemIndex)
        {
        case 0:
            shown = showScreen(46);
            break;
        case 1:
            shown = showScreen(65);
            break;
        case 2:

            // The bound uses gtcInstruments, the array indexed on the next line; a null array counts
            // as length 0 and shows the information box instead.
            if(selectedGtc >= 0 && selectedGtc < (gtcInstruments == null ? 0 : gtcInstruments.length))
            {
                showMessageBox("Отмена ордера", replaceFirst(replaceFirst(replaceFirst(
                                   "Вы уверены, что хотите отменить ордер № %1? Валюта: %2. Цена ордера: %3.", "%1", "" + gtcNumbers[selectedGtc]), "%2", "" + instrumentNames[gtcInstruments[selectedGtc]]), "%3", "" + TableView.getTypeLabel(selectedGtc)), "Да", "Нет",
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
     * Row handler of popup 36 on the market-deal screen 12 (Купить, Продать, Выход): a buy or a
     * sell goes out at once at the screen's live price, and screen 50 waits for the answer.
     */
    public void confirmBuy()
    {
        TradeClient.clearToRootScreen(false);
        if(selectedItemIndex == 0 || selectedItemIndex == 1)
        {
            buyFlag = selectedItemIndex == 0;
            sendNewOrder("0", buyFlag ? buyPrice : sellPrice, 127);
            pendingState = -2;
            showScreen(50);
            pendingState = -1;
        }
        else
        {
            // Выход: back to the screen that screen 12 was entered from
            showScreen(dealReturnScreenId != -1 ? dealReturnScreenId : 2);
        }
    }

    /**
     * Row handler of popup 41 on the pending-order screen 39 (Купить, Продать, Выход): the order
     * is placed at the price typed on screen 39, which is kept in buyPrice.
     */
    public void confirmSell()
    {
        TradeClient.clearToRootScreen(false);
        if(selectedItemIndex == 0 || selectedItemIndex == 1)
        {
            buyFlag = selectedItemIndex == 0;
            sendNewOrder("2", buyPrice, HexCodec.pendingOrderType);
            pendingState = -2;
            showScreen(50);
            pendingState = -1;
        }
        else
        {
            // Выход: back to the screen that screen 12 was entered from
            showScreen(dealReturnScreenId != -1 ? dealReturnScreenId : 2);
        }
    }

    /**
     * Row handler of the order menus 37 (on screen 12) and 40 (on screen 39): request a quote from
     * the dealer, switch between the market and the pending order, order parameters, stop/limit.
     */
    public void resetOrders()
    {
        int command = -1;
        TradeClient.clearToRootScreen(false);
        switch(selectedItemIndex)
        {
        case 0:
            pendingState = -3;
            command = 50;
            break;
        case 1:
            if(screenId == 40)
            {
                resetState();
                command = 12;
            }
            else
            {
                command = 39;
            }
            break;
        case 2:
            command = screenId == 40 ? 42 : 38;
            break;
        case 3:
            command = 27;
            break;
        }
        if(!showScreen(command))
        {
            TradeClient.refreshScreen();
        }
    }

    // Key 127 for a new order of volume units of the current instrument: order type "0" opens at
    // the market price given, "2" places a pending order at it.
    private static void sendNewOrder(String orderType, Decimal price, int type)
    {
        StringList command = new StringList((short) 127);
        command.add(accountNumber.trim());
        command.add("" + codeValues[instrumentIndex]);
        command.add(buyFlag ? "'buy'" : "'sell'");
        command.add(price.toString());
        command.add("" + volume / lotSizes[instrumentIndex]);
        command.add("" + dealStop);
        command.add("" + dealLimit);
        command.add(orderType);
        command.add("0");
        command.add(hasExpiry ? activationTime : "'1998-05-22 00:00:00'");
        command.add("" + trailingFlags);
        command.add(orderGroup > 0 ? "" + orderGroup : "");
        command.add(activeFlag ? "1" : "0");
        command.add(actPrice.toString());
        TradeClient.network.enqueueSend(command, type, TradeClient.network.requestCounter++);
    }

    // Key 111: takes the dealer's quote dealerQuoteId (screen 43) as a buy or a sell.
    public static void sendOrder(boolean buy)
    {
        StringList command = new StringList((short) 111);
        command.add(accountNumber.trim());
        command.add(dealerQuoteId);
        command.add(buy ? "'buy'" : "'sell'");
        TradeClient.network.enqueueSend(command, 111, TradeClient.network.requestCounter++);
    }

    // Key 89: accepts the dealer's new price for deal dealerQuoteId; type 89 answers an opening deal
    // (screen 51), type 135 the close of a position (message box 5).
    public static void sendRequest(int type)
    {
        StringList command = new StringList((short) 89);
        command.add(accountNumber.trim());
        command.add(dealerQuoteId);
        TradeClient.network.enqueueSend(command, type, TradeClient.network.requestCounter++);
    }

    // Key 129: the stop, limit and activation of the open position at selectedIndex, from screen 63
    public void sendSettings()
    {
        if(selectedIndex < 0 || selectedIndex >= (levelInstruments == null ? 0 : levelInstruments.length))
        {
            return;
        }
        StringList command = new StringList((short) 129);
        command.add(accountNumber.trim());
        command.add("" + levelIds[selectedIndex]);
        String stop = getEditText(this, "edit_stop");
        command.add(isPositive(stop) ? stop.trim() : "0");
        String limit = getEditText(this, "edit_limit");
        command.add(isPositive(limit) ? limit.trim() : "0");
        String expiry = "'1998-05-22 00:00:00'";
        if(getCheckFlag(this, "chk_srok") == 1)
        {
            // The date field reads DD-MM-YYYY, as screen 63 was filled.
            String date = getEditText(this, "edit_actdate");
            String dt = date.length() < 10 ? "" : date.substring(6, 10) + "-" + date.substring(3, 5) + "-" + date.substring(0, 2) + " " + getEditText(this, "edit_acttime") + ":00";
            if(parseDateTime(dt) != null)
            {
                expiry = "'" + dt + "'";
            }
        }
        command.add(expiry);
        command.add(getCheckFlag(this, "chk_trailing") == 1 ? "2" : "0");
        command.add(getCheckFlag(this, "chk_active") == 1 ? "1" : "0");
        String group = getEditText(this, "edit_grp");
        command.add(isPositive(group) ? group.trim() : "0");
        command.add(getEditText(this, "edit_actprice").trim());
        TradeClient.network.enqueueSend(command, 129, TradeClient.network.requestCounter++);
    }
    /**
     * Maps rows 0, 1 and 2 to screens 35, 33 and 34; any other row leaves -1 and ends in a redraw.
     */
    public void handleFilterKey()
    {
        int targetScreen = -1;

        TradeClient.clearToRootScreen(false);

        switch(selectedItemIndex)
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
     * Gives a label one of two icons: "rcw" when labelId equals indicatorIndex, "rew" otherwise. A label
     * not on this screen is skipped, and a found item is assumed to be a TextWidget.
     */
    private void setLabelState(String labelName, int labelId)
    {
        Widget widget = findItem(labelName);

        if(widget != null)
        {
            if(labelId == indicatorIndex)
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
     * Each label id equals the indicatorIndex value that openScreen stores for that indicator's row, so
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
     * Rows 1 to 13 choose an indicator by writing indicatorIndex, and row 0 opens the settings screen of
     * the current one. The choice is saved, then the matching painter is installed on the trade
     * table.
     */
    public void openScreen()
    {
        boolean shown    = false;

        int targetScreen   = -1;

        // row 0 opens the settings of the current indicator, other rows select an indicator
        switch(selectedItemIndex)
        {
        case 0:

            // Settings screens run from 13 to 23, always indicatorIndex plus 12; indicators 0 and 12
            // have none, so targetScreen stays -1.
            switch(indicatorIndex)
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
            indicatorIndex = 12;
            break;
        case 1:
            indicatorIndex = 0;
            break;
        case 2:
            indicatorIndex = 1;
            break;
        case 3:
            indicatorIndex = 2;
            break;
        case 4:
            indicatorIndex = 3;
            break;
        case 6:
            indicatorIndex = 4;
            break;
        case 7:
            indicatorIndex = 5;
            break;
        case 8:
            indicatorIndex = 6;
            break;
        case 9:
            indicatorIndex = 7;
            break;
        case 10:
            indicatorIndex = 8;
            break;

        case 11:
            indicatorIndex = 9;
            break;
        case 12:
            indicatorIndex = 10;
            break;
        case 13:
            indicatorIndex = 11;
            break;
        }

// Persists the new indicatorIndex before any navigation, so the choice survives even if the screen
// change fails.
saveAll(this);

        TradeClient.clearToRootScreen(false);

        shown = showScreen(targetScreen);

     if (TradeClient.chart != null)
     {
     // Both indicator slots are cleared first, through the Painter and the GridPanel overloads,
     // which the null casts select. Indicator 0 therefore leaves the chart with none.
     TradeClient.chart.setOverlay((Painter)null);
     TradeClient.chart.setIndicatorPanel((GridPanel)null);

     // At most one branch matches, because indicatorIndex holds a single value.
     if (indicatorIndex == 1)
     {
     TradeClient.chart.setIndicatorPanel(new HistogramPainter(TradeClient.chart));
     }
     if (indicatorIndex == 2)
     {
     TradeClient.chart.setOverlay(new ChartPanel(TradeClient.chart));
     }
     if (indicatorIndex == 3)
     {
     TradeClient.chart.setIndicatorPanel(new CciChart(TradeClient.chart));
     }

     if (indicatorIndex == 4)
     {
     TradeClient.chart.setOverlay(new LineIndicator(TradeClient.chart));
     }
     if (indicatorIndex == 5)
     {
     TradeClient.chart.setOverlay(new BarPainter(TradeClient.chart));
     }
     if (indicatorIndex == 6)
     {
     TradeClient.chart.setIndicatorPanel(new MacdChart(TradeClient.chart));
     }
     if (indicatorIndex == 7)
     {
     TradeClient.chart.setOverlay(new MarkerOverlayView(TradeClient.chart));
     }
     if (indicatorIndex == 8)
     {
     TradeClient.chart.setIndicatorPanel(new ChartView(TradeClient.chart));
     }
     if (indicatorIndex == 9)
     {
     TradeClient.chart.setIndicatorPanel(new ScaleView(TradeClient.chart));
     }

     if (indicatorIndex == 10)
     {
     TradeClient.chart.setIndicatorPanel(new StochasticChart(TradeClient.chart));
     }
     if (indicatorIndex == 11)
     {
     TradeClient.chart.setIndicatorPanel(new LinePainter(TradeClient.chart));
     }

     if (indicatorIndex == 12)
     {
     TradeClient.chart.setOverlay(new CrossMarkerView(TradeClient.chart));
     }

     }

        // A redraw is needed when no settings screen opened, because indicatorIndex and the painter may
        // have changed anyway.
        if(!shown)
        {
            TradeClient.refreshScreen();
        }
    }

        
        public static int[] levelIsBuy;
    public static int[] levelVolumes;
        public static String[] levelCurrentPrices;

    public static byte[] closedIsBuy;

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
        request.add(accountNumber);
        request.add(Integer.toString(codeValues[instrumentIndex]));
        // Converts units to lots by integer division: a volume of 3000 with a lot size of 1000
        // sends "3", while 2500 would also send "2" after truncation.
        request.add(Integer.toString(volume / lotSizes[instrumentIndex]));
        request.add(Integer.toString(dealStop));
        request.add(Integer.toString(dealLimit));

        // openingOnly chooses the order type code, "5" for true and "4" for false.
        if(openingOnly)
        {
            request.add("5");
        }
        else
        {
            request.add("4");
        }

        request.add(activationTime);
        request.add(Integer.toString(trailingFlags));
        request.add(activeFlag ? "1" : "0");
        request.add(actPrice.toString());

        // the kind selects the message type of the request
        if(kind == 1)
        {
            // The post-increment gives every queued request its own sequence number from
            // requestCounter.
            TradeClient.network.enqueueSendFirst(request, HexCodec.pendingOrderType, TradeClient.network.requestCounter++);
        }
        else if(kind == 0)
        {
            TradeClient.network.enqueueSendFirst(request, 128, TradeClient.network.requestCounter++);
        }
        else if(kind == 2)
        {
            TradeClient.network.enqueueSendFirst(request, HexCodec.quoteRequestType, TradeClient.network.requestCounter++);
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
        int gameAction = -1;

 Widget item                         = null;

        Config demoScreen                 = null;
        Config delayedScreen              = null;

        if(commandHandler != null && commandHandler.handleKey(keyCode))
        {
            return;
        }

        // getGameAction maps the raw key code to a game action, and the screen rules below test
        // that action rather than the key code.
        gameAction      = getGameAction(keyCode);

        // the '#' key shuts the network connection down
        if (keyCode == 35)
        {
        // Key code 35 is the '#' key: it stops the network loop, closes connections and shuts the
        // three queues. Failures are ignored and the key continues through normal handling.
        try
        {
   TradeClient.network.running = false;

   TradeClient.network.closeConnections();

   TradeClient.network.replyQueue.clear();
   TradeClient.network.sendQueue.clear();
   TradeClient.network.receiveQueue.clear();
}
        catch (Exception e)
        {
        }
        }
        if(selectedItemIndex >= 0 && selectedItemIndex < items.size())
        {
            item = (Widget)items.elementAt(selectedItemIndex);
   // On screen 12, Fire on the two price fields is swallowed, so those fields cannot be opened for
   // editing.
   if(screenId == 12&& ((((Widget)items.elementAt(selectedItemIndex)).name).equals("edit_deal1_prod") || (((Widget)items.elementAt(selectedItemIndex)).name).equals("edit_deal1_pokup")) && (gameAction == Canvas.FIRE))

   {
   return;
   }

   // On screen 11, three checkboxes act as a choice of payment method: each one enables or
   // disables its own set of requisite fields.
   if(screenId == 11 && ((gameAction == Canvas.FIRE)|| (gameAction == Canvas.LEFT)|| (gameAction == Canvas.RIGHT)))
   {
   if(((Widget)items.elementAt(selectedItemIndex)).name.equals("chk_real_wm"))
   {
   enableItem(this, "edit_real_wm");
   disableItem(this, "edit_real_bank");
   disableItem(this, "edit_real_bik");
   disableItem(this, "edit_real_inn");
   disableItem(this, "edit_real_schet");
   disableItem(this, "edit_real_rec");
   disableItem(this, "edit_real_kor");
   }

   if(((Widget)items.elementAt(selectedItemIndex)).name.equals("chk_real_paydesk"))
   {
   disableItem(this, "edit_real_wm");
   disableItem(this, "edit_real_bank");
   disableItem(this, "edit_real_bik");
   disableItem(this, "edit_real_inn");
   disableItem(this, "edit_real_schet");
   disableItem(this, "edit_real_rec");
   disableItem(this, "edit_real_kor");
   }

   if(((Widget)items.elementAt(selectedItemIndex)).name.equals("chk_real_sberbank"))
   {
   disableItem(this, "edit_real_wm");
   enableItem(this, "edit_real_bank");
   enableItem(this, "edit_real_bik");
   enableItem(this, "edit_real_inn");
   enableItem(this, "edit_real_schet");
   enableItem(this, "edit_real_rec");
   enableItem(this, "edit_real_kor");
   }
   }

            // Screen 55 is a selection list. On Fire it passes the choice back and pops itself,
            // then searches the stack from the top for the first deal screen (12) or delayed-order
            // screen (39) to refresh.
            if(screenId == 55 && (gameAction == Canvas.FIRE))
            {
                item.onKey(gameAction, keyCode);
                SelectMenu.notifyItemSelected(this);
                TradeClient.popScreen();

                for(int i = TradeClient.screenCount() - 1; i >= 0; i--)
                {
                    demoScreen = (Config)TradeClient.getScreen(i);

                    if(demoScreen.getFormId() == 12)
                    {
                        buyPrice = new Decimal(0L);
                        sellPrice = new Decimal(0L);
                        // The instrument is reread from the refreshed screen's list, so the prices
                        // and lot sizes below follow the choice just made.
                        instrumentIndex = getEditInt((Config)TradeClient.getScreen(i), "list_instrument");
                        sellPrice = Decimal.parse(bidPrices[instrumentIndex], 10);
                        buyPrice = Decimal.parse(askPrices[instrumentIndex], 10);

                        // A price parsed as -1 is shown as "0" in the edit fields.
                        setEditText((Config)TradeClient.getScreen(i), "edit_deal1_pokup", buyPrice.equalTo(new Decimal(-1L)) ? "0" : buyPrice.toString());
                        setEditText((Config)TradeClient.getScreen(i), "edit_deal1_prod", sellPrice.equalTo(new Decimal(-1L)) ? "0" : sellPrice.toString());

                        // Volume choices are 1 to 10 lots, or ten times that when lotChoiceMode is 4.
                        // Example: a lot size of 1000 gives 1000 to 10000, or 10000 to 100000.
                        int multiplier = 1;

                        if(lotChoiceMode == 4)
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
                    if(demoScreen.getFormId() == 39)
                    {
                        buyPrice = new Decimal(0L);
                        sellPrice = new Decimal(0L);
                        instrumentIndex = getEditInt((Config)TradeClient.getScreen(i), "list_instrument");
                        sellPrice = Decimal.parse(bidPrices[instrumentIndex], 10);
                        buyPrice = Decimal.parse(askPrices[instrumentIndex], 10);

                        setEditText((Config)TradeClient.getScreen(i), "edit_delayed_pokup", buyPrice.equalTo(new Decimal(-1L)) ? "0" : buyPrice.toString());
                        setEditText((Config)TradeClient.getScreen(i), "edit_delayed_prod", sellPrice.equalTo(new Decimal(-1L)) ? "0" : sellPrice.toString());

                        int multiplier = 1;

                        if(lotChoiceMode == 4)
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
            if((screenId == 12 || screenId == 39)&&((gameAction == Canvas.LEFT)|| (gameAction == Canvas.RIGHT)) && ((((Widget)items.elementAt(selectedItemIndex)).name).equals("list_instrument")))
            {

                item.onKey(gameAction, keyCode);
                buyPrice = new Decimal(0L);
                sellPrice = new Decimal(0L);
                instrumentIndex = getEditInt(this, "list_instrument");
              sellPrice = Decimal.parse(bidPrices[instrumentIndex], 10);
        buyPrice = Decimal.parse(askPrices[instrumentIndex], 10);
                int multiplier = 1;

                if(lotChoiceMode == 4)
                {
                    multiplier = 10;
                }

                demoScreen = TradeClient.findCanvasByType(12);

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

                // Each screen is refreshed only if findCanvasByType finds it, so either screen can be
                // missing from the stack.
                delayedScreen = TradeClient.findCanvasByType(39);

                if(delayedScreen != null)
                {
                    setEditText(delayedScreen, "edit_delayed_pokup", buyPrice.equalTo(new Decimal(-1L)) ? "0" : buyPrice.toString());
                    setEditText(delayedScreen, "edit_delayed_prod", sellPrice.equalTo(new Decimal(-1L)) ? "0" : sellPrice.toString());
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
            if(screenId == 27 && ((gameAction == Canvas.FIRE)|| (gameAction == Canvas.LEFT) || (gameAction == Canvas.RIGHT)) && (((Widget)items.elementAt(selectedItemIndex)).name).equals("chk_dealstoplimit_trailing") && getCheckFlag(this, "chk_dealstoplimit_trailing") == 0)
            {
                setEditText(this, "edit_dealstoplimit_stop", "20");
            }

            // The act field is disabled when the flag reads non-zero and enabled when it reads
            // zero, with the flag read before this key reaches the widget.
            if(screenId == 27 && ((gameAction == Canvas.FIRE)|| (gameAction == Canvas.LEFT) || (gameAction == Canvas.RIGHT)) && (((Widget)items.elementAt(selectedItemIndex)).name).equals("chk_dealstoplimit_active"))
            {
                if(getCheckFlag(this, "chk_dealstoplimit_active") != 0)
                {
                    enableItem(this, "edit_dealstoplimit_act");
                }
                else
                {
                    disableItem(this, "edit_dealstoplimit_act");
                }
            }

            if(screenId == 42 && ((gameAction == Canvas.FIRE)|| (gameAction == Canvas.LEFT) || (gameAction == Canvas.RIGHT)) && (((Widget)items.elementAt(selectedItemIndex)).name).equals("chk_pryn_active"))
            {
                if(getCheckFlag(this, "chk_pryn_active") != 0)
                {
                    enableItem(this, "edit_pryn_act");
                }
                else
                {
                    disableItem(this, "edit_pryn_act");
                }
            }

            if(screenId == 63 && ((gameAction == Canvas.FIRE)|| (gameAction == Canvas.LEFT) || (gameAction == Canvas.RIGHT)) && (((Widget)items.elementAt(selectedItemIndex)).name).equals("chk_trailing"))
            {
                // A stop that is already a positive decimal is kept; only an empty or non-positive
                // stop gets the default of 20.
                if(getCheckFlag(this, "chk_trailing") == 0 && !isPositive(getEditText(this, "edit_stop")))
                {
                    setEditText(this, "edit_stop", "20");
                }
            }

            if(screenId == 63 && ((gameAction == Canvas.FIRE)|| (gameAction == Canvas.LEFT) || (gameAction == Canvas.RIGHT)) && (((Widget)items.elementAt(selectedItemIndex)).name).equals("chk_active"))
            {
                if(getCheckFlag(this, "chk_active") != 0)
                {
                    enableItem(this, "edit_actprice");
                }
                else
                {
                    disableItem(this, "edit_actprice");
                }
            }

            // The box is read before Fire toggles it: ticking it (it reads 0 here) makes the date
            // and time editable through enableItem, unticking greys them through disableItem.
            if(screenId == 63 && ((gameAction == Canvas.FIRE)|| (gameAction == Canvas.LEFT) || (gameAction == Canvas.RIGHT)) && (((Widget)items.elementAt(selectedItemIndex)).name).equals("chk_srok"))
            {
                if(getCheckFlag(this, "chk_srok") == 0)
                {
                    enableItem(this, "edit_actdate");
                    enableItem(this, "edit_acttime");
                }
                else
                {
                    disableItem(this, "edit_actdate");
                    disableItem(this, "edit_acttime");
                }
            }

            // Fire is swallowed on screens 43 and 50 before the widget sees it, so the focused
            // widget does nothing there.
            if((screenId == 43 || screenId == 50) && (gameAction == Canvas.FIRE))
            {
                return;
            }

            // A widget that consumes the key ends handling, so navigation and the screen's Fire
            // action run only for keys it ignores.
            handled = item.onKey(gameAction, keyCode);

            if(handled)
            {
                return;
            }
        }

        int previousIndex = -1;
        int nextIndex = -1;

        // Up moves to the previous selectable row. At the top it tries to scroll a page, and if
        // that fails and wrapping is on, it jumps to the last selectable row.
        if(gameAction == Canvas.UP)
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
        if(gameAction == Canvas.DOWN)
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

            if(gameAction == Canvas.FIRE)
            {
                onPrimaryAction();
            }
            break;
        case 2:

            if(gameAction == Canvas.FIRE)
            {
                resetState();
                showScreen(12);
            }
            break;
        case 7:

            if(gameAction == Canvas.FIRE)
            {
                onSecondaryAction();
            }
            break;
        case 8:

            if(gameAction == Canvas.FIRE)
            {
                onTertiaryAction();
            }
            break;
        case 9:

            if(gameAction == Canvas.FIRE)
            {
                openScreen();
            }
            break;
        case 25:
        case 60:
        case 61:

            if(gameAction == Canvas.FIRE)
            {
                handleSoftKeyLeft(screenId);
            }
            break;
        case 32:

            if(gameAction == Canvas.FIRE)
            {
                handleFilterKey();
            }
            break;
        case 36:

            if(gameAction == Canvas.FIRE)
            {
                confirmBuy();
            }
            break;
        case 37:

            if(gameAction == Canvas.FIRE)
            {
                resetOrders();
            }
            break;
        case 40:

            if(gameAction == Canvas.FIRE)
            {
                resetOrders();
            }
            break;
        case 41:

            if(gameAction == Canvas.FIRE)
            {
                confirmSell();
            }
            break;
        case 45:

            if(gameAction == Canvas.FIRE)
            {
                handleCancelOrder();
            }
            break;
        case 54:

            if(gameAction == Canvas.FIRE)
            {
                onHelpAction();
            }
            break;
        case 55:

            if(gameAction == Canvas.FIRE)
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
     * dispatchThread. The lock is required both for the shared Vector and because notify needs the
     * monitor.
     */
    public void keyPressed(int keyCode)
    {
        synchronized(dispatchThread)
        {
            eventQueue.addElement(new Integer(keyCode));
            dispatchThread.notify();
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

    // ---- members formerly in Config.5.java ----
    /*
     * Lays out, scrolls and paints a vertical list of Widget items on a Canvas, and keeps the focus
     * state and the scroll-bar thumb positions. Items join through addItem, which sets the first
     * focusable one as the selection. Radio buttons join named groups through lookupGroup. Moving the
     * selection only sets the scrollPending flag, and the next paintItems calls applyPendingScroll to bring the
     * selected item fully into view before painting. Static fields hold shared colours and alignments,
     * which loadColors can overwrite from a '+'-separated setting string.
     */

                                                                        public static int alertY = 0;
                                                                    public static int alignExtra = 2;
        
    /**
     * The widget gets its type name and owning canvas before fitWidth, so sizing can use them.
     * Only the first focusable widget added takes focus, because later ones find selectedItemIndex
     * already set.
     */
    public void addItem(final Widget widget, final String typeName) {
        widget.typeName = typeName;
        widget.canvas = this;
        widget.fitWidth();
        this.items.addElement( widget );
        if (widget.focusable && this.selectedItemIndex == -1) {
            widget.focus();
            this.selectedItemIndex = this.items.size() - 1;
        }
    }
    
    /**
     * Looks up the group by name with an exact compareTo match and reuses its index. An unseen
     * name is appended to both parallel vectors, so a new group's index is always the old size.
     * Both vectors are created together on first use.
     */
    public void lookupGroup(final RadioButton rb, final String name) {
        if (this.commands == null) {
            this.commands = new Vector();
            this.radioGroups = new Vector();
        }
        for (int i = 0, size = this.commands.size(); i < size; ++i) {
            if (((String)this.commands.elementAt(i)).compareTo(name) == 0) {
                rb.setGroup(i);
                return;
            }
        }
        this.commands.addElement(name);
        this.radioGroups.addElement(new Vector());
        rb.setGroup(this.commands.size() - 1);
    }
    
    /**
     * Each widget's screen y is baseY minus scrollOffset plus headerHeight. visible means some part
     * lies between the bar and viewHeight, and fullyVisible means the whole widget fits there. The
     * viewport clip is set again before each painted widget and once more at the end, so every
     * paint and the caller both start from the full area.
     */
    public void paintItems(final Graphics g) {
        Widget item = null;
        int totalHeight = 0;
        applyPendingScroll();
        final int offset = scrollOffset;
        for (int size = items.size(), bottom = viewHeight, j = 0; j < size; ++j) {
            item = (Widget)items.elementAt(j);
            final int height = item.getHeight();
            final int itemY = item.y = item.baseY - offset + headerHeight;
            // visible at all, and fully visible
            item.visible = (itemY + height > headerHeight && itemY < bottom);
            item.fullyVisible = (item.visible && itemY + height <= bottom && itemY >= headerHeight);
            item.maxHeight = bottom - itemY;
            if (item.visible) {
                TradeClient.setClipRect(g, originX, originY, areaWidth, viewHeight);
                item.paint(g);
            }
            totalHeight += height;
        }
        TradeClient.setClipRect(g, originX, originY, areaWidth, viewHeight);
    }
    
    /**
     * Only runs when scrollPending is set. An item above the bar scrolls up by exactly the hidden part, and
     * otherwise the view scrolls down until its bottom meets viewHeight. Example: headerHeight 20,
     * viewHeight 200, item baseY 250, height 30, scrollOffset 0 gives top 270 and bottom 300, so
     * scrollOffset becomes 100 and the item spans 170 to 200.
     */
    public void applyPendingScroll() {
        if (scrollPending) {
            if (selectedItemIndex >= 0 && selectedItemIndex < items.size()) {
                final int itemTop = ((Widget)items.elementAt(selectedItemIndex)).baseY - scrollOffset + headerHeight;
                final int itemBottom = itemTop + ((Widget)items.elementAt(selectedItemIndex)).getHeight();
                final boolean fullyVisible = itemBottom > headerHeight && itemTop < viewHeight && itemBottom <= viewHeight && itemTop >= headerHeight;
                // scroll so the selected item becomes fully visible
                if (!fullyVisible) {
                    if (itemTop < headerHeight) {
                        scrollOffset -= headerHeight - itemTop;
                    }
                    else {
                        scrollOffset += itemBottom - viewHeight;
                    }
                }
            }
            scrollPending = false;
        }
    }
    
    /**
     * Returns the lowest bottom edge (baseY + height) over all items, not their summed heights, so
     * overlapping items count once. An empty list gives 0.
     */
    public int contentHeight() {
        int lowest = 0;
        final int size = items.size();
        for (int index = 0; index < size; ++index) {
            final Widget item = (Widget)items.elementAt(index);
            final int bottom = item.getHeight() + item.baseY;
            if (bottom > lowest) {
                lowest = bottom;
            }
        }
        return lowest;
    }
    
    /**
     * Scrolls up by 10 pixels, but never below zero. Example: an offset of 4 becomes 0.
     */
    public boolean pageUp() {
        if ((scrollFlags() & 0x1) > 0) {
            scrollOffset -= ((scrollOffset > 10) ? 10 : scrollOffset);
            TradeClient.refreshScreen();
            return true;
        }
        return false;
    }
    
    /**
     * n is how much content remains below the body. The step is 10, or just n when fewer than 10
     * pixels remain. Example: content 300, body 200, offset 95 gives n = 5, so the offset ends at
     * 100.
     */
    public boolean pageDown() {
        if ((scrollFlags() & 0x2) > 0) {
            final int n = contentHeight() - bodyHeight - scrollOffset;
            scrollOffset += 10 - ((n >= 10) ? 0 : (10 - n));
            TradeClient.refreshScreen();
            return true;
        }
        return false;
    }
    
    /**
     * Searches backwards from the item before the selection and returns the first focusable index,
     * or -1 when there is none.
     */
    public int findPreviousSelectable() {
        if (selectedItemIndex == 0) {
            return -1;
        }
        Widget widget = null;
        for (int i = selectedItemIndex - 1; i >= 0; --i) {
            widget = (Widget)items.elementAt(i);
            if (widget.focusable) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Searches forwards from the item after the selection and returns the first focusable index,
     * or -1 when there is none.
     */
    public int findNextSelectable() {
        if (selectedItemIndex == items.size()) {
            return -1;
        }
        Widget widget = null;
        for (int i = selectedItemIndex + 1; i < items.size(); ++i) {
            widget = (Widget)items.elementAt(i);
            if (widget.focusable) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Returns the lowest focusable index, or -1 for an empty list or one with no focusable items.
     */
    public int findFirstSelectable() {
        Widget widget = null;
        for (int i = 0, size = items.size(); i < size; ++i) {
            widget = (Widget)items.elementAt(i);
            if (widget.focusable) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Returns the highest focusable index, or -1 when no item is focusable.
     */
    public int findLastSelectable() {
        Widget widget = null;
        for (int i = -1 + items.size(); i >= 0; --i) {
            widget = (Widget)items.elementAt(i);
            if (widget.focusable) {
                return i;
            }
        }
        return -1;
    }
    
    public void selectIndex(final int index) {
        if (setSelected(index)) {
            requestRedraw();
        }
    }
    
    /**
     * Returns false and does nothing when index is already selected. Otherwise the old widget loses
     * focus and the new one gains it. index must be a valid index into items, because the new widget
     * is fetched without a range check. Scrolling is deferred to the next paint through scrollPending.
     */
    public boolean setSelected(final int index) {
        if (index != selectedItemIndex) {
            if (selectedItemIndex >= 0 && selectedItemIndex < items.size()) {
                ((Widget)items.elementAt(selectedItemIndex)).unfocus();
            }
            selectedItemIndex = index;
            ((Widget)items.elementAt(selectedItemIndex)).focus();
            scrollPending = true;
            return true;
        }
        return false;
    }
    
    // bit 0x2: more content below, bit 0x1: selected table is wider than shown
    private int computeFlags() {
        int flags = 0;
        // Sets 0x2 when the list is taller than the canvas minus the current panel's height.
        if (getHeight() - ((currentPanel != null) ? currentPanel.getHeight() : 0) < contentHeight()) {
            flags |= 0x2;
        }
        if (selectedItemIndex >= 0 && selectedItemIndex < items.size()) {
            final Widget widget = (Widget)items.elementAt(selectedItemIndex);
            // Only a widget whose type name equals typeNames[5] is treated as a TableView. It adds
            // 0x2 when its rows overflow its height, and 0x1 when it has rows and its columns are
            // wider than the widget.
            if (widget.typeName.compareTo(Widget.typeNames[5]) == 0) {
                final int height = widget.getHeight();
                if (((TableView)widget).getContentHeight() > height) {
                    flags |= 0x2;
                }
                final int totalWidth = ((TableView)widget).getTotalWidth();
                final int width = widget.getWidth();
                if (((TableView)widget).getRowCount() > 0 && totalWidth > width) {
                    flags |= 0x1;
                }
            }
        }
        return flags;
    }
    
    /**
     * Places the horizontal thumb 7 pixels in from an end, or for a table in proportion to the
     * selected column. Example: width 240, 4 columns, selected column 1 (counted as 2 after the
     * increment) gives 240*2/4-7 = 113. A result of 0 or less keeps the previous position.
     */
    private void updateScrollX() {
        final int stateFlags = getStateFlags();
        if ((stateFlags & 0x4) > 0) {
            if ((stateFlags & 0x8) > 0) {
                if (selectedItemIndex >= 0 && selectedItemIndex < items.size()) {
                    final Widget widget = (Widget)items.elementAt(selectedItemIndex);
                    if (widget.typeName.compareTo(Widget.typeNames[5]) == 0) {
                        int selectedColumn = ((TableView)widget).getSelectedColumn();
                        final int columnCount = ((TableView)widget).getColumnCount();
                        if (selectedColumn < 0) {
                            selectedColumn = 0;
                        }
                        ++selectedColumn;
                        final int thumbX = getWidth() * selectedColumn / columnCount - 7;
                        if (thumbX > 0) {
                            scrollThumbX = thumbX;
                        }
                    }
                    else {
                        scrollThumbX = 7;
                    }
                }
            }
            else {
                scrollThumbX = getWidth() - 7;
            }
        }
        else {
            scrollThumbX = 7;
        }
    }
    
    public static void select(final Config config, final int index) {
        config.setSelected(index);
    }
    
    /**
     * The vertical thumb runs from 9 to the visible height minus 9. For a table it follows the
     * selected row, and otherwise the scroll offset. Example: visible height 200, 11 rows, row 5
     * gives 182*5/10+9 = 100. The final clamp stops it going above 9.
     */
    private void updateScrollY() {
        final int stateFlags = getStateFlags();
        final int panelHeight = (currentPanel != null) ? currentPanel.getHeight() : 0;
        if ((stateFlags & 0x1) > 0) {
            if ((stateFlags & 0x2) > 0) {
                if (selectedItemIndex >= 0 && selectedItemIndex < items.size()) {
                    final Widget widget = (Widget)items.elementAt(selectedItemIndex);
                    final int contentHeight = contentHeight();
                    final int trackHeight = getHeight() - panelHeight;
                    if (widget.typeName.compareTo(Widget.typeNames[5]) == 0) {
                        int selectedRow = ((TableView)widget).getSelectedRow();
                        final int rowCount = ((TableView)widget).getRowCount();
                        if (selectedRow < 0) {
                            selectedRow = 0;
                        }
                        if (rowCount > 1) {
                            scrollThumbY = (trackHeight - 18) * selectedRow / (rowCount - 1) + 9;
                        }
                        else {
                            scrollThumbY = 9;
                        }
                    }
                    else if (contentHeight - trackHeight > 0) {
                        scrollThumbY = (trackHeight - 18) * scrollOffset / (contentHeight - trackHeight) + 9;
                    }
                    else {
                        scrollThumbY = 9;
                    }
                    if (scrollThumbY < 9) {
                        scrollThumbY = 9;
                    }
                }
            }
            else {
                scrollThumbY = getHeight() - panelHeight - 9;
            }
        }
        else {
            scrollThumbY = 9;
        }
    }
    
    /**
     * Marks the selection for scrolling on the next paint and asks the client to repaint.
     */
    public void requestRedraw() {
        scrollPending = true;
        TradeClient.refreshScreen();
    }
    
    /**
     * Splits on every occurrence of separator, so empty fields are kept. Example: "a,,b" gives three
     * parts, and "" gives one empty part.
     */
    private static String[] splitString(final String text, final char separator) {
        int start = 0;
        final Vector<String> vector = new Vector<String>();
        int index;
        while ((index = text.indexOf(separator, start)) >= 0) {
            vector.addElement(text.substring(start, index));
            start = index + 1;
        }
        vector.addElement(text.substring(start));
        final String[] parts = new String[vector.size()];
        for (int i = 0, size = vector.size(); i < size; ++i) {
            parts[i] = vector.elementAt(i);
        }
        return parts;
    }
    
    /**
     * Maps a one- or two-letter code to an alignment number, returning fallback for any other text,
     * including an empty one.
     */
    private static int parseAlignment(final String code, final int fallback) {
        return (code.compareTo("S") == 0) ? 1 : ((code.compareTo("SS") == 0) ? 0 : ((code.compareTo("N") == 0) ? 2 : ((code.compareTo("W") == 0) ? 3 : ((code.compareTo("B") == 0) ? 4 : fallback))));
    }
    
    // hex value starting with '0', "TRANSPARENT", or an image name encoded as a negative index
    public static int parseColor(final String text, final int fallback) {
        // An empty string keeps the default, and only a leading '0' selects hexadecimal parsing.
        // Example: "0FF" gives 255.
        if (text.length() < 1) {
            return fallback;
        }
        if (text.compareTo("TRANSPARENT") == 0) {
            return Integer.MIN_VALUE;
        }
        if (text.charAt(0) == '0') {
            return Integer.parseInt(text, 16);
        }
        final int indexOfImageName = TradeClient.indexOfImageName(text);
        // Only a positive image index is encoded, so an index of 0 falls through to the default.
        if (indexOfImageName > 0) {
            return -indexOfImageName;
        }
        return fallback;
    }
    
    /**
     * Returns the comma-separated label at index for table kind. An unknown kind, or an index outside
     * the label list, gives an empty string.
     */
    public static String columnHeader(final int index, final int kind) {
        String[] labels = null;
        switch (kind) {
            case 6: {
                labels = splitString("Счет,Начальный баланс,Депозит,Списание,Интерес,Комиссия,Приб./уб. (закр. сд-ки),Приб./Уб. (в%),Баланс,Приб./уб. (откр. сд-ки),Текущий Баланс,Зарезерв-я маржа,Свободная маржа", ',');
                break;
            }
            case 5: {
                labels = splitString(",Price,Stop,Price+Stop", ',');
                break;
            }
            case 3: {
                labels = splitString("№ позиции,Валюта,Сторона,Объём,Цена открытия,Цена закрытия,Комиссия,Интерес,Прибыль/убыток,Время открытия,Дата открытия,Время закрытия,Дата закрытия,Причина", ',');
                break;
            }
            case 4: {
                labels = splitString("№ позиции,Валюта,Сторона,Объём,Цена открытия,Дата открытия,Время открытия,Стоп,Лимит,Годен до (Дата),Годен до (время),Статус,Цена активации,№ Группы", ',');
                break;
            }
            case 1: {
                labels = splitString("продажа,покупка", ',');
                break;
            }
            case 2: {
                labels = splitString("№ ордера,Валюта,Сторона,Объём,Цена открытия,Текущая цена,Комиссия,Интерес,Приб./уб. пункты,Приб./уб. деньги,Дата открытия,Время открытия,Стоп,Лимит,№ группы,Причина", ',');
                break;
            }
            default: {
                return "";
            }
        }
        if (index < 0 || index >= labels.length) {
            return "";
        }
        return labels[index];
    }
    
    public static void loadColors() {
        // The settings are applied only when the string splits into exactly ten fields. Empty
        // fields leave each value at its default through parseColor and parseAlignment.
        final String[] splitString = splitString("097BFDB+fc+W+fs+W+02474BC++++", '+');
        if (splitString.length == 10) {
            Config.defaultBackColor = parseColor(splitString[0], 9618687);
            Config.colorText = parseColor(splitString[1], 4230344);
            Config.alignTitle = parseAlignment(splitString[2], 2);
            Config.textColor = parseColor(splitString[3], 4230344);
            Config.alignValue = parseAlignment(splitString[4], 2);
            Config.colorSelectionBg = parseColor(splitString[5], 9023192);
            Config.noValue = parseColor(splitString[6], Integer.MIN_VALUE);
            Config.colorSelection = parseColor(splitString[7], 16711422);
            Config.alignHeader = parseAlignment(splitString[8], 2);
            Config.alignFooter = parseAlignment(splitString[9], 2);
        }
    }

    // ---- members formerly in Config.6.java ----
    /*
     * Builds a ready-to-show Config canvas from a numbered screen id by parsing a compact text
     * description of the screen. createScreen first picks the description string for the id. It reads
     * the first '|' record as form settings: title, two soft-key labels, icon name, a ten-part style
     * string and optional x, y, width and height. Each later record becomes one widget, which is
     * placed, styled and added to the panel in order. Layout runs top to bottom: a negative y on a
     * record is measured from the bottom of the widget built just before it, and a negative form
     * height or position is resolved only after every widget exists. Static fields supply the default
     * colours and font indices, plus values such as indicatorIndex, buyFlag and the two prices that
     * createScreen reads for particular screens.
     */


    /**
     * Each instance is one screen. createScreen fills its formName, screenId, background, title and
     * widgets, then may move its origin and resize its view.
     */

    /**
     * Builds a screen from its text description: the first '|' record holds the title,
     * soft-key labels, icon, colours and geometry, each further record describes one widget.
     */
    public static Config createScreen(int screenId) {
        // Starts empty; ids with no case below, such as 59 or any negative id, leave through the
        // default branch and return null.
        String description = "";
        // Each description is one string: a header record, then zero or more widget records, all
        // joined by '|'. Fields inside a record are split on ',' and sub-fields on '+'. A header
        // has five fields (title, left label, right label, icon, style) or nine (the same plus x,
        // y, width, height).
        switch (screenId) {
            case 0:
                // Five-field header whose style field is empty, so every colour and font index
                // falls back to the static defaults. The single text record is placed at an
                // absolute y of 30.
                description = "Подсоединение к серверу,,Отмена,,|label,namelabel1,Подождите... соединяюсь :) ,0,30,0,0";
                break;
            case 1:
                // Nine-field popup header with an empty title, so no title label is made, and a
                // ten-part style string. Its geometry is x 0, y -1 (anchored to the bottom), width
                // 145 and height -3 (fit to content plus 3). Each row is a focusable text record
                // with an icon name and y -2, which puts it one pixel below the row above.
                description = ",Ok,Отмена,,0F59A2+++++08AAFDB+0F59A2++W+B,0,-1,145,-3|label,label_quotations,Котировки+true+iq,0,3,0,0|label,label_graphs,Графики+true+ig,0,-2,0,0|label,label_deal,Сделка+true+id,0,-2,0,0|label,label_news,Новости+true+in,0,-2,0,0|label,label_opens,Открытые позиции+true+io,0,-2,0,0|label,label_closes,Закрытые позиции+true+ic,0,-2,0,0|label,label_orders,Отложенные ордера+true+ior,0,-2,0,0|label,label_history,История ордеров+true+ih,0,-2,0,0|label,label_common_position,Совокупная позиция+true+icp,0,-2,0,0|label,label_account,Состояние счёта+true+ia,0,-2,0,0|label,label_settings,Настройки+true+is,0,-2,0,0|label,label_exit,Выход+true+ie,0,-2,0,0";
                break;
            case 2:
                // Seven-field table record. The first '+' part (0) is passed as the table's third
                // constructor argument, and the four parts after it become column headers. x and y
                // are 1; width and height are 0, so updateHeight sizes the table.
                description = "Котировки,Меню,Действие,iq,|table,table_cotirov,0+Инстр-т+Время+Bid+Ask,1,1,0,0";
                break;
            case 3:
                // Graph record: "headline" and the two short values 0 and 0 go to the GraphView
                // constructor, together with x 1, width 0 and height 0.
                description = "Графики,Меню,Индикатор,ig,|candlegraph,graph1,headline+0+0,1,1,0,0";
                break;
            case 4:
                // Checkboxes whose third part is time_update are each passed to lookupGroup with
                // that name. The instrument-filter checkboxes have an empty third part, so they
                // skip that call.
                description = "Настройки котировок,OK,Отмена,is,|label,label_tupdate,Период обновления: +false,0,3,0,0|checkbox,chk_tu_4,4 сек.+true+time_update,0,-1,0,0|checkbox,chk_tu_7,7 сек.+true+time_update,0,-1,0,0|checkbox,chk_tu_30,30 сек.+true+time_update,0,-1,0,0|checkbox,chk_tu_60,60 сек.+true+time_update,0,-1,0,0|checkbox,chk_tu_300,300 сек.+true+time_update,0,-1,0,0|label,label_filter,Фильтр инструментов: +false,0,-7,0,0|checkbox,c1,usd/chf+true+,0,-2,0,0|checkbox,c2,eur/usd+true+,0,-1,0,0|checkbox,c3,usd/jpy+true+,0,-1,0,0|checkbox,c4,gbp/usd+true+,0,-1,0,0|checkbox,c5,gbp/chf+true+,0,-1,0,0|checkbox,c6,gbp/jpy+true+,0,-1,0,0|checkbox,c7,eur/jpy+true+,0,-1,0,0|checkbox,c8,eur/chf+true+,0,-1,0,0|checkbox,c9,eur/gbp+true+,0,-1,0,0|checkbox,ca,indu+true+,0,-1,0,0|checkbox,cb,nasdc+true+,0,-1,0,0|checkbox,cc,sp5000+true+,0,-1,0,0|checkbox,cd,aud/usd+true+,0,-1,0,0|checkbox,ce,usd/cad+true+,0,-1,0,0";
                break;
            case 5:
                // Each list record's '+' parts become SelectMenu entries in the order written, and
                // the first entry is selected once the menu has been added.
                description = "Настройки графиков,OK,Отмена,is,|label,label_type_graph,Тип графика: +false,0,-4,0,0|checkbox,chk_tg_line,Линия+true+type_graph,0,-1,0,0|checkbox,chk_tg_bar,Бары+true+type_graph,0,-1,0,0|checkbox,chk_tg_candle,Японские свечи+true+type_graph,0,-1,0,0|label,label_scale,Масштаб: +false,0,-4,0,0|checkbox,chk_scale_tick,Тик+true+scale,0,-1,0,0|checkbox,chk_scale_1min,1 минута+true+scale,0,-1,0,0|checkbox,chk_scale_5min,5 минут+true+scale,0,-1,0,0|checkbox,chk_scale_15min,15 минут+true+scale,0,-1,0,0|checkbox,chk_scale_30min,30 минут+true+scale,0,-1,0,0|checkbox,chk_scale_1hour,1 час+true+scale,0,-1,0,0|checkbox,chk_scale_4hour,4 часа+true+scale,0,-1,0,0|checkbox,chk_scale_1day,1 день+true+scale,0,-1,0,0|label,label_tupdate,Период обновления: +false,0,-4,0,0|list,list_tupdategraph,4 секунды+7 секунд+30 секунд+60 секунд+300 секунд,0,-2,0,0|label,label_instrument,Валютная пара: +false,0,-4,0,0|list,list_instrument,usd/chf+eur/usd+usd/jpy+gbp/usd+gbp/chf+gbp/jpy+eur/jpy+eur/chf+eur/gbp+indu+nasdc+sp5000+aud/usd+usd/cad,0,-1,0,0";
                break;
            case 6:
                // Every record here uses x 5 and, where given, width 166. '+PASSWORD' means empty
                // initial text with input type PASSWORD. A text record whose fourth flag is 2 is
                // switched to link mode; flag 1 switches to list mode.
                description = "Подключение к серверу,Регистр.,Соединение,icon_login,|label,label_login,Имя пользователя: +false,5,5,166,0|edit,edit_login,,5,-1,166,0|label,label_password,Пароль: +false,5,-5,166,0|edit,edit_password,+PASSWORD,5,-1,166,0|label,label_www,  Поддержка приложения:+false,5,-5,166,0|label,label_url22,http://wap.demobroker.example+true++2,0,-1,0,0|label,lala1, Значок соединения (см. два монитора внизу экрана) должен быть активным. Если мониторы зачеркнуты - соединения нет.+false++1,0,-5,0,0|label,lala2,  Введите пару логин пароль или выберите 'Регистрация' - 'Новый счет'.+false++1,0,-5,0,0";
                break;
            case 7:
                // Same popup layout as screen 1 but only 150 wide, with three focusable rows.
                description = ",Ok,Отмена,,0F59A2+++++08AAFDB+0F59A2++W+B,0,-1,150,-3|label,label_demo_account,Новый учебный счёт+true+ida,0,3,0,0|label,label_real_account,Новый реальный счёт+true+ira,0,-2,0,0|label,label_exit,Выход+true+ie,0,-2,0,0";
                break;
            case 8:
                // Both x and y are -1, so after layout this popup is pushed flush against the
                // right and bottom edges. For example, originX = 176 - areaWidth - 1 + 1.
                description = ",Ok,Отмена,,0F59A2+++++08AAFDB+0F59A2++W+B,-1,-1,99,-3|label,label_deal,Сделка+true+id,0,3,0,0|label,label_graph,График+true+ig,0,-2,0,0";
                break;
            case 9:
                // Popup listing indicator choices. Its first row carries an icon name; the other
                // rows have an empty icon part.
                description = ",Ok,Отмена,,0F59A2+++++08AAFDB+0F59A2++W+B,-1,-1,139,-3|label,label_params,Параметры+true+is,0,3,0,0|label,label_not,Нет индикатора+true+,0,-2,0,0|label,label_ADX,ADX+true+,0,-2,0,0|label,label_bollinger,Bollinger Bands+true+,0,-2,0,0|label,label_CCI,CCI+true+,0,-2,0,0|label,label_fractal,Фрактал+true+,0,-2,0,0|label,label_moving_average,Moving Average+true+,0,-2,0,0|label,label_exp_moving_average,Exp. Moving Average+true+,0,-2,0,0|label,label_MACD,MACD+true+,0,-2,0,0|label,label_parabolic_SAR,Parabolic SAR+true+,0,-2,0,0|label,label_RSI,RSI+true+,0,-2,0,0|label,label_ROC,ROC+true+,0,-2,0,0|label,label_Stochastic,Stochastic+true+,0,-2,0,0|label,label_Momentum,Momentum+true+,0,-2,0,0";
                break;
            case 10:
                // The labels are plain, non-focusable text records. Each edit field sits directly
                // under its label through y -1, and each label starts six pixels below the
                // previous field through y -7.
                description = "Новый учебный счёт,Передать,Отмена,ida,|label,label_demo_login,*Логин:+false,0,-7,0,0|edit,edit_demo_login,,0,-1,0,0|label,label_demo_pass,*Пароль:+false,0,-7,0,0|edit,edit_demo_pass,+PASSWORD,0,-1,0,0|label,label_demo_mail,*E-Mail:+false,0,-7,0,0|edit,edit_demo_mail,,0,-1,0,0|label,label_demo_firstname,*Имя:+false,0,-7,0,0|edit,edit_demo_firstname,,0,-1,0,0|label,label_demo_lastname,*Фамилия:+false,0,-7,0,0|edit,edit_demo_lastname,,0,-1,0,0|label,label_demo_country,Страна:+false,0,-7,0,0|edit,edit_demo_country,,0,-1,0,0|checkbox,chk_demo_comp,Принять участие в соревновании+false+,0,-1,0,0";
                break;
            case 11:
                // Once this screen is built, edit_real_wm is made unfocusable by the screenId == 11 check
                // below. Edit records such as '12.12.1976+DATE' give the initial text first and
                // the input type second. label_real_desc carries an explicit height of 30, which
                // setHeight applies without scaling.
                description = "Новый реальный счёт,Передать,Отмена,ira,|label,label_real_account,Регистрация реального счета:+false,0,-5,0,0|label,label_real_pi,---- Информация о пароле ----+false,0,-7,0,0|label,label_real_login,*Логин:+false,0,-7,0,0|edit,edit_real_login,,0,-1,0,0|label,label_real_pass,*Пароль для online-системы:+false,0,-7,0,0|edit,edit_real_pass,+PASSWORD,0,-1,0,0|label,label_real_repass,*Пароль для online-системы:+false,0,-7,0,0|edit,edit_real_repass,+PASSWORD,0,-1,0,0|label,label_real_telpass,*Пароль для тел.переговоров:+false,0,-7,0,0|edit,edit_real_telpass,+PASSWORD,0,-1,0,0|label,label_real_retelpass,*Пароль для тел.переговоров:+false,0,-7,0,0|edit,edit_real_retelpass,+PASSWORD,0,-1,0,0|label,label_real_pei,---- Личная информация ----+false,0,-7,0,0|label,label_real_lastname,*Фамилия:+false,0,-7,0,0|edit,edit_real_lastname,,0,-1,0,0|label,label_real_firstname,*Имя:+false,0,-7,0,0|edit,edit_real_firstname,,0,-1,0,0|label,label_real_surname,*Отчество:+false,0,-7,0,0|edit,edit_real_surname,,0,-1,0,0|label,label_real_birth,*Дата рождения (ГГГГ-ММ-ДД):+false,0,-7,0,0|edit,edit_real_birth,12.12.1976+DATE,0,-1,0,0|label,label_real_isrf,Гражданин РФ:+false,0,-7,0,0|checkbox,chk_real_isrf,Да+true+,0,-1,0,0|label,label_real_passser,*Паспорт серия:+false,0,-7,0,0|edit,edit_real_passser,,0,-1,0,0|label,label_real_passnum,*Номер:+false,0,-7,0,0|edit,edit_real_passnum,,0,-1,0,0|label,label_real_passprov,*Кем выдан:+false,0,-7,0,0|edit,edit_real_passprov,,0,-1,0,0|label,label_real_passdate,*Когда (ГГГГ-ММ-ДД):+false,0,-7,0,0|edit,edit_real_passdate,11.11.1996+DATE,0,-1,0,0|label,label_real_ci,---- Контактная информация ----+false,0,-7,0,0|label,label_real_country,Страна:+false,0,-7,0,0|edit,edit_real_country,,0,-1,0,0|label,label_real_region,Область:+false,0,-7,0,0|edit,edit_real_region,,0,-1,0,0|label,label_real_index,Индекс:+false,0,-7,0,0|edit,edit_real_index,+NUMERIC,0,-1,0,0|label,label_real_city,Город:+false,0,-7,0,0|edit,edit_real_city,,0,-1,0,0|label,label_real_address,Адрес:+false,0,-7,0,0|edit,edit_real_address,,0,-1,0,0|label,label_real_tel,Телефон:+false,0,-7,0,0|edit,edit_real_tel,,0,-1,0,0|label,label_real_mail,*E-Mail:+false,0,-7,0,0|edit,edit_real_mail,,0,-1,0,0|label,label_real_bd,---- Способ расчетов ----+false,0,-7,0,0|label,label_real_desc,Я собираюсь производить расчеты с Demo Broker:+false++1,0,-7,0,30|checkbox,chk_real_sberbank,Через лицевой счет в Сбербанке+true+paytype,0,-1,0,0|checkbox,chk_real_paydesk,Через кассу+false+paytype,0,-1,0,0|checkbox,chk_real_wm,WebMoney или Яндекс.Деньги+false+paytype,0,-1,0,0|edit,edit_real_wm,,0,-1,0,0|label,label_real_bank,Банк получателя:+false,0,-7,0,0|edit,edit_real_bank,,0,-1,0,0|label,label_real_bik,БИК:+false,0,-7,0,0|edit,edit_real_bik,,0,-1,0,0|label,label_real_inn,ИНН банка:+false,0,-7,0,0|edit,edit_real_inn,,0,-1,0,0|label,label_real_schet,Расч. счет:+false,0,-7,0,0|edit,edit_real_schet,,0,-1,0,0|label,label_real_rec,Получатель:+false,0,-7,0,0|edit,edit_real_rec,,0,-1,0,0|label,label_real_kor,Кор. счет:+false,0,-7,0,0|edit,edit_real_kor,,0,-1,0,0|label,label_real_agree,Я подтверждаю введенную информацию и согласен с договором оферты по адресу+false++1,0,-7,0,0|label,label_real_wap,http://wap.tradedesk.example/dog+true,0,-7,0,0|checkbox,chk_real_agree,Да+false+,0,-1,0,0";
                break;
            case 12:
                // Absolute y values (35, 55, 67) and x offsets of 0 and 90 put pairs of widgets
                // side by side instead of stacking them. In '0+DECIMAL+false' the third part,
                // 'false', is what parseIntOr receives for the maximum size.
                description = "Рыночный ордер,Сделка,Параметры,id,|label,label_deal1_label,Валютная пара:+false+deal1,0,-1,0,0|list,list_instrument,usd/chf+eur/usd+usd/jpy+gbp/usd+gbp/chf+gbp/jpy+eur/jpy+eur/chf+eur/gbp+indu+nasdc+sp5000+aud/usd+usd/cad,0,-1,0,0|label,label_deal1_vol,Объем:+false,0,35,0,0|list,edit_deal1_vol,,40,31,80,0|label,label_deal1_pokup,Цена покупки:+false,0,55,0,0|edit,edit_deal1_pokup,0+DECIMAL+false,0,67,70,0|label,label_deal1_prod,Цена продажи:+false,90,55,0,0|edit,edit_deal1_prod,0+DECIMAL+false,90,67,70,0|label,label_asking,+false,0,-7,0,0";
                break;
            case 13:
                // '+NUMERIC+2+0+20' yields empty initial text, input type NUMERIC, maximum size 2,
                // minimum value 0 and maximum value 20.
                description = "Параметры ADX,Ok,Отмена,is,|label,label_length_adx,Длина экспон-й скользящей: +false,0,-7,0,0|edit,edit_length_adx,+NUMERIC+2+0+20,0,-1,0,0";
                break;
            case 14:
                description = "Параметры Boilinger,Ok,Отмена,is,|label,label_type_price,Тип цены: +false,0,-7,0,0|checkbox,chk_type_price_open,Открытие+true+type_price,0,-1,0,0|checkbox,chk_type_price_close,Закрытие+true+type_price,0,-1,0,0|checkbox,chk_type_price_min,Минимум+true+type_price,0,-1,0,0|checkbox,chk_type_price_max,Максимум+true+type_price,0,-1,0,0|label,label_num_bar,Количество баров: +false,0,-4,0,0|edit,edit_num_bar,+NUMERIC,0,-1,0,0|label,label_otstup,Отступ вверх и вниз: +false,0,-3,0,0|edit,edit_otstup,+NUMERIC,0,-1,0,0";
                break;
            case 15:
                description = "Параметры CCI,Ok,Отмена,is,|label,label_length_cci,Длина скользящей: +false,0,-7,0,0|edit,lc,+NUMERIC,0,-1,0,0|label,label_lower_bound_cci,Нижняя граница:+false,0,-4,0,0|edit,lbc,+NUMERIC,0,-1,0,0|label,label_upper_bound_cci,Верхняя граница:+false,0,-4,0,0|edit,ubc,+NUMERIC,0,-1,0,0";
                break;
            case 16:
                description = "Параметры MAV,Ok,Отмена,is,|label,label_length_ma,Длина скользящей:+false,0,-7,0,0|edit,edit_length_ma,+NUMERIC,0,-1,0,0";
                break;
            case 17:
                description = "Параметры EMA,Ok,Отмена,is,|label,label_length_ema,Длина скользящей: +false,0,-7,0,0|edit,edit_length_ema,+NUMERIC,0,-1,0,0";
                break;
            case 18:
                description = "Параметры MACD,Ok,Отмена,is,|label,label_length1_macd,Длина скользящей № 1: +false,0,-7,0,0|edit,edit_length1_macd,+NUMERIC,0,-1,0,0|label,label_length2_macd,Длина скользящей № 2: +false,0,-4,0,0|edit,edit_length2_macd,+NUMERIC,0,-1,0,0|label,label_length3_macd,Длина скользящей № 3: +false,0,-4,0,0|edit,edit_length3_macd,+NUMERIC,0,-1,0,0";
                break;
            case 19:
                description = "Параметры Parabolic SAR,Ok,Отмена,is,|label,label_af_sar,AF: +false,0,-7,0,0|edit,edit_af_sar,+DECIMAL,0,-1,0,0";
                break;
            case 20:
                description = "Параметры RSI,Ok,Отмена,is,|label,label_length_rasch_rsi,Длина расчёта: +false,0,-7,0,0|edit,edit_length_rasch_rsi,+NUMERIC,0,-1,0,0|label,label_lower_straight_rsi,Нижняя прямая:+false,0,-4,0,0|edit,edit_lower_straight_rsi,+NUMERIC,0,-1,0,0|label,label_upper_straight_rsi,Верхняя прямая:+false,0,-4,0,0|edit,edit_upper_straight_rsi,+NUMERIC,0,-1,0,0";
                break;
            case 21:
                description = "Параметры ROC,Ok,Отмена,is,|label,label_length_rasch_roc,Длина расчёта: +false,0,-7,0,0|edit,edit_length_rasch_roc,+NUMERIC,0,-1,0,0";
                break;
            case 22:
                description = "Параметры Stochastic,Ok,Отмена,is,|label,label_n_stoh,Медленная линия:+false,0,-7,0,0|edit,edit_n_stoh,+NUMERIC+3+1+300,0,-1,0,0|label,label_s_stoh,Быстрая линия:+false,0,-4,0,0|edit,edit_s_stoh,+NUMERIC+3+1+200,0,-1,0,0|label,label_v_stoh,Нижняя граница:+false,0,-4,0,0|edit,edit_v_stoh,+NUMERIC,0,-1,0,0|label,label_w_stoh,Вернхяя граница:+false,0,-4,0,0|edit,edit_w_stoh,+NUMERIC,0,-1,0,0";
                break;
            case 23:
                description = "Параметры Momentum,Ok,Отмена,is,|label,label_n_mom,n:+false,0,-7,0,0|edit,edit_n_mom,+NUMERIC,0,-1,0,0";
                break;
            case 24:
                // Eight-field table record. The fourth field, 24+24+25+27, holds column widths.
                // This shifts x, y, width and height one slot right (k = 4), and the widths are
                // applied with setColumnWidths after the table is added.
                description = "Открытые позиции,Меню,Действия,io,|table,table_opens_position,0+Валюта+Сторона+Объём+Цена откр.,24+24+25+27,1,1,0,0";
                break;
            case 25:
                description = ",Ok,Отмена,,0F59A2+++++08AAFDB+0F59A2++W+B,-1,-1,154,-3|label,label_view_cur_position,Полн. просмотр позиции+true+,0,3,0,0|label,label_stop_limit,Стоп/Лимит+true+,0,-2,0,0|label,label_close_position,Закрыть позицию+true+,0,-2,0,0|label,label_view_full_position,Полный просмотр всех+true+,0,-2,0,0";
                break;
            case 26:
                description = "Просмотр позиции,Ok,Действия,io,|table,table_one_position,16+Параметр+Значение,1,1,0,0";
                break;
            case 27:
                description = "Установка стопа/лимита,Ок,Отмена,id,|label,label_deal,Лимит: +false,0,-7,0,0|edit,edit_dealstoplimit_limit,0+DECIMAL,0,-1,0,0|label,label_deal,Стоп: +false,0,-7,0,0|edit,edit_dealstoplimit_stop,0+DECIMAL,0,-1,0,0|checkbox,chk_dealstoplimit_trailing,Трейлинг+false+,0,-1,0,0|checkbox,chk_dealstoplimit_active,Активный+true+,0,-1,0,0|label,label_deal,Активировать при цене: +false,0,-7,0,0|edit,edit_dealstoplimit_act,0+DECIMAL,0,-7,0,0";
                break;
            case 28:
                description = "Успех,,Назад,,|label,label_login,Регистрация прошла успешно. Присвоен номер счета +false,0,-7,0,0";
                break;
            case 29:
                description = "Ошибка,,Назад,,|label,label_login,Регистрация не завершена. Возможно введены данные в неверном формате. Возможно такой логин уже существует. Пишите на dealer@tradedesk.example при частом возникновении такой ошибки.+false,0,-7,0,0";
                break;
            case 30:
                // Width 884 goes through the maxItems scale like any positive width, so this table
                // is far wider than the 176-pixel screen used for right alignment.
                description = "Просмотр всех позиций,Ok,Действия,io,|table,table_all_position,0+№ ордера+Валюта+Сторона+Объём+Цена откр.+Текущ. цена+Комиссия+Интерес+Приб./уб. пункты+Приб./уб. деньги+Дата откр.+Время откр.+Стоп+Лимит+№ группы+Причина,6+5+5+8+7+8+6+5+9+9+7+7+6+6+6+6,1,1,884,0";
                break;
            case 31:
                description = "Закрытые позиции,Меню,Действия,ic,|label,label_filter,Фильтр: +false,0,2,0,0|table,table_closes_position,0+Валюта+Сторона+Объём+Приб./уб.,24+25+25+26,1,-2,0,0";
                break;
            case 32:
                description = ",Ok,Отмена,,0F59A2+++++08AAFDB+0F59A2++W+B,-1,-1,154,-3|label,label_filter,Фильтр по дате+true+,0,3,0,0|label,label_view_cur_closes_position,Полн. просмотр позиции+true+,0,-2,0,0|label,label_view_full_closes_position,Полный просмотр всех+true+,0,-2,0,0";
                break;
            case 33:
                description = "Просмотр позиции,Ok,,ic,|table,table_one_closes_position,16+Параметр+Значение,1,1,0,0";
                break;
            case 34:
                description = "Просмотр всех позиций,Ok,,ic,|label,label_filter,Фильтр: +false,0,2,0,0|table,table_all_closes_position,0+№ позиции+Валюта+Сторона+Объём+Цена откр.+Цена закр.+Комиссия+Интерес+Приб./уб.+Время откр.+Дата откр.+Время закр.+Дата закр.+Причина,6+5+5+7+6+6+6+5+6+7+7+7+7+5,1,-2,884,0";
                break;
            case 35:
                description = "Настройки фильтра,Ok,Отмена,,|label,label_begin_date,Начальная дата: +false,0,-7,0,0|edit,bd,+DATE+10,0,-1,0,0|label,label_end_date,Конечная дата: +false,0,-4,0,0|edit,ed,+DATE+10,0,-1,0,0|checkbox,ct,По сегодня включительно+true+,0,-4,0,0";
                break;
            case 36:
                description = ",Ok,Отмена,,0F59A2+++++08AAFDB+0F59A2++W+B,0,-1,150,-3|label,label_buy,Купить+true+,0,3,0,0|label,label_sell,Продать+true+,0,-2,0,0|label,label_sell,Выход+true+,0,-2,0,0";
                break;
            case 37:
                description = ",Ok,Отмена,,0F59A2+++++08AAFDB+0F59A2++W+B,-1,-1,139,-3|label,label_buy,Запрос котировок+true+,0,3,0,0|label,label_sell,Отложенный ордер+true+,0,-2,0,0|label,label_sell,Параметры ордера+true+,0,-2,0,0|label,label_sell,Стоп/лимит+true+,0,-2,0,0";
                break;
            case 38:
                description = "Параметры ордера,Ок,Отмена,id,|checkbox,chk_pryn_onlyopen,Только открытие+false+,0,-1,0,0|checkbox,chk_pryn_trailing,Трейлинг+false+,0,-1,0,0|checkbox,chk_pryn_active,Активный+false+,0,-1,0,0|label,label_act,Активировать при цене:+false+,0,-3,0,0|edit,edit_pryn_act,0+DECIMAL,0,-1,0,0|checkbox,chk_pryn_srok,Срок действия (ДД-ММ-ГГГГ)+false+,0,-1,0,0|edit,edit_pryn_actdate,11.11.2009,0,-1,0,0|edit,edit_pryn_acttime,11:00,0,-1,0,0|label,label_grp,Группа+false+,0,-3,0,0|edit,edit_pryn_grp,0+NUMERIC,0,-1,0,0";
                break;
            case 39:
                description = "Отложенный ордер,Сделка,Параметры,id,|label,label_deal1_label,Валютная пара+false+deal1,0,-1,0,0|list,list_instrument,usd/chf+eur/usd+usd/jpy+gbp/usd+gbp/chf+gbp/jpy+eur/jpy+eur/chf+eur/gbp+indu+nasdc+sp5000+aud/usd+usd/cad,0,-1,0,0|label,label_deal1_value,Объем:+false,0,35,0,0|list,edit_delayed_vol,,40,31,80,0|label,label_deal1_pokup,Цена:+false,0,55,0,0|edit,edit_delayed_pokup,0+DECIMAL+false,0,67,70,0|label,label_asking,+false,0,-7,0,0";
                break;
            case 40:
                description = ",Ok,Отмена,,0F59A2+++++08AAFDB+0F59A2++W+B,-1,-1,139,-3|label,label_buy,Запрос котировок+true+,0,3,0,0|label,label_sell,Рыночный ордер+true+,0,-2,0,0|label,label_sell,Параметры ордера+true+,0,-2,0,0|label,label_sell,Стоп/лимит+true+,0,-2,0,0";
                break;
            case 41:
                description = ",Ok,Отмена,,0F59A2+++++08AAFDB+0F59A2++W+B,0,-1,150,-3|label,label_buy,Купить+true+,0,3,0,0|label,label_sell,Продать+true+,0,-2,0,0|label,label_sell,Выход+true+,0,-2,0,0";
                break;
            case 42:
                description = "Параметры ордера,Ок,Отмена,id,|checkbox,chk_pryn_onlyopen,Только открытие+false+,0,-1,0,0|checkbox,chk_pryn_trailing,Трейлинг+false+,0,-1,0,0|checkbox,chk_pryn_active,Активный+false+,0,-1,0,0|label,label_act,Активировать при цене:+false+,0,-3,0,0|edit,edit_pryn_act,0+DECIMAL,0,-1,0,0|checkbox,chk_pryn_srok,Срок действия (ДД-ММ-ГГГГ)+false+,0,-1,0,0|edit,edit_pryn_actdate,11.11.2009,0,-1,0,0|edit,edit_pryn_acttime,11:00,0,-1,0,0|label,label_grp,Группа+false+,0,-3,0,0|edit,edit_pryn_grp,+NUMERIC,0,-1,0,0";
                break;
            case 43:
                description = "Котировки,Купить,Продать,id,|label,label_q1,Дилер предложил вам следующие цены+false+,0,-3,0,0|label,label_q2,Покупка:+false+,0,30,0,0|edit,edit_q_buy,+NUMERIC+false,0,42,70,0|label,label_q3,Продажа:+false+,90,30,0,0|edit,edit_q_sell,+NUMERIC+false,90,42,70,0|label,label_q_time,пожалуйста подождите+false,0,-3,0,0";
                break;
            case 44:
                description = "Отложенные ордера,Меню,Действия,ior,|table,table_opening_orders,0+Валюта+Сторона+Объём+Цена,1,1,0,0";
                break;
            case 45:
                description = ",Ok,Отмена,,0F59A2+++++08AAFDB+0F59A2++W+B,-1,-1,164,-3|label,label_view_cur_order,Полн. просмотр ордера+true+,0,3,0,0|label,label_change_order,Изм-ть параметры ордера+true+,0,-2,0,0|label,label_del_order,Удалить ордер+true+,0,-2,0,0|label,label_view_full_order,Полный просмотр всех+true+,0,-2,0,0";
                break;
            case 46:
                description = "Просмотр ордера,Ok,,ior,|table,table_one_opening_order,16+Параметр+Значение,1,1,0,0";
                break;
            case 47:
                description = "Просмотр всех ордеров,Ok,,ior,|table,table_all_opening_order,0+№ ордера+Валюта+Сторона+Объём+Цена откр.+Дата откр.+Время откр.+Стоп+Лимит+Годен до(дата)+Годен до(вр.)+Статус+Цена актив-и+№ группы,6+6+5+7+6+7+7+5+5+8+8+6+7+5,1,1,884,0";
                break;
            case 48:
                // The 23 headers after the leading 0 give a 23-column table. Its width field of
                // 1768 is scaled by maxItems before setWidth.
                description = "История ордеров,Меню,Фильтр,ih,|label,label_filter_history,Фильтр: +false,0,2,0,0|table,table_all_history,0+№ ордера+Валюта+Сторона+Объём+Цена+Цена рыночн.+Цена трейд.+Стоп+Лимит+Тип+Статус+Причина+№ сделки+Дата запроса+Время запроса+Дата исп-я+Время исп-я+Кот. Bid+Кот. Ask+№ группы+Годен до(дата)+Годен до (время)+Трейлинг,3+3+3+4+3+4+4+3+3+3+3+3+3+4+4+4+4+3+3+3+5+5+3,1,-2,1768,0";
                break;
            case 49:
                description = "Выставление ордера,Меню,Назад,id,|label,label_done,+false+deal1,0,-1,0,0";
                break;
            case 50:
                description = "Котировки,,Назад,id,|label,label_q2,Дилер предложил вам следующие цены+false+,0,-3,0,0|label,label_q2,Покупка:+false+,0,30,0,0|edit,edit_q2_buy,+NUMERIC+false,0,42,70,0|label,label_q2,Продажа:+false+,90,30,0,0|edit,edit_q2_sell,+NUMERIC+false,90,42,70,0|label,label_q2_time,Время вышло+false,0,-3,0,0";
                break;
            case 51:
                // This is screen 51, whose edit_price field is filled from buyPrice or sellPrice
                // after the widgets are built.
                description = "Изменение цены,Принять,Отмена,id,|label,label_q2,Цена изменилась. Новая цена:+false+,0,-3,0,0|edit,edit_price,+NUMERIC,0,-1,0,0|label,label_q2_time,Вы принимаете эту цену?+false,0,-3,0,0|label,label_time,+false,0,-3,0,0";
                break;
            case 52:
                description = "Совокупная позиция,Меню,Фильтр,icp,|label,label_filter_common_position,Фильтр: +false,0,2,0,0|table,table_all_common_position,0+Валюта+Сторона+Объём+Средн. цена+Тек. цена+Приб./уб. (откр.)+Приб./уб. (закр.)+Стоп+Макс. убыток+Лимит+Макс. прибыль+Тек. приб./уб.,6+6+7+7+7+9+9+5+8+6+8+8,1,-2,884,0";
                break;
            case 53:
                description = "Состояние счёта,Меню,Действия,ia,|label,label_filter_account,Фильтр: +false,0,2,0,0|table,table_account_state,12+Показатель+Значение,63+37,1,-2,0,0";
                break;
            case 54:
                description = ",Ok,Отмена,,0F59A2+++++08AAFDB+0F59A2++W+B,-1,-1,143,-3|label,label_account_filter,Фильтр по дате+true+,0,3,0,0|label,label_account_enrolment,Заявка на зачисление+true+,0,-2,0,0|label,label_account_discarding,Заявка на списание+true+,0,-2,0,0|label,label_account_help,Вопросы по расчетам+true+,0,-2,0,0";
                break;
            case 55:
                // Header only, with no widget records, so visibleShift stays 0. Height 190 is
                // positive and kept; x 10 and y 15 are used as given; width -10 is passed to the
                // constructor unscaled.
                description = "Выбор элемента списка,Ok,Отмена,,0B6DFFF+fc+W+fs+W+02474BC++++,10,15,-10,190";
                break;
            case 56:
                description = "Заявка на зачисление,Ok,Отмена,,|label,label_enrolment_sum,Я хочу зачислить на счет+false,0,2,0,0|edit,edit_enrolment_sum,+NUMERIC+10,0,-1,0,0|label,label_enrolment_rub,рублей.+false,0,-1,0,0";
                break;
            case 57:
                description = "Заявка на списание,Ok,Отмена,,|label,label_discarding_sum,Я хочу списать со счёта+false,0,2,0,0|edit,edit_discarding_sum,+NUMERIC+10,0,-1,0,0|label,label_discarding_rub,рублей.+false,0,-1,0,0";
                break;
            case 58:
                description = "Пожалуйста ждите,,Назад,id,|label,label_q2,Ждите ответа сервера+false+,0,-3,0,0";
                break;
            case 60:
                description = ",Ok,Отмена,,0F59A2+++++08AAFDB+0F59A2++W+B,-1,-1,154,-3|label,label_view_cur_position,Полн. просмотр позиции+true+,0,3,0,0|label,label_stop_limit,Стоп/Лимит+true+,0,-2,0,0|label,label_close_position,Закрыть позицию+true+,0,-2,0,0|label,label_view_full_position,Краткий просмотр всех+true+,0,-2,0,0";
                break;
            case 61:
                description = ",Ok,Отмена,,0F59A2+++++08AAFDB+0F59A2++W+B,-1,-1,154,-3|label,label_view_cur_position,Краткий просмотр всех+true+,0,3,0,0|label,label_stop_limit,Стоп/Лимит+true+,0,-2,0,0|label,label_close_position,Закрыть позицию+true+,0,-2,0,0|label,label_view_full_position,Полный просмотр всех+true+,0,-2,0,0";
                break;
            case 62:
                description = "Изменение цены,,Назад,id,|label,label_q2,Цена изменилась. Новая цена:+false+,0,-3,0,0|edit,edit_price,+NUMERIC,0,-1,0,0|label,label_q2_time,Время вышло+false,0,-3,0,0";
                break;
            case 63:
                description = "Установка стопа/лимита,Ок,Отмена,id,|label,label_limit,Лимит: +false+,0,-7,0,0|edit,edit_limit,0+DECIMAL,0,-1,0,0|label,label_stop,Стоп: +false+,0,-7,0,0|edit,edit_stop,0+DECIMAL,0,-1,0,0|checkbox,chk_trailing,Трейлинг+false+,0,-1,0,0|checkbox,chk_active,Активный+true+,0,-1,0,0|label,label_deal,Активировать при цене: +false,0,-7,0,0|edit,edit_actprice,0+DECIMAL,0,-7,0,0|label,label_grp,Группа+false+,0,-3,0,0|edit,edit_grp,+NUMERIC,0,-1,0,0|checkbox,chk_srok,Срок действия (ДД.ММ.ГГГГ)+false+,0,-1,0,0|edit,edit_actdate,11.11.2009,0,-1,0,0|edit,edit_acttime,11:00,0,-1,0,0";
                break;
            case 64:
                description = "Новости,Меню,Смотреть,in,|table,table_news,0+Время+Заголовок новости,30+70,1,1,0,0";
                break;
            case 65:
                description = "Изм-е параметров ордера,Ok,Отмена,id,|label,label_num_order_gtc,№ ордера: +false+,0,-3,0,0|label,label_instrument_gtc,Валюта: +false+,0,-3,0,0|checkbox,chk_trailing_order_gtc,Трейлинг для ордера+false+,0,-3,0,0|label,label_price_open_gtc,Цена открытия:+false+,0,-3,0,0|edit,edit_price_open_gtc,0+DECIMAL,0,-1,0,0|checkbox,chk_trailing_stop_gtc,Трейлинг для стопа+false+,0,-1,0,0|label,label_stop_gtc,Стоп:+false+,0,-3,0,0|edit,edit_stop_gtc,0+DECIMAL,0,-1,0,0|label,label_limit_gtc,Лимит:+false+,0,-3,0,0|edit,edit_limit_gtc,0+DECIMAL,0,-1,0,0|label,label_grp_gtc,№ группы+false+,0,-3,0,0|edit,edit_grp_gtc,0+NUMERIC,0,-1,0,0|checkbox,chk_active_gtc,Активный+false+,0,-1,0,0|label,label_active_gtc,Активировать при цене:+false+,0,-3,0,0|edit,edit_active_gtc,0+DECIMAL,0,-1,0,0|checkbox,chk_srok_gtc,Срок действия:+false+,0,-1,0,0|edit,edit_actdate_gtc,11.11.2006,0,-1,0,0|edit,edit_acttime_gtc,13:28,0,-1,0,0";
                break;
            case 66:
                description = "Выбор способа зачисл-я,Ok,Отмена,,|label,label_method_enrolment,Выберете способ которым вы предпочитаете зачислить деньги:+false++1,0,2,0,0|checkbox,chk_method_bank,Банк+true+method_enrolment,0,-5,0,0|checkbox,chk_method_webmoney,Webmoney+true+method_enrolment,0,-1,0,0|checkbox,chk_method_yandex,Яндекс.Деньги+true+method_enrolment,0,-1,0,0";
                break;
            case 67:
                description = "Информация,Ok,,,|label,label_info,Информация:+false++1,0,2,0,0|label,label_url,Информация:+true++2,0,-5,0,0|label,label_empty, +false,0,-1,0,0";
                break;
            default:
                return null;
        }
        // formNames is indexed by the same id, so it must hold an entry for every id that reaches
        // this line.
        String formName = formNames[screenId];

        TradeClient.logStep("After locale get: ");
        // Record 0 is the header. Records 1 onward are widgets in top-to-bottom order, and that
        // order matters because each negative y depends on the widget before it.
        String[] widgetText = splitString(description, '|');
        if (widgetText.length < 1) {
            return null;
        }
        // Five fields let the constructor choose the geometry; nine add x, y, width and height.
        // Any other count, such as one from an extra comma in a title, makes the whole screen
        // null.
        String[] commands = splitString(widgetText[0], ',');
        if (commands.length != 9 && commands.length != 5) {
            return null;
        }
        CommandBar cmdBar;
        // A command bar is created only when at least one soft-key label is non-empty. Screen 67,
        // which has only a left label, still gets one.
        if (commands[1].length() > 0 || commands[2].length() > 0) {
            cmdBar = new CommandBar();
        } else {
            cmdBar = null;
        }
        if (commands[1].length() > 0 && cmdBar != null) {
            // The left label is set into slot leftSoftKey and the right label into slot
            // rightSoftKey.
            cmdBar.setLabel(commands[1], leftSoftKey);
        }
        if (commands[2].length() > 0 && cmdBar != null) {
            cmdBar.setLabel(commands[2], rightSoftKey);
        }

        TextWidget titleLabel = null;
        // Popup menus leave the title empty, so titleLabel stays null and every title styling step
        // below is skipped.
        if (commands[0].length() > 0) {
            titleLabel = TextWidget.createLabel(commands[0]);
        }
        // These starting values are overwritten in both branches below. They equal alignHeader,
        // alignFooter, noValue, colorSelectionBg and colorSelection.
        int ta1 = 2;
        int ta2 = 2;
        int textBackColor = -2147483648;
        int textBackColor2 = 9023192;
        int textBackColor1 = 16711422;
        int formBackColor;
        // The style string must split into exactly ten '+' parts, empty ones included; otherwise
        // the static defaults are used. Part order: form background, title background, title font
        // index, bar background, bar font index, widget focus background, widget background,
        // widget border, widget font index, focused font index. Each parse call receives the
        // matching static as its fallback.
        String[] formAttr = splitString(commands[4], '+');
        if (formAttr.length == 10) {
            formBackColor = parseColor(formAttr[0], defaultBackColor);
            if (titleLabel != null) {
                // Background and focused background get the same colour, so the title looks the
                // same whether or not it has focus.
                titleLabel.focusBgColor = titleLabel.bgColor = parseColor(formAttr[1], colorText);
                // parseAlignment's result is used as a font index, both here and for the command
                // bar and widgets.
                titleLabel.setFontIndex(parseAlignment(formAttr[2], alignTitle));
            }
            if (cmdBar != null) {
                cmdBar.focusBgColor = cmdBar.bgColor = parseColor(formAttr[3], textColor);
                cmdBar.setFontIndex(parseAlignment(formAttr[4], alignValue));
            }
            textBackColor2 = parseColor(formAttr[5], colorSelectionBg);
            textBackColor = parseColor(formAttr[6], noValue);
            textBackColor1 = parseColor(formAttr[7], colorSelection);
            ta1 = parseAlignment(formAttr[8], alignHeader);
            ta2 = parseAlignment(formAttr[9], alignFooter);
        } else {
            formBackColor = defaultBackColor;
            if (titleLabel != null) {
                titleLabel.focusBgColor = titleLabel.bgColor = colorText;
                titleLabel.setFontIndex(alignTitle);
            }
            if (cmdBar != null) {
                cmdBar.focusBgColor = cmdBar.bgColor = textColor;
                cmdBar.setFontIndex(alignValue);
            }
            textBackColor2 = colorSelectionBg;
            textBackColor = noValue;
            textBackColor1 = colorSelection;
            ta1 = alignHeader;
            ta2 = alignFooter;
        }

        Config panel;
        int areaHeight, panely, panelx;
        // With a five-field header the panel picks its own geometry. The code reads back its
        // height and origin so the fit-to-content and edge-anchoring steps below can still act on
        // them.
        if (commands.length == 5) {
            panel = new Config(titleLabel, cmdBar);
            areaHeight = panel.viewHeight;
            panelx = panel.originX;
            panely = panel.originY;
        } else {
            // The fallbacks passed to parseIntOr describe a 176 by 220 area at the origin: height
            // 220, x 0, y 0, width 176.
            areaHeight = parseIntOr(commands[8], 220);
            panelx = parseIntOr(commands[5], 0);
            panely = parseIntOr(commands[6], 0);
            int panelWidth = parseIntOr(commands[7], 176);
            // Example: a width of 145 with maxItems 1000 stays 145, while with maxItems 800 it
            // becomes 116.
            if (panelWidth > 0) {
                panelWidth = panelWidth * maxItems / 1000;
            }
            panel = new Config(titleLabel, panelx, panely, panelWidth, areaHeight, cmdBar);
        }
        // Overrides the instance default with the form background chosen above.
        panel.backColor = formBackColor;

        panel.formName = formName;
        panel.screenId = screenId;
        if (titleLabel != null) {
            // The title takes the panel's width, which is already scaled. Its icon name is the
            // fourth header field.
            titleLabel.setWidth(panel.getWidth());
            titleLabel.setIconName(commands[3]);
        }

        // Bottom edge of the most recently built widget. It starts at 0, so a first record with y
        // -1 lands at 0 and one with y -3 at 2.
        int visibleShift = 0;
        for (int i = 1; i < widgetText.length; i++) {

            // A widget record has seven fields: type, name, '+' attributes, x, y, width and
            // height.
            String[] itemAttr = splitString(widgetText[i], ',');

            // table records may carry an extra column-width field
            int k = 3;
            // A wrong field count aborts the whole screen with null rather than skipping just that
            // record.
            if ((itemAttr.length != 7) && (!((itemAttr.length == 8) && (itemAttr[0].compareTo(Widget.typeNames[5]) == 0)))) {
                return null;
            }
            // Moving k to 4 makes itemAttr[3] the column-width field and shifts the geometry to
            // indices 4 through 7.
            if ((itemAttr.length == 8) && (itemAttr[0].compareTo(Widget.typeNames[5]) == 0)) {
                k++;
            }
            Widget widget = null;

            // k + 1 points at the y field: index 4 normally and index 5 for eight-field tables.
            int yAdj = parseIntOr(itemAttr[k + 1], 0);
            // negative y is relative to the bottom of the previous widget
            if (yAdj < 0) {
                // With the previous bottom at 40, y -1 gives 40 (touching), y -2 gives 41 and y -7
                // gives 46. A y of 0 or more is used as an absolute position.
                yAdj = visibleShift - yAdj - 1;
            }
            // Text records: the '+' parts are the text, a focusable flag (only 'true' counts), an
            // icon name and a mode digit. Parts that are absent keep the widget's defaults.
            if (itemAttr[0].compareTo(Widget.typeNames[1]) == 0) {
                String[] attrFlags = splitString(itemAttr[2], '+');
                if (attrFlags.length < 1 && attrFlags.length > 4) {
                    return null;
                }
                // x is read from itemAttr[3] directly; that matches k, because only tables shift
                // the fields.
                widget = new TextWidget(attrFlags[0], parseIntOr(itemAttr[3], 0), yAdj);
                if (attrFlags.length > 1 && attrFlags[1].compareTo("true") == 0) {
                    widget.focusable = true;
                }
                if (attrFlags.length > 2) {
                    ((TextWidget) widget).setIconName(attrFlags[2]);
                }
                // The height is queried here and again after list mode is switched on; neither
                // returned value is used.
                widget.getHeight();
                if (attrFlags.length > 3) {
                    if (attrFlags[3].compareTo("1") == 0) {
                        ((TextWidget) widget).setListMode(true);
                        widget.getHeight();
                    }
                    if (attrFlags[3].compareTo("2") == 0) {
                        ((TextWidget) widget).linkMode = true;
                    }
                }
                // Each widget is registered together with its type name.
                panel.addItem(widget, Widget.typeNames[1]);
            }
            // Edit records: the '+' parts are initial text, input type, maximum size, minimum
            // value and maximum value. An empty part leaves that setting untouched, so '+NUMERIC'
            // sets only the input type.
            if (itemAttr[0].compareTo(Widget.typeNames[2]) == 0) {
                String[] attrFlags = splitString(itemAttr[2], '+');
                if (attrFlags.length < 1 && attrFlags.length > 5) {
                    return null;
                }
                widget = new TextInputField(attrFlags[0], parseIntOr(itemAttr[3], 0), yAdj);
                if (attrFlags.length > 1 && attrFlags[1].length() > 0) {
                    ((TextInputField) widget).setInputType(attrFlags[1]);
                }
                if (attrFlags.length > 2 && attrFlags[2].length() > 0) {
                    ((TextInputField) widget).setMaxSize(parseIntOr(attrFlags[2], 999));
                }
                if (attrFlags.length > 3 && attrFlags[3].length() > 0) {
                    ((TextInputField) widget).setMinValue(parseIntOr(attrFlags[3], 0));
                }
                if (attrFlags.length > 4 && attrFlags[4].length() > 0) {
                    ((TextInputField) widget).setMaxValue(parseIntOr(attrFlags[4], 999));
                }
                panel.addItem(widget, Widget.typeNames[2]);
            }
            // Checkbox records need exactly three '+' parts: text, an initial state that is set
            // only for 'true', and a group name. Any other count returns null for the whole
            // screen.
            if (itemAttr[0].compareTo(Widget.typeNames[3]) == 0) {
                String[] attrFlags = splitString(itemAttr[2], '+');
                if (attrFlags.length != 3) {
                    return null;
                }
                widget = new RadioButton(attrFlags[0], attrFlags[1].compareTo("true") == 0,
                        parseIntOr(itemAttr[3], 0), yAdj);
                panel.addItem(widget, Widget.typeNames[3]);
                // The button is added to the panel before lookupGroup runs with its group name; an
                // empty group name skips the call.
                if (attrFlags[2].length() > 0) {
                    panel.lookupGroup((RadioButton) widget, attrFlags[2]);
                }
            }
            if (itemAttr[0].compareTo(Widget.typeNames[4]) == 0) {
                String[] attrFlags = splitString(itemAttr[2], '+');
                // Each '+' part becomes one menu entry in the order written.
                Vector vector = new Vector();
                for (int j = 0; j < attrFlags.length; j++) {
                    vector.addElement(attrFlags[j]);
                }
                widget = new SelectMenu(vector, parseIntOr(itemAttr[3], 0), yAdj);
                // selectFirst runs only after the menu has been added to the panel.
                panel.addItem(widget, Widget.typeNames[4]);
                ((SelectMenu) widget).selectFirst();
            }
            if (itemAttr[0].compareTo(Widget.typeNames[5]) == 0) {
                String[] attrFlags = splitString(itemAttr[2], '+');
                // The first '+' part is parsed as an int and passed as the third argument. The
                // rest are headers, so '0+Время+Заголовок новости' makes two columns with those
                // headers.
                widget = new TableView(
                        parseIntOr(itemAttr[k], 0), yAdj,
                        parseIntOr(attrFlags[0], 0),
                        attrFlags.length - 1);
                for (int j = 1; j < attrFlags.length; j++) {
                    ((TableView) widget).headers[j - 1] = attrFlags[j];
                }
                panel.addItem(widget, Widget.typeNames[5]);
                // Only a zero or negative height field lets the table compute its own height; a
                // positive one is applied by setHeight further down.
                if (parseIntOr(itemAttr[k + 3], 0) <= 0) {
                    widget.updateHeight();
                }
                if (itemAttr.length == 8) {
                    // The extra column-width field, such as '30+70', is split on '+' and passed on
                    // as strings.
                    String[] deltaCx = splitString(itemAttr[3], '+');
                    ((TableView) widget).setColumnWidths(deltaCx);
                }
            }
            // Graph records need exactly three '+' parts: a title string and two short values.
            if (itemAttr[0].compareTo(Widget.typeNames[7]) == 0) {
                String[] attrFlags = splitString(itemAttr[2], '+');
                if (attrFlags.length != 3) {
                    return null;
                }
                // x, width and height come from fixed indices 3, 5 and 6 through Integer.parseInt
                // and Short.parseShort. A malformed number therefore throws NumberFormatException
                // instead of making the method return null.
                widget = new GraphView(Integer.parseInt(itemAttr[3]), yAdj,
                        Integer.parseInt(itemAttr[5]),
                        Integer.parseInt(itemAttr[6]),
                        attrFlags[0],
                        Short.parseShort(attrFlags[1]),
                        Short.parseShort(attrFlags[2])
                );
                // indicatorIndex picks the listener attached to the graph. Values outside 1 to 12 leave
                // the graph without one.
                if (Config.indicatorIndex == 1)
                    ((GraphView) widget).setIndicatorPanel(new HistogramPainter((GraphView) widget));
                if (Config.indicatorIndex == 2)
                    ((GraphView) widget).setOverlay(new ChartPanel((GraphView) widget));
                if (Config.indicatorIndex == 3)
                    ((GraphView) widget).setIndicatorPanel(new CciChart((GraphView) widget));
                if (Config.indicatorIndex == 4)
                    ((GraphView) widget).setOverlay(new LineIndicator((GraphView) widget));
                if (Config.indicatorIndex == 5)
                    ((GraphView) widget).setOverlay(new BarPainter((GraphView) widget));
                if (Config.indicatorIndex == 6)
                    ((GraphView) widget).setIndicatorPanel(new MacdChart((GraphView) widget));
                if (Config.indicatorIndex == 7)
                    ((GraphView) widget).setOverlay(new MarkerOverlayView((GraphView) widget));
                if (Config.indicatorIndex == 8)
                    ((GraphView) widget).setIndicatorPanel(new ChartView((GraphView) widget));
                if (Config.indicatorIndex == 9)
                    ((GraphView) widget).setIndicatorPanel(new ScaleView((GraphView) widget));
                if (Config.indicatorIndex == 10)
                    ((GraphView) widget).setIndicatorPanel(new StochasticChart((GraphView) widget));
                if (Config.indicatorIndex == 11)
                    ((GraphView) widget).setIndicatorPanel(new LinePainter((GraphView) widget));
                if (Config.indicatorIndex == 12)
                    ((GraphView) widget).setOverlay(new CrossMarkerView((GraphView) widget));
                panel.addItem(widget, Widget.typeNames[7]);
            }
            // Every built widget gets the form-wide style: background, focused background, border
            // colour, and normal and focused font index, all taken from the style string or the
            // defaults.
            if (widget != null) {
                widget.bgColor = textBackColor;
                widget.focusBgColor = textBackColor2;
                widget.borderColor = textBackColor1;
                widget.setFontIndex(ta1);

                widget.focusFontIndex = ta2;
                // The record's second field, the widget name, is stored in name. The special cases
                // below look widgets up by such names.
                widget.name = itemAttr[1];

                // Width uses the same maxItems per-mille scale as the form, while height is
                // applied unscaled. Zero or negative values keep the widget's own size.
                int dx = parseIntOr(itemAttr[k + 2], 0);
                if (dx > 0) {
                    widget.setWidth(dx * maxItems / 1000);
                }
                int dy = parseIntOr(itemAttr[k + 3], 0);
                if (dy > 0) {
                    widget.setHeight(dy);
                }
            }
            // This bottom edge becomes the anchor for the next record's negative y.
            visibleShift = widget.baseY + widget.getHeight();
        }
        // A non-positive height means fit to content. With the last bottom at 150 and height -3,
        // the view is 153 tall.
        if (areaHeight <= 0) {
            panel.viewHeight = visibleShift - areaHeight;
        }
        if (panely < 0) {
            // A negative y anchors the form to the bottom of a 220-pixel-tall area. With
            // viewHeight 153 and y -1, this gives 220 - 153 - 1 + 1 = 67, before the bar height is
            // subtracted so the form sits above the command bar.
            panel.originY = 220 - panel.viewHeight + panely + 1;
            if (cmdBar != null) {
                panel.originY -= cmdBar.getHeight();
            }
        }
        if (panelx < 0) {
            // A negative x anchors the form to the right edge of a 176-pixel width in the same
            // way, using areaWidth; x -2 leaves one pixel free.
            panel.originX = 176 - panel.areaWidth + panelx + 1;
        }
        if (screenId == 11) {
            // Screen 11 makes edit_real_wm unfocusable right after the screen is built.
            panel.findItem("edit_real_wm").focusable = false;
        }
        if (screenId == 51) {
            // Screen 51 shows buyPrice when buyFlag is set and sellPrice otherwise, so whichever
            // price is chosen must be non-null before this id is requested.
            if (buyFlag) {
                setEditText(panel, "edit_price", buyPrice.toString());
            } else {
                setEditText(panel, "edit_price", sellPrice.toString());
            }
        }
        return panel;
    }

                                                                        public TextWidget titleLabel;
            public static int rectWidth;
    public static int rectHeight;
    public static int rectX;
    public static int rectY;
                    public static int barX;
    public static int sliderX;
    public static int sliderWidth;
        public static int tableRows;
    public static int tableCols;

    // ---- members formerly in Config.7.java ----

	
	public static int bgColor = 9618687;

	
	public static int indent = 2;

	// Элементы экрана
	
	// Имена групп радиокнопок

	// Включение индикаторов

	// ADX
	
	// Параметры
	public static int priceType;

	// MA
	
	// EMA
	
	// MACD

	// SAR
	
	// RaschRSI

	// RaschROC
	
	// RaschStoch
	
	// RaschMom
	
	// Графические настройки

	// Заполнение сделки

	// Аккаунт

	// возвращает флаг выбора виджета
	public static int getCheckFlag(Config container, String widgetName) {
		if (container == null) {
			return -1;
		}
		Widget wd = container.findItem(widgetName);
		if (wd == null) {
			return -1;
		}
		if (wd.typeName.compareTo(Widget.typeNames[3]) == 0) {
			if (((RadioButton) wd).checked) {
				return 1;
			} else {
				return 0;
			}
		}

		return -1;
	}

	// возвращает текст поля ввода
	public static String getEditText(Config container, String fieldName) {
		if (container == null) {
			return null;
		}
		Widget wd = container.findItem(fieldName);
		if (wd == null) {
			return null;
		}
		if (wd.typeName.compareTo(Widget.typeNames[2]) == 0) {
			return ((TextInputField) wd).getText();
		}

		return null;
	}

	public static int getEditInt(Config container, String fieldName) {
		if (container == null) {
			return -1;
		}
		Widget wd = container.findItem(fieldName);
		if (wd == null) {
			return -1;
		}
		if (wd.typeName.compareTo(Widget.typeNames[4]) == 0) {
			return ((SelectMenu) wd).getSelectedIndex();
		}

		return -1;
	}

	public static String getTextValue(Config container, String fieldName) {
		if (container == null) {
			return null;
		}
		Widget wd = container.findItem(fieldName);
		if (wd == null) {
			return null;
		}
		if (wd.typeName.compareTo(Widget.typeNames[4]) == 0) {
			return ((SelectMenu) wd).getSelectedItem();
		}

		return null;
	}

	public static String getLabelText(Config container, String labelName) {
		if (container == null) {
			return "";
		}
		Widget wd = container.findItem(labelName);
		if (wd == null) {
			return "";
		}
		if (wd.typeName.compareTo(Widget.typeNames[1]) == 0) {
			return ((TextWidget) wd).getText();
		}

		return "";
	}

	// возвращает индекс выбранной радиокнопки в группе
	public static int indexOfSelected(Config container, String groupName) {
		if (container.commands == null) {
			return -1;
		}
		for (int i = 0; i < container.commands.size(); i++) {
			if (((String) container.commands.elementAt(i)).compareTo(groupName) == 0) {
				int selectedPosition = -1;
				Widget wd = null;
				for (int j = 0; j < container.items.size(); j++) {
					wd = (Widget) container.items.elementAt(j);
					if (wd.typeName.compareTo(Widget.typeNames[3]) == 0) {
						if (((RadioButton) wd).groupIndex >= 0 && i == ((RadioButton) wd).groupIndex) {
							selectedPosition++;
							if (((RadioButton) wd).checked) {
								return selectedPosition;
							}
						}
					}
				}
			}
		}

		return -1;
	}

	// выбор n-й радиокнопки в группе
	public static boolean selectNthCheck(Config container, String groupName, int position) {
		if (container.commands == null) {
			return false;
		}
		for (int i = 0; i < container.commands.size(); i++) {
			if (((String) container.commands.elementAt(i)).compareTo(groupName) == 0) {
				int selectedPosition = -1;
				Widget wd = null;
				for (int j = 0; j < container.items.size(); j++) {
					wd = (Widget) container.items.elementAt(j);
					if (wd.typeName.compareTo(Widget.typeNames[3]) == 0) {
						if (((RadioButton) wd).groupIndex >= 0 && i == ((RadioButton) wd).groupIndex) {
							selectedPosition++;
							if (position == selectedPosition) {
								((RadioButton) wd).setChecked(true);
								return true;
							}
						}
					}
				}
			}
		}

		return false;
	}

	// Устанавливает флаг выбора виджета с указанным именем
	public static boolean setCheckState(Config container, final String label, boolean value) {
		if (container == null) {
			return false;
		}
		Widget wd = container.findItem(label);
		if (wd == null) {
			return false;
		}
		if (wd.typeName.compareTo(Widget.typeNames[3]) == 0) {
			((RadioButton) wd).setChecked(value);
			return true;
		}

		return false;
	}

	// Устанавливает текст поля ввода
	public static boolean setEditText(Config container, final String label, String text) {
		if (container == null) {
			return false;
		}
		Widget wd = container.findItem(label);
		if (wd == null) {
			return false;
		}
		if (wd.typeName.compareTo(Widget.typeNames[2]) == 0) {
			((TextInputField) wd).text = text;
			return true;
		}

		return false;
	}

	// Greys an edit field: it is drawn dimmed and can't take the focus. enableItem undoes it.
	public static boolean disableItem(Config container, String label) {
		if (container == null) {
			return false;
		}
		Widget wd = container.findItem(label);
		if (wd == null) {
			return false;
		}
		if (wd.typeName.compareTo(Widget.typeNames[2]) == 0) {
			((TextInputField) wd).dimmed = true;
			((TextInputField) wd).focusable = false;
			return true;
		}

		return false;
	}

	public static boolean enableItem(Config container, String label) {
		if (container == null) {
			return false;
		}
		Widget wd = container.findItem(label);
		if (wd == null) {
			return false;
		}
		if (wd.typeName.compareTo(Widget.typeNames[2]) == 0) {
			((TextInputField) wd).dimmed = false;
			((TextInputField) wd).focusable = true;
			return true;
		}

		return false;
	}

	// Устанавливает текст надписи
	public static boolean setLabelText(Config container, String labelName, String text) {
		if (container == null) {
			return false;
		}
		Widget wd = container.findItem(labelName);
		if (wd == null) {
			return false;
		}
		if (wd.typeName.compareTo(Widget.typeNames[1]) == 0) {
			((TextWidget) wd).text = text;
			return true;
		}

		return false;
	}

	public static boolean setValueInt(Config container, String name, int value) {
		if (container == null) {
			return false;
		}
		Widget wd = container.findItem(name);
		if (wd == null) {
			return false;
		}
		if (wd.typeName.compareTo(Widget.typeNames[4]) == 0) {
			((SelectMenu) wd).setSelectedIndex(value);
			return true;
		}

		return false;
	}

	// Reads the record that saveRecord wrote for the screen back into the static fields
	public static void prepareScreen(int screenId) {
		prepareDetailScreen(screenId, -1);
	}

	// As prepareScreen, for the store named with the suffix num (saveRecord(container, num)).
	// Screen 35 keeps its dates in memory only, so it has no store to read.
	public static void prepareDetailScreen(int screenId, int num) {
		if (screenId < 0 || screenId >= formNames.length) {
			return;
		}
		String suffix = num >= 0 ? "" + num : "";
		try {
			RecordStore recordStore = RecordStore.openRecordStore(formNames[screenId] + suffix, true);
			byte[] bytes = null;
			try {
				if (recordStore.getNumRecords() != 0) {
					bytes = recordStore.getRecord(1);
				}
			} finally {
				recordStore.closeRecordStore();
			}
			if (bytes == null || bytes.length == 0) {
				return;
			}
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bytes));
			switch (screenId) {
			case 4:
				for (int i = 0; i < shownInstruments.length; i++) {
					shownInstruments[i] = dis.readBoolean();
				}
				intervalIndex = dis.readInt();
				currentInterval = quoteIntervals[intervalIndex];
				break;
			case 5:
				instrumentIndex = dis.readInt();
				graphType = dis.readInt();
				periodIndex = dis.readInt();
				chartIntervalIndex = dis.readInt();
				chartInterval = chartIntervals[chartIntervalIndex];
				break;
			case 6:
				loginName = dis.readUTF();
				loginPassword = dis.readUTF();
				break;
			case 9:
				indicatorIndex = dis.readInt();
				break;
			case 10:
				demoLogin = dis.readUTF();
				demoPassword = dis.readUTF();
				demoEmail = dis.readUTF();
				demoFirstName = dis.readUTF();
				demoLastName = dis.readUTF();
				demoCountry = dis.readUTF();
				demoCompFlag = dis.readBoolean();
				break;
			case 11:
				realSberbank = dis.readBoolean();
				realPaydesk = dis.readBoolean();
				realWebMoney = dis.readBoolean();
				realBirthDate = dis.readUTF();
				realPassportSeries = dis.readUTF();
				realPassportNumber = dis.readUTF();
				realPassportIssuer = dis.readUTF();
				realPassportDate = dis.readUTF();
				realIsRf = dis.readBoolean();
				realCountry = dis.readUTF();
				realBank = dis.readUTF();
				realBik = dis.readUTF();
				realCorrAccount = dis.readUTF();
				realWm = dis.readUTF();
				realInn = dis.readUTF();
				realLastName = dis.readUTF();
				realFirstName = dis.readUTF();
				realSurname = dis.readUTF();
				realAccount = dis.readUTF();
				realRecipient = dis.readUTF();
				realPostcode = dis.readUTF();
				realAddress = dis.readUTF();
				realCity = dis.readUTF();
				realRegion = dis.readUTF();
				realLogin = dis.readUTF();
				realPassword = dis.readUTF();
				realPhonePassword = dis.readUTF();
				realPasswordRepeat = dis.readUTF();
				realPhonePasswordRepeat = dis.readUTF();
				realPhone = dis.readUTF();
				realEmail = dis.readUTF();
				break;
			case 13:
				lengthAdx = dis.readInt();
				break;
			case 14:
				priceType = dis.readInt();
				barCount = dis.readInt();
				offset = dis.readInt();
				break;
			case 15:
				cciLength = dis.readInt();
				cciLowerLevel = dis.readInt();
				cciUpperLevel = dis.readInt();
				break;
			case 16:
				lengthMa = dis.readInt();
				break;
			case 17:
				lengthEma = dis.readInt();
				break;
			case 18:
				macdFastLength = dis.readInt();
				macdSlowLength = dis.readInt();
				macdSignalLength = dis.readInt();
				break;
			case 19:
				sarStep = dis.readUTF();
				break;
			case 20:
				rschRsiLength = dis.readInt();
				rsiUpper = dis.readInt();
				lowerRsi = dis.readInt();
				break;
			case 21:
				rocLength = dis.readInt();
				break;
			case 22:
				stohN = dis.readInt();
				stohS = dis.readInt();
				stohV = dis.readInt();
				stohW = dis.readInt();
				break;
			case 23:
				momentumLength = dis.readInt();
				break;
			default:
				break;
			}
		} catch (Exception exception) {
		}
	}

	// Shows the static values in the widgets of a settings screen; the reverse of saveRecord
	public static void fillEditFields(Config container) {
		switch (container.screenId) {
		case 4:
			String[] names = {"c1", "c2", "c3", "c4", "c5", "c6", "c7", "c8", "c9", "ca", "cb", "cc", "cd", "ce"};
			for (int i = 0; i < names.length; i++) {
				setCheckState(container, names[i], shownInstruments[i]);
			}
			selectNthCheck(container, "time_update", intervalIndex);
			break;
		case 5:
			setValueInt(container, "list_instrument", instrumentIndex);
			selectNthCheck(container, "type_graph", graphType);
			selectNthCheck(container, "scale", periodIndex);
			setValueInt(container, "list_tupdategraph", chartIntervalIndex);
			break;
		case 6:
			setEditText(container, "edit_login", loginName);
			setEditText(container, "edit_password", loginPassword);
			break;
		case 13:
			setEditText(container, "edit_length_adx", "" + lengthAdx);
			break;
		case 14:
			selectNthCheck(container, "type_price", priceType);
			setEditText(container, "edit_num_bar", "" + barCount);
			setEditText(container, "edit_otstup", "" + offset);
			break;
		case 15:
			setEditText(container, "lc", "" + cciLength);
			setEditText(container, "lbc", "" + cciLowerLevel);
			setEditText(container, "ubc", "" + cciUpperLevel);
			break;
		case 16:
			setEditText(container, "edit_length_ma", "" + lengthMa);
			break;
		case 17:
			setEditText(container, "edit_length_ema", "" + lengthEma);
			break;
		case 18:
			setEditText(container, "edit_length1_macd", "" + macdFastLength);
			setEditText(container, "edit_length2_macd", "" + macdSlowLength);
			setEditText(container, "edit_length3_macd", "" + macdSignalLength);
			break;
		case 19:
			setEditText(container, "edit_af_sar", sarStep);
			break;
		case 20:
			setEditText(container, "edit_length_rasch_rsi", "" + rschRsiLength);
			setEditText(container, "edit_upper_straight_rsi", "" + rsiUpper);
			setEditText(container, "edit_lower_straight_rsi", "" + lowerRsi);
			break;
		case 21:
			setEditText(container, "edit_length_rasch_roc", "" + rocLength);
			break;
		case 22:
			setEditText(container, "edit_n_stoh", "" + stohN);
			setEditText(container, "edit_s_stoh", "" + stohS);
			setEditText(container, "edit_v_stoh", "" + stohV);
			setEditText(container, "edit_w_stoh", "" + stohW);
			break;
		case 23:
			setEditText(container, "edit_n_mom", "" + momentumLength);
			break;
		case 35:
			switch (filterSource) {
			case 31:
				setEditText(container, "bd", beginDateSet1);
				setEditText(container, "ed", endDateSet1);
				setCheckState(container, "ct", closeSet1);
				break;
			case 48:
				setEditText(container, "bd", balanceText);
				setEditText(container, "ed", endDateSet2);
				setCheckState(container, "ct", accountVisible);
				break;
			case 52:
				setEditText(container, "bd", beginDateSet3);
				setEditText(container, "ed", commonTo);
				setCheckState(container, "ct", closeSet3);
				break;
			case 53:
				setEditText(container, "bd", accountFrom);
				setEditText(container, "ed", accountTo);
				setCheckState(container, "ct", accountToday);
				break;
			}
			break;
		}
	}

	// Scroll state for the icons and the scroll-bar thumbs: the form's scrollFlags (1 up, 2 down)
	// together with the focused widget's own bits (a table also gives 4 left and 8 right).
	public int getStateFlags() {
		int flags = scrollFlags();
		if (selectedItemIndex >= 0 && selectedItemIndex < items.size()) {
			flags |= ((Widget) items.elementAt(selectedItemIndex)).getContentWidth();
		}
		return flags;
	}

	private static void saveAll(Config container) {
		saveRecord(container, -1);
	}

	// Сохраняет настройки текущего экрана в RecordStore (с номером num в имени, если num >= 0)
	private static void saveRecord(Config container, int num) {
		if (container.screenId < 0 || container.screenId >= formNames.length) {
			return;
		}
		if (container.screenId == 35) {
			// даты периода хранятся только в памяти
			switch (num) {
			case 31:
				beginDateSet1 = getEditText(container, "bd");
				endDateSet1 = getEditText(container, "ed");
				closeSet1 = getCheckFlag(container, "ct") != 0;
				break;
			case 48:
				balanceText = getEditText(container, "bd");
				endDateSet2 = getEditText(container, "ed");
				accountVisible = getCheckFlag(container, "ct") != 0;
				break;
			case 52:
				beginDateSet3 = getEditText(container, "bd");
				commonTo = getEditText(container, "ed");
				closeSet3 = getCheckFlag(container, "ct") != 0;
				break;
			case 53:
				accountFrom = getEditText(container, "bd");
				accountTo = getEditText(container, "ed");
				accountToday = getCheckFlag(container, "ct") != 0;
				break;
			}
			return;
		}
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		try {
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			switch (container.screenId) {
			case 4:
				int value = getCheckFlag(container, "c1");
				dos.writeBoolean(shownInstruments[0] = value != 0);
				value = getCheckFlag(container, "c2");
				dos.writeBoolean(shownInstruments[1] = value != 0);
				value = getCheckFlag(container, "c3");
				dos.writeBoolean(shownInstruments[2] = value != 0);
				value = getCheckFlag(container, "c4");
				dos.writeBoolean(shownInstruments[3] = value != 0);
				value = getCheckFlag(container, "c5");
				dos.writeBoolean(shownInstruments[4] = value != 0);
				value = getCheckFlag(container, "c6");
				dos.writeBoolean(shownInstruments[5] = value != 0);
				value = getCheckFlag(container, "c7");
				dos.writeBoolean(shownInstruments[6] = value != 0);
				value = getCheckFlag(container, "c8");
				dos.writeBoolean(shownInstruments[7] = value != 0);
				value = getCheckFlag(container, "c9");
				dos.writeBoolean(shownInstruments[8] = value != 0);
				value = getCheckFlag(container, "ca");
				dos.writeBoolean(shownInstruments[9] = value != 0);
				value = getCheckFlag(container, "cb");
				dos.writeBoolean(shownInstruments[10] = value != 0);
				value = getCheckFlag(container, "cc");
				dos.writeBoolean(shownInstruments[11] = value != 0);
				value = getCheckFlag(container, "cd");
				dos.writeBoolean(shownInstruments[12] = value != 0);
				value = getCheckFlag(container, "ce");
				dos.writeBoolean(shownInstruments[13] = value != 0);
				value = indexOfSelected(container, "time_update");
				if (value >= 0 && value < quoteIntervals.length) {
					intervalIndex = value;
				}
				dos.writeInt(intervalIndex);
				currentInterval = quoteIntervals[intervalIndex];
				break;
			case 5:
				value = getEditInt(container, "list_instrument");
				if (value < 0 || value >= instrumentNames.length) {
					value = 0;
				}
				dos.writeInt(instrumentIndex = value);
				value = indexOfSelected(container, "type_graph");
				if (value < 0 || value > 2) {
					value = 0;
				}
				dos.writeInt(graphType = value);
				value = indexOfSelected(container, "scale");
				if (value < 0 || value > 7) {
					value = 0;
				}
				dos.writeInt(periodIndex = value);
				value = getEditInt(container, "list_tupdategraph");
				if (value >= 0 && value < chartIntervals.length) {
					chartIntervalIndex = value;
				}
				dos.writeInt(chartIntervalIndex);
				chartInterval = chartIntervals[chartIntervalIndex];
				break;
			case 6:
				dos.writeUTF(loginName);
				dos.writeUTF(loginPassword);
				break;
			case 9:
				dos.writeInt(indicatorIndex);
				break;
			case 10:
				dos.writeUTF(getEditText(container, "edit_demo_login"));
				dos.writeUTF(getEditText(container, "edit_demo_pass"));
				dos.writeUTF(getEditText(container, "edit_demo_mail"));
				dos.writeUTF(getEditText(container, "edit_demo_firstname"));
				dos.writeUTF(getEditText(container, "edit_demo_lastname"));
				dos.writeUTF(getEditText(container, "edit_demo_country"));
				dos.writeBoolean(getCheckFlag(container, "chk_demo_comp") != 0);
				break;
			case 11:
				dos.writeBoolean(getCheckFlag(container, "chk_real_sberbank") != 0);
				dos.writeBoolean(getCheckFlag(container, "chk_real_paydesk") != 0);
				dos.writeBoolean(getCheckFlag(container, "chk_real_wm") != 0);
				dos.writeUTF(getEditText(container, "edit_real_birth"));
				dos.writeUTF(getEditText(container, "edit_real_passser"));
				dos.writeUTF(getEditText(container, "edit_real_passnum"));
				dos.writeUTF(getEditText(container, "edit_real_passprov"));
				dos.writeUTF(getEditText(container, "edit_real_passdate"));
				dos.writeBoolean(getCheckFlag(container, "chk_real_isrf") != 0);
				dos.writeUTF(getEditText(container, "edit_real_country"));
				dos.writeUTF(getEditText(container, "edit_real_bank"));
				dos.writeUTF(getEditText(container, "edit_real_bik"));
				dos.writeUTF(getEditText(container, "edit_real_kor"));
				dos.writeUTF(getEditText(container, "edit_real_wm"));
				dos.writeUTF(getEditText(container, "edit_real_inn"));
				dos.writeUTF(getEditText(container, "edit_real_lastname"));
				dos.writeUTF(getEditText(container, "edit_real_firstname"));
				dos.writeUTF(getEditText(container, "edit_real_surname"));
				dos.writeUTF(getEditText(container, "edit_real_schet"));
				dos.writeUTF(getEditText(container, "edit_real_rec"));
				dos.writeUTF(getEditText(container, "edit_real_index"));
				dos.writeUTF(getEditText(container, "edit_real_address"));
				dos.writeUTF(getEditText(container, "edit_real_city"));
				dos.writeUTF(getEditText(container, "edit_real_region"));
				dos.writeUTF(getEditText(container, "edit_real_login"));
				dos.writeUTF(getEditText(container, "edit_real_pass"));
				dos.writeUTF(getEditText(container, "edit_real_telpass"));
				dos.writeUTF(getEditText(container, "edit_real_repass"));
				dos.writeUTF(getEditText(container, "edit_real_retelpass"));
				dos.writeUTF(getEditText(container, "edit_real_tel"));
				dos.writeUTF(getEditText(container, "edit_real_mail"));
				break;
			case 13:
				dos.writeInt(lengthAdx = parseIntOr(getEditText(container, "edit_length_adx"), 14));
				break;
			case 14:
				value = indexOfSelected(container, "type_price");
				if (value < 0 || value >= 4) {
					value = 0;
				}
				dos.writeInt(priceType = value);
				dos.writeInt(barCount = parseIntOr(getEditText(container, "edit_num_bar"), 10));
				dos.writeInt(offset = parseIntOr(getEditText(container, "edit_otstup"), 2));
				break;
			case 15:
				dos.writeInt(cciLength = parseIntOr(getEditText(container, "lc"), 20));
				dos.writeInt(cciLowerLevel = parseIntOr(getEditText(container, "lbc"), -100));
				dos.writeInt(cciUpperLevel = parseIntOr(getEditText(container, "ubc"), 100));
				break;
			case 16:
				dos.writeInt(lengthMa = parseIntOr(getEditText(container, "edit_length_ma"), 10));
				break;
			case 17:
				dos.writeInt(lengthEma = parseIntOr(getEditText(container, "edit_length_ema"), 10));
				break;
			case 18:
				dos.writeInt(macdFastLength = parseIntOr(getEditText(container, "edit_length1_macd"), 12));
				dos.writeInt(macdSlowLength = parseIntOr(getEditText(container, "edit_length2_macd"), 26));
				dos.writeInt(macdSignalLength = parseIntOr(getEditText(container, "edit_length3_macd"), 9));
				break;
			case 19:
				dos.writeUTF(sarStep = getEditText(container, "edit_af_sar"));
				break;
			case 20:
				dos.writeInt(rschRsiLength = parseIntOr(getEditText(container, "edit_length_rasch_rsi"), 14));
				dos.writeInt(rsiUpper = parseIntOr(getEditText(container, "edit_upper_straight_rsi"), 70));
				dos.writeInt(lowerRsi = parseIntOr(getEditText(container, "edit_lower_straight_rsi"), 30));
				break;
			case 21:
				dos.writeInt(rocLength = parseIntOr(getEditText(container, "edit_length_rasch_roc"), 10));
				break;
			case 22:
				dos.writeInt(stohN = parseIntOr(getEditText(container, "edit_n_stoh"), 20));
				dos.writeInt(stohS = parseIntOr(getEditText(container, "edit_s_stoh"), 10));
				dos.writeInt(stohV = parseIntOr(getEditText(container, "edit_v_stoh"), 25));
				dos.writeInt(stohW = parseIntOr(getEditText(container, "edit_w_stoh"), 75));
				break;
			case 23:
				dos.writeInt(momentumLength = parseIntOr(getEditText(container, "edit_n_mom"), 20));
				break;
			case 27:
				dealLimit = Integer.parseInt(getEditText(container, "edit_dealstoplimit_limit"));
				dealStop = Integer.parseInt(getEditText(container, "edit_dealstoplimit_stop"));
				value = getCheckFlag(container, "chk_dealstoplimit_trailing");
				if (value == 0) {
					trailingFlags &= 0x1;
				}
				if (value == 1) {
					trailingFlags |= 0x2;
				}
				activeFlag = getCheckFlag(container, "chk_dealstoplimit_active") != 0;
				actPrice = Decimal.parse(getEditText(container, "edit_dealstoplimit_act"), 10);
				break;
			case 38:
			case 42:
				openingOnly = getCheckFlag(container, "chk_pryn_onlyopen") != 0;
				value = getCheckFlag(container, "chk_pryn_trailing");
				if (value == 0) {
					trailingFlags &= 0x2;
				}
				if (value == 1) {
					trailingFlags |= 0x1;
				}
				activeFlag = getCheckFlag(container, "chk_pryn_active") != 0;
				actPrice = Decimal.parse(getEditText(container, "edit_pryn_act"), 10);
				if (getCheckFlag(container, "chk_pryn_srok") == 0) {
					hasExpiry = false;
				} else {
					hasExpiry = true;
				}
				String date1 = getEditText(container, "edit_pryn_actdate");
				try {
					Integer.parseInt(date1.substring(0, 2));
					Integer.parseInt(date1.substring(3, 5));
					Integer.parseInt(date1.substring(6));
				} catch (NumberFormatException e) {
					date1 = "22-05-1998";
				}
				activationTime = new StringBuffer().append("'").append(date1.substring(6)).append("-")
						.append(date1.substring(3, 5)).append("-").append(date1.substring(0, 2)).append(" ")
						.append(getEditText(container, "edit_pryn_acttime")).append(":00'").toString();
				orderGroup = parseIntOr(getEditText(container, "edit_pryn_grp"), 0);
				break;
			default:
				break;
			}
			byte[] bytes = baos.toByteArray();
			String suffix = "";
			if (num >= 0) {
				suffix = new StringBuffer().append("").append(num).toString();
			}
			RecordStore recordStore = RecordStore
					.openRecordStore(new StringBuffer().append(formNames[container.screenId]).append(suffix).toString(), true);
			try {
				if (recordStore.getNumRecords() != 0) {
					recordStore.setRecord(1, bytes, 0, bytes.length);
				} else {
					recordStore.addRecord(bytes, 0, bytes.length);
				}
			} finally {
				recordStore.closeRecordStore();
				recordStore = null;
			}
		} catch (Exception exception) {
		} finally {
			try {
				if (dos != null) {
					dos.close();
				}
				if (baos != null) {
					baos.close();
				}
			} catch (IOException exception) {
			}
		}
	}

    // ---- members formerly in Config.8.java ----
    /*
     * Holds shared static state and button actions for a canvas screen. The submit methods read text
     * from a named edit field, check it, send a request through TradeClient.network and show a message
     * box. showSelectedNews uses selectedNews to pick an entry from three parallel arrays. Key presses
     * are forwarded to the Config returned by TradeClient.peekScreen.
     */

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
                clearMarginText();
                TradeClient.network.sendDepositRequest(s);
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
            // The parsed value goes into withdrawalSum, and only a positive value leads to a request.
            withdrawalSum = Integer.parseInt(s);

            if (withdrawalSum > 0) {
                clearMarginText();
                TradeClient.network.sendWithdrawalRequest(s);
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
        if ((selectedNews >= 0)
                && (selectedNews < ((newsIds == null)? 0
                                                            : newsIds.length))) {
            // The bound is checked only against newsIds, so newsHasBody and newsHeadlines
            // must be at least as long.
            if (newsHasBody[selectedNews] == 1) {
                TradeClient.sendNewsItemRequest();
                showMessageBox("Запрос данных",
                               "Ожидание данных с сервера", "Назад", "", 8);
            } else {
                showMessageBox("Новость", newsHeadlines[selectedNews], "Ok", "", -1);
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

    // ---- members formerly in Config.9.java ----
    /*
     * Routes soft-key commands from a screen-driven trading client and converts server result tables
     * into shared static state. dispatchCommand compares the command id with two static ids and then
     * branches on the current screenId. Most branches read form fields, may call saveAll, and then
     * switch screens, pop the screen stack or call TradeClient. The static fields act as global
     * state that every screen reads and writes: the chosen instrument and period, the order volume,
     * the return screen in returnScreenId, timers and chart data. The helper methods below
     * dispatchCommand map numeric codes to indexes in codeValues and fill the bar tables that share
     * those indexes.
     */


    /**
     * One canvas instance holds the per-screen state (screenId, items, panel, scroll position), and
     * the static fields carry shared values between screens.
     */

	/**
	 * The two checks are separate ifs, not else-if, so if leftSoftKey and rightSoftKey hold the
	 * same value, both switch blocks run for one command.
	 */
	public void dispatchCommand(int id) {
		if (id == Config.leftSoftKey) {
			switch (this.screenId) {
			case 1:
				this.onPrimaryAction();
				break;
			case 7:
				this.onSecondaryAction();
				break;
			case 8:
				this.onTertiaryAction();
				break;
			case 9:
				this.openScreen();
				break;
			case 25:
			case 60:
			case 61:
				this.handleSoftKeyLeft(this.screenId);
				break;
			case 36:
				this.confirmBuy();
				break;
			case 41:
				this.confirmSell();
				break;
			case 40:
				this.resetOrders();
				break;
			case 32:
				this.handleFilterKey();
				break;
			case 37:
				this.resetOrders();
				break;
			case 45:
				this.handleCancelOrder();
				break;
			case 2:
			case 3:
			case 24:
			case 31:
			case 44:
			case 48:
			case 49:
			case 52:
			case 53:
			case 64:
				// Remembered before moving to screen 1, so a later step can tell which of these
				// screens started the move.
				Config.originScreenId = this.screenId;
				this.showScreen(1);
				break;
			case 59:
				Config.handleFormAction(this, true);
				break;
			case 11:
				// The password checks come first and the agreement checkbox is checked only when
				// both pairs match, so a user sees one error message at a time.
				if (!Config.getEditText(this, "edit_real_pass").equals(Config.getEditText(this, "edit_real_repass")) || !Config.getEditText(this, "edit_real_telpass").equals(Config.getEditText(this, "edit_real_retelpass"))) {
					Config.showMessageBox("Ошибка", "Пароль не совпадает с подтверждением! Введите одинаковые пароли как в окне ввода пароля, так и в окне подтверждения.", "Назад", "", -1);
				} else if (Config.getCheckFlag(this, "chk_real_agree") == 0) {
					Config.showMessageBox("Ошибка", "Для продолжения вы должны принять условия регистрации", "Назад", "", -1);
				} else {
					// saveAll runs only after both checks pass, so a rejected form is not saved on
					// this screen.
					Config.saveAll(this);
					int pay_type = 1;
					String acc = "";
					if (Config.getCheckFlag(this, "chk_real_wm") != 0) {
						pay_type = 2;
						acc = Config.getEditText(this, "edit_real_wm");
					}
					// The sberbank flag is tested after the chk_real_wm flag, so it wins when both
					// are set. For example, with both set, pay_type is 0 and acc comes from
					// edit_real_schet, and with neither set, pay_type stays 1 and acc stays empty.
					if (Config.getCheckFlag(this, "chk_real_sberbank") != 0) {
						pay_type = 0;
						acc = Config.getEditText(this, "edit_real_schet");
					}
					// Every field listed here must be non-empty. Fields left out, such as bank,
					// INN or address, may be blank.
					if (!Config.getEditText(this, "edit_real_login").equals("") && !Config.getEditText(this, "edit_real_pass").equals("") && !Config.getEditText(this, "edit_real_repass").equals("") && !Config.getEditText(this, "edit_real_telpass").equals("") && !Config.getEditText(this, "edit_real_retelpass").equals("") && !Config.getEditText(this, "edit_real_lastname").equals("") && !Config.getEditText(this, "edit_real_firstname").equals("") && !Config.getEditText(this, "edit_real_surname").equals("") && !Config.getEditText(this, "edit_real_birth").equals("") && !Config.getEditText(this, "edit_real_passser").equals("") && !Config.getEditText(this, "edit_real_passnum").equals("") && !Config.getEditText(this, "edit_real_passprov").equals("") && !Config.getEditText(this, "edit_real_mail").equals("") && !Config.getEditText(this, "edit_real_passdate").equals("")) {
						if (TradeClient.sendRealRegistration(Config.getEditText(this, "edit_real_birth"), Config.getEditText(this, "edit_real_passser"), Config.getEditText(this, "edit_real_passnum"), Config.getEditText(this, "edit_real_passprov"), Config.getEditText(this, "edit_real_passdate"), Config.getCheckFlag(this, "chk_real_isrf") != 0, Config.getEditText(this, "edit_real_country"), pay_type, Config.getEditText(this, "edit_real_bank"), Config.getEditText(this, "edit_real_bik"), Config.getEditText(this, "edit_real_kor"), acc, Config.getEditText(this, "edit_real_inn"), Config.getEditText(this, "edit_real_lastname"), Config.getEditText(this, "edit_real_firstname"), Config.getEditText(this, "edit_real_surname"), Config.getEditText(this, "edit_real_schet"), Config.getEditText(this, "edit_real_rec"), Config.getEditText(this, "edit_real_index"), Config.getEditText(this, "edit_real_address"), Config.getEditText(this, "edit_real_city"), Config.getEditText(this, "edit_real_region"), Config.getEditText(this, "edit_real_login"), Config.getEditText(this, "edit_real_pass"), Config.getEditText(this, "edit_real_telpass"), Config.getEditText(this, "edit_real_tel"), Config.getEditText(this, "edit_real_mail"))) {
							// The confirmation screen appears only if sendRealRegistration returns
							// true; otherwise the form stays on screen.
							this.showScreen(58);
						}
					} else {
						Config.showMessageBox("Ошибка", "Не заполнено одно или несколько обязательных полей (отмечены знаком *)", "\u041e\u041a", "", -1);
					}
				}
				break;
			case 4:
				Config.saveAll(this);
				this.showScreen(2);
				break;
			case 38:
			case 42:
				Config.saveAll(this);
				this.showScreen(Config.returnScreenId);
				break;
			case 10:
				Config.saveAll(this);
				// Unlike the real-account form, this one is saved before validation, and screen 58
				// is shown without checking the result of sendRegistration.
				if (!Config.getEditText(this, "edit_demo_login").equals("") && !Config.getEditText(this, "edit_demo_pass").equals("") && !Config.getEditText(this, "edit_demo_mail").equals("") && !Config.getEditText(this, "edit_demo_lastname").equals("") && !Config.getEditText(this, "edit_demo_firstname").equals("")) {
					TradeClient.sendRegistration(Config.getEditText(this, "edit_demo_login"), Config.getEditText(this, "edit_demo_pass"), Config.getEditText(this, "edit_demo_mail"), Config.getEditText(this, "edit_demo_firstname"), Config.getEditText(this, "edit_demo_lastname"), Config.getEditText(this, "edit_demo_country"), Config.getCheckFlag(this, "chk_demo_comp") != 0);
					this.showScreen(58);
				} else {
					Config.showMessageBox("Ошибка", "Не заполнено одно или несколько обязательных полей (отмечены знаком *)", "\u041e\u041a", "", -1);
				}
				break;
			case 12:
				// Integer.parseInt throws NumberFormatException on empty or non-digit text, which
				// leaves the method before the screen changes.
				Config.volume = Integer.parseInt(Config.getTextValue(this, "edit_deal1_vol"));
				this.showScreen(36);
				break;
			case 6:
				this.showScreen(7);
				break;
			case 5:
				// The instrument and period are captured before saveAll so that a change written
				// by the form can be seen afterwards. Only then are chartReady, lastBarLabel and
				// the priceHistory size reset.
				int h = Config.instrumentIndex;
				int p = Config.periodIndex;
				Config.saveAll(this);
				if (p != Config.periodIndex || h != Config.instrumentIndex) {
					Config.chartReady = false;
					Config.lastBarLabel = "0";
					Config.priceHistory.setSize(0);
				}
				this.showScreen(3);
				break;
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
				Config.saveAll(this);
				this.showScreen(3);
				break;
			case 27:
				Config.saveAll(this);
				this.showScreen((int) Config.returnScreenId);
				break;
			case 26:
				this.showScreen(24);
				break;
			case 39:
				Config.volume = Integer.parseInt(Config.getTextValue(this, "edit_delayed_vol"));
				this.showScreen(41);
				break;
			case 43:
				Config.buyFlag = true;
				// The main timer is cancelled before the order is sent. pendingState reads -2 only
				// during showScreen(50), and sendOrder runs after the screen change with buyFlag
				// true.
				Config.mainTimer.cancel();
				Config.pendingState = -2;
				this.showScreen(50);
				Config.pendingState = -1;
				Config.sendOrder(Config.buyFlag);
				break;
			case 33:
			case 34:
				this.showScreen(31);
				break;
			case 46:
			case 47:
				this.showScreen(44);
				break;
			case 54:
				this.onHelpAction();
				break;
			case 51:
				// As with the order branch, the countdown stops first and pendingState is -2 only
				// during showScreen(62).
				Config.delayTimer.cancel();
				Config.sendRequest(89);
				Config.pendingState = -2;
				this.showScreen(62);
				Config.pendingState = -1;
				break;
			case 30:
				this.showScreen(24);
				break;
			case 56:
				Config.submitEnrolment(this);
				break;
			case 57:
				Config.submitDiscarding(this);
				break;
			case 63:
				this.sendSettings();
				Config.showMessageBox("Ждите", "Ожидается ответ сервера", "", "Назад", -1);
				break;
			case 65:
				Config.sendModifyGtcOrder(this);
				Config.showMessageBox("Запрос данных", "Ожидание данных с сервера", "Назад", "", 4);
				break;
			case 66:
				// Selection 1 and selection 2 each get their own text and link. Any other result,
				// including 0 or -1, takes the default branch.
				switch (Config.indexOfSelected(this, "method_enrolment")) {
				case 1:
					Config.infoText = "Для более подробной информаци о переводе денег через Webmoney воспользуйтесь ссылкой (при нажатии откроется Wap-браузер, программа может закрыться): ";
					Config.helpUrl = "http://wap.broker.example/wm";
					break;
				case 2:
					Config.infoText = "Для более подробной информаци о переводе денег через Яндекс.Деньги воспользуйтесь ссылкой (при нажатии откроется Wap-браузер, программа может закрыться): ";
					Config.helpUrl = "http://wap.broker.example/yad";
					break;
				default:
					Config.infoText = "Для более подробной информаци о переводе денег через банк воспользуйтесь ссылкой (при нажатии откроется Wap-браузер, программа может закрыться): ";
					Config.helpUrl = "http://wap.broker.example/bank";
				}

				this.showScreen(67);
				break;
			case 67:
				this.showScreen(53);
				break;
			case 35:
				// The record is saved for the current filterSource before that screen's tables are
				// reset. A filterSource other than 31, 48, 52 or 53 saves but shows no screen.
				Config.saveRecord(this, Config.filterSource);
				switch (Config.filterSource) {
				case 31:
					this.clearClosedPositions();
					this.showScreen(31);
					break;
				case 48:
					this.clearEntries();
					this.showScreen(48);
					break;
				case 52:
					this.clearReport();
					this.showScreen(52);
					break;
				case 53:
					this.clearMarginText();
					this.showScreen(53);
				}
				break;
			case 55:
				// The selection is reported before the screen is popped, so the listener still
				// sees this canvas.
				SelectMenu.notifyItemSelected(this);
				TradeClient.popScreen();
			}
		}

		if (id == Config.rightSoftKey) {
			switch (this.screenId) {
			case 1:
			case 7:
			case 8:
			case 9:
			case 25:
			case 32:
			case 36:
			case 37:
			case 40:
			case 41:
			case 45:
			case 54:
			case 60:
			case 61:
				TradeClient.popScreen();
				break;
			case 2:
				this.showScreen(8);
				break;
			case 3:
				this.showScreen(9);
				break;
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
				this.showScreen(3);
				break;
			case 4:
				this.showScreen(2);
				break;
			case 6:
				// The login goes into loginName and the password into loginPassword, and both are
				// saved before sendStartMessage uses them.
				Config.loginName = Config.getEditText(this, "edit_login");
				Config.loginPassword = Config.getEditText(this, "edit_password");
				Config.saveAll(this);
				TradeClient.sendStartMessage(Config.loginName, Config.loginPassword);
				break;
			case 12:
				Config.volume = Integer.parseInt(Config.getTextValue(this, "edit_deal1_vol"));
				this.showScreen(37);
				break;
			case 11:
			case 10:
				this.showScreen(6);
				break;
			case 5:
				this.showScreen(3);
				break;
			case 49:
				// Falls back to defaultScreen when no return screen was recorded (returnScreenId
				// is -1).
				this.showScreen(Config.returnScreenId != -1 ? Config.returnScreenId : Config.defaultScreen);
				break;
			case 31:
				this.showScreen(32);
				break;
			case 38:
				this.showScreen(12);
				break;
			case 39:
				Config.volume = Integer.parseInt(Config.getTextValue(this, "edit_delayed_vol"));
				this.showScreen(40);
				break;
			case 43:
				Config.buyFlag = false;
				// The same sequence as the confirm key on screen 43, with buyFlag false.
				Config.mainTimer.cancel();
				Config.pendingState = -2;
				this.showScreen(50);
				Config.pendingState = -1;
				Config.sendOrder(Config.buyFlag);
				break;
			case 24:
				this.showScreen(25);
				break;
			case 28:
			case 29:
				this.showScreen(6);
				break;
			case 56:
			case 57:
			case 66:
				this.showScreen(53);
				break;
			case 63:
				this.showScreen(Config.defaultScreen);
				break;
			case 44:
				this.showScreen(45);
				break;
			case 30:
				this.showScreen(60);
				break;
			case 26:
				this.showScreen(61);
				break;
			case 53:
				this.showScreen(54);
				break;
			case 64:
				Config.showSelectedNews();
				break;
			case 65:
				this.showScreen(44);
				break;
			case 27:
				this.showScreen((int) Config.returnScreenId);
				break;
			case 62:
			case 50:
				this.showScreen((int) Config.returnScreenId);
				break;
			case 51:
				// The delay timer is cancelled before returning, so it does not fire after this
				// screen is closed.
				Config.delayTimer.cancel();
				this.showScreen((int) Config.returnScreenId);
				break;
			case 42:
				this.showScreen(39);
				break;
			case 55:
				SelectMenu.clearActiveMenu();
				TradeClient.popScreen();
				break;
			case 48:
			case 52:
				this.showScreen(35);
				break;
			case 58:
				this.showScreen(Config.returnScreenId != -1 ? Config.returnScreenId : Config.defaultScreen);
				break;
			case 59:
				Config.handleFormAction(this, false);
				break;
			case 35:
				// Returns to the screen matching filterSource without saving, and does nothing for
				// other modes.
				switch (Config.filterSource) {
				case 31:
					this.showScreen(31);
					break;
				case 48:
					this.showScreen(48);
					break;
				case 52:
					this.showScreen(52);
					break;
				case 53:
					this.showScreen(53);
				}
			}
		}
	}

	/**
	 * Функция поиска контрола по имени(ид-ру)
	 * 
	 * @param name
	 *            имя(ид-р) контрола
	 * @return контрол
	 */
	public Widget findItem(String name) {
		// A linear scan that returns the first item whose name equals name. It returns null if
		// none matches, and it needs items to be non-null.
		for (int i = 0; i < this.items.size(); ++i) {
			Widget item = (Widget) this.items.elementAt(i);
			if (item.name.compareTo(name) == 0) {
				return item;
			}
		}

		return null;
	}

	public static int indexOfCode(String str) {
		try {
			// Any exception, such as null or non-numeric text like "12a", gives -1, the same
			// result as a number not in the table.
			return Config.indexOfValue(Integer.parseInt(str));
		} catch (Exception e) {
			return -1;
		}
	}

	public static int indexOfValue(int val) {
		int index = -1;

		// Returns the first matching position, so if a value appears twice, the lower index wins.
		// It returns -1 if no match is found.
		for (int i = 0; i < Config.codeValues.length; ++i) {
			if (Config.codeValues[i] == val) {
				index = i;
				break;
			}
		}

		return index;
	}

	public static Integer parseIntResult(ListFormatter result) {
		// Only a result with exactly one row is read. Zero or two rows give null.
		if (result.rowCount() != 1) {
			return null;
		} else {
			try {
				String value = result.getCell(0, 0);
				// An empty cell counts as 0 and unparsable text gives null. For example, "" gives
				// 0, "15" gives 15 and "x" gives null.
				return value.length() < 1 ? new Integer(0) : new Integer(Integer.parseInt(value));
			} catch (Exception e) {
				return null;
			}
		}
	}

	public static void buildBankDetails(ListFormatter result) {
		// Columns 16 to 21 of the single row are joined with " <br>" breaks. With any other row
		// count, bankDetailsText keeps its earlier value.
		if (result.rowCount() == 1) {
			Config.bankDetailsText = "Банк получателя: " + result.getCell(16, 0) + " <br>" + "БИК банка: " + result.getCell(17, 0) + " <br>" + "Расчетный счет банка: " + result.getCell(18, 0) + " <br>" + "Кор счет банка: " + result.getCell(19, 0) + " <br>" + "ИНН банка: " + result.getCell(20, 0) + " <br>" + result.getCell(21, 0);
		}
	}

	public static void loadCodeTables(ListFormatter result) {
		// The row count is read once. Each row's column 0 code is mapped through codeValues to the
		// slot it fills in the four bar arrays.
		for (int rows = result.rowCount(), i = 0; i < rows; ++i) {
			String code = result.getCell(0, i);

			try {
				int index = Config.indexOfCode(code);
				// Rows whose code is missing from codeValues are skipped. Cells that do not parse
				// store 0 through parseIntOr.
				if (index >= 0) {
					Config.pointSizes[index] = result.getCell(2, i);
					Config.lotSizes[index] = parseIntOr(result.getCell(3, i), 0);
					Config.crossCodes[index] = parseIntOr(result.getCell(5, i), 0);
					Config.crossModes[index] = parseIntOr(result.getCell(8, i), 0);
				}
			} catch (Exception e) {}
		}
	}

	public static boolean accountRevisionChanged() {
		// Returns true only when both strings are non-empty and different. For example, "A" and
		// "B" give true, while "" and "B" give false. A null field throws.
		return Config.accountRevision.length() > 0 && Config.prevAccountRevision.length() > 0 && Config.prevAccountRevision.compareTo(Config.accountRevision) != 0;
	}

    // ---- members formerly in Config.10.java ----
    /*
     * Holds, in static fields, several tables that arrive as ListFormatter rows: quotes, price levels,
     * trades, signals, entries, a history list and a quote list. Each load method reads the selected
     * row's id, rebuilds its parallel arrays at the new row count and fills them by column number. It
     * then sets the selection index to the new row with the same id, or -1 when none matches. The
     * trade and entry loaders also keep references to the table's own column byte buffers together
     * with their widths, so row i's field starts at byte i times that width. Those loaders call
     * releaseData when they fail.
     */

// Quotes / active

		// Levels / orders/ trades
	public static int[] orderNumbers, signedQty, commissions, extraCosts;
	
	public static String[] levelCommissions, levelPoints, levelProfits, levelReasons, levelTrailPrices, levelOpenPrices, levelOpenTimes, levelInterests;
	
		/**
	 * Column buffers shared with the trade ListFormatter, each paired with the width byte that follows
	 * it; closedIsBuy is the only array here that is newly allocated, one byte per trade.
	 */
	public static byte[] closedOpenPrices;
		public static byte[] closedClosePrices;
	public static byte closedClosePriceWidth;
	public static byte[] closedProfits;
	public static byte[] closedOpenTimes;
	public static byte closedProfitWidth,closedOpenTimeWidth;
	public static byte[] closedCloseTimes;
	public static byte closedCloseTimeWidth;
	public static byte[] closedReasons;
	public static byte closedReasonWidth;
	
	// signal
	public static int[] gtcSides, gtcLots;
	
	public static  Decimal profitTotal;
	
	public static String[] gtcTrailPrices, gtcTimes;
	
	public static int  interestTotal, commissionTotal;
	
	
	// Entry
	public static int[] entryIds, entryLots, entryDealIds;;
	
	public static byte[] entryIsBuy;
	public static byte[] entryPriceBytes;
	
	public static byte[] entryTimeBytes;
	
	public static byte[] colBytes;
	
	public static byte[] entryStopBytes;
	
	public static byte[] entryLimitBytes,entryCodeBytes,entryNoteBytes,entryRemarkBytes;
	public static byte[] entryRequestTimeBytes;
	public static byte[] entryExecTimeBytes;
	public static byte[] effectBytes;
	public static byte[] buyPriceBytes;
	
	
	public static byte[] entryExpiryBytes;
	public static byte entryPriceWidth, colBytesWidth, entryStopWidth, entryLimitWidth, entryCodeWidth, entryNoteWidth, entryRemarkWidth, effectWidth;;
	
	public static int[] entryGroups,entryLineNos;
	public static byte entryExpiryScale,entryExecTimeScale,entryRequestTimeScale,buyPriceScale;
	
		
	// Menu
		public static int[] reportVolumes;;
	public static String[] reportSides,reportAvgPrices,reportPrices,reportOpenProfits,
			reportClosedProfits,reportStops,reportMaxLosses,reportLimits,reportMaxProfits,reportTotalProfits;
	
	
	// Data
	public static  void updateQuotes(ListFormatter data) {
		// form quotes table
		
		int i, j;
		// Rows whose column 0 code has no row index are skipped, so the other code rows keep their
		// values from the last update.
		for (i = 0; i < data.rowCount(); i++) {
			
			j = indexOfCode(data.cell(0,i));
			if (j < 0) {
				continue;	// Code not assigned to any spreadsheet row  
			}
			// The old non-empty revision must be moved into prevAccountRevision before column 10 replaces it;
			// if the steps were swapped, the previous revision would be lost.
			if (codeValues[j]==15){
				
				if(accountRevision.length()>0){
					prevAccountRevision=accountRevision;
				}
				
				
				accountRevision=data.cell(10,i);
			}
	
			descriptions[j]=data.cell(5,i);
			

			String schange = data.cell(1,i);	
			String svol = data.cell(2,i);
	
			// Example: stored price "10.5" and new column 1 "10.7" give trend 1. Nothing is caught
			// here, so a parse failure ends the whole update, and rows already handled stay
			// changed.
			if (bidPrices[j].length()>0) {
				prevBidPrices[j] = bidPrices[j];
				Decimal tschange=Decimal.parse(prevBidPrices[j],10);
				Decimal t2schange=Decimal.parse(schange,10);

				if (tschange.lessThan(t2schange))
					bidTrend[j] = 1;
				else if (t2schange.lessThan(tschange))
					bidTrend[j] = 2;
			} else
				bidTrend[j] = 0;
			// Stored only after the comparison so that the next update compares against this
			// value.
			bidPrices[j] = schange;

			if (askPrices[j].length()>0) {
				prevAskPrices[j] = askPrices[j];
				Decimal tsvol=Decimal.parse(prevAskPrices[j],10);
				Decimal t2svol=Decimal.parse(svol,10);

				if (tsvol.lessThan(t2svol))
					askTrend[j] = 1;
				else if (t2svol.lessThan(tsvol))
					askTrend[j] = 2;
			} else
				askTrend[j] = 0;
			askPrices[j] = svol;
	
		}

	}
	/**
	 * Returns the canonical form of a positive integer ("007" gives "7"). It returns defValue for
	 * zero or a negative number ("-3"). It returns the input unchanged when it is not an integer
	 * ("1.5", "", or null, since Integer.parseInt throws NumberFormatException for all three).
	 */
	public static String positiveOrDefault(String s,String defValue){
				
		try{
			int v=Integer.parseInt(s);
			if(v<=0) return defValue;
			return String.valueOf(v);
		}
		catch(Exception ex){
		}
		return s;
		
		
	}
	
	public static void loadLevels(ListFormatter data) {
		// form levels table
		int i, j;
		// Selection is tracked by level id, not by position, so it survives rows being reordered
		// or removed.
		int oldSelIdx = -1;
		
		int levelCount = data.rowCount();
		
		// levelIds.length is read here, so levelIds must be allocated before the first call.
		if (selectedIndex >= 0 && selectedIndex < levelIds.length)
			oldSelIdx = levelIds[selectedIndex];
		selectedIndex = -1;

		
		levelInstruments = new int[levelCount];
		levelIsBuy = new int[levelCount];
		levelVolumes = new int[levelCount];
		
		levelOpenPrices = new String[levelCount];
		levelIds = new int[levelCount];
		levelCurrentPrices = new String[levelCount];
		levelOpenTimes = new String[levelCount];
		
		levelCommissions = new String[levelCount];
		levelPoints = new String[levelCount];
		levelProfits = new String[levelCount];
		levelInterests = new String[levelCount];
		
		levelStops = new String[levelCount];
		levelLimits = new String[levelCount];
		levelGroups = new String[levelCount];
		levelReasons = new String[levelCount];
		levelTrailPrices = new String[levelCount];
		
		levelStatuses = new int[levelCount];
		levelTrailModes = new int[levelCount];
		levelExpiries	= new String[levelCount];
		levelActPrices	= new String[levelCount];
	
		
		// i and j always move together. The try is per row, so a failing cell leaves that row's
		// later fields at their array defaults (0 or null) and the loop goes on to the next row.
		for (i = 0, j = 0; i < levelCount; i++, j++) {
			
			try{
				
				// A negative result means an unknown code, as in updateQuotes.
				levelInstruments[j] = indexOfCode(data.cell(7,i)); 
				
				levelIsBuy[j] = parseIntOr(data.cell(4,i),0);

				
				levelVolumes[j] = parseIntOr(data.cell(9,i),0);
					
				levelOpenPrices[j] = data.cell(8,i);		// "Код"

				levelIds[j]=parseIntOr(data.cell(0,i),0);; 

				levelCurrentPrices[j] = data.cell(1,i);	// "Ц" - Цена
				levelOpenTimes[j]		=data.cell(11,i); 	// дата
				levelCommissions[j] = data.cell(10,i);		
				levelProfits[j] = data.cell(6,i);		// "С" - Объем/количество 
				
				// Needs the price, code, side and kind for this row, so it must come after they
				// are filled.
				levelPoints[j] =calcTargetPrice(levelCurrentPrices[j], levelOpenPrices[j], levelIsBuy[j], levelInstruments[j]);
				levelInterests[j] = data.cell(3,i);
				levelStops[j] = data.cell(14,i);
				levelLimits[j] = data.cell(13,i);
				
				// "5" is kept, "0" or "-2" become "", and non-numeric text is kept as it is.
				levelGroups[j] =  positiveOrDefault(data.cell(17,i),"") ;
											
				levelReasons[j] = data.cell(12,i);
				
				levelTrailPrices[j] = data.cell(18,i);
				
				
				String s;
				s =  data.cell(2,i);
				if(s.length()>0){
				levelStatuses[j] = parseIntOr(s,0);
				}else levelStatuses[j]=0;
				
				
				s = data.cell(15,i);
				if(s.length()>0){
				levelTrailModes[j] =parseIntOr(s,0); 
				}else levelTrailModes[j]=0;
				
				
				levelActPrices[j] = data.cell(19,i);
				levelExpiries[j] = data.cell(16,i);
				
				// If ids repeat, the last matching row wins the selection.
				if (oldSelIdx == levelIds[j])
					selectedIndex = j;
				
			}catch(Exception ex){
			}
		}
		
	}
	
	/**
	 * closeIndex is the selected trade's position or -1; volumeTotal is the running sum of signed
	 * quantity times the per-code multiplier.
	 */
	public static int volumeTotal;;
	
	public static void loadTrades(ListFormatter data) {
		
		// One try covers the whole load. On failure, the arrays already reallocated stay partly
		// filled, the table's buffers are released, and clearClosedPositions runs.
		try{
		
			int i, j;

			int tradeCount = data.rowCount();
			int oldCloseNum = -1;
			if (closeIndex >= 0 && closeIndex < orderNumbers.length)
				oldCloseNum = orderNumbers[closeIndex];
			closeIndex = -1;
			
			orderNumbers = new int[tradeCount];
			closedInstruments = new int[tradeCount];
			closedIsBuy = new byte[tradeCount];
			signedQty = new int[tradeCount];
			closedOpenPrices = data.columnData[5];
			closedOpenPriceWidth = (byte)data.columnWidths[5];
			
			closedClosePrices = data.columnData[6];
			closedClosePriceWidth = (byte)data.columnWidths[6];
			
			commissions = new int[tradeCount];
			extraCosts = new int[tradeCount];
			closedProfits = data.columnData[13];
			closedProfitWidth = (byte)data.columnWidths[13];
			
			closedOpenTimes = data.columnData[7];
			closedOpenTimeWidth = (byte)data.columnWidths[7];
			
			closedCloseTimes = data.columnData[8];
			closedCloseTimeWidth = (byte)data.columnWidths[8];
			
			closedReasons = data.columnData[14];
			closedReasonWidth = (byte)data.columnWidths[14];
			
			volumeTotal = 0;
			commissionTotal = 0;
			interestTotal = 0;

			// Reset before the loop, which adds each row's column 13 value to it.
			profitTotal = new Decimal(Decimal.ZERO);
	
			
			for (i = 0, j = 0; i < tradeCount; i++, j++) {
				
				String s = data.cell(4,i);

				int instrument = indexOfCode(s);

				orderNumbers[j] =  parseIntOr(data.cell(0,i),0);  
				
				closedInstruments[j] = instrument;
							
				
				// Only "BUY", after trimming and ignoring case, counts as a buy ("buy " gives 1);
				// "SELL", an empty cell or anything else counts as a sell.
				int sign = (data.cell(2,i).trim().toUpperCase().compareTo("BUY")==0)?1:0;
		
				closedIsBuy[j] = (sign!=0)?(byte)1:(byte)0;  // BUY = 1, SEL = 0
						
				signedQty[j] = parseIntOr(data.cell(3,i),0);
				// Sell quantities are stored negated: a sell of 5 becomes -5.
				if(sign==0) signedQty[j] = -signedQty[j];
				
				// Example: a buy of 3 and a sell of 2 on codes with multiplier 10 give 30 - 20 =
				// 10. An unknown code with a negative index throws here, which ends the load
				// through the catch.
				volumeTotal += signedQty[j] *lotSizes[closedInstruments[j]];
				
				commissions[j] =  parseIntOr(data.cell(10,i),0);
				// Both totals collect negated costs, so commissions of 4 and 6 give
				// commissionTotal -10.
				commissionTotal-= commissions[j];
				
				extraCosts[j] = parseIntOr(data.cell(9,i),0);
				interestTotal -= extraCosts[j];
		
				// Reads row i of column 13 using closedProfitWidth as the field width, then parses it as
				// base 10.
				Decimal profit=Decimal.parse(ListFormatter.decodeCell(closedProfits, closedProfitWidth, i),10);
 				profitTotal=profitTotal.add(profit);
	
				if (oldCloseNum == orderNumbers[j]) {
					closeIndex = j;
				}
			}

		}catch(Exception ex){
			releaseData(data);
			
			clearClosedPositions();
		}
		
	}

	/**
	 * Nothing is caught here, and gtcNumbers.length is read first, so gtcNumbers must already
	 * exist.
	 */
	public static  void loadGtcOrders(ListFormatter data) {
		// form signals table
		int i, j;
	
		int signalCount = data.rowCount();

		int selSignalIds = -1;
		if (selectedGtc >= 0 && selectedGtc < gtcNumbers.length)
			selSignalIds = gtcNumbers[selectedGtc];
		selectedGtc = -1;
	
		gtcNumbers = new int[signalCount];
		gtcInstruments = new int[signalCount];
		gtcSides = new int[signalCount];
		gtcLots= new int[signalCount];
		orderFlags = new int[signalCount];
	
		gtcTrailPrices = new String[signalCount];
		gtcPrices = new String[signalCount];
		gtcTimes = new String[signalCount];
		gtcStops = new String[signalCount];
		gtcLimits = new String[signalCount];
		gtcExpiries = new String[signalCount];
		gtcStatuses = new String[signalCount];
		gtcActPrices = new String[signalCount];
		gtcGroups = new int[signalCount];
		
	
		for (i = 0, j = 0; i < signalCount; i++, j++) {
			int instrument = indexOfCode(data.cell(4, i));
			gtcNumbers[j] = parseIntOr(data.cell(0, i),0);
			gtcInstruments[j] = instrument;
			gtcSides[j] = parseIntOr(data.cell(2, i),0);
			gtcLots[j] = parseIntOr(data.cell(3, i),0);
			orderFlags[j] = parseIntOr(data.cell(12, i),0);
			
			gtcTrailPrices[j] = data.cell(14, i);
			gtcPrices[j] = data.cell(5, i);
			gtcTimes[j] = data.cell(8, i);
			
			String s = data.cell(6, i);
			gtcStops[j]=positiveOrDefault(s,"");
			
			// Ensures the label is never empty: "12" stays "12", while "-1", "0" or "" all become
			// "0".
			if(gtcStops[j].length()<1) gtcStops[j]="0";
			
			
			gtcLimits[j] = positiveOrDefault(data.cell(7, i),"0");
			
			s =data.cell(11, i);
			// Column 11 is kept only when compareDateTime returns 1 against the column 8 value;
			// otherwise it is blank.
			if(Config.compareDateTime(s,gtcTimes[j])==1){
				gtcExpiries[j]=s;
			}else{
				gtcExpiries[j]="";
			}
			
			gtcStatuses[j] = data.cell(10, i);
			// Hint text from column 15 is taken only when column 10 starts with 'D'.
			if((gtcStatuses[j].length()>0)&&('D'==gtcStatuses[j].charAt(0))){
				gtcActPrices[j]=data.cell(15,i);	
			}else{
				gtcActPrices[j]="";
			}

			s = data.cell(13, i);
			if(s.length()>0){
				gtcGroups[j]=parseIntOr(s,0);
			}else{
				gtcGroups[j]=0;
			}

			if (selSignalIds == gtcNumbers[j]) {
				selectedGtc = j;
				
			}
		}
	
	}
	
	/**
	 * Returns false for null, empty, unparsable, zero or negative text.
	 */
	public static boolean isPositive(String str){
		
		try{
	
			if((str!=null)&&(str.length()>0)){
				Decimal cash=Decimal.parse(str,10);
				if (cash.greaterThan(Decimal.ZERO)){
					return true;
				}else {
					return false;
				}
			}
		}catch(Exception ex){
		}
		return false;
	}
	
//			 "ЗЯ" - Заявки
	public static  void loadEntries(ListFormatter data) {
		// form entries table
		int i, j;
		
		// Entries are matched by the id in column 7. Several byte columns are then edited in
		// place, so the ListFormatter's own buffers change too.
		int oldEntryId = -1;
		try{
	
			int entryCount = data.rowCount();

			if (selectedEntry >= 0 && selectedEntry < entryIds.length)
				oldEntryId = entryIds[selectedEntry];
			selectedEntry = -1;
	
			entryIds = new int[entryCount];
			entrySymbols = new int[entryCount];
			entryIsBuy  = new byte[entryCount];
			entryLots = new int[entryCount];
			// These are the table's buffers, not copies; zeroing a byte below changes the row data
			// that ListFormatter holds.
			entryPriceBytes = data.columnData[10];
			entryPriceWidth = (byte)data.columnWidths[10];
			entryTimeBytes = data.columnData[17];
			entryTimeWidth = (byte)data.columnWidths[17];
			colBytes = data.columnData[5];
			colBytesWidth = (byte)data.columnWidths[5];
			entryStopBytes = data.columnData[13];
			entryStopWidth = (byte)data.columnWidths[13];
			entryLimitBytes = data.columnData[14];
			entryLimitWidth = (byte)data.columnWidths[14];
			entryCodeBytes = data.columnData[16];
			entryCodeWidth = (byte)data.columnWidths[16];
			entryNoteBytes = data.columnData[20];
			entryNoteWidth = (byte)data.columnWidths[20]; 
			entryRemarkBytes = data.columnData[21];
			entryRemarkWidth = (byte)data.columnWidths[21];
			entryDealIds = new int[entryCount];
			entryRequestTimeBytes = data.columnData[15];
			entryRequestTimeScale = (byte)data.columnWidths[15];
			entryExecTimeBytes = data.columnData[6];
			entryExecTimeScale = (byte)data.columnWidths[6];
			
			// Same width as entryPriceWidth. The copies of column 10 and column 5 must be taken before
			// the loop, because the loop writes into entryPriceBytes and zeroes colBytes, and the
			// restore step needs the original bytes.
			effectWidth = (byte)data.columnWidths[10];
			effectBytes = new byte[entryCount * effectWidth];
			System.arraycopy(
				entryPriceBytes, 0, effectBytes, 0, effectBytes.length);

			buyPriceScale = (byte)data.columnWidths[5];
			buyPriceBytes = new byte[entryCount * buyPriceScale];
			System.arraycopy(
				colBytes, 0, buyPriceBytes, 0, buyPriceBytes.length);
			
			entryGroups = new int[entryCount];
			entryExpiryBytes = data.columnData[2];
			entryExpiryScale = (byte)data.columnWidths[2];
			entryLineNos = new int[entryCount];
	
			for (i = 0, j = 0; i < entryCount; i++, j++) {
				
				int instrument = indexOfCode(data.cell(12, i));
				entryIds[j] = parseIntOr(data.cell(7,i),0);
				entrySymbols[j] = instrument;
				
				int sign = (data.cell(9,i).trim().toUpperCase().compareTo("BUY")==0)?1:0;		
				entryIsBuy[j] = (sign!=0)?(byte)1:(byte)0;
				entryLots[j] = parseIntOr(data.cell(11,i),0);
				String s = data.cell(3,i);
				
				int entryStatuses= parseIntOr(s, 0);
				s = data.cell(4,i);
				int cancelStatus = parseIntOr(s, 0);
	
	
				switch (entryStatuses) 
				{
					case 4:
					case 5:
						// the price is restored from the saved copy of its side
						// only for cancel status 10, otherwise it is cleared
						if (cancelStatus != 10)
						{
							entryPriceBytes[j * entryPriceWidth] = (byte)0;
						}
						else
						{
							if(sign != 0)
							{
								System.arraycopy(buyPriceBytes,j*buyPriceScale, entryPriceBytes, j*entryPriceWidth, entryPriceWidth);
							}
							else
							{
								System.arraycopy(effectBytes,j*effectWidth, entryPriceBytes, j*entryPriceWidth, entryPriceWidth);
							}
						}
						// For statuses 4 and 5, the first bytes of the time field and the column 5
						// field are always set to zero, whatever the cancel status. Example:
						// status 5, cancel status 10, side BUY: the price field takes the row's
						// saved column 5 bytes.
						entryTimeBytes[j * entryTimeWidth] = (byte)0;
						colBytes[j * colBytesWidth] = (byte)0;
						break;
					default:
						// For any other status, the first byte of both saved copies is zeroed
						// instead, and the live price field is left as received.
						effectBytes[j * effectWidth] = (byte)0;
						buyPriceBytes[j * buyPriceScale] = (byte)0;
						break;
				}
				// A field whose first byte is '-' has that byte set to zero.
				if (entryStopBytes[j * entryStopWidth] == '-')
				{
					entryStopBytes[j * entryStopWidth] = (byte)0;
				}
				if (entryLimitBytes[j * entryLimitWidth] == '-')
				{
					entryLimitBytes[j * entryLimitWidth] = (byte)0;
				}
	
					
				if((data.cell(19,i).length()>0)){
					entryDealIds[j] =  parseIntOr(data.cell(19,i),0);
				}else{
					entryDealIds[j]=0;
				}
				// An unparsable cancel status counts as 0 here, so the commission field's first
				// byte is also zeroed.
				if(cancelStatus<10){
					entryExecTimeBytes[j*entryExecTimeScale] = 0;
				}
	
				
				if((data.cell(1,i).length()>0)){
					entryGroups[j] = parseIntOr(data.cell(1,i),0);
				}else{
					entryGroups[j]=0;
				}
				
				// The first byte of the column 2 flag field is kept only when
				// compareDateTime(column 2, column 15) returns 1.
				if(Config.compareDateTime(data.cell(2,i),data.cell(15,i))!=1) {
					entryExpiryBytes[j*entryExpiryScale] = 0; 
				}
				
				
				entryLineNos[j]=parseIntOr(data.cell(0,i),0);
	
				if (oldEntryId == entryIds[j]) {
					selectedEntry = j;
				}
			}
		}catch(Exception ex){
			releaseData(data);
	
			clearEntries();
		}

	}
	
	/**
	 * Nulls the table's four buffer fields. Setting data to null changes only the local parameter.
	 * Arrays that Config fields already point to stay reachable through those fields.
	 */
	public static void releaseData(ListFormatter data){
		if(data!=null){
			data.columnData = null;
			data.rawData = null;
			data.buffer = null;
			data.columnWidths = null;
			data = null;
		}
	}
	
	public static  void showNews(ListFormatter data) {
		// form news table
		int cnt = data.rowCount(), j;
		String buf = "";
	
		for (j = 0; j < cnt; j++) {
			// A space follows every chunk whose length is not exactly 100, so full 100-character
			// chunks join with no gap. Example: chunks of 100 and 30 characters give 131
			// characters, the last one a space.
			buf += data.cell(2, j);
			
			// разрыв строк
			if(data.cell(2,j).length()!=100){
				buf += " ";
			}
			
		}
		
		Config.showMessageBox("Новость", buf, "Ok", "", -1);
	}

	// CSS
		
		
	public static void loadNewsList(ListFormatter data) {
		// form CSS table
		try{
			int i, j, max = -1;
	
			int rowCount = data.rowCount();
	
			if(rowCount>0){
				// Only the first row's id is checked against lastNewsId, the newest id stored so
				// far. An empty table leaves max at -1, which is not above lastNewsId while
				// lastNewsId is -1 or more, so nothing changes.
				max = parseIntOr(data.cell(0, 0),-1);
			}
			// old data ?
			if (max <= lastNewsId)return;
			
			int selectedId = -1;
	
			if (selectedNews >= 0 && selectedNews < (Config.newsIds == null ? 0 : Config.newsIds.length))
				selectedId = Config.newsIds[selectedNews];
			
			selectedNews = -1;
	
			if (Config.newsIds != null) {
				// Example: 3 new rows and 5 old entries give arrays of 8. The old entries move to
				// indices 3 to 7, and the new rows fill indices 0 to 2.
				int[] ids = new int[rowCount + Config.newsIds.length];
				int[] hasBody = new int[rowCount + Config.newsIds.length];
				String[] times = new String[rowCount + Config.newsIds.length];
				String[] headlines = new String[rowCount + Config.newsIds.length];
				for (i = rowCount, j = 0; i < ids.length; i++, j++) {
					ids[i] = Config.newsIds[j];
					hasBody[i] = Config.newsHasBody[j];
					times[i] = Config.newsTimes[j];
					headlines[i] = Config.newsHeadlines[j];
				}
	
				Config.newsIds = ids;
				Config.newsHasBody = hasBody;
				Config.newsTimes = times;
				Config.newsHeadlines = headlines;
			}
			else {
				Config.newsIds = new int[rowCount];
				Config.newsHasBody = new int[rowCount];
				Config.newsTimes = new String[rowCount];
				Config.newsHeadlines = new String[rowCount];
			}
	
			// newest id among the received rows
			max = 0;
			for (i = 0; i < rowCount; i++) {
				// Rows are read in reverse: with rows holding ids 41, 42 and 43, index 0 gets 43
				// and lastNewsId becomes 43.
				Config.newsIds[i] = parseIntOr(data.cell(0, rowCount - 1 - i) ,0);
				if (Config.newsIds[i] > max) {
					max = Config.newsIds[i];
				}
	
				Config.newsHasBody[i] = parseIntOr( data.cell(2, rowCount - 1 - i),0);
				Config.newsTimes[i] = data.cell(3, rowCount - 1 - i);
				
				// When the text parses, it is rebuilt from fields 2, 3 and 4, each padded to two
				// digits: fields 5, 9 and 30 give "05/09:30". Otherwise the raw text is kept.
				int[] ints=parseDateTime(Config.newsTimes[i]);
				if(ints!=null){
					Config.newsTimes[i]="";
					
					if (ints[2] < 10) {
						Config.newsTimes[i] += "0";
					}
					Config.newsTimes[i] += ints[2] +"/";
	
					if (ints[3] < 10) {
						Config.newsTimes[i] += "0";
					}
					Config.newsTimes[i] += ints[3] +":";
					
					if (ints[4] < 10) {
						Config.newsTimes[i] += "0";
					}
					Config.newsTimes[i] += ints[4] ;
				}

				Config.newsHeadlines[i] = data.cell(1, rowCount - 1 - i);
			}
	
			i = 0;
			// The selection is searched for across the merged list; if ids repeat, the last index
			// wins.
			while (i < Config.newsIds.length) 
			{
				if (selectedId == Config.newsIds[i]) 
				{
					selectedNews = i;
				}
				i++;
			}
			lastNewsId = max;
		}catch(Exception ex){
			releaseData(data);
			
			Config.clearNews();
		}

	}	

	/**
	 * Any failure returns def: null, "", "1.5", or "3000000000", which overflows an int.
	 */
	public static int parseIntOr(String text,int def){
		try{
			return Integer.parseInt(text);
		}catch(Exception ex){
			return def;
		}
		
		
	}

	public static void loadReport(ListFormatter data) {

		try{
			int i, j;
	
			int oldSelId = -1;
			String oldId="";
			// Selection here is restored only when both the code index and the upper-cased label
			// match.
			if (selectedReportRow >= 0 && selectedReportRow < (Config.reportInstruments ==null ? 0: Config.reportInstruments.length))
			{
				oldSelId = Config.reportInstruments[selectedReportRow];
				oldId=reportSides[selectedReportRow]; 
			}
			
			// The whole body is inside a try with an empty catch, so a failure leaves selectedReportRow at
			// -1 and the arrays partly filled.
			selectedReportRow = -1;
			
			Config.reportInstruments = new int[data.rowCount()];
			Config.reportSides = new String[Config.reportInstruments.length];
			Config.reportVolumes = new int[Config.reportInstruments.length];
			Config.reportAvgPrices = new String[Config.reportInstruments.length];
			Config.reportPrices = new String[Config.reportInstruments.length];
			
			Config.reportOpenProfits = new String[Config.reportInstruments.length];
			Config.reportClosedProfits = new String[Config.reportInstruments.length];
			
			Config.reportStops = new String[Config.reportInstruments.length];
			Config.reportMaxLosses = new String[Config.reportInstruments.length];
			Config.reportLimits = new String[Config.reportInstruments.length];
			Config.reportMaxProfits = new String[Config.reportInstruments.length];
	
			Config.reportTotalProfits = new String[Config.reportInstruments.length];
	
			long round = 10000;
	
	
			for (i = 0, j = 0; i < Config.reportInstruments.length; i++, j++) {
				String s;
	
	
				Config.reportInstruments[j] = indexOfCode(data.cell(12, j));

				s = data.cell(1, j);		
				// Trimmed and upper-cased so that " abc" matches a stored "ABC".
				s=s.trim().toUpperCase();
				
				Config.reportSides[j] = s;
				
				int base = parseIntOr( data.cell(2, j),0);
				Config.reportVolumes[j] = base;
	
				Config.reportAvgPrices[j] = data.cell(3, j);
				Config.reportPrices[j] = data.cell(4, j);
				
	
				Config.reportOpenProfits[j] = data.cell(5, j);
				
				Config.reportClosedProfits[j] = data.cell(6, j);
				
				int priceMode = parseIntOr(data.cell(13, j),0);
	
				s = data.cell(7, j);	// "Б"
				String trailPrice = data.cell(15, j); // "Т"
	
				// A non-zero column 13 selects column 15 with a "T " prefix, otherwise column 7.
				// When the chosen value scaled by 10000 gives 0, both the label and the key from
				// column 8 are blank.
				if (parseScaledInt((priceMode != 0)? trailPrice : s,  round) != 0) {
					Config.reportStops[j] = (priceMode != 0)	? ("T " + trailPrice): s;
					Config.reportMaxLosses[j] = data.cell(8, j);
				} else {
					Config.reportStops[j] = "";
					Config.reportMaxLosses[j] = "";
				}

				s = data.cell(9, j);	 // "Ба"
	
				// Column 9 and its companion column 10 are shown only when column 9, scaled by
				// 10000, is non-zero.
				if (parseScaledInt(s,  round) != 0) {
					Config.reportLimits[j] = s;
					Config.reportMaxProfits[j] = data.cell(10, j);
				} else {
					Config.reportLimits[j] = "";
					Config.reportMaxProfits[j] = "";
				}
	
				try {
					// Sum of columns 5 and 6 as decimals ("1.5" and "2.25" give 3.75 in Decimal's
					// string form); it is blank if either value fails to parse.
					Config.reportTotalProfits[j] = Decimal.parse(Config.reportOpenProfits[j],10).add(Decimal.parse(Config.reportClosedProfits[j],10)).toString();
				} catch (Exception _ex) {
					Config.reportTotalProfits[j] = "";
				}
	
	
				if (oldSelId == Config.reportInstruments[j] && Config.reportSides[j].equals(oldId)) 			
	
					Config.selectedReportRow = j;
	
			}
		}catch (Exception ex) {
	
		}

	}

    // ---- members formerly in Config.11.java ----
    /*
     * Holds a trading client's shared state in static fields and works on it: account summary strings,
     * per-instrument quotes, parallel per-row arrays for positions, orders and deals, and the one
     * message box on screen. Loaders fill the arrays. recalcAllOrders and recalcAllTrailing then
     * refresh profit and trailing prices from the latest ask and bid strings, using Decimal arithmetic
     * scaled to integer ticks. Date and time helpers format and check the "YYYY-MM-DD HH:MM:SS"
     * strings that order commands carry. showMessageBox pushes a Config screen through TradeClient and
     * records it in current. handleFormAction later closes that box and, according to its activeMenu
     * id, sends a request through TradeClient.network or switches screens.
     */


    /**
     * Instances are the message-box screens built by showMessageBox; every other member is static and
     * shared by the whole program.
     */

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
                                                                                                    public static int[] instrumentParams;
            public static int instrumentCount;
                                                                                                                                                                                                                                                                                    public static String reserveText;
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
     * Ignores any table that does not hold exactly one row, so the previous summary strings stay
     * in place. Values are copied as strings; only equity, margin and reserve are parsed, and only
     * to derive marginLevelText.
     */
    public static void loadAccountSummary(ListFormatter table) {
        if (table.rowCount() != 1) {
            return;
        }
        marginText = table.getValue(0, 0);
        reserveText = table.getValue(1, 0);
        reportWithdrawals = table.getValue(2, 0);
        creditText = table.getValue(9, 0);
        currencyText = table.getValue(11, 0);
        equityText = table.getValue(4, 0);
        Decimal equity = Decimal.parse(equityText, 10);
        Decimal margin = Decimal.parse(marginText, 10);
        // Level in percent, taken against the second margin column when the first one is zero
        if (margin.equalTo(Decimal.ZERO)) {
            Decimal reserve = Decimal.parse(reserveText, 10);
            if (reserve.equalTo(Decimal.ZERO)) {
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
    public static String adjustPriceLevel(String priceValueStr, int instrument, boolean isBuy, String stepStr, int currentTick, int baseDigits) {
        try {
            // Step count, read by parseIntOr with 0 as its second argument.
            int multiplier = parseIntOr(stepStr, 0);

            // Ticks per price point; a pointSize of 0.0001 with baseDigits 10000 gives 1.
            int tickSize = (int) Decimal.floor(Decimal.parse(pointSizes[instrument], 10).multiplyByLong(baseDigits)).toLong();

            int userTick = parseScaledInt(priceValueStr, (long) baseDigits);

            int threshold;
            // Buy: the level may not fall below currentTick minus the distance, and a zero level
            // (unset or unparsable) snaps to that bound. With step 20 and current 12345 the bound
            // is 12325, so 1.2300 becomes 1.2325.
            if (isBuy) {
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
        if (levelInstruments == null || row < 0 || row >= levelInstruments.length) {
            return;
        }
        int instrument = levelInstruments[row];
        if (bidPrices[instrument].length() <= 0 || askPrices[instrument].length() <= 0) {
            return;
        }
        boolean isBuy = (levelIsBuy[row] != 0);

        // Nonzero (buy) sides read the bid and zero (sell) sides the ask; this string is then both the profit
        // base and the row's displayed current price.
        if (isBuy) {
            levelCurrentPrices[row] = bidPrices[instrument];
        } else {
            levelCurrentPrices[row] = askPrices[instrument];
        }

        Decimal currentPrice = Decimal.parse(levelCurrentPrices[row], 10);
        Decimal openPrice = Decimal.parse(levelOpenPrices[row], 10);

        levelPoints[row] = calcTargetPrice(levelCurrentPrices[row], levelOpenPrices[row], levelIsBuy[row], instrument);

        new Decimal();
        Decimal diff;
        if (levelIsBuy[row] == 1) {
            diff = openPrice.negate().add(currentPrice);
        } else {
            diff = currentPrice.negate().add(openPrice);
        }
        // Scales the price difference by volume times the instrument's lot size.
        diff = diff.multiplyByLong(levelVolumes[row] * lotSizes[instrument]);

        // Convert through the cross instrument's bid price when the instrument has one
        if (crossCodes[instrument] != 0) {
            // The result of indexOfValue is used directly as the index into askPrices for the
            // conversion factor.
            int crossIndex = indexOfValue(crossCodes[instrument]);
            Decimal factor = Decimal.parse(askPrices[crossIndex], 10);
            if (crossModes[instrument] == 0) {
                diff = diff.multiply(factor);
            } else {
                diff = diff.divide(factor);
            }
        }

        // Keeps two decimals by flooring: 12.345 becomes 1234.5, then 1234, then 12.34.
        Decimal rounded = Decimal.floor(diff.multiplyByLong(100L)).divideByLong(100L);
        levelProfits[row] = rounded.toString();

        // Mode 2 clamps the stored trailing price against the current price at four decimal places
        // (10000 ticks per unit); any other mode blanks it.
        if (levelTrailModes[row] == 2) {
            int baseIdx = 10000;
            int currentTick = parseScaledInt(levelCurrentPrices[row], (long) baseIdx);
            levelTrailPrices[row] = adjustPriceLevel(levelTrailPrices[row], instrument, isBuy, levelStops[row], currentTick, baseIdx);
        } else {
            levelTrailPrices[row] = "";
        }
    }

    /**
     * Uses the same guards as recalcOrderRow, but on order rows. Only rows with bit 1 of
     * orderFlags set have their trailing price clamped, against the ask for nonzero sides and the
     * bid otherwise.
     */
    public static void recalcTrailingRow(int row) {
        if (gtcInstruments == null || row < 0 || row >= gtcInstruments.length) {
            return;
        }
        int instrument = gtcInstruments[row];
        if (bidPrices[instrument].length() <= 0 || askPrices[instrument].length() <= 0) {
            return;
        }

        if ((orderFlags[row] & 1) == 1) {
            boolean isBuy = (gtcSides[row] != 0);
            String priceStr;
            if (isBuy) priceStr = bidPrices[instrument];
            else priceStr = askPrices[instrument];
            int baseIdx = 10000;
            int currentTick = parseScaledInt(priceStr, (long) baseIdx);

            gtcTrailPrices[row] = adjustPriceLevel(gtcTrailPrices[row], instrument, isBuy, gtcPrices[row], currentTick, baseIdx);
        }
    }

    /**
     * Adds one half, passes the sum to Decimal.floor and narrows the long result to int; every tick
     * conversion in this class goes through here.
     */
    public static int toInt(Decimal d) {
        Decimal adjusted = d.add(Decimal.ONE.divideByLong(2L));
        return (int) Decimal.floor(adjusted).toLong();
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
     * Does nothing while levelInstruments is null, for example after clearPositions.
     */
    public static void recalcAllOrders() {
        int rows = levelInstruments == null ? 0 : levelInstruments.length;
        for (int i = 0; i < rows; i++) {
            recalcOrderRow(i);
        }
    }

    public static void recalcAllTrailing() {
        int rows = gtcInstruments == null ? 0 : gtcInstruments.length;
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
     * TradeClient, with menuId stored for later dispatch.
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
        cmdBar.bgColor = cmdBar.focusBgColor = menuBgColor;
        cmdBar.setFontIndex(menuFontIndex);
        Config form = new Config(pnl, cmdBar);
        form.backColor = defaultBackColor;
        form.formName = "FORM_MESSAGE_BOX";
        form.screenId = 59;
        if (pnl != null) {
            pnl.bgColor = pnl.focusBgColor = infoBgColor;
            pnl.setFontIndex(infoFontIndex);
            pnl.setWidth(form.getWidth());
        }
        form.activeMenu = menuId;
        int gap = 0;
        TextWidget panel = new TextWidget(text, 0, gap);
        panel.align = 1;
        panel.bgColor = transparentColor;
        panel.focusBgColor = 11984895;
        panel.borderColor = textBorderColor;
        panel.setFontIndex(labelFontIndex);
        panel.focusFontIndex = focusFontIndex;
        // updateFormLabel finds this panel by the name label_info.
        panel.name = "label_info";
        panel.setListMode(true);
        form.addItem(panel, Widget.typeNames[1]);
        // Height is capped at 220 minus the command bar, and the box is centred in that space.
        // With a bar 20 high and 120 needed, viewHeight is 120 and originY moves down by (200 −
        // 120) / 2 = 40. A null commandHandler leaves the whole 220.
        int maxHeight = 220
                - (form.commandHandler != null ? form.commandHandler.getHeight() : 0);
        int requiredHeight = panel.baseY + panel.getHeight() + gap + 1
                + (pnl != null ? pnl.getHeight() : 0);
        form.viewHeight = requiredHeight > maxHeight ? maxHeight : requiredHeight;
        form.originY += (maxHeight - form.viewHeight) / 2;
        TradeClient.pushScreen(form, true);
        current = form;
        return form;
    }

    public static void closeMessageBox(boolean draw) {
        if (current != null) {
            TradeClient.removeScreen(current, draw);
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
                    TradeClient.refreshScreen();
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
        if (TradeClient.screenCount() < 1) {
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
            TradeClient.refreshScreen();
        }
    }

    /**
     * Sends command 121 with the account id and the ticket of row selectedGtc; an out-of-range
     * index or a null order table sends nothing. Each send uses up one requestCounter value.
     */
    private static void sendDeleteOrder() {
        if (selectedGtc < 0
                || selectedGtc >= (gtcInstruments == null ? 0 : gtcInstruments.length)) {
            return;
        }
        StringList command = new StringList((short) 121);
        command.add(accountNumber);
        command.add("" + gtcNumbers[selectedGtc]);
        TradeClient.network.enqueueSend(command, 121,
                TradeClient.network.requestCounter++);
    }

    /**
     * Builds command 131 from the edit fields of a screen with id 65, for order row selectedGtc.
     * Stop, limit and group fall back to "0" unless isPositiveDecimal accepts them. Any exception
     * aborts before the send, so nothing partial goes out.
     */
    private static void sendModifyGtcOrder(Config form) {
        if (form == null || form.screenId != 65) {
            return;
        }
        if (selectedGtc < 0
                || selectedGtc >= (gtcInstruments == null ? 0 : gtcInstruments.length)) {
            return;
        }
        try {
            StringList command = new StringList((short) 131);
            command.add(accountNumber.trim());
            command.add("" + gtcNumbers[selectedGtc]);
            command.add(getEditText(form, "edit_price_open_gtc").trim());
            String valStr = getEditText(form, "edit_stop_gtc");
            valStr = isPositive(valStr) ? valStr : "0";
            command.add(valStr.trim());
            valStr = getEditText(form, "edit_limit_gtc");
            valStr = isPositive(valStr) ? valStr : "0";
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
            grpStr = isPositive(grpStr) ? grpStr : "0";
            command.add(grpStr.trim());
            command.add(getEditText(form, "edit_active_gtc").trim());
            TradeClient.network.enqueueSend(command, 131,
                    TradeClient.network.requestCounter++);
        } catch (Exception e) {
        }
    }

    /**
     * Sends the position row at selectedIndex: its instrument id, its side as a quoted 'sell' or
     * 'buy' literal, the trimmed closingPrice, its volume and its ticket, with the other fields
     * fixed. Does nothing when selectedIndex is out of range or the positions are cleared.
     */
    private static void sendPlaceOrder() {
        if (selectedIndex < 0
                || selectedIndex >= (levelInstruments == null ? 0 : levelInstruments.length)) {
            return;
        }
        StringList command = new StringList((short) 127);
        command.add(accountNumber.trim());
        command.add("" + codeValues[levelInstruments[selectedIndex]]);
        String orderSide;
        if (levelIsBuy[selectedIndex] != 0) {
            orderSide = "'sell'";
        } else {
            orderSide = "'buy'";
        }
        command.add(orderSide);
        command.add(closingPrice.trim());
        command.add("" + levelVolumes[selectedIndex]);
        command.add("-1");
        command.add("-1");
        command.add("1");
        command.add("" + levelIds[selectedIndex]);
        command.add("'1998-05-22 00:00:00'");
        command.add("0");
        command.add("");
        command.add("1");
        command.add("");
        TradeClient.network.enqueueSend(command, 134,
                TradeClient.network.requestCounter++);
    }

    /**
     * Counts the true entries in shownInstruments.
     */
    public static int countCheckedFlags() {
        int cnt = 0;
        for (int i = 0; i < shownInstruments.length; i++) {
            if (shownInstruments[i]) {
                cnt++;
            }
        }
        return cnt;
    }

    /**
     * True for a non-empty accountNumber whose first character is not '1'; accountNumber must not be
     * null.
     */
    public static boolean hasValidAccount() {
        return accountNumber.length() > 0 && accountNumber.charAt(0) != '1';
    }

    public TextWidget getMainItem() {
        return currentPanel;
    }

    /**
     * Restores the order-entry defaults: buyPrice and sellPrice -1, actPrice 0, volume 100000, no
     * expiry with the fixed timestamp literal, and the indexes at -1.
     */
    public static void resetState() {
        commonTitle = "";
        dealStop = -1;
        dealLimit = -1;
        activeFlag = true;
        openingOnly = false;
        trailingFlags = 0;
        orderGroup = 0;
        actPrice = new Decimal(0L);
        buyPrice = new Decimal(-1L);
        sellPrice = new Decimal(-1L);
        volume = 100000;
        hasExpiry = false;
        activationTime = "'1998-05-22 00:00:00'";
        dealReturnScreenId = -1;
        returnScreenId = -1;
        pendingState = -1;
        dealResultText = "";
        buyFlag = false;
        closeFlag = false;
        dealerQuoteId = "";
    }

    /**
     * Drops every position array and sets selectedIndex to -1, so recalcAllOrders does nothing and
     * sendPlaceOrder returns early until new arrays are loaded.
     */
    public static void clearPositions() {
        levelTrailModes = null;
        levelStatuses = null;
        levelIds = null;
        levelVolumes = null;
        levelIsBuy = null;
        levelInstruments = null;
        levelTrailPrices = null;
        levelReasons = null;
        levelGroups = null;
        levelLimits = null;
        levelStops = null;
        levelInterests = null;
        levelProfits = null;
        levelPoints = null;
        levelCommissions = null;
        levelOpenTimes = null;
        levelCurrentPrices = null;
        levelOpenPrices = null;
        selectedIndex = -1;
    }

    /**
     * Drops the deal arrays and resets closeIndex to -1; the position and order arrays are
     * untouched.
     */
    public static void clearClosedPositions() {
        extraCosts = null;
        commissions = null;
        signedQty = null;
        closedInstruments = null;
        orderNumbers = null;
        closedReasons = null;
        closedCloseTimes = null;
        closedOpenTimes = null;
        closedProfits = null;
        closedClosePrices = null;
        closedOpenPrices = null;
        closedIsBuy = null;
        closeIndex = -1;
    }

    // ---- members formerly in Config.12.java ----
    /*
     * Holds a program's lookup tables as static fields on one Canvas subclass, grouped into families
     * that each have an "active" index or counter. Each reset method drops one family by nulling its
     * arrays and restoring its index to -1 or its scalars to 0. Callers share all of this state
     * directly through the public fields. The one private field, the event queue, is reachable only
     * through its getter.
     */


    /**
     * Every member shown is static, so all instances and callers see the same tables.
     */

                                                                                                                                                                                                                                                                                                
    /**
     * Nulls the frame, dialog, button, choice, help, hint and grid arrays. Only these references
     * are dropped; another holder of an array keeps it unchanged. selectedGtc is set to -1 last.
     */
    public static void clearGtcOrders() {
        Config.gtcGroups = null;
        Config.orderFlags = null;
        Config.gtcLots = null;
        Config.gtcSides = null;
        Config.gtcInstruments = null;
        Config.gtcNumbers = null;
        Config.gtcActPrices = null;
        Config.gtcStatuses = null;
        Config.gtcExpiries = null;
        Config.gtcLimits = null;
        Config.gtcStops = null;
        Config.gtcTimes = null;
        Config.gtcTrailPrices = null;
        Config.gtcPrices = null;
        Config.selectedGtc = -1;
    }

    /**
     * Clears every entry array, including entryIsBuy. It zeroes buyPriceScale and each entry width
     * field, then sets selectedEntry to -1. gtcPrices and gtcGroups are left alone;
     * clearGtcOrders handles them.
     */
    public static void clearEntries() {
        Config.entryLineNos = null;
        Config.entryGroups = null;
        Config.entryDealIds = null;
        Config.entryLots = null;
        Config.entrySymbols = null;
        Config.entryIds = null;
        Config.entryExpiryBytes = null;
        Config.entryExecTimeBytes = null;
        Config.entryRequestTimeBytes = null;
        Config.buyPriceBytes = null;
        Config.effectBytes = null;
        Config.entryIsBuy = null;
        Config.entryTimeBytes = null;
        Config.colBytes = null;
        Config.entryPriceBytes = null;
        Config.entryRemarkBytes = null;
        Config.entryNoteBytes = null;
        Config.entryCodeBytes = null;
        Config.entryLimitBytes = null;
        Config.entryStopBytes = null;
        buyPriceScale = 0;
        effectWidth = 0;
        entryTimeWidth = 0;
        colBytesWidth = 0;
        entryPriceWidth = 0;
        entryRemarkWidth = 0;
        entryNoteWidth = 0;
        entryCodeWidth = 0;
        entryLimitWidth = 0;
        entryStopWidth = 0;
        Config.selectedEntry = -1;
    }

    /**
     * Clears the report arrays, then sets selectedReportRow to -1.
     * It does not touch marginText.
     */
    public static void clearReport() {
        Config.reportVolumes = null;
        Config.reportInstruments = null;
        Config.reportTotalProfits = null;
        Config.reportMaxProfits = null;
        Config.reportLimits = null;
        Config.reportMaxLosses = null;
        Config.reportStops = null;
        Config.reportClosedProfits = null;
        Config.reportOpenProfits = null;
        Config.reportPrices = null;
        Config.reportAvgPrices = null;
        Config.reportSides = null;
        Config.selectedReportRow = -1;
    }

    /**
     * Only marginText is cleared; the menu tables stay as they are.
     */
    public static void clearMarginText() {
        Config.marginText = null;
    }

    /**
     * Clears the four news arrays, then resets selectedNews and lastNewsId.
     */
    public static void clearNews() {
        Config.newsHasBody = null;
        Config.newsIds = null;
        Config.newsHeadlines = null;
        Config.newsTimes = null;
        Config.selectedNews = -1;
        Config.lastNewsId = 0;
    }

    /**
     * Returns the shared Vector reference itself, not a copy, so changes a caller makes to it
     * reach every other user.
     */
    public static Vector getEventQueue() {
        return eventQueue;
    }
}
