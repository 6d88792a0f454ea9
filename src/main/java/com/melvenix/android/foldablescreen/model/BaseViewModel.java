/*
 * AndroidViewModel that holds jump data for fold pages: a single FoldJumpBean and a map of beans
 * keyed by string, both public and mutable.
 */
package com.melvenix.android.foldablescreen.model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.alnedex.im.func.fold.bean.FoldJumpBean;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * viewModel
 * 用于储存准备弹出的Activity信息，便于分发
 */
public class BaseViewModel extends AndroidViewModel {
    public BaseViewModel(@NonNull @NotNull Application application) {
        super(application);
    }

    public String test;

    public FoldJumpBean foldJumpBean;

    public Map<String, FoldJumpBean> foldJumpMap = new HashMap<>();

}
