package util.decode;

public class DefaultDecoder extends BaseDecoder {
    static {
        initTables();
    }

    private static void initTables() {}
}
