package com.melvenix.android.ui.fragment;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Waits until the tab header's list has laid out its first row, then calls
 * NewMsgFragment.invokeDoNothing once and detaches itself so later layout passes skip it.
 */
class FirstItemLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final NewMsgFragment fragment;

    FirstItemLayoutListener(NewMsgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        RecyclerView recyclerView = NewMsgFragment.getTodoHeaderHolder(fragment).getTabHeader().getmTabContent();
        
        // Verifica se o primeiro item já foi disposto
        if (recyclerView.findViewHolderForAdapterPosition(0) != null) {
            NewMsgFragment.invokeDoNothing(fragment);
            // Remove o listener para que seja executado apenas uma vez
            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
