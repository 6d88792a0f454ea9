/*
 * Abstract base that puts a media player engine behind fixed control calls and listener events.
 * Each public control either calls the subclass's abstract do/apply/query hook at once or, when
 * the bridge was built with async true, posts a message code to a Handler on
 * ThreadPool.getMediaLooper(), whose handleMessage calls the same hook there. Subclasses report
 * engine events through the notify methods, which update shared state (playing, seeking, video
 * size) and forward to the single listener, directly or via ThreadPool.postToMain. In async mode
 * the position, duration and buffering getters return cached fields that pollProgress refreshes
 * every 200 ms while playing; in sync mode they query the engine on each call. The seeking flag
 * pins the reported position to the seek target until a seek completes, fails, or playback ends.
 */
package com.calnetec.player.bridge;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;

import androidx.annotation.Nullable;

import com.calnetec.common.log.LogEx;
import com.calnetec.common.thread.ThreadPool;
import com.calnetec.player.base.MediaError;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The async flag, fixed at construction, picks the thread path for every control call and whether
 * the getters query the engine or read caches.
 */
public abstract class MediaPlayerBridge implements MediaError
{
	protected final String name;

	/**
	 * Set by seekTo2 and cleared by notifySeekComplete, notifyCompletion, notifyError or a failing
	 * sync doSeek; while set, getCurrentPosition and pollProgress leave currentPosition at the
	 * seek target.
	 */
	private volatile boolean seeking = false;
	/**
	 * Written only in async mode, so that message 4 can read the latest value on the media looper;
	 * it is widened to double for applySpeed.
	 */
	private float speed = 1.0f;

	/**
	 * Every callback receives the bridge that raised it, so one listener can serve several
	 * bridges; the booleans from onFailed and onInfo are ignored by the notify methods.
	 */
	public interface IPlayerListener {
		void onPrepared(MediaPlayerBridge b);
		void onStopped(MediaPlayerBridge b);
		boolean onFailed(MediaPlayerBridge b, int what, int extra);
		boolean onInfo(MediaPlayerBridge b, int what, int extra);
		void onSeekComplete(MediaPlayerBridge b);
		void onVideoSizeChanged(MediaPlayerBridge b, int videoWidth, int videoHeight);
		void onBufferingChanged(MediaPlayerBridge b, boolean buffering);
		void onProgress(MediaPlayerBridge b, int progress);
		void onPlayStart(MediaPlayerBridge b);
		void onStarted(MediaPlayerBridge b);
		void onSeekStart(MediaPlayerBridge b);
		void onBufferingStart(MediaPlayerBridge b);
		void onResumed(MediaPlayerBridge b);
		void onPaused(MediaPlayerBridge b);
		void onCompletion(MediaPlayerBridge b);
	};
	protected final String logTag;
	private final boolean async;
	protected String source;
	/**
	 * Read without a lock; release sets it to null, and posted runnables read it when they run, so
	 * notifications still queued for the main thread are then dropped.
	 */
	IPlayerListener listener;
	protected int videoWidth, videoHeight;
	protected String timeoutMillis = "1000";
	protected final Map<String, String> headers = new HashMap<>();
	/**
	 * Holds the surface for message 2 in async mode; a second setSurface before that message runs
	 * overwrites it, so the looper applies the latest one.
	 */
	private Surface surface;
	/**
	 * Becomes true only after doStart runs on the looper, and false on pause, release, completion
	 * or error; it decides whether pollProgress schedules another poll.
	 */
	private boolean playing = false;
	/**
	 * Volatile because seekTo2 writes it on the caller's thread while pollProgress writes it on
	 * the looper or notifying thread.
	 */
	private volatile int currentPosition = 0;
	private int duration = 0;
	private boolean buffering = false;

	public MediaPlayerBridge(String name, boolean async) {
		this.name = name;
		// For name "exo" this gives a tag like "CalneTecPlayer.exo-1b2c3d", which tells apart
		// instances that share a name.
		this.logTag = String.format(Locale.US, "%s%s-%s", "CalneTecPlayer.", name, this.identityHash());
		this.async = async;
	}

	private String identityHash() {
		return Integer.toHexString(System.identityHashCode(this));
	}

