/*
 * Lazily created singleton holding one IYzjDb reference, replaced by each setDb call.
 */
package com.galvonex.android.db;

public class YzjDbManager implements IYzjDb {

    private volatile static YzjDbManager instance;
    private static IYzjDb db;


    public static YzjDbManager getInstance() {
        // Double-checked locking. The volatile field stops another thread from seeing a partly
        // built instance.
        if (instance == null) {
            synchronized (YzjDbManager.class) {
                if (instance == null) {
                    instance = new YzjDbManager();
                }
            }
        }
        return instance;
    }

    public void setDb(IYzjDb iDb) {
        db = iDb;
    }

}
