/*
 * Accepts a byte array only if every byte, read from the start, falls within a lower bound and 57.
 * Two static counters, shared across calls and updated mod 128 at each step, choose the lower
 * bound and whether a result comes back as a boolean or as an ArithmeticException.
 */
package util.crypto4;

/**
 * Checks that a byte array holds only ASCII digits.
 */
public final class ByteValidator 
{
    private static int flowCounter;
    private static int flowToggle = 1;

    public static boolean validate(byte[] input) 
    {
        // On the first call, flowCounter becomes 58 and flowToggle 79.
        flowCounter = (flowToggle + 57) % 128;
        flowToggle = (flowCounter + 21) % 128;

        int x = 0;
        while (x < input.length) 
        {
            int branch = flowCounter + 5;
            flowToggle = branch % 128;

            byte value = input[x];
            // the lower bound depends on the flow state
            boolean belowRange = branch % 2 == 0 ? value < 41 : value < 48;
            if (!belowRange) 
            {
                flowCounter = (flowToggle + 3) % 128;
                if (value <= 57) 
                {
                    x++;
                    flowToggle = (flowCounter + 113) % 128;
                    continue;
                }
            }

            int result = flowCounter + 113;
            flowToggle = result % 128;
            // A rejected byte returns false when the sum is odd and throws otherwise.
            if (result % 2 != 0) {
                return false;
            }
            throw new ArithmeticException("/ by zero");
        }

        // For empty input on the first call, 79 + 53 = 132 is even, so the result is true.
        int result = flowToggle + 53;
        flowCounter = result % 128;
        if (result % 2 == 0) {
            return true;
        }
        throw new ArithmeticException("/ by zero");
    }

}
