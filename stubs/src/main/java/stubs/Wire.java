// Stand-in replacement for the trading server that can't be had (loopback only, for development
// and tests of the J2ME client). This file: the wire codec of shared/protocol.md, i.e. the
// client request packet (§1.2), the reply packet (§1.3, kind 2 = uncompressed) and the table
// payload (§2), plus the cp1251 mapping the client uses.
package stubs;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

final class Wire {

    private Wire() {
    }

    /** Largest table payload the client accepts in one packet (L ≤ 65535). */
    static final int MAX_PAYLOAD = 65527;

    /** One decoded client request. */
    static final class Request {
        final int id;
        final int key;
        final String[] fields;

        Request(int id, int key, String[] fields) {
            this.id = id;
            this.key = key;
            this.fields = fields;
        }

        /** Field i, or "" when the layout has fewer fields. */
        String f(int i) {
            return i < fields.length ? fields[i] : "";
        }
    }

    /** Field widths per request key, as PacketEncoder lays them out. Unknown keys: no fields. */
    static int[] widths(int key) {
        switch (key) {
            case 92: return new int[]{20, 20, 50, 50, 50, 50, 8};
            case 80: return new int[]{1, 52, 25, 12, 12, 102, 25, 12, 52, 1, 22, 2, 52, 52, 52, 102, 25, 1, 102, 12, 52,
                    52, 22, 102, 12, 22, 12, 12, 52, 52, 52, 22, 22, 12, 12, 52, 52, 25, 1, 22, 102, 102, 52, 52, 12, 52, 22,
                    52, 22, 52, 10, 52, 12, 12, 12, 102, 102, 12, 12, 12, 102, 102, 52, 52, 102, 102, 252, 252, 252, 252};
            case 7: return new int[]{};
            case 89:
            case 121: return new int[]{6, 10};
            case 111: return new int[]{6, 10, 10};
            case 113: return new int[]{2, 10, 10};
            case 73:
            case 79: return new int[]{6, 10, 25, 25};
            case 124: return new int[]{6, 10, 9, 9, 10, 25, 10, 10, 10};
            case 125:
            case 133: return new int[]{6, 25, 25};
            case 60:
            case 68:
            case 117:
            case 21:
            case 54:
            case 84: return new int[]{10};
            case 46:
            case 47: return new int[]{6, 20};
            case 128: return new int[]{6, 10, 10, 9, 9, 2, 25, 10, 2, 9};
            case 127: return new int[]{6, 10, 10, 9, 10, 9, 9, 2, 10, 25, 10, 10, 2, 9};
            case 131: return new int[]{6, 10, 9, 9, 9, 25, 10, 2, 10, 9};
            case 129: return new int[]{6, 10, 9, 9, 25, 10, 2, 10, 9};
            case 119:
            case 122: return new int[]{6};
            case 6: return new int[]{20, 20};
            case 118: return new int[]{52, 52, 52, 52, 52, 22, 22};
            case 22: return new int[]{10, 10};
            case 112: return new int[]{1, 52, 25, 12, 12, 102, 25, 1, 22, 25, 1, 102, 12, 52, 52, 22, 152, 12, 102, 52, 52,
                    22, 22, 22, 22, 52, 52, 52, 52, 52, 10};
            default: return new int[]{};
        }
    }

    /**
     * Decodes one whole client packet (6 plain bytes + L bytes): XOR from offset 6 with
     * 0x19^b4 (even offsets) and 0x99^b5 (odd offsets), id int32 LE at 6, key uint16 LE at 10,
     * then the fields by the key's widths, each cp1251 up to its first NUL, with one pair of
     * enclosing single quotes removed.
     */
    static Request decode(byte[] p) {
        byte[] d = p.clone();
        int k1 = 0x19 ^ (d[4] & 0xFF);
        int k2 = 0x99 ^ (d[5] & 0xFF);
        for (int i = 6; i < d.length; i++) {
            d[i] = (byte) (d[i] ^ ((i & 1) == 0 ? k1 : k2));
        }
        int id = d.length >= 10 ? (d[6] & 0xFF) | (d[7] & 0xFF) << 8 | (d[8] & 0xFF) << 16 | (d[9] & 0xFF) << 24 : 0;
        int key = d.length >= 12 ? (d[10] & 0xFF) | (d[11] & 0xFF) << 8 : -1;
        int[] w = widths(key);
        String[] fields = new String[w.length];
        int off = 12;
        for (int i = 0; i < w.length; i++) {
            int end = Math.min(off + w[i], d.length);
            int stop = off;
            while (stop < end && d[stop] != 0) {
                stop++;
            }
            fields[i] = unquote(off < end ? decodeCp1251(d, off, stop - off) : "");
            off += w[i];
        }
        return new Request(id, key, fields);
    }

    /** Removes one pair of enclosing single quotes. */
    static String unquote(String s) {
        return s.length() >= 2 && s.charAt(0) == '\'' && s.charAt(s.length() - 1) == '\'' ? s.substring(1, s.length() - 1) : s;
    }

