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

    public BitReader(int aBitCount)
    {
        data = new byte[aBitCount];
    }

    public void load(byte[] aData, int aBitCount)
    {
        bitCount = aBitCount << 3;

        if (bitCount != 0)
        {
            for (int i = 0; i < aBitCount; i++)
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
        if (data.length < bytePos + 2)
            return HexCodec.clearCode;

        int bitRest = bitPos & 7;
        int result = (data[bytePos] & 0xFF) + ((data[bytePos + 1] & 0xFF) << 8);
        if (bitRest == 0)
            result = result & 0xFFF;
        else
            result = result >> 4;

        bitPos = bitPos + 12;
        return result;
    }

    public int readHexInto(IntHolder aDest, int bitsToFetch)
    {
        aDest.value = 0;
        bitsToFetch = Math.min(bitsToFetch, bitCount - bitPos);

        byte[] result = new byte[bitsToFetch];

        int offset = bitPos & 7;
        int i = 0;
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

        String result24 = new String();
        result24 = HexCodec.bytesToHex(result);
        if (result24.length() > 8)
            result24 = result24.substring(0, 8);

        StringBuffer result25 = new StringBuffer(result24);
        StringBuffer result26 = new StringBuffer(8);

        while (result25.length() < 8)
            result25.append("0");

        // reverse the byte order of the 8 hex digits
        for (i = 0; i < 8; i += 2)
        {
            result26.append(result25.charAt(result25.length() - 1 - i - 1));
            result26.append(result25.charAt(result25.length() - 1 - i));
        }

        aDest.value = HexCodec.parseHexInt(result26.toString());

        return bitsToFetch;
    }
}
