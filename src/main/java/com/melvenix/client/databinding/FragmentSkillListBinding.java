/*
 * Turns an inflated fragment_skill_list view tree into one object whose final fields hold its
 * typed child views, so callers reach the views without repeated lookups. inflate builds the tree
 * from the layout resource, optionally adds it to a parent, and then passes the root to bind. bind
 * can also be called directly on a tree inflated elsewhere. bind looks up twenty-one child views
 * by id in a fixed order, and either builds the binding from all of them or throws, naming the
 * first id it could not find. Every field is final and is set once by the private constructor, so
 * nothing changes after construction.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.melvenix.client.R;
import com.melvenix.client.R.ViewIds;
import com.galvonex.ui.view.banner.IndicatorView;

/**
 * 技能列表 Fragment 布局 ViewBinding（fragment_skill_list）
 */
public final class FragmentSkillListBinding implements ViewBinding {
    /**
     * Private holder for the view that getRoot returns. bind fills it with the same LinearLayout
     * object as rootContainer, so the two fields refer to one view.
     */
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final LinearLayout btnMine;
    @NonNull
    public final EditText etSearch;
    @NonNull
    public final ImageView ivEmpty;
    @NonNull
    public final ImageView ivMine;
    @NonNull
    public final ImageView ivSearchIcon;
    @NonNull
    public final LinearLayout layoutEmpty;
    @NonNull
    public final LinearLayout layoutRecommendSection;
    @NonNull
    public final LinearLayout layoutSearchBar;
    @NonNull
    public final LinearLayout layoutSearchRow;
    @NonNull
    public final LinearLayout layoutTodaySection;
    @NonNull
    public final RecyclerView rvCategories;
    @NonNull
    public final RecyclerView rvRecommendSkills;
    @NonNull
    public final RecyclerView rvSkills;
    @NonNull
    public final NestedScrollView scrollContent;
    /**
     * Not looked up by id: bind sets it by casting the root view itself, so it is the same object
     * as getRoot() rather than a child of it.
     */
    @NonNull
    public final LinearLayout rootContainer;
    @NonNull
    public final IndicatorView todayIndicator;
    @NonNull
    public final TextView tvCategoryTitle;
    @NonNull
    public final TextView tvEmpty;
    @NonNull
    public final TextView tvMine;
    @NonNull
    public final TextView tvRecommendTitle;
    @NonNull
    public final TextView tvTodayTitle;
    @NonNull
    public final ViewPager2 vpTodayBanner;

    /**
     * Only bind calls this constructor, and only after every lookup has succeeded, so each
     * argument is non-null as annotated. Many parameters share a type (eight LinearLayouts, five
     * TextViews, three ImageViews and three RecyclerViews), so arguments passed in the wrong
     * position still compile but point fields at the wrong views.
     */
    private FragmentSkillListBinding(@NonNull LinearLayout rootLayout, @NonNull LinearLayout btnMine,
            @NonNull EditText etSearch, @NonNull ImageView ivEmpty, @NonNull ImageView ivMine,
            @NonNull ImageView ivSearchIcon, @NonNull LinearLayout layoutEmpty,
            @NonNull LinearLayout layoutRecommendSection, @NonNull LinearLayout layoutSearchBar,
            @NonNull LinearLayout layoutSearchRow, @NonNull LinearLayout layoutTodaySection,
            @NonNull RecyclerView rvCategories, @NonNull RecyclerView rvRecommendSkills,
            @NonNull RecyclerView rvSkills, @NonNull NestedScrollView scrollContent,
            @NonNull LinearLayout rootContainer, @NonNull IndicatorView todayIndicator,
            @NonNull TextView tvCategoryTitle, @NonNull TextView tvEmpty,
            @NonNull TextView tvMine, @NonNull TextView tvRecommendTitle,
            @NonNull TextView tvTodayTitle, @NonNull ViewPager2 vpTodayBanner) {
        this.rootLayout = rootLayout;
        this.btnMine = btnMine;
        this.etSearch = etSearch;
        this.ivEmpty = ivEmpty;
        this.ivMine = ivMine;
        this.ivSearchIcon = ivSearchIcon;
        this.layoutEmpty = layoutEmpty;
        this.layoutRecommendSection = layoutRecommendSection;
        this.layoutSearchBar = layoutSearchBar;
        this.layoutSearchRow = layoutSearchRow;
        this.layoutTodaySection = layoutTodaySection;
        this.rvCategories = rvCategories;
        this.rvRecommendSkills = rvRecommendSkills;
        this.rvSkills = rvSkills;
        this.scrollContent = scrollContent;
        this.rootContainer = rootContainer;
        this.todayIndicator = todayIndicator;
        this.tvCategoryTitle = tvCategoryTitle;
        this.tvEmpty = tvEmpty;
        this.tvMine = tvMine;
        this.tvRecommendTitle = tvRecommendTitle;
        this.tvTodayTitle = tvTodayTitle;
        this.vpTodayBanner = vpTodayBanner;
    }

