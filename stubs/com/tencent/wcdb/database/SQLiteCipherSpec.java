// Stand-in for WCDB's com.tencent.wcdb.database.SQLiteCipherSpec: the encryption settings that the
// app asks for. The stand-in database opens files with the platform SQLite, which has no
// SQLCipher, so the settings are kept and files are not encrypted.
package com.tencent.wcdb.database;

public class SQLiteCipherSpec {
    public int pageSize;
    public int sqlCipherVersion;

    public SQLiteCipherSpec setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public SQLiteCipherSpec setSQLCipherVersion(int version) {
        this.sqlCipherVersion = version;
        return this;
    }
}
