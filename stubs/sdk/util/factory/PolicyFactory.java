package util.factory;

import util.policy.SecurityPolicy;

/**
 * Stand-in for the SDK's factory of its default security policy.
 */
public class PolicyFactory {

    public static SecurityPolicy create() {
        return new SecurityPolicy();
    }
}
