package util.callback;

import util.env.SecureChannel;
import util.env.StateGate;
import util.nativelib.IdpCallbacks;

public class CallbackHandler implements IdpCallbacks.VoidCallback {
    public void callback() {
        int seed = counter + 9 - 1;
        int next = ((seed | 0xffffffff) << 1) - ~seed;
        counter0 = next % 128;
        int parity = next % 2;
        if ((StateGate.isEnabled() ? 56 : 3) == 56) {
            int state = counter0;
            int mixed = ((state | 61) << 1) - (state ^ 61);
            counter = mixed % 128;
            int mixedParity = mixed % 2;
            SecureChannel.instance.reset();
            int current = counter;
            int low = current & 15;
            int rest = (current | 15) & ~low;
            int carry = low << 1;
            int sum = (rest & carry) + (rest | carry);
            counter0 = sum % 128;
            int sumParity = sum % 2;
        }

        int state = counter0;
        int mixed = ((state | 121) << 1) - (~state & 121 | state & ~121);
        counter = mixed % 128;
        if ((mixed % 2 != 0 ? 91 : 75) != 91) {
            return;
        }

        ((CallbackHandler) null).superHashCode();
    }

    private int superHashCode() {
        return super.hashCode();
    }

    private static int counter;
    private static int counter0 = 1;
}
