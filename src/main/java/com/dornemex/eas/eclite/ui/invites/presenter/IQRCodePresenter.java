/*
 * Declares the operations a presenter offers to an IQRCodeView: it takes the view and an incoming
 * Intent, parses a QR string into a String array, and acts on list entries addressed by position,
 * opening, deleting, handling clicks or showing a context menu.
 */
package com.dornemex.eas.eclite.ui.invites.presenter;

import android.content.Intent;
import android.view.View;

import com.melvenix.android.base.BasePresenter;
import com.dornemex.eas.eclite.ui.invites.view.IQRCodeView;

public interface IQRCodePresenter extends BasePresenter {

    /**
     * 绑定View
     */
    void bindView(IQRCodeView view);

    /**
     * 设置传入的Intent
     */
    void setIntent(Intent inputIntent);

    /**
     * 解析二维码
     */
    String[] parseInviteCode(String qrCode);

    /**
     * 启动应用
     */
    void openInvite(int position);

    /**
     * 删除指定记录项
     */
    void deleteItem(int position);

    /**
     * 点击事件
     */
    void handleItemClick(View view, int position);

    /**
     * 显示上下文菜单
     */
    void showContextMenu(View Item, int position);
}
