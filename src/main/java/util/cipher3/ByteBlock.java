package util.cipher3;

import java.util.Arrays;
import util.secure.SessionHandle;

/**
 * Giữ một bản sao riêng của mảng byte được bảo vệ.
 * <p>
 * Mọi bản sao tạm thời tạo ra khi so sánh hoặc tính mã
 * hash đều được xóa ngay sau khi dùng.
 */

public class ByteBlock implements SessionHandle {
    protected byte[] data = null;

    protected ByteBlock() {}

    /**
     * Tạo 1 đối tượng từ bản sao của mảng byte.
     *
     * @param blocked  Mảng byte nguồn.
     * @param destroy  Xóa mảng nguồn sau khi sao chép.
     */

    public ByteBlock(byte[] blocked, boolean destroy) {
        ByteCipher.requireAllNonNull(new Object[] { blocked });
        this.data = blocked.clone();
        if (destroy) ByteCipher.decryptBytes(blocked);
    }

    /**
     * Tạo 1 bản sao của phiên bản này từ dữ liệu của nó.
     *
     * @return Bản sao của phiên bản.
     *
     * @see SessionHandle
     */

    public SessionHandle copyBlock() {
        ByteBlock block = new ByteBlock(this.data, false);
        return block;
    }

    /**
     * Tạo 1 bản sao chép của mảng dữ liệu được bảo mật.
     *
     * @return Bản sao chép.
     *
     * @see SessionHandle
     */

    @Override
    public byte[] copyBytes() {
        return this.data.clone();
    }

    /**
     * {@inheritDoc} Bản sao được tạo bằng {@link #copyBlock()}.
     */

    @Override
    public Object clone()
    throws CloneNotSupportedException {
        SessionHandle block = this.copyBlock();
        return block;
    }

    /**
     * Tính mã hash từ nội dung của mảng dữ liệu. Bản sao
     * tạm thời được xóa sau khi tính.
     *
     * @return Mã hash.
     */

    @Override
    public int hashCode() {
        byte[] array = null;
        int code = 0;
        try {
            array = this.copyBytes();
            code = 31 + Arrays.hashCode(array);
        } finally {
            ByteCipher.decryptBytes(array);
        }
        return code;
    }

    /**
     * <p>
     * {@inheritDoc} Khi sử dụng phương thức này, cũng nên
     * xem {@link ByteBlock#copyBytes()}.
     * <p>
     * Việc so sánh dùng bản sao dữ liệu của mỗi đối tượng;
     * các bản sao này được xóa trong khối finally, kể cả khi
     * có ngoại lệ.
     *
     * @see ByteCipher#decryptAllBytes(byte[][])
     */

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (other != null && getClass() == other.getClass()) {
            ByteBlock a = (ByteBlock) other;
            byte[] m = null;
            byte[] n = null;
            try {
                m = copyBytes();
                n = a.copyBytes();
                return Arrays.equals(m, n);
            } finally {
                ByteCipher.decryptAllBytes(new byte[][] { m, n });
            }
        } else {
            return false;
        }
    }

    @Override
    public int length() {
        return this.data.length;
    }

    /**
     * Xóa dữ liệu chứa trong đối tượng này.
     */

    @Override
    public void wipe() {
        ByteCipher.decryptBytes(this.data);
    }
}
