/*
 * Debug screen that runs a typed SQL statement against one of three databases picked by a radio
 * group, and offers shortcuts for wiping message tables. onCreate binds the radio group, SQL input
 * and result view that onClickExecuteSql reads, so it must run before any click. A statement
 * starting with a select keyword is run as a query, and the whole cursor is dumped into the result
 * view. Anything else is executed with nothing shown. Errors surface as short toasts carrying the
 * exception message.
 */
package com.galvonex.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.ocrm.im.R;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.DatabaseUtils;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.data.db.GlobalDatabase;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.utils.dialog.HookAlertDialog;

/**
 * 调试用的执行sql的语句input
 */

public class DebugSqliteActivity extends BaseFragmentActivity {

    /**
     * Chooses the database for onClickExecuteSql; its checked id is matched against three radio
     * button ids.
     */
    RadioGroup radioGroup;

    EditText sqlEditText;

    TextView resultView;

    /**
     * Takes a View so it can act as a click handler; the argument is not used.
     */
    public void onClickExecuteSql(View view) {
        SQLiteDatabase db = null;
        // With nothing checked the group returns -1, which falls to default and leaves db null, so
        // the user gets the failure toast instead of a crash.
        switch (radioGroup.getCheckedRadioButtonId()) {
            default:
                break;
            case R.id.rb_melvenix:
                db = MelvenixDbBuilder.obtainHelper().getWritableDatabase();
                break;
            case R.id.rb_xt:
                db = StoreManager.getWritableDb();
                break;
            case R.id.rb_yzj:
                db = PersonalDatabase.getInstance().getDatabase();
                break;
        }
        if (db == null) {
            Toast.makeText(this, "获取db失败", Toast.LENGTH_SHORT).show();
            return;
        }
        String sql = sqlEditText.getText().toString();
        // Only the exact prefixes select, SELECT and Select count as queries. For example ' select
        // 1' with a leading space, or 'sElect 1', goes down the execSQL branch and shows nothing
        // in the result view.
        if (sql.startsWith("select") || sql.startsWith("SELECT") || sql.startsWith("Select")) {
            try {
                // Null bind arguments mean the SQL must be complete exactly as typed.
                Cursor cursor = db.rawQuery(sql, null);
                try {
                    // Every row and column of the cursor goes into one string, so a large table
                    // yields a very long text in the result view.
                    String result = DatabaseUtils.dumpCursorToString(cursor);
                    resultView.setText(result);
                } finally {
                    cursor.close();
                }
            } catch (Exception e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            try {
                db.execSQL(sql);
            } catch (SQLException e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Item index 0 clears two message tables in the store database, 1 clears them in the global
     * database, and 2 first asks for a group id.
     */
    public void onClickOther(View view) {
        AlertDialog.Builder builder = new HookAlertDialog.Builder(this);
        String items[] = {"清空当前personId的全部内部消息数据", "清空全部外部消息数据", "清空某个group的消息数据"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // MsgCacheItem is emptied before MsgSlice with no transaction around them, so
                    // a failure on the second statement leaves the first table already empty.
                    StoreManager.getWritableDb().execSQL("DELETE FROM MsgCacheItem");
                    StoreManager.getWritableDb().execSQL("DELETE FROM MsgSlice");
                    Toast.makeText(DebugSqliteActivity.this, "done", Toast.LENGTH_SHORT).show();
                } else if (which == 1) {
                    GlobalDatabase.getDatabase().execSQL("DELETE FROM MsgCacheItem");
                    GlobalDatabase.getDatabase().execSQL("DELETE FROM MsgSlice");
                    Toast.makeText(DebugSqliteActivity.this, "done", Toast.LENGTH_SHORT).show();

                } else if (which == 2) {
                    // A second dialog holding a bare EditText collects the group id; the deletes
                    // run only when OK is pressed.
                    HookAlertDialog.Builder groupDialog = new HookAlertDialog.Builder(DebugSqliteActivity.this);
                    final EditText editText = new EditText(DebugSqliteActivity.this);
                    groupDialog.setView(editText);
                    groupDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String groupId = editText.getText().toString();
                            // An empty id stops here, so the deletes never run with an empty
                            // groupId binding.
                            if (TextUtils.isEmpty(groupId)) {
                                Toast.makeText(DebugSqliteActivity.this, "groupId empty", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The id both selects the group's database and is bound as the ?
                            // parameter; each of the two statements fetches the database again
                            // with the same arguments.
                            MelvenixDbBuilder.getGroupDatabase(groupId, true).execSQL("delete from MsgCacheItem where groupId = ?", new String[]{groupId});
                            MelvenixDbBuilder.getGroupDatabase(groupId, true).execSQL("delete from MsgSlice where groupId = ?", new String[]{groupId});
                            Toast.makeText(DebugSqliteActivity.this, "done", Toast.LENGTH_SHORT).show();
                        }
                    });
                    groupDialog.show();
                }
            }
        });
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The three view fields stay null until these lookups, which must follow setContentView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_sqlite);
        radioGroup = findViewById(R.id.rg);
        sqlEditText = findViewById(R.id.et_sql);
        resultView = findViewById(R.id.tv_result);
    }
}
