/*
 * Provides an abstract base for a SQLite store that holds one table with a key column and a data
 * column. Subclasses open the database through the nested SQLiteOpenHelper, use the handle from
 * getDatabase, and then call close. SQL text, column names, the file suffix and error messages are
 * all built at runtime by the two decodeString helpers. If opening fails, the error becomes a
 * CipherException, with one code for read access and another for write access.
 */
package util.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import util.transform.BlockTransform;
import util.crypto5.CipherException;
import util.support.NativeLoader;

abstract class BaseDatabase {
    private final String dbName;

    private final String tableName;

    private SQLiteDatabase database;

    private OpenHelper openHelper;

    /**
     * Rejects a null or empty table or database name. The stored file name is the given name
     * followed by two decoded fragments.
     */
    BaseDatabase(String tableName, String dbName) {
        if (tableName == null || tableName.length() == 0 || dbName == null || dbName.length() == 0)
            throw new IllegalArgumentException(decodeString('\0', 37, 0).intern());
        this.dbName = dbName + decodeString('\u3ba8', 1, 37).intern() + decodeString('\ubcc8', 9, 38).intern();
        this.tableName = tableName;
    }

    protected String getTableName() {
        return this.tableName;
    }

    protected final String getKeyColumn() {
        return decodeString('\u704c', 8, 47).intern();
    }

    protected final String getDataColumn() {
        return decodeString('\0', 7, 55).intern();
    }

    /**
     * Runs two statements. The second is assembled from decoded fragments around the table name
     * and both column names, so a subclass that overrides getTableName changes which table is
     * created.
     */
    protected void createTable(SQLiteDatabase p0) {
        p0.execSQL(decodeString('\ubc0b', 23, 119).intern());
        p0.execSQL(decodeString('\0', 28, 142).intern() + this.getTableName() + decodeString('\0', 42, 170).intern() + this.getKeyColumn() + decodeString('\uac78', 16, 212).intern() + this.getDataColumn() + decodeString('\0', 16, 228).intern());
    }

    protected final SQLiteDatabase getDatabase() {
        return this.database;
    }

    /**
     * Builds a fresh helper on every call and replaces the stored handle. A failure to get a
     * readable database maps to code 10802, while the write path uses 10801.
     */
    protected void openReadDatabase() throws CipherException {
        this.openHelper = new BaseDatabase.OpenHelper(NativeLoader.getContext());
        try {
            this.database = this.openHelper.getReadableDatabase();
        } catch(SQLiteException e) {
            throw new CipherException(decodeString('\0', 57, 62).intern(), 10802);
        }
    }

    protected void openWriteDatabase() throws CipherException {
        this.openHelper = new BaseDatabase.OpenHelper(NativeLoader.getContext());
        try {
            this.database = this.openHelper.getWritableDatabase();
        } catch(SQLiteException e) {
            throw new CipherException(decodeString('\0', 57, 62).intern(), 10801);
        }
    }

    /**
     * A null handle makes this a no-op. Ending a transaction that was never marked successful
     * rolls it back. Both the catch path and the finally block close the handle only if it is
     * still open.
     */
    public void close() {
        if(this.database == null)
            return;
        try {
            if(this.database.inTransaction())
                this.database.endTransaction();
        } catch(Exception e) {
            if(this.database.isOpen())
                this.database.close();
            return;
        } finally {
            if(this.database.isOpen())
                this.database.close();
        }
    }

    class OpenHelper extends SQLiteOpenHelper {
        private static int[] keyTable = {};

        OpenHelper(Context context) {
            // The schema version is fixed at 1 and no cursor factory is used.
            super(context, BaseDatabase.this.dbName, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase p0) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase p0, int Parameter_2, int Parameter_3) {
            // A null database is skipped. Otherwise the statement is built around the table name
            // and onCreate runs, which here does nothing.
            if(p0 != null) {
                p0.execSQL(decodeString(new int[]{}, 22).intern() + BaseDatabase.this.tableName + decodeString(new int[]{}, 1).intern());
                this.onCreate(p0);
            }
        }

        @Override
        public void onOpen(SQLiteDatabase p0) {
        }

        // Decodes a string packed as pairs of ints, one 4-char block at a time
        private static String decodeString(int[] key, int size) {
            // Each int packs two chars, high 16 bits first, so two ints form one 4-char block. For
            // example, four ints give an 8-char buffer, and a size of 5 keeps the first 5 chars.
            // The table is cloned so the transform cannot change the shared copy.
            int length = key.length;
            char[] buffer = new char[length << 1];
            char[] temp = new char[4];
            int[] k = keyTable.clone();

            for(int i = 0; i < length;) {
                temp[0] = (char)(key[i] >> 16);
                temp[1] = (char)key[i];
                temp[2] = (char)(key[i + 1] >> 16);
                temp[3] = (char)key[i + 1];
                BlockTransform.transform(temp, k, false);
                int base = i << 1;
                buffer[base] = temp[0];
                buffer[base + 1] = temp[1];
                buffer[base + 2] = temp[2];
                buffer[base + 3] = temp[3];
                i += 2;
            }
            return new String(buffer, 0, size);
        }

    }

    private static char[] keyChars;
    private static long keyMask;

    static {
        initKeyTables();
    }

    /**
     * Runs from the static initializer and sets both fields again if called later.
     */
    static void initKeyTables() {
        keyChars = new char[]{};
        keyMask = 3753051314146147786L;
    }

    // Decodes a slice of keyChars by XOR with the position-scaled mask and the key char
    private static String decodeString(char key, int length, int offset) {
        // Each char is keyChars[offset + i] XOR (i * keyMask) XOR key, cut to 16 bits. At i = 0
        // the mask term is zero, so the first char is keyChars[offset] XOR key.
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (int) (keyChars[offset + i] ^ i * keyMask ^ key);
        }
        return new String(chars);
    }

}
