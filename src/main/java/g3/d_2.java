package g3;

import android.database.sqlite.SQLiteProgram;

/**
 * Adapts an SQLiteProgram to f3.d_2. Every bind call passes the index and value through unchanged,
 * and close releases the program.
 */
class d_2 implements f3.d_2 {
    private final SQLiteProgram d;

    d_2(SQLiteProgram program) {
        this.d = program;
    }

    @Override
    public void D(int i, double value) {
        this.d.bindDouble(i, value);
    }

    @Override
    public void G0(int i, long value) {
        this.d.bindLong(i, value);
    }

    @Override
    public void I0(int i, byte[] value) {
        this.d.bindBlob(i, value);
    }

    @Override
    public void Y0(int i) {
        this.d.bindNull(i);
    }

    @Override
    public void close() {
        this.d.close();
    }

    @Override
    public void u0(int i, String value) {
        this.d.bindString(i, value);
    }
}