	// Listener callbacks are always delivered on the main thread.
	protected final void notifyBufferingChanged(final boolean buffering) {
		// The main-thread branch copies the field into a local, so a concurrent release cannot
		// null it between the check and the call.
		if (ThreadPool.isMainThread()) {
			final IPlayerListener listener = this.listener;
			if (listener != null) {
				listener.onBufferingChanged(this, buffering);
			}
		} else {
			ThreadPool.postToMain(new Runnable() {
				@Override
				public void run() {
					if (MediaPlayerBridge.this.listener != null) {
						MediaPlayerBridge.this.listener.onBufferingChanged(MediaPlayerBridge.this, buffering);
					}
				}
			});
		}
	}

	protected final void notifyProgress(final int progress) {
		if (ThreadPool.isMainThread()) {
			final IPlayerListener listener = this.listener;
			if (listener != null) {
				listener.onProgress(this, progress);
			}
		} else {
			ThreadPool.postToMain(new Runnable() {
				@Override
				public void run() {
					if (MediaPlayerBridge.this.listener != null) {
						MediaPlayerBridge.this.listener.onProgress(MediaPlayerBridge.this, progress);
					}
				}
			});
		}
	}

	/**
	 * Clearing playing first stops the poll loop at its next run, and clearing seeking lets
	 * position queries resume.
	 */
	protected final void notifyCompletion() {
		playing = false;
		seeking = false;
		if (ThreadPool.isMainThread()) {
			final IPlayerListener listener = this.listener;
			if (listener != null) {
				listener.onCompletion(this);
			}
		} else {
			ThreadPool.postToMain(new Runnable() {
				@Override
				public void run() {
					if (MediaPlayerBridge.this.listener != null) {
						MediaPlayerBridge.this.listener.onCompletion(MediaPlayerBridge.this);
					}
				}
			});
		}
	}

	/**
	 * Always returns true, whatever the listener's onFailed returns or whether a listener is set.
	 */
	protected final boolean notifyError(final int what, final int extra) {
		playing = false;
		seeking = false;
		if (ThreadPool.isMainThread()) {
			final IPlayerListener listener = this.listener;
			if (listener != null) {
				listener.onFailed(this, what, extra);
			}
		} else {
			ThreadPool.postToMain(new Runnable() {
				@Override
				public void run() {
					if (MediaPlayerBridge.this.listener != null) {
						MediaPlayerBridge.this.listener.onFailed(MediaPlayerBridge.this, what, extra);
					}
				}
			});
		}
		return true;
	}

	/**
	 * Like notifyError, always returns true and discards the listener's answer.
	 */
	protected final boolean notifyInfo(final int what, final int extra) {
		if (ThreadPool.isMainThread()) {
			final IPlayerListener listener = this.listener;
			if (listener != null) {
				listener.onInfo(this, what, extra);
			}
		} else {
			ThreadPool.postToMain(new Runnable() {
				@Override
				public void run() {
					if (MediaPlayerBridge.this.listener != null) {
						MediaPlayerBridge.this.listener.onInfo(MediaPlayerBridge.this, what, extra);
					}
				}
			});
		}
		return true;
	}

	protected final void notifyPlayStart() {
		if (ThreadPool.isMainThread()) {
			final IPlayerListener listener = this.listener;
			if (listener != null) {
				listener.onPlayStart(this);
			}
		} else {
			ThreadPool.postToMain(new Runnable() {
				@Override
				public void run() {
					if (MediaPlayerBridge.this.listener != null) {
						MediaPlayerBridge.this.listener.onPlayStart(MediaPlayerBridge.this);
					}
				}
			});
		}
	}

	protected final void notifyStarted() {
		if (ThreadPool.isMainThread()) {
			final IPlayerListener listener = this.listener;
			if (listener != null) {
				listener.onStarted(this);
			}
		} else {
			ThreadPool.postToMain(new Runnable() {
				@Override
				public void run() {
					if (MediaPlayerBridge.this.listener != null) {
						MediaPlayerBridge.this.listener.onStarted(MediaPlayerBridge.this);
					}
				}
			});
		}
	}

	/**
	 * Polling before dispatch fills the duration cache in async mode; if start has not yet run,
	 * playing is false, so this polls once and schedules nothing.
	 */
	protected final void notifyPrepared() {
		pollProgress();
		if (ThreadPool.isMainThread()) {
			final IPlayerListener listener = this.listener;
			if (listener != null) {
				listener.onPrepared(this);
			}
		} else {
			ThreadPool.postToMain(new Runnable() {
				@Override
				public void run() {
					if (MediaPlayerBridge.this.listener != null) {
						MediaPlayerBridge.this.listener.onPrepared(MediaPlayerBridge.this);
					}
				}
			});
		}
	}

