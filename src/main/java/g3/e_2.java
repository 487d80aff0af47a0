package g3;

import android.database.sqlite.SQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

class e_2 extends d_2 implements SupportSQLiteStatement {
    private final SQLiteStatement e;

    e_2(SQLiteStatement statement) {
        super(statement);
        this.e = statement;
    }

    @Override
    public void execute() {
        this.e.execute();
    }

    @Override
    public int executeUpdateDelete() {
        return this.e.executeUpdateDelete();
    }

    @Override
    public long executeInsert() {
        // Returns the new row ID, or -1 when the insert fails.
        return this.e.executeInsert();
    }

    @Override
    public long simpleQueryForLong() {
        return this.e.simpleQueryForLong();
    }

    @Override
    public String simpleQueryForString() {
        return this.e.simpleQueryForString();
    }
}
