/*
 * Routes soft-key commands from a screen-driven trading client and converts server result tables
 * into shared static state. dispatchCommand compares the command id with two static ids and then
 * branches on the current screenId. Most branches read form fields, may call saveAll, and then
 * switch screens, pop the screen stack or call AppController. The static fields act as global
 * state that every screen reads and writes: the chosen instrument and period, the order volume,
 * the return screen in closeOrderIndex, timers and chart data. The helper methods below
 * dispatchCommand map numeric codes to indexes in codeValues and fill the bar tables that share
 * those indexes.
 */
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * One canvas instance holds the per-screen state (screenId, items, panel, scroll position), and
 * the static fields carry shared values between screens.
 */
public final class Config extends Canvas {

	public static int backColor2 = 0x92C4FF;
	public static int alignHeader = 2;
	public static int noValue = Integer.MIN_VALUE;
	public static int textColor = 0x408CC8;
	public static int alignValue = 2;
	/**
	 * Stays -1 until a screen is assigned, and then selects the branch that dispatchCommand takes.
	 */
	private int screenId = -1;
	/**
	 * Records the screen a user came from when one of several screens sends them to screen 1.
	 */
	private static int lastViewState = -1;
	public int originX;
	public int originY;
	public int viewHeight;
	public TextWidget currentPanel;
	public Vector items = null;
	public int selectedIndex2 = -1;
	public int scrollOffset = 0;
	public static int frameCount;
	public static int accountState;
	public static int icon2X;
	public static int errorState;
	public static int labelLeft;
	public static String infoText = "";
	public static String helpUrl = "";
	private static Config instance = null;
	private static Vector eventQueue;
	public static boolean busy2;
	public static String bankDetailsText;
	/**
	 * codeValues is the lookup table for indexOfValue, and its positions are the indexes used in
	 * barLabels, barColors, barHeights and barOffsets.
	 */
	public static final int[] codeIds;
	public static final int[] codeValues;
	public static boolean chartReady;
	public static final PriceHistory chartPalette;
	public static String defaultVolume;
	public static String activeTitle;
	public static String orderType;
	public static String footerText;
	public static String closeTitle;
	public static int instrumentIndex;
	public static int periodIndex;
	public static Decimal actPrice;
	public static int volume;
	/**
	 * A value of -1 makes the back handler on screens 49 and 58 fall back to defaultScreen.
	 */
	public static int closeOrderIndex;
	/**
	 * Set to -2 only while certain showScreen calls run, and reset to -1 right after them.
	 */
	public static int pendingState;
	public static boolean buyFlag;
	public static Timer mainTimer;
	public static Timer delayTimer;
	public static int defaultScreen;
	public static int chartMode;
	public static final int[] barColors;
	public static final int[] barHeights;
	public static final int[] barOffsets;
	public static final String[] barLabels;
	public static int headerStyle;
	public static int defaultSlot;