	/**
	 * Clearing seeking before the poll lets it replace the seek target with the engine's real
	 * position.
	 */
	protected final void notifySeekComplete() {
		seeking = false;
		pollProgress();
		if (ThreadPool.isMainThread()) {
			final IPlayerListener listener = this.listener;
			if (listener != null) {
				listener.onSeekComplete(this);
			}
		} else {
			ThreadPool.postToMain(new Runnable() {
				@Override
				public void run() {
					if (MediaPlayerBridge.this.listener != null) {
						MediaPlayerBridge.this.listener.onSeekComplete(MediaPlayerBridge.this);
					}
				}
			});
		}
	}

	protected final void notifySeekStart() {
		if (ThreadPool.isMainThread()) {
			final IPlayerListener listener = this.listener;
			if (listener != null) {
				listener.onSeekStart(this);
			}
		} else {
			ThreadPool.postToMain(new Runnable() {
				@Override
				public void run() {
					if (MediaPlayerBridge.this.listener != null) {
						MediaPlayerBridge.this.listener.onSeekStart(MediaPlayerBridge.this);
					}
				}
			});
		}
	}

	protected final void notifyPaused() {
		if (ThreadPool.isMainThread()) {
			final IPlayerListener listener = this.listener;
			if (listener != null) {
				listener.onPaused(this);
			}
		} else {
			ThreadPool.postToMain(new Runnable() {
				@Override
				public void run() {
					if (MediaPlayerBridge.this.listener != null) {
						MediaPlayerBridge.this.listener.onPaused(MediaPlayerBridge.this);
					}
				}
			});
		}
	}

	protected final void notifyStopped() {
		if (ThreadPool.isMainThread()) {
			final IPlayerListener listener = this.listener;
			if (listener != null) {
				listener.onStopped(this);
			}
		} else {
			ThreadPool.postToMain(new Runnable() {
				@Override
				public void run() {
					if (MediaPlayerBridge.this.listener != null) {
						MediaPlayerBridge.this.listener.onStopped(MediaPlayerBridge.this);
					}
				}
			});
		}
	}

	/**
	 * The size fields are stored before dispatch, so a listener can already read videoWidth and
	 * videoHeight.
	 */
	protected final void notifyVideoSizeChanged(final int width, final int height) {
		videoWidth = width;
		videoHeight = height;
		if (ThreadPool.isMainThread()) {
			final IPlayerListener listener = this.listener;
			if (listener != null) {
				listener.onVideoSizeChanged(this, width, height);
			}
		} else {
			ThreadPool.postToMain(new Runnable() {
				@Override
				public void run() {
					if (MediaPlayerBridge.this.listener != null) {
						MediaPlayerBridge.this.listener.onVideoSizeChanged(MediaPlayerBridge.this, width, height);
					}
				}
			});
		}
	}

	public final void setListener(IPlayerListener listener) {
		this.listener = listener;
	}

	/**
	 * Async mode returns true without checking the surface; an invalid one is dropped silently on
	 * the looper. Sync mode returns false for an invalid non-null surface and passes null straight
	 * to applySurface.
	 */
	public final boolean setSurface(Surface mVideoSurface) {
		if(async) {
			this.surface = mVideoSurface;
			this.handler.sendEmptyMessage(2);
			return true;
		} else {
			if (mVideoSurface != null) {
				if (!mVideoSurface.isValid()) {
					return false;
				}
			}
			return applySurface(mVideoSurface);
		}
	}

	protected abstract boolean applySurface(Surface surface);

	/**
	 * Non-final no-op; looping only takes effect where a subclass overrides it.
	 */
	public void setLooping(boolean looping) {
	}

	public final void setSpeed(float speed) {
		if(async) {
			this.speed = speed;
			this.handler.sendEmptyMessage(4);
		} else {
			this.applySpeed(speed);
		}
	}

	protected abstract void applySpeed(double speed);

	/**
	 * In async mode playing is set, and the poll loop started, only after doStart has run on the
	 * looper.
	 */
	public final void start() {
		if(async) {
			this.handler.sendEmptyMessage(5);
		} else {
			this.doStart();
		}
	}

	protected abstract void doStart();

	public final void setSource(String source) {
		this.source = source;
	}

