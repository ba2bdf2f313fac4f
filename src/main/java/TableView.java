import javax.microedition.lcdui.Graphics;

public class TableView extends Widget {
    public int mode;
    private int selectedRow;
    private int selectedColumn;
    public String[] headers;
    public String[][] cells;
    public String[] rowIds;
    private int[] columnWidths;
    private int rowCount;
    private int columnCount;
    private int rowOffset;
    private int columnOffset;
    private int rowHeight;
    private int visibleRows;
    private int active2;
    public String[] columnWidthSpec;

    public int getRowCount() { return rowCount; }
    public int getColumnCount() { return columnCount; }
    public int getSelectedRow() { return selectedRow; }

    /**
     * Out-of-range rows are dropped before anything changes. Each mode mirrors the selection into
     * its own MainCanvas index, so the show* methods can restore the selection when that list is
     * rebuilt.
     */
    public void setSelectedRow(int row) {
        if (row < 0 || row >= rowCount) { return; }
        selectedRow = row;
        switch (mode) {
            case 8: case 3:
                MainCanvas.indexA = row;
                break;
            case 9:
            case 5:
                MainCanvas.indexB = row;
                break;
            case 10:
            case 7:
                MainCanvas.indexF = row;
                break;
            case 11:
                MainCanvas.indexG = row;
                break;
            case 12:
                MainCanvas.indexH = row;
                break;
            case 13:
                MainCanvas.indexI = row;
                break;
            // In mode 1 the row id must parse as an integer. If it doesn't, parsedValue and
            // selectionFlag keep their previous values.
            case 1:
                if (row < 0 || row >= rowIds.length) { return; }
                try {
                    MainCanvas.parsedValue = Integer.parseInt(rowIds[row]);
                    // In mode 1, selectionFlag tracks whether column 3 is selected.
                    // setSelectedColumn keeps it in step when only the column changes.
                    if (getSelectedColumn() == 3) {
                        MainCanvas.selectionFlag = true;
                    } else {
                        MainCanvas.selectionFlag = false;
                    }
                } catch (NumberFormatException ex) {}
                break;
        }
    }

    public int getSelectedColumn() { return selectedColumn; }

    public void setSelectedColumn(int col) {
        selectedColumn = col;
        if (mode == 1) {
            if (col == 3) {
                MainCanvas.selectionFlag = true;
            } else {
                MainCanvas.selectionFlag = false;
            }
        }
    }

