/*
 * Shows a list of PhonePeople in a ListView, reusing a generic card layout in which getView hides
 * the parts it does not fill. In place of a photo, each row shows the last two characters of the
 * contact's number on a randomly picked colored background. It also shows the name, the fixed
 * user_not_use_yzj string and a bottom line built from the name or number. For isNotConfirm
 * contacts the button is a disabled grey label. Otherwise the button shows the
 * extfriend_recommend_add text, and a tap passes the row position to the OnItemTextViewClicked
 * listener.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.ocrm.im.R;

import java.util.List;

public class RecommendContactAdapter extends BaseAdapter {

    private Context context;
    private List<PhonePeople> people;
    private OnItemTextViewClicked listener;
    /**
     * Five background shapes for the text avatar; setAvatarText picks one by random index.
     */
    int[] avatarBackgrounds = new int[]{
            R.drawable.bg_shape_createcompany_member,
            R.drawable.bg_shape_createcompany_member1,
            R.drawable.bg_shape_createcompany_memmber2,
            R.drawable.bg_shape_createcompany_memmber3,
            R.drawable.bg_shape_createcompany_memmber4};

    public RecommendContactAdapter(Context context, List<PhonePeople> people) {
        this.context = context;
        this.people = people;
    }

    /**
     * Only text longer than two characters gives avatar text: "12345" gives "45", while "12" or an
     * empty string leave the avatar blank.
     */
    private void setAvatarText(TextView textView, String content) {
        String text = "";
        if (!StringUtils.isEmpty(content) && content.length() > 2) {
            text = content.substring(content.length() - 2, content.length());
        }
        // Math.random() lies in [0, 1), so the index runs from 0 to 4. A new background is picked
        // on each bind, so a contact's color can change when its row is redrawn.
        int index = (int) (Math.random() * 5);
        textView.setText(text);
        textView.setBackgroundResource(avatarBackgrounds[index]);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PhonePeople phoneItem = people.get(position);
        RecommendPeopleHolder holder;
        if (convertView == null) {
            // Inflated without a parent, then tagged with its holder so that later calls with a
            // recycled view skip the findViewById lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.recommend_item_new_outer_friend, null);
            holder = new RecommendPeopleHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RecommendPeopleHolder) convertView.getTag();
        }
        // Recycled rows are reset each time. The parts of the shared card this list does not use
        // are hidden, and the text avatar replaces the image avatar.
        holder.getRedPoint().setVisibility(View.INVISIBLE);
        holder.getFirstSex().setVisibility(View.GONE);
        holder.getSecondContent().setVisibility(View.GONE);
        holder.getSecondValue().setVisibility(View.GONE);
        holder.getSecondDivider().setVisibility(View.GONE);
        holder.getCompanyIcon().setVisibility(View.GONE);
        holder.getAvatar().setVisibility(View.GONE);
        holder.getAvatarText().setVisibility(View.VISIBLE);
        setAvatarText(holder.getAvatarText(), phoneItem.getNumberFixed());
        holder.getFirstName().setText(phoneItem.getName());
        holder.getFirstCard().setImageResource(R.drawable.extfriend_tips_grey);
        holder.getCompanyName().setText(AndroidUtils.getStringRes(R.string.user_not_use_yzj));
        // The card itself is made unclickable and unfocusable, so only the button reacts to taps.
        holder.getItemMain().setBackgroundResource(R.drawable.common_extfriend_card_bg);
        holder.getItemMain().setEnabled(false);
        holder.getItemMain().setClickable(false);
        holder.getItemMain().setFocusable(false);
        // Both branches set the text, enabled state, color, background and padding, because a
        // recycled row may come from the other state.
        if (phoneItem.isNotConfirm()) {
            holder.getButton().setText(context.getString(R.string.extfriend_recommend_unconfirm));
            holder.getButton().setEnabled(false);
            holder.getButton().setClickable(false);
            holder.getButton().setFocusable(false);
            // Background 0 removes the button drawable, and a right padding of zero lets the label
            // end flush with the edge.
            holder.getButton().setBackgroundResource(0);
            holder.getButton().setTextColor(context.getResources().getColor(R.color.fc3));
            holder.getButton().setPadding(holder.getButton().getPaddingLeft(),
                    holder.getButton().getPaddingTop(),
                    0,
                    holder.getButton().getPaddingBottom());
        } else {
            holder.getButton().setText(context.getString(R.string.extfriend_recommend_add));
            holder.getButton().setEnabled(true);
            holder.getButton().setClickable(true);
            holder.getButton().setFocusable(true);
            holder.getButton().setTextColor(context.getResources().getColor(R.color.fc1));
            holder.getButton().setBackgroundResource(R.drawable.bg_btn_common);
            // The right padding copies the left, so the label sits centered inside the
            // bg_btn_common background.
            holder.getButton().setPadding(holder.getButton().getPaddingLeft(),
                    holder.getButton().getPaddingTop(),
                    holder.getButton().getPaddingLeft(),
                    holder.getButton().getPaddingBottom());

        }

        // The bottom line is the contact_friend label, a colon and the name, or the fixed number
        // when the name is empty.
        if (StringUtils.isEmpty(phoneItem.getName())) {
            holder.getBottomContent().setText(AndroidUtils.getStringRes(R.string.contact_friend) + ":" + phoneItem.getNumberFixed());
        } else {
            holder.getBottomContent().setText(AndroidUtils.getStringRes(R.string.contact_friend) +
                    ":" + phoneItem.getName());
        }

        // The listener is called without a null check, so setOnItemClickedListener must be called
        // before the button can be tapped. It receives only the position; getItem gives the
        // matching PhonePeople.
        holder.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClicked(position);
            }
        });
        return convertView;
    }

    public void setOnItemClickedListener(OnItemTextViewClicked listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return people.size();
    }

    @Override
    public Object getItem(int position) {
        return people.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id follows the row position rather than the contact.
        return position;
    }

    public interface OnItemTextViewClicked {
        void onItemClicked(int position);
    }

    /**
     * Looks up every child of the card once per inflated row, and getView then reaches those views
     * through the getters.
     */
    private class RecommendPeopleHolder {
        private LinearLayout itemMain;
        private ImageView avatar;
        private TextView avatarText;
        private ImageView redPoint;
        private TextView firstName;
        private ImageView firstCard;
        private ImageView firstSex;
        private TextView secondContent;
        private TextView secondValue;
        private View secondDivider;
        private TextView companyName;
        private ImageView companyIcon;
        private TextView button;
        private View deptLine;
        private TextView bottomTitle;
        private TextView bottomContent;

        public RecommendPeopleHolder(View convertView) {
            itemMain = (LinearLayout) convertView.findViewById(R.id.lv_item_main);
            avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            avatarText = (TextView) convertView.findViewById(R.id.tv_avatar);
            redPoint = (ImageView) convertView.findViewById(R.id.iv_red_point);
            firstName = (TextView) convertView.findViewById(R.id.tv_mid_1st_name);
            firstCard = (ImageView) convertView.findViewById(R.id.iv_mid_1st_card);
            firstSex = (ImageView) convertView.findViewById(R.id.iv_mid_1st_sex);
            secondContent = (TextView) convertView.findViewById(R.id.tv_mid_sec_col_1_content);
            secondDivider = convertView.findViewById(R.id.tv_mid_sec_col_divide_line);
            secondValue = (TextView) convertView.findViewById(R.id.tv_mid_sec_col_2_content);
            companyName = (TextView) convertView.findViewById(R.id.tv_mid_3rd_company_name);
            companyIcon = (ImageView) convertView.findViewById(R.id.iv_mid_3rd_company_icon);
            button = (TextView) convertView.findViewById(R.id.item_button);
            deptLine = convertView.findViewById(R.id.ll_dept_name_line);
            bottomTitle = (TextView) convertView.findViewById(R.id.tv_bottom_title);
            bottomContent = (TextView) convertView.findViewById(R.id.tv_bottom_content);
        }

        public TextView getFirstName() {
            return firstName;
        }

        public TextView getSecondContent() {
            return secondContent;
        }

        public TextView getSecondValue() {
            return secondValue;
        }

        public TextView getCompanyName() {
            return companyName;
        }

        public TextView getBottomContent() {
            return bottomContent;
        }

        public TextView getAvatarText() {
            return avatarText;
        }

        public View getSecondDivider() {
            return secondDivider;
        }

        public LinearLayout getItemMain() {
            return itemMain;
        }

        public ImageView getRedPoint() {
            return redPoint;
        }

        public ImageView getFirstSex() {
            return firstSex;
        }

        public ImageView getAvatar() {
            return avatar;
        }

        public ImageView getFirstCard() {
            return firstCard;
        }

        public ImageView getCompanyIcon() {
            return companyIcon;
        }

        public TextView getButton() {
            return button;
        }
    }
}
