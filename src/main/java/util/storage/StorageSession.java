package util.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import util.crypto5.CipherException;

/** A cipher session's table of stored entries: entries are looked up by their encrypted key. */
public class StorageSession extends BaseDatabase {

    public StorageSession(String tableName, String dbName) {
        super(tableName, dbName);
    }

    public void beginRead() throws CipherException {
        openReadDatabase();
    }

    public void beginWrite() throws CipherException {
        openWriteDatabase();
        createTable(getDatabase());
    }

    public void end() {
        close();
    }

    public void clear() {
        getDatabase().delete(getTableName(), null, null);
    }

    public void store(byte[] key) {
        store(key, null);
    }

    public void store(byte[] key, byte[] data) {
        ContentValues values = new ContentValues();
        values.put(getKeyColumn(), Base64.encodeToString(key, Base64.NO_WRAP));
        values.put(getDataColumn(), data);
        getDatabase().insertWithOnConflict(getTableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public byte[] load(byte[] key) {
        Cursor cursor = getDatabase().query(getTableName(), new String[]{getDataColumn()}, getKeyColumn() + "=?",
                new String[]{Base64.encodeToString(key, Base64.NO_WRAP)}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getBlob(0) : null;
        } finally {
            cursor.close();
        }
    }
}