    private void layoutColumns(int totalWidth) {
        int colWidth = 0;
        if (columnCount > 0) {
            // Three pixels are held back from the width before the split. The remainder of the
            // integer division goes to column 0, so with totalWidth 100 and 4 columns, columns
            // 1..3 get 24 and column 0 gets 25.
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

    public void setColumnWidths(String[] widths) {
        applyColumnWidths(widths, getWidth() - 2 - 1);
    }

    public void applyColumnWidths(String[] widths, int availableWidth) {
        // A spec whose length differs from columnCount is ignored and the previous widths are
        // kept. Only accepted specs are stored, so setWidth later reapplies that spec rather than
        // the even split.
        if (widths == null || widths.length != columnCount || availableWidth <= 0) {
            return;
        }
        columnWidthSpec = widths;
        int usedWidth = 0;
        int summed = 0;
        for (int i = 0; i < columnCount; i++) {
            int pct = MainCanvas.parseWidth(columnWidthSpec[i], 0);
            summed += pct;
            // Percentages are truncated per column. When the spec sums to exactly 100, the last
            // column takes whatever is left, so the widths fill availableWidth exactly. With other
            // sums the last column is truncated like the rest.
            if (i == columnCount - 1 && summed == 100) {
                int rem = availableWidth - usedWidth;
                columnWidths[i] = rem < 0 ? 0 : rem;
            } else {
                columnWidths[i] = availableWidth * pct / 100;
                usedWidth += columnWidths[i];
            }
        }
    }

    public void setSize(int rows, int cols, boolean reset) {
        boolean colsChanged = (columnCount != cols);
        if (reset) {
            cells = new String[rows][cols];
            rowIds = new String[rows];
        }
        rowCount = rows;
        columnCount = cols;
        // headers and columnWidths are reallocated only when the column count changes. With the
        // same count, the old headers and widths survive a reset of cells.
        if (colsChanged) {
            headers = new String[cols];
            fitWidth();
            columnWidths = new int[columnCount];
            layoutColumns(getWidth());
            columnOffset = 0;
        }
        // setSelectedRow ignores values outside 0..rowCount-1, so -2 is never stored. With zero
        // rows the old selection is kept even though it is out of range.
        if (getSelectedRow() < 0 || getSelectedRow() >= rowCount) {
            setSelectedRow(rows > 0 ? 0 : -2);
        }
        if (getSelectedColumn() < 0 || getSelectedColumn() >= columnCount) {
            setSelectedColumn(cols > 0 ? 0 : -2);
        }
        // rowHeight is recomputed on every resize from the current font, half height + 3.
        rowHeight = TradeClient.fontHalfHeight(fontIndex) + 2 + 1;
    }

    public TableView(int x, int y, int rows, int cols) {
        mode = 0;
        rowCount = 0;
        columnCount = 0;
        rowOffset = 0;
        columnOffset = 0;
        rowHeight = 0;
        active2 = 1;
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

    public boolean onKey(int keyCode, int repeatCount) {
        if (active2 == 1) {
            int row = getSelectedRow();
            int col = getSelectedColumn();
            if (keyCode == 6) {
                if (row + 1 < rowCount && rowCount > 0) {
                    setSelectedRow(++row);
                }
                // The selection moves first, then the view scrolls one row only if the new row
                // fell below the window. So rowOffset advances at most one row per key press.
                if (!isRowVisible(row) && (getScrollState() & 2) > 0) {
                    rowOffset++;
                }
                TradeClient.refreshScreen();
                return true;
            }
            if (keyCode == 1) {
                if (row > 0) {
                    setSelectedRow(--row);
                }
                if (!isRowVisible(row) && (getScrollState() & 1) > 0) {
                    rowOffset--;
                }
                TradeClient.refreshScreen();
                return true;
            }
            if (keyCode == 5) {
                if (col + 1 < columnCount && columnCount > 0) {
                    setSelectedColumn(++col);
                }
                // A single step may not bring a wide column into view, so this keeps scrolling.
                // The columnOffset < col bound stops it at the selected column, which then becomes
                // the leftmost.
                while (columnOffset < col && !isColumnVisible(col) && (getScrollState() & 8) > 0) {
                    columnOffset++;
                }
                TradeClient.refreshScreen();
                return true;
            }
            if (keyCode == 2) {
                if (col > 0) {
                    setSelectedColumn(--col);
                }
                if (!isColumnVisible(col) && (getScrollState() & 4) > 0) {
                    columnOffset--;
                }
                TradeClient.refreshScreen();
                return true;
            }
        }
        return super.onKey(keyCode, repeatCount);
    }

    public int getContentHeight() {
        // Adds one row for the header and 2 pixels for the border.
        return rowHeight * (rowCount + 1) + 2;
    }

    public void paint(Graphics g) {
        int x = getX();
        int y = getY();
        int bottom = y + getVisibleHeight() - 1;
        int right = x + getWidth() - 1;
        // 175 and 176x220 match the clip set below. Drawing is held inside that area no matter how
        // wide the widget is.
        if (right > 175) {
            right = 175;
        }
        int headerBottom = y + rowHeight + 1;
        if (headerBottom > bottom) {
            headerBottom = bottom + 1;
        }
        g.setColor(0xB6DFFF);
        TradeClient.fillRectangle(g, x, y, right - x + 1, headerBottom - y);
        g.setColor(0x89AED8);
        TradeClient.fillRectangle(g, x, headerBottom, right - x + 1, bottom - headerBottom + 1);
        TradeClient.setClipRect(g, 0, 0, 176, 220);
        g.setColor(0x5868A8);
        int curX = x + 1;
        int lastVisibleRow = 0;
        int col = columnOffset;
        while (col < columnCount && curX <= right) {
            int curY = y + 1;
            int row = 0;
            // Row 0 is the header; body row r maps to data index rowOffset + r - 1. The loop stops
            // once that index would pass rowCount, so with rowOffset 2 and rowCount 5 it draws the
            // header plus data rows 2..4.
            while (row <= rowCount && curY <= bottom && rowOffset + row - 1 < rowCount) {
                int cellW;
                int cellH;
                // Cells that cross the right or bottom edge are clipped to what remains. Only
                // fully shown rows in the first drawn column update lastVisibleRow.
                if (curX + columnWidths[col] > right) {
                    cellW = right - curX + 1;
                } else {
                    cellW = columnWidths[col] + 1;
                }
                if (curY + rowHeight > bottom) {
                    cellH = bottom - curY + 1;
                } else {
                    cellH = rowHeight + 1;
                    if (col == columnOffset) {
                        lastVisibleRow = row;
                    }
                }
                boolean selected = (getSelectedRow() == rowOffset + row - 1) && (getSelectedColumn() == col);
                TradeClient.setClipRect(g, curX, curY, cellW, cellH);
                // Lookups for row tint read MainCanvas arrays by the parsed row id or the data
                // index. Any failure here just leaves that cell untinted.
                try {
                    if (mode == 1 && row > 0) {
                        if ((col == 2 && MainCanvas.colorFlagsA[Integer.parseInt(rowIds[rowOffset + row - 1])] == 2)
                                || (col == 3 && MainCanvas.colorFlagsB[Integer.parseInt(rowIds[rowOffset + row - 1])] == 2)) {
                            g.setColor(0xD4BFDB);
                            TradeClient.fillRectangle(g, curX + 1, curY + 1, columnWidths[col] - 1, rowHeight - 1);
                        }
                        if ((col == 2 && MainCanvas.colorFlagsA[Integer.parseInt(rowIds[rowOffset + row - 1])] == 1)
                                || (col == 3 && MainCanvas.colorFlagsB[Integer.parseInt(rowIds[rowOffset + row - 1])] == 1)) {
                            g.setColor(0x97E1DB);
                            TradeClient.fillRectangle(g, curX + 1, curY + 1, columnWidths[col] - 1, rowHeight - 1);
                        }
                    }
                    if (mode == 13 && row > 0 && MainCanvas.markedFlags[rowOffset + row - 1] == 1) {
                        g.setColor(0xD4BFDB);
                        TradeClient.fillRectangle(g, curX + 1, curY + 1, columnWidths[col] - 1, rowHeight - 1);
                    }
                    if ((mode == 3 || mode == 8) && row > 0) {
                        int idx = rowOffset + row - 1;
                        if (idx < MainCanvas.statusCodes.length && MainCanvas.statusCodes[idx] == 4) {
                            g.setColor(0xD4BFDB);
                            TradeClient.fillRectangle(g, curX + 1, curY + 1, columnWidths[col] - 1, rowHeight - 1);
                        }
                    }
                    if ((mode == 10 || mode == 7) && row > 0) {
                        int idx = rowOffset + row - 1;
                        if (idx < MainCanvas.codeStrings.length && MainCanvas.codeStrings[idx].length() > 0 && 'D' == MainCanvas.codeStrings[idx].charAt(0)) {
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
                TradeClient.drawRectangle(g, curX, curY, columnWidths[col], rowHeight);
                if (selected) {
                    TradeClient.drawRectangle(g, curX + 1, curY + 1, columnWidths[col] - 2, rowHeight - 2);
                }
                g.setColor(0x5868A8);
                // Text is drawn only when the cell is more than 4 pixels tall, so partly clipped
                // bottom rows show a border without text.
                if (cellH - 1 - 1 - 1 > 1) {
                    if (row == 0) {
                        // A header is centred when it fits in the cell width; otherwise it is
                        // left-aligned so its start stays readable.
                        if (cellW > TradeClient.measureText(headers[col], 2)) {
                            TradeClient.drawText(g, headers[col], curX + cellW / 2, curY + 1 + 1 + 1, 1, 2);
                        } else {
                            TradeClient.drawText(g, headers[col], curX + 1 + 1, curY + 1 + 1 + 1, 0, 2);
                        }
                    } else {
                        TradeClient.drawText(g, cellText(rowOffset + row - 1, col), curX + 1 + 1, curY + 1 + 1 + 1, 0, 2);
                    }
                }
                curY += rowHeight;
                row++;
            }
            curX += columnWidths[col];
            col++;
        }
        // visibleRows counts the header, so isRowVisible and getScrollState subtract one from it.
        // It is only set here, so it stays 0 until the first paint and both checks see a window of
        // -1 rows.
        visibleRows = lastVisibleRow + 1;
        super.paint(g);
    }

    public void updateHeight() {
        if (canvas == null) {
            super.updateHeight();
        } else {
            MainCanvas root = (MainCanvas) canvas;
            int footerH = root.footer != null ? root.footer.getHeight() : 0;
            // The height fills the canvas below baseY, above the footer, with a 1-pixel gap.
            // Without a canvas the superclass rule applies.
            setHeight(root.getHeight() - footerH - baseY - 1);
        }
    }

    public void setWidth(int w) {
        super.setWidth(w);
        if (columnWidthSpec != null) {
            applyColumnWidths(columnWidthSpec, w);
        } else {
            layoutColumns(w);
        }
    }

    public boolean isRowVisible(int row) {
        // The window is visibleRows - 1 data rows starting at rowOffset. With rowOffset 3 and
        // visibleRows 6, rows 3..7 are visible.
        return row >= rowOffset && row < rowOffset + (visibleRows - 1);
    }

    public boolean isColumnVisible(int col) {
        int leftPos = 0;
        int i = columnOffset;
        while (i <= col && i < columnCount) {
            leftPos += columnWidths[i];
            i++;
        }
        // leftPos is the summed width of columns columnOffset..col. The column counts as visible
        // only if its right edge fits inside the inner width, which is the width minus 3, the same
        // inset used by layoutColumns.
        return col >= columnOffset && leftPos <= getWidth() - 2 - 1;
    }

    // Bits: 1 = selection can move up, 2 = down, 4 = left, 8 = right
    public int getContentWidth() {
        int flags = 0;
        if (active2 == 1 && rowCount > 0 && columnCount > 0) {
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
        if (active2 == 1) {
            if (rowOffset + (visibleRows - 1) < rowCount) {
                flags = flags | 2;
            }
            if (rowOffset > 0) {
                flags = flags | 1;
            }
            if (columnOffset > 0) {
                flags = flags | 4;
            }
            int colWidth = 0;
            int i = columnOffset;
            while (i < columnCount) {
                colWidth += columnWidths[i];
                i++;
            }
            // Compared against the full width, unlike isColumnVisible, which uses the width minus
            // 3.
            if (colWidth > getWidth()) {
                flags = flags | 8;
            }
        }
        return flags;
    }

    public void showOrderDetails(int idx) {
        mode = 4;
        int rows = 14;
        // count is 0 or 1 and marks whether idx is a valid entry. On an invalid idx the table is
        // still resized, so it shows 14 empty rows.
        int count = (idx < 0 || idx >= (MainCanvas.itemIds == null ? 0 : MainCanvas.itemIds.length)) ? 0 : 1;
        setSize(rows, 2, true);
        if (count != 0) {
            for (int i = 0; i < rows; i++) {
                cells[i][0] = MainCanvas.formatField(i, 3);
            }
            cells[0][1] = String.valueOf(MainCanvas.quantities[idx]);
            cells[1][1] = MainCanvas.itemNames[MainCanvas.itemIds[idx]];
            cells[2][1] = MainCanvas.sides[idx] == 1 ? "BUY" : "SELL";
            cells[3][1] = String.valueOf(MainCanvas.amounts[idx] * MainCanvas.unitSizes[MainCanvas.itemIds[idx]]);
            cells[4][1] = ListFormatter.formatItem(MainCanvas.dateListA, MainCanvas.dateKeysA, idx);
            cells[5][1] = ListFormatter.formatItem(MainCanvas.dateListB, MainCanvas.dateKeysB, idx);
            cells[6][1] = String.valueOf(-MainCanvas.feesA[idx]);
            cells[7][1] = String.valueOf(-MainCanvas.feesB[idx]);
            cells[8][1] = ListFormatter.formatItem(MainCanvas.refListA, MainCanvas.refKeysA, idx);
            String tA = ListFormatter.formatItem(MainCanvas.timeListA, MainCanvas.timeKeysA, idx);
            cells[9][1] = MainCanvas.formatDate(tA);
            cells[10][1] = MainCanvas.formatTime(tA);
            String tB = ListFormatter.formatItem(MainCanvas.timeListB, MainCanvas.timeKeysB, idx);
            cells[11][1] = MainCanvas.formatDate(tB);
            cells[12][1] = MainCanvas.formatTime(tB);
            cells[13][1] = ListFormatter.formatItem(MainCanvas.refListB, MainCanvas.refKeysB, idx);
        }
    }

    public void showItemDetails(int idx) {
        mode = 2;
        int rows = 16;
        int count = (idx < 0 || idx >= (MainCanvas.itemIdsB == null ? 0 : MainCanvas.itemIdsB.length)) ? 0 : 1;
        setSize(rows, 2, true);
        if (count != 0) {
            for (int i = 0; i < rows; i++) {
                cells[i][0] = MainCanvas.formatField(i, 2);
            }
            cells[0][1] = String.valueOf(MainCanvas.rowNumbers[idx]);
            cells[1][1] = MainCanvas.itemNames[MainCanvas.itemIdsB[idx]];
            cells[2][1] = MainCanvas.formatField(MainCanvas.sidesB[idx], 1);
            cells[3][1] = String.valueOf(MainCanvas.amountsB[idx] * MainCanvas.unitSizes[MainCanvas.itemIdsB[idx]]);
            cells[4][1] = MainCanvas.textA[idx];
            cells[5][1] = MainCanvas.textB[idx];
            cells[6][1] = MainCanvas.formatNumber(MainCanvas.feesC[idx]);
            cells[7][1] = MainCanvas.formatNumber(MainCanvas.feesD[idx]);
            cells[8][1] = MainCanvas.textC[idx];
            cells[9][1] = MainCanvas.textD[idx];
            cells[10][1] = MainCanvas.formatTime(MainCanvas.codesA[idx]);
            cells[11][1] = MainCanvas.formatDate(MainCanvas.codesA[idx]);
            if (MainCanvas.typeFlags[idx] != 0) {
                cells[12][1] = "T " + MainCanvas.numbersA[idx];
            } else {
                cells[12][1] = MainCanvas.labelsA[idx];
            }
            cells[13][1] = MainCanvas.labelsB[idx];
            cells[14][1] = MainCanvas.labelsC[idx];
            cells[15][1] = MainCanvas.labelsD[idx];
        }
    }

    public void showDetails() {
        int rows = 13;
        int row = 0;
        setSize(rows, 2, true);
        int i = 0;
        while (i < rows) {
            cells[i][0] = MainCanvas.formatField(i, 6);
            i++;
        }
        // When detail1 is null, every value cell is blanked but the labels stay.
        if (MainCanvas.detail1 == null) {
            for (int i2 = 0; i2 < rows; i2++) {
                cells[i2][1] = "";
            }
            return;
        }
        cells[0][1] = MainCanvas.detailTitle;
        cells[1][1] = MainCanvas.detail1;
        cells[2][1] = MainCanvas.detail2;
        cells[3][1] = MainCanvas.detail3;
        cells[4][1] = MainCanvas.formatNumber(MainCanvas.detailCode);
        cells[5][1] = MainCanvas.detail5;
        cells[6][1] = MainCanvas.detail6;
        cells[7][1] = MainCanvas.detail7;
        cells[8][1] = MainCanvas.detail8;
        cells[9][1] = MainCanvas.detail9;
        cells[10][1] = MainCanvas.detail10;
        cells[11][1] = MainCanvas.detail11;
        cells[12][1] = MainCanvas.detail12;
    }

    public static String getTypeLabel(int row) {
        if (row < 0 || row >= (MainCanvas.itemIdsC == null ? 0 : MainCanvas.itemIdsC.length)) {
            return "";
        }
        if ((MainCanvas.flagsC[row] & 1) == 1) {
            return "T " + MainCanvas.typeNumbersC[row];
        }
        return MainCanvas.typeLabelsC[row];
    }

    public void showItemInfo(int idx) {
        mode = 6;
        int rows = 14;
        int count = (idx < 0 || idx >= (MainCanvas.itemIdsC == null ? 0 : MainCanvas.itemIdsC.length)) ? 0 : 1;
        setSize(rows, 2, true);
        if (count != 0) {
            for (int i = 0; i < rows; i++) {
                cells[i][0] = MainCanvas.formatField(i, 4);
            }
            cells[0][1] = String.valueOf(MainCanvas.rowNumbersC[idx]);
            cells[1][1] = MainCanvas.itemNames[MainCanvas.itemIdsC[idx]];
            cells[2][1] = MainCanvas.formatField(MainCanvas.sidesC[idx], 1);
            cells[3][1] = String.valueOf(MainCanvas.amountsC[idx] * MainCanvas.unitSizes[MainCanvas.itemIdsC[idx]]);
            cells[4][1] = getTypeLabel(idx);
            cells[5][1] = MainCanvas.formatTime(MainCanvas.codesB[idx]);
            cells[6][1] = MainCanvas.formatDate(MainCanvas.codesB[idx]);
            String tc = (MainCanvas.flagsC[idx] & 2) != 0 ? "T" + MainCanvas.codesC[idx] : MainCanvas.codesC[idx];
            cells[7][1] = tc;
            cells[8][1] = MainCanvas.textE[idx];
            cells[9][1] = MainCanvas.formatTime(MainCanvas.codesD[idx]);
            cells[10][1] = MainCanvas.formatDate(MainCanvas.codesD[idx]);
            cells[11][1] = MainCanvas.codeStrings[idx];
            cells[12][1] = MainCanvas.textF[idx];
            cells[13][1] = MainCanvas.countsA[idx] <= 0 ? "" : String.valueOf(MainCanvas.countsA[idx]);
        }
    }

    public void showSummaryList() {
        mode = 5;
        int count = MainCanvas.itemIds == null ? 0 : MainCanvas.itemIds.length;
        // A total row is added only when there are at least two entries. cellText then serves the
        // last row from the MainCanvas totals.
        int rows = count > 1 ? count + 1 : count;
        // Mode 5 passes reset false because cellText reads MainCanvas directly, so the old cells
        // array is kept.
        setSize(rows, 14, false);
        if (MainCanvas.indexB < 0) {
            setSelectedRow(getSelectedRow());
        } else {
            setSelectedRow(MainCanvas.indexB);
        }
    }

    public void showRowsWithTotal() {
        mode = 3;
        int count = MainCanvas.itemIdsB == null ? 0 : MainCanvas.itemIdsB.length;
        int rows = count > 1 ? count + 1 : count;
        setSize(rows, 16, true);
        int sum = 0;
        for (int i = 0; i < count; i++) {
            cells[i][0] = String.valueOf(MainCanvas.rowNumbers[i]);
            cells[i][1] = MainCanvas.itemNames[MainCanvas.itemIdsB[i]];
            cells[i][2] = MainCanvas.formatField(MainCanvas.sidesB[i], 1);
            int amt = MainCanvas.amountsB[i] * MainCanvas.unitSizes[MainCanvas.itemIdsB[i]];
            sum += amt;
            cells[i][3] = String.valueOf(amt);
            cells[i][4] = MainCanvas.textA[i];
            cells[i][5] = MainCanvas.textB[i];
            cells[i][6] = MainCanvas.formatNumber(MainCanvas.feesC[i]);
            cells[i][7] = MainCanvas.formatNumber(MainCanvas.feesD[i]);
            cells[i][8] = MainCanvas.textC[i];
            cells[i][9] = MainCanvas.textD[i];
            cells[i][10] = MainCanvas.formatTime(MainCanvas.codesA[i]);
            cells[i][11] = MainCanvas.formatDate(MainCanvas.codesA[i]);
            if (MainCanvas.typeFlags[i] == 2) {
                cells[i][12] = "T " + MainCanvas.numbersA[i];
            } else {
                cells[i][12] = MainCanvas.labelsA[i];
            }
            cells[i][13] = MainCanvas.labelsB[i];
            cells[i][14] = MainCanvas.labelsC[i];
            cells[i][15] = MainCanvas.labelsD[i];
        }
        if (count > 1) {
            cells[count][0] = "\u0418\u0442\u043e\u0433\u043e";
            cells[count][3] = String.valueOf(sum);
            cells[count][6] = MainCanvas.formatNumber(MainCanvas.total(MainCanvas.feesC));
            cells[count][7] = MainCanvas.formatNumber(MainCanvas.total(MainCanvas.feesD));
            cells[count][9] = MainCanvas.total(MainCanvas.textD);
        }
        if (MainCanvas.indexA < 0) {
            setSelectedRow(getSelectedRow());
        } else {
            setSelectedRow(MainCanvas.indexA);
        }
    }

    public void showDetailList() {
        mode = 7;
        int count = MainCanvas.itemIdsC == null ? 0 : MainCanvas.itemIdsC.length;
        setSize(count, 14, true);
        for (int i = 0; i < count; i++) {
            cells[i][0] = String.valueOf(MainCanvas.rowNumbersC[i]);
            cells[i][1] = MainCanvas.itemNames[MainCanvas.itemIdsC[i]];
            cells[i][2] = MainCanvas.formatField(MainCanvas.sidesC[i], 1);
            cells[i][3] = String.valueOf(MainCanvas.amountsC[i] * MainCanvas.unitSizes[MainCanvas.itemIdsC[i]]);
            cells[i][4] = getTypeLabel(i);
            cells[i][5] = MainCanvas.formatTime(MainCanvas.codesB[i]);
            cells[i][6] = MainCanvas.formatDate(MainCanvas.codesB[i]);
            String tc = (MainCanvas.flagsC[i] & 2) != 0 ? "T" + MainCanvas.codesC[i] : MainCanvas.codesC[i];
            cells[i][7] = tc;
            cells[i][8] = MainCanvas.textE[i];
            cells[i][9] = MainCanvas.formatTime(MainCanvas.codesD[i]);
            cells[i][10] = MainCanvas.formatDate(MainCanvas.codesD[i]);
            cells[i][11] = MainCanvas.codeStrings[i];
            cells[i][12] = MainCanvas.textF[i];
            cells[i][13] = MainCanvas.countsA[i] <= 0 ? "" : String.valueOf(MainCanvas.countsA[i]);
        }
        if (MainCanvas.indexF < 0) {
            setSelectedRow(getSelectedRow());
        } else {
            setSelectedRow(MainCanvas.indexF);
        }
    }

    private String cellText(int row, int col) {
        // In mode 5 with more than one row, the last row is the total row. With a single row there
        // is no total row.
        if (mode == 5 && row >= rowCount - 1 && rowCount > 1) {
            if (col == 0) return "\u0418\u0442\u043e\u0433\u043e";
            if (col == 3) return String.valueOf(MainCanvas.totalQty);
            if (col == 6) return String.valueOf(MainCanvas.totalAmount);
            if (col == 7) return String.valueOf(MainCanvas.totalFee);
            if (col == 8) return MainCanvas.totalBuffer.toString();
            return "";
        }
        if (mode == 5) {
            switch (col) {
                case 0: return String.valueOf(MainCanvas.quantities[row]);
                case 1: return MainCanvas.itemNames[MainCanvas.itemIds[row]];
                case 2: return MainCanvas.sides[row] == 1 ? "BUY" : "SELL";
                case 3: return String.valueOf(MainCanvas.amounts[row] * MainCanvas.unitSizes[MainCanvas.itemIds[row]]);
                case 4: return ListFormatter.formatItem(MainCanvas.dateListA, MainCanvas.dateKeysA, row);
                case 5: return ListFormatter.formatItem(MainCanvas.dateListB, MainCanvas.dateKeysB, row);
                case 6: return String.valueOf(-MainCanvas.feesA[row]);
                case 7: return String.valueOf(-MainCanvas.feesB[row]);
                case 8: return ListFormatter.formatItem(MainCanvas.refListA, MainCanvas.refKeysA, row);
                case 9: return MainCanvas.formatDate(ListFormatter.formatItem(MainCanvas.timeListA, MainCanvas.timeKeysA, row));
                case 10: return MainCanvas.formatTime(ListFormatter.formatItem(MainCanvas.timeListA, MainCanvas.timeKeysA, row));
                case 11: return MainCanvas.formatDate(ListFormatter.formatItem(MainCanvas.timeListB, MainCanvas.timeKeysB, row));
                case 12: return MainCanvas.formatTime(ListFormatter.formatItem(MainCanvas.timeListB, MainCanvas.timeKeysB, row));
                case 13: return ListFormatter.formatItem(MainCanvas.refListB, MainCanvas.refKeysB, row);
                default: return "";
            }
        }
        if (mode == 11) {
            switch (col) {
                case 0: return String.valueOf(MainCanvas.orderIds[row]);
                case 1: return MainCanvas.itemNames[MainCanvas.orderItemIds[row]];
                case 2: return MainCanvas.orderSides[row] == 1 ? "BUY" : "SELL";
                case 3: return String.valueOf(MainCanvas.orderAmounts[row] * MainCanvas.unitSizes[MainCanvas.orderItemIds[row]]);
                case 4: return ListFormatter.formatItem(MainCanvas.orderTimeListA, MainCanvas.orderTimeKeysA, row);
                case 5: return ListFormatter.formatItem(MainCanvas.orderTimeListB, MainCanvas.orderTimeKeysB, row);
                case 6: return ListFormatter.formatItem(MainCanvas.orderRefListA, MainCanvas.orderRefKeysA, row);
                case 7: return ListFormatter.formatItem(MainCanvas.orderRefListB, MainCanvas.orderRefKeysB, row);
                case 8: return ListFormatter.formatItem(MainCanvas.orderRefListC, MainCanvas.orderRefKeysC, row);
                case 9: return ListFormatter.formatItem(MainCanvas.orderRefListD, MainCanvas.orderRefKeysD, row);
                case 10: return ListFormatter.formatItem(MainCanvas.orderRefListE, MainCanvas.orderRefKeysE, row);
                case 11: return ListFormatter.formatItem(MainCanvas.orderRefListF, MainCanvas.orderRefKeysF, row);
                case 12: return MainCanvas.orderCounts[row] <= 0 ? "" : String.valueOf(MainCanvas.orderCounts[row]);
                case 13: return MainCanvas.formatTime(ListFormatter.formatItem(MainCanvas.orderDateListA, MainCanvas.orderDateKeysA, row));
                case 14: return MainCanvas.formatDate(ListFormatter.formatItem(MainCanvas.orderDateListA, MainCanvas.orderDateKeysA, row));
                case 15: return MainCanvas.formatTime(ListFormatter.formatItem(MainCanvas.orderDateListB, MainCanvas.orderDateKeysB, row));
                case 16: return MainCanvas.formatDate(ListFormatter.formatItem(MainCanvas.orderDateListB, MainCanvas.orderDateKeysB, row));
                case 17: return ListFormatter.formatItem(MainCanvas.orderTextListA, MainCanvas.orderTextKeysA, row);
                case 18: return ListFormatter.formatItem(MainCanvas.orderTextListB, MainCanvas.orderTextKeysB, row);
                case 19: return MainCanvas.orderCounts2[row] <= 0 ? "" : String.valueOf(MainCanvas.orderCounts2[row]);
                case 20: return MainCanvas.formatTime(ListFormatter.formatItem(MainCanvas.orderDateListC, MainCanvas.orderDateKeysC, row));
                case 21: return MainCanvas.formatDate(ListFormatter.formatItem(MainCanvas.orderDateListC, MainCanvas.orderDateKeysC, row));
                case 22: return MainCanvas.formatField(MainCanvas.orderValues[row], 5);
                default: return "";
            }
        }
        // Modes other than 5 and 11 read the filled cells array. A null entry is passed through
        // unchanged.
        return cells[row][col];
    }

    public void showHistory() {
        mode = 11;
        int rows = MainCanvas.orderItemIds == null ? 0 : MainCanvas.orderItemIds.length;
        // 23 columns are served by the mode 11 branch of cellText, so cells is not rebuilt here.
        setSize(rows, 23, false);
        if (MainCanvas.indexG < 0) {
            setSelectedRow(getSelectedRow());
        } else {
            setSelectedRow(MainCanvas.indexG);
        }
    }

    public void showReport() {
        mode = 12;
        int count = MainCanvas.favIds == null ? 0 : MainCanvas.favIds.length;
        int rows = count > 1 ? count + 1 : count;
        setSize(rows, 12, true);
        for (int i = 0; i < count; i++) {
            cells[i][0] = MainCanvas.itemNames[MainCanvas.favIds[i]];
            cells[i][1] = MainCanvas.favNames[i];
            cells[i][2] = String.valueOf(MainCanvas.favCounts[i]);
            cells[i][3] = MainCanvas.favA[i];
            cells[i][4] = MainCanvas.favB[i];
            cells[i][5] = MainCanvas.favC[i];
            cells[i][6] = MainCanvas.favD[i];
            cells[i][7] = MainCanvas.favE[i];
            cells[i][8] = MainCanvas.favF[i];
            cells[i][9] = MainCanvas.favG[i];
            cells[i][10] = MainCanvas.favH[i];
            cells[i][11] = MainCanvas.favI[i];
        }
        if (count > 1) {
            cells[count][0] = "\u0418\u0442\u043e\u0433\u043e";
            cells[count][2] = String.valueOf(MainCanvas.total(MainCanvas.favCounts));
            cells[count][5] = MainCanvas.total(MainCanvas.favC);
            cells[count][6] = MainCanvas.total(MainCanvas.favD);
            cells[count][11] = MainCanvas.total(MainCanvas.favI);
        }
        if (MainCanvas.indexH < 0) {
            setSelectedRow(getSelectedRow());
        } else {
            setSelectedRow(MainCanvas.indexH);
        }
    }

    public void showBasketList() {
        mode = 8;
        int count = MainCanvas.itemIdsB == null ? 0 : MainCanvas.itemIdsB.length;
        int rows = count > 1 ? count + 1 : count;
        setSize(rows, 4, true);
        int row = 0;
        int sum = 0;
        for (int i = 0; i < count; i++) {
            cells[row][0] = MainCanvas.itemNames[MainCanvas.itemIdsB[i]];
            // rowIds holds the item id per row. The total row gets no id.
            rowIds[row] = String.valueOf(MainCanvas.itemIdsB[i]);
            cells[row][1] = MainCanvas.formatField(MainCanvas.sidesB[i], 1);
            int amt = MainCanvas.amountsB[i] * MainCanvas.unitSizes[MainCanvas.itemIdsB[i]];
            sum += amt;
            cells[row][2] = String.valueOf(amt);
            cells[row][3] = MainCanvas.textA[i];
            row++;
        }
        if (count > 1) {
            cells[count][0] = "\u0418\u0442\u043e\u0433\u043e";
            cells[count][2] = String.valueOf(sum);
        }
        if (MainCanvas.indexA < 0) {
            setSelectedRow(getSelectedRow());
        } else {
            setSelectedRow(MainCanvas.indexA);
        }
    }

    public void showFavorites() {
        mode = 13;
        int count = MainCanvas.logEntries == null ? 0 : MainCanvas.logEntries.length;
        setSize(count, 2, true);
        int row = 0;
        for (int i = 0; i < count; i++) {
            cells[row][0] = MainCanvas.logTimes[i];
            cells[row][1] = MainCanvas.logTexts[i];
            row++;
        }
        if (MainCanvas.indexI < 0) {
            setSelectedRow(getSelectedRow());
        } else {
            setSelectedRow(MainCanvas.indexI);
        }
    }

    public void showOrderList() {
        try {
            mode = 9;
            int count = MainCanvas.itemIds == null ? 0 : MainCanvas.itemIds.length;
            int rows = count > 1 ? count + 1 : count;
            setSize(rows, 4, true);
            int row = 0;
            for (int i = 0; i < count; i++) {
                cells[row][0] = MainCanvas.itemNames[MainCanvas.itemIds[i]];
                rowIds[row] = String.valueOf(MainCanvas.quantities[i]);
                cells[row][1] = MainCanvas.sides[i] == 1 ? "BUY" : "SELL";
                cells[row][2] = String.valueOf(MainCanvas.amounts[i] * MainCanvas.unitSizes[MainCanvas.itemIds[i]]);
                cells[row][3] = ListFormatter.formatItem(MainCanvas.refListA, MainCanvas.refKeysA, i);
                row++;
            }
            if (count > 1) {
                cells[count][0] = "\u0418\u0442\u043e\u0433\u043e";
                cells[count][2] = String.valueOf(MainCanvas.totalQty);
                cells[count][3] = MainCanvas.totalBuffer.toString();
            }
            if (MainCanvas.indexB < 0) {
                setSelectedRow(getSelectedRow());
            } else {
                setSelectedRow(MainCanvas.indexB);
            }
        } catch (Exception ex) {
            cells = (String[][]) null;
        }
    }

    public void showBoughtList() {
        mode = 10;
        int count = MainCanvas.itemIdsC == null ? 0 : MainCanvas.itemIdsC.length;
        setSize(count, 4, true);
        int row = 0;
        for (int i = 0; i < count; i++) {
            cells[row][0] = MainCanvas.itemNames[MainCanvas.itemIdsC[i]];
            rowIds[row] = String.valueOf(MainCanvas.rowNumbersC[i]);
            cells[row][1] = MainCanvas.formatField(MainCanvas.sidesC[i], 1);
            int amt = MainCanvas.amountsC[i] * MainCanvas.unitSizes[MainCanvas.itemIdsC[i]];
            cells[row][2] = String.valueOf(amt);
            cells[row][3] = getTypeLabel(i);
            row++;
        }
        if (MainCanvas.indexF < 0) {
            setSelectedRow(getSelectedRow());
        } else {
            setSelectedRow(MainCanvas.indexF);
        }
    }

    public void showFilteredList() {
        // The row count must equal the number of set selectedFlags, or row will run past the
        // array. Such an overflow lands in the catch and then faults again there.
        int count = MainCanvas.countItems();
        setSize(count, 4, true);
        int row = 0;
        for (int i = 0; i < MainCanvas.allItemNames.length; i++) {
            try {
                boolean show = false;
                if (MainCanvas.selectedFlags[i]) {
                    cells[row][0] = MainCanvas.itemNames[i];
                    show = true;
                }
                if (show) {
                    rowIds[row] = String.valueOf(i);
                    cells[row][1] = MainCanvas.formatDate(MainCanvas.dataA[i]);
                    cells[row][2] = MainCanvas.dataB[i];
                    cells[row][3] = MainCanvas.dataC[i];
                    row++;
                }
            } catch (Exception ex) {
                cells[row][0] = cells[row][1] = cells[row][2] = cells[row][3] = "[!]exc[!]";
            }
        }
        // Reapplies the current row so it is checked against the new rowCount; an out-of-range row
        // is left unchanged.
        setSelectedRow(getSelectedRow());
    }
}
