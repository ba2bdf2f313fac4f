/**
 * Builds a byte payload for a message whose layout is chosen by a StringList's key. The
 * constructor looks the key up and calls encodeFields with that message's list of field widths.
 * encodeFields writes the key as two bytes, then writes each item of the list one byte per char at
 * the start of its fixed-width slot, leaving the rest of the slot zero. writeShort and writeString
 * do the byte work; writeInt and writeBytes use the same buffer-and-offset form. A key with no
 * case leaves payload null.
 */
public class PacketEncoder {
	public byte[] payload;

	// Lays out a two-byte message key followed by fixed-width string fields.
	public void encodeFields(StringList list, int[] fieldLengths) {
		// Worked example for fieldLengths {6, 10}: bodyLength is 2 + 16 = 18, the key fills bytes
		// 0-1, item 0 starts at byte 2 and item 1 at byte 8. list.items needs at least as many
		// entries as fieldLengths, and the lengths copy holds at most 256 widths.
		int bodyLength = 2;
		int[] lengths = new int[256];
		for (int i = 0; i < fieldLengths.length; i++) {
			bodyLength += fieldLengths[i];
			lengths[i] = fieldLengths[i];
		}
		payload = new byte[bodyLength];
		for (int i = 0; i < bodyLength; i++)
			payload[i] = 0;
		writeShort(payload, 0, list.key);
		int offset = 2;
		for (int i = 0; i < fieldLengths.length; i++) {
			// Each item is written from the start of its slot. A shorter item leaves the slot's
			// remaining bytes zero, and an empty item leaves the whole slot zero.
			writeString(payload, offset, list.items[i]);
			offset += lengths[i];
		}
	}

	public static void writeShort(byte[] buffer, int offset, short value) {
		// Integer.toHexString widens the short to int, so 92 gives "5c", which is padded here to
		// "0000005c". A negative value is sign-extended to eight digits, such as "ffffff9c" for
		// -100, and needs no padding. Eight digits give the four entries that bytes[2] and
		// bytes[3] need; only those two are written, in reverse of their order in the array.
		String hex = Integer.toHexString(value);
		while (hex.length() < 8) {
			hex = "0" + hex;
		}
		byte bytes[] = HexCodec.hexToBytes(hex);
		buffer[offset] = bytes[3];
		buffer[offset + 1] = bytes[2];
	}

