import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

final public class Config extends Canvas {
	public static int maxItems = 1000;

	public static int bgColor = 9618687;

	public static int spacing = 2;

	public static int indent = 2;

	private int screenId = -1;

	public int originX;

	public TextWidget currentPanel;

	// Элементы экрана
	public Vector items = null;

	// Имена групп радиокнопок
	public Vector commands = null;

	public Vector eventList = null;

	public CommandBar commandHandler = null;

	public static int frameCount;

	public static String lastMessage = "";

	private static Config instance = null;

	public static boolean busy2;

	public static Config current;

	// Включение индикаторов
	public static final boolean[] enabledFlags;

	public static final int[] codeIds;

	public static final int[] levelValues;

	public static final String[] instrumentNames;

	public static int intervalIndex;

	public static int timeframeIndex;

	public static int currentInterval;

	public static int currentTimer;

	public static String footerText;

	public static String closeTitle;

	// ADX
	public static int lengthAdx;

	// Параметры
	public static int priceType;

	public static int barCount;

	public static int offset;

	public static int chartHeight;

	public static int lowerBandCount;

	public static int maxPriceOffset;

	// MA
	public static int lengthMa;

	// EMA
	public static int dotCount;

	// MACD
	public static int barWidth;

	public static int barCount2;

	public static int decimals;

	// SAR
	public static String doneMessage;

	// RaschRSI
	public static int rschRsiLength;

	public static int rsiUpper;

	public static int lowerRsi;

	// RaschROC
	public static int rocLength;

	// RaschStoch
	public static int stohN, stohS, stohV, stohW;

	// RaschMom
	public static int counter;

	// Графические настройки
	public static int instrumentIndex;

	public static int graphType;

	public static int periodIndex;

	public static int demoFlag;

	// Заполнение сделки
	public static int dealStop;

	public static int dealLimit;

	public static boolean activeFlag;

	public static boolean isMarket;

	public static int pageIndex;

	public static int errorCount;

	public static Decimal actPrice;

	public static boolean hasExpiry;

	public static String accountTitle;

	// Аккаунт
	public static String beginDateSet1;

	public static String endDateSet1;

	public static boolean closeSet1;

	public static String balanceText;

	public static String endDateSet2;

	public static boolean accountVisible;

	public static String beginDateSet3;

	public static String commonTo;

	public static boolean closeSet3;

	public static String accountFrom;

	public static String accountTo;

	public static boolean accountToday;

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

	public static boolean enableItem(Config container, String label) {
		if (container == null) {
			return false;
		}
		Widget wd = container.findItem(label);
		if (wd == null) {
			return false;
		}
		if (wd.typeName.compareTo(Widget.typeNames[2]) == 0) {
			((TextInputField) wd).selected = true;
			((TextInputField) wd).focusable = false;
			return true;
		}

		return false;
	}

