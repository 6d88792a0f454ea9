/*
 * Renders pinned chat messages as list rows: a shared frame with the sender's avatar, name, robot
 * badge and send time, plus a line built from the first quick-expression entry, wrapped around a
 * content view specific to each message type. createViewHolder asks a subclass for the content
 * holder, wraps it in a FrameHolder inflated from the pin item layout, and links the two both
 * ways. On each full bind, bindItem updates the bubble width, fills the frame through bindHeader,
 * and then hands the cast content holder and message to the subclass's bindContent. Binds that
 * carry a payload skip the frame and go only to bindPayload, which does nothing unless a subclass
 * overrides it.
 */
package com.galvonex.pin.provider;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTGroupRobotDataHelper;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.DateUtils;
import com.dornemex.eas.eclite.model.MsgQuickExpr;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.core.MessageConstantCopy;
import com.galvonex.im.chat.adapter.ItemViewProvider;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.pin.model.PinMsgModel;
import com.galvonex.pin.ui.PinListFragment;
import com.galvonex.robot.request.bean.RobotCtoModel;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Content and SubViewHolder are enforced only by unchecked casts in bindItem and
 * bindItemWithPayload. A subclass's createContentHolder must therefore return a SubViewHolder, and
 * the provider must receive only Content items, or those casts throw ClassCastException.
 */
public abstract class PinProvider<Content extends RecMessageItem, SubViewHolder extends ContentHolder> extends ItemViewProvider<RecMessageItem, MsgProvider.FrameHolder> {
    protected Activity activity;
    /**
     * The base constructor leaves this null. Only subclasses that receive a PinListFragment assign
     * it, and they do so in their constructor before any holder is created.
     */
    protected PinListFragment listFragment;

    public PinProvider(Activity activity) {
        this.activity = activity;
    }

