package util.policy;

/**
 * Stand-in for the SDK's security policy; applying it makes it the one in force.
 */
public class SecurityPolicy {
    private static SecurityPolicy current;

    public static void apply(SecurityPolicy policy) {
        current = policy;
    }
}
