/*
 * Runs an in-group search screen with four swipeable pages in a ViewPager linked to a tab strip:
 * chat records, common files, media and links. onCreate inflates the binding and copies the launch
 * extras into fields. It then obtains the shared file view model, which preloads images and videos
 * when a group id is present and picture permission holds. Finally it builds the pages from a
 * GroupTransfer made of those fields. On each page change, intoSearch carries the keyword from the
 * old page to the new one, and mTabPos records the page that is now shown. startForResult writes
 * the same extra keys that initData reads, so the two must stay in step.
 */
package com.galvonex.chatfile.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.listener.OnTabSelectListener
import com.melvenix.android.domain.KdFileInfo
import com.melvenix.android.ui.KDBaseFragment
import com.melvenix.android.ui.SwipeBackActivity
import com.melvenix.client.databinding.ActSearchInGroupMainBinding
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.galvonex.chatfile.business.IPopWindowMore
import com.galvonex.chatfile.data.FolderNav
import com.galvonex.chatfile.data.GroupTransfer
import com.galvonex.chatfile.helper.GroupFileHelper
import com.galvonex.chatfile.model.GroupFileViewModel
import com.galvonex.chatfile.ui.adapter.GroupFilePageAdapter
import com.galvonex.search.ingroup.chatrecord.SearchInGroupChatFragment
import com.galvonex.search.ingroup.link.SearchInGroupLinkFragment
import com.galvonex.upm.UPMPermUtil

class SearchInGroupMainActivity : SwipeBackActivity(), ViewPager.OnPageChangeListener, View.OnClickListener, IPopWindowMore, OnTabSelectListener {
    /**
     * Index of the page shown now. It starts at the launch anchor tab, and onPageSelected compares
     * against it to find the page being left.
     */
    var mTabPos = 0

    private var viewModel: GroupFileViewModel<KdFileInfo>? = null

    /**
     * These defaults only last until initData runs. getStringExtra returns null for a missing key,
     * which is why the String fields are nullable.
     */
    var mGroupId: String? = ""
    var mGroupName: String? = ""
    var mGroupType = -1
    var mUserId: String? = ""
    var mIsAdmin = false
    var isSingleChat = false
    var groupTypeValue: String? = ""
    var initFilter = false
    lateinit var binding: ActSearchInGroupMainBinding

    private var adapter: GroupFilePageAdapter? = null
    /**
     * Last keyword moved between pages. It is the fallback when the page being left is not one of
     * the three searchable fragment types.
     */
    var currentTabSearchKeyWord: String = ""

    /**
     * 初始化扩展数据
     *
     */
    private fun initExtra() {

    }

    private fun onBackClicked(view: View?) {
        onBackPressed()
    }

    /**
     * Must run after initData, because it reads mIsAdmin and mGroupId. The config's read-only flag
     * takes the value of mIsAdmin, and the has-more flag starts out false.
     */
    private fun initViewModel() {
        viewModel = GroupFileViewModel.obtain(this)
        viewModel?.configModel?.isReadOnly = mIsAdmin
        viewModel?.configModel?.setHasMore(false)
        // The preload is skipped when the group id is null or empty, or when
        // UPMPermUtil.hasPicture() returns false. The remaining arguments are passed through as
        // literals.
        if (!TextUtils.isEmpty(mGroupId) && UPMPermUtil.hasPicture()) {
            viewModel?.loadImagesAndVideos(mGroupId, "0", FolderNav.FOLDER_GROUP_ROOT_NAME, 0, 0, 32, null, true)
        }
    }

    private fun initData() {
        // A missing extra falls back to its default: group type -1, anchor tab 0, and false for
        // each Boolean flag.
        if (intent != null) {
            mGroupId = intent.getStringExtra("EXTRA_GROUP_ID")
            mGroupName = intent.getStringExtra("EXTRA_GROUP_NAME")
            mGroupType = intent.getIntExtra("EXTRA_GROUP_TYPE", -1)
            mUserId = intent.getStringExtra("EXTRA_USER_ID")
            mIsAdmin = intent.getBooleanExtra("EXTRA_IS_ADMIN", false)
            mTabPos = intent.getIntExtra("EXTRA_ANCHOR_TAB_POS", 0)
            isSingleChat = intent.getBooleanExtra("IS_SINGLE_CHAT", false)
            groupTypeValue = intent.getStringExtra("GROUP_TYPE_VALUE")

            initFilter = intent.getBooleanExtra("EXTRA_INIT_FILTER", false)
        }
    }

