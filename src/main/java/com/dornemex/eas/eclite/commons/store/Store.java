package com.dornemex.eas.eclite.commons.store;

/**
 * One table of the local database. StoreManager creates it (and its indexes) from these
 * statements.
 */
public abstract class Store {

    /**
     * The table name: the simple name of the class.
     */
    public String getStoreName() {
        return getClass().getSimpleName();
    }

    public abstract String getCreateSQL();

    /**
     * One statement run after the table is created (an index); null for none.
     */
    public String getPostCreatSQL() {
        return null;
    }

    /**
     * Statements run after the table is created (indexes); null for none.
     */
    public String[] getPostCreateSQLs() {
        return null;
    }
}
