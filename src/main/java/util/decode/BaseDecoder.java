package util.decode;

import java.io.IOException;

import util.client.ClientConfig;
import util.exception.ClientException;
import util.text.CharCipher;

public abstract class BaseDecoder {
    // Control-flow state updated by every member.
    private static int controlState;
    private static int controlCounter = 1;
    private static char[] charTable = {};
    private static char gridWidth = '\u0005';
    protected ClientConfig source;
    protected byte[] data;
    protected DeviceInfoCollector buffer;

    BaseDecoder() {
        this.data = null;
        this.buffer = new DeviceInfoCollector();
    }

    public byte[] getData() {
        controlState = (controlCounter + 121) % 128;
        byte[] result = this.data;
        controlState = (controlCounter + 79) % 128;
        return result;
    }

    protected void closeSource() throws IOException {
        int state = controlCounter + 105;
        controlState = state % 128;
        if (state % 2 != 0) {
            this.buffer.writeBytes(this.source.getPayload());
            // Deliberately throws a NullPointerException.
            int length = ((Object[]) null).length;
        } else {
            this.buffer.writeBytes(this.source.getPayload());
        }
        int next = controlCounter + 29;
        controlState = next % 128;
        if (next % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    protected void verifyAccess() throws IOException, ClientException {
        int state = controlCounter + 11;
        controlState = state % 128;
        checked: {
            if (state % 2 == 0) {
                if (!this.source.isEnabled(ClientConfig.Feature.DEVICE_ID)) {
                    break checked;
                }
            } else {
                boolean enabled = this.source.isEnabled(ClientConfig.Feature.DEVICE_ID);
                // Deliberately throws a NullPointerException.
                ((BaseDecoder) null).hashCode();
                if (!enabled) {
                    break checked;
                }
            }
            int next = controlState + 99;
            controlCounter = next % 128;
            SecurityException failure;
            denied: {
                try {
                    if (next % 2 != 0) {
                        this.buffer.getAndroidId();
                        break checked;
                    }
                    this.buffer.getAndroidId();
                } catch (SecurityException e) {
                    failure = e;
                    break denied;
                }
                int length = ((Object[]) null).length;
                break checked;
            }
            throw new ClientException(3102, failure, decodeString((byte) 34, 53, "").intern());
        }
        controlState = (controlCounter + 79) % 128;
    }

    protected void release() {
        int state = controlCounter + 47;
        controlState = state % 128;
        sending: {
            if (state % 2 != 0) {
                boolean enabled = this.source.isEnabled(ClientConfig.Feature.SEND);
                // Deliberately throws a NullPointerException.
                ((BaseDecoder) null).hashCode();
                if (!enabled) {
                    break sending;
                }
            } else if (!this.source.isEnabled(ClientConfig.Feature.SEND)) {
                break sending;
            }
            this.buffer.sendBuffer();
            controlState = (controlCounter + 77) % 128;
        }
        int next = controlState + 65;
        controlCounter = next % 128;
        if (next % 2 == 0) {
            ((BaseDecoder) null).hashCode();
        }
    }

    // Decodes character pairs through a square grid of the character table.
    private static String decodeString(byte shift, int length, String encoded) {
        controlCounter = (controlState + 41) % 128;
        char[] input = encoded != null ? encoded.toCharArray() : null;
        char[] table = charTable;
        char width = gridWidth;
        char[] output = new char[length];
        if (length % 2 != 0) {
            length--;
            output[length] = (char) (input[length] - shift);
            controlState = (controlCounter + 101) % 128;
        }
        if (length > 1) {
            for (int i = 0; i < length; i += 2) {
                controlState = (controlCounter + 113) % 128;
                char first = input[i];
                int j = i + 1;
                char second = input[j];
                if (first == second) {
                    output[i] = (char) (first - shift);
                    output[j] = (char) (second - shift);
                } else {
                    int firstColumn = CharCipher.column(first, width);
                    int firstRow = CharCipher.row(first, width);
                    int secondColumn = CharCipher.column(second, width);
                    int secondRow = CharCipher.row(second, width);
                    if (firstRow == secondRow) {
                        controlState = (controlCounter + 57) % 128;
                        int nextFirstColumn = CharCipher.shift(firstColumn, width);
                        int nextSecondColumn = CharCipher.shift(secondColumn, width);
                        int firstIndex = CharCipher.indexOf(firstRow, nextFirstColumn, width);
                        int secondIndex = CharCipher.indexOf(secondRow, nextSecondColumn, width);
                        output[i] = table[firstIndex];
                        output[j] = table[secondIndex];
                    } else if (firstColumn != secondColumn) {
                        int firstIndex = CharCipher.indexOf(secondRow, firstColumn, width);
                        int secondIndex = CharCipher.indexOf(firstRow, secondColumn, width);
                        output[i] = table[firstIndex];
                        output[j] = table[secondIndex];
                    } else {
                        controlCounter = (controlState + 33) % 128;
                        int nextFirstRow = CharCipher.shift(firstRow, width);
                        int nextSecondRow = CharCipher.shift(secondRow, width);
                        int firstIndex = CharCipher.indexOf(nextFirstRow, firstColumn, width);
                        int secondIndex = CharCipher.indexOf(nextSecondRow, secondColumn, width);
                        output[i] = table[firstIndex];
                        output[j] = table[secondIndex];
                    }
                }
            }
        }
        return new String(output);
    }
}
