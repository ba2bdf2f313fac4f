/**
 * Parses a received packet header. The constructor first XORs the bytes in place, because every
 * field is read from the result. It then reads a two-byte request id and row count, a 7-bit column
 * count and a kind, and drops the header so that data begins at the payload.
 */
public class PacketHeader
{
    public byte[] data;

    private int columnCount;
    public int rowCount;
    private int requestId;
    private byte kind;

    public PacketHeader(byte[] aData)
    {
        data = aData;
        decrypt();

        requestId = HexCodec.readChar(data, Packet.idOffset);
        rowCount = HexCodec.readChar(data, Packet.headerSize);

        columnCount = 0x7F & data[Packet.headerSize + 2];
        byte columnByte = data[Packet.headerSize + 2];

        final int highBit = 0x80;

        // Kind is 2 when the byte after the column byte is zero; otherwise it is 1 or 0, by the
        // column byte's high bit.
        if (data[Packet.headerSize + 3] != 0)
        {
            if ((columnByte & highBit) != 0)
                kind = 1;
            else
                kind = 0;
        }
        else
        {
            kind = 2;
        }
        skip(Packet.headerSize + 4);
    }

    public void skip(int bytes)
    {
        // Skipping as many bytes as data holds, or more, leaves data unchanged.
        if (bytes < data.length)
        {
            byte[] result = new byte[data.length - bytes];
            System.arraycopy(data, bytes, result, 0, result.length);
            data = result;
        }
    }

    public void decrypt()
    {

        byte xor1 = (byte) (data[4] ^ 0xCA);
        byte xor2 = (byte) (data[5] ^ 0xFE);

        int len = data.length;
        len = (len % 2 != 0) ? len - 1 : len;

        // Two key bytes, derived from bytes 4 and 5, go to alternate bytes from idOffset on; an
        // odd trailing byte gets the first key.
        for (int i = Packet.idOffset; i < len; i++)
        {
            data[i] = (byte) (data[i] ^ xor1);
            data[++i] = (byte) (data[i] ^ xor2);
        }

        if (data.length > len)
        {
            data[len] = (byte) ((data[len] ^ xor1));
        }
    }

    public int getColumnCount()
    {
        return columnCount;
    }

    public int getRequestId()
    {
        return requestId;
    }

    public byte getKind()
    {
        return kind;
    }

}
