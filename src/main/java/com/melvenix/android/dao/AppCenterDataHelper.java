package com.melvenix.android.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.json.GsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app center's stored apps of one category (a category id, or a list key such as
 * "app_recommend"), kept for the app's process. Rows are read through a loader, which loads again
 * whenever the category's apps change; each row carries whether the app is among the user's added
 * apps.
 */
public class AppCenterDataHelper {

	private static final Uri CONTENT_URI = Uri.parse("content://com.ocrm.im.appcenter/apps");
	private static final Map<String, List<PortalModel>> STORE = new ConcurrentHashMap<>();
	private static final String[] COLUMNS = {"_id", "app_json", "installed"};

	private final Context context;
	private final String category;

	public AppCenterDataHelper(Context ctx, String networkId) {
		this.context = ctx.getApplicationContext();
		this.category = networkId;
	}

	public String getCategory() {
		return category;
	}

	public void deleteAll() {
		STORE.remove(key());
		notifyChange();
	}

	/**
	 * Adds the apps after those stored, an app stored under the same id being replaced.
	 */
	public void replaceAll(List<PortalModel> apps) {
		List<PortalModel> stored = new ArrayList<>(STORE.getOrDefault(key(), Collections.emptyList()));
		for (PortalModel app : apps) {
			for (int i = stored.size() - 1; i >= 0; i--) {
				if (app.getAppId() != null && app.getAppId().equals(stored.get(i).getAppId())) {
					stored.remove(i);
				}
			}
			stored.add(app);
		}
		STORE.put(key(), stored);
		notifyChange();
	}

	public int countModels() {
		return STORE.getOrDefault(key(), Collections.emptyList()).size();
	}

	/**
	 * The app of the cursor's current row.
	 */
	public PortalModel getModel(Cursor cursor) {
		return GsonUtils.fromJson(cursor.getString(1), PortalModel.class);
	}

	/**
	 * Whether the app of the cursor's current row is among the user's added apps.
	 */
	public boolean isInstalled(Cursor cursor) {
		return cursor.getInt(2) == 1;
	}

	/**
	 * The category's apps in stored order, loaded off the main thread.
	 */
	public Loader<Cursor> createLoader() {
		return new AsyncTaskLoader<Cursor>(context) {
			private final ForceLoadContentObserver observer = new ForceLoadContentObserver();
			private Cursor cursor;

			@Override
			public Cursor loadInBackground() {
				XTAppChooseDaoHelper added = new XTAppChooseDaoHelper();
				MatrixCursor rows = new MatrixCursor(COLUMNS);
				// Watched before the store is read, so that apps stored meanwhile load again.
				rows.setNotificationUri(context.getContentResolver(), uri());
				rows.registerContentObserver(observer);
				int id = 0;
				for (PortalModel app : STORE.getOrDefault(key(), Collections.emptyList())) {
					rows.addRow(new Object[]{id++, app.toJson(), added.getApp(app.getAppId()) != null ? 1 : 0});
				}
				return rows;
			}

			@Override
			public void deliverResult(Cursor data) {
				Cursor old = cursor;
				cursor = data;
				if (isStarted()) {
					super.deliverResult(data);
				}
				if (old != null && old != data && !old.isClosed()) {
					old.close();
				}
			}

			@Override
			public void onCanceled(Cursor data) {
				if (data != null && !data.isClosed()) {
					data.close();
				}
			}

			@Override
			protected void onStartLoading() {
				if (cursor != null) {
					deliverResult(cursor);
				}
				if (takeContentChanged() || cursor == null) {
					forceLoad();
				}
			}

			@Override
			protected void onStopLoading() {
				cancelLoad();
			}

			@Override
			protected void onReset() {
				onStopLoading();
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				cursor = null;
			}
		};
	}

	private String key() {
		return String.valueOf(category);
	}

	private Uri uri() {
		return Uri.withAppendedPath(CONTENT_URI, Uri.encode(key()));
	}

	public void notifyChange() {
		context.getContentResolver().notifyChange(uri(), null);
	}
}