    /**
     * Returns the root LinearLayout stored at construction. The override narrows ViewBinding's
     * View return type, so callers get a LinearLayout without casting.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    /**
     * When attachToParent is true, parent must be non-null, because the root is then added with
     * parent.addView. When attachToParent is false, parent may be null and the returned root has
     * no parent.
     */
    @NonNull
    public static FragmentSkillListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false always returns the layout's own root rather than
        // parent, so bind receives the tree it expects. A non-null parent still supplies layout
        // params for the root.
        View root = inflater.inflate(R.layout.fragment_skill_list, parent, false);
        // Attaching is done here by hand rather than by the inflater, so root stays the layout's
        // own view even when the caller wants it attached.
        if (attachToParent) {
            parent.addView(root);
        }
        // The lookups run on the same tree whether or not it was added to parent.
        return bind(root);
    }

    /**
     * A failed lookup stops the chain at that point and no binding is returned, so callers get
     * either a fully populated binding or a NullPointerException. The root must be a LinearLayout;
     * otherwise the casts that fill rootContainer and rootLayout throw ClassCastException instead.
     */
    @NonNull
    public static FragmentSkillListBinding bind(@NonNull View rootView) {
        // id always holds the identifier of the lookup currently being tried. This lets the error
        // after the nested checks report exactly which view was not found.
        int id = ViewIds.btnMine;
        // findChildViewById searches the views under rootView, not rootView itself, and returns
        // null when no descendant has the id.
        LinearLayout btnMine = ViewBindings.findChildViewById(rootView, id);
        if (btnMine != null) {
            id = ViewIds.etSearch;
            EditText etSearch = ViewBindings.findChildViewById(rootView, id);
            if (etSearch != null) {
                id = ViewIds.ivEmpty;
                ImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
                if (ivEmpty != null) {
                    id = ViewIds.ivMine;
                    ImageView ivMine = ViewBindings.findChildViewById(rootView, id);
                    if (ivMine != null) {
                        id = ViewIds.ivSearchIcon;
                        ImageView ivSearchIcon = ViewBindings.findChildViewById(rootView, id);
                        if (ivSearchIcon != null) {
                            id = ViewIds.layoutEmpty;
                            LinearLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
                            if (layoutEmpty != null) {
                                id = ViewIds.layoutRecommendSection;
                                LinearLayout layoutRecommendSection = ViewBindings.findChildViewById(rootView, id);
                                if (layoutRecommendSection != null) {
                                    id = ViewIds.layoutSearchBar;
                                    LinearLayout layoutSearchBar = ViewBindings.findChildViewById(rootView, id);
                                    if (layoutSearchBar != null) {
                                        id = ViewIds.layoutSearchRow;
                                        LinearLayout layoutSearchRow = ViewBindings.findChildViewById(rootView, id);
                                        if (layoutSearchRow != null) {
                                            id = ViewIds.layoutTodaySection;
                                            LinearLayout layoutTodaySection = ViewBindings.findChildViewById(rootView, id);
                                            if (layoutTodaySection != null) {
                                                id = ViewIds.rvCategories;
                                                RecyclerView rvCategories = ViewBindings.findChildViewById(rootView, id);
                                                if (rvCategories != null) {
                                                    id = ViewIds.rvRecommendSkills;
                                                    RecyclerView rvRecommendSkills = ViewBindings.findChildViewById(rootView, id);
                                                    if (rvRecommendSkills != null) {
                                                        id = ViewIds.rvSkills;
                                                        RecyclerView rvSkills = ViewBindings.findChildViewById(rootView, id);
                                                        if (rvSkills != null) {
                                                            id = ViewIds.scrollContent;
                                                            NestedScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
                                                            if (scrollContent != null) {
                                                                // This cast runs after scrollContent is found and
                                                                // before todayIndicator is looked up. A root of the
                                                                // wrong type therefore surfaces as a
                                                                // ClassCastException only once the first fourteen
                                                                // lookups have succeeded.
                                                                LinearLayout rootContainer = (LinearLayout) rootView;
                                                                id = ViewIds.todayIndicator;
                                                                IndicatorView todayIndicator = ViewBindings.findChildViewById(rootView, id);
                                                                if (todayIndicator != null) {
                                                                    id = ViewIds.tvCategoryTitle;
                                                                    TextView tvCategoryTitle = ViewBindings.findChildViewById(rootView, id);
                                                                    if (tvCategoryTitle != null) {
                                                                        id = ViewIds.tvEmpty;
                                                                        TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
                                                                        if (tvEmpty != null) {
                                                                            id = ViewIds.tvMine;
                                                                            TextView tvMine = ViewBindings.findChildViewById(rootView, id);
                                                                            if (tvMine != null) {
                                                                                id = ViewIds.tvRecommendTitle;
                                                                                TextView tvRecommendTitle = ViewBindings.findChildViewById(rootView, id);
                                                                                if (tvRecommendTitle != null) {
                                                                                    id = ViewIds.tvTodayTitle;
                                                                                    TextView tvTodayTitle = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (tvTodayTitle != null) {
                                                                                        id = ViewIds.vpTodayBanner;
                                                                                        ViewPager2 vpTodayBanner = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (vpTodayBanner != null) {
                                                                                            // The root is cast a second time here for
                                                                                            // rootLayout. Both casts yield the same object, so
                                                                                            // getRoot() and rootContainer are identical.
                                                                                            return new FragmentSkillListBinding((LinearLayout) rootView,
                                                                                                    btnMine, etSearch, ivEmpty, ivMine, ivSearchIcon,
                                                                                                    layoutEmpty, layoutRecommendSection, layoutSearchBar,
                                                                                                    layoutSearchRow, layoutTodaySection, rvCategories,
                                                                                                    rvRecommendSkills, rvSkills, scrollContent, rootContainer,
                                                                                                    todayIndicator, tvCategoryTitle, tvEmpty, tvMine,
                                                                                                    tvRecommendTitle, tvTodayTitle, vpTodayBanner);
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null, and id still holds that lookup's
        // identifier. For example, if btnMine and etSearch are found but ivEmpty is not, id is
        // ViewIds.ivEmpty and the message names that resource. If id is not a valid resource,
        // getResourceName throws Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        // The thrown type is NullPointerException even though the cause is an absent view, so
        // callers that catch by type must catch that.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
