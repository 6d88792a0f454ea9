/*
 * Binds a shared business-card message into a card that shows a person's photo, name, up to three
 * detail lines and a footer. Each bind parses the entity and stores it as the card's tag. The tag
 * is the state shared by the click handler and the asynchronous person lookup. If the reference
 * data holds a usable cached person, it is bound at once. Otherwise the card first shows
 * placeholder fields taken from the message, then requests that person by id. The fetched detail
 * is applied on the UI thread only while the card still carries the same entity.
 */
package com.galvonex.im.chat.adapter.viewholder.appShareMsg;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.domain.SynPerson;
import com.melvenix.android.image.ImageLoaderUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.ocrm.im.R;
import com.galvonex.im.chat.adapter.MsgBubble;
import com.galvonex.im.chat.adapter.MsgBubbleConfig;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.BusinessCardMsgListener;
import com.galvonex.im.chat.entity.appShareMsg.BusinessCardMsgEntity;
import com.galvonex.org.OrgPersonUpdateManager;
import com.galvonex.org.PersonUpdateFromWhere;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class BusinessCardMsgHolder extends ContentHolder {

    private View cardView;
    private ImageView iconView;
    private TextView nameView;
    private TextView footerView;

    private Activity activity;
    private BusinessCardMsgListener.BusinessCardMsgCallBack callback;

    /**
     * Line views are inserted before the footer and kept across binds, so index i always holds the
     * i-th detail line. The list only grows, up to the most lines any bind has needed.
     */
    List<TextView> extraTextViews = new ArrayList<>();

    public BusinessCardMsgHolder(Activity activity, View v, BusinessCardMsgListener.BusinessCardMsgCallBack callback) {
        super(v);
        this.activity = activity;
        this.callback = callback;
        cardView = v.findViewById(R.ViewId.business_view);
        iconView = v.findViewById(R.ViewId.person_icon);
        nameView =v.findViewById(R.ViewId.person_name);
        footerView = v.findViewById(R.ViewId.chatting_share_footer_text);

    }

    /**
     * Clears the view instead of showing text that hasText rejects, such as null, empty, or the
     * literal "null".
     */
    private void setTextOrEmpty(TextView textView, String text) {
        if (hasText(text)) {
            textView.setText(text);
        } else {
            textView.setText("");
        }
    }

    /**
     * Does nothing for a null detail. Every existing line view is cleared and hidden first, so
     * lines from the previously bound message never linger. Up to three lines are then collected
     * in order: job title, department, company. Example: title "Engineer", department "null",
     * company "Acme" gives two lines shown in views 0 and 1; a view 2 left from an earlier bind
     * stays hidden.
     */
    private void bindDetail(PersonDetail detail, BusinessCardMsgEntity msgEntity) {
        if (detail == null) {
            return;
        }

        ImageLoaderUtils.loadImageNoFade(activity, detail.photoUrl, iconView, R.drawable.common_img_people);
        setTextOrEmpty(nameView, detail.getDisplayName());
        for (TextView textView : extraTextViews) {
            textView.setText("");
            textView.setVisibility(View.GONE);
        }

        List<String> lines = new ArrayList<>();
        if (!TextUtils.isEmpty(detail.jobTitle) && hasText(detail.jobTitle)) {
            lines.add(detail.jobTitle);
        }

        if (!TextUtils.isEmpty(detail.department)&& hasText(detail.department)) {
            lines.add(detail.department);
        }

        if (!TextUtils.isEmpty(detail.company_name)&& hasText(detail.company_name)) lines.add(detail.company_name);

        // A line view is made the first time a card needs it, above the footer, and reused on later binds.
        for (int i = 0; i < lines.size(); i++) {
            // The loop fills views in order, so when index i equals the current size no view
            // exists for it yet and exactly one is added.
            if (i == extraTextViews.size()) {
                TextView lineView = new TextView(activity);
                ((ViewGroup) cardView).addView(lineView, ((ViewGroup) cardView).indexOfChild(footerView));
                extraTextViews.add(lineView);
            }
            extraTextViews.get(i).setText(lines.get(i));
            extraTextViews.get(i).setVisibility(View.VISIBLE);
        }

        footerView.setText(activity.getString(R.string.bussiness_share_footer));

    }

    /**
     * Treats the four-character string "null" as missing, as well as null and empty.
     */
    private boolean hasText(String text) {
        return !TextUtils.isEmpty(text) && !TextUtils.equals(text, "null");
    }

    private void refreshDetail(PersonDetail detail, BusinessCardMsgEntity msgEntity) {
        bindDetail(detail, msgEntity);
    }

    /**
     * Only the first person in the list is used; an empty or null list leaves the placeholder
     * fields in place. The tag is checked by reference here and again inside post(). The holder
     * may have been rebound to another message before either point, and a stale result must not
     * overwrite the new card.
     */
    private void onPersonLoaded(BusinessCardMsgEntity msgEntity, List personList) {
        if (cardView.getTag() != msgEntity) return;
        if (CollectionUtils.isNotEmpty(personList)) {
            PersonDetail detail = new PersonDetail();
            XTPersonDataHelper.copySynPerson((SynPerson) personList.get(0), detail);
            cardView.post(() -> {
                if (cardView.getTag() != msgEntity) return;
                refreshDetail(detail, msgEntity);
            });
        }
    }

    public void bindEntity(BusinessCardMsgEntity msgEntity, ReferenceData data, MsgBubbleConfig bubbleConfig) {
        // Uses the holder's own frame as the bubble.
        bindEntityWithBubble(msgEntity, data, bubbleConfig, getFrameHolder());
    }

    public void bindEntityWithBubble(BusinessCardMsgEntity msgEntity, ReferenceData data, MsgBubbleConfig bubbleConfig, MsgBubble bubble) {
        if (msgEntity == null) return;

        // Must run before extUserId, title, content and thumbUrl are read below.
        msgEntity.parseParam();

        // Without extUserId the card is cleared and nothing is bound: no tag, no click listener, no bubble.
        if (TextUtils.isEmpty(msgEntity.extUserId)) {
            cardView.setTag(null);
            cardView.setOnClickListener(null);
            nameView.setText("");
            iconView.setImageResource(R.drawable.common_img_people);
            return;
        }

        // Set before anything else is wired: the click handler reads the entity back from the tag,
        // and onPersonLoaded compares against it.
        cardView.setTag(msgEntity);
        cardView.setOnLongClickListener(data.longClickListener);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null) {
                    BusinessCardMsgEntity tag = (BusinessCardMsgEntity) v.getTag();
                    callback.onCardClick(tag);
                }
            }
        });
        if (bubble != null) {
            bubble.setBubbleBackground(cardView, bubbleConfig);
        }

        PersonDetail detail = data.getPersonDetail(msgEntity.extUserId);
        // The cached detail is used unless the card is the current user's own and the cache lacks
        // a company name. Example: own id with an empty company_name falls through to the
        // placeholder and a refresh.
        if (detail != null && (!Me.get().isCurrentMe(msgEntity.extUserId) || !TextUtils.isEmpty(detail.company_name))) {
            bindDetail(detail, msgEntity);
            return;
        }

        // Placeholder built from the message: title as name, content as the department line,
        // thumbUrl as photo.
        detail = new PersonDetail();
        detail.name = msgEntity.title;
        detail.department = msgEntity.content;
        detail.photoUrl = msgEntity.thumbUrl;
        bindDetail(detail, msgEntity);

        // Requests an update for a single id; the result list is handed to onPersonLoaded together
        // with this bind's entity.
        OrgPersonUpdateManager.getInstance().updatePersonIds(
                ListHelper2.wrapAsList(msgEntity.extUserId), null,
                list -> onPersonLoaded(msgEntity, list),
                PersonUpdateFromWhere.CHAT_UPDATE_GROUP, false);
    }
}
