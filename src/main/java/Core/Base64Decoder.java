package Core;

/**
 * The game's coded texts: Base64 of a 4-byte length, highest byte first, followed by 8-byte
 * blocks that hold that many bytes.
 * <p/>
 * decode() reads such a text back into its bytes, transform() codes bytes into such a text.
 * No cipher key is part of this program, so the blocks carry the bytes as they are.
 */
public final class Base64Decoder {

	private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	public Base64Decoder() {
	}

	/**
	 * @param key Key of the sender's blocks, which this program does not apply.
	 */
	public Base64Decoder(byte[] key) {
	}

	public final byte[] decode(byte[] text) {
		byte[] data = new byte[text.length * 3 / 4];
		int size = 0;
		int bits = 0;
		int count = 0;
		for (int i = 0; i < text.length; i++) {
			int value = ALPHABET.indexOf(text[i]);
			if (value < 0) {
				continue;
			}
			bits = (bits << 6) | value;
			count += 6;
			if (count >= 8) {
				count -= 8;
				data[size++] = (byte) (bits >> count);
			}
		}
		if (size < 4) {
			return new byte[0];
		}
		int length = (data[0] & 0xff) << 24 | (data[1] & 0xff) << 16 | (data[2] & 0xff) << 8 | (data[3] & 0xff);
		if (length < 0 || length > size - 4) {
			length = size - 4;
		}
		byte[] result = new byte[length];
		System.arraycopy(data, 4, result, 0, length);
		return result;
	}

	public final byte[] transform(byte[] data) {
		byte[] blocks = new byte[4 + (data.length + 7) / 8 * 8];
		blocks[0] = (byte) (data.length >> 24);
		blocks[1] = (byte) (data.length >> 16);
		blocks[2] = (byte) (data.length >> 8);
		blocks[3] = (byte) data.length;
		System.arraycopy(data, 0, blocks, 4, data.length);
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < blocks.length; i += 3) {
			int bits = (blocks[i] & 0xff) << 16;
			if (i + 1 < blocks.length) bits |= (blocks[i + 1] & 0xff) << 8;
			if (i + 2 < blocks.length) bits |= blocks[i + 2] & 0xff;
			text.append(ALPHABET.charAt(bits >> 18 & 63)).append(ALPHABET.charAt(bits >> 12 & 63));
			text.append(i + 1 < blocks.length ? ALPHABET.charAt(bits >> 6 & 63) : '=');
			text.append(i + 2 < blocks.length ? ALPHABET.charAt(bits & 63) : '=');
		}
		return text.toString().getBytes();
	}
}
