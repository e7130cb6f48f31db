package util.record;

/**
 * Names a record field; the code is a letter followed by the field's number.
 */
public interface RecordTag {
    String getCode();
}
