/** Test helper: a reply table as the client decodes it from a packet, from rows of text cells. */
final class Tables {
    static ListFormatter of(String[]... rows) {
        int columns = rows.length > 0 ? rows[0].length : 1;
        int[] widths = new int[columns];
        for (int c = 0; c < columns; c++) {
            widths[c] = 1;
            for (int r = 0; r < rows.length; r++) {
                // Each width is the longest cell plus one, leaving a zero byte after it; cells
                // "ab" and "abcd" give width 5.
                widths[c] = Math.max(widths[c], rows[r][c].length() + 1);
            }
        }
        // A 24-byte descriptor per column, then each column's cells in turn; for those two cells
        // size is 24 + 5 × 2 = 34 and the packet 48 bytes.
        int size = columns * 24;
        for (int c = 0; c < columns; c++) {
            size += widths[c] * rows.length;
        }
        byte[] packet = new byte[14 + size];
        // Bytes 4 and 5 hold the length after the first six bytes, low byte first, so 48 bytes
        // give 42.
        packet[4] = (byte) (packet.length - 6);
        packet[5] = (byte) ((packet.length - 6) >> 8);
        packet[10] = (byte) rows.length;
        packet[11] = (byte) (rows.length >> 8);
        packet[12] = (byte) columns;
        int at = 14 + columns * 24;
        for (int c = 0; c < columns; c++) {
            packet[14 + 24 * c + 20] = (byte) widths[c];
            for (int r = 0; r < rows.length; r++) {
                for (int i = 0; i < rows[r][c].length(); i++) {
                    packet[at + r * widths[c] + i] = (byte) rows[r][c].charAt(i);
                }
            }
            at += widths[c] * rows.length;
        }
        // From byte 6 on, even positions are XORed with x1 and odd ones with x2, both derived from
        // the length bytes, as WireTest.reply does.
        byte x1 = (byte) (packet[4] ^ 0xCA), x2 = (byte) (packet[5] ^ 0xFE);
        for (int i = 6; i < packet.length; i++) {
            packet[i] ^= i % 2 == 0 ? x1 : x2;
        }
        return new ListFormatter(new PacketHeader(packet));
    }
}
