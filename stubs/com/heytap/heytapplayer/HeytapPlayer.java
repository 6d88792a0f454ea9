/* Stand-in for the HeyTap player (an ExoPlayer 2 build): a SimpleExoPlayer of the served ExoPlayer 2.14
   that also takes a SingleUriMediaSource and HeyTap listeners. No remote player process here. */
package com.heytap.heytapplayer;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.heytap.heytapplayer.source.SingleUriMediaSource;

import java.util.concurrent.CopyOnWriteArrayList;

public class HeytapPlayer extends SimpleExoPlayer {

    /** The HeyTap player's own callbacks, beside ExoPlayer's. */
    public interface HeytapPlayerListener {
    }

    private final Context context;
    private final CopyOnWriteArrayList<HeytapPlayerListener> heytapListeners = new CopyOnWriteArrayList<>();
    private boolean pauseLoadingWhenNotPlay = true;

    HeytapPlayer(Context context) {
        super(new SimpleExoPlayer.Builder(context.getApplicationContext()));
        this.context = context.getApplicationContext();
    }

    public void addHeytapListener(HeytapPlayerListener listener) {
        if (listener != null) {
            heytapListeners.addIfAbsent(listener);
        }
    }

    public void removeHeytapListener(HeytapPlayerListener listener) {
        heytapListeners.remove(listener);
    }

    public void setPauseLoadingWhenNotPlay(boolean pause) {
        this.pauseLoadingWhenNotPlay = pause;
    }

    public boolean isPauseLoadingWhenNotPlay() {
        return pauseLoadingWhenNotPlay;
    }

    /** Loads the source: progressive media over HTTP (user agent and headers as given) or a local/content URI. */
    public void prepare(SingleUriMediaSource source) {
        DefaultHttpDataSource.Factory http = new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true);
        if (!TextUtils.isEmpty(source.getUserAgent())) {
            http.setUserAgent(source.getUserAgent());
        }
        if (!source.getHeaders().isEmpty()) {
            http.setDefaultRequestProperties(source.getHeaders());
        }
        DefaultDataSourceFactory factory = new DefaultDataSourceFactory(context, http);
        ProgressiveMediaSource media = new ProgressiveMediaSource.Factory(factory)
                .createMediaSource(MediaItem.fromUri(source.getUri()));
        setRepeatMode(source.isLooping() ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
        setMediaSource(media);
        prepare();
    }
}
