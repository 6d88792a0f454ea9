/*
 * Hosts seven video tiles in a RelativeLayout and places them on either a two-by-two or a
 * three-by-three grid of precomputed layout params, with the local user's tile in the first cell.
 * Tiles are kept in a list of entities, each pairing a view with its list position and a user id.
 * relayoutViews rebuilds the children from that list, and a tile click runs makeFullVideoView,
 * which swaps that tile into slot 0. Mute callbacks from each tile are passed on by user id to a
 * weakly held outer listener.
 */
package com.oppo.video.videolayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galvonex.logsdk.YZJLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class OrtcVideoLayoutManager extends RelativeLayout implements OrtcVideoLayout.IVideoLayoutListener {

    /**
     * Seven entities in slot order; makeFullVideoView fills position 0, and each entity's index is
     * kept equal to its list position.
     */
    private ArrayList<OrtcLayoutEntity> layoutEntities;
    /**
     * Cached grid cells from Utils, computed from the view's size at the first relayout and reused
     * afterwards; the 2x2 list is used while memberCount is at most 4, the 3x3 list otherwise.
     */
    private ArrayList<LayoutParams> layoutParams2x2;
    private ArrayList<LayoutParams> layoutParams3x3;
    private int layoutType;
    private String mySelfUserId;
    private int memberCount = 0;
    /**
     * Held weakly, so the manager does not keep the outer listener alive; callbacks are dropped
     * once it has been collected.
     */
    public WeakReference<IVideoLayoutListener> listenerRef;

    public OrtcVideoLayoutManager(Context context) {
        this(context, null);
    }

    public OrtcVideoLayoutManager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrtcVideoLayoutManager(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public OrtcVideoLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayouts(context);
    }

    /**
     * Matches by reference, so only the view instances created in initLayouts are found; returns
     * null otherwise.
     */
    private OrtcLayoutEntity findEntityByLayout(OrtcVideoLayout layout) {
        for (OrtcLayoutEntity ortcLayoutEntity : layoutEntities) {
            if (ortcLayoutEntity.layout == layout) {
                return ortcLayoutEntity;
            }
        }
        return null;
    }

    /**
     * Returns the first entity whose id equals the argument, or null; a null argument matches
     * nothing because equals is called on the stored id.
     */
    private OrtcLayoutEntity findEntityByUserId(String userId) {
        for (OrtcLayoutEntity ortcLayoutEntity : layoutEntities) {
            if (ortcLayoutEntity.userId.equals(userId)) {
                return ortcLayoutEntity;
            }
        }
        return null;
    }

    /**
     * 初始化，7个全为隐藏
     */
    private void initLayouts(Context context) {
        // Each tile starts hidden and black, with its name and bottom controls hidden and this
        // manager as its mute listener. The first relayout is posted rather than run here, so it
        // reads the view's width and height later on the UI thread instead of during construction.
        layoutEntities = new ArrayList<>();

        for (int i = 0; i < 7; i++) {
            OrtcVideoLayout ortcVideoLayout = new OrtcVideoLayout(context);
            ortcVideoLayout.setVisibility(View.GONE);
            ortcVideoLayout.setBackgroundColor(Color.BLACK);
            ortcVideoLayout.setIVideoLayoutListener(this);
            ortcVideoLayout.setNameVisibility(GONE);
            ortcVideoLayout.setBottomControllerVisibility(GONE);
            OrtcLayoutEntity ortcLayoutEntity = new OrtcLayoutEntity();
            ortcLayoutEntity.layout = ortcVideoLayout;
            ortcLayoutEntity.index = i;
            layoutEntities.add(ortcLayoutEntity);
        }
        layoutType = 2;
        post(() -> refreshLayout());
    }

    /**
     * The clicked view is looked up in the list at click time rather than captured, so after any
     * swaps a click still promotes whatever slot the view currently holds.
     */
    private void bindClickListener(OrtcVideoLayout ortcVideoLayout) {
        ortcVideoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // findViewIndex
                for (OrtcLayoutEntity ortcLayoutEntity : layoutEntities) {
                    if (ortcLayoutEntity.layout == view) {
                        makeFullVideoView(ortcLayoutEntity.index);
                        return;
                    }
                }
            }
        });
    }

    /**
     * Passing null clears the listener; otherwise only a weak reference is stored.
     */
    public void setIVideoLayoutListener(IVideoLayoutListener iVideoLayoutListener) {
        if (iVideoLayoutListener == null) {
            listenerRef = null;
        } else {
            listenerRef = new WeakReference<>(iVideoLayoutListener);
        }
    }

    public void setMySelfUserId(String mySelfUserId) {
        this.mySelfUserId = mySelfUserId;
    }

    /**
     * Swaps the tile at position from with the tile at position 0, trading their layout params,
     * indexes and list positions. Only values from 1 to size-1 do anything; 0 or out-of-range
     * values are ignored. Example: from = 3 gives entity 3 the slot-0 params and index 0, while
     * the former first entity takes slot 3's params and index 3.
     */
    private void makeFullVideoView(int from) {
        if (from > 0 && layoutEntities.size() > from) {
            YZJLog.debug("OrtcVideoLayoutManager", "makeFullVideoView: from = " + from);
            OrtcLayoutEntity fromView = layoutEntities.get(from);
            ViewGroup.LayoutParams tempLayoutParams = fromView.layout.getLayoutParams();
            OrtcLayoutEntity firstEntity = layoutEntities.get(0);
            ViewGroup.LayoutParams firstViewLayoutParam = firstEntity.layout.getLayoutParams();
            fromView.layout.setLayoutParams(firstViewLayoutParam);
            fromView.index = 0;
            firstEntity.layout.setLayoutParams(tempLayoutParams);
            firstEntity.index = from;
            // The promoted tile becomes fixed and unclickable, while the demoted tile becomes
            // movable and clickable, so tapping it swaps it back in.
            fromView.layout.setMoveable(false);
            fromView.layout.setOnClickListener(null);
            firstEntity.layout.setMoveable(true);
            bindClickListener(firstEntity.layout);
            layoutEntities.set(0, fromView);
            layoutEntities.set(from, firstEntity);
            // Bringing each child to the front in list order makes the z-order match the list
            // order, so slot 0 is drawn beneath all the others and the last slot on top.
            for (int i = 0; i < layoutEntities.size(); i++) {
                bringChildToFront(layoutEntities.get(i).layout);
            }
        }
    }

    /**
     * With got false this only makes sure the grid cache exists. With got true, every child is
     * removed and then re-added in list order, each made immovable and unclickable.
     */
    private void relayoutViews(boolean got) {
        if (layoutParams2x2 == null || layoutParams2x2.size() == 0 || layoutParams3x3 == null || layoutParams3x3.size() == 0) {
            layoutParams2x2 = Utils.createFourGridParams(getContext(), getWidth(), getHeight());
            layoutParams3x3 = Utils.createNineGridParams(getContext(), getWidth(), getHeight());
        }
        if (got) {
            removeAllViews();
            ArrayList<LayoutParams> typeLayouts = memberCount <= 4 ? layoutParams2x2 : layoutParams3x3;
            int viewIndex = 1;
            for (int i = 0; i < layoutEntities.size(); i++) {
                OrtcLayoutEntity ortcLayoutEntity = layoutEntities.get(i);
                ortcLayoutEntity.layout.setMoveable(false);
                ortcLayoutEntity.layout.setOnClickListener(null);
                // Any entity whose id equals mySelfUserId gets cell 0; the others take cells 1, 2,
                // ... in list order. Example with a 2x2 grid and no matching id: entities 0 to 2
                // take cells 1 to 3, and entities 3 to 6 keep their current params.
                if (ortcLayoutEntity.userId.equals(mySelfUserId)) {
                    ortcLayoutEntity.layout.setLayoutParams(typeLayouts.get(0));
                } else {
                    if (viewIndex < typeLayouts.size()) {
                        ortcLayoutEntity.layout.setLayoutParams(typeLayouts.get(viewIndex));
                        viewIndex++;
                    }
                }
                addView(ortcLayoutEntity.layout);
            }
        }
    }

    @Override
    public void onAudioMuteChanged(OrtcVideoLayout ortcVideoLayout, boolean muted) {
        // Reaches the outer listener only when it is still set and alive and the tile belongs to
        // this manager; the tile is reported by its user id.
        IVideoLayoutListener iVideoLayoutListener = listenerRef != null ? listenerRef.get() : null;
        if (iVideoLayoutListener != null) {
            OrtcLayoutEntity findEntityByLayout = findEntityByLayout(ortcVideoLayout);
            if (findEntityByLayout != null) {
                iVideoLayoutListener.onAudioStatusChanged(findEntityByLayout.userId, muted);
            }
        }
    }

    @Override
    public void onVideoMuteChanged(OrtcVideoLayout ortcVideoLayout, boolean muted) {
        IVideoLayoutListener iVideoLayoutListener = listenerRef != null ? listenerRef.get() : null;
        if (iVideoLayoutListener != null) {
            OrtcLayoutEntity findEntityByLayout = findEntityByLayout(ortcVideoLayout);
            if (findEntityByLayout != null) {
                iVideoLayoutListener.onVideoStatusChanged(findEntityByLayout.userId, muted);
            }
        }
    }

    private void refreshLayout() {
        relayoutViews(true);
    }

    /**
     * Applies to all seven tiles, whether shown or hidden.
     */
    public void setMuteAudioUI(boolean muted) {
        for (OrtcLayoutEntity ortcLayoutEntity : layoutEntities) {
            ortcLayoutEntity.layout.setAudioMuted(muted);
        }
    }

    /**
     * Does nothing when no tile has the given user id.
     */
    public void setVideoRenderVisibility(String userId, int visibility) {
        OrtcLayoutEntity findEntityByUserId = findEntityByUserId(userId);
        if (findEntityByUserId != null) {
            findEntityByUserId.layout.setVideoViewVisibility(visibility);
        }
    }

    public interface IVideoLayoutListener {
        void onVideoStatusChanged(String userId, boolean muted);
        void onAudioStatusChanged(String userId, boolean muted);
    }

    /**
     * Pairs a tile with its slot position (-1 until initLayouts assigns it) and a user id; the id
     * defaults to empty, so the equals calls in this class never run on null.
     */
    private static class OrtcLayoutEntity {
        public OrtcVideoLayout layout;
        public int index = -1;
        public String userId = "";
    }
}
