import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The packet framing both ways and the reply table, on the byte sequences of shared/protocol.md. */
public class WireTest {
    static byte[] hex(String text) {
        String digits = text.replaceAll("\\s", "");
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** An encrypted reply to id 1 with the given row count, column byte, compression byte and payload. */
    static byte[] reply(int rows, int columns, int compression, byte[] payload) {
        byte[] packet = new byte[14 + payload.length];
        packet[4] = (byte) (packet.length - 6);
        packet[6] = 1;
        packet[10] = (byte) rows;
        packet[12] = (byte) columns;
        packet[13] = (byte) compression;
        System.arraycopy(payload, 0, packet, 14, payload.length);
        byte x1 = (byte) (packet[4] ^ 0xCA), x2 = (byte) (packet[5] ^ 0xFE);
        for (int i = 6; i < packet.length; i++) {
            packet[i] ^= i % 2 == 0 ? x1 : x2;
        }
        return packet;
    }

    /**
     * The client's codec (a codec's thread needs the device), once the started MIDlet has stored
     * its server addresses, connected and had every request answered.
     */
    static HexCodec codec() throws Exception {
        Midlet.start();
        Midlet.waitFor("the connection", new Midlet.Condition() {
            public boolean holds() {
                return TradeClient.network.running;
            }
        });
        Midlet.idle();
        return TradeClient.network;
    }

    /** Decodes a kind-0 (adaptive Huffman) payload the way readPacket does; the bytes are in decodeBuffer. */
    static int huffman(byte[] stream) throws Exception {
        HexCodec codec = codec();
        HexCodec.decodeBuffer = new byte[4000];
        return codec.decompressStream(stream, stream.length, HexCodec.decodeBuffer);
    }

    @Test
    public void requestsAreFramedAndEncrypted() {
        StringList login = new StringList((short) 6);
        login.add("demo");
        login.add("secret");
        assertArrayEquals(hex("98 19 FE CA 37 00 2F 99 2E 99 28 99 4A FC 43 F6"
                + "2E 99 2E 99 2E 99 2E 99 2E 99 2E 99 2E 99 2E 99"
                + "5D FC 4D EB 4B ED 2E 99 2E 99 2E 99 2E 99 2E 99"
                + "2E 99 2E 99 2E 99 2E 99 2E 99 2E 99 2E"),
                new Packet(1, new PacketEncoder(login)).seal().buffer);
        assertArrayEquals(hex("98 19 FE CA 0F 00 14 99 16 99 11 99 16 99 16 99 16 99 16 99 16"),
                new Packet(2, new PacketEncoder(new StringList((short) 7))).seal().buffer);
    }

    @Test
    public void repliesAreDecryptedIntoTables() {
        PacketHeader header = new PacketHeader(hex("98 19 FE CA 66 00 AD FE AC FE AD FE AF FE E0 B1"
                + "EB B7 E2 FE AC FE AC FE AC FE AC FE AC FE AC FE"
                + "AC FE A7 FE AC FE ED BD EF B1 F9 B0 F8 FE AC FE"
                + "AC FE AC FE AC FE AC FE AC FE AB FE AC FE"
                + "EA B2 ED B9 FF FE AC FE AC FE AC FE AC FE AC FE"
                + "AC FE AC FE A8 FE AC FE C8 9B C1 91 AC FE AC FE"
                + "AC FE AC CF 9C CE 9D CC 9F FE 9D C8 AC FE"));
        assertEquals(1, header.getRequestId());
        assertEquals(2, header.getKind());
        ListFormatter table = new ListFormatter(header);
        assertEquals(1, table.getRowCount());
        assertEquals(3, table.getFieldCount());
        assertEquals("demo", table.getValue(0, 0));
        assertEquals("100123", table.cell(1, 0));
        assertEquals("16", table.getCell(2, 0));
        assertEquals("", table.getValue(3, 0));
        assertEquals("", table.getValue(0, 1));
    }

    @Test
    public void aRefusedLoginHasNoRows() {
        ListFormatter table = new ListFormatter(new PacketHeader(hex("98 19 FE CA 20 00 EB FE EA FE EA FE EB FE"
                + "A6 B1 AD B7 A4 FE EA FE EA FE EA FE EA FE EA FE EA FE EA FE E1 FE EA FE")));
        assertEquals(0, table.getRowCount());
        assertEquals(1, table.getFieldCount());
    }

    @Test
    public void cellsAreWindows1251UpToTheFirstZero() {
        byte[] column = hex("CA F3 F0 F1 20 D6 C1 00 00 00 00 00 46 65 64 20 72 61 74 65 A8 B8 B9 E0");
        assertEquals("Курс ЦБ", ListFormatter.decodeCell(column, 12, 0));
        assertEquals("Fed rateЁё№а", ListFormatter.formatItem(column, 12, 1));
    }

    @Test
    public void aShortPayloadGivesAnEmptyTable() {
        // Two rows of a 4-wide column are announced, but only the column descriptor arrives.
        byte[] column = new byte[24];
        column[20] = 4;
        ListFormatter table = new ListFormatter(new PacketHeader(reply(2, 1, 0, column)));
        assertEquals(0, table.rowCount());
        assertEquals("", table.cell(0, 0));
    }

    @Test
    public void eachCharOfAFieldIsSentAsItsOwnByte() {
        // Digits after Cyrillic letters, whatever the default charset (UTF-8 on this JVM).
        StringList login = new StringList((short) 6);
        login.add("Иван2007");
        login.add("пароль");
        byte[] payload = new PacketEncoder(login).payload;
        assertArrayEquals(hex("C8 E2 E0 ED 32 30 30 37 00"), Arrays.copyOfRange(payload, 2, 11));
    }

    @Test
    public void anLzwReplyEndsAtItsEndCode() throws Exception {
        // An empty table: the one column "ID" of width 6 and no rows, as the codes I, D, 0, 259,
        // 260, 261, 262, 260, 6, 260 and the end code 256, twelve bits each, lowest bit first.
        byte[] column = new byte[24];
        column[0] = 'I';
        column[1] = 'D';
        column[20] = 6;
        PacketHeader header = new PacketHeader(reply(0, 0x81, 1, hex("49 40 04 00 30 10 04 51 10 06 41 10 06 40 10 00 01")));
        assertEquals(1, header.getKind());
        assertEquals(24, codec().decompress(header));
        assertArrayEquals(column, HexCodec.decodeBuffer);
    }

    @Test(timeout = 60000)
    public void adaptiveHuffmanRepliesDecodeToTheirBytes() throws Exception {
        // Each new letter comes as the escape code and its 8 bits; the tree reorders as weights grow.
        int length = huffman(hex("C3 10 43 AE C7 9C 0C 05 00"));
        assertEquals("abracadabra", new String(HexCodec.decodeBuffer, 0, length, "ISO-8859-1"));
        // "a" as a literal, then one 0 bit per "a" and the end code: the root's weight reaches
        // 32768 on the way and the tree is rebuilt with halved weights.
        byte[] stream = new byte[5002];
        stream[0] = (byte) 0xC3;
        stream[1] = 0x0C;
        stream[5001] = 0x06;
        assertEquals(40000, huffman(stream));
        byte[] as = new byte[40000];
        Arrays.fill(as, (byte) 'a');
        assertArrayEquals(as, Arrays.copyOf(HexCodec.decodeBuffer, 40000));
    }

    @Test
    public void bitsAreReadUpToTheLastOne() {
        // The last byte read whole from a byte boundary, then a read with no bits left.
        BitReader reader = new BitReader(new byte[] {0x61});
        IntHolder value = new IntHolder();
        assertEquals(8, reader.readBits(value, 8));
        assertEquals(0x61, value.value);
        assertEquals(0, reader.readBits(value, 1));
    }

    @Test
    public void theFetchedServerAddressesReplaceTheStoredOnes() throws Exception {
        // What the start fetched is what a start whose fetch fails reads back: record 1.
        codec();
        RecordStore store = RecordStore.openRecordStore("net_url", false);
        try {
            assertEquals(1, store.getNumRecords());
            DataInputStream record = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            assertEquals("127.0.0.1:" + Midlet.server.getPort(), record.readUTF());
            assertEquals("127.0.0.1:" + Midlet.server.getPort(), record.readUTF());
        } finally {
            store.closeRecordStore();
        }
    }
}
