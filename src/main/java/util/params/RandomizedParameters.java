package util.params;

import java.security.SecureRandom;

import org.bouncycastle.crypto.params.ParametersWithRandom;

import util.crypto2.CipherParameters;

public class RandomizedParameters extends ParametersWithRandom implements CipherParameters {

    public RandomizedParameters(CipherParameters parameters, SecureRandom random) {
        super(parameters, random);
    }
}
