/**
 * Builds a framed byte buffer from a request id and an encoder's payload: a 10-byte header with a
 * fixed signature at 0, a 16-bit length at 4 counting id plus payload, and the id at 6. seal
 * returns a padded copy whose bytes from offset 6 are masked.
 */
public class Packet
{
	public static int lengthOffset = 4;
	public static int idOffset = 6;

    public static int headerSize = 10;
	public static int magicValue = -889316968;

	public byte[] buffer;

	public Packet(int requestId, PacketEncoder encoder)
	{
		// Example: a 6-byte payload gives a 16-byte buffer with a length field of 10.
		buffer = new byte[headerSize + encoder.payload.length];

		// Записываем сигнатуру пакета
		PacketEncoder.writeInt(buffer, 0, magicValue);

		// Размер данных вместе с ключевым идентификатором.
		PacketEncoder.writeShort(buffer, lengthOffset, (short) (encoder.payload.length + 4));

		// Записываем ключевой идентификатор
	    PacketEncoder.writeInt(buffer, idOffset, requestId);

	    // байты данных
	 	PacketEncoder.writeBytes(buffer, headerSize, encoder.payload);
	}

	public Packet(int size)
	{
		this.buffer = new byte[size];
	}

	public Packet seal()
	{
		// The copy is 9 zero bytes longer and its length field rises by 9, e.g. 10 becomes 19.
		Packet data = new Packet(buffer.length + 9);

    	for (int i=0; i<data.buffer.length; i++)
    	{
    		data.buffer[i] = 0;
    	}

    	for (int i=0; i<buffer.length; i++)
    	{
    		data.buffer[i] = buffer[i];
    	}

   		// Увеличиваем поле длины в заголовке на число добавленных байт.
   		byte[] b = new byte[4];

   		b[0] = 0;
   		b[1] = 0;
   		b[2] = data.buffer[5];
   		b[3] = data.buffer[4];

		String hexCode = HexCodec.bytesToHex(b);

		while(4 * 2 > hexCode.length())
        {
            hexCode = new StringBuffer().append("0").append(hexCode).toString();
        }

        int addToCode = 9;

        hexCode = Integer.toHexString((short) (
			(short) Integer.parseInt(hexCode.trim(), 16) +
			addToCode));

        while(4 * 2 > hexCode.length())
        {
            hexCode = new StringBuffer().append("0").append(hexCode).toString();
        }

       	b = HexCodec.hexToBytes(hexCode);

		data.buffer[4] = b[3];
		data.buffer[5] = b[2];

		byte b1 = data.buffer[4];
		byte b2 = data.buffer[5];

        // Bytes 0-5 stay unmasked; even offsets are XORed with 0x19 and byte 4, odd ones with 0x99
        // and byte 5.
        for (int i=idOffset; i<data.buffer.length; i=i+2)
        {
        	data.buffer[i] = (byte)(data.buffer[i] ^ 0x19);
        	data.buffer[i] = (byte)(data.buffer[i] ^ b1);

			if (i+1 < data.buffer.length)
			{
			    data.buffer[i+1] = (byte)(data.buffer[i+1] ^ 0x99);
			    data.buffer[i+1] = (byte)(data.buffer[i+1] ^ b2);
			}
    	}

    	return data;
	}
}
