package util.record;

public interface RecordWriter {
    void writeBytes(RecordTag tag, byte[] data);
}
