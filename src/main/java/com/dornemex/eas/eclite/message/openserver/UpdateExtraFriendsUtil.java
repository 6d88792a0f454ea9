/*
 * Downloads the external-friend changes since a given update time into a cache file, parses it
 * line by line as JSON, and writes the people to the local database in batches. update is the
 * entry point: it checks the insert switch, uses isUpdating so only one load runs at a time, runs
 * loadFromServer on the caller's thread, and broadcasts when done. updateIfNeeded calls update
 * only when the server time is later than the stored one. loadFromServer gets the file from
 * downloadFile, keeps the latest update time found in it, saves that time to UserPrefs after a
 * full read, and then deletes the cache file. updateFriendCount is separate: it stores a
 * pending-request count and broadcasts changes.
 */
package com.dornemex.eas.eclite.message.openserver;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.SynPerson;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.commons.ECContextParameter;
import com.dornemex.eas.eclite.ui.utils.DfineAction;
import com.ocrm.im.R;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.utils.DateUtilsFollowLocale;
import com.galvonex.utils.GsonBuilders;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.FileUtils;

public class UpdateExtraFriendsUtil {

	/**
	 * Set only by the first getInstance call; later calls do not replace it.
	 */
	private Context context;

	/**
	 * Name of the temporary download file under ECContextParameter.baseDir; downloadFile writes it
	 * and the finally block of loadFromServer deletes it.
	 */
	private String cacheFileName = "xtExtra.ry";

	/**
	 * Makes a second update call return at once while a load is still running, instead of loading
	 * in parallel.
	 */
	private AtomicBoolean isUpdating = new AtomicBoolean(false);

	private static UpdateExtraFriendsUtil instance = null;
	/**
	 * 每次写入数据库的最大条数
	 */
	private static int batchSize = 3500;

	/**
	 * Creates the single instance on first use; the Context passed then is kept, and the one
	 * passed on any later call is ignored.
	 */
	public static synchronized UpdateExtraFriendsUtil getInstance(Context mc) {
		if (instance == null) {
			synchronized (UpdateExtraFriendsUtil.class) {
				instance = new UpdateExtraFriendsUtil();
				instance.context = mc;
			}
		}
		return instance;
	}

	/**
	 * 当前应用生命周期内，下载失败重试n次后不再重试并置为0
	 */
	private static int retryCount = 0;// 重试次数计数器

	/**
	 * Sends lastUpdate in a request to the update-time endpoint and copies the response stream
	 * into the cache file. It returns that file, or null when the stream is null or the request
	 * throws. A failure whose message contains "Connection reset by peer" is retried by recursion
	 * while the static retryCount is below 2, so there are up to three attempts in all. retryCount
	 * goes back to 0 on success and on final failure.
	 */
	private File downloadFile(String lastUpdate) {
		YZJLog.infoWithTag("dalvikvm-ExtraFriends", AndroidUtils.getStringRes(R.string.start_download_ext_friend_data));
		long startTime = System.currentTimeMillis();
		InputStream is = null;
		File file = new File(ECContextParameter.baseDir + cacheFileName);
		try {
			String baseURL = UrlUtils.getDefaultServerUrl("/user-service/extuser/update-time");
			YZJLog.infoWithTag("dalvikvm-ExtraFriends", AndroidUtils.getStringRes(R.string.request_address)
					+ baseURL.toString());
			DownloadOutsideFriendRequest requestObjest = new DownloadOutsideFriendRequest(baseURL);

			requestObjest.setUpdateTime(lastUpdate);

			is = NetManager.getInstance().executeSync(requestObjest).getResult();
			if (is == null) {
				YZJLog.infoWithTag("dalvikvm-ExtraFriends", "下载通讯录文件，inputStream 为空");
				return null;
			}
			YZJLog.infoWithTag("dalvikvm-ExtraFriends", "Load From Server begin");

			FileUtils.copyInputStreamToFile(is, file);

			YZJLog.infoWithTag("dalvikvm-ExtraFriends", "Load From Server    lastUpdateTime:" + lastUpdate + "cost:"
					+ (System.currentTimeMillis() - startTime));

		} catch (Throwable e) {
			if (isConnectionReset(e)) {
				if (UpdateExtraFriendsUtil.retryCount < 2) {
					// 下载失败,重试计数器累计
					UpdateExtraFriendsUtil.retryCount++;
					return downloadFile(lastUpdate);// 重新下载
				}
			}
			YZJLog.infoWithTag("dalvikvm-ExtraFriends", "Download file fail");
			retryCount = 0;
			return null;
		}
		YZJLog.infoWithTag("dalvikvm-ExtraFriends", "Download file ok");
		retryCount = 0;// 下载成功，不重试，重置重试计数器
		return file;
	}

