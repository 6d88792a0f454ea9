/*
 * Shows a popup with a four-column grid of GroupClassifyEntity filters, where the user picks one
 * or, in edit mode, deletes deletable ones after confirming. The window owns classifyList,
 * selectedId and style, and the inner adapter reads these directly while binding. The window's
 * edit/done button is restyled from the adapter's edit state. Picking an entry records it as
 * selected, dismisses the window and reports it through MsgMenuCallBack.onSelect. A confirmed
 * delete removes it from ClassifyTypeDataHelper and the list, then reports onDelete, and
 * onDismissAnimationEnd clears edit mode before calling the callback's dismiss.
 */
package com.galvonex.im.group.filter.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.im.group.filter.cache.ClassifyTypeDataHelper;
import com.galvonex.ui.window.AbsHomePopupWindow;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GroupFilterPopupWindow extends AbsHomePopupWindow {
    private View rootView;
    private List<GroupClassifyEntity> classifyList;
    private Activity activity;
    /**
     * Values 0 and 1 choose between two background sets for the item cells, and 1 also swaps the
     * root's rounded background.
     */
    private int style = 0;
    private String selectedId;
    private MsgMenuCallBack callBack;
    private TextView editButton;
    /**
     * Null lets updateButtonVisibility decide from the list contents, while true or false forces
     * the edit button to be shown or hidden.
     */
    private Boolean showButton;
    private GroupFilterAdapter adapter;

    public GroupFilterPopupWindow(Activity activity, int style, List<GroupClassifyEntity> classifyList, Boolean showButton, String selectedId, MsgMenuCallBack callBack) {
        // A width of -1 makes the other constructor fall back to full width.
        this(activity, -1, style, classifyList, showButton, selectedId, callBack);
    }

    public GroupFilterPopupWindow(Activity activity, int width, int style, List<GroupClassifyEntity> classifyList, Boolean showButton, String selectedId, MsgMenuCallBack callBack) {
        super(activity);
        // -2 and -1 are the Android wrap-content and match-parent layout sizes, so any width of
        // zero or less becomes match parent.
        setHeight(-2);
        setWidth(width <= 0 ? -1 : width);
        this.callBack = callBack;
        this.style = style;
        this.classifyList = classifyList;
        this.activity = activity;
        this.showButton = showButton;
        this.selectedId = selectedId;
        // initView must run last because it reads style, classifyList and showButton set above.
        initView(activity);
    }

    /**
     * With showButton null, a list of at most four entries that contains id "3" hides the button
     * and leaves edit mode. Example: three entries, one with id "3", gives GONE, while five
     * entries skip the scan and give VISIBLE. A null list leaves the button untouched.
     */
    private void updateButtonVisibility() {
        if (this.classifyList != null) {
            boolean isVisibility = true;
            Boolean bool = this.showButton;
            if (bool != null) {
                isVisibility = bool.booleanValue();
            } else if (this.classifyList.size() <= 4) {
                Iterator<GroupClassifyEntity> it = this.classifyList.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    } else if (TextUtils.equals(it.next().id, "3")) {
                        // initView calls this before creating the adapter, so adapter is null on
                        // that first call and this check avoids a NullPointerException.
                        if (adapter != null) {
                            adapter.exitEditMode();
                        }
                        isVisibility = false;
                        break;
                    }
                }
            }
            if (isVisibility) {
                this.editButton.setVisibility(View.VISIBLE);
            } else {
                this.editButton.setVisibility(View.GONE);
            }
            // The edit icon and colors are restored only when the button already carries the
            // localized "edit" label, so a "done" label is left as it is.
            if (TextUtils.equals(this.editButton.getText(), FlutterMultiLangModel.getFormattedText("edit", null))) {
                setEditButtonStyle();
            }
        }
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.group_filter_layout, null);
        setContentView(view);
        this.rootView = view.findViewById(R.id.root);
        if (this.style == 1) {
            this.rootView.setBackgroundResource(R.drawable.group_filter_root_corner_bg_2);
        }
        editButton = view.findViewById(R.id.button);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // This runs before the adapter exists, which is why updateButtonVisibility checks adapter
        // for null.
        updateButtonVisibility();
        adapter = new GroupFilterAdapter();
        // The adapter returns its new edit state: true turns the button into a plain "done" label
        // with no icon, and false restores the edit style.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.toggleEditMode()) {
                    editButton.setText(FlutterMultiLangModel.getFormattedText("done", null));
                    editButton.setTextColor(activity.getResources().getColorStateList(R.color.n6));
                    editButton.setBackgroundResource(R.drawable.group_filter_btn);
                    editButton.setCompoundDrawables(null, null, null, null);
                } else {
                    setEditButtonStyle();
                }
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        // With no item animator, the notify calls redraw cells in place without change or removal
        // animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
    }

    /**
     * setCompoundDrawables needs explicit bounds, so the icon is sized to its minimum width and
     * height before being placed left of the localized "edit" text on a transparent background.
     */
    private void setEditButtonStyle() {
        Drawable drawable = activity.getResources().getDrawable(R.drawable.group_filter_edit);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        editButton.setCompoundDrawables(drawable, null, null, null);
        editButton.setCompoundDrawablePadding(10);
        editButton.setText(FlutterMultiLangModel.getFormattedText("edit", null));
        editButton.setTextColor(activity.getResources().getColorStateList(R.color.n6));
        editButton.setBackgroundResource(R.drawable.transparent_background);
    }

    @Override
    protected View getAnimatedView() {
        return this.rootView;
    }

    @Override
    protected void onDismissAnimationEnd() {
        // Edit mode is left and every cell is rebound so delete controls disappear, then the
        // button is reset and the callback is told. An exception in any step is caught and
        // dropped, and the remaining steps, including the callback, then do not run.
        try {
            this.adapter.exitEditMode();
            this.adapter.notifyDataSetChanged();
            setEditButtonStyle();
            if (this.callBack != null) {
                this.callBack.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Edit mode and the last selected position are the adapter's own state, and each bind combines
     * them with the window's selectedId and style.
     */
    class GroupFilterAdapter extends RecyclerView.Adapter<GroupFilterAdapter.ViewHolder> {
        private boolean editMode;
        /**
         * Stays -1 until a bound item matches selectedId, and a click uses it to rebind the
         * previously highlighted cell.
         */
        private int selectedPosition = -1;

        public GroupFilterAdapter() {
        }

        public boolean toggleEditMode() {
            this.editMode = !this.editMode;
            // Rebinds every cell so the whole grid switches between name display and edit display
            // at once.
            notifyDataSetChanged();
            return this.editMode;
        }

        /**
         * Does not notify, so callers must rebind themselves when the grid should change.
         */
        public void exitEditMode() {
            this.editMode = false;
        }

        @Override // androidx.recyclerview.widget.RecyclerView.Adapter
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            viewHolder.bind(GroupFilterPopupWindow.this.classifyList.get(position), position);
        }

        @Override // androidx.recyclerview.widget.RecyclerView.Adapter
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(GroupFilterPopupWindow.this.activity).inflate(R.layout.group_filter_item, parent, false));
        }

        @Override // androidx.recyclerview.widget.RecyclerView.Adapter
        public int getItemCount() {
            // A null list yields zero items, so onBindViewHolder is never reached with it.
            return GroupFilterPopupWindow.this.classifyList != null ? GroupFilterPopupWindow.this.classifyList.size() : 0;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView addButton;
            private ImageView deleteButton;
            private TextView nameText, subNameText;
            private View itemLayout;
            private View groupView;

            public ViewHolder(View view) {
                super(view);
                nameText = view.findViewById(R.id.group_filter_name);
                subNameText = view.findViewById(R.id.group_filter_name2);
                deleteButton = view.findViewById(R.id.delete_btn);
                itemLayout = view.findViewById(R.id.group_filter_layout);
                groupView = view.findViewById(R.id.view_group_filter);
                addButton = view.findViewById(R.id.group_filter_add_iv);
            }

            /**
             * Every view is first reset to the plain state because holders are reused and may
             * still carry visibility, colors or backgrounds from another entry. A null entity
             * leaves the holder as it was.
             */
            public void bind(GroupClassifyEntity classifyEntity, int position) {
                if (classifyEntity != null) {
                    deleteButton.setVisibility(View.GONE);
                    addButton.setVisibility(View.GONE);
                    groupView.setVisibility(View.GONE);
                    itemLayout.setVisibility(View.VISIBLE);
                    if (style == 0) {
                        itemLayout.setBackgroundResource(R.drawable.group_filter_item_bg);
                    } else if (style == 1) {
                        itemLayout.setBackgroundResource(R.drawable.group_filter_item_bg_2);
                    }
                    nameText.setTextColor(activity.getResources().getColorStateList(R.color.fc2));
                    subNameText.setTextColor(activity.getResources().getColorStateList(R.color.fc2));
                    nameText.setVisibility(View.VISIBLE);
                    subNameText.setVisibility(View.GONE);
                    deleteButton.setImageResource(R.drawable.group_filter_delete);
                    itemLayout.setPressed(false);
                    if (editMode) {
                        nameText.setVisibility(View.GONE);
                        subNameText.setVisibility(View.VISIBLE);
                        // Entities that can't be deleted are drawn pressed and grey, while
                        // deletable ones show the delete button and group view.
                        if (!classifyEntity.isCanDelete) {
                            itemLayout.setPressed(true);
                            nameText.setTextColor(activity.getResources().getColorStateList(R.color.n4));
                            subNameText.setTextColor(activity.getResources().getColorStateList(R.color.n4));
                            itemLayout.setBackgroundResource(R.drawable.group_filter__not_delete_item_bg);
                        } else {
                            deleteButton.setVisibility(View.VISIBLE);
                            groupView.setVisibility(View.VISIBLE);
                            nameText.setTextColor(activity.getResources().getColorStateList(R.color.n6));
                            subNameText.setTextColor(activity.getResources().getColorStateList(R.color.n6));
                            itemLayout.setBackgroundResource(R.drawable.group_filter_item_bg);
                        }
                        // In edit mode the trailing entry with id "3" is hidden entirely.
                        if (position == GroupFilterAdapter.this.getItemCount() - 1 && "3".equals(classifyEntity.id)) {
                            itemLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // TextUtils.equals also treats a null selectedId and a null id as equal.
                        boolean isSelected = TextUtils.equals(selectedId, classifyEntity.id);
                        if (isSelected) {
                            itemLayout.setBackgroundResource(R.drawable.group_filter_item_selected_bg_tt);
                        } else if (style == 0) {
                            itemLayout.setBackgroundResource(R.drawable.group_filter_item_bg);
                        } else if (style == 1) {
                            itemLayout.setBackgroundResource(R.drawable.group_filter_item_bg_2);
                        }
                        nameText.setTextColor(isSelected ? activity.getResources().getColorStateList(R.color.tt_00c00e) : activity.getResources().getColorStateList(R.color.fc2));
                        if (isSelected) {
                            // Keeps the last matching bound position, which a later click uses to
                            // clear the old highlight.
                            selectedPosition = position;
                        }
                        // A trailing entry with id "3" is shown as the add item
                        if (position != GroupFilterAdapter.this.getItemCount() - 1 || !"3".equals(classifyEntity.id)) {
                            nameText.setVisibility(View.VISIBLE);
                        } else {
                            itemLayout.setBackgroundResource(R.drawable.group_filter_add_item_bg);
                            nameText.setTextColor(activity.getResources().getColorStateList(R.color.theme_fc18));
                            deleteButton.setVisibility(View.GONE);
                            groupView.setVisibility(View.GONE);
                            nameText.setVisibility(View.GONE);
                            deleteButton.setImageResource(R.drawable.group_filter_item_add_btn);
                            addButton.setVisibility(View.VISIBLE);
                    }
                    }
                    // The click handler reads the entity back from this tag, while the position it
                    // uses is the bind-time value captured by the listener.
                    itemLayout.setTag(classifyEntity);
                    itemLayout.setTag(R.id.group_filter_pos, position);
                            // Every click first sends a "messageType" tracking event with the
                            // entity name. In edit mode only a deletable entity opens the
                            // confirmation dialog, and the click never changes the selection.
                            itemLayout.setOnClickListener(new View.OnClickListener() {
                                @Override // android.view.View.OnClickListener
                                public void onClick(View v) {
                                    final GroupClassifyEntity en = (GroupClassifyEntity) v.getTag();
                                    Map<String, String> paramsMap = new HashMap<>();
                                    paramsMap.put("message_type", en.name);
                                    SensorsManager.track2("messageType", paramsMap);
                                    if (editMode) {
                                        if (en.isCanDelete && classifyList != null) {
                                            DialogFactory.createNormalDialogWithTitle(activity, activity.getString(R.string.tips), String.format(activity.getString(R.string.make_sure_delete_filter), en.name), activity.getString(R.string.cancel), null, activity.getString(R.string.sure), new MyDialogBase.onBtnClickListener() {
                                                @Override // com.galvonex.utils.dialog.MyDialogBase.onBtnClickListener
                                                public void onBtnClick(View v) {
                                                    // position is the value captured at bind time. After
                                                    // the removal, the range notify rebinds the shifted
                                                    // cells so their listeners capture their new
                                                    // positions. Example: deleting position 1 of four
                                                    // entries moves the entry at 2 to 1, and its rebind
                                                    // makes a later delete of that cell remove index 1,
                                                    // not 2.
                                                    ClassifyTypeDataHelper.getInstance().deleteClassify(en.id);
                                                    GroupFilterPopupWindow.this.classifyList.remove(position);
                                                    GroupFilterPopupWindow.this.adapter.notifyItemRemoved(position);
                                                    GroupFilterPopupWindow.this.adapter.notifyItemRangeChanged(position, GroupFilterPopupWindow.this.classifyList.size());
                                                    if (callBack != null) {
                                                        callBack.onDelete(en);
                                                    }
                                                }
                                            });
                                        }
                                        return;
                                    }
                                    // Both notifyItemChanged calls rebind on a later layout pass,
                                    // after selectedId has been set, so the old cell loses its
                                    // highlight and the clicked one gains it.
                                    notifyItemChanged(GroupFilterAdapter.this.selectedPosition);
                                    GroupFilterAdapter.this.selectedPosition = position;
                                    selectedId = en.id;
                                    GroupFilterAdapter.this.notifyItemChanged(position);
                                    // The window is dismissed before onSelect is reported.
                                    GroupFilterPopupWindow.this.dismiss();
                                    if (GroupFilterPopupWindow.this.callBack != null) {
                                        GroupFilterPopupWindow.this.callBack.onSelect(en);
                                    }
                                }
                            });
                    // Both labels get the same text, and the mode logic above decides which one
                    // shows: nameText outside edit mode, subNameText inside it.
                    nameText.setText(TextUtils.isEmpty(classifyEntity.name) ? "" : classifyEntity.name);
                    subNameText.setText(!TextUtils.isEmpty(classifyEntity.name) ? classifyEntity.name : "");
                }
            }
        }
    }

    /**
     * onSelect reports a picked entry, onDelete a confirmed deletion, and dismiss is called from
     * onDismissAnimationEnd.
     */
    public interface MsgMenuCallBack {
        void onSelect(GroupClassifyEntity entity);

        void onDelete(GroupClassifyEntity entity);

        void dismiss();
    }
}
