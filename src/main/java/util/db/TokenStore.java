/*
 * Base for token repositories that opens writable and readable handles on the helper's database as
 * soon as it is constructed, leaving insert, update, delete and find to subclasses. close shuts
 * both handles and then the helper.
 */
package util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public abstract class TokenStore implements TokenRepository {
    public Context context        = null;
    public TokenDbHelper helper   = null;
    public SQLiteDatabase writableDb = null;
    public SQLiteDatabase readableDb = null;
    public SQLiteStatement statement = null;

    public TokenStore(Context context) {
        this.context = context;
        helper = new TokenDbHelper(this.context);
        writableDb  = helper.getWritableDatabase();
        readableDb     = helper.getReadableDatabase();
    }

    @Override
    public void close() {
        writableDb.close();
        readableDb.close();
        helper.close();
    }
}
