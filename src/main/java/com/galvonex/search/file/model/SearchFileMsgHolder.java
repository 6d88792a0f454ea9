/*
 * Fills one file row of a search result: name, size, status line, icon and a source note, plus a
 * more-button and a right-hand tap area. bind first resets the row to its default look, because a
 * reused row may still be greyed or hidden from an earlier file. It then either shows a
 * no-read-permission status or hands off to showSourceInfo. showSourceInfo adds a source note for
 * files from another eid and greys the row when the file service reports the file invalid.
 * setNameAndSize is a separate call that sets the texts.
 */
package com.galvonex.search.file.model;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.domain.KdFileInfo;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.alnedex.im.func_skin.SkinManager;
import com.alnedex.im.router.app.AppRouterManager;
import com.galvonex.biz.search.R;
import com.galvonex.cooperation.present.CooperationHelper;

public class SearchFileMsgHolder {
    private TextView fileName;
    private TextView fileSize;
    private TextView fileStatus;
    private ImageView fileIcon;
    private TextView fromWhere;

    private View contentLayout;
    private ImageView moreButton;
    private View rightOperateView;

    public SearchFileMsgHolder(View view) {

        fileName = view.findViewById(R.id.fileName);
        fileSize = view.findViewById(R.id.fileSize);
        fileStatus = view.findViewById(R.id.file_status);
        fileIcon = view.findViewById(R.id.fileIcon);
        contentLayout = view.findViewById(R.id.layout);
        moreButton = view.findViewById(R.id.right_more);
        rightOperateView = view.findViewById(R.id.rl_right_operate_view);
        fromWhere = view.findViewById(R.id.file_from_where);
        // Names may wrap to at most four lines.
        fileName.setMaxLines(4);
    }

    private void showSourceInfo(final Activity activity, final KdFileInfo file) {
        // The source note appears only when the file carries an eid that differs from the current
        // user's open_eid. Its text is the translated tip followed by the group name for that eid.
        if (!TextUtils.isEmpty(file.getEid()) && !TextUtils.equals(Me.get().open_eid, file.getEid())) {
            String finalText = FlutterMultiLangModel.getFormattedText("file_source_tip", null) + CooperationHelper.getGroupName(file.getEid());
            fromWhere.setText(finalText);
            fromWhere.setVisibility(View.VISIBLE);
        }

        // An invalid file swaps the size for the status view, whose text bind has preset to the
        // expired message. Icon, name and status fade to 60 percent opacity, and returning here
        // skips the later source check.
        if (!AppRouterManager.File.getAppFileService().isFileValid(activity, file)) {
            // 文件不可用时置灰
            fileSize.setVisibility(View.GONE);
            fileStatus.setVisibility(View.VISIBLE);

            fileIcon.setAlpha(0.6f);
            fileName.setAlpha(0.6f);
            fileStatus.setAlpha(0.6f);
            return;
        }

        if (!TextUtils.isEmpty(file.getEid()) && !TextUtils.equals(Me.get().open_eid, file.getEid())) {
            String finalText = FlutterMultiLangModel.getFormattedText("file_source_tip", null) + CooperationHelper.getGroupName(file.getEid());
            fromWhere.setText(finalText);
            fromWhere.setVisibility(View.VISIBLE);
        }
    }

    public void bind(Activity activity, KdFileInfo file) {
        if (file == null) {
            return;
        }
        // Resets everything that showSourceInfo or the no-permission branch may change. Each bind
        // therefore starts at full opacity, with the size shown and the status and source hidden.
        fileStatus.setAlpha(1.0f);
        fileName.setAlpha(1.0F);
        fileIcon.setAlpha(1.0f);
        fileSize.setVisibility(View.VISIBLE);
        fileStatus.setVisibility(View.GONE);
        fromWhere.setVisibility(View.GONE);

        fileSize.setTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_3));
        fileStatus.setTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_3));
        // This default status text is seen only if the validity check later makes the status view
        // visible.
        fileStatus.setText(FlutterMultiLangModel.getFormattedText("file_expired", null));

        if (AppRouterManager.File.getAppFileService().hasReadPermission(file)) {
            showSourceInfo(activity, file);
        } else {
            fileSize.setVisibility(View.GONE);
            fileStatus.setVisibility(View.VISIBLE);
            fileStatus.setText(FlutterMultiLangModel.getFormattedText("file_no_read_perm", null));
        }
    }

    public void setNameAndSize(CharSequence name, CharSequence size) {
        fileName.setText(name);
        // A null size hides the size view. A non-null size only sets the text and does not make
        // the view visible again, so visibility stays as bind left it.
        if (size == null) {
            fileSize.setVisibility(View.GONE);
        } else {
            fileSize.setText(size);
        }
    }

    public void setMoreIcon(int res) {
        moreButton.setImageResource(res);
    }

    public void setRightOperateListener(View.OnClickListener listener) {
        rightOperateView.setOnClickListener(listener);
    }
}
