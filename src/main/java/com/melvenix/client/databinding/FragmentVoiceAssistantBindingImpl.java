/*
 * Concrete binding for the voice assistant layout, which resolves every view in one pass over the
 * tree and hands them to the base-class constructor. The public constructor calls mapBindings,
 * which fills a 47-slot array using viewIdMap for indices 3 to 46. The private constructor then
 * casts each slot to the type the base class expects, and binds the nested layouts found in slots
 * 2 and 3. With no binding expressions, the binding life cycle reduces to one pendingFlags value,
 * set by invalidateAll and cleared by executeBindings under the object's lock.
 */
package com.melvenix.client.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R.ViewIds;
import com.galvonex.im.chat.view.CusRecyclerView;
import com.galvonex.voiceassistant.wigdet.ProcessCollectionBottomView;
import com.galvonex.voiceassistant.wigdet.VoiceAssistantDragContainer;
import com.galvonex.voiceassistant.wigdet.VoiceAssistantEditText;

/**
 * 语音助手 Fragment 布局绑定实现类
 */
public class FragmentVoiceAssistantBindingImpl extends FragmentVoiceAssistantBinding  {

    /**
     * With no included-layout table, mapBindings creates no bindings for includes, so the
     * constructor binds slots 2 and 3 itself with each layout's bind method.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Each entry sends a view id to the slot that will hold that view. Slots 0, 1 and 2 have no
     * entry here, yet the constructor still reads them as bottomContainer, frameContainer and the
     * fixed header.
     */
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // 视图 ID 到 mapBindings 结果数组下标的映射
        viewIdMap.put(ViewIds.assistant_multi_action_bar, 3);
        viewIdMap.put(ViewIds.assistant_list_container, 4);
        viewIdMap.put(ViewIds.list_view_top_gradient, 5);
        viewIdMap.put(ViewIds.recyclerView, 6);
        viewIdMap.put(ViewIds.tv_bottom_new_msg, 7);
        viewIdMap.put(ViewIds.chat_unread_layout, 8);
        viewIdMap.put(ViewIds.chat_unread, 9);
        viewIdMap.put(ViewIds.layoutVoiceSecondaryQuickCommandsPanel, 10);
        viewIdMap.put(ViewIds.viewVoiceSecondaryQuickCommandsMask, 11);
        viewIdMap.put(ViewIds.layoutVoiceSecondaryQuickCommands, 12);
        viewIdMap.put(ViewIds.relayout_bottom_container, 13);
        viewIdMap.put(ViewIds.layoutVoiceDefaultQuickActions, 14);
        viewIdMap.put(ViewIds.tvVoiceAssistRecord, 15);
        viewIdMap.put(ViewIds.tvVoiceAssistSearch, 16);
        viewIdMap.put(ViewIds.tvVoiceAssistHandle, 17);
        viewIdMap.put(ViewIds.layoutVoiceQuickCmdMode, 18);
        viewIdMap.put(ViewIds.tvVoiceSendModeTitle, 19);
        viewIdMap.put(ViewIds.imvVoiceSendModeClose, 20);
        viewIdMap.put(ViewIds.voiceButtonContainer, 21);
        viewIdMap.put(ViewIds.rv_voice_assistant_selected_attachments, 22);
        viewIdMap.put(ViewIds.divider_voice_assistant_under_attachments, 23);
        viewIdMap.put(ViewIds.voice_button_input_bar, 24);
        viewIdMap.put(ViewIds.tvVoiceButton, 25);
        viewIdMap.put(ViewIds.fl_enter_big_input, 26);
        viewIdMap.put(ViewIds.iv_enter_big_input, 27);
        viewIdMap.put(ViewIds.etInput, 28);
        viewIdMap.put(ViewIds.imv_call_keyboard, 29);
        viewIdMap.put(ViewIds.imv_switch_file, 30);
        viewIdMap.put(ViewIds.imv_switch_voice, 31);
        viewIdMap.put(ViewIds.imv_edit_input_send, 32);
        viewIdMap.put(ViewIds.imv_received_generating_stop, 33);
        viewIdMap.put(ViewIds.voiceFileContainer, 34);
        viewIdMap.put(ViewIds.layout_assistant_attach_camera, 35);
        viewIdMap.put(ViewIds.tv_assistant_attach_camera, 36);
        viewIdMap.put(ViewIds.layout_assistant_attach_picture, 37);
        viewIdMap.put(ViewIds.tv_assistant_attach_picture, 38);
        viewIdMap.put(ViewIds.layout_assistant_attach_local_file, 39);
        viewIdMap.put(ViewIds.tv_assistant_attach_local_file, 40);
        viewIdMap.put(ViewIds.layout_assistant_attach_tt_file, 41);
        viewIdMap.put(ViewIds.tv_assistant_attach_tt_file, 42);
        viewIdMap.put(ViewIds.layout_assistant_attach_shimo, 43);
        viewIdMap.put(ViewIds.tv_assistant_attach_shimo, 44);
        viewIdMap.put(ViewIds.quick_network_failed, 45);
        viewIdMap.put(ViewIds.assistant_process_collection_bottom_view, 46);
    }

    /**
     * Starts at -1, with every bit set, so hasPendingBindings reports true even before the
     * constructor calls invalidateAll. After that call it is 1 until executeBindings resets it to
     * 0.
     */
    private long pendingFlags = -1L;
    @Nullable
    private final VoiceAssistantLayoutChatFixedHeaderBinding fixedHeaderBinding;

    public FragmentVoiceAssistantBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 47 is the array length: the highest index used, 46, plus one. A view given an index
        // above 46 would need both a viewIdMap entry and a larger count.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 47,
                includedLayouts, viewIdMap));
    }

    /**
     * Slot numbers here must match viewIdMap; for example, etInput maps to 28, and bindings[28]
     * becomes inputEditText. A slot holding a view of another type throws ClassCastException on
     * the cast, and an empty slot gives null.
     */
    private FragmentVoiceAssistantBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount is 0 because nothing in this layout is observed, which matches
        // onFieldChange always returning false.
        super(bindingComponent, root, 0,
                (VoiceAssistantDragContainer)bindings[4],
                (FrameLayout)bindings[1],
                bindings[3] != null ? VoiceAssistantMultiActionBottomBinding.bind((View) bindings[3]) : null,
                (ProcessCollectionBottomView)bindings[46],
                (TextView)bindings[9],
                (LinearLayout)bindings[8],
                (View)bindings[23],
                (VoiceAssistantEditText)bindings[28],
                (FrameLayout)bindings[26],
                (ImageView)bindings[29],
                (ImageView)bindings[32],
                (ImageView)bindings[33],
                (ImageView)bindings[30],
                (ImageView)bindings[31],
                (ImageView)bindings[20],
                (ImageView)bindings[27],
                (FrameLayout)bindings[35],
                (FrameLayout)bindings[39],
                (FrameLayout)bindings[37],
                (FrameLayout)bindings[43],
                (FrameLayout)bindings[41],
                (HorizontalScrollView)bindings[14],
                (LinearLayout)bindings[18],
                (LinearLayout)bindings[12],
                (LinearLayout)bindings[10],
                (View)bindings[5],
                (LinearLayout)bindings[45],
                (CusRecyclerView)bindings[6],
                (RelativeLayout)bindings[0],
                (LinearLayout)bindings[13],
                (RecyclerView)bindings[22],
                (TextView)bindings[36],
                (TextView)bindings[40],
                (TextView)bindings[38],
                (TextView)bindings[44],
                (TextView)bindings[42],
                (TextView)bindings[7],
                (TextView)bindings[17],
                (TextView)bindings[15],
                (TextView)bindings[16],
                (TextView)bindings[25],
                (TextView)bindings[19],
                (View)bindings[11],
                (LinearLayout)bindings[21],
                (RelativeLayout)bindings[24],
                (LinearLayout)bindings[34]);
        // frameContainer and bottomContainer come from slots that have no viewIdMap entry;
        // mapBindings finds such views by tag, and their tags are cleared once they are bound.
        this.frameContainer.setTag(null);
        this.fixedHeaderBinding = bindings[2] != null ? VoiceAssistantLayoutChatFixedHeaderBinding.bind((View) bindings[2])
                : null;
        this.bottomContainer.setTag(null);
        // Stores this binding on the root so the library can later find the binding from the view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // After construction, pendingFlags is read and written only inside synchronized (this)
        // blocks, so invalidation on one thread and execution on another see a consistent value.
        synchronized (this) {
            pendingFlags = 1L;
        }
        // Called outside the lock. It schedules the rebind in which executeBindings clears the
        // flag.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (pendingFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // 此布局没有绑定表达式，只清除待绑定标记
        synchronized (this) {
            pendingFlags = 0;
        }
    }
}