	/**
	 * The parameter only reaches doRelease, while the field this.async picks the thread; for
	 * example release(false) on an async bridge sends message 1 with arg1 0, which calls
	 * doRelease(false) on the looper.
	 */
	public final void release(boolean async) {
		this.listener = null;

		if(this.async) {
			final Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.arg1 = async?1:0;
			this.handler.sendMessage(msg);
		} else {
			this.doRelease(async);
		}
	}

	protected abstract void doStop();

	protected abstract void doRelease(boolean async);

	/**
	 * Sync mode queries the engine unless a seek is pending; async mode always returns the cache.
	 */
	public final int getCurrentPosition() {
		if(!seeking) {
			if (!async) {
				currentPosition = queryCurrentPosition();
			}
		}
		return currentPosition;
	}

	public void refresh() {
		onRefresh();
	}

	protected abstract int queryCurrentPosition();

	protected void onRefresh() {
	}

	public final int getDuration() {
		if (!this.async) {
			duration = queryDuration();
		}
		return duration;
	}

	protected abstract int queryDuration();

	/**
	 * Unlike position and duration, these two getters always query the engine on the caller's
	 * thread, even in async mode.
	 */
	public final int getBufferedPercent() {
		return queryBufferedPercent();
	}

	protected abstract int queryBufferedPercent();

	public final long getPlayPosition() {
		return queryPlayPosition();
	}

	protected abstract long queryPlayPosition();

	public boolean canSeek() {
		return true;
	}

	protected void onMessage(Message msg) {}

	public boolean isLive() {
		return false;
	}

	public final boolean isBuffering() {
		if(!this.async) {
			buffering = queryBuffering();
		}
		return buffering;
	}

	@Override
	public String toString() {
		return String.format("%s(%s)", this.name, Integer.toHexString(System.identityHashCode(this)));
	}

	protected boolean queryBuffering() {
		return false;
	}

	// In async mode, caches position and duration and re-polls while playing.
	private void pollProgress() {
		if(!this.async)
			return;

		buffering = queryBuffering();
		// Empty branch: while seeking, the position and duration are not re-queried.
		if(seeking) ;
		else {
			try {
				final int position = queryCurrentPosition();
				duration = queryDuration();
				// Rechecks seeking under the lock that seekTo2 uses, so a seek that began after
				// the query is not overwritten; for example a query that returned 5000 ms is
				// discarded once seekTo2(30000) has set seeking.
				synchronized (this) {
					if (!seeking) {
						currentPosition = position;
					}
				}
				LogEx.verbose(logTag, "updateProgressPoll curr:%d, duration:%d", currentPosition, duration);
			} catch (Throwable ignored) {}
		}
		// Removing the pending poll first keeps at most one message 32 queued when extra polls
		// come from prepare or seek completion.
		this.handler.removeMessages(32);
		if(playing) {
			this.handler.sendEmptyMessageDelayed(32, 200);
		}
	}

	/**
	 * In async mode playing is cleared on the looper before doPause; sync mode leaves playing
	 * unchanged.
	 */
	public final void pause2() {
		if(async) {
			this.handler.sendEmptyMessage(6);
		} else {
			this.doPause();
		}
	}

	protected abstract void doPause();

	public boolean canPause() {
		return true;
	}

	/**
	 * Async mode returns true at once and discards doPrepare's result.
	 */
	public final boolean prepare2() {
		if(async) {
			this.handler.sendEmptyMessage(3);
			return true;
		} else {
			return doPrepare();
		}
	}

	protected abstract boolean doPrepare();

	/**
	 * onSeekStart is called directly on the calling thread, not through notifySeekStart, and
	 * currentPosition becomes the target before the engine seeks. Sync mode returns false and
	 * clears seeking if doSeek throws; async mode always returns true.
	 */
	public final boolean seekTo2(int msec) {
		synchronized (this) {
			seeking = true;
		}
		if (listener != null) {
			listener.onSeekStart(this);
		}
		currentPosition = msec;
		if (async) {
			final Message msg = this.handler.obtainMessage();
			msg.what = 7;
			msg.arg1 = msec;
			this.handler.sendMessage(msg);
			return true;
		}
		try {
			doSeek(msec);
			return true;
		} catch(Throwable e) {
			seeking = false;
			LogEx.warnWithThrowable(this.logTag, e, "seekTo");
			return false;
		}
	}

	protected abstract void doSeek(int msec);