	// Cyrillic letters are written in the windows-1251 code page.
	public static void writeString(byte[] buffer, int offset, String value) {
		// Writes one byte per char at offset + i, so the caller must leave value.length() bytes
		// free from offset. An empty string writes nothing.
		for (int i = 0; i < value.length(); i++) {
			switch (value.charAt(i)) {
				// Uppercase А to Я map to 192 to 223 in alphabet order, and lowercase а to я map
				// to 224 to 255. Ё and ё fall outside those runs and have their own values.
				case 'А':
					buffer[offset + i] = (byte) 192;
					break;

				case 'Б':
					buffer[offset + i] = (byte) 193;
					break;

				case 'В':
					buffer[offset + i] = (byte) 194;
					break;

				case 'Г':
					buffer[offset + i] = (byte) 195;
					break;

				case 'Д':
					buffer[offset + i] = (byte) 196;
					break;

				case 'Е':
					buffer[offset + i] = (byte) 197;
					break;

				case 'Ё':
					buffer[offset + i] = (byte) 168;
					break;

				case 'Ж':
					buffer[offset + i] = (byte) 198;
					break;

				case 'З':
					buffer[offset + i] = (byte) 199;
					break;

				case 'И':
					buffer[offset + i] = (byte) 200;
					break;

				case 'Й':
					buffer[offset + i] = (byte) 201;
					break;

				case 'К':
					buffer[offset + i] = (byte) 202;
					break;

				case 'Л':
					buffer[offset + i] = (byte) 203;
					break;

				case 'М':
					buffer[offset + i] = (byte) 204;
					break;

				case 'Н':
					buffer[offset + i] = (byte) 205;
					break;

				case 'О':
					buffer[offset + i] = (byte) 206;
					break;

				case 'П':
					buffer[offset + i] = (byte) 207;
					break;

				case 'Р':
					buffer[offset + i] = (byte) 208;
					break;

				case 'С':
					buffer[offset + i] = (byte) 209;
					break;

				case 'Т':
					buffer[offset + i] = (byte) 210;
					break;

				case 'У':
					buffer[offset + i] = (byte) 211;
					break;

				case 'Ф':
					buffer[offset + i] = (byte) 212;
					break;

				case 'Х':
					buffer[offset + i] = (byte) 213;
					break;

				case 'Ц':
					buffer[offset + i] = (byte) 214;
					break;

				case 'Ч':
					buffer[offset + i] = (byte) 215;
					break;

				case 'Ш':
					buffer[offset + i] = (byte) 216;
					break;

				case 'Щ':
					buffer[offset + i] = (byte) 217;
					break;

				case 'Ъ':
					buffer[offset + i] = (byte) 218;
					break;

				case 'Ы':
					buffer[offset + i] = (byte) 219;
					break;

				case 'Ь':
					buffer[offset + i] = (byte) 220;
					break;

				case 'Э':
					buffer[offset + i] = (byte) 221;
					break;

				case 'Ю':
					buffer[offset + i] = (byte) 222;
					break;

				case 'Я':
					buffer[offset + i] = (byte) 223;
					break;

				case 'а':
					buffer[offset + i] = (byte) 224;
					break;

				case 'б':
					buffer[offset + i] = (byte) 225;
					break;

				case 'в':
					buffer[offset + i] = (byte) 226;
					break;

				case 'г':
					buffer[offset + i] = (byte) 227;
					break;

				case 'д':
					buffer[offset + i] = (byte) 228;
					break;

				case 'е':
					buffer[offset + i] = (byte) 229;
					break;

				case '\u0451':
					buffer[offset + i] = (byte) 184;
					break;

				case 'ж':
					buffer[offset + i] = (byte) 230;
					break;

				case 'з':
					buffer[offset + i] = (byte) 231;
					break;

				case 'и':
					buffer[offset + i] = (byte) 232;
					break;

				case 'й':
					buffer[offset + i] = (byte) 233;
					break;

				case 'к':
					buffer[offset + i] = (byte) 234;
					break;

				case 'л':
					buffer[offset + i] = (byte) 235;
					break;

				case 'м':
					buffer[offset + i] = (byte) 236;
					break;

				case 'н':
					buffer[offset + i] = (byte) 237;
					break;

				case 'о':
					buffer[offset + i] = (byte) 238;
					break;

				case 'п':
					buffer[offset + i] = (byte) 239;
					break;

				case 'р':
					buffer[offset + i] = (byte) 240;
					break;

				case 'с':
					buffer[offset + i] = (byte) 241;
					break;

				case 'т':
					buffer[offset + i] = (byte) 242;
					break;

				case 'у':
					buffer[offset + i] = (byte) 243;
					break;

				case 'ф':
					buffer[offset + i] = (byte) 244;
					break;

				case 'х':
					buffer[offset + i] = (byte) 245;
					break;

				case 'ц':
					buffer[offset + i] = (byte) 246;
					break;

				case 'ч':
					buffer[offset + i] = (byte) 247;
					break;

				case 'ш':
					buffer[offset + i] = (byte) 248;
					break;

				case 'щ':
					buffer[offset + i] = (byte) 249;
					break;

				case 'ъ':
					buffer[offset + i] = (byte) 250;
					break;

				case 'ы':
					buffer[offset + i] = (byte) 251;
					break;

				case 'ь':
					buffer[offset + i] = (byte) 252;
					break;

				case 'э':
					buffer[offset + i] = (byte) 253;
					break;

				case 'ю':
					buffer[offset + i] = (byte) 254;
					break;

				case 'я':
					buffer[offset + i] = (byte) 255;
					break;

				default:
					// Other chars use the platform default encoding, each char encoded on its own
					// and its first byte written.
					buffer[offset + i] = value.substring(i, i + 1).getBytes()[0];
					break;
			}
		}

	}

