/*
 * Holds the launch settings for a mini app as a serializable value that travels inside an Intent
 * under the "miniAppParams" extra. The nested Builder fills the fields, either from scratch, from
 * an existing instance, or from an Intent. An Intent without that extra is read through a set of
 * older per-field keys instead. getUrl derives a scheme URL from pid and appId when no explicit
 * url was set. Builder mutates the instance it wraps rather than a copy, so build hands back that
 * same object.
 */
package com.galvonex.web.miniapp;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.IntDef;

import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.item.MiniApp;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/**
 * 小程序参数
 * 使用build创建新对象
 */
public class MiniAppParams implements Serializable {
	private String appId;
	private String url;
	/**
	 * 指定打开哪个小程序
	 */
	private String pid;
	/**
	 * 页面显示的标题
	 */
	private String title;
	/**
	 * 是否多任务，新开一个活动界面加载小程序
	 */
	private Boolean multipleTask = false;

	/**
	 * Only set through the Builder and never included in toMap or toString.
	 */
	private String appName;
	private int containerMode;
	private String path;
	private String exData;
	/**
	 * Boxed, so getForceX5 can return null.
	 */
	private Boolean forceX5;
	/**
	 * Defaults to "1", the original launch animation.
	 */
	private String animationType = MINIAPP_LAUNCH_ANIM_ORIGINAL;

	/**
	 * 0: normal page; 2: bottom drawer.
	 */
	@IntDef({0, 2})
	@Retention(RetentionPolicy.SOURCE)
	public @interface ContainerMode {
	}

	public static final String MINIAPP_LAUNCH_ANIM_ORIGINAL = "1";
	public static final String MINIAPP_LAUNCH_ANIM_NATIVE = "2";
	public static final String MINIAPP_LAUNCH_ANIM_EMPTY = "3";
	public static final String MINIAPP_LAUNCH_ANIM_OPTIONS = "4";


	/**
	 * Wraps this very instance rather than a copy, so every setter on the returned Builder changes
	 * this object.
	 */
	public Builder buildUpon() {
		return new Builder(this);
	}

	public String getAnimationType() {
		return animationType;
	}

	public String getPath() {
		return path;
	}

	public String getExData() {
		return exData;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppId() {
		return appId;
	}

	public Boolean isMultipleTask() {
		return multipleTask;
	}

	/**
	 * Falls back to a synthesized URL only when url is empty and both appId and pid are present,
	 * for example pid "p1" and appId "a9" give schemePrefix + "p1@a9". Otherwise it returns the
	 * stored url, which may be null.
	 */
	public String getUrl() {
		if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(pid)) {
			return MiniApp.schemePrefix + pid + "@" + appId;
		}
		return url;
	}

	public String getPid() {
		return pid;
	}

	public String getTitle() {
		return title;
	}

	public int getContainerMode() {
		return containerMode;
	}

	/**
	 * Unlike Builder.setContainerMode2, this leaves multipleTask unchanged even for mode 2.
	 */
	public void setContainerMode(int containerMode) {
		this.containerMode = containerMode;
	}

	public Boolean getForceX5() {
		return forceX5;
	}

	public void setExData(String exData) {
		this.exData = exData;
	}

	/**
	 * Stores the raw url field under "urlParams", so a URL that getUrl would synthesize is not
	 * included.
	 */
	public Map<String, Object> toMap() {
		Map<String, Object> map = new HashMap<>();
		map.put("appId", appId);
		map.put("urlParams", url);
		map.put("title", title);
		map.put("pid", pid);

		return map;
	}

	@Override
	public String toString() {
		return "miniAppParams{" +
				" appId='" + appId + '\'' +
				", pid='" + pid + '\'' +
				", url='" + url + '\'' +
				", title='" + title + '\'' +
				", forceX5=" + forceX5 +
				'}';
	}

	public static class Builder {
		private MiniAppParams params;

		public Builder() {
			this.params = new MiniAppParams();
		}

		public Builder(MiniAppParams params) {
			this.params = params;
		}

		/**
		 * Prefers a whole serialized object and falls back to an empty instance if that extra
		 * deserializes to null.
		 */
		public Builder(Intent intent) {
			if (intent.hasExtra("miniAppParams")) {
				params = (MiniAppParams) intent.getSerializableExtra("miniAppParams");
				if (params == null) {
					params = new MiniAppParams();
				}
			} else {
				// 兼容
				params = new MiniAppParams();
				params.title = intent.getStringExtra("titleName");
				params.appId = intent.getStringExtra("appid");
				params.url = intent.getStringExtra("webviewUrl");
				params.pid = intent.getStringExtra("pid");
				params.animationType = intent.getStringExtra("animationType");
				// This path defaults multipleTask to true, whereas a freshly constructed instance
				// starts at false.
				params.multipleTask = intent.getBooleanExtra("multipleTask", true);
				params.containerMode = intent.getIntExtra("containerMode", 0);
				// When no URL extra is given, the URL is built from the prefix and appId alone,
				// without pid.
				if (TextUtils.isEmpty(params.url)) {
					params.url = MiniApp.schemePrefix + params.appId;
				}
			}
		}

		public Builder setAnimationType(String animationType){
			params.animationType = animationType;
			return this;
		}

		public Builder setAppId(String appId) {
			params.appId = appId;
			return this;
		}

		public Builder setAppName(String appName) {
			params.appName = appName;
			return this;
		}

		/**
		 * Mode 2 forces multipleTask to false, so a later setMultipleTask(true) call would
		 * override it. Other modes leave the flag untouched.
		 */
		public Builder setContainerMode2(int mode) {
			params.containerMode = mode;
			if (mode == 2)
				params.multipleTask = false;
			return this;
		}

		/**
		 * Returns the wrapped instance itself, so a second build call returns the same object
		 * again.
		 */
		public MiniAppParams build() {
			return params;
		}

		public Builder setExData2(String exData) {
			params.exData = exData;
			return this;
		}

		public Builder setMultipleTask(boolean multipleTask) {
			params.multipleTask = multipleTask;
			return this;
		}

		public Builder setPath(String path) {
			params.path = path;
			return this;
		}

		public Builder setPid(String pid) {
			params.pid = pid;
			return this;
		}

		public Builder setTitle(String title) {
			params.title = title;
			return this;
		}

		public Builder setUrl(String url) {
			params.url = url;
			return this;
		}

	}

}
