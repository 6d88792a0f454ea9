// Stand-in for WCDB's com.tencent.wcdb.Cursor (the served wcdb-android loads its native SQLCipher
// library, built for devices only): the platform cursor under WCDB's name.
package com.tencent.wcdb;

public interface Cursor extends android.database.Cursor {
}
