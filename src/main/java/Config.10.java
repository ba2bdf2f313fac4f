/*
 * Holds, in static fields, several tables that arrive as DataTable rows: quotes, price levels,
 * trades, signals, entries, a history list and a quote list. Each load method reads the selected
 * row's id, rebuilds its parallel arrays at the new row count and fills them by column number. It
 * then sets the selection index to the new row with the same id, or -1 when none matches. The
 * trade and entry loaders also keep references to the table's own column byte buffers together
 * with their widths, so row i's field starts at byte i times that width. Those loaders call
 * releaseData when they fail.
 */
import javax.microedition.lcdui.Canvas;

public final class Config extends Canvas {
	public static int backColor2=0x92C4FF;

	public static int alignHeader=2,noValue=Integer.MIN_VALUE,textColor=0x408CC8,
			alignValue=2,frameCount,accountState,icon2X,cursorRow;

	
	/**
	 * Indexed by the row index that indexOfCode returns; updateQuotes gives a value of 15 special
	 * handling for the title fields.
	 */
	public static final int codeValues[];

	
// Quotes / active
	public static final PriceHistory chartPalette;
	
	/**
	 * Each holds 0, 1 or 2 per code row: 0 when there was no previous value, 1 when the new value
	 * is larger, 2 when it is smaller; an equal value leaves the old mark in place.
	 */
	public static int[] priceTrend,levelSides;
	
	/**
	 * buyLevels and instrumentVolumes hold the latest price and volume strings, and lastPrices and
	 * lastVolumes the ones before them; updateQuotes calls length() on them, so every slot must
	 * hold a non-null string.
	 */
	public static String[] buyLevels,lastPrices,instrumentVolumes,lastVolumes,
			descriptions;
	
	public static String activeTitle,orderType;
	
	public static int selectedIndex;
	/**
	 * Per-code multiplier that loadTrades applies to each signed quantity when it sums
	 * indexOffSet.
	 */
	public static final int barColors[];
// Levels / orders/ trades
	public static int[] kinds,levelIsSell,levelVolumes,levelIds,levelSpreads,fees,
			orderNumbers,buyVolumes,signedQty,commissions,extraCosts,
			gridValues;
	
	public static String[] levelPrices2,levelNames,displayLabels,levelTotals,
			currencies,exchanges,codes,dates,comments,levelCurrencies,
			levelUnits,extras;
	
	public static byte[] cachedBytesA;
	/**
	 * Column buffers shared with the trade DataTable, each paired with the width byte that follows
	 * it; cachedBytesA is the only array here that is newly allocated, one byte per trade.
	 */
	public static byte[] cachedBytesB;
	public static byte cachedFlag;
	public static byte[] cachedBytesC;
	public static byte imageFlag;
	public static byte[] cachedBytesD;
	public static byte[] cachedBytesE;
	public static byte dateScale,tickFlag;
	public static byte[] cachedBytesF;
	public static byte candleFlag;
	public static byte[] amountBytes;
	public static byte amountScale;
	
	// signal
	public static int[] frameRects,frameOffsets,frameIds,closePrices,orderFlags;
	
	public static  Decimal chartModel;
	
	public static String[] frameNames,dialogLines,dialogSpeakers,buttonLabels,
			choiceTargets,choiceFlags,helpLabels,hintLabels;
	
	public static int  spritevalEntry,commissionTotal,activeFrame;
	
	
	// Entry
	public static int[] entryIds,entrySymbols,entryCosts,entryTotals;
	
	public static byte[] entryIsBuy;
	public static byte[] entryPriceBytes;
	
	public static byte[] entryTimeBytes;
	
	public static byte[] colBytes;
	
	public static byte[] cellBytes;
	
	public static byte[] attrBytes,entryCodeBytes,entryNoteBytes,entryRemarkBytes;
	public static byte[] entryAccountBytes;
	public static byte[] entryCommBytes;
	public static byte[] effectBytes;
	public static byte[] buyPriceBytes;
	
	
	public static byte[] entryFlagBytes;
	public static byte byteFlagA,byteFlagB,byteFlagC,byteFlagD,byteFlagE,
			byteFlagF,byteFlagG,byteFlagH,byteFlagI;
	
	public static int[] entryRefs,entryLineNos;
	public static byte entryFlagScale,entryCommScale,entryAccountScale,buyPriceScale;
	