    private fun initView() {
        val transfer = GroupTransfer(
            mGroupId,
            mGroupName,
            mGroupType,
            mIsAdmin,
            mUserId
        )
        // The order of the list fixes the page indices: 0 chat, 1 common files, 2 media, 3 links.
        // intoSearch and the anchor tab position both rely on these indices.
        val fragments = ArrayList<KDBaseFragment>()
        fragments.add(createChatFragment(transfer, initFilter, isSingleChat, groupTypeValue))
        fragments.add(
            TabCommonFileWithSearchPage.newInstance(
                transfer,
                groupTypeValue,
                "chatHistorySearch"
            )
        )
        fragments.add(TabMediaFilePage.newInstanceWithType(transfer, groupTypeValue))
        fragments.add(createLinkFragment(transfer, isSingleChat, groupTypeValue))

        adapter = GroupFilePageAdapter(this.supportFragmentManager, fragments)
        this.binding.viewPager.adapter = adapter
        this.binding.viewPager.setScroll(true)
        // The offscreen limit equals the page count, so all four pages are kept when switching
        // tabs rather than being rebuilt.
        this.binding.viewPager.setOffscreenPageLimit(fragments.size)
        this.binding.viewPager.setSmooth(true)
        this.binding.viewPager.addOnPageChangeListener(this)
        val titles = ArrayList<String>()
        // Titles pair with pages by position, so createAllTabEntities must list them in the same
        // order as the fragments list.
        GroupFileHelper.createAllTabEntities().forEach {
            titles.add(it.tabTitle)
        }

        this.binding.tabLayout.setViewPager(this.binding.viewPager, titles.toTypedArray())
        this.binding.tabLayout.setOnTabSelectListener(this)
        // Opens on the tab requested at launch, which was read into mTabPos by initData.
        this.binding.tabLayout.setCurrentTab(mTabPos)
        this.binding.tabLayout.setIndicatorColor(SkinManager.getColor(R.color.text_common_base_2))
        this.binding.tabLayout.setTextUnselectColor(SkinManager.getColor(R.color.text_common_base_3))
        this.binding.tabLayout.setTextSelectColor(SkinManager.getColor(R.color.text_common_base_1))
    }

