package com.melvenix.android.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.event.UnreadChangedEvent;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.adapter.MenuHorizontalAdapter;
import com.melvenix.android.ui.homemain.menu.MenuType;
import com.melvenix.android.ui.homemain.menu.data.TabBadgeBean;
import com.melvenix.android.ui.homemain.menu.data.TabMenuItem;
import com.melvenix.client.databinding.HomeMenuMoreDialogBinding;
import com.ocrm.im.R;
import com.squareup.otto.Subscribe;
import com.galvonex.logsdk.YZJLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MenuMoreFragment extends KDBaseFragment {

    private MenuItemClick menuItemClick;
    private BackgroundBlankClick backgroundBlankClick;
    private OnEditListener onEditListener;
    private List<TabMenuItem> menuItems;
    public MenuHorizontalAdapter adapter;
    private XTMessageDataHelper messageDataHelper;

    public interface MenuItemClick {
        void onItemClick(TabMenuItem item);
    }

    public interface BackgroundBlankClick {
        void onClick();
    }

    public interface OnEditListener {
        void onEdit();
    }

    public void setOnEditListener(OnEditListener onEditListener) {
        this.onEditListener = onEditListener;
    }

    public void setMenuItemClick(MenuItemClick menuItemClick) {
        this.menuItemClick = menuItemClick;
    }

    public void setBackgroundBlankClick(BackgroundBlankClick backgroundBlankClick) {
        this.backgroundBlankClick = backgroundBlankClick;
    }

    public void setMenuItems(List<TabMenuItem> menuItems) {
        this.menuItems = menuItems;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HomeMenuMoreDialogBinding dataBinding = DataBindingUtil.inflate(inflater, R.layout.home_menu_more_dialog, container, false);
        dataBinding.menuList.setLayoutManager(createLayoutManager());
        adapter = new MenuHorizontalAdapter(getActivity(), menuItems, menuItemClick);
        dataBinding.menuList.setAdapter(adapter);
        // 点击空白区域
        dataBinding.blankArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backgroundBlankClick.onClick();
            }
        });
        // 点击编辑，进入编辑模式
        dataBinding.getRoot().findViewById(R.id.tv_menu_more_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEditListener != null) {
                    onEditListener.onEdit();
                }
            }
        });
        return dataBinding.getRoot();
    }

    private LinearLayoutManager createLayoutManager() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        return manager;
    }

    private XTMessageDataHelper getOrCreateMessageDataHelper() {
        if (messageDataHelper == null) {
            messageDataHelper = new XTMessageDataHelper(getActivity());
        }
        return messageDataHelper;
    }

    public void updateBadges(List<TabBadgeBean> badgeBeanList) {
        if(menuItems == null || menuItems.isEmpty()) {
            return;
        }

        for (int i=0; i<menuItems.size(); i++) {
            TabMenuItem menuItem = menuItems.get(i);
            for (TabBadgeBean badgeBean: badgeBeanList) {
                if (TextUtils.equals(menuItem.getTabId(), badgeBean.getTabId())) {
                    menuItem.unReadCount = badgeBean.getBadgeValue();
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshUnreadCount(null);
    }

    @Subscribe
    public void onUnreadChanged(final UnreadChangedEvent event) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshUnreadCount(event);
                }
            });
        }
    }

    public void refreshUnreadCount(final UnreadChangedEvent event) {
        if(adapter == null || mCompositeDisposable == null) return;
        mCompositeDisposable.add(Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                emitter.onNext(getOrCreateMessageDataHelper().getUnreadTotal());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer count) throws Exception {
                YZJLog.warnDefault("footer_menu_message unReadCount = " + count);
                if (count > 0) {
                    if (adapter.getPositionByType(MenuType.MESSAGE) >= 0) {
                        adapter.setUnreadCount(adapter.getPositionByType(MenuType.MESSAGE), count);
                    } else {
                        adapter.setUnreadCount(adapter.getPositionByType(MenuType.MESSAGE), 0);
                    }
                } else {
                    adapter.setUnreadCount(adapter.getPositionByType(MenuType.MESSAGE), 0);
                }
                if (event != null && event.menuType != null) {
                    event.position = adapter.getPositionByType(event.menuType);
                }else if (event != null && !TextUtils.isEmpty(event.tag)) {
                    event.position = adapter.getPositionById(event.tag);
                }
                if (event != null && event.position != -1 && event.unreadCount != -1) {
                    adapter.setUnreadCount(event.position, event.unreadCount);
                }
            }
        }));
    }
}
