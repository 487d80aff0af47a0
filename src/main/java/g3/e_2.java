package g3;

import android.database.sqlite.SQLiteStatement;

import f3.f_2;

class e_2 extends d_2 implements f_2 {
    private final SQLiteStatement e;

    e_2(SQLiteStatement statement) {
        super(statement);
        this.e = statement;
    }

    @Override
    public int B() {
        return this.e.executeUpdateDelete();
    }

    @Override
    public long q0() {
        // Returns the new row ID, or -1 when the insert fails.
        return this.e.executeInsert();
    }
}