    override fun initTitleBar() {
        super.initTitleBar()
        // Empty second argument: the title text comes only from the multi-language key.
        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("search_common_hint", null))
        mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "")
        mTitleBar.setTopLeftClickListener { onBackClicked(it) }
    }

    /**
     * 前一个页签搜索内容，同步到下一个页签
     *
     * @param preTabPos 前一个页签
     * @param curTabPos 当前页签
     */
    fun intoSearch(preTabPos: Int, curTabPos: Int) {
        // Reads the keyword from the page being left and pushes it into the page being entered.
        // Example: typing "report" on chat (0) and swiping to media (2) leaves media unchanged,
        // but "report" is kept in currentTabSearchKeyWord. Moving on from media to common files
        // (1) then takes the else branch and passes "report" on. With a null adapter, both lookups
        // yield null, so only the stored keyword is reused.
        val preFragment = adapter?.getItem(preTabPos)
        val preSearchContent = when (preFragment) {
            is SearchInGroupChatFragment -> {
                preFragment.searchText
            }
            is TabCommonFileWithSearchPage -> {
                preFragment.searchKeyword
            }
            is SearchInGroupLinkFragment -> {
                preFragment.getInputKeyword()
            }
            else -> {
                currentTabSearchKeyWord
            }
        }
        // The keyword is stored even when the target page cannot take it, so a later hop out of a
        // page without a search box still carries it forward.
        this.currentTabSearchKeyWord = preSearchContent
        val curFragment = adapter?.getItem(curTabPos)
        when (curFragment) {
            is SearchInGroupChatFragment -> {
                curFragment.searchKeyword(preSearchContent)
            }
            is TabCommonFileWithSearchPage -> {
                curFragment.setSearchKeyword(preSearchContent)
            }
            is SearchInGroupLinkFragment -> {
                curFragment.setInputKeyword(preSearchContent)
            }
        }
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
        // Re-selecting the current page does nothing. mTabPos is updated only after intoSearch,
        // because intoSearch needs the old index to find the page being left.
        if (mTabPos != position) {
            intoSearch(mTabPos, position)
            mTabPos = position
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onClick(v: View?) {
    }

    override fun onMenuClickUpload() {
    }

    override fun onMenuClickBatchOperation() {
    }

    /**
     * The binding must exist before setContentView and initView. initData must come before
     * initViewModel and initView, since both read the fields it fills.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActSearchInGroupMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initActionBar(this)
        fullMyStatusBar(R.color.background_common_component)
        initData()
        initViewModel()
        initView()
        initExtra()
    }

    override fun onDestroy() {
        // The adapter's fragments are cleared before the superclass tears down the activity.
        adapter?.clearFragments()
        super.onDestroy()
    }

    /**
     * A tab tap moves the pager, and the pager's onPageSelected callback then syncs the keyword,
     * so tab taps and swipes follow the same path.
     */
    override fun onTabSelect(position: Int) {
        this.binding.viewPager.setCurrentItem(position)
    }

    override fun onTabReselect(position: Int) {

    }

    companion object {
        const val TAG = "SearchInGroupMainActivity"

        /**
         * 启动群内搜索界面
         *
         * @param act           act
         * @param groupId       gId
         * @param groupName     gName
         * @param userId        uId
         * @param isAdmin       是否是管理员
         * @param singleChat    是否单聊
         * @param reqCode       请求码
         */
        @JvmStatic
        fun startForResult(
            act: Activity,
            groupId: String?,
            groupName: String?,
            groupType: Int?,
            userId: String?,
            isAdmin: Boolean,
            singleChat: Boolean,
            groupTypeValue: String,
            tabPos: Int,
            reqCode: Int
        ) {
            // Shorter overload: it starts the screen with initFilter set to false.
            startForResult(
                act, groupId, groupName, groupType, userId, isAdmin, singleChat,
                groupTypeValue, tabPos, reqCode, false
            )
        }

        /**
         * 启动群内搜索界面
         *
         * @param act           act
         * @param groupId       gId
         * @param groupName     gName
         * @param groupType     groupType
         * @param userId        uId
         * @param isAdmin       是否是管理员
         * @param singleChat    是否单聊
         * @param reqCode       请求码
         * @param initFilter    初始化过滤
         */
        @JvmStatic
        fun startForResult(
            act: Activity,
            groupId: String?,
            groupName: String?,
            groupType: Int?,
            userId: String?,
            isAdmin: Boolean,
            singleChat: Boolean,
            groupTypeValue: String,
            tabPos: Int,
            reqCode: Int,
            initFilter: Boolean
        ) {

            // Every key written here must match the key that initData reads; a renamed key
            // silently falls back to its default.
            val intent = Intent(act, SearchInGroupMainActivity::class.java)
            intent.putExtra("EXTRA_GROUP_ID", groupId)
            intent.putExtra("EXTRA_GROUP_NAME", groupName)
            intent.putExtra("EXTRA_GROUP_TYPE", groupType)
            intent.putExtra("EXTRA_USER_ID", userId)
            intent.putExtra("EXTRA_IS_ADMIN", isAdmin)
            intent.putExtra("IS_SINGLE_CHAT", singleChat)
            intent.putExtra("GROUP_TYPE_VALUE", groupTypeValue)
            intent.putExtra("EXTRA_ANCHOR_TAB_POS", tabPos)
            intent.putExtra("EXTRA_INIT_FILTER", initFilter)
            // The caller receives the result in its onActivityResult under reqCode.
            act.startActivityForResult(intent, reqCode)
        }

        fun createChatFragment(
            transfer: GroupTransfer,
            initFilter: Boolean,
            singleChat: Boolean,
            groupTypeValue: String?
        ): KDBaseFragment {

            // Builds the chat-record page. The filter and in-group header are shown, pin search is
            // off, initFilter is passed through, and the tracking event type is fixed to
            // "chatHistorySearch".
            val bundle = Bundle()
            bundle.putString("group_id_key", transfer.groupId)
            bundle.putInt("group_type_key", transfer.groupType)
            bundle.putString("user_id_key", transfer.userId)
            bundle.putBoolean("init_filter_key", initFilter)
            bundle.putString("group_name_key", transfer.groupName)
            bundle.putBoolean("is_pin_search_key", false)
            bundle.putBoolean("is_show_filter_key", true)
            bundle.putBoolean("is_show_search_in_group_header", true)
            bundle.putBoolean("is_group_admin", transfer.isAdmin)
            bundle.putBoolean("is_single_chat", singleChat)
            bundle.putString("group_type_value", groupTypeValue)
            bundle.putString("sensors_track_event_type", "chatHistorySearch")
            return SearchInGroupChatFragment.newInstanceWithArgs(bundle)
        }

        fun createLinkFragment(
            transfer: GroupTransfer,
            singleChat: Boolean,
            groupTypeValue: String?
        ): KDBaseFragment {

            // Uses the same keys as the chat page except group type, user id and init filter,
            // which the link page is not given.
            val bundle = Bundle()
            bundle.putString("group_id_key", transfer.groupId)
            bundle.putString("group_name_key", transfer.groupName)
            bundle.putBoolean("is_pin_search_key", false)
            bundle.putBoolean("is_show_filter_key", true)
            bundle.putBoolean("is_show_search_in_group_header", true)
            bundle.putBoolean("is_group_admin", transfer.isAdmin)
            bundle.putBoolean("is_single_chat", singleChat)
            bundle.putString("group_type_value", groupTypeValue)
            bundle.putString("sensors_track_event_type", "chatHistorySearch")
            return SearchInGroupLinkFragment.newInstance(bundle)
        }

    }
}
