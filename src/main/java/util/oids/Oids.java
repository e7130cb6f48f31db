package util.oids;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;

import util.asn1.ObjectId;

public final class Oids {

    public static final ObjectId oaep = new ObjectId(PKCSObjectIdentifiers.id_RSAES_OAEP.getId());

    private Oids() {
    }
}