	/**
	 * Each non-blank line is parsed as a SynPerson. A line with an id becomes a row to insert, and
	 * a line with only an updateTime is a candidate for the saved time. Other lines are logged and
	 * skipped, as are lines whose JSON fails to parse.
	 */
	private void loadFromServer(String lastUpdateTime) {
		boolean rtn = false;
		String suppTime = lastUpdateTime;
		long s = System.currentTimeMillis();
		try {
			YZJLog.infoWithTag("dalvikvm-ExtraFriends", "开始下载服务器端文件...");
			File self = downloadFile(lastUpdateTime);
			if (self == null) {
				YZJLog.infoWithTag("dalvikvm-ExtraFriends", "下载服务器端文件失败...");
				return;
			}
			YZJLog.infoWithTag("dalvikvm-ExtraFriends", "下载服务器端文件成功...");

			try(InputStream is = new FileInputStream(self);InputStreamReader isr = new InputStreamReader(is);BufferedReader br = new BufferedReader(isr)) {

			YZJLog.infoWithTag("dalvikvm-ExtraFriends", "开始解析文件...");

			List<ContentValues> cts = new LinkedList<>();

			String aUpdateTime;

			int p = 0;

			String line = null;

			// Greatest update time parsed so far. It starts at 0, so a time that parseTimeMillis
			// cannot parse (it returns 0) never replaces suppTime.
			long lastPersonGroupUpdateTime = 0;

			while (true) {
				line = br.readLine();
				if (line == null) {
					break;
				}

				// The switch is checked on every line. Turning it off mid-read stops the load
				// without saving suppTime, though rows from earlier batches stay inserted and the
				// finally block still deletes the cache file.
				if (!DfineAction.insertEnable) {
					return;
				}
				if (!StringUtils.isBlank(line)) {
					rtn = true;
					try {
						SynPerson sp = GsonBuilders.getSyncPersonGson().fromJson(line, SynPerson.class);
						if (!TextUtils.isEmpty(sp.id)) {// 成员
							cts.add(sp.toCotentValues(false));
						} else if (!TextUtils.isEmpty(sp.updateTime) ) {// 更新时间
							aUpdateTime = sp.updateTime;
							long newUpdateTime = parseTimeMillis(aUpdateTime);
							if (lastPersonGroupUpdateTime < newUpdateTime) {
								suppTime = aUpdateTime;
								lastPersonGroupUpdateTime = newUpdateTime;
							}
							YZJLog.infoWithTag("dalvikvm-ExtraFriends", "Load From Server    updateTime:" + suppTime);
							continue;
						} else if (!TextUtils.isEmpty(String.valueOf(sp.count))) {

							YZJLog.infoWithTag("dalvikvm-ExtraFriends", "Load From Server    count:" + sp.count);
							continue;
						}

					} catch (Exception e) {

						YZJLog.infoWithTag("dalvikvm-ExtraFriends", "parse  json Error:" + line);
						continue;
					}
					p++;
					// With batchSize 3500, the flush happens when the 3501st person is added, so
					// each full batch holds 3501 rows; the list is then replaced and p reset.
					if (p > batchSize) {

						YZJLog.infoWithTag("dalvikvm-ExtraFriends", AndroidUtils.getStringRes(R.string.start_insert_db) + p);
						insertPersons(cts);
						cts = new LinkedList<>();

						YZJLog.infoWithTag("dalvikvm-ExtraFriends", AndroidUtils.getStringRes(R.string.insert_db_suceess));

						try {
							// Pauses 50 ms between batches before reading on; an interrupt is
							// ignored.
							Thread.sleep(50);
						} catch (Exception e) {
						}
						p = 0;// 恢复到0
					}
				}
			}

			// Writes the remainder left after the last full batch; for example, 7100 persons give
			// two batches of 3501 and a final insert of 98.
			if (p > 0) {
				YZJLog.infoWithTag("dalvikvm-ExtraFriends", AndroidUtils.getStringRes(R.string.parse_js)
						+ (System.currentTimeMillis() - s));

				YZJLog.infoWithTag("dalvikvm-ExtraFriends", AndroidUtils.getStringRes(R.string.start_insert_db) + p);

				insertPersons(cts);
				YZJLog.infoWithTag("dalvikvm-ExtraFriends", AndroidUtils.getStringRes(R.string.insert_db_success) + p);

			}
			}
			// Reached only when the whole file was read without an exception. It saves the latest
			// parsable update time in the file, or the incoming lastUpdateTime when the file had
			// none.
			UserPrefs.setExtFriendUpdateTime( suppTime);

		} catch (IOException e) {

			YZJLog.errorWithThrowable("dalvikvm-ExtraFriends", AndroidUtils.getStringRes(R.string.read_file_success), e);
		} catch (Exception e) {
			YZJLog.errorWithThrowable("dalvikvm-ExtraFriends", AndroidUtils.getStringRes(R.string.update_exception), e);
		} finally {

			try {
				YZJLog.infoWithTag("dalvikvm-ExtraFriends", "cacheLastUpdatePersonInfoUpdateTime:" + suppTime);
				// Runs whether the load succeeded, failed or stopped early, so no downloaded file
				// is left behind.
				File cacheFile = new File(ECContextParameter.baseDir + cacheFileName);
				if (cacheFile.exists()) {
					cacheFile.delete();
				}
			} catch (Exception e) {
			}
		}
		YZJLog.infoWithTag("dalvikvm-ExtraFriends",
				"Load From Server use:" + (System.currentTimeMillis() - s) + "  rtn:" + rtn);

	}

