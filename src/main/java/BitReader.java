/**
 * Reads bit fields from a byte array, taking the low bits of each byte first. bitPos and bitCount
 * hold the read position and the number of loaded bits. The size-only constructor leaves bitCount
 * at zero until load fills its buffer.
 */
public class BitReader
{
    public byte[] data;
    public int bitCount = 0;
    public int bitPos = 0;

    public BitReader(byte[] aData)
    {
        bitCount = aData.length << 3;
        bitPos = 0;
        data = aData;
    }

    public BitReader(int byteCount)
    {
        data = new byte[byteCount];
    }

    public void load(byte[] aData, int byteCount)
    {
        // Copies byteCount bytes into the existing buffer, which must be at least that long.
        bitCount = byteCount << 3;

        if (bitCount != 0)
        {
            for (int i = 0; i < byteCount; i++)
            {
                data[i] = aData[i];
            }
        }

        bitPos = 0;
    }

    public void reset()
    {
        bitCount = 0;
        bitPos = 0;
    }

    public boolean hasMore()
    {
        return bitPos < bitCount;
    }

    public int readBits12()
    {
        int bytePos = bitPos >> 3;
        // With fewer than two bytes from the current byte on, returns HexCodec.clearCode without
        // advancing.
        if (data.length < bytePos + 2)
            return HexCodec.clearCode;

        int bitRest = bitPos & 7;
        int result = (data[bytePos] & 0xFF) + ((data[bytePos + 1] & 0xFF) << 8);
        // Starting from bit 0, bitPos alternates between offsets 0 and 4, so a code is either the
        // low 12 or the top 12 bits of the little-endian pair. Bytes 0xAB, 0xCD give 0xDAB when
        // aligned and 0xCDA at offset 4.
        if (bitRest == 0)
            result = result & 0xFFF;
        else
            result = result >> 4;

        bitPos = bitPos + 12;
        return result;
    }

    public int readBits(IntHolder dest, int bitsToFetch)
    {
        dest.value = 0;
        // Clamps the request to the bits left; the return value is the count actually read.
        bitsToFetch = Math.min(bitsToFetch, bitCount - bitPos);

        byte[] result = new byte[bitsToFetch];

        int offset = bitPos & 7;
        int i = 0;
        // Each full output byte takes 8 - offset bits from the current byte and the rest from the
        // next. A partial tail is masked to rest bits.
        for (; i < bitsToFetch >> 3; i++)
        {
            result[i] = (byte) ((data[bitPos >>> 3] & 0xff) >> offset);
            bitPos += 8 - offset;
            if (offset != 0)
                result[i] |= (byte) ((data[bitPos >> 3] & 0xff) << 8 - offset);
            bitPos += offset;
        }

        int rest = bitsToFetch & 7;

        if (rest != 0)
        {
            result[i] = (byte) ((data[ bitPos >> 3] & 0xff) >> offset);
            bitPos += Math.min(rest, 8 - offset);
        }
        if (rest > 8 - offset)
        {
            result[i] |= (byte) ((data[bitPos >> 3] & 0xff) << 8 - offset);
            bitPos += rest - 8 + offset;
        }
        if (rest != 0)
            result[i] &= (byte) (0xff >> (8 - rest));

        // Only the first four packed bytes count; reversing their hex pairs makes the first byte
        // least significant before parsing.
        String hex = HexCodec.bytesToHex(result);
        if (hex.length() > 8)
            hex = hex.substring(0, 8);

        StringBuffer padded = new StringBuffer(hex);
        StringBuffer reversed = new StringBuffer(8);

        while (padded.length() < 8)
            padded.append("0");

        // reverse the byte order of the 8 hex digits
        for (i = 0; i < 8; i += 2)
        {
            reversed.append(padded.charAt(padded.length() - 1 - i - 1));
            reversed.append(padded.charAt(padded.length() - 1 - i));
        }

        dest.value = HexCodec.parseHexInt(reversed.toString());

        return bitsToFetch;
    }
}
