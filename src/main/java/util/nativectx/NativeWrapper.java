package util.nativectx;

import util.base.BaseMarker;

/**
 * The provider backed by the SDK's native library, available on every device.
 */
public class NativeWrapper implements BaseMarker {
}