	/**
	 * Parses with the locale date-time format and returns 0 whenever parsing throws, for example
	 * on null or a malformed string.
	 */
	private long parseTimeMillis(String aUpdateTime) {
		long rtn = 0;
		try {

			rtn = DateUtilsFollowLocale.getDateTimeFormat().parse(aUpdateTime).getTime();

		} catch (Exception e) {
		}

		return rtn;
	}

	/**
	 * Hands the whole batch to XTPersonDataHelper in one bulk call.
	 */
	private void insertPersons(List<ContentValues> cts) {
		XTPersonDataHelper.getInstance().bulkUpdateAllValues(cts);
	}

	/**
	 * 请求网络失败后是否需要进行重试， 目前只支持connection reset 引起的失败.
	 */
	private static boolean isConnectionReset(Throwable ex) {

		// Only the throwable's own message is checked, not its causes; a null throwable or a null
		// message means no retry.
		if (ex == null || ex.getMessage() == null) {
			return false;
		}

		if (ex.getMessage().contains("Connection reset by peer")) {
			YZJLog.info("请求消息(/openaccess/contacts/getextpersonsbyupdatetime)：失败，符合重试条件,正在重试...");
			return true;
		}
		return false;
	}

	/**
	 * Stores the pending application count with negatives clamped to 0, and broadcasts only when
	 * the stored value changes. For example, stored 3 with count -2 stores 0 and broadcasts, while
	 * stored 0 with count -2 does nothing.
	 */
	public static void updateFriendCount(int count) {
		int old = UserPrefs.getExtFriendApplyNumber();
		if (count < 0) {
			count = 0;
		}
		if (old != count) {
			UserPrefs.setExtFriendApplyNumber(count);

			Intent intent = new Intent("dfine_extcontact_apply_no_change");
			AndroidUtils.getAppContext().sendBroadcast(intent);
		}
	}

	/**
	 * A missing saved time counts as 0, so any parsable server time triggers a load, while an
	 * unparsable server time (0) never does. The load is then requested from the server's
	 * updateTime, not the local one.
	 */
	public void updateIfNeeded(String updateTime) {
		String localLastUpdateTime = UserPrefs.getExtFriendUpdateTime();
		long localTime = 0;
		if (!TextUtils.isEmpty(localLastUpdateTime)) {
			localTime = parseTimeMillis(localLastUpdateTime);
		}
		long serverTime = parseTimeMillis(updateTime);

		// 本地时间小于服务器端时间
		if (serverTime <= localTime) {
			return;
		}
		update(updateTime);
	}

	/**
	 * Loads the external friends changed since updateTime ("" loads all), unless inserting is
	 * off or a load is already running.
	 */
	public void update(String updateTime) {
		if (!DfineAction.insertEnable) {
			YZJLog.infoWithTag("dalvikvm-ExtraFriends", "DfineAction.insertEnable == false");
			return;
		}

		if (!isUpdating.compareAndSet(false, true)) {
			YZJLog.infoWithTag("dalvikvm-ExtraFriends", "updating ExtraFriends ,on progress");
			return;
		}

		YZJLog.infoWithTag("dalvikvm-ExtraFriends", "UpdatePersonInfoUtil begin...");
		try {
			loadFromServer(updateTime);
		} finally {
			// Both steps run even when the load failed, so listeners hear after every attempt that
			// passed the two checks.
			isUpdating.set(false);
			Intent intent = new Intent("define_extcontact_add_friend");
			AndroidUtils.getAppContext().sendBroadcast(intent);
		}
	}

}
