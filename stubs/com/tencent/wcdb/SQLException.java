// Stand-in for WCDB's com.tencent.wcdb.SQLException: the error of a statement that fails. The
// stand-in SQLiteDatabase raises it in place of the platform's exceptions.
package com.tencent.wcdb;

public class SQLException extends RuntimeException {

    public SQLException(String message) {
        super(message);
    }

    public SQLException(String message, Throwable cause) {
        super(message, cause);
    }
}