	public static void writeInt(byte[] buffer, int offset, int value) {
		// Same hex route as writeShort, but all four entries of the array are written in reverse
		// order, bytes[3] first.
		String hex = Integer.toHexString(value);
		while (hex.length() < 8) {
			hex = "0" + hex;
		}
		byte bytes[] = HexCodec.hexToBytes(hex);
		buffer[offset] = bytes[3];
		buffer[offset + 1] = bytes[2];
		buffer[offset + 2] = bytes[1];
		buffer[offset + 3] = bytes[0];
	}

	public static void writeBytes(byte[] buffer, int offset, byte src[]) {
		// Copies every byte of src into buffer from offset on, so buffer needs src.length bytes
		// free there.
		for (int i = 0; i < src.length; i++)
			buffer[offset + i] = src[i];
	}

	public PacketEncoder(StringList list) {
		// Keys that share a case label share one layout. For key 92 the widths sum to 248, so
		// payload is 250 bytes. Key 7 has no fields and gives a 2-byte payload holding only the
		// key.
		switch (list.key) {
			case 92: {
				encodeFields(list, new int[]{20, 20, 50, 50, 50, 50, 8});
				return;
			}
			case 80: {
				encodeFields(list, new int[]{1, 52, 25, 12, 12, 102, 25, 12, 52, 1, 22, 2, 52, 52, 52, 102, 25, 1, 102, 12, 52, 52, 22, 102,
						12, 22, 12, 12, 52, 52, 52, 22, 22, 12, 12, 52, 52, 25, 1, 22, 102, 102, 52, 52, 12, 52, 22, 52, 22, 52, 10, 52, 12,
						12, 12, 102, 102, 12, 12, 12, 102, 102, 52, 52, 102, 102, 252, 252, 252, 252});
				return;
			}
			case 7: {
				encodeFields(list, new int[]{});
				return;
			}
			case 89:
			case 121:
				encodeFields(list, new int[]{6, 10});
				return;
			case 111: {
				encodeFields(list, new int[]{6, 10, 10});
				return;
			}
			case 113: {
				encodeFields(list, new int[]{2, 10, 10});
				return;
			}
			case 79:
			case 73:
				encodeFields(list, new int[]{6, 10, 25, 25});
				return;
			case 124: {
				// The trailing comma adds no element: this layout has nine fields totalling 99
				// bytes, so payload is 101 bytes.
				encodeFields(list, new int[]{6, 10, 9, 9, 10, 25, 10, 10, 10, });
				return;
			}
			case 133:
			case 125:
				encodeFields(list, new int[]{6, 25, 25});
				return;
			case 60:
			case 68:
			case 117:
			case 21:
			case 54:
			case 84:
				encodeFields(list, new int[]{10});
				return;
			case 46:
			case 47:
				encodeFields(list, new int[]{6, 20});
				return;
			case 128: {
				encodeFields(list, new int[]{6, 10, 10, 9, 9, 2, 25, 10, 2, 9, });
				return;
			}
			case 127: {
				encodeFields(list, new int[]{6, 10, 10, 9, 10, 9, 9, 2, 10, 25, 10, 10, 2, 9, });
				return;
			}
			case 131: {
				encodeFields(list, new int[]{6, 10, 9, 9, 9, 25, 10, 2, 10, 9, });
				return;
			}
			case 129: {
				encodeFields(list, new int[]{6, 10, 9, 9, 25, 10, 2, 10, 9, });
				return;
			}
			case 122:
			case 119:
				encodeFields(list, new int[]{6});
				return;
			case 6: {
				encodeFields(list, new int[]{20, 20});
				return;
			}
			case 118: {
				encodeFields(list, new int[]{52, 52, 52, 52, 52, 22, 22});
				return;
			}
			case 22: {
				encodeFields(list, new int[]{10, 10});
				return;
			}
			case 112: {
				encodeFields(list, new int[]{1, 52, 25, 12, 12, 102, 25, 1, 22, 25, 1, 102, 12, 52, 52, 22, 152, 12, 102, 52, 52, 22, 22,
						22, 22, 52, 52, 52, 52, 52, 10});
				return;
			}
		}
	}

}