	public static boolean disableItem(Config container, String label) {
		if (container == null) {
			return false;
		}
		Widget wd = container.findItem(label);
		if (wd == null) {
			return false;
		}
		if (wd.typeName.compareTo(Widget.typeNames[2]) == 0) {
			((TextInputField) wd).selected = false;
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
			((TextWidget) wd).text2 = text;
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
				dos.writeBoolean(enabledFlags[0] = value != 0);
				value = getCheckFlag(container, "c2");
				dos.writeBoolean(enabledFlags[1] = value != 0);
				value = getCheckFlag(container, "c3");
				dos.writeBoolean(enabledFlags[2] = value != 0);
				value = getCheckFlag(container, "c4");
				dos.writeBoolean(enabledFlags[3] = value != 0);
				value = getCheckFlag(container, "c5");
				dos.writeBoolean(enabledFlags[4] = value != 0);
				value = getCheckFlag(container, "c6");
				dos.writeBoolean(enabledFlags[5] = value != 0);
				value = getCheckFlag(container, "c7");
				dos.writeBoolean(enabledFlags[6] = value != 0);
				value = getCheckFlag(container, "c8");
				dos.writeBoolean(enabledFlags[7] = value != 0);
				value = getCheckFlag(container, "c9");
				dos.writeBoolean(enabledFlags[8] = value != 0);
				value = getCheckFlag(container, "ca");
				dos.writeBoolean(enabledFlags[9] = value != 0);
				value = getCheckFlag(container, "cb");
				dos.writeBoolean(enabledFlags[10] = value != 0);
				value = getCheckFlag(container, "cc");
				dos.writeBoolean(enabledFlags[11] = value != 0);
				value = getCheckFlag(container, "cd");
				dos.writeBoolean(enabledFlags[12] = value != 0);
				value = getCheckFlag(container, "ce");
				dos.writeBoolean(enabledFlags[13] = value != 0);
				value = indexOfSelected(container, "time_update");
				if (value >= 0 && value < codeIds.length) {
					intervalIndex = value;
				}
				dos.writeInt(intervalIndex);
				currentInterval = codeIds[intervalIndex];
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
				if (value >= 0 && value < levelValues.length) {
					timeframeIndex = value;
				}
				dos.writeInt(timeframeIndex);
				currentTimer = levelValues[timeframeIndex];
				break;
			case 6:
				dos.writeUTF(footerText);
				dos.writeUTF(closeTitle);
				break;
			case 9:
				dos.writeInt(demoFlag);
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
				dos.writeInt(chartHeight = parseIntOr(getEditText(container, "lc"), 20));
				dos.writeInt(lowerBandCount = parseIntOr(getEditText(container, "lbc"), -100));
				dos.writeInt(maxPriceOffset = parseIntOr(getEditText(container, "ubc"), 100));
				break;
			case 16:
				dos.writeInt(lengthMa = parseIntOr(getEditText(container, "edit_length_ma"), 10));
				break;
			case 17:
				dos.writeInt(dotCount = parseIntOr(getEditText(container, "edit_length_ema"), 10));
				break;
			case 18:
				dos.writeInt(barWidth = parseIntOr(getEditText(container, "edit_length1_macd"), 12));
				dos.writeInt(barCount2 = parseIntOr(getEditText(container, "edit_length2_macd"), 26));
				dos.writeInt(decimals = parseIntOr(getEditText(container, "edit_length3_macd"), 9));
				break;
			case 19:
				dos.writeUTF(doneMessage = getEditText(container, "edit_af_sar"));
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
				dos.writeInt(counter = parseIntOr(getEditText(container, "edit_n_mom"), 20));
				break;
			case 27:
				dealLimit = Integer.parseInt(getEditText(container, "edit_dealstoplimit_limit"));
				dealStop = Integer.parseInt(getEditText(container, "edit_dealstoplimit_stop"));
				value = getCheckFlag(container, "chk_dealstoplimit_trailing");
				if (value == 0) {
					pageIndex &= 0x1;
				}
				if (value == 1) {
					pageIndex |= 0x2;
				}
				activeFlag = getCheckFlag(container, "chk_dealstoplimit_active") != 0;
				actPrice = Decimal.parse(getEditText(container, "edit_dealstoplimit_stop"), 10);
				break;
			case 38:
			case 42:
				isMarket = getCheckFlag(container, "chk_pryn_onlyopen") != 0;
				value = getCheckFlag(container, "chk_pryn_trailing");
				if (value == 0) {
					pageIndex &= 0x2;
				}
				if (value == 1) {
					pageIndex |= 0x1;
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
				accountTitle = new StringBuffer().append("'").append(date1.substring(6)).append("-")
						.append(date1.substring(3, 5)).append("-").append(date1.substring(0, 2)).append(" ")
						.append(getEditText(container, "edit_pryn_acttime")).append(":00'").toString();
				errorCount = Integer.parseInt(getEditText(container, "edit_pryn_grp"));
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

}
