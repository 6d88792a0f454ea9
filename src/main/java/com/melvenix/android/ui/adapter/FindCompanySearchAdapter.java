/*
 * Same rows as FindCompanyAdapter, but the name text goes through VerifyTools.highlightText with
 * the theme_fc18 color for the current keyword.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;

import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.util.VerifyTools;
import com.ocrm.im.R;

import java.util.List;

/**
 * 发现企业搜索结果：同发现企业列表，名称中的搜索关键字高亮
 */
public class FindCompanySearchAdapter extends FindCompanyAdapter {
    private String keyword;

    public FindCompanySearchAdapter(Context context, List<CompanyContact> companies) {
        super(context, companies);
    }

    /**
     * Affects only rows bound after this call; the adapter does not redraw by itself.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected CharSequence getName(CompanyContact company) {
        CharSequence name = super.getName(company);
        // Names show plain until a non-null keyword is set. The base getName never returns null,
        // so toString always has a string to work on.
        if (keyword == null) {
            return name;
        }
        return VerifyTools.highlightText(name.toString(), keyword, context.getResources().getColor(R.color.theme_fc18));
    }
}