	/**
	 * Runs every async control on the media looper thread, in the order the messages were sent.
	 * Unknown codes go to onMessage.
	 */
	protected final Handler handler = new Handler(ThreadPool.getMediaLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					playing = false;
					// Dropping the pending poll first keeps a queued message 32 from querying the
					// engine after doRelease.
					removeMessages(32);
					MediaPlayerBridge.this.doRelease(msg.arg1==1);
					break;
				case 2:
					if(surface != null) {
						if (!surface.isValid()) {
							return;
						}
					}
					MediaPlayerBridge.this.applySurface(surface);
					break;
				case 16:
					MediaPlayerBridge.this.setAudioSession(msg.arg1);
					break;
				case 17:
					{
						final UrlDataSource dataSource = (UrlDataSource)msg.obj;
						MediaPlayerBridge.this.openDataSource(dataSource.context, dataSource.url, dataSource.cookies, dataSource.referer, dataSource.user_agent, dataSource.muted, dataSource.looping, dataSource.sourceTag);
					}
					break;
				case 19:
					{
						final UrlDataSource dataSource = (UrlDataSource)msg.obj;
						MediaPlayerBridge.this.setDataSourceUrl(dataSource.context, dataSource.url);
					}
					break;
				case 18:
					{
						final FdDataSource dataSource = (FdDataSource)msg.obj;
						MediaPlayerBridge.this.setDataSourceFd(dataSource.fd, dataSource.offset, dataSource.length);
					}
					break;
				case 3:
					MediaPlayerBridge.this.doPrepare();
					break;
				case 4:
					MediaPlayerBridge.this.applySpeed(speed);
					break;
				case 5:
					MediaPlayerBridge.this.doStart();
					// Setting playing after doStart makes the following poll reschedule itself
					// every 200 ms.
					playing = true;
					pollProgress();
					break;
				case 6:
					playing = false;
					MediaPlayerBridge.this.doPause();
					break;
				case 7:
					doSeek(msg.arg1);
					break;
				case 8:
					doStop();
					break;
				case 9:
					doReset();
					break;
				case 32:
					pollProgress();
					break;
				default:
					MediaPlayerBridge.this.onMessage(msg);
			}
		}
	};

	/**
	 * Non-final no-op; volume only takes effect where a subclass overrides it.
	 */
	public void setVolume2(@Nullable float volume) {

	}

	/**
	 * Carries the openDataSource arguments to the looper in msg.obj for message 17; message 19
	 * uses only context and url.
	 */
	private class UrlDataSource {
		final String url;
		final Context context;
		final String cookies;
		final String referer;
		final String user_agent;
		final String sourceTag;
		final boolean muted;
		final boolean looping;

		UrlDataSource(Context context, String url, String cookies, String referer, String user_agent, boolean muted, boolean looping, String sourceTag) {
			this.context = context;
			this.url = url;
			this.cookies = cookies;
			this.referer = referer;
			this.user_agent = user_agent;
			this.muted = muted;
			this.looping = looping;
			this.sourceTag = sourceTag;
		}
	}
	private class FdDataSource {
		int fd;
		long offset;
		long length;
	}
	/**
	 * Async mode returns true at once; the result of openDataSource on the looper is discarded.
	 */
	public final boolean openDataSourceAsync(Context context, String url, String cookies, String referer, String user_agent, boolean muted, boolean looping, String sourceTag) {
		if(async) {
			final Message msg = this.handler.obtainMessage();
			msg.what = 17;
			msg.obj = new UrlDataSource(context, url, cookies, referer, user_agent, muted, looping, sourceTag);
			this.handler.sendMessage(msg);
			return true;
		} else {
			return this.openDataSource(context, url, cookies, referer, user_agent, muted, looping, sourceTag);
		}
	}
	protected abstract boolean openDataSource(Context context, String url, String cookies, String referer, String user_agent, boolean muted, boolean looping, String sourceTag);
	protected abstract boolean setDataSourceUrl(Context context, String url);
	protected abstract boolean setDataSourceFd(int fd, long offset, long length);
	protected abstract void doReset();
	protected abstract void setAudioSession(int sessionId);

	/**
	 * Stores the three flags in private final fields; canPause is kept as canPauseOp.
	 */
	public class AllowedOperations {
		private final boolean canPauseOp, canSeekBackward, canSeekForward;

		public AllowedOperations(boolean canPause, boolean canSeekBackward, boolean canSeekForward) {
			this.canPauseOp = canPause;
			this.canSeekBackward = canSeekBackward;
			this.canSeekForward = canSeekForward;
		}
	}
}
