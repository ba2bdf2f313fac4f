/*
 * Builds each screen of the trading client from a shared pool of static form values and moves
 * between screens. showScreen creates the target screen, records which screen is being left,
 * copies the static fields into the target's widgets, then either pushes it over the stack or
 * replaces the current screen. It then rescans the whole screen stack to decide whether quote
 * refreshes, update requests and the chart feed should run. The soft-key handlers map the current
 * menu index to a screen id and call showScreen, repainting when the switch is refused.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

// A Canvas screen of the trading client: holds the form state of the screens,
// switches between them (showScreen) and handles the soft-key actions.
public final class Config extends Canvas {
	public static int maxItems = 1000;

	public static int backColor2 = 9618687;

	public static int alignHeader = 2;

	public static int noValue = Integer.MIN_VALUE;

	public static int colorText = 4230344;

	public static int textColor = 4230344;

	/**
	 * Id of the screen this instance shows; every switch in showScreen branches on it.
	 */
	private int screenId = -1;

	/**
	 * Read only in onPrimaryAction for menu item 10: value 3 opens screen 5, anything else opens
	 * screen 4.
	 */
	private static int lastViewState = -1;

	public TextWidget currentPanel;

	public Vector items = null;

	public Vector commands = null;

	public Vector eventList = null;

	public CommandBar commandHandler = null;

	public int selectedIndex2 = -1;

	public boolean busy = false;

	public static int frameCount;

	public static int accountState;

	public static int errorState;

	public static int errorCount;

	public static String accountText = "";

	public static String infoText = "";

	public static String helpUrl = "";

	/**
	 * Gets the id of the screen that was current before each replacing switch, or -1 when there
	 * was none.
	 */
	public static int currentDeal = -1;

	/**
	 * Screen installed by the last replacing switch; screens pushed as overlays never update it.
	 */
	private static Config config = null;

	/**
	 * True when this screen was pushed over the stack rather than replacing the current screen.
	 */
	private boolean busy3 = false;

	/**
	 * Last menu index acted on by onPrimaryAction, except item 10; screen 1 reselects it when
	 * shown.
	 */
	public static int lastCommand = 0;

	public static Config xlDestroy;

	public static final boolean[] enabledFlags;

	public static final int[] codeIds;

	public static final int[] levelValues;

	public static final int[] codeValues;

	public static boolean chartReady;

	/**
	 * The one series object that every chart view gets as its data, so points survive screen
	 * switches; it is emptied only when the instrument code changes.
	 */
	public static final PriceHistory chartPalette;

	public static int priceIndex;

	public static int maxSymbols;

	/**
	 * Its length bounds the reset loop in showScreen, which clears levelSides, buyLevels,
	 * instrumentVolumes, lastPrices and lastVolumes at the same indexes.
	 */
	public static int[] priceTrend;

	public static String[] buyLevels;

	public static String[] lastPrices;

	public static int[] levelSides;

	public static String[] instrumentVolumes;

	public static String[] lastVolumes;

	public static String activeTitle;

	public static String orderType;

	public static String doneMessage;

	public static int instrumentIndex;

	/**
	 * Values 0 to 7 are mapped to the period code sent in the chart request; 6 sends "8" and 7
	 * sends "7".
	 */
	public static int periodIndex;

	public static String accountId2;

	/**
	 * A value of 4 multiplies every volume choice on screens 12 and 39 by 10.
	 */
	public static int sortOrder;

	public static int dealStop;

	public static int dealLimit;

	public static boolean activeFlag;

	public static int pageIndex;

	public static int activeCount;

	public static Decimal actPrice;

	/**
	 * A value equal to -1 is shown as "0" on screens 12 and 39.
	 */
	public static Decimal buyPrice;

	public static Decimal sellPrice;

	public static boolean hasExpiry;

	/**
	 * Read as one leading character, a date as yyyy-MM-dd at positions 1 to 10 and a time as HH:mm
	 * at 12 to 16.
	 */
	public static String accountTitle;

	public static int dealId;

	public static int closeOrderIndex;

	/**
	 * Positive values are the seconds left, shown on screens 43 and 51; -2 shows the sent message
	 * on 50 and 62; -3 makes screen 50 ask for quotes and then becomes -1.
	 */
	public static int pendingState;

	public static String lastQuote;

	public static boolean buyFlag;

	public static int defaultScreen;

	public static boolean logEnabled;

	public static int chartMode;

	/**
	 * Base volume per instrument: the choices are this value times 1 to 10, times the sortOrder
	 * step.
	 */
	public static final int[] barColors;

	public static int selectedIndex;

	public static String[] levelCurrencies;

	public static String[] levelUnits;

	public static String[] extras;

	public static int[] levelSpreads;

	public static int[] fees;

	/**
	 * Each entry is read as yyyy-MM-dd HH:mm, with day "32" meaning no expiry.
	 */
	public static String[] actDates;

	public static String[] actPrices;

	/**
	 * Holds the codeValues entry the chart data belongs to, so a change of instrument is detected.
	 */
	public static int lastPeriod;

	public static String demoLogin;

	public static String demoPassword;

	public static String dealStatus;

	public static String dealNote;

	public static String demoLastName;

	public static String demoCountry;

	public static boolean demoCompFlag;

	/**
	 * The three payment checkboxes on screen 11; when more than one is set, dealVisible wins, then
	 * dealReady, then quoteVisible.
	 */
	public static boolean quoteVisible;

	public static boolean dealReady;

	public static boolean dealVisible;

	public static String newsHeadline;

	public static String newsBody;

	public static String newsSource;

	public static String newsDate;

	public static String breakEvenLevel;

	public static boolean closeOnOpposite;

	public static String entryRule;

	public static String exitRule;

	public static String filterRuleA;

	public static String filterRuleB;

	public static String filterRuleC;

	public static String filterRuleD;

	public static String filterRuleE;

	public static String filterRuleF;

	public static String filterRuleG;

	public static String filterRuleH;

	public static String filterRuleI;

	public static String filterRuleJ;

	public static String filterRuleK;

	public static String filterRuleL;

	public static String filterRuleM;

	public static String filterRuleN;

	public static String filterRuleO;

	public static String filterRuleP;

	public static String filterRuleQ;

	public static String filterRuleR;

	public static String filterRuleS;

	public static String filterRuleT;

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
		int screen2 = -1;
		if (config != null) {
			screen2 = config.screenId;

			// leaving the chart screen stops its updates
			if (screen != 3 && screen != 1 && screen != 9)
				if (config.screenId == 3) {
					// Switching to 1 or 9 leaves the chart feed running; Globals.tradeTable was
					// bound by the stack scan of the call that showed screen 3.
					Globals.network.sender.sendCode(543);
					Globals.tradeTable.refreshTimer.cancel();
				}
			// Entering screen 12 from any screen outside this list stores the screen being left in
			// dealId; coming from the listed screens keeps the earlier value.
			if (screen == 12 && (config.screenId != 39 && config.screenId != 49 && config.screenId != 51
					&& config.screenId != 62 && config.screenId != 42 && config.screenId != 38 && config.screenId != 27
					&& config.screenId != 58 && config.screenId != 12 && config.screenId != 8
					&& config.screenId != 37 && config.screenId != 40 && config.screenId != 36
					&& config.screenId != 41 && config.screenId != 55 && config.screenId != 43
					&& config.screenId != 50)) {
				dealId = config.screenId;
			}
			// Stores the screen being left in closeOrderIndex for these targets; the two checks
			// below override it for screen 50 reached from 37 or 40.
			if ((screen == 49 && config.screenId != 43 && config.screenId != 62 && config.screenId != 51
					&& config.screenId != 50 && config.screenId != 58)
					|| (screen == 51 && config.screenId != 50 && config.screenId != 43 && config.screenId != 51
							&& config.screenId != 58 && config.screenId != 62)

					|| (screen == 27) || (screen == 38) || (screen == 42)
					|| (screen == 50 && config.screenId != 43 && config.screenId != 37 && config.screenId != 40)
					|| (screen == 58)) {
				closeOrderIndex = config.screenId;
			}
			if (screen == 50 && config.screenId == 37) {

				closeOrderIndex = 12;
			}

			if (screen == 50 && config.screenId == 40) {
				closeOrderIndex = 39;
			}
			// Set on every switch that has a current screen, overlays included.
			defaultScreen = config.screenId;
			// An empty quote for the chosen instrument means no prices have arrived yet, so the
			// deal screens ask for them.
			if (buyLevels[instrumentIndex].length() <= 0) {
				if ((screen == 12) || (screen == 39)) {
					Globals.sendRefreshRequest();
				}
			}
		}

		// Fills the target's widgets from the static fields; screens not listed keep the values
		// they were created with.
		switch (target.screenId) {
		case 10: {
			prepareForm(10);
			setEditText(target, "edit_demo_login", demoLogin);
			setEditText(target, "edit_demo_pass", demoPassword);
			setEditText(target, "edit_demo_mail", dealStatus);
			setEditText(target, "edit_demo_firstname", dealNote);
			setEditText(target, "edit_demo_lastname", demoLastName);
			setEditText(target, "edit_demo_country", demoCountry);
			setCheckState(target, "chk_demo_comp", demoCompFlag);

			break;
		}

		case 11: {
			prepareForm(11);

			setCheckState(target, "chk_real_sberbank", quoteVisible);
			setCheckState(target, "chk_real_paydesk", dealReady);
			setCheckState(target, "chk_real_wm", dealVisible);
			setEditText(target, "edit_real_birth", newsHeadline);
			setEditText(target, "edit_real_passser", newsBody);
			setEditText(target, "edit_real_passnum", newsSource);
			setEditText(target, "edit_real_passprov", newsDate);
			setEditText(target, "edit_real_passdate", breakEvenLevel);
			setCheckState(target, "chk_real_isrf", closeOnOpposite);
			setEditText(target, "edit_real_country", entryRule);
			setEditText(target, "edit_real_bank", filterRuleA);
			setEditText(target, "edit_real_bik", filterRuleB);
			setEditText(target, "edit_real_kor", filterRuleC);
			setEditText(target, "edit_real_wm", filterRuleD);
			setEditText(target, "edit_real_inn", filterRuleE);
			setEditText(target, "edit_real_lastname", filterRuleF);
			setEditText(target, "edit_real_firstname", filterRuleG);
			setEditText(target, "edit_real_surname", filterRuleH);
			setEditText(target, "edit_real_schet", exitRule);
			setEditText(target, "edit_real_rec", filterRuleI);
			setEditText(target, "edit_real_index", filterRuleJ);
			setEditText(target, "edit_real_address", filterRuleK);
			setEditText(target, "edit_real_city", filterRuleL);
			setEditText(target, "edit_real_region", filterRuleM);
			setEditText(target, "edit_real_login", filterRuleN);
			setEditText(target, "edit_real_pass", filterRuleO);
			setEditText(target, "edit_real_telpass", filterRuleP);
			setEditText(target, "edit_real_repass", filterRuleQ);
			setEditText(target, "edit_real_retelpass", filterRuleR);
			setEditText(target, "edit_real_tel", filterRuleS);
			setEditText(target, "edit_real_mail", filterRuleT);
			// the payment method decides which bank fields are editable
			if (dealVisible) {
				// dealVisible disables the WM field and enables the bank fields; dealReady enables
				// all of them; quoteVisible enables only WM.
				disableItem(target, "edit_real_wm");
				enableItem(target, "edit_real_bank");
				enableItem(target, "edit_real_bik");
				enableItem(target, "edit_real_inn");
				enableItem(target, "edit_real_schet");
				enableItem(target, "edit_real_rec");
				enableItem(target, "edit_real_kor");
			}
			else if (dealReady) {
				enableItem(target, "edit_real_wm");
				enableItem(target, "edit_real_bank");
				enableItem(target, "edit_real_bik");
				enableItem(target, "edit_real_inn");
				enableItem(target, "edit_real_schet");
				enableItem(target, "edit_real_rec");
				enableItem(target, "edit_real_kor");
				
			}
			else if (quoteVisible) {
				enableItem(target, "edit_real_wm");
				disableItem(target, "edit_real_bank");
				disableItem(target, "edit_real_bik");
				disableItem(target, "edit_real_inn");
				disableItem(target, "edit_real_schet");
				disableItem(target, "edit_real_rec");
				disableItem(target, "edit_real_kor");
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

			setLabelText(target, "label_done", lastQuote);
			break;
		case 50:
			TextWidget q2 = (TextWidget) target.findItem("label_q2");
			q2.wrapMode = true;

			setEditText(target, "edit_q_buy", buyPrice.toString());
			setEditText(target, "edit_q_sell", sellPrice.toString());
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
			setEditText(target, "edit_deal1_pokup", buyPrice.isEqual(new Decimal(-1L)) ? "0" : buyPrice.toString());
			setEditText(target, "edit_deal1_prod", sellPrice.isEqual(new Decimal(-1L)) ? "0" : sellPrice.toString());
			if (sortOrder == 4) {
				step = 10;
			}
			((SelectMenu) target.findItem("edit_deal1_vol")).clearItems();
			// With barColors[instrumentIndex] = 5 and sortOrder 4 the list reads 50, 100, up to
			// 500; index 0 is then selected.
			for (int j = 1; j <= 10; j++) {
				String s = Integer.toString(barColors[instrumentIndex] * j * step);
				((SelectMenu) target.findItem("edit_deal1_vol")).addItem(s);
			}
			setValueInt(target, "edit_deal1_vol", 0);
			if (!buyPrice.isEqual(new Decimal(-1L)) && sellPrice.isEqual(new Decimal(-1L))) {

			}

			break;
		}

		case 27:

			if (activeFlag) {
				enableItem(target, "edit_dealstoplimit_act");
			}
			// pageIndex 0 or 1 leaves trailing unchecked; any other value checks it.
			setCheckState(target, "chk_dealstoplimit_trailing", (pageIndex == 0 || pageIndex == 1) ? false : true);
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
			setEditText(target, "edit_delayed_pokup", buyPrice.isEqual(new Decimal(-1L)) ? "0" : buyPrice.toString());
			int step = 1;
			if (sortOrder == 4) {
				step = 10;
			}
			((SelectMenu) target.findItem("edit_delayed_vol")).clearItems();
			for (int j = 1; j <= 10; j++) {
				String s = Integer.toString(barColors[instrumentIndex] * j * step);
				((SelectMenu) target.findItem("edit_delayed_vol")).addItem(s);
			}
			setValueInt(target, "edit_delayed_vol", 0);
			break;
		}

		case 28: {
			StringBuffer sb = new StringBuffer();
			TextWidget lab = (TextWidget) target.findItem("label_login");
			// Appends the account id and a full stop to whatever text the label already holds.
			sb.append(lab.text2).append(accountId2).append(".");
			lab.text2 = sb.toString();

			lab = (TextWidget) target.findItem("label_login");
			lab.wrapMode = true;
			break;
		}

		case 29:
			TextWidget lab2 = (TextWidget) target.findItem("label_login");
			lab2.wrapMode = true;
			break;

		case 63:
			// selectedIndex picks one row from the parallel level arrays; fees 2 means trailing
			// and levelSpreads 4 means inactive.
			setEditText(target, "edit_limit", levelUnits[selectedIndex]);

			setEditText(target, "edit_stop", levelCurrencies[selectedIndex]);
			if (fees[selectedIndex] == 2) {

				setCheckState(target, "chk_trailing", true);
			}
			else {
				setCheckState(target, "chk_trailing", false);
			}
			if (levelSpreads[selectedIndex] == 4) {
				setCheckState(target, "chk_active", false);
			}
			else {
				setCheckState(target, "chk_active", true);
			}
			setEditText(target, "edit_grp", extras[selectedIndex]);

			if (getCheckFlag(target, "chk_active") != 0) {
				enableItem(target, "edit_actprice");
			}
			setEditText(target, "edit_actprice", actPrices[selectedIndex]);
			String urod = actDates[selectedIndex];
			// day "32" marks an order without expiry
			if (!urod.substring(8, 10).equals("32")) {

				// Turns yyyy-MM-dd HH:mm into dd-MM-yyyy for the date field and HH:mm for the time
				// field.
				String dd = urod.substring(8, 10) + "-" + urod.substring(5, 7) + "-" + urod.substring(0, 4);
				String hh = urod.substring(11, 16);
				setEditText(target, "edit_actdate", dd);
				setEditText(target, "edit_acttime", hh);
				setCheckState(target, "chk_srok", true);
			}
			else {
				disableItem(target, "edit_actdate");
				disableItem(target, "edit_acttime");
				setCheckState(target, "chk_srok", false);
			}
			break;

		case 38:
			// Screen 38 enables its fields and then falls through into 42 to fill them with the
			// same values.
			enableItem(target, "chk_pryn_trailing");
			enableItem(target, "chk_pryn_active");

			enableItem(target, "edit_pryn_act");
			enableItem(target, "chk_pryn_srok");

			enableItem(target, "edit_pryn_actdate");
			enableItem(target, "edit_pryn_acttime");
			enableItem(target, "edit_pryn_grp");

		case 42:
			if (activeFlag) {
				enableItem(target, "edit_pryn_act");
			}
			// Unlike screen 27, here pageIndex 0 or 2 leaves trailing unchecked.
			setCheckState(target, "chk_pryn_trailing", (pageIndex == 0 || pageIndex == 2) ? false : true);
			setCheckState(target, "chk_pryn_active", activeFlag);
			setEditText(target, "edit_pryn_act", actPrice.toString());
			String urod2 = accountTitle.substring(1, 11);
			String hh = accountTitle.substring(12, 17);
			String date = urod2.substring(8) + "-" + urod2.substring(5, 7) + "-" + urod2.substring(0, 4);

			setEditText(target, "edit_pryn_actdate", date);
			setEditText(target, "edit_pryn_acttime", hh);
			setCheckState(target, "chk_pryn_srok", hasExpiry);
			// A count of zero or less leaves the group field blank.
			setEditText(target, "edit_pryn_grp", (activeCount <= 0) ? ("") : (Integer.toString(activeCount)));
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
			Globals.pushScreen(target, false);
			target.busy3 = true;
			break;

		case 1:
			select(target, Config.lastCommand);
			Globals.pushScreen(target, false);
			target.busy3 = true;
			break;

		case 41:
		case 36:
			// Selects item 0 when logging is enabled and item 1 otherwise.
			int dd = (Config.logEnabled) ? 0 : 1;
			select(target, dd);
			Globals.pushScreen(target, false);
			target.busy3 = true;
			break;

		default:
			Globals.replaceScreen(target, false);

			// Keeps the id captured before the switch, or -1 when no screen was current.
			Config.currentDeal = screen2;

			target.busy3 = false;

			// Called before config is replaced, so it receives the old screen and the new one.
			onScreenSwitch(config, target);

			config = target;
		}

		if (target.screenId == 9) {
			target.registerLabels();
		}

		Globals.currentTable = null;
		boolean flag = false;
		boolean flag2 = false;
		boolean flag3 = false;
		boolean flag4 = false;
		int i = 0;
		// find which kinds of screens are open on the stack
		for (int j = Globals.screenCount() - 1; j >= i; j--) {
			Config busyConfig = (Config) Globals.getScreen(j);
			switch (busyConfig.screenId) {

			case 53:
				flag2 = true;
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
				flag = true;
				break;

			case 35:
				// Screen 35 counts as a quote screen only in chart modes 31 and 48.
				if (chartMode == 31 || chartMode == 48)
					flag = true;
				break;

			case 64:
				flag4 = true;
				break;

			case 2:
				// The quote table on screen 2 becomes the table Globals updates; it is cleared to
				// null before the scan.
				Globals.currentTable = (TableView) busyConfig.findItem("table_cotirov");
				Globals.currentTable.mode = 1;
				flag = true;
				break;

			case 52:
				flag3 = true;
				break;
			}
		}

		// Prices are wiped and re-requested only when quote screens appear after none were open,
		// since flagD holds the previous scan's result.
		if (flag && !Globals.flagD) {
			for (int j1 = 0; j1 < priceTrend.length; j1++) {
				priceTrend[j1] = 0;
				levelSides[j1] = 0;
				buyLevels[j1] = "";
				instrumentVolumes[j1] = "";
				lastPrices[j1] = "";
				lastVolumes[j1] = "";
			}

			activeTitle = orderType = "";
			Globals.sendRefreshRequest();
		}
		Globals.flagD = flag;
		Globals.flagE = flag2;
		Globals.flagG = flag4;
		// Updates are requested only when screen 52 newly appears on the stack.
		if (flag3 && !Globals.flagF)
			Globals.network.requestUpdates(true, 125);
		Globals.flagF = flag3;
		Globals.tradeTable = null;
		// Every chart screen on the stack is bound to the shared series; any other screen outside
		// the listed ids clears chartReady, so the next chart display requests fresh data.
		for (int k1 = Globals.screenCount() - 1; k1 >= 0; k1--) {
			Config k2 = (Config) Globals.getScreen(k1);
			if (k2.screenId == 3) {
				Globals.tradeTable = ((GraphView) k2.findItem("graph1"));
				Globals.tradeTable.data = chartPalette;

				// another instrument: drop the old chart data
				if (lastPeriod != codeValues[instrumentIndex]) {
					Globals.tradeTable.data.setSize(0);
				}
				// Recorded after the comparison so the next call compares against this instrument.
				lastPeriod = codeValues[instrumentIndex];

				// Existing data plus chartReady means the chart can be restored to its saved
				// scroll position and width without a request.
				if (Globals.tradeTable.hasData() && chartReady) {
					Globals.tradeTable.scrollPos = priceIndex;
					Globals.tradeTable.visibleColumns = maxSymbols;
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
						Globals.awaitingReply = true;
						Globals.network.send(expertStr, GraphView.sessionCode, Globals.network.nextId++);
					}
				}

			}
			else if (k2.screenId != 1 && k2.screenId != 5 && k2.screenId != 13 && k2.screenId != 14
					&& k2.screenId != 15 && k2.screenId != 16 && k2.screenId != 17 && k2.screenId != 18
					&& k2.screenId != 19 && k2.screenId != 20 && k2.screenId != 21 && k2.screenId != 22

					&& k2.screenId != 23 && k2.screenId != 9) {
				chartReady = false;
			}
		}

		// Repaints once after all flags and bindings are updated.
		Globals.refreshScreen();
		return true;
	}

	/**
	 * Clears the stack back to the root, maps the menu index to a screen id and shows it; an
	 * unmapped index gives -1.
	 */
	public void onPrimaryAction() {

		Globals.clearToRootScreen(false);
		int command;
		switch (selectedIndex2) {

		case 0:
			command = 2;
			break;

		case 1:
			command = 3;
			break;

		case 2:
			// resetState2 is run here, but dealId is carried across it.
			int i = (dealId != -1 ? dealId : -1);

			resetState2();
			dealId = i;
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

			switch (Config.lastViewState) {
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

		if (selectedIndex2 != 10) {
			Config.lastCommand = selectedIndex2;
		}
		// A refused switch leaves the current screen in place, so it is only repainted.
		if (!showScreen(command)) {
			Globals.refreshScreen();
		}

	}

	/**
	 * Item 2 quits, and the condition below skips showScreen for it.
	 */
	public void onSecondaryAction() {
		Globals.clearToRootScreen(false);
		int command;
		switch (selectedIndex2) {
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
		if ((selectedIndex2 != 2 && !showScreen(command))) {
			Globals.refreshScreen();
		}
	}

	/**
	 * Item 0 resets state before opening screen 12; item 1 opens screen 3.
	 */
	public void onTertiaryAction() {
		Globals.clearToRootScreen(false);
		int command;
		switch (selectedIndex2) {
		case 0:
			resetState2();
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
			Globals.refreshScreen();
		}
	}

	public void onHelpAction() {
		Globals.clearToRootScreen(false);

		int command;
		switch (selectedIndex2) {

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
			Globals.refreshScreen();
		}
	}
}
