/*
 * Fills the single-target forward header with an icon, a name and a participant count for one
 * person, several persons or a group. createView must run first, since every other method writes
 * to the views it finds. setData converts the target with ForwardUtils.toGroupIfFake, then
 * dispatches to showGroup or showPerson by type. setPersons shows one person directly or joins
 * several names, and setTitle only overrides the name text.
 */
package com.galvonex.im.forward.title;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.android.image.ImageLoaderUtils;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.concurrent.RxTask;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.im.forward.ForwardUtils;
import com.galvonex.im.forward.IForwardData;
import com.galvonex.im.forward.style.IForwardTitleStyle;
import com.galvonex.im.group.PersonLoader;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.List;

public class SingleTitleStyle implements IForwardTitleStyle {
    private ImageView groupIcon;
    private TextView groupName;
    private TextView participantCount;

    @Override
    public void createView(Context context, FrameLayout containerLayout) {
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.forward_single_title, containerLayout, true);
        View view = binding.getRoot();
        groupIcon = view.findViewById(R.id.group_icon);
        groupName = view.findViewById(R.id.group_name);
        participantCount = view.findViewById(R.id.group_participant_count);
    }

    @Override
    public void setPersons(Context context, List<PersonDetail> list) {
        // Null or empty input leaves the header unchanged.
        if (list == null || list.size() == 0){
            return;
        }
        if (list.size()== 1){
            showPerson(context, list.get(0));
        }else{
            // Names are joined with commas, skipping null entries and empty names; entries A,
            // null, B give "A,B".
            String personNames = "";
            for (PersonDetail personDetail : list){
                if (personDetail != null && !TextUtils.isEmpty(personDetail.name)){
                    if (TextUtils.isEmpty(personNames)){
                        personNames = personDetail.name;
                    }else{
                        personNames = personNames + "," + personDetail.name;
                    }
                }
            }
            groupIcon.setImageResource(R.drawable.message_tip_group_placeholder);
            groupName.setText(personNames);
            if (list.size() == 1){
                participantCount.setText("");
            }else {
                // The count format receives the list size plus one, so three persons give 4.
                participantCount.setText(String.format(FlutterMultiLangModel.getFormattedText("forward_title_count", null), list.size() + 1));
            }
        }
    }

    @Override
    public void setTitle(Context context, String title) {
        // An empty title keeps the current name instead of clearing it.
        if (!TextUtils.isEmpty(title)) {
            groupName.setText(title);
        }
    }

    @Override
    public void setDataList(Context context, List<IForwardData> list) {

    }

    @Override
    public void setData(Context context, IForwardData data) {
        // Targets that are neither Group nor PersonDetail after conversion leave the header
        // unchanged.
        IForwardData fData = ForwardUtils.toGroupIfFake(data);
        if (fData instanceof Group) {
            showGroup(context, (Group) fData);
        } else if (fData instanceof PersonDetail) {
            showPerson(context, (PersonDetail) fData);
        }
    }

    public void showGroup(Context context, Group group) {
        if (group == null) {
            return;
        }
        // The group's own name is set first; for type 1 it may then be replaced by a cached
        // person's display name.
        if (!TextUtils.isEmpty(group.groupName)) {
            groupName.setText(group.groupName);
        }
        if (group.groupType == 1) {
            // Looks up a cached person under the group id. When one is found, its photo and
            // display name are used; otherwise the group's header URL is loaded.
            final PersonDetail person = PersonLoader.INSTANCE.getCachedPerson(group.groupId);
            if (person != null) {
                ImageLoaderUtils.loadImageNoFade(context, person.photoUrl, groupIcon, R.drawable.common_img_people);
                groupName.setText(person.getDisplayName());
            } else {
                ImageLoaderUtils.loadImageNoFade(context, group.headerUrl, groupIcon, R.drawable.common_img_people);
            }
            // Type 1 shows no count.
            participantCount.setText("");
        } else if (group.groupType == 2) {
            ImageLoaderUtils.loadImageNoFade(context, group.headerUrl, groupIcon, R.drawable.common_img_group);
            // Participants are loaded through RxTask.ofDb and only their count is passed on. When
            // the list is null nothing is emitted, so the count text keeps its previous value.
            RxTask.<Integer>ofDb().fromObservable(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                    GroupCacheItem.loadPaticipant(group);
                    List<ComUserIds> participants = group.newParticipantIds;
                    if (participants != null){
                        emitter.onNext(participants.size());
                    }
                    emitter.onComplete();
                }
            }).setOnNext(new Consumer<Integer>() {
                @Override
                public void accept(Integer participantCountInt) throws Exception {
                    // Shows the participant count plus one, so 5 loaded ids display as 6.
                    participantCount.setText(String.format(FlutterMultiLangModel.getFormattedText("forward_title_count", null), participantCountInt + 1));
                }
            }).subscribe();
        } else if (group.groupType == 3) {
            // Type 3 only sets the icon and leaves the count text as it was; any other type
            // changes nothing but the name.
            ImageLoaderUtils.loadImageNoFade(context, group.headerUrl, groupIcon, R.drawable.common_img_people);
        }
    }

    public void showPerson(Context context, PersonDetail person) {
        if (person == null) {
            return;
        }
        // This fixed id gets local drawables instead of a loaded photo, chosen by whether photoUrl
        // equals a fixed marker string.
        if ("BOT-13885".equals(person.id)) {
            if (!TextUtils.isEmpty(person.name)) {
                groupName.setText(person.name);
            }
            if (TextUtils.equals("pa_history_local", person.photoUrl)) {
                groupIcon.setImageResource(R.drawable.ic_assistant_task_chat_im);
            } else {
                groupIcon.setImageResource(R.drawable.assistant_header);
            }
        } else {
            // Other persons load their photo with the people placeholder; an empty name keeps the
            // previous text.
            ImageLoaderUtils.loadImageNoFade(context, person.photoUrl, groupIcon, R.drawable.common_img_people);
            if (!TextUtils.isEmpty(person.name)) {
                groupName.setText(person.name);
            }
        }
    }
}
