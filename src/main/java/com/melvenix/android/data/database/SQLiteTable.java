/*
 * Describes one SQLite table as an ordered list of columns and turns that list into SQL run on a
 * WCDB database. Columns added through the builder-style add methods follow the _id primary key
 * that the named constructor inserts first, and buildCreateSql emits them in list order.
 * createOrUpdate looks the table up in sqlite_master: a missing table is created, while an
 * existing one is passed to updateTable. updateTable reads the live column names and issues ALTER
 * TABLE ADD COLUMN for each declared column that is absent, leaving existing columns as they are.
 */
package com.melvenix.android.data.database;

import android.text.TextUtils;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.logsdk.YZJLog;

import java.util.ArrayList;

/**
 * 表
 */
public class SQLiteTable {

    protected ArrayList<Column> columns;
    protected String tableName;

    /**
     * Leaves tableName null and adds no _id column, so a subclass must set both before any SQL is
     * built.
     */
    public SQLiteTable() {
        columns = new ArrayList<>();
    }

    public SQLiteTable(String tableName) {
        columns = new ArrayList<>();
        this.tableName = tableName;
        // Every named table starts with this _id column, so it comes first in the CREATE
        // statement.
        columns.add(new Column("_id", Column.Constraint.PRIMARY_KEY, Column.DataType.INTEGER));
    }

    /**
     * The added column gets only its name, type and default text, with no constraint. Unlike
     * buildCreateSql, an empty default string is skipped here. The default text is appended
     * verbatim, so it must be valid SQL after the type.
     */
    private String buildAddColumnSql(Column column) {
        StringBuilder builder = new StringBuilder();
        builder.append("alter table ")
               .append(tableName).append(" add column ")
               .append(column.getName()).append(" ")
               .append(column.getDataType().toString());
        String d = column.getDefaultValue();
        if (!TextUtils.isEmpty(d)) {
            builder.append(" ").append(d);
        }
        String sql = builder.toString();
        YZJLog.error("SQLiteTable","add column sql is >> "+builder);
        return sql;
    }

    /**
     * 添加列
     *
     * @param columnName 列名
     * @param dateType   数据类型
     * @return this
     */
    public SQLiteTable addColumn(String columnName, Column.DataType dateType) {
        // A null constraint means buildCreateSql writes nothing after the type.
        columns.add(new Column(columnName, null, dateType));
        return this;
    }

    /**
     * 添加列，可以带默认值
     * @param columnName 列名
     * @param dateType   数据类型
     * @param d  默认值
     * @return this
     */
    public SQLiteTable addColumnWithDefault(String columnName,Column.DataType dateType,String d) {
        columns.add(new Column(columnName, null, dateType,d));
        return this;
    }

    /**
     * 清除该表数据
     *
     * @param db The instance of {@link SQLiteDatabase}.
     */
    public void clearTable(SQLiteDatabase db) {
        // Removes every row but keeps the table and its columns.
        db.execSQL("delete from " + tableName);
    }

    /**
     * 创建表
     *
     * @param db The instance of {@link SQLiteDatabase}.
     */
    public void create(SQLiteDatabase db) {
        db.execSQL(buildCreateSql());
    }

    /**
     * 表不存在时创建，存在时通过对比表结构来自动添加缺少的列
     * @param db
     */
    public void createOrUpdate(SQLiteDatabase db){
        Cursor cursor=null;
        try {
            // A row count above zero means a table with this exact name exists.
            cursor= db.rawQuery("select name from sqlite_master where type=? AND name=?",
                    new String[]{"table", this.tableName});
            if (cursor.getCount()>0){
                updateTable(db);
            } else{
                create(db);
            }
        } catch (Exception e) {
            YZJLog.error("SQLiteTable","createOrUpdate exception : "+e.getMessage());
        } finally {
            if (cursor!=null && !cursor.isClosed()){
                cursor.close();
            }
        }
    }

    /**
     * 删除表
     *
     * @param db The instance of {@link SQLiteDatabase}.
     */
    public void drop(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
    }

    /**
     * 生成创建表的sql
     */
    public String buildCreateSql() {

        StringBuilder sb = new StringBuilder();
        // IF NOT EXISTS makes create a no-op on an existing table, even if its columns differ.
        sb.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append("(");

        int i = 0;
        int size = columns.size();
        for (Column column : columns) {
            sb.append(column.getName()).append(String.format(" %s", column.getDataType().name()));
            Column.Constraint con = column.getConstraint();
            if (con != null) {
                sb.append(String.format(" %s", con.toString()));
            }

            String d = column.getDefaultValue();
            if (d != null){
                sb.append(String.format(" %s",d));
            }

            // Commas go only between columns. For example, with two columns the output is "CREATE
            // TABLE IF NOT EXISTS t(<col1>,<col2>);".
            if (i < size - 1) {
                sb.append(",");
            }

            i++;
        }
        sb.append(");");

        String sql = sb.toString();
        return sql;
    }

    protected void updateTable(SQLiteDatabase db){
        Cursor cursor=null;
        try {
            // LIMIT 0 returns no rows, but the cursor still carries the table's column names,
            // which is all getColumnIndex needs.
            cursor= db.rawQuery("SELECT * FROM "+tableName+" LIMIT 0",null);
            if (cursor!=null){
                for (Column column : columns) {
                    int columnIndex=cursor.getColumnIndex(column.getName());
                    // An index of -1 means the table lacks this declared column.
                    if (columnIndex==-1){
                        db.execSQL(buildAddColumnSql(column));
                    }
                }
            }

        } catch (Exception e) {
            // A failed ALTER ends the loop. Columns added before it stay added, and later ones
            // wait for the next call.
            YZJLog.warn("SQLiteTable","update error : "+e.getMessage());
        } finally {
            if (cursor!=null && !cursor.isClosed()){
                cursor.close();
            }
        }
    }

}