    /**
     * 初始化头部视图
     */
    private void bindHeader(MsgProvider.FrameHolder h, RecMessageItem model, ReferenceData referenceData) {
        View root = h.rootView;
        ImageView avatar = root.findViewById(R.ViewId.tag_list_item_avatar);
        TextView person = root.findViewById(R.ViewId.tag_list_item_tv_owner);
        TextView robot = root.findViewById(R.ViewId.chatting_msg_item_robot);
        if (robot != null) {
            robot.setBackground(SkinManager.INSTANCE.getDrawable(R.drawable.roundrect_corner_2dp_solid_fc6));
            robot.setTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_withe));
        }
        TextView sendTimeTv = root.findViewById(R.ViewId.tag_list_item_tv_time);
        TextView quickExprName = root.findViewById(R.ViewId.tag_list_item_tv_create_time);
        FrameLayout layItemControl = root.findViewById(R.ViewId.lay_item_control);
        // This one-element array is passed to both getPersonDetail lookups below, so the sender
        // lookup and the quick-expression person lookup share the same array.
        String[] city = new String[1];
        // Senders with a bot prefix take the robot branch. The single id BOT-11000 is excluded and
        // falls through to the person lookup, just like a human sender.
        if (MessageConstantCopy.isBotPrefixed(model.fromUserId) && !"BOT-11000".equals(model.fromUserId)) {
            robot.setVisibility(View.VISIBLE);
            RobotCtoModel robotCtoModel = null;
            // Robots are looked up per group. When referenceData has no group, robotCtoModel stays
            // null, so the default avatar and an empty name are shown.
            if (referenceData.group != null) {
                robotCtoModel = XTGroupRobotDataHelper.queryRobot(referenceData.group.groupId, model.fromUserId);
            }
            if (robotCtoModel != null) {
                String photoUrl = RobotCtoModel.formatRealImgUrl(robotCtoModel.robotImg);
                ImageLoaderUtils.loadPeopleAvatar(MelvenixApplication.getContext(), photoUrl, avatar);
                person.setText(robotCtoModel.getRobotNameWithEnv());
            } else {
                avatar.setImageResource(R.drawable.common_img_people);
                person.setText(null);
            }
        } else {
            robot.setVisibility(View.GONE);
            PersonDetail personDetail = ImUtils.getPersonDetail(
                    model.fromUserId,
                    referenceData.getExtFlags(),
                    referenceData.getRemarkNames(),
                    city, referenceData.group);
            if (personDetail != null) {
                // The avatar choice tests bit 2 of hasOpened, and only when the value is
                // non-negative. For example, 5 (binary 101) shifted right by 2 gives 1, so the
                // flag is true; 3 shifted gives 0, so it is false; any negative value is false.
                boolean hasOpened = personDetail.hasOpened >= 0 && ((personDetail.hasOpened >> 2) & 1) == 1;
                // By default the URL gets a 180 size spec from addSpecToUrl. When the flag is set,
                // the raw photoUrl replaces it.
                String photoUrl = ImageLoaderUtils.addSpecToUrl(personDetail.photoUrl, 180);
                if (hasOpened) {
                    photoUrl = personDetail.photoUrl;
                }
                ImageLoaderUtils.loadPeopleAvatar(MelvenixApplication.getContext(), photoUrl, avatar);
                person.setText(personDetail.getDisplayName());
            }
        }
        // The send time is written for every sender.
        sendTimeTv.setText(
                FlutterMultiLangModel.getFormattedText("pin_send_time",null)
                        +formatSendTime(model.sendTime));
        // Only the first quick expression is used. A null or empty list sets the label to null, so
        // a recycled row does not keep text from an earlier message.
        List<MsgQuickExpr> quickExprs = model.quickExprs;
        if (quickExprs != null && quickExprs.size() > 0) {
            MsgQuickExpr msgQuickExpr = model.quickExprs.get(0);
            PersonDetail expandPerson = ImUtils.getPersonDetail(msgQuickExpr.personId
                    , referenceData.getExtFlags(), referenceData.getRemarkNames()
                    , city, referenceData.group);
            String time = formatTime(msgQuickExpr.time);
            // The time comes from formatTime. The person name falls back to "-" when
            // getPersonDetail returns null for that entry's personId.
            quickExprName.setText(
                    FlutterMultiLangModel.getFormattedArgs("pin_send_from",null,time, expandPerson != null ? expandPerson.getDisplayName() : "-"));
        } else {
            quickExprName.setText(null);
        }
        // The message goes into the bubble's tag, and a PinMsgModel holding the message and its
        // adapter position goes into the control area's tag. Both listeners come from
        // referenceData and can read the item back from the view they receive.
        h.bubbleView.setTag(model);
        h.bubbleView.setOnClickListener(referenceData.avatarClickListener);
        layItemControl.setTag(new PinMsgModel(model, getPosition(h)));
        layItemControl.setOnClickListener(referenceData.nameClickListener);
    }

    /**
     * Expects a millisecond timestamp held as a string of digits, parses it to long, and formats
     * it first with formatMillis and then with formatSmartDate. Empty input, non-numeric input
     * (the NumberFormatException is caught and ignored) and a null result from formatMillis all
     * return the localized unknown text instead.
     */
    String formatTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return FlutterMultiLangModel.getFormattedText("todo_notice_title_unknow_text",null);
        }
        String timeStr = null;
        try {
            timeStr = DateUtils.formatMillis(Long.parseLong(time));
        } catch (NumberFormatException e) {
        }
        if (timeStr == null) {
            return FlutterMultiLangModel.getFormattedText("todo_notice_title_unknow_text",null);
        }
        return DateUtils.formatSmartDate(timeStr, true);
    }

    /**
     * Unlike formatTime, this passes the raw string straight to formatMonthDayTime without parsing
     * it. Only null or empty input gets the localized unknown text.
     */
    String formatSendTime(String sendTime){
        if (TextUtils.isEmpty(sendTime)) {
            return FlutterMultiLangModel.getFormattedText("todo_notice_title_unknow_text",null);
        }
        return DateUtils.formatMonthDayTime(sendTime);
    }

    /**
     * Called from bindItem after the frame has been bound. The holder is the one this subclass's
     * createContentHolder built, and position is the holder's adapter position.
     */
    protected abstract void bindContent(@NonNull SubViewHolder holder, @NonNull Content item, ReferenceData referenceData, int position);


    @Override
    protected void bindItem(@NonNull @NotNull MsgProvider.FrameHolder holder, @NonNull @NotNull RecMessageItem item, ReferenceData referenceData) {
        // The position is read once so that the same value reaches bindContent. The bubble width
        // is updated before the header and content are written.
        int mPosition = getPosition(holder);
        holder.updateBubbleWidth();
        bindHeader(holder, item, referenceData);
        bindContent((SubViewHolder) holder.contentHolder, (Content) item, referenceData,mPosition);
    }

    /**
     * viewType receives the value that createViewHolder got as its position parameter.
     */
    protected abstract ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType);

    @NonNull
    @NotNull
    @Override
    protected MsgProvider.FrameHolder createViewHolder(@NonNull @NotNull LayoutInflater inflater, @NonNull @NotNull ViewGroup parent, int position) {
        // The parameter named position is passed as the view type to both the content holder and
        // the FrameHolder.
        ContentHolder contentHolder = createContentHolder(inflater,parent,position);
        MsgProvider.FrameHolder frameHolder = new MsgProvider.FrameHolder(
                activity,
                DataBindingUtil.inflate(inflater, R.layout.pin_msg_item, parent, false).getRoot(),
                contentHolder,position);
        // This back link gives the content holder access to the frame that wraps it. It is set
        // before the pair is returned to the adapter.
        contentHolder.setFrameHolder(frameHolder);
        return frameHolder;
    }

    @Override
    protected void bindItemWithPayload(@NonNull MsgProvider.FrameHolder holder, @NonNull RecMessageItem item, int position, Object payload) {
        // Payload binds skip updateBubbleWidth and bindHeader, so only the content part is
        // refreshed.
        bindPayload((SubViewHolder) holder.contentHolder, (Content) item, position, payload);
    }

    /**
     * This default does nothing, so a payload bind changes nothing unless a subclass overrides it
     * to apply partial updates.
     */
    protected void bindPayload(@NonNull SubViewHolder holder, @NonNull Content item, int position, Object payload) {

    }

}
