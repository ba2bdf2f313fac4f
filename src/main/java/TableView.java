/*
 * Renders a scrollable grid of string cells with a header row, framed and clipped per cell inside
 * a 176x220 clip area, and moves a single-cell selection with the arrow keys. Each show* method
 * sets mode, sizes the grid through setSize and fills cells, rowIds and the label column from
 * Config arrays. In modes 5 and 11, cellText reads Config directly at paint time instead.
 * setSelectedRow mirrors the selected row into a per-mode Config index, which the show* methods
 * read back to restore the selection when a list is rebuilt. paint records how many rows fully
 * fit, and isRowVisible and getScrollState use that count to decide when onKey shifts rowOffset or
 * columnOffset.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class TableView extends Widget {
    /**
     * Picks which Config arrays feed the table, which Config index mirrors the selection and which
     * row tints paint applies. Each show* method assigns its own value except showFilteredList,
     * which keeps whatever mode was set before it.
     */
    public int mode;
    /**
     * Index of the selected data row, counted from 0 without the header. paint shows data row
     * rowOffset + r - 1 on screen row r, so this is compared against that data index.
     */
    private int selectedRow;
    /**
     * Selected column index into cells; only mode 1 mirrors it into Config.
     */
    private int selectedColumn;
    public String[] headers;
    /**
     * Holds data rows only; header text lives in headers. In modes 5 and 11 paint goes through
     * cellText, which does not read this array.
     */
    public String[][] cells;
    /**
     * Per-row key string: showBasketList and showFilteredList store instrument indexes,
     * showOrderList and showBoughtList order numbers. In mode 1, setSelectedRow and paint parse it
     * as an instrument index.
     */
    public String[] rowIds;
    /**
     * Pixel width of each column. It is reallocated in setSize when the column count changes and
     * laid out again by setWidth.
     */
    private int[] columnWidths;
    private int rowCount;
    private int columnCount;
    /**
     * First data row drawn under the header; onKey moves it one row per key press.
     */
    private int rowOffset;
    /**
     * First column drawn at the left edge; onKey moves it when the selected column leaves the
     * visible area.
     */
    private int columnOffset;
    /**
     * Pixel height of one row, recomputed on every setSize from the font selected by fontIndex.
     */
    private int rowHeight;
    /**
     * Rows, header included, that fully fit during the last paint. isRowVisible and getScrollState
     * read it, so they reflect the last frame drawn, and before the first paint it is 0.
     */
    private int visibleRows;
    /**
     * Arrow-key handling, the move flags and the scroll flags are active only while this is 1.
     */
    private int navigable;
    /**
     * Column widths as percent strings, stored once applyColumnWidths accepts them so setWidth can
     * apply them again on resize.
     */
    public String[] columnWidthSpec;

    public int getRowCount() { return rowCount; }
    public int getColumnCount() { return columnCount; }
    public int getSelectedRow() { return selectedRow; }

    /**
     * Out-of-range rows are dropped before anything changes. Each mode mirrors the selection into
     * its own Config index, so the show* methods can restore the selection when that list is
     * rebuilt.
     */
    public void setSelectedRow(int row) {
        if (row < 0 || row >= rowCount) { return; }
        selectedRow = row;
        // Paired modes show the same Config list (8 and 3 the open levels, 9 and 5 the closed
        // orders, 10 and 7 the pending orders), so they share one saved index and switching
        // between them keeps the selection.
        switch (mode) {
            case 8: case 3:
                Config.selectedIndex = row;
                break;
            case 9:
            case 5:
                Config.closeIndex = row;
                break;
            case 10:
            case 7:
                Config.selectedGtc = row;
                break;
            case 11:
                Config.selectedEntry = row;
                break;
            case 12:
                Config.selectedReportRow = row;
                break;
            case 13:
                Config.selectedNews = row;
                break;
            // In mode 1 the row id must parse as an integer. If it doesn't, instrumentIndex and
            // buyPriceSelected keep their previous values.
            case 1:
                // rowIds has its own bound check because its length comes from the last reset,
                // which can differ from rowCount after setSize ran with reset false.
                if (row < 0 || row >= rowIds.length) { return; }
                try {
                    Config.instrumentIndex = Integer.parseInt(rowIds[row]);
                    // In mode 1, buyPriceSelected tracks whether column 3 is selected.
                    // setSelectedColumn keeps it in step when only the column changes.
                    if (getSelectedColumn() == 3) {
                        Config.buyPriceSelected = true;
                    } else {
                        Config.buyPriceSelected = false;
                    }
                } catch (NumberFormatException ex) {}
                break;
        }
    }

    public int getSelectedColumn() { return selectedColumn; }

    public void setSelectedColumn(int col) {
        // Unlike setSelectedRow, any value is stored here, so the -2 that setSize passes for a
        // table without columns really lands in selectedColumn.
        selectedColumn = col;
        if (mode == 1) {
            if (col == 3) {
                Config.buyPriceSelected = true;
            } else {
                Config.buyPriceSelected = false;
            }
        }
    }

    /**
     * Splits the inner width, totalWidth minus 3 for the frame, evenly across the columns, and
     * gives the integer-division leftover to column 0. For totalWidth 100 and 3 columns: inner 97,
     * colWidth 32, columns 2 and 1 get 32, and column 0 gets 97 - 64 = 33, so the widths add up to
     * exactly 97. With no columns nothing is written.
     */
    private void layoutColumns(int totalWidth) {
        int colWidth = 0;
        if (columnCount > 0) {
            colWidth = (totalWidth - 2 - 1) / columnCount;
        }
        int i = columnCount - 1;
        while (i > 0) {
            columnWidths[i] = colWidth;
            i--;
        }
        if (columnCount > 0) {
            columnWidths[0] = (totalWidth - 2 - 1) - colWidth * (columnCount - 1);
        }
    }

    /**
     * Turns the widget width into the inner width by subtracting 3 before the percentages are
     * applied.
     */
    public void setColumnWidths(String[] widths) {
        applyColumnWidths(widths, getWidth() - 2 - 1);
    }

    /**
     * Accepts a spec only when it has one entry per column and the width is positive. Otherwise
     * both the current widths and columnWidthSpec stay as they are.
     */
    public void applyColumnWidths(String[] widths, int availableWidth) {
        if (widths == null || widths.length != columnCount || availableWidth <= 0) {
            return;
        }
        columnWidthSpec = widths;
        int usedWidth = 0;
        int summed = 0;
        // Each column gets its percent of availableWidth, rounded down. When the running total is
        // exactly 100 at the last column, that column takes whatever is left so rounding leaves no
        // gap: for 97 px and 30/30/40, the columns get 29 and 29, and the last gets 97 - 58 = 39
        // instead of 38.
        for (int i = 0; i < columnCount; i++) {
            int pct = Config.parseIntOr(columnWidthSpec[i], 0);
            summed += pct;
            if (i == columnCount - 1 && summed == 100) {
                int rem = availableWidth - usedWidth;
                // The remainder is clamped at 0 in case the earlier columns already used more than
                // availableWidth.
                columnWidths[i] = rem < 0 ? 0 : rem;
            } else {
                columnWidths[i] = availableWidth * pct / 100;
                usedWidth += columnWidths[i];
            }
        }
    }

    /**
     * cells and rowIds are replaced only when reset is true. With reset false the old arrays stay
     * even if rows or cols no longer match their size.
     */
    public void setSize(int rows, int cols, boolean reset) {
        boolean colsChanged = (columnCount != cols);
        if (reset) {
            cells = new String[rows][cols];
            rowIds = new String[rows];
        }
        rowCount = rows;
        columnCount = cols;
        // headers and columnWidths are rebuilt only when the column count changes. columnWidths is
        // allocated before layoutColumns writes into it, and the horizontal scroll returns to the
        // first column.
        if (colsChanged) {
            headers = new String[cols];
            fitWidth();
            columnWidths = new int[columnCount];
            layoutColumns(getWidth());
            columnOffset = 0;
        }
        // setSelectedRow ignores values outside 0..rowCount-1, so -2 is never stored. With zero
        // rows the old selection is kept even though it is out of range. Either way the view goes
        // back to the first row, so a shorter list is not left scrolled past its end.
        if (getSelectedRow() < 0 || getSelectedRow() >= rowCount) {
            setSelectedRow(rows > 0 ? 0 : -2);
            rowOffset = 0;
        }
        if (getSelectedColumn() < 0 || getSelectedColumn() >= columnCount) {
            setSelectedColumn(cols > 0 ? 0 : -2);
        }
        // Because rowHeight follows fontIndex, calling setSize again picks up a font change.
        rowHeight = TradeClient.fontHalfHeight(fontIndex) + 2 + 1;
    }

    /**
     * After setSize, the selection calls repeat its defaults. With zero rows setSelectedRow
     * ignores -2, so selectedRow keeps its initial 0, while setSelectedColumn does store -2 when
     * there are no columns.
     */
    public TableView(int x, int y, int rows, int cols) {
        mode = 0;
        rowCount = 0;
        columnCount = 0;
        rowOffset = 0;
        columnOffset = 0;
        rowHeight = 0;
        navigable = 1;
        columnWidthSpec = null;
        setBaseX(x);
        setBaseY(y);
        setSize(rows, cols, true);
        setSelectedRow(rows > 0 ? 0 : -2);
        setSelectedColumn(cols > 0 ? 0 : -2);
        rowOffset = 0;
        columnOffset = 0;
        focusable = true;
    }

    /**
     * Handles the four arrow directions while navigable is 1 and reports them as consumed even at
     * an edge where nothing moves. Any other key, or any key while navigation is off, goes to
     * Widget's onKey.
     */
    public boolean onKey(int gameAction, int keyCode) {
        if (navigable == 1) {
            int row = getSelectedRow();
            int col = getSelectedColumn();
            if (gameAction == Canvas.DOWN) {
                if (row + 1 < rowCount && rowCount > 0) {
                    setSelectedRow(++row);
                }
                // Scrolls by one row only when the new row lies outside the rows counted at the
                // last paint and more rows remain below. With rowOffset 0 and visibleRows 4,
                // moving to row 3 falls outside 0..2, so rowOffset becomes 1.
                if (!isRowVisible(row) && (getScrollState() & 2) > 0) {
                    rowOffset++;
                }
                TradeClient.refreshScreen();
                return true;
            }
            if (gameAction == Canvas.UP) {
                if (row > 0) {
                    setSelectedRow(--row);
                }
                // Same rule upward: one row back when the row is now above the window and
                // rowOffset is still positive.
                if (!isRowVisible(row) && (getScrollState() & 1) > 0) {
                    rowOffset--;
                }
                TradeClient.refreshScreen();
                return true;
            }
            if (gameAction == Canvas.RIGHT) {
                if (col + 1 < columnCount && columnCount > 0) {
                    setSelectedColumn(++col);
                }
                // This is a loop, not one step, because a new column may need several columns
                // shifted off the left before its right edge fits. It stops at the latest once
                // columnOffset reaches the selected column itself.
                while (columnOffset < col && !isColumnVisible(col) && (getScrollState() & 8) > 0) {
                    columnOffset++;
                }
                TradeClient.refreshScreen();
                return true;
            }
            if (gameAction == Canvas.LEFT) {
                if (col > 0) {
                    setSelectedColumn(--col);
                }
                // Only one step back is taken per key press, and only while columnOffset is
                // positive.
                if (!isColumnVisible(col) && (getScrollState() & 4) > 0) {
                    columnOffset--;
                }
                TradeClient.refreshScreen();
                return true;
            }
        }
        return super.onKey(gameAction, keyCode);
    }

    /**
     * Header plus every data row plus 2 for the frame; 5 rows at rowHeight 12 give 12 * 6 + 2 =
     * 74.
     */
    public int getContentHeight() {
        return rowHeight * (rowCount + 1) + 2;
    }

    /**
     * Fills the header band and the body in two colours. It then walks the columns from
     * columnOffset rightward and, inside each column, the screen rows from the header down until
     * the bottom edge or the last data row. Screen row 0 is the header, and screen row r shows
     * data row rowOffset + r - 1.
     */
    public void paint(Graphics g) {
        int x = getX();
        int y = getY();
        int bottom = y + getVisibleHeight() - 1;
        int right = x + getWidth() - 1;
        // Caps the right edge at x = 175 so drawing stays inside the 176-pixel-wide clip set
        // below.
        if (right > 175) {
            right = 175;
        }
        int headerBottom = y + rowHeight + 1;
        // When even the header does not fit, it takes the whole visible height and the body fill
        // gets height 0.
        if (headerBottom > bottom) {
            headerBottom = bottom + 1;
        }
        g.setColor(0xB6DFFF);
        TradeClient.fillRectangle(g, x, y, right - x + 1, headerBottom - y);
        g.setColor(0x89AED8);
        TradeClient.fillRectangle(g, x, headerBottom, right - x + 1, bottom - headerBottom + 1);
        // Resets the clip to the full 176x220 area before the per-cell clips narrow it.
        TradeClient.setClipRect(g, 0, 0, 176, 220);
        g.setColor(0x5868A8);
        int curX = x + 1;
        int lastVisibleRow = 0;
        int col = columnOffset;
        while (col < columnCount && curX <= right) {
            int curY = y + 1;
            int row = 0;
            // The last condition ends the column after the final data row, even when space remains
            // below it.
            while (row <= rowCount && curY <= bottom && rowOffset + row - 1 < rowCount) {
                int cellW;
                int cellH;
                // A cell cut by the right edge is clipped at that edge. Otherwise the clip is one
                // pixel wider than the column so the shared border line is drawn.
                if (curX + columnWidths[col] > right) {
                    cellW = right - curX + 1;
                } else {
                    cellW = columnWidths[col] + 1;
                }
                // Only rows whose full height fits count toward lastVisibleRow, and only in the
                // first drawn column, since every column has the same rows. With y 0, visible
                // height 50 and rowHeight 12 (bottom 49), rows start at 1, 13, 25, 37 and 49. The
                // row at 49 is cut to height 1, so lastVisibleRow ends at 3.
                if (curY + rowHeight > bottom) {
                    cellH = bottom - curY + 1;
                } else {
                    cellH = rowHeight + 1;
                    if (col == columnOffset) {
                        lastVisibleRow = row;
                    }
                }
                // A cell is drawn as selected when its data index and column both match the
                // current selection.
                boolean selected = (getSelectedRow() == rowOffset + row - 1) && (getSelectedColumn() == col);
                TradeClient.setClipRect(g, curX, curY, cellW, cellH);
                // Lookups for row tint read Config arrays by the parsed row id or the data
                // index. Any failure here just leaves that cell untinted.
                try {
                    if (mode == 1 && row > 0) {
                        // In mode 1, the bid column (2) and ask column (3) are tinted by the trend
                        // value stored for the row's instrument, one colour for 2 and another for
                        // 1.
                        if ((col == 2 && Config.bidTrend[Integer.parseInt(rowIds[rowOffset + row - 1])] == 2)
                                || (col == 3 && Config.askTrend[Integer.parseInt(rowIds[rowOffset + row - 1])] == 2)) {
                            g.setColor(0xD4BFDB);
                            TradeClient.fillRectangle(g, curX + 1, curY + 1, columnWidths[col] - 1, rowHeight - 1);
                        }
                        if ((col == 2 && Config.bidTrend[Integer.parseInt(rowIds[rowOffset + row - 1])] == 1)
                                || (col == 3 && Config.askTrend[Integer.parseInt(rowIds[rowOffset + row - 1])] == 1)) {
                            g.setColor(0x97E1DB);
                            TradeClient.fillRectangle(g, curX + 1, curY + 1, columnWidths[col] - 1, rowHeight - 1);
                        }
                    }
                    // A news row whose newsHasBody flag is 1 is tinted across every column.
                    if (mode == 13 && row > 0 && Config.newsHasBody[rowOffset + row - 1] == 1) {
                        g.setColor(0xD4BFDB);
                        TradeClient.fillRectangle(g, curX + 1, curY + 1, columnWidths[col] - 1, rowHeight - 1);
                    }
                    if ((mode == 3 || mode == 8) && row > 0) {
                        int idx = rowOffset + row - 1;
                        // The length check leaves untinted the total row and any other row past
                        // the end of levelStatuses.
                        if (idx < Config.levelStatuses.length && Config.levelStatuses[idx] == 4) {
                            g.setColor(0xD4BFDB);
                            TradeClient.fillRectangle(g, curX + 1, curY + 1, columnWidths[col] - 1, rowHeight - 1);
                        }
                    }
                    if ((mode == 10 || mode == 7) && row > 0) {
                        int idx = rowOffset + row - 1;
                        // Only a non-empty status whose first character is 'D' tints the row.
                        if (idx < Config.gtcStatuses.length && Config.gtcStatuses[idx].length() > 0 && 'D' == Config.gtcStatuses[idx].charAt(0)) {
                            g.setColor(0xD4BFDB);
                            TradeClient.fillRectangle(g, curX + 1, curY + 1, columnWidths[col] - 1, rowHeight - 1);
                        }
                    }
                } catch (Exception ex) {}
                if (selected) {
                    g.setColor(0x224296);
                } else {
                    g.setColor(0x5868A8);
                }
                // The frame is drawn at full column width and trimmed by the clip. A selected cell
                // gets a second frame one pixel inside the first.
                TradeClient.drawRectangle(g, curX, curY, columnWidths[col], rowHeight);
                if (selected) {
                    TradeClient.drawRectangle(g, curX + 1, curY + 1, columnWidths[col] - 2, rowHeight - 2);
                }
                g.setColor(0x5868A8);
                // Text is skipped when the cell is cut to 4 pixels or less, which covers the
                // partial bottom row in the example above.
                if (cellH - 1 - 1 - 1 > 1) {
                    if (row == 0) {
                        // A header narrower than the cell is drawn from the cell's middle x with
                        // anchor argument 1. A wider one starts 2 pixels in from the left and is
                        // cut off by the clip.
                        if (cellW > TradeClient.measureText(headers[col], 2)) {
                            TradeClient.drawText(g, headers[col], curX + cellW / 2, curY + 1 + 1 + 1, 1, 2);
                        } else {
                            TradeClient.drawText(g, headers[col], curX + 1 + 1, curY + 1 + 1 + 1, 0, 2);
                        }
                    } else {
                        // Data cells go through cellText, so modes 5 and 11 get their values from
                        // Config instead of cells.
                        TradeClient.drawText(g, cellText(rowOffset + row - 1, col), curX + 1 + 1, curY + 1 + 1 + 1, 0, 2);
                    }
                }
                curY += rowHeight;
                row++;
            }
            curX += columnWidths[col];
            col++;
        }
        // Adds 1 to count the header. When only the header fits this is 1, and isRowVisible then
        // treats no data row as visible.
        visibleRows = lastVisibleRow + 1;
        super.paint(g);
    }

    /**
     * Without a canvas, Widget's own sizing is used. Otherwise the table reaches from baseY down
     * to one pixel above the commandHandler's area, or to the screen bottom when there is none.
     */
    public void updateHeight() {
        if (canvas == null) {
            super.updateHeight();
        } else {
            Config root = (Config) canvas;
            int footerH = root.commandHandler != null ? root.commandHandler.getHeight() : 0;
            setHeight(root.getHeight() - footerH - baseY - 1);
        }
    }

    /**
     * Lays the columns out again for the new width, using the stored percent spec when one was
     * accepted and an even split otherwise.
     */
    public void setWidth(int w) {
        super.setWidth(w);
        if (columnWidthSpec != null) {
            applyColumnWidths(columnWidthSpec, w);
        } else {
            layoutColumns(w);
        }
    }

    /**
     * True when the row falls among the visibleRows - 1 data rows that start at rowOffset; with
     * rowOffset 2 and visibleRows 4, rows 2 to 4 are visible.
     */
    public boolean isRowVisible(int row) {
        return row >= rowOffset && row < rowOffset + (visibleRows - 1);
    }

    /**
     * Sums widths from columnOffset through col and checks that col's right edge fits within
     * getWidth() - 3. With widths 33, 32, 32, a width of 60 and columnOffset 0, column 1 ends at
     * 65 > 57 and is not visible; at columnOffset 1 it ends at 32 and is. Columns left of
     * columnOffset are never visible.
     */
    public boolean isColumnVisible(int col) {
        int leftPos = 0;
        int i = columnOffset;
        while (i <= col && i < columnCount) {
            leftPos += columnWidths[i];
            i++;
        }
        return col >= columnOffset && leftPos <= getWidth() - 2 - 1;
    }

    // Bits: 1 = selection can move up, 2 = down, 4 = left, 8 = right
    public int getContentWidth() {
        int flags = 0;
        // Returns 0 when navigation is off or the table has no rows or no columns. The flags
        // depend only on the selection, not on what is scrolled into view.
        if (navigable == 1 && rowCount > 0 && columnCount > 0) {
            int row = getSelectedRow();
            int col = getSelectedColumn();
            if (row + 1 < rowCount) {
                flags = flags | 2;
            }
            if (row > 0) {
                flags = flags | 1;
            }
            if (col > 0) {
                flags = flags | 4;
            }
            if (col + 1 < columnCount) {
                flags = flags | 8;
            }
        }
        return flags;
    }

    /**
     * Sum of the column widths plus 2 for the frame; widths 33, 32 and 32 give 99.
     */
    public int getTotalWidth() {
        int total = 2;
        int i = 0;
        while (i < columnCount) {
            total += columnWidths[i];
            i++;
        }
        return total;
    }

    // Bits: 1 = can scroll up, 2 = down, 4 = left, 8 = right
    public int getScrollState() {
        int flags = 0;
        if (navigable == 1) {
            // Down is possible while data rows lie below the window measured at the last paint.
            if (rowOffset + (visibleRows - 1) < rowCount) {
                flags = flags | 2;
            }
            if (rowOffset > 0) {
                flags = flags | 1;
            }
            if (columnOffset > 0) {
                flags = flags | 4;
            }
            // Right scrolling is flagged while the widths from columnOffset onward add up to more
            // than the full widget width.
            int colWidth = 0;
            int i = columnOffset;
            while (i < columnCount) {
                colWidth += columnWidths[i];
                i++;
            }
            if (colWidth > getWidth()) {
                flags = flags | 8;
            }
        }
        return flags;
    }

    /**
     * Shows one closed order as 14 label/value rows, with labels from Config.columnHeader(i, 3).
     * An idx outside closedInstruments still resets the grid and leaves every cell null.
     * Commission and extra cost are shown negated, and each time string is split into time and
     * date rows.
     */
    public void showOrderDetails(int idx) {
        mode = 4;
        int rows = 14;
        int count = (idx < 0 || idx >= (Config.closedInstruments == null ? 0 : Config.closedInstruments.length)) ? 0 : 1;
        setSize(rows, 2, true);
        if (count != 0) {
            for (int i = 0; i < rows; i++) {
                cells[i][0] = Config.columnHeader(i, 3);
            }
            cells[0][1] = String.valueOf(Config.orderNumbers[idx]);
            cells[1][1] = Config.instrumentNames[Config.closedInstruments[idx]];
            cells[2][1] = Config.closedIsBuy[idx] == 1 ? "BUY" : "SELL";
            cells[3][1] = String.valueOf(Config.signedQty[idx] * Config.lotSizes[Config.closedInstruments[idx]]);
            cells[4][1] = ListFormatter.formatItem(Config.closedOpenPrices, Config.closedOpenPriceWidth, idx);
            cells[5][1] = ListFormatter.formatItem(Config.closedClosePrices, Config.closedClosePriceWidth, idx);
            cells[6][1] = String.valueOf(-Config.commissions[idx]);
            cells[7][1] = String.valueOf(-Config.extraCosts[idx]);
            cells[8][1] = ListFormatter.formatItem(Config.closedProfits, Config.closedProfitWidth, idx);
            String tA = ListFormatter.formatItem(Config.closedOpenTimes, Config.closedOpenTimeWidth, idx);
            cells[9][1] = Config.extractTimePart(tA);
            cells[10][1] = Config.extractDatePart(tA);
            String tB = ListFormatter.formatItem(Config.closedCloseTimes, Config.closedCloseTimeWidth, idx);
            cells[11][1] = Config.extractTimePart(tB);
            cells[12][1] = Config.extractDatePart(tB);
            cells[13][1] = ListFormatter.formatItem(Config.closedReasons, Config.closedReasonWidth, idx);
        }
    }

    /**
     * Shows one open level as 16 label/value rows, with labels from set 2. Any non-zero
     * levelTrailModes puts "T " plus the trail price in the stop row instead of levelStops. An idx
     * out of range leaves every cell null.
     */
    public void showItemDetails(int idx) {
        mode = 2;
        int rows = 16;
        int count = (idx < 0 || idx >= (Config.levelInstruments == null ? 0 : Config.levelInstruments.length)) ? 0 : 1;
        setSize(rows, 2, true);
        if (count != 0) {
            for (int i = 0; i < rows; i++) {
                cells[i][0] = Config.columnHeader(i, 2);
            }
            cells[0][1] = String.valueOf(Config.levelIds[idx]);
            cells[1][1] = Config.instrumentNames[Config.levelInstruments[idx]];
            cells[2][1] = Config.columnHeader(Config.levelIsBuy[idx], 1);
            cells[3][1] = String.valueOf(Config.levelVolumes[idx] * Config.lotSizes[Config.levelInstruments[idx]]);
            cells[4][1] = Config.levelOpenPrices[idx];
            cells[5][1] = Config.levelCurrentPrices[idx];
            cells[6][1] = Config.formatNumber(Config.levelCommissions[idx]);
            cells[7][1] = Config.formatNumber(Config.levelInterests[idx]);
            cells[8][1] = Config.levelPoints[idx];
            cells[9][1] = Config.levelProfits[idx];
            cells[10][1] = Config.extractDatePart(Config.levelOpenTimes[idx]);
            cells[11][1] = Config.extractTimePart(Config.levelOpenTimes[idx]);
            if (Config.levelTrailModes[idx] != 0) {
                cells[12][1] = "T " + Config.levelTrailPrices[idx];
            } else {
                cells[12][1] = Config.levelStops[idx];
            }
            cells[13][1] = Config.levelLimits[idx];
            cells[14][1] = Config.levelGroups[idx];
            cells[15][1] = Config.levelReasons[idx];
        }
    }

    /**
     * Shows the account summary as 13 label/value rows in mode 0, with labels from set 6.
     * profitText is the only value passed through formatNumber.
     */
    public void showDetails() {
        mode = 0;
        int rows = 13;
        setSize(rows, 2, true);
        int i = 0;
        while (i < rows) {
            cells[i][0] = Config.columnHeader(i, 6);
            i++;
        }
        // When marginText is null, every value cell is blanked but the labels stay.
        if (Config.marginText == null) {
            for (int i2 = 0; i2 < rows; i2++) {
                cells[i2][1] = "";
            }
            return;
        }
        cells[0][1] = Config.accountNumber;
        cells[1][1] = Config.marginText;
        cells[2][1] = Config.reserveText;
        cells[3][1] = Config.reportWithdrawals;
        cells[4][1] = Config.formatNumber(Config.profitText);
        cells[5][1] = Config.currencyText;
        cells[6][1] = Config.equityText;
        cells[7][1] = Config.marginLevelText;
        cells[8][1] = Config.freeMarginText;
        cells[9][1] = Config.leverageText;
        cells[10][1] = Config.swapText;
        cells[11][1] = Config.commissionText;
        cells[12][1] = Config.creditText;
    }

    /**
     * Gives the price text for a pending order. Bit 1 of orderFlags marks a trailing order, shown
     * as "T " plus its trail price, otherwise the plain price is returned. Rows outside
     * gtcInstruments give an empty string.
     */
    public static String getTypeLabel(int row) {
        if (row < 0 || row >= (Config.gtcInstruments == null ? 0 : Config.gtcInstruments.length)) {
            return "";
        }
        if ((Config.orderFlags[row] & 1) == 1) {
            return "T " + Config.gtcTrailPrices[row];
        }
        return Config.gtcPrices[row];
    }

    /**
     * Shows one pending order as 14 label/value rows, with labels from set 4. Bit 2 of orderFlags
     * prefixes the stop with "T" and no space, and a group of 0 or less shows blank. An idx out of
     * range leaves every cell null.
     */
    public void showItemInfo(int idx) {
        mode = 6;
        int rows = 14;
        int count = (idx < 0 || idx >= (Config.gtcInstruments == null ? 0 : Config.gtcInstruments.length)) ? 0 : 1;
        setSize(rows, 2, true);
        if (count != 0) {
            for (int i = 0; i < rows; i++) {
                cells[i][0] = Config.columnHeader(i, 4);
            }
            cells[0][1] = String.valueOf(Config.gtcNumbers[idx]);
            cells[1][1] = Config.instrumentNames[Config.gtcInstruments[idx]];
            cells[2][1] = Config.columnHeader(Config.gtcSides[idx], 1);
            cells[3][1] = String.valueOf(Config.gtcLots[idx] * Config.lotSizes[Config.gtcInstruments[idx]]);
            cells[4][1] = getTypeLabel(idx);
            cells[5][1] = Config.extractDatePart(Config.gtcTimes[idx]);
            cells[6][1] = Config.extractTimePart(Config.gtcTimes[idx]);
            String tc = (Config.orderFlags[idx] & 2) != 0 ? "T" + Config.gtcStops[idx] : Config.gtcStops[idx];
            cells[7][1] = tc;
            cells[8][1] = Config.gtcLimits[idx];
            cells[9][1] = Config.extractDatePart(Config.gtcExpiries[idx]);
            cells[10][1] = Config.extractTimePart(Config.gtcExpiries[idx]);
            cells[11][1] = Config.gtcStatuses[idx];
            cells[12][1] = Config.gtcActPrices[idx];
            cells[13][1] = Config.gtcGroups[idx] <= 0 ? "" : String.valueOf(Config.gtcGroups[idx]);
        }
    }

    public void showSummaryList() {
        mode = 5;
        int count = Config.closedInstruments == null ? 0 : Config.closedInstruments.length;
        // A total row is added only when there are at least two entries. cellText then serves the
        // last row from the Config totals.
        int rows = count > 1 ? count + 1 : count;
        // Mode 5 passes reset false because cellText reads Config directly, so the old cells
        // array is kept.
        setSize(rows, 14, false);
        // A negative saved index means nothing was stored yet, so the current row is re-applied to
        // store it. Otherwise the saved row is restored, and setSelectedRow ignores it when it no
        // longer fits the new row count. The other show* methods follow the same pattern.
        if (Config.closeIndex < 0) {
            setSelectedRow(getSelectedRow());
        } else {
            setSelectedRow(Config.closeIndex);
        }
    }

    /**
     * Builds the 16-column table of open levels, with a total row after them when there are two or
     * more. Volume is levelVolumes times the instrument's lot size and is summed as an int. Only
     * levelTrailModes 2 shows the trail price in the stop column.
     */
    public void showRowsWithTotal() {
        mode = 3;
        int count = Config.levelInstruments == null ? 0 : Config.levelInstruments.length;
        int rows = count > 1 ? count + 1 : count;
        setSize(rows, 16, true);
        int sum = 0;
        for (int i = 0; i < count; i++) {
            cells[i][0] = String.valueOf(Config.levelIds[i]);
            cells[i][1] = Config.instrumentNames[Config.levelInstruments[i]];
            cells[i][2] = Config.columnHeader(Config.levelIsBuy[i], 1);
            int amt = Config.levelVolumes[i] * Config.lotSizes[Config.levelInstruments[i]];
            sum += amt;
            cells[i][3] = String.valueOf(amt);
            cells[i][4] = Config.levelOpenPrices[i];
            cells[i][5] = Config.levelCurrentPrices[i];
            cells[i][6] = Config.formatNumber(Config.levelCommissions[i]);
            cells[i][7] = Config.formatNumber(Config.levelInterests[i]);
            cells[i][8] = Config.levelPoints[i];
            cells[i][9] = Config.levelProfits[i];
            cells[i][10] = Config.extractDatePart(Config.levelOpenTimes[i]);
            cells[i][11] = Config.extractTimePart(Config.levelOpenTimes[i]);
            if (Config.levelTrailModes[i] == 2) {
                cells[i][12] = "T " + Config.levelTrailPrices[i];
            } else {
                cells[i][12] = Config.levelStops[i];
            }
            cells[i][13] = Config.levelLimits[i];
            cells[i][14] = Config.levelGroups[i];
            cells[i][15] = Config.levelReasons[i];
        }
        // The total row fills only the label, volume, commission, interest and profit columns; its
        // other cells stay null from the reset.
        if (count > 1) {
            cells[count][0] = "\u0418\u0442\u043e\u0433\u043e";
            cells[count][3] = String.valueOf(sum);
            cells[count][6] = Config.formatNumber(Config.sumStrings(Config.levelCommissions));
            cells[count][7] = Config.formatNumber(Config.sumStrings(Config.levelInterests));
            cells[count][9] = Config.sumStrings(Config.levelProfits);
        }
        if (Config.selectedIndex < 0) {
            setSelectedRow(getSelectedRow());
        } else {
            setSelectedRow(Config.selectedIndex);
        }
    }

    /**
     * Lists pending orders in 14 columns, one row per order and no total row. Column 4 comes from
     * getTypeLabel, and a trailing stop gets the same "T" prefix as in showItemInfo.
     */
    public void showDetailList() {
        mode = 7;
        int count = Config.gtcInstruments == null ? 0 : Config.gtcInstruments.length;
        setSize(count, 14, true);
        for (int i = 0; i < count; i++) {
            cells[i][0] = String.valueOf(Config.gtcNumbers[i]);
            cells[i][1] = Config.instrumentNames[Config.gtcInstruments[i]];
            cells[i][2] = Config.columnHeader(Config.gtcSides[i], 1);
            cells[i][3] = String.valueOf(Config.gtcLots[i] * Config.lotSizes[Config.gtcInstruments[i]]);
            cells[i][4] = getTypeLabel(i);
            cells[i][5] = Config.extractDatePart(Config.gtcTimes[i]);
            cells[i][6] = Config.extractTimePart(Config.gtcTimes[i]);
            String tc = (Config.orderFlags[i] & 2) != 0 ? "T" + Config.gtcStops[i] : Config.gtcStops[i];
            cells[i][7] = tc;
            cells[i][8] = Config.gtcLimits[i];
            cells[i][9] = Config.extractDatePart(Config.gtcExpiries[i]);
            cells[i][10] = Config.extractTimePart(Config.gtcExpiries[i]);
            cells[i][11] = Config.gtcStatuses[i];
            cells[i][12] = Config.gtcActPrices[i];
            cells[i][13] = Config.gtcGroups[i] <= 0 ? "" : String.valueOf(Config.gtcGroups[i]);
        }
        if (Config.selectedGtc < 0) {
            setSelectedRow(getSelectedRow());
        } else {
            setSelectedRow(Config.selectedGtc);
        }
    }

    /**
     * Gives the text for one data row and column. In mode 5 with more than one row, the last row
     * shows the Config totals: for 3 closed orders rowCount is 4, and data row 3 returns totals in
     * columns 0, 3, 6, 7 and 8 only. Other mode 5 rows and every mode 11 row are built from Config
     * on each call, and all other modes read cells.
     */
    private String cellText(int row, int col) {
        if (mode == 5 && row >= rowCount - 1 && rowCount > 1) {
            if (col == 0) return "\u0418\u0442\u043e\u0433\u043e";
            if (col == 3) return String.valueOf(Config.volumeTotal);
            if (col == 6) return String.valueOf(Config.commissionTotal);
            if (col == 7) return String.valueOf(Config.interestTotal);
            if (col == 8) return Config.profitTotal.toString();
            return "";
        }
        if (mode == 5) {
            switch (col) {
                case 0: return String.valueOf(Config.orderNumbers[row]);
                case 1: return Config.instrumentNames[Config.closedInstruments[row]];
                case 2: return Config.closedIsBuy[row] == 1 ? "BUY" : "SELL";
                case 3: return String.valueOf(Config.signedQty[row] * Config.lotSizes[Config.closedInstruments[row]]);
                case 4: return ListFormatter.formatItem(Config.closedOpenPrices, Config.closedOpenPriceWidth, row);
                case 5: return ListFormatter.formatItem(Config.closedClosePrices, Config.closedClosePriceWidth, row);
                case 6: return String.valueOf(-Config.commissions[row]);
                case 7: return String.valueOf(-Config.extraCosts[row]);
                case 8: return ListFormatter.formatItem(Config.closedProfits, Config.closedProfitWidth, row);
                case 9: return Config.extractTimePart(ListFormatter.formatItem(Config.closedOpenTimes, Config.closedOpenTimeWidth, row));
                case 10: return Config.extractDatePart(ListFormatter.formatItem(Config.closedOpenTimes, Config.closedOpenTimeWidth, row));
                case 11: return Config.extractTimePart(ListFormatter.formatItem(Config.closedCloseTimes, Config.closedCloseTimeWidth, row));
                case 12: return Config.extractDatePart(ListFormatter.formatItem(Config.closedCloseTimes, Config.closedCloseTimeWidth, row));
                case 13: return ListFormatter.formatItem(Config.closedReasons, Config.closedReasonWidth, row);
                default: return "";
            }
        }
        if (mode == 11) {
            switch (col) {
                case 0: return String.valueOf(Config.entryIds[row]);
                case 1: return Config.instrumentNames[Config.entrySymbols[row]];
                case 2: return Config.entryIsBuy[row] == 1 ? "BUY" : "SELL";
                case 3: return String.valueOf(Config.entryLots[row] * Config.lotSizes[Config.entrySymbols[row]]);
                case 4: return ListFormatter.formatItem(Config.entryPriceBytes, Config.entryPriceWidth, row);
                case 5: return ListFormatter.formatItem(Config.entryTimeBytes, Config.entryTimeWidth, row);
                case 6: return ListFormatter.formatItem(Config.colBytes, Config.colBytesWidth, row);
                case 7: return ListFormatter.formatItem(Config.entryStopBytes, Config.entryStopWidth, row);
                case 8: return ListFormatter.formatItem(Config.entryLimitBytes, Config.entryLimitWidth, row);
                case 9: return ListFormatter.formatItem(Config.entryCodeBytes, Config.entryCodeWidth, row);
                case 10: return ListFormatter.formatItem(Config.entryNoteBytes, Config.entryNoteWidth, row);
                case 11: return ListFormatter.formatItem(Config.entryRemarkBytes, Config.entryRemarkWidth, row);
                case 12: return Config.entryDealIds[row] <= 0 ? "" : String.valueOf(Config.entryDealIds[row]);
                case 13: return Config.extractDatePart(ListFormatter.formatItem(Config.entryRequestTimeBytes, Config.entryRequestTimeScale, row));
                case 14: return Config.extractTimePart(ListFormatter.formatItem(Config.entryRequestTimeBytes, Config.entryRequestTimeScale, row));
                case 15: return Config.extractDatePart(ListFormatter.formatItem(Config.entryExecTimeBytes, Config.entryExecTimeScale, row));
                case 16: return Config.extractTimePart(ListFormatter.formatItem(Config.entryExecTimeBytes, Config.entryExecTimeScale, row));
                case 17: return ListFormatter.formatItem(Config.effectBytes, Config.effectWidth, row);
                case 18: return ListFormatter.formatItem(Config.buyPriceBytes, Config.buyPriceScale, row);
                case 19: return Config.entryGroups[row] <= 0 ? "" : String.valueOf(Config.entryGroups[row]);
                case 20: return Config.extractDatePart(ListFormatter.formatItem(Config.entryExpiryBytes, Config.entryExpiryScale, row));
                case 21: return Config.extractTimePart(ListFormatter.formatItem(Config.entryExpiryBytes, Config.entryExpiryScale, row));
                case 22: return Config.columnHeader(Config.entryLineNos[row], 5);
                default: return "";
            }
        }
        return cells[row][col];
    }

    /**
     * Shows history entries in 23 columns. cellText reads them from Config, so setSize keeps the
     * old arrays and no cells are filled.
     */
    public void showHistory() {
        mode = 11;
        int rows = Config.entrySymbols == null ? 0 : Config.entrySymbols.length;
        setSize(rows, 23, false);
        if (Config.selectedEntry < 0) {
            setSelectedRow(getSelectedRow());
        } else {
            setSelectedRow(Config.selectedEntry);
        }
    }

    /**
     * Shows the per-instrument report in 12 columns. With two or more rows, a total row sums the
     * volumes and the open, closed and total profits.
     */
    public void showReport() {
        mode = 12;
        int count = Config.reportInstruments == null ? 0 : Config.reportInstruments.length;
        int rows = count > 1 ? count + 1 : count;
        setSize(rows, 12, true);
        for (int i = 0; i < count; i++) {
            cells[i][0] = Config.instrumentNames[Config.reportInstruments[i]];
            cells[i][1] = Config.reportSides[i];
            cells[i][2] = String.valueOf(Config.reportVolumes[i]);
            cells[i][3] = Config.reportAvgPrices[i];
            cells[i][4] = Config.reportPrices[i];
            cells[i][5] = Config.reportOpenProfits[i];
            cells[i][6] = Config.reportClosedProfits[i];
            cells[i][7] = Config.reportStops[i];
            cells[i][8] = Config.reportMaxLosses[i];
            cells[i][9] = Config.reportLimits[i];
            cells[i][10] = Config.reportMaxProfits[i];
            cells[i][11] = Config.reportTotalProfits[i];
        }
        if (count > 1) {
            cells[count][0] = "\u0418\u0442\u043e\u0433\u043e";
            cells[count][2] = String.valueOf(Config.sumInts(Config.reportVolumes));
            cells[count][5] = Config.sumStrings(Config.reportOpenProfits);
            cells[count][6] = Config.sumStrings(Config.reportClosedProfits);
            cells[count][11] = Config.sumStrings(Config.reportTotalProfits);
        }
        if (Config.selectedReportRow < 0) {
            setSelectedRow(getSelectedRow());
        } else {
            setSelectedRow(Config.selectedReportRow);
        }
    }

    /**
     * A 4-column view of the open levels that shares Config.selectedIndex with mode 3. rowIds keep
     * each row's instrument index, and the total row holds only the label and summed volume.
     */
    public void showBasketList() {
        mode = 8;
        int count = Config.levelInstruments == null ? 0 : Config.levelInstruments.length;
        int rows = count > 1 ? count + 1 : count;
        setSize(rows, 4, true);
        int row = 0;
        int sum = 0;
        for (int i = 0; i < count; i++) {
            cells[row][0] = Config.instrumentNames[Config.levelInstruments[i]];
            rowIds[row] = String.valueOf(Config.levelInstruments[i]);
            cells[row][1] = Config.columnHeader(Config.levelIsBuy[i], 1);
            int amt = Config.levelVolumes[i] * Config.lotSizes[Config.levelInstruments[i]];
            sum += amt;
            cells[row][2] = String.valueOf(amt);
            cells[row][3] = Config.levelOpenPrices[i];
            row++;
        }
        if (count > 1) {
            cells[count][0] = "\u0418\u0442\u043e\u0433\u043e";
            cells[count][2] = String.valueOf(sum);
        }
        if (Config.selectedIndex < 0) {
            setSelectedRow(getSelectedRow());
        } else {
            setSelectedRow(Config.selectedIndex);
        }
    }

    /**
     * Lists the news time and headline, one row per news id. paint tints rows whose newsHasBody
     * flag is 1.
     */
    public void showFavorites() {
        mode = 13;
        int count = Config.newsIds == null ? 0 : Config.newsIds.length;
        setSize(count, 2, true);
        int row = 0;
        for (int i = 0; i < count; i++) {
            cells[row][0] = Config.newsTimes[i];
            cells[row][1] = Config.newsHeadlines[i];
            row++;
        }
        if (Config.selectedNews < 0) {
            setSelectedRow(getSelectedRow());
        } else {
            setSelectedRow(Config.selectedNews);
        }
    }

    /**
     * A 4-column closed-order list that shares closeIndex with mode 5, with order numbers in
     * rowIds and totals taken from volumeTotal and profitTotal. Any exception while building
     * replaces the table with one row showing an error marker in all four columns.
     */
    public void showOrderList() {
        try {
            mode = 9;
            int count = Config.closedInstruments == null ? 0 : Config.closedInstruments.length;
            int rows = count > 1 ? count + 1 : count;
            setSize(rows, 4, true);
            int row = 0;
            for (int i = 0; i < count; i++) {
                cells[row][0] = Config.instrumentNames[Config.closedInstruments[i]];
                rowIds[row] = String.valueOf(Config.orderNumbers[i]);
                cells[row][1] = Config.closedIsBuy[i] == 1 ? "BUY" : "SELL";
                cells[row][2] = String.valueOf(Config.signedQty[i] * Config.lotSizes[Config.closedInstruments[i]]);
                cells[row][3] = ListFormatter.formatItem(Config.closedProfits, Config.closedProfitWidth, i);
                row++;
            }
            if (count > 1) {
                cells[count][0] = "\u0418\u0442\u043e\u0433\u043e";
                cells[count][2] = String.valueOf(Config.volumeTotal);
                cells[count][3] = Config.profitTotal.toString();
            }
            if (Config.closeIndex < 0) {
                setSelectedRow(getSelectedRow());
            } else {
                setSelectedRow(Config.closeIndex);
            }
        } catch (Exception ex) {
            setSize(1, 4, true);
            cells[0][0] = cells[0][1] = cells[0][2] = cells[0][3] = "[!]exc[!]";
        }
    }

    /**
     * A 4-column pending-order list that shares selectedGtc with mode 7, with order numbers in
     * rowIds and no total row.
     */
    public void showBoughtList() {
        mode = 10;
        int count = Config.gtcInstruments == null ? 0 : Config.gtcInstruments.length;
        setSize(count, 4, true);
        int row = 0;
        for (int i = 0; i < count; i++) {
            cells[row][0] = Config.instrumentNames[Config.gtcInstruments[i]];
            rowIds[row] = String.valueOf(Config.gtcNumbers[i]);
            cells[row][1] = Config.columnHeader(Config.gtcSides[i], 1);
            int amt = Config.gtcLots[i] * Config.lotSizes[Config.gtcInstruments[i]];
            cells[row][2] = String.valueOf(amt);
            cells[row][3] = getTypeLabel(i);
            row++;
        }
        if (Config.selectedGtc < 0) {
            setSelectedRow(getSelectedRow());
        } else {
            setSelectedRow(Config.selectedGtc);
        }
    }

    /**
     * Lists each instrument whose shownInstruments flag is set, showing the time part of its
     * description, bid and ask, and storing the instrument index in rowIds. Because mode is not
     * assigned, the previous mode's selection mirror and tints stay in effect.
     */
    public void showFilteredList() {
        // The row count must equal the number of set shownInstruments, or row will run past the
        // array. Such an overflow lands in the catch and then faults again there.
        int count = Config.countCheckedFlags();
        setSize(count, 4, true);
        int row = 0;
        for (int i = 0; i < Config.instrumentNames.length; i++) {
            try {
                boolean show = false;
                if (Config.shownInstruments[i]) {
                    cells[row][0] = Config.instrumentNames[i];
                    show = true;
                }
                if (show) {
                    rowIds[row] = String.valueOf(i);
                    cells[row][1] = Config.extractTimePart(Config.descriptions[i]);
                    cells[row][2] = Config.bidPrices[i];
                    cells[row][3] = Config.askPrices[i];
                    row++;
                }
            } catch (Exception ex) {
                cells[row][0] = cells[row][1] = cells[row][2] = cells[row][3] = "[!]exc[!]";
            }
        }
        // Re-applies the selection after rowIds are filled, so the Config mirror reflects the new
        // rows; in mode 1 that is instrumentIndex and buyPriceSelected.
        setSelectedRow(getSelectedRow());
    }
}
