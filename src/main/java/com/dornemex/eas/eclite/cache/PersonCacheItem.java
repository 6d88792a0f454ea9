/*
 * Defines the SQLite schema for cached person records in the PersonCacheItem table and deletes one
 * person's cached rows. getCreateSQL gives the table statement and getPostCreateSQLs the two index
 * statements run after it. deletePersonCacheItem picks its WHERE clause from the ComUserIds flag:
 * openId plus eid, or personId alone. DUMY is a shared instance whose schema methods can be called
 * without building a new object.
 */
package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.logsdk.YZJLog;

import java.util.ArrayList;
import java.util.List;

public class PersonCacheItem extends Store {

	public static final String SQL_INDEX_DELETE = "DROP INDEX IF EXISTS PersonCacheItemPID;";

	/**
	 * One row per personId, eid and openId combination; rows that leave eid and openId unset get
	 * '' from the column defaults, so two such rows with the same personId collide on this index.
	 */
	public static final String SQL_INDEX = "CREATE UNIQUE INDEX if not exists PersonCacheItem_PID "
			+ "ON PersonCacheItem(personId, eid, openId);";

	/**
	 * Matches the openId-and-eid condition used by the openId branch of deletePersonCacheItem.
	 */
	public static final String SQL_INDEX_OPENID_EID = "CREATE INDEX IF NOT EXISTS PersonCacheItem_openId_eid "
			+ "ON PersonCacheItem(openId, eid);";

	private static final long serialVersionUID = 1L;

	/**
	 * description:通过这个删除数据库的缓存
	 *
	 * @param ids 依据openId\eid\personId三个数据,通过此来唯一定义一个人.
	 * @return 删除的条数，出错时为0
	 */
	public static int deletePersonCacheItem(ComUserIds ids) {
		// Stays 0 when the delete throws, so callers see 0 both when nothing matched and when the
		// database call failed.
		int size = 0;
		try {
			// 使用openId时按openId和eid删除，否则按personId删除
			if(ids.isUseOpenId())
			{
				// With openId in use the personId is ignored; for example, openId "o1" with eid
				// "e1" removes every row holding both values, whatever personIds those rows carry.
				size = PersonalDatabase.getInstance().delete(
						"PersonCacheItem", "openId = ? and eid = ?",
						new String[]{ids.getOpenId(),ids.getEid()});
			}else {
				size = PersonalDatabase.getInstance().delete(
						"PersonCacheItem", "personId = ?",
						new String[]{ids.getPersonId()});
			}
		} catch (Exception e) {
			// The exception is logged and swallowed rather than passed to the caller.
			YZJLog.error("im-db","delete PersonCacheItem e = "+e);
		}
		return size;
	}

	@Override
	public String getCreateSQL() {
		// personId is the only required identity column; eid and openId default to '', which the
		// unique index relies on.
		return "CREATE TABLE PersonCacheItem (" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT" +
				" , personId VARCHAR NOT NULL" +
				" , wbUserId VARCHAR" +
				" , name VARCHAR" +
				" ,pinyin VARCHAR" +
				" ,share INTEGER NOT NULL DEFAULT 1" +
				" ,defaultPhone VARCHAR" +
				" ,department VARCHAR" +
				" ,jobTitle VARCHAR" +
				" ,photoId VARCHAR" +
				" ,photoUrl VARCHAR" +
				" ,lastUseTime VARCHAR" +
				", hasOpened INTEGER" +
				" ,subscribe INTEGER NOT NULL DEFAULT 1" +
				" ,fold INTEGER NOT NULL DEFAULT 0" +
				" ,reply INTEGER NOT NULL DEFAULT 0" +
				" ,canUnsubscribe INTEGER NOT NULL DEFAULT 0" +
				" ,menu VARCHAR" +
				" ,manager INTEGER NOT NULL DEFAULT 0" +
				" ,note VARCHAR" +
				" ,status INTEGER" +
				" ,activeTime VARCHAR" + 
				",greeted INTEGER" +
				",oid VARCHAR" +
				",eid VARCHAR DEFAULT ''" +
				",openId VARCHAR DEFAULT ''" +
			    ",contact2 TEXT" +
				",parttimejob TEXT" +
				",sychFlag INTEGER " +
				",clientId VARCHAR" +
				", extstatus INTEGER " +
				",gender INTEGER " +
				",friendRemarks VARCHAR " +
				", remindRegisterTime VARCHAR " +
				", remark_name VARCHAR " +
				", remark_companyname VARCHAR" +
				",remark VARCHAR " +
				",company VARCHAR " +
				",sortLetter VARCHAR " +
				",sortLetterSort VARCHAR " +
				",work_status VARCHAR" +
				", pubAttribute INTEGER" +
				",  canRejectMsg INTEGER" +
				",  reject INTEGER" +
				", i18nNames VARCHAR" +
				", i18nNotes VARCHAR" +
				")";
	}
	/**
	 * Returns the unique index first and then the openId/eid index, in that order, as a
	 * two-element array.
	 */
	@Override
	public String[] getPostCreateSQLs() {
		
		List<String> postSqls = new ArrayList<String>();

		postSqls.add(SQL_INDEX); 
		postSqls.add(SQL_INDEX_OPENID_EID);
		return postSqls.toArray(new String[postSqls.size()]);
	}

	public static final PersonCacheItem DUMY = new PersonCacheItem();
}