	public static int activeSprite;
	
	// Menu
	public static int activeMap;
	public static int[] commonList,layerStates;
	public static String[] labelNames,menuOptions,menuItems,dealLabels,
			dealOptions,menuLabels,menuKeys,menuTargets,menuIcons,menuFlags;
	
	
	// Data
	public static  void updateQuotes(DataTable data) {
		// form quotes table
		
		int i, j;
		// Rows whose column 0 code has no row index are skipped, so the other code rows keep their
		// values from the last update.
		for (i = 0; i < data.rowCount(); i++) {
			
			j = indexOfCode(data.cell(0,i));
			if (j < 0) {
				continue;	// Code not assigned to any spreadsheet row  
			}
			// The old non-empty title must be moved into orderType before column 10 replaces it;
			// if the steps were swapped, the previous title would be lost.
			if (codeValues[j]==15){
				
				if(activeTitle.length()>0){
					orderType=activeTitle;
				}
				
				
				activeTitle=data.cell(10,i);
			}
	
			descriptions[j]=data.cell(5,i);
			

			String schange = data.cell(1,i);	
			String svol = data.cell(2,i);
	
			// Example: stored price "10.5" and new column 1 "10.7" give trend 1. Nothing is caught
			// here, so a parse failure ends the whole update, and rows already handled stay
			// changed.
			if (buyLevels[j].length()>0) {
				lastPrices[j] = buyLevels[j];
				Decimal tschange=Decimal.parse(lastPrices[j],10);
				Decimal t2schange=Decimal.parse(schange,10);

				if (tschange.lessThan(t2schange))
					priceTrend[j] = 1;
				else if (t2schange.lessThan(tschange))
					priceTrend[j] = 2;
			} else
				priceTrend[j] = 0;
			// Stored only after the comparison so that the next update compares against this
			// value.
			buyLevels[j] = schange;

			if (instrumentVolumes[j].length()>0) {
				lastVolumes[j] = instrumentVolumes[j];
				Decimal tsvol=Decimal.parse(lastVolumes[j],10);
				Decimal t2svol=Decimal.parse(svol,10);

				if (tsvol.lessThan(t2svol))
					levelSides[j] = 1;
				else if (t2svol.lessThan(tsvol))
					levelSides[j] = 2;
			} else
				levelSides[j] = 0;
			instrumentVolumes[j] = svol;
	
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
	
	public static void loadLevels(DataTable data) {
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

		
		kinds = new int[levelCount];
		levelIsSell = new int[levelCount];
		levelVolumes = new int[levelCount];
		
		codes = new String[levelCount];
		levelIds = new int[levelCount];
		levelPrices2 = new String[levelCount];
		dates = new String[levelCount];
		
		levelNames = new String[levelCount];
		displayLabels = new String[levelCount];
		levelTotals = new String[levelCount];
		comments = new String[levelCount];
		
		levelCurrencies = new String[levelCount];
		levelUnits = new String[levelCount];
		extras = new String[levelCount];
		currencies = new String[levelCount];
		exchanges = new String[levelCount];
		
		levelSpreads = new int[levelCount];
		fees = new int[levelCount];
		actDates	= new String[levelCount];
		actPrices	= new String[levelCount];
	
		
		// i and j always move together. The try is per row, so a failing cell leaves that row's
		// later fields at their array defaults (0 or null) and the loop goes on to the next row.
		for (i = 0, j = 0; i < levelCount; i++, j++) {
			
			try{
				
				// A negative result means an unknown code, as in updateQuotes.
				kinds[j] = indexOfCode(data.cell(7,i)); 
				
				levelIsSell[j] = parseIntOr(data.cell(4,i),0);

				
				levelVolumes[j] = parseIntOr(data.cell(9,i),0);
					
				codes[j] = data.cell(8,i);		// "Код"

				levelIds[j]=parseIntOr(data.cell(0,i),0);; 

				levelPrices2[j] = data.cell(1,i);	// "Ц" - Цена
				dates[j]		=data.cell(11,i); 	// дата
				levelNames[j] = data.cell(10,i);		
				levelTotals[j] = data.cell(6,i);		// "С" - Объем/количество 
				
				// Needs the price, code, side and kind for this row, so it must come after they
				// are filled.
				displayLabels[j] =calcTargetPrice(levelPrices2[j], codes[j], levelIsSell[j], kinds[j]);
				comments[j] = data.cell(3,i);
				levelCurrencies[j] = data.cell(14,i);
				levelUnits[j] = data.cell(13,i);
				
				// "5" is kept, "0" or "-2" become "", and non-numeric text is kept as it is.
				extras[j] =  positiveOrDefault(data.cell(17,i),"") ;
											
				currencies[j] = data.cell(12,i);
				
				exchanges[j] = data.cell(18,i);
				
				
				String s;
				s =  data.cell(2,i);
				if(s.length()>0){
				levelSpreads[j] = parseIntOr(s,0);
				}else levelSpreads[j]=0;
				
				
				s = data.cell(15,i);
				if(s.length()>0){
				fees[j] =parseIntOr(s,0); 
				}else fees[j]=0;
				
				
				actPrices[j] = data.cell(19,i);
				actDates[j] = data.cell(16,i);
				
				// If ids repeat, the last matching row wins the selection.
				if (oldSelIdx == levelIds[j])
					selectedIndex = j;
				
			}catch(Exception ex){
			}
		}
		
	}
	
	/**
	 * closeIndex is the selected trade's position or -1; indexOffSet is the running sum of signed
	 * quantity times the per-code multiplier.
	 */
	public static int closeIndex, indexOffSet;
	
	public static void loadTrades(DataTable data) {
		
		// One try covers the whole load. On failure, the arrays already reallocated stay partly
		// filled, the table's buffers are released, and clearTrailingCache runs.
		try{
		
			int i, j;

			int tradeCount = data.rowCount();
			int oldCloseNum = -1;
			if (closeIndex >= 0 && closeIndex < orderNumbers.length)
				oldCloseNum = orderNumbers[closeIndex];
			closeIndex = -1;
			
			orderNumbers = new int[tradeCount];
			buyVolumes = new int[tradeCount];
			cachedBytesA = new byte[tradeCount];
			signedQty = new int[tradeCount];
			cachedBytesB = data.columnData[5];
			cachedFlag = (byte)data.columnWidths[5];
			
			cachedBytesC = data.columnData[6];
			imageFlag = (byte)data.columnWidths[6];
			
			commissions = new int[tradeCount];
			extraCosts = new int[tradeCount];
			cachedBytesD = data.columnData[13];
			dateScale = (byte)data.columnWidths[13];
			
			cachedBytesE = data.columnData[7];
			tickFlag = (byte)data.columnWidths[7];
			
			cachedBytesF = data.columnData[8];
			candleFlag = (byte)data.columnWidths[8];
			
			amountBytes = data.columnData[14];
			amountScale = (byte)data.columnWidths[14];
			
			indexOffSet = 0;
			commissionTotal = 0;
			spritevalEntry = 0;

			// Reset before the loop, which adds each row's column 13 value to it.
			chartModel = new Decimal(Decimal.ZERO);
	
			
			for (i = 0, j = 0; i < tradeCount; i++, j++) {
				
				String s = data.cell(4,i);

				int kid = indexOfCode(s);
				
				
				
				orderNumbers[j] =  parseIntOr(data.cell(0,i),0);  
				
				buyVolumes[j] = kid;
							
				
				// Only "BUY", after trimming and ignoring case, counts as a buy ("buy " gives 1);
				// "SELL", an empty cell or anything else counts as a sell.
				int sign = (data.cell(2,i).trim().toUpperCase().compareTo("BUY")==0)?1:0;
		
				cachedBytesA[j] = (sign!=0)?(byte)1:(byte)0;  // BUY = 1, SEL = 0
						
				signedQty[j] = parseIntOr(data.cell(3,i),0);
				// Sell quantities are stored negated: a sell of 5 becomes -5.
				if(sign==0) signedQty[j] = -signedQty[j];
				
				// Example: a buy of 3 and a sell of 2 on codes with multiplier 10 give 30 - 20 =
				// 10. An unknown code with a negative index throws here, which ends the load
				// through the catch.
				indexOffSet += signedQty[j] *barColors[buyVolumes[j]];
				
				commissions[j] =  parseIntOr(data.cell(10,i),0);
				// Both totals collect negated costs, so commissions of 4 and 6 give
				// commissionTotal -10.
				commissionTotal-= commissions[j];
				
				extraCosts[j] = parseIntOr(data.cell(9,i),0);
				spritevalEntry -= extraCosts[j];
		
				// Reads row i of column 13 using dateScale as the field width, then parses it as
				// base 10.
				Decimal date=Decimal.parse(DataTable.decodeCell(cachedBytesD, dateScale, i),10);
 				chartModel=chartModel.add(date);
	
				if (oldCloseNum == orderNumbers[j]) {
					closeIndex = j;
				}
			}

		}catch(Exception ex){
			releaseData(data);
			
			clearTrailingCache();
		}
		
	}

	/**
	 * Nothing is caught here, and frameRects.length is read first, so frameRects must already
	 * exist.
	 */
	public static  void loadSignals(DataTable data) {
		// form signals table
		int i, j;
	
		int signalCount = data.rowCount();

		int selSignalIds = -1;
		if (activeFrame >= 0 && activeFrame < frameRects.length)
			selSignalIds = frameRects[activeFrame];
		activeFrame = -1;
	
		frameRects = new int[signalCount];
		frameOffsets = new int[signalCount];
		frameIds = new int[signalCount];
		closePrices= new int[signalCount];
		orderFlags = new int[signalCount];
	
		dialogLines = new String[signalCount];
		frameNames = new String[signalCount];
		dialogSpeakers = new String[signalCount];
		buttonLabels = new String[signalCount];
		choiceTargets = new String[signalCount];
		choiceFlags = new String[signalCount];
		helpLabels = new String[signalCount];
		hintLabels = new String[signalCount];
		gridValues = new int[signalCount];
		
	
		for (i = 0, j = 0; i < signalCount; i++, j++) {
			int kid = indexOfCode(data.cell(4, i));
			frameRects[j] = parseIntOr(data.cell(0, i),0);
			frameOffsets[j] = kid;
			frameIds[j] = parseIntOr(data.cell(2, i),0);
			closePrices[j] = parseIntOr(data.cell(3, i),0);
			orderFlags[j] = parseIntOr(data.cell(12, i),0);
			
			dialogLines[j] = data.cell(14, i);
			frameNames[j] = data.cell(5, i);
			dialogSpeakers[j] = data.cell(8, i);
			
			String s = data.cell(6, i);
			buttonLabels[j]=positiveOrDefault(s,"");
			
			// Ensures the label is never empty: "12" stays "12", while "-1", "0" or "" all become
			// "0".
			if(buttonLabels[j].length()<1) buttonLabels[j]="0";
			
			
			choiceTargets[j] = positiveOrDefault(data.cell(7, i),"0");
			
			s =data.cell(11, i);
			// Column 11 is kept only when compareDateTime returns 1 against the column 8 value;
			// otherwise it is blank.
			if(Config.compareDateTime(s,dialogSpeakers[j])==1){
				choiceFlags[j]=s;
			}else{
				choiceFlags[j]="";
			}
			
			helpLabels[j] = data.cell(10, i);
			// Hint text from column 15 is taken only when column 10 starts with 'D'.
			if((helpLabels[j].length()>0)&&('D'==helpLabels[j].charAt(0))){
				hintLabels[j]=data.cell(15,i);	
			}else{
				hintLabels[j]="";
			}
			
			
			
			s = data.cell(13, i);
			if(s.length()>0){
				gridValues[j]=parseIntOr(s,0);
			}else{
				gridValues[j]=0;
			}
			
			
	
			if (selSignalIds == frameRects[j]) {
				activeFrame = j;
				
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
	public static  void loadEntries(DataTable data) {
		// form entries table
		int i, j;
		
		// Entries are matched by the id in column 7. Several byte columns are then edited in
		// place, so the DataTable's own buffers change too.
		int oldEntryId = -1;
		try{
	
			int entryCount = data.rowCount();

			if (activeSprite >= 0 && activeSprite < entryIds.length)
				oldEntryId = entryIds[activeSprite];
			activeSprite = -1;
	
			entryIds = new int[entryCount];
			entrySymbols = new int[entryCount];
			entryIsBuy  = new byte[entryCount];
			entryCosts = new int[entryCount];
			// These are the table's buffers, not copies; zeroing a byte below changes the row data
			// that DataTable holds.
			entryPriceBytes = data.columnData[10];
			byteFlagA = (byte)data.columnWidths[10];
			entryTimeBytes = data.columnData[17];
			byteFlagB = (byte)data.columnWidths[17];
			colBytes = data.columnData[5];
			byteFlagC = (byte)data.columnWidths[5];
			cellBytes = data.columnData[13];
			byteFlagD = (byte)data.columnWidths[13];
			attrBytes = data.columnData[14];
			byteFlagE = (byte)data.columnWidths[14];
			entryCodeBytes = data.columnData[16];
			byteFlagF = (byte)data.columnWidths[16];
			entryNoteBytes = data.columnData[20];
			byteFlagG = (byte)data.columnWidths[20]; 
			entryRemarkBytes = data.columnData[21];
			byteFlagH = (byte)data.columnWidths[21];
			entryTotals = new int[entryCount];
			entryAccountBytes = data.columnData[15];
			entryAccountScale = (byte)data.columnWidths[15];
			entryCommBytes = data.columnData[6];
			entryCommScale = (byte)data.columnWidths[6];
			
			// Same width as byteFlagA. The copies of column 10 and column 5 must be taken before
			// the loop, because the loop writes into entryPriceBytes and zeroes colBytes, and the
			// restore step needs the original bytes.
			byteFlagI = (byte)data.columnWidths[10];
			effectBytes = new byte[entryCount * byteFlagI];
			System.arraycopy(
				entryPriceBytes, 0, effectBytes, 0, effectBytes.length);

			buyPriceScale = (byte)data.columnWidths[5];
			buyPriceBytes = new byte[entryCount * buyPriceScale];
			System.arraycopy(
				colBytes, 0, buyPriceBytes, 0, buyPriceBytes.length);
			
			entryRefs = new int[entryCount];
			entryFlagBytes = data.columnData[2];
			entryFlagScale = (byte)data.columnWidths[2];
			entryLineNos = new int[entryCount];
	
			for (i = 0, j = 0; i < entryCount; i++, j++) {
				
				int kid = indexOfCode(data.cell(12, i));
				entryIds[j] = parseIntOr(data.cell(7,i),0);
				entrySymbols[j] = kid;
				
				int sign = (data.cell(9,i).trim().toUpperCase().compareTo("BUY")==0)?1:0;		
				entryIsBuy[j] = (sign!=0)?(byte)1:(byte)0;
				entryCosts[j] = parseIntOr(data.cell(11,i),0);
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
							entryPriceBytes[j * byteFlagA] = (byte)0;
						}
						else
						{
							if(sign != 0)
							{
								System.arraycopy(buyPriceBytes,j*buyPriceScale, entryPriceBytes, j*byteFlagA, byteFlagA);
							}
							else
							{
								System.arraycopy(effectBytes,j*byteFlagI, entryPriceBytes, j*byteFlagA, byteFlagA);
							}
						}
						// For statuses 4 and 5, the first bytes of the time field and the column 5
						// field are always set to zero, whatever the cancel status. Example:
						// status 5, cancel status 10, side BUY: the price field takes the row's
						// saved column 5 bytes.
						entryTimeBytes[j * byteFlagB] = (byte)0;
						colBytes[j * byteFlagC] = (byte)0;
						break;
					default:
						// For any other status, the first byte of both saved copies is zeroed
						// instead, and the live price field is left as received.
						effectBytes[j * byteFlagI] = (byte)0;
						buyPriceBytes[j * buyPriceScale] = (byte)0;
						break;
				}
				// A field whose first byte is '-' has that byte set to zero.
				if (cellBytes[j * byteFlagD] == '-')
				{
					cellBytes[j * byteFlagD] = (byte)0;
				}
				if (attrBytes[j * byteFlagE] == '-')
				{
					attrBytes[j * byteFlagE] = (byte)0;
				}
	
					
				if((data.cell(19,i).length()>0)){
					entryTotals[j] =  parseIntOr(data.cell(19,i),0);
				}else{
					entryTotals[j]=0;
				}
				// An unparsable cancel status counts as 0 here, so the commission field's first
				// byte is also zeroed.
				if(cancelStatus<10){
					entryCommBytes[j*entryCommScale] = 0;
				}
	
				
				if((data.cell(1,i).length()>0)){
					entryRefs[j] = parseIntOr(data.cell(1,i),0);
				}else{
					entryRefs[j]=0;
				}
				
				// The first byte of the column 2 flag field is kept only when
				// compareDateTime(column 2, column 15) returns 1.
				if(Config.compareDateTime(data.cell(2,i),data.cell(15,i))!=1) {
					entryFlagBytes[j*entryFlagScale] = 0; 
				}
				
				
				entryLineNos[j]=parseIntOr(data.cell(0,i),0);
	
				if (oldEntryId == entryIds[j]) {
					activeSprite = j;
				}
			}
		}catch(Exception ex){
			releaseData(data);
	
			resetSpriteTables();
		}

	}
	
	/**
	 * Nulls the table's four buffer fields. Setting data to null changes only the local parameter.
	 * Arrays that Config fields already point to stay reachable through those fields.
	 */
	public static void releaseData(DataTable data){
		if(data!=null){
			data.columnData = null;
			data.rawData = null;
			data.buffer = null;
			data.columnWidths = null;
			data = null;
		}
	}
	
	public static  void showNews(DataTable data) {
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
	public static int activeMenu, selectedHistory;
	
	/**
	 * Kept newest first: every new batch is placed in front of the earlier entries.
	 */
	public static int[] connectValues,connectTimes;
	public static String[] connectLabels,connectNames;

	public static void loadHistory(DataTable data) {
		// form CSS table
		try{
			int i, j, max = -1;
	
			int val1 = data.rowCount();
	
			if(val1>0){
				// Only the first row's id is checked against activeMenu, the newest id stored so
				// far. An empty table leaves max at -1, which is not above activeMenu while
				// activeMenu is -1 or more, so nothing changes.
				max = parseIntOr(data.cell(0, 0),-1);
			}
			// old data ?
			if (max <= activeMenu)return;
			
			int selectedSignalId = -1;
	
			if (selectedHistory >= 0 && selectedHistory < Config.connectValues.length)
				selectedSignalId = Config.connectValues[selectedHistory];
			
			selectedHistory = -1;
	
			if (Config.connectValues != null) {
				// Example: 3 new rows and 5 old entries give arrays of 8. The old entries move to
				// indices 3 to 7, and the new rows fill indices 0 to 2.
				int[] newSignals = new int[val1 + Config.connectValues.length];
				int[] times = new int[val1 + Config.connectValues.length];
				String[] lines = new String[val1 + Config.connectValues.length];
				String[] texts = new String[val1 + Config.connectValues.length];
				for (i = val1, j = 0; i < newSignals.length; i++, j++) {
					newSignals[i] = Config.connectValues[j];
					times[i] = Config.connectTimes[j];
					lines[i] = Config.connectLabels[j];
					texts[i] = Config.connectNames[j];
				}
	
				Config.connectValues = newSignals;
				Config.connectTimes = times;
				Config.connectLabels = lines;
				Config.connectNames = texts;
			}
			else {
				Config.connectValues = new int[val1];
				Config.connectTimes = new int[val1];
				Config.connectLabels = new String[val1];
				Config.connectNames = new String[val1];
			}
	
			// newest id among the received rows
			max = 0;
			for (i = 0; i < val1; i++) {
				// Rows are read in reverse: with rows holding ids 41, 42 and 43, index 0 gets 43
				// and activeMenu becomes 43.
				Config.connectValues[i] = parseIntOr(data.cell(0, val1 - 1 - i) ,0);
				if (Config.connectValues[i] > max) {
					max = Config.connectValues[i];
				}
	
				Config.connectTimes[i] = parseIntOr( data.cell(2, val1 - 1 - i),0);
				Config.connectLabels[i] = data.cell(3, val1 - 1 - i);
				
				// When the text parses, it is rebuilt from fields 2, 3 and 4, each padded to two
				// digits: fields 5, 9 and 30 give "05/09:30". Otherwise the raw text is kept.
				int[] ints=parseDateTime(Config.connectLabels[i]);
				if(ints!=null){
					Config.connectLabels[i]="";
					
					if (ints[2] < 10) {
						Config.connectLabels[i] += "0";
					}
					Config.connectLabels[i] += ints[2] +"/";
	
					if (ints[3] < 10) {
						Config.connectLabels[i] += "0";
					}
					Config.connectLabels[i] += ints[3] +":";
					
					if (ints[4] < 10) {
						Config.connectLabels[i] += "0";
					}
					Config.connectLabels[i] += ints[4] ;
				}
				
				
				
				Config.connectNames[i] = data.cell(1, val1 - 1 - i);
			}
	
			i = 0;
			// The selection is searched for across the merged list; if ids repeat, the last index
			// wins.
			while (i < Config.connectValues.length) 
			{
				if (selectedSignalId == Config.connectValues[i]) 
				{
					selectedHistory = i;
				}
				i++;
			}
			activeMenu = max;
		}catch(Exception ex){
			releaseData(data);
			
			Config.resetLayoutState();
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

	public static void loadQuotes(DataTable data) {

		try{
			int i, j;
	
			int oldSelId = -1;
			String oldId="";
			// Selection here is restored only when both the code index and the upper-cased label
			// match.
			if (activeMap >= 0 && activeMap < (Config.commonList ==null ? 0: Config.commonList.length))
			{
				oldSelId = Config.commonList[activeMap];
				oldId=labelNames[activeMap]; 
			}
			
			// The whole body is inside a try with an empty catch, so a failure leaves activeMap at
			// -1 and the arrays partly filled.
			activeMap = -1;
			
			Config.commonList = new int[data.rowCount()];
			Config.labelNames = new String[Config.commonList.length];
			Config.layerStates = new int[Config.commonList.length];
			Config.menuOptions = new String[Config.commonList.length];
			Config.menuItems = new String[Config.commonList.length];
			
			Config.dealLabels = new String[Config.commonList.length];
			Config.dealOptions = new String[Config.commonList.length];
			
			Config.menuLabels = new String[Config.commonList.length];
			Config.menuKeys = new String[Config.commonList.length];
			Config.menuTargets = new String[Config.commonList.length];
			Config.menuIcons = new String[Config.commonList.length];
	
			Config.menuFlags = new String[Config.commonList.length];
	
			long round = 10000;
	
	
			for (i = 0, j = 0; i < Config.commonList.length; i++, j++) {
				java.lang.String s;
	
	
				Config.commonList[j] = indexOfCode(data.cell(12, j));
	
				
	
				s = data.cell(1, j);		
				// Trimmed and upper-cased so that " abc" matches a stored "ABC".
				s=s.trim().toUpperCase();
				
				Config.labelNames[j] = s;
				
				int base = parseIntOr( data.cell(2, j),0);
				Config.layerStates[j] = base;
	
				Config.menuOptions[j] = data.cell(3, j);
				Config.menuItems[j] = data.cell(4, j);
				
	
				Config.dealLabels[j] = data.cell(5, j);
				
				Config.dealOptions[j] = data.cell(6, j);
				
				int priceMode = parseIntOr(data.cell(13, j),0);
	
				s = data.cell(7, j);	// "Б"
				java.lang.String s2 = data.cell(15, j); // "Т"
	
				// A non-zero column 13 selects column 15 with a "T " prefix, otherwise column 7.
				// When the chosen value scaled by 10000 gives 0, both the label and the key from
				// column 8 are blank.
				if (parseScaledInt((priceMode != 0)? s2 : s,  round) != 0) {
					Config.menuLabels[j] = (priceMode != 0)	? ("T " + s2): s;
					Config.menuKeys[j] = data.cell(8, j);
				} else {
					Config.menuLabels[j] = "";
					Config.menuKeys[j] = "";
				}
	
				
	
				s = data.cell(9, j);	 // "Ба"
	
				// Column 9 and its companion column 10 are shown only when column 9, scaled by
				// 10000, is non-zero.
				if (parseScaledInt(s,  round) != 0) {
					Config.menuTargets[j] = s;
					Config.menuIcons[j] = data.cell(10, j);
				} else {
					Config.menuTargets[j] = "";
					Config.menuIcons[j] = "";
				}
	
				try {
					// Sum of columns 5 and 6 as decimals ("1.5" and "2.25" give 3.75 in Decimal's
					// string form); it is blank if either value fails to parse.
					Config.menuFlags[j] = Decimal.parse(Config.dealLabels[j],10).add(Decimal.parse(Config.dealOptions[j],10)).toString();
				} catch (Exception _ex) {
					Config.menuFlags[j] = "";
				}
	
	
				if (oldSelId == Config.commonList[j] && Config.labelNames[j].equals(oldId)) 			
	
					Config.activeMap = j;
	
			}
		}catch (Exception ex) {
	
		}

	}	

	/**
	 * Filled by loadLevels from columns 16 and 19, indexed like the other level arrays.
	 */
	public static String[] actDates;

	public static String[] actPrices;
}
