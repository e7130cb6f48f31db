package util.crypto4;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;

public final class MacUtil
{
    private MacUtil()
    {}

    /** HMAC of the data under the key, with the given digest. */
    public static byte[] compute(final Digest digest, final byte[] key, final byte[] data)
    {
        final HMac mac = new HMac(digest);
        mac.init(new KeyParameter(key));
        mac.update(data, 0, data.length);
        final byte[] out = new byte[mac.getMacSize()];
        mac.doFinal(out, 0);
        return out;
    }
}
