package util.crypto6;

import util.record.RecordTag;

public enum Tags implements RecordTag {
    RESERVED("R1002");

    private final String code;

    Tags(String code) {
        this.code = code;
    }

    @Override
    public String getCode() {
        return code;
    }
}
