/*
 * Lays out meeting participants as tiles, each half the parent's width and half its height. A peer
 * whose isInCall flag is set gets a name-only placeholder; every other peer gets a video tile. The
 * peer list is held by reference and can be swapped by updatePeers or by a NotifyAnchorData
 * payload during a bind. A full bind of a video tile first decides whether to attach a remote
 * consumer, attach the local camera or release video. It then calls AnchorViewHolder.bindData,
 * which sets the mute, name and speaker highlight from the peer and the shared MeetingState
 * singleton. Tiles release their video when RecyclerView recycles them.
 */
package com.oplus.ortc.meeting.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.oplus.ortc.meeting.R;
import com.oplus.ortc.meeting.baselib.util.Logger2;
import com.oplus.ortc.meeting.bean.NotifyAnchorData;
import com.oplus.ortc.meeting.bean.PeerViewData;
import com.oplus.ortc.meeting.bean.UserInfoPeerData;
import com.oplus.ortc.meeting.business.conference.room.MeetingState;
import com.oplus.ortc.meeting.widget.view.AnchorView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * PeerGalleryAdapter <pre>
 * OverView : 远端Adapter的适配类
 * </pre>
 */
public class PeerGalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Item count and view types read this list directly. Both replacement paths assign a new
     * reference without copying it.
     */
    private List<UserInfoPeerData> peers;

    /**
     * Holds the video tile, the container that onCreateViewHolder sizes, and a green frame marking
     * the current speaker.
     */
    public static class AnchorViewHolder extends RecyclerView.ViewHolder {
        final AnchorView anchorView;
        @NonNull
        final RelativeLayout container;
        private final View greenRect;

        AnchorViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ll_remote_peer);
            anchorView = itemView.findViewById(R.id.remote_peer);
            greenRect = itemView.findViewById(R.id.rl_rect_green);
        }

        void bindData(LifecycleOwner lifecycleOwner, @NotNull UserInfoPeerData peer,
            String speakerUserId) {
            // For SIP devices the mute indicator is driven by the pause flag (true when not
            // paused). For all other peers it is driven by whether any audio producer exists.
            if (MeetingState.isSipDevice(peer)) {
                anchorView.setMuteInVisibility(!peer.mSipIsPause);
            } else {
                anchorView.setMuteInVisibility(peer.mProducingAudioCount > 0);
            }
            boolean hasStream = peer.mProducingScreenCount > 0 || peer.mProducingVideoCount > 0;
            // The center label is filled first and cleared when a video or screen stream exists,
            // so exactly one of the two labels ends up carrying the name.
            anchorView.setPeerDisplayNameCenter(peer.mUserName);
            if (hasStream) {
                anchorView.setPeerDisplayName(peer.mUserName);
                anchorView.setPeerDisplayNameCenter("");
            } else {
                anchorView.setPeerDisplayName("");
            }
            // The frame needs a speaker in MeetingState and audio from this peer. A peer whose id
            // matches the speaker but has mProducingAudioCount 0 still gets GONE.
            if (MeetingState.getInstance().speakerUser != null
                && peer.mProducingAudioCount > 0) {
                greenRect.setVisibility(
                    (MeetingState.getInstance().speakerUser.mUserId.equals(peer.mUserId) ? View.VISIBLE
                        : View.GONE));
            } else {
                greenRect.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Placeholder holder for peers flagged isInCall; only the name is bound into it.
     */
    public static class InCallViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout root;
        private TextView nameView;

        public InCallViewHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.rl_root);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }

    @NonNull
    private LifecycleOwner lifecycleOwner;
    /**
     * Overwritten from the parent on every onCreateViewHolder call.
     */
    private int galleryWidth = 0;
    private int galleryHeight = 0;
    private String speakerUserId;
    private boolean selfChanged = false;

    /**
     * ITEM_TYPE_LOOKING_FOR marks isInCall peers and selects the placeholder layout.
     */
    private static final int ITEM_TYPE_NORMAL = 0x111;
    private static final int ITEM_TYPE_LOOKING_FOR = 0x222;

    public PeerGalleryAdapter(@NonNull LifecycleOwner lifecycleOwner,
        List<UserInfoPeerData> peers, String speakerUserId) {
        this.lifecycleOwner = lifecycleOwner;
        this.peers = peers;
        this.speakerUserId = speakerUserId;
    }

    public List<UserInfoPeerData> getPeers() {
        return peers;
    }

    /**
     * Only stores the new list and flag; it does not call any notify method, so the caller must
     * refresh the RecyclerView afterwards.
     */
    public void updatePeers(List<UserInfoPeerData> peers, boolean selfChanged) {
        this.peers = peers;
        this.selfChanged = selfChanged;
    }

    @Override
    public int getItemCount() {
        return peers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the list fall back to RecyclerView's default view type.
        if (position < peers.size()) {
            if (peers.get(position).isInCall) {
                return ITEM_TYPE_LOOKING_FOR;
            }
            return ITEM_TYPE_NORMAL;
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
        int viewType) {
        // Sizes come from the parent when a holder is created, and existing holders are not
        // resized later. A 1080x1600 parent yields 540x800 tiles.
        galleryWidth = parent.getWidth();
        galleryHeight = parent.getHeight();
        Context context = parent.getContext();
        if (viewType == ITEM_TYPE_LOOKING_FOR) {
            View view = LayoutInflater.from(context)
                .inflate(R.layout.omeet_item_galleryt_incall, parent, false);
            InCallViewHolder holder = new InCallViewHolder(view);
            ViewGroup.LayoutParams layoutParamsRect = holder.root.getLayoutParams();
            layoutParamsRect.width = galleryWidth / 2;
            int height = galleryHeight / 2;
            // Fresh RelativeLayout params replace the inflated ones on the root; only the computed
            // width and height carry over.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                layoutParamsRect.width, height);
            holder.root.setLayoutParams(params);
            return holder;
        }

        View view = LayoutInflater.from(context)
            .inflate(R.layout.omeet_item_remote_peer, parent, false);
        AnchorViewHolder holder = new AnchorViewHolder(view);
        // Gives the tile view a back reference to its holder.
        holder.anchorView.setViewHolder(holder);
        // This writes half the width into the anchor view's own params in place. The new params
        // built below are then set on the container, not on the anchor view.
        ViewGroup.LayoutParams layoutParams = holder.anchorView.getLayoutParams();
        layoutParams.width = galleryWidth / 2;
        int height = galleryHeight / 2;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layoutParams.width, height);
        holder.container.setLayoutParams(params);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
        int position) {
        if (holder instanceof InCallViewHolder) {
            ((InCallViewHolder) holder).nameView.setText(peers.get(position).mUserName);
        } else if (holder instanceof AnchorViewHolder) {
            PeerViewData peerViewData = peers.get(position).peerViewData;
            AnchorViewHolder viewHolder = (AnchorViewHolder) holder;
            Logger2.debug("adapter", "mIndexSelfChanged:" + selfChanged);
            // A peer with view data and a video or screen producer binds its consumer, even when
            // it is the local user. Otherwise a remote peer's tile releases video, and the local
            // tile binds the camera with its current enabled state.
            if (peerViewData != null && (peers.get(position).mProducingVideoCount > 0
                || peers.get(position).mProducingScreenCount > 0)) {
                Logger2.debug("adapter", "AnchorAdapter0:" + peers.get(position).toString());
                viewHolder.anchorView
                    .bindVideo(false, peerViewData.getVideoConsumerId(), peerViewData.getDisplayName());
                Logger2.debug("adapter", "AnchorAdapter1:" + peers.get(position).mIsMySelf);
            } else if (!peers.get(position).mIsMySelf) {
                Logger2.debug("adapter", "AnchorAdapter2:" + peers.get(position).toString());
                viewHolder.anchorView.releaseVideo(false);
            } else if (peers.get(position).mIsMySelf) {
                Logger2.debug("adapter", "AnchorAdapter3:" + MeetingState.getInstance()
                    .getEngine().isCamEnabled());
                viewHolder.anchorView
                    .bindVideo(MeetingState.getInstance().getEngine().isCamEnabled(), null, "self");
            } else {
                Logger2.debug("adapter", "AnchorAdapter4:");
                viewHolder.anchorView.releaseVideo(false);
            }
            // Runs after the video decision, so the labels and highlight match the stream state
            // just chosen.
            viewHolder.bindData(lifecycleOwner, peers.get(position), speakerUserId);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof AnchorViewHolder) {
            AnchorViewHolder viewHolder = (AnchorViewHolder) holder;
            // Releases video held by a tile scrolled off screen before the holder is reused for
            // another peer.
            viewHolder.anchorView.releaseVideo(false);
        }
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
        int position, @NonNull List<Object> payloads) {
        // With no payload this is a plain full bind. Otherwise only the first payload is examined,
        // and a payload of any other type changes nothing.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            Object obj = payloads.get(0);
            if (obj instanceof NotifyAnchorData) {
                NotifyAnchorData peersData = (NotifyAnchorData) obj;
                int index = peersData.position;
                // Replaces the whole adapter list with the page at the payload's index, then
                // rebinds this holder from that page.
                peers = peersData.list.get(index);
                onBindViewHolder(holder, position);

                // 记录当前发言人
                if (MeetingState.getInstance().speakerUser == null) {
                    // Updated after the bind, so the new speaker id only affects later binds.
                    speakerUserId = "";
                } else {
                    speakerUserId = MeetingState.getInstance().speakerUser.mUserId;
                }
                Logger2.info("adapter", "AnchorAdapter0:payloads");
            }
        }
    }
}
