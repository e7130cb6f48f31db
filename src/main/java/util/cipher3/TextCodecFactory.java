package util.cipher3;

import util.transform.BlockTransform;
import util.config.ConfigValue;
import util.secure.Storage;

/**
 * Xây dựng 1 factory dùng để khởi tạo {@code EncodedText}
 * objects.
 * <p>
 * The factory method is defined by the {@link Storage}
 * interface.
 *
 * @see Storage#create(String)
 * @see EncodedText
 */

public final class TextCodecFactory implements Storage {
    private static int[] table = {};

    @Override
    public ConfigValue create(String raw) {
        ConfigValue g = createWithCharset(raw, unpack(new int[] { }, 5).intern());
        return g;
    }

    /**
     * Xây dựng 1 codec từ nội dung dạng chuỗi với 1 bảng
     * charset chỉ định.
     *
     * @param raw Nội dung dạng chuỗi.
     * @param charsetName Bảng mã.
     * @return Codec được khởi tạo.
     *
     * @see Storage#create(String)
     */

    public ConfigValue createWithCharset(String raw, String charsetName) {
        EncodedText pageCharset = new EncodedText(raw, charsetName);
        return pageCharset;
    }

    private static String unpack(int[] block, int length) {
        char[] accum = new char[] { 0x0, 0x0, 0x0, 0x0 };
        // reserve maximum necessary character workspace
        char[] unpack = new char[block.length << 1];
        int[] keypad = table.clone();
        // process each 2 words in the source
        for (int i = 0; i < block.length; i += 2) {
            // split the words into 16-bit characters
            accum[0] = (char) (block[i] >> 16);
            accum[1] = (char) (block[i]);
            accum[2] = (char) (block[i + 1] >> 16);
            accum[3] = (char) (block[i + 1]);
            // transform the block with the key table
            BlockTransform.transform(accum, keypad, false);
            // interpret the block as character word data
            unpack[(i << 1)] = accum[0];
            unpack[(i << 1) + 1] = accum[1];
            unpack[(i << 1) + 2] = accum[2];
            unpack[(i << 1) + 3] = accum[3];
        }
        return new String(unpack, 0, length);
    }
}
