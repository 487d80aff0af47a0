package g3;

import android.database.sqlite.SQLiteProgram;

import androidx.sqlite.db.SupportSQLiteProgram;

/**
 * Adapts an SQLiteProgram to SupportSQLiteProgram. Every bind call passes the index and value through unchanged,
 * and close releases the program.
 */
class d_2 implements SupportSQLiteProgram {
    private final SQLiteProgram d;

    d_2(SQLiteProgram program) {
        this.d = program;
    }

    @Override
    public void bindDouble(int i, double value) {
        this.d.bindDouble(i, value);
    }

    @Override
    public void bindLong(int i, long value) {
        this.d.bindLong(i, value);
    }

    @Override
    public void bindBlob(int i, byte[] value) {
        this.d.bindBlob(i, value);
    }

    @Override
    public void bindNull(int i) {
        this.d.bindNull(i);
    }

    @Override
    public void clearBindings() {
        this.d.clearBindings();
    }

    @Override
    public void close() {
        this.d.close();
    }

    @Override
    public void bindString(int i, String value) {
        this.d.bindString(i, value);
    }
}
