/*
 * Provides SQLite access to the "token" table through the Object-typed methods of the util.db
 * TokenStore base class. delete removes rows by id or all at once, and insert stores a TokenRecord
 * with a database-assigned id. find either runs a caller-supplied query and maps its rows to
 * TokenRecords, or returns the row count as a String. update changes the status of one id.
 * writableDb, readableDb and statement come from the base class.
 */
package util.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import util.model.TokenRecord;

public class TokenStore extends util.db.TokenStore {

    public TokenStore(Context context) {
        super(context);
    }

    /**
     * Returns the number of rows removed, or 0 for null or non-String input. The "all" check
     * ignores case, so "ALL" also empties the table.
     */
    @Override
    public long delete(Object obj) {
        int row = 0;
        if (obj != null && obj instanceof String) {
            String tmpstr = (String) obj;
            if (tmpstr.equalsIgnoreCase("all")){
                row = writableDb.delete("token", null, null);
            }
            else{
                row = writableDb.delete("token", "id = ?", new String[]{tmpstr});
            }
        }
        return row;
    }

    /**
     * The return type depends on the argument: an ArrayList of TokenRecord for a String query, a
     * count String otherwise, and null on any exception. A query that matches no rows gives an
     * empty list.
     */
    @Override
    public Object find(Object obj) {
        ArrayList<TokenRecord> list = new ArrayList<TokenRecord>();
        Cursor c = null;
        if (obj != null && obj instanceof String) {
            String query = (String) obj;
            try {
                // The string runs verbatim as SQL, and columns are then read by position 0 to 5.
                // If the query yields insert's column order (id, userid, companyid, regcode,
                // tokenname, status), column 3 (regcode) becomes the record's second argument. A
                // non-numeric column 0 makes Integer.valueOf throw, and the method then returns
                // null.
                c = readableDb.rawQuery(query, null);
                if (c.moveToFirst()) {
                    columnIndexes(new String[]{});
                    do {
                        list.add(new TokenRecord(Integer.valueOf(c.getString(0)), c.getString(3), c.getString(1), c.getString(2),c.getString(4),c.getString(5)));
                    } while (c.moveToNext());
                }
            }
            catch (Exception ex) {
                return null;
            }
            finally {
                if(c != null){
                    c.close();
                }
            }
            return list;
        }
            // Any non-String argument, null included, takes this count path. The result stays ""
            // if the cursor has no row.
            String COUNTONLY = "SELECT COUNT(*) FROM token";
            String result = "";
            try{
                c = readableDb.rawQuery(COUNTONLY, null);
                if (c.moveToFirst()) {
                    result = c.getString(0);
                }
            }
            catch (Exception ex) {
                return null;
            }
            finally {
                if(c != null){
                    c.close();
                }
            }
            return result;
    }


    /**
     * Returns the new row id, or -1 for null input; an argument that is not a TokenRecord throws
     * ClassCastException. bindString rejects a null field.
     */
    @Override
    public long insert(Object obj) {
        long id = -1;
        if (obj != null) {
            TokenRecord tr = (TokenRecord) obj;
            // The statement is recompiled on every call and stored in the shared base-class field.
            statement = writableDb.compileStatement("INSERT INTO token (`id`," +
                    " `userid`," +
                    " `companyid`," +
                    " `regcode`," +
                    " `tokenname`," +
                    " `status`) " +
                    "values(null,?,?,?,?,?)");
            statement.clearBindings();
            statement.bindString(1, tr.getUserId());
            statement.bindString(2, tr.getCompanyId());
            statement.bindString(3, tr.getRegCode());
            statement.bindString(4, tr.getTokenName());
            statement.bindString(5, tr.getStatus());

            id = statement.executeInsert();
        }
        return id;
    }

    /**
     * Expects {id, status}. Other input leaves both as "" and targets rows whose id is "", while
     * an array shorter than two throws. Returns the number of rows changed.
     */
    @Override
    public long update(Object obj) {
        String tmpstr = "";
        String tmpstr1 = "";
        if(obj instanceof String[]) {
            tmpstr = ((String[]) obj)[0];
            tmpstr1 = ((String[]) obj)[1];
        }
        int row = 0;
            ContentValues cv = new ContentValues();
            cv.put("status", tmpstr1);
            row = writableDb.update("token", cv, "id = ?", new String[]{String.valueOf(tmpstr)});
            return row;
    }

    /**
     * Matches names case-insensitively to slots 0 to 4 and leaves unmatched slots at 0. For
     * example, {"status","userid"} gives [1,0,0,0,0].
     */
    private int[] columnIndexes(String columns[]) {
        int[] indexes = new int[5];
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].equalsIgnoreCase("userid")) {
                indexes[0] = i;
            } else if (columns[i].equalsIgnoreCase("companyid")) {
                indexes[1] = i;
            } else if (columns[i].equalsIgnoreCase("regcode")) {
                indexes[2] = i;
            } else if (columns[i].equalsIgnoreCase("tokenname")) {
                indexes[3] = i;
            }else if (columns[i].equalsIgnoreCase("status")) {
                indexes[4] = i;
            }
        }
        return indexes;
    }
}
