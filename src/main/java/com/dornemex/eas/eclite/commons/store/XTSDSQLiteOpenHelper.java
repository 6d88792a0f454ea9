/*
 * Opens one database file in a chosen directory through the WCDB SQLite classes and keeps that
 * single instance cached in database for reuse. getWritableDatabase opens or creates the file and,
 * when the stored version differs from the target, runs onCreate or onUpgrade and sets the version
 * in one transaction. getReadableDatabase first tries the writable path and, only if that throws,
 * opens the file read-only. The opening flag marks an open in progress, so a nested open or close
 * from the callbacks throws. Every public method is synchronized on the helper. Subclasses supply
 * onCreate and onUpgrade.
 */
package com.dornemex.eas.eclite.commons.store;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.ocrm.im.R;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteException;
import com.tencent.wcdb.database.SQLiteOpenHelper;

import java.io.File;
import java.io.IOException;

public abstract class XTSDSQLiteOpenHelper extends SQLiteOpenHelper {
	
	/**
	 * A blank or null dir gives an empty parent path. The return values of mkdirs and the
	 * IOException from createNewFile are dropped, so a path comes back even when nothing was
	 * created.
	 */
	private File getOrCreateFile(String dir0,String fileName0){
		String dirName = "";
		if( !StringUtils.isBlank(dir0) ){
			dirName = dir0.trim();
		}
		File file = new File(dirName);
		File db = new File( file.getPath() , fileName0 );
		
		if(!file.exists()){
			file.mkdirs();
		}
		if(!db.exists()){
			try {
				db.createNewFile();
			} catch (IOException e) {
			}
		}
		return db;
	}
	
	@Override
	public synchronized void close() {
		// Calling close from inside onCreate, onUpgrade or onOpen throws instead of closing a
		// half-opened database.
		if(opening){
			throw new IllegalStateException("Closed during onCameraInitialized");
		} else if(database!=null){
			// The field is cleared only when the instance was open; a closed one stays referenced,
			// and both getters reopen because they check isOpen.
			if(database.isOpen()){
				database.close();
				database = null;
			}
			
			
		}
	}

	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		// A cached read-only instance is also returned here; only getWritableDatabase replaces it.
		if(database != null && database.isOpen()){
			return database;
		}else if(opening){
			 throw new IllegalStateException(AndroidUtils.getStringRes(R.string.db_has_been_occupied_by_readable));
		} 
		SQLiteDatabase db = null;
		try {
			// Any exception from the writable open, including one from onCreate or onUpgrade,
			// leads to the read-only fallback.
			database = db = getWritableDatabase();
		} catch (Exception e) {
			// Fall back to opening the database read-only
			try {
				opening = true;
				String path = getOrCreateFile(databaseDir, databaseName).getPath(); 
				db = SQLiteDatabase.openDatabase(path, cursorFactory,
						SQLiteDatabase.OPEN_READONLY);
				int version_ = db.getVersion();
				// A read-only handle cannot run onCreate or onUpgrade, so the stored version must
				// equal the target exactly. For example, stored 2 and target 3 throws.
				if (version_!=version) {//validateVersion
					throw new SQLiteException(AndroidUtils.getStringRes(R.string.tips_can_not_db) +
									db.getVersion() + " to "+
									version + ": " + path);
				}
				onOpen(db);
				database = db;
			}finally{
				opening = false;
				// Closes the handle when it was not adopted, which happens on a version mismatch
				// or when onOpen throws; the exception still propagates.
				if(db != null && db!=database){
					db.close(); 
				}
			}
		}
		return database;

	}
	
	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		// A cached read-only instance fails this test, so a writable one is opened and the old one
		// is closed below.
		if(database!=null &&  database.isOpen() && !database.isReadOnly() ){
			return database;
		}else if(opening){
			 throw new IllegalStateException(AndroidUtils.getStringRes(R.string.db_has_been_occupied));
		} 
			
		SQLiteDatabase db = null;	
		try {
			opening = true;
			String path;
			if (databaseName == null) {
				// A null name gives an in-memory database with no file.
				db = SQLiteDatabase.create(null);
			} else {
				path = getOrCreateFile(databaseDir, databaseName).getPath();
				db = SQLiteDatabase.openOrCreateDatabase(path, cursorFactory);
			}
			int version_ = db.getVersion();
			if (version_ != version) {
                db.beginTransaction();
                try {
                    // Version 0 is treated as a new database. Any other mismatch goes to
                    // onUpgrade, including a stored version above the target. For example, stored
                    // 3 and target 5 calls onUpgrade(db, 3, 5) and then setVersion(5); if anything
                    // throws, the transaction ends without success and both steps are rolled back.
                    if (version_ == 0) {
                        onCreate(db);
                    } else {
                        onUpgrade(db, version_, version);
                    }
                    db.setVersion(version);
                    db.setTransactionSuccessful();
                } finally {
                	db.endTransaction();
                }
			}
			onOpen(db);
		} catch (Throwable t) {
			// On failure only the new handle is closed; the cached database is left as it was.
			opening = false;
			if (db != null) {
				db.close();
			}
			throw t;
		}
		opening = false;
		// Closes the previous instance, for example a read-only one, before the new handle
		// replaces it.
		if(database!=null){
			try {
				database.close();
			} catch (Exception e) {
			}
		}
		database = db;
		return database;
	}
	

	
	@Override
	public abstract void onCreate(SQLiteDatabase db);
	
	@Override
	public void onOpen(SQLiteDatabase db) {
		
	}
	
	@Override
	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion); 

	
	/**
	 * The superclass gets null name and factory and version 0; opening is done only by the
	 * overrides above, with the file databaseName in databaseDir and the given version.
	 */
	protected XTSDSQLiteOpenHelper(String databaseDir, String databaseName, SQLiteDatabase.CursorFactory cursorFactory, int version) {
		super(null, null, null, 0);
		this.databaseDir = databaseDir;
		this.databaseName = databaseName;
		this.cursorFactory = cursorFactory;
		this.version = version;
	}

	private String databaseDir;
	private String databaseName;
	private SQLiteDatabase.CursorFactory cursorFactory;
	/**
	 * Target schema version, compared with the version stored in the file on every open.
	 */
	private int version;
	/**
	 * True only while an open is in progress; both getters and close throw while it is set.
	 */
	private boolean opening;
	/**
	 * The one cached handle, shared by both getters and by close.
	 */
	private SQLiteDatabase database;
}
