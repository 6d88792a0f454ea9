/*
 * Runs the DAO's shared prepared write statement with the single parameter key inside a database
 * transaction and returns Unit once the transaction is marked successful. The no-arg constructor
 * sets nothing, so dao and key must be assigned before call() runs.
 */
package com.alnedex.assistant.db.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

class AssistantMessageDao_Impl$17 implements Callable<Unit> {
    AssistantMessageDao_Impl dao;
    String key;

    AssistantMessageDao_Impl$17() {
    }

    @Override // java.util.concurrent.Callable
    public Unit call() throws Exception {
        SupportSQLiteStatement acquire = AssistantMessageDao_Impl.getPreparedStatement(this.dao).acquire();
        String str = this.key;
        // A null key binds SQL NULL to parameter 1 instead of failing.
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        AssistantMessageDao_Impl.getDatabase(this.dao).beginTransaction();
        try {
            acquire.executeUpdateDelete();
            AssistantMessageDao_Impl.getDatabase(this.dao).setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            AssistantMessageDao_Impl.getDatabase(this.dao).endTransaction();
            AssistantMessageDao_Impl.getPreparedStatement(this.dao).release(acquire);
        }
    }
}