    /** A reply table: named columns, rows of text cells (null counts as ""). */
    static final class Table {
        final String[] names;
        final List<String[]> rows = new ArrayList<String[]>();
        final int[] minWidth;

        Table(String... names) {
            this.names = names.length == 0 ? new String[]{"R"} : names;
            this.minWidth = new int[this.names.length];
        }

        Table row(Object... cells) {
            String[] r = new String[names.length];
            for (int i = 0; i < r.length; i++) {
                r[i] = i < cells.length && cells[i] != null ? String.valueOf(cells[i]) : "";
            }
            rows.add(r);
            return this;
        }

        /** Gives the listed columns one common width (the client copies between some of them). */
        Table sameWidth(int w, int... cols) {
            for (int c : cols) {
                minWidth[c] = w;
            }
            return this;
        }
    }

    /** Builds the encrypted reply packet (kind 2) for request id. */
    static byte[] reply(int id, Table t) {
        int cols = Math.min(t.names.length, 127);
        List<String[]> rows = new ArrayList<String[]>(t.rows);
        byte[] payload;
        while (true) {
            payload = payload(t, rows, cols);
            if (payload.length <= MAX_PAYLOAD || rows.isEmpty()) {
                break;
            }
            // Too big for one packet: drop the oldest rows (lists are in ascending order).
            rows = new ArrayList<String[]>(rows.subList(Math.max(1, rows.size() / 10), rows.size()));
        }
        byte[] p = new byte[14 + payload.length];
        int len = p.length - 6;
        p[0] = (byte) 0x98;
        p[1] = (byte) 0x19;
        p[2] = (byte) 0xFE;
        p[3] = (byte) 0xCA;
        p[4] = (byte) len;
        p[5] = (byte) (len >> 8);
        p[6] = (byte) id;
        p[7] = (byte) (id >> 8);
        p[10] = (byte) rows.size();
        p[11] = (byte) (rows.size() >> 8);
        p[12] = (byte) cols;
        p[13] = 0;
        System.arraycopy(payload, 0, p, 14, payload.length);
        int x1 = (p[4] & 0xFF) ^ 0xCA;
        int x2 = (p[5] & 0xFF) ^ 0xFE;
        for (int i = 6; i < p.length; i++) {
            p[i] = (byte) (p[i] ^ ((i & 1) == 0 ? x1 : x2));
        }
        return p;
    }

    /** §2 payload: 24-byte column descriptors (name, width int32 LE at 20), then column-major cells. */
    private static byte[] payload(Table t, List<String[]> rows, int cols) {
        byte[][][] cells = new byte[cols][rows.size()][];
        int[] width = new int[cols];
        for (int c = 0; c < cols; c++) {
            int w = Math.max(1, t.minWidth[c]);
            for (int r = 0; r < rows.size(); r++) {
                byte[] b = encodeCp1251(rows.get(r)[c]);
                cells[c][r] = b;
                w = Math.max(w, b.length + 1);
            }
            width[c] = Math.min(127, w);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int c = 0; c < cols; c++) {
            byte[] h = new byte[24];
            byte[] n = encodeCp1251(t.names[c]);
            System.arraycopy(n, 0, h, 0, Math.min(19, n.length));
            h[20] = (byte) width[c];
            out.write(h, 0, 24);
        }
        for (int c = 0; c < cols; c++) {
            for (int r = 0; r < rows.size(); r++) {
                byte[] cell = new byte[width[c]];
                System.arraycopy(cells[c][r], 0, cell, 0, Math.min(cell.length, cells[c][r].length));
                out.write(cell, 0, cell.length);
            }
        }
        return out.toByteArray();
    }

    /** cp1251 as the client does it: ASCII, А-я, Ё, ё, №; anything else becomes '?'. */
    static byte[] encodeCp1251(String s) {
        byte[] b = new byte[s.length()];
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            int v;
            if (ch < 0x80) {
                v = ch;
            } else if (ch >= '\u0410' && ch <= '\u044F') {
                v = ch - 0x410 + 0xC0;
            } else if (ch == '\u0401') {
                v = 0xA8;
            } else if (ch == '\u0451') {
                v = 0xB8;
            } else if (ch == '\u2116') {
                v = 0xB9;
            } else {
                v = '?';
            }
            b[i] = (byte) v;
        }
        return b;
    }

    static String decodeCp1251(byte[] b, int off, int len) {
        StringBuilder sb = new StringBuilder(len);
        for (int i = off; i < off + len; i++) {
            int v = b[i] & 0xFF;
            if (v >= 0xC0) {
                sb.append((char) (v - 0xC0 + 0x410));
            } else if (v == 0xA8) {
                sb.append('\u0401');
            } else if (v == 0xB8) {
                sb.append('\u0451');
            } else if (v == 0xB9) {
                sb.append('\u2116');
            } else {
                sb.append((char) v);
            }
        }
        return sb.toString();
    }
}