	/**
	 * The two checks are separate ifs, not else-if, so if headerStyle and defaultSlot hold the
	 * same value, both switch blocks run for one command.
	 */
	public void dispatchCommand(int id) {
		if (id == Config.headerStyle) {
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
				this.resetState();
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
				Config.lastViewState = this.screenId;
				this.showScreen(1);
				break;
			case 59:
				Config.handleFormAction(this, true);
				break;
			case 11:
				// The password checks come first and the agreement checkbox is checked only when
				// both pairs match, so a user sees one error message at a time.
				if (!Config.getEditText(this, "edit_real_pass").equals(Config.getEditText(this, "edit_real_repass")) || !Config.getEditText(this, "edit_real_telpass").equals(Config.getEditText(this, "edit_real_retelpass"))) {
					Config.showMessage("Ошибка", "Пароль не совпадает с подтверждением! Введите одинаковые пароли как в окне ввода пароля, так и в окне подтверждения.", "Назад", "", -1);
				} else if (Config.getCheckFlag(this, "chk_real_agree") == 0) {
					Config.showMessage("Ошибка", "Для продолжения вы должны принять условия регистрации", "Назад", "", -1);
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
						if (AppController.sendRealRegistration(Config.getEditText(this, "edit_real_birth"), Config.getEditText(this, "edit_real_passser"), Config.getEditText(this, "edit_real_passnum"), Config.getEditText(this, "edit_real_passprov"), Config.getEditText(this, "edit_real_passdate"), Config.getCheckFlag(this, "chk_real_isrf") != 0, Config.getEditText(this, "edit_real_country"), pay_type, Config.getEditText(this, "edit_real_bank"), Config.getEditText(this, "edit_real_bik"), Config.getEditText(this, "edit_real_kor"), acc, Config.getEditText(this, "edit_real_inn"), Config.getEditText(this, "edit_real_lastname"), Config.getEditText(this, "edit_real_firstname"), Config.getEditText(this, "edit_real_surname"), Config.getEditText(this, "edit_real_schet"), Config.getEditText(this, "edit_real_rec"), Config.getEditText(this, "edit_real_index"), Config.getEditText(this, "edit_real_address"), Config.getEditText(this, "edit_real_city"), Config.getEditText(this, "edit_real_region"), Config.getEditText(this, "edit_real_login"), Config.getEditText(this, "edit_real_pass"), Config.getEditText(this, "edit_real_telpass"), Config.getEditText(this, "edit_real_tel"), Config.getEditText(this, "edit_real_mail"))) {
							// The confirmation screen appears only if sendRealRegistration returns
							// true; otherwise the form stays on screen.
							this.showScreen(58);
						}
					} else {
						Config.showMessage("Ошибка", "Не заполнено одно или несколько обязательных полей (отмечены знаком *)", "\u041e\u041a", "", -1);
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
				this.showScreen(Config.closeOrderIndex);
				break;
			case 10:
				Config.saveAll(this);
				// Unlike the real-account form, this one is saved before validation, and screen 58
				// is shown without checking the result of sendRegistration.
				if (!Config.getEditText(this, "edit_demo_login").equals("") && !Config.getEditText(this, "edit_demo_pass").equals("") && !Config.getEditText(this, "edit_demo_mail").equals("") && !Config.getEditText(this, "edit_demo_lastname").equals("") && !Config.getEditText(this, "edit_demo_firstname").equals("")) {
					AppController.sendRegistration(Config.getEditText(this, "edit_demo_login"), Config.getEditText(this, "edit_demo_pass"), Config.getEditText(this, "edit_demo_mail"), Config.getEditText(this, "edit_demo_firstname"), Config.getEditText(this, "edit_demo_lastname"), Config.getEditText(this, "edit_demo_country"), Config.getCheckFlag(this, "chk_demo_comp") != 0);
					this.showScreen(58);
				} else {
					Config.showMessage("Ошибка", "Не заполнено одно или несколько обязательных полей (отмечены знаком *)", "\u041e\u041a", "", -1);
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
				// by the form can be seen afterwards. Only then are chartReady, defaultVolume and
				// the chartPalette size reset.
				int h = Config.instrumentIndex;
				int p = Config.periodIndex;
				Config.saveAll(this);
				if (p != Config.periodIndex || h != Config.instrumentIndex) {
					Config.chartReady = false;
					Config.defaultVolume = "0";
					Config.chartPalette.setSize(0);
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
				this.showScreen((int) Config.closeOrderIndex);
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
				// As with the order branch, pendingState is -2 only during showScreen(62).
				this.sendRemove(89);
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
				Config.showMessage("Ждите", "Ожидается ответ сервера", "", "Назад", -1);
				break;
			case 65:
				Config.sendModifyGtcOrder(this);
				Config.showMessage("Запрос данных", "Ожидание данных с сервера", "Назад", "", 4);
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
				// The record is saved for the current chartMode before that mode's tables are
				// reset. A chartMode other than 31, 48, 52 or 53 saves but shows no screen.
				Config.saveRecord(this, Config.chartMode);
				switch (Config.chartMode) {
				case 31:
					this.resetSpriteTables();
					this.showScreen(31);
					break;
				case 48:
					this.resetTextTables();
					this.showScreen(48);
					break;
				case 52:
					this.resetBannerText();
					this.showScreen(52);
					break;
				case 53:
					this.clearTrailingCache();
					this.showScreen(53);
				}
				break;
			case 55:
				// The selection is reported before the screen is popped, so the listener still
				// sees this canvas.
				MenuManager.notifyItemSelected(this);
				AppController.popScreen();
			}
		}

		if (id == Config.defaultSlot) {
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
				AppController.popScreen();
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
				// The login goes into footerText and the password into closeTitle, and both are
				// saved before sendStartMessage uses them.
				Config.footerText = Config.getEditText(this, "edit_login");
				Config.closeTitle = Config.getEditText(this, "edit_password");
				Config.saveAll(this);
				AppController.sendStartMessage(Config.footerText, Config.closeTitle);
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
				// Falls back to defaultScreen when no return screen was recorded (closeOrderIndex
				// is -1).
				this.showScreen(Config.closeOrderIndex != -1 ? Config.closeOrderIndex : Config.defaultScreen);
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
				Config.goBackFromScreen64();
				break;
			case 65:
				this.showScreen(44);
				break;
			case 27:
				this.showScreen((int) Config.closeOrderIndex);
				break;
			case 62:
			case 50:
				this.showScreen((int) Config.closeOrderIndex);
				break;
			case 51:
				// The delay timer is cancelled before returning, so it does not fire after this
				// screen is closed.
				Config.delayTimer.cancel();
				this.showScreen((int) Config.closeOrderIndex);
				break;
			case 42:
				this.showScreen(39);
				break;
			case 55:
				MenuManager.clearActiveMenu();
				AppController.popScreen();
				break;
			case 48:
			case 52:
				this.showScreen(35);
				break;
			case 58:
				this.showScreen(Config.closeOrderIndex != -1 ? Config.closeOrderIndex : Config.defaultScreen);
				break;
			case 59:
				Config.handleFormAction(this, false);
				break;
			case 35:
				// Returns to the screen matching chartMode without saving, and does nothing for
				// other modes.
				switch (Config.chartMode) {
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
		// A linear scan that returns the first item whose text equals name. It returns null if
		// none matches, and it needs items to be non-null.
		for (int i = 0; i < this.items.size(); ++i) {
			Widget item = (Widget) this.items.elementAt(i);
			if (item.text.compareTo(name) == 0) {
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

	public static Integer parseIntResult(ResultTable result) {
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

	public static void buildBankDetails(ResultTable result) {
		// Columns 16 to 21 of the single row are joined with " <br>" breaks. With any other row
		// count, bankDetailsText keeps its earlier value.
		if (result.rowCount() == 1) {
			Config.bankDetailsText = "Банк получателя: " + result.getCell(16, 0) + " <br>" + "БИК банка: " + result.getCell(17, 0) + " <br>" + "Расчетный счет банка: " + result.getCell(18, 0) + " <br>" + "Кор счет банка: " + result.getCell(19, 0) + " <br>" + "ИНН банка: " + result.getCell(20, 0) + " <br>" + result.getCell(21, 0);
		}
	}

	public static void loadCodeTables(ResultTable result) {
		// The row count is read once. Each row's column 0 code is mapped through codeValues to the
		// slot it fills in the four bar arrays.
		for (int rows = result.rowCount(), i = 0; i < rows; ++i) {
			String code = result.getCell(0, i);

			try {
				int index = Config.indexOfCode(code);
				// Rows whose code is missing from codeValues are skipped. Cells that do not parse
				// store 0 through parseIntOr.
				if (index >= 0) {
					Config.barLabels[index] = result.getCell(2, i);
					Config.barColors[index] = parseIntOr(result.getCell(3, i), 0);
					Config.barHeights[index] = parseIntOr(result.getCell(5, i), 0);
					Config.barOffsets[index] = parseIntOr(result.getCell(8, i), 0);
				}
			} catch (Exception e) {}
		}
	}

	public static boolean hasChangedValue() {
		// Returns true only when both strings are non-empty and different. For example, "A" and
		// "B" give true, while "" and "B" give false. A null field throws.
		return Config.activeTitle.length() > 0 && Config.orderType.length() > 0 && Config.orderType.compareTo(Config.activeTitle) != 0;
	}

}
