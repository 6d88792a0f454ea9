/*
 * Handles taps on file search rows. A tap is ignored when the activity, adapter or search
 * parameters are missing, or when the row has no message. Otherwise the soft keyboard is hidden
 * and an optional IFileClickListener may consume the click; if it does not, the file preview
 * opens. Around the preview, an open event tagged by where the search came from is reported, then
 * a success event chosen by sourceType.
 */
package com.galvonex.search.file;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.melvenix.android.util.TrackUtil;
import com.galvonex.biz.search.R;
import com.galvonex.common.util.KeyboardUtil;
import com.galvonex.search.SearchParam;
import com.galvonex.search.base.SearchBaseAdapter;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.file.filter.IFileClickListener;
import com.galvonex.search.router.SearchModuleRouter;

import java.util.HashMap;

public class SearchFileItemClickListener implements AdapterView.OnItemClickListener {

    private Activity activity;
    private SearchParam param;
    private SearchBaseAdapter adapter;
    private int sourceType;
    private IFileClickListener fileClickListener;

    public SearchFileItemClickListener(Activity activity, SearchBaseAdapter adapter, SearchParam param) {
        this.activity = activity;
        this.adapter = adapter;
        this.param = param;
    }

    /**
     * sourceType defaults to 0, and only the value 2 switches the final report to the group-search
     * event.
     */
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (null == activity || null == adapter || null == param) {
            return;
        }
        // The item is taken from the AdapterView's own adapter, not the stored one, which is only
        // null-checked above.
        SearchInfo fileInfo = (SearchInfo) parent.getAdapter().getItem(position);
        if (null == fileInfo || null == fileInfo.message) {
            return;
        }
        if (KeyboardUtil.isKeyboardShown(activity)) {
            KeyboardUtil.hideKeyboard(activity);
        }
        // A true return from the listener means the click was handled, so neither tracking nor
        // preview happens.
        if (fileClickListener != null && fileClickListener.onFileItemClick(fileInfo.message)) {
            return;
        }
        HashMap<String, String> tmp = new HashMap<>();
        // When neither flag is set, no open event is sent, but the preview and the success report
        // still run.
        if (param.isFromMessage()) {
            tmp.put(activity.getString(R.string.search_file_text), activity.getString(R.string.search_file_from_msg_text));
            TrackUtil.reportEventMap("search_result_open", tmp);
        } else if (param.isFromColleague()) {
            tmp.put(activity.getString(R.string.search_file_text), activity.getString(R.string.search_file_from_col_text));
            TrackUtil.reportEventMap("search_result_open", tmp);
        }
        SearchModuleRouter.openFilePreview(activity, fileInfo);
        // 2: opened from a group chat search
        if (sourceType == 2) {
            TrackUtil.reportSimpleEvent("group_search_file_success");
        } else {
            TrackUtil.reportEventWithFlags("search_kdrive_success_click",
                    param.isFromMessage(), param.isFromColleague(), position);
        }
    }
}
