package com.melvenix.android.data.database;

/**
 * A column of a {@link SQLiteTable}: its name, type, constraint and the clause written after them
 * (e.g. "NOT NULL DEFAULT 0").
 */
public class Column {

    /**
     * The storage classes of SQLite.
     */
    public enum DataType {
        NULL, INTEGER, REAL, TEXT, BLOB
    }

    /**
     * Column constraints, written as SQL.
     */
    public enum Constraint {
        PRIMARY_KEY("PRIMARY KEY AUTOINCREMENT"),
        UNIQUE("UNIQUE"),
        NOT_NULL("NOT NULL");

        private final String sql;

        Constraint(String sql) {
            this.sql = sql;
        }

        @Override
        public String toString() {
            return sql;
        }
    }

    private final String name;
    private final Constraint constraint;
    private final DataType dataType;
    private final String defaultValue;

    public Column(String name, Constraint constraint, DataType dataType) {
        this(name, constraint, dataType, null);
    }

    /**
     * @param defaultValue the clause written after the type, e.g. "NOT NULL DEFAULT 0"; null for
     *                     none
     */
    public Column(String name, Constraint constraint, DataType dataType, String defaultValue) {
        this.name = name;
        this.constraint = constraint;
        this.dataType = dataType;
        this.defaultValue = defaultValue;
    }

    public String getName() {
        return name;
    }

    public Constraint getConstraint() {
        return constraint;
    }

    public DataType getDataType() {
        return dataType;
    }

    public String getDefaultValue() {
        return defaultValue;
    }
}
