/*
 * Creates and upgrades the SQLite schema for a single token table, using the database name and
 * version from AppState. onCreate builds the CREATE TABLE statement and runs it. onUpgrade drops
 * the table and recreates it, so any version change discards every stored row.
 */
package util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prinetro.infotoken.ctbc.AppState;

public class TokenDbHelper extends SQLiteOpenHelper {
    private StringBuilder createSql = null;

    public TokenDbHelper(Context context) {
        super(context, AppState.dbName, null, AppState.dbVersion);
    }

    /**
     * Rebuilds the statement on each call: an integer primary key id plus five NOT NULL
     * VARCHAR(128) columns for user, company, registration code, token name and status.
     */
    private void createTableSql() {
        createSql = new StringBuilder();
        createSql.append("CREATE TABLE ")
                .append("token")
                .append('(')
                .append("id").append(" INTEGER PRIMARY KEY NOT NULL,")
                .append("userid").append(" VARCHAR(128) NOT NULL,")
                .append("companyid").append(" VARCHAR(128) NOT NULL,")
                .append("regcode").append(" VARCHAR(128) NOT NULL,")
                .append("tokenname").append(" VARCHAR(128) NOT NULL,")
                .append("status").append(" VARCHAR(128) NOT NULL")
                .append(')');

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTableSql();
        db.execSQL(createSql.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        StringBuilder sb = new StringBuilder();
        sb.setLength(0);
        db.execSQL(sb.append("DROP TABLE IF EXISTS ").append("token").toString());
        onCreate(db);
    }
}
