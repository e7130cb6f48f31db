package util.decode;

import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import util.support.NativeLoader;

/**
 * Stand-in for the SDK's device-info collector, whose code is not in the tree: it keeps the bytes
 * written to it and reads the device's Android ID. Where the SDK sent the collected bytes is not
 * known, so sendBuffer only empties the buffer.
 */
class DeviceInfoCollector {
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    void writeBytes(byte[] bytes) throws IOException {
        buffer.write(bytes);
    }

    String getAndroidId() {
        return Settings.Secure.getString(NativeLoader.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    void sendBuffer() {
        buffer.reset();
    }
}
