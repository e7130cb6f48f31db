package util.cipher3;

import java.io.UnsupportedEncodingException;
import util.codec.Grid;
import util.support.FormattedRuntimeException;
import util.config.ConfigValue;
import util.secure.SessionHandle;

/**
 * Lưu một chuỗi dưới dạng byte theo bảng charset đã chỉ
 * định. Chuỗi được dựng lại mỗi lần gọi
 * {@code toString()}.
 *
 * @see ConfigValue
 */

public class EncodedText extends ByteBlock implements ConfigValue {
    // bảng ký tự và độ rộng lưới dùng khi giải mã chuỗi
    private static char[] alphabet = new char[] {};
    private static char gridWidth = '\u0005';

    protected String charsetName = decode(
        (byte) 0x1d,
        5,
        ""
    ).intern();
    protected int length = -1;

    protected EncodedText() {}

    /**
     * Tạo từ một chuỗi với bảng charset mặc định.
     *
     * @param raw Nội dung chuỗi.
     */

    public EncodedText(String raw) {
        this(raw, decode(
            (byte) 0x1d,
            5,
            ""
        ).intern());
    }

    /**
     * Tạo từ một chuỗi với bảng charset chỉ định.
     *
     * @param raw Nội dung chuỗi.
     * @param charset Bảng charset dùng để mã hóa chuỗi.
     */

    public EncodedText(String raw, String charset) {
        ByteCipher.requireAllNonNull(new Object[] { raw });
        ByteCipher.requireAllNonNull(new Object[] { charset });
        this.charsetName = charset;
        this.length = raw.length();
        try {
            this.data = raw.getBytes(this.charsetName);
        } catch (UnsupportedEncodingException cause) {
            final String error = decode(
                (byte) 0x78,
                20,
                ""
            ).intern();
            throw new FormattedRuntimeException(cause, error);
        }
    }

    /**
     * Tạo từ mảng byte đã mã hóa với bảng charset mặc định.
     *
     * @param raw Byte mã hóa thô.
     * @param destroy Xóa mảng gốc sau khi sao chép.
     */

    public EncodedText(byte[] raw, boolean destroy) {
        this(raw, decode(
            (byte) 0x1d,
            5,
            ""
        ).intern(), destroy);
    }

    /**
     * Tạo từ mảng byte đã mã hóa và 1 bảng charset chỉ
     * định.
     *
     * @param raw byte mã hóa thô.
     * @param charset Bảng charset của mảng byte.
     * @param destroy Xóa mảng gốc sau khi sao chép.
     */

    public EncodedText(byte[] raw, String charset, boolean destroy) {
        super(raw, destroy);
        this.charsetName = charset;
        this.length = raw.length;
    }

    @Override
    public Object clone()
    throws CloneNotSupportedException {
        ConfigValue g = copyEncoded();
        return g;
    }

    @Override
    public ConfigValue copyEncoded() {
        EncodedText o = new EncodedText();
        o.data = this.copyBytes();
        o.length = this.length;
        o.charsetName = this.charsetName;
        return o;
    }

    @Override
    public SessionHandle copyBlock() {
        ConfigValue g = copyEncoded();
        return g;
    }

    /**
     * Dựng lại chuỗi từ dữ liệu theo bảng charset đã lưu.
     * Bản sao byte tạm thời được xóa sau khi dùng.
     */

    @Override
    public String toString() {
        byte[] a = null;
        try {
            a = this.copyBytes();
            return new String(a, this.charsetName);
        } catch (UnsupportedEncodingException luatthoi) {
            final String f = decode(
                (byte) 0x78,
                20,
                ""
            ).intern();
            throw new FormattedRuntimeException(luatthoi, f);
        } finally {
            ByteCipher.decryptBytes(a);
        }
    }

    /**
     * Trả về độ dài được lưu khi khởi tạo.
     *
     * @see ByteBlock#length()
     */

    @Override
    public int byteLength() {
        int l = this.length;
        return l;
    }

    private static String decode(byte b, int n, String s) {
        char[] source = null;
        if (s != null) {
            source = s.toCharArray();
        }
        char[] tb = alphabet;
        char width = gridWidth;
        char[] tbClean = new char[n];
        // ký tự lẻ cuối cùng chỉ được dịch lùi
        if ((n % 2) != 0) {
            n--;
            tbClean[n] = (char) (source[n] - b);
        }
        if (n > 1) {
            // giải mã từng cặp ký tự theo bảng lưới
            for (int z = 0; z < n; z += 2) {
                char ab = source[z];
                char bz = source[z + 1];
                if (ab == bz) {
                    tbClean[z] = (char) (ab - b);
                    tbClean[z + 1] = (char) (bz - b);
                } else {
                    int tma = Grid.columnOf(ab, width);
                    int tmb = Grid.rowOf(ab, width);
                    int tmc = Grid.columnOf(bz, width);
                    int tmd = Grid.rowOf(bz, width);
                    if (tmb == tmd) {
                        // cùng hàng: dịch cột
                        int nextA = Grid.advance(tma, width);
                        int nextC = Grid.advance(tmc, width);
                        tbClean[z] = tb[Grid.indexOf(nextA, tmb, width)];
                        tbClean[z + 1] = tb[Grid.indexOf(nextC, tmd, width)];
                    } else if (tma != tmc) {
                        // khác hàng và khác cột: đổi hàng cho nhau
                        tbClean[z] = tb[Grid.indexOf(tma, tmd, width)];
                        tbClean[z + 1] = tb[Grid.indexOf(tmc, tmb, width)];
                    } else {
                        // cùng cột: dịch hàng
                        int nextB = Grid.advance(tmb, width);
                        int nextD = Grid.advance(tmd, width);
                        tbClean[z] = tb[Grid.indexOf(tma, nextB, width)];
                        tbClean[z + 1] = tb[Grid.indexOf(tmc, nextD, width)];
                    }
                }
            }
        }
        return new String(tbClean);
    }
}
