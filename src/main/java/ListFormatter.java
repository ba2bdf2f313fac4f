/*
 * The table that a server reply becomes. The payload of a decoded packet starts with one 24-byte
 * descriptor per column (the width is the int at offset 20), followed by the column blocks in
 * order; column c holds rowCount cells of columnWidths[c] bytes each, NUL-padded windows-1251
 * text. The loaders in Config read the cells through cell/getCell/getValue, or keep a column's
 * bytes and width and decode them later with formatItem.
 */
public class ListFormatter {
    public int rowCount;
    public byte[][] columnData;
    public int[] columnWidths;
    public byte[] rawData;
    public byte[] buffer;

    public ListFormatter(PacketHeader header) {
        int columns = header.getColumnCount();
        byte[] data = header.data;
        columnWidths = new int[columns];
        columnData = new byte[columns][];
        // A payload that is shorter than its descriptors promise, or a width outside 1..127,
        // gives an empty table instead of an exception on the network thread.
        int rows = header.rowCount;
        int offset = columns * 24;
        boolean valid = data != null && data.length >= offset;
        for (int c = 0; valid && c < columns; c++) {
            columnWidths[c] = HexCodec.readInt(data, 24 * c + 20);
            valid = columnWidths[c] >= 1 && columnWidths[c] <= 127;
            offset += columnWidths[c] * rows;
        }
        if (!valid || data.length < offset) {
            rows = 0;
        }
        rowCount = rows;
        offset = columns * 24;
        for (int c = 0; c < columns; c++) {
            int size = rows * columnWidths[c];
            columnData[c] = new byte[size];
            if (size > 0) {
                System.arraycopy(data, offset, columnData[c], 0, size);
            }
            offset += size;
        }
    }

    public int rowCount() {
        return rowCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getFieldCount() {
        return columnWidths.length;
    }

    public String cell(int col, int row) {
        if (columnData == null || col < 0 || col >= columnData.length || row < 0 || row >= rowCount) {
            return "";
        }
        return decodeCell(columnData[col], columnWidths[col], row);
    }

    public String getCell(int col, int row) {
        return cell(col, row);
    }

    public String getValue(int col, int row) {
        return cell(col, row);
    }

    /**
     * Text of one cell: the bytes from row * width up to the first 0 byte or the end of the
     * cell, windows-1251 decoded, not trimmed.
     */
    public static String decodeCell(byte[] column, int width, int row) {
        StringBuffer text = new StringBuffer();
        for (int i = row * width; i < row * width + width && i < column.length && column[i] != 0; i++) {
            int b = column[i] & 0xFF;
            if (b >= 0xC0) {
                text.append((char) (0x0410 + b - 0xC0));
            } else if (b == 0xA8) {
                text.append('\u0401');
            } else if (b == 0xB8) {
                text.append('\u0451');
            } else if (b == 0xB9) {
                text.append('\u2116');
            } else {
                text.append((char) b);
            }
        }
        return text.toString();
    }

    public static String formatItem(byte[] column, int width, int row) {
        return decodeCell(column, width, row);
    }
}
