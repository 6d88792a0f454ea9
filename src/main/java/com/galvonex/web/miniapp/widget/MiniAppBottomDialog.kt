/*
 * Shows a mini app's name and icon above two menus built from params.bottomSheetJson: a vertical
 * list from "itemList" and a horizontal row from "optionList", which also gets built-in help and
 * reload entries. onViewCreated finds the views first, then bindItemMenu and bindOptionMenu parse
 * the JSON into entities and attach adapters. A tap on a menu entry passes its callbackId (and the
 * key, for options) to SheetOptionClickListener and then dismisses the sheet. A burst of exactly
 * five taps on the name calls onReset. onCreateView posts a background change for the sheet's
 * parent container.
 */
package com.galvonex.web.miniapp.widget

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jakewharton.rxbinding2.view.RxView
import com.melvenix.android.image.ImageLoaderUtils
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONObject

class MiniAppBottomDialog(
  private val params: Params,
  val optionClickListener: SheetOptionClickListener
) : BottomSheetDialogFragment() {

  companion object {

    private val TAG = MiniAppBottomDialog::class.java.simpleName

    /**
     * Returns the simple class name, for use as the tag when showing the dialog.
     */
    fun getTag(): String {
      return TAG
    }

    fun newInstance(
      params: Params,
      bottomOptionClickListener: SheetOptionClickListener
    ): MiniAppBottomDialog {
      return MiniAppBottomDialog(
        params,
        bottomOptionClickListener
      )
    }

  }

  /**
   * These are assigned in onViewCreated, and the bind methods read them, so they must not be
   * called before that.
   */
  private lateinit var ivMiniAppIcon: ImageView
  private lateinit var tvMiniAppName: TextView
  private lateinit var rvItemMenu: RecyclerView
  private lateinit var rvOptionMenu: RecyclerView

  /**
   * With a null bottomSheetJson, the item list is hidden and the option row still holds reload,
   * plus help when showHelp is set.
   */
  data class Params(
    val appName: String?,
    val bitmapLogo: Bitmap?,
    val bottomSheetJson: JSONObject?,
    var showHelp: Boolean,
    var isMulti: Boolean
  )

  /**
   * A null array gives an empty list, and entries that are not objects are skipped. A missing text
   * or callbackId defaults to an empty string; for example, [{"text":"A","callbackId":"c1"}, 3]
   * yields one ItemEntity("A","c1").
   */
  private fun parseItems(itemArray: JSONArray?): List<ItemEntity> {
    val itemEntities = ArrayList<ItemEntity>()
    itemArray?.apply {
      for (i in 0 until this.length()) {
        val itemObj = this.optJSONObject(i) ?: continue
        val text = itemObj.optString("text", "")
        val callbackId = itemObj.optString("callbackId", "")
        itemEntities.add(ItemEntity(text, callbackId))
      }
    }
    return itemEntities
  }

  private fun parseOptions(optionArray: JSONArray?): List<OptionEntity> {
    val options = ArrayList<OptionEntity>()
    // A single shared help instance means a "help" entry in the JSON only sets its callbackId,
    // instead of adding a second help when showHelp already placed it first.
    val helpOption = OptionEntity(
      "help",
      "",
      R.string.mini_app_bottom_operation_help,
      R.drawable.vector_mini_app_help
    )
    // With showHelp set, help takes position 0 wherever "help" appears in the JSON; for example,
    // [about:a, help:h] gives [help(h), about(a), reload].
    if (params.showHelp) {
      options.add(helpOption)
    }
    optionArray?.apply {
      for (i in 0 until this.length()) {
        val itemObj = this.optJSONObject(i) ?: continue
        val key = itemObj.optString("key", "")
        val callbackId = itemObj.optString("callbackId", "")
        // Unknown keys are dropped, and repeated "about" or "setting" keys each add an entry. Two
        // "help" entries with showHelp false add the same object twice, both carrying the last
        // callbackId.
        when (key) {
          "help" -> {
            helpOption.callbackId = callbackId
            if (!params.showHelp) {
              options.add(helpOption)
            }
          }
          "about" -> {
            val aboutOption = OptionEntity(
              key,
              callbackId,
              R.string.mini_app_bottom_operation_about,
              R.drawable.vector_mini_app_about
            )
            options.add(aboutOption)
          }
          "setting" -> {
            val settingOption = OptionEntity(
              key,
              callbackId,
              R.string.mini_app_bottom_operation_settings,
              R.drawable.vector_mini_app_settings
            )
            options.add(settingOption)
          }
        }
      }
    }
    // Reload is always appended last with an empty callbackId, so the returned list is never
    // empty.
    options.add(OptionEntity(
      "reload",
      "",
      R.string.mini_app_bottom_operation_reload,
      R.drawable.vector_mini_app_refresh
    ))

    return options
  }

  private fun bindItemMenu() {
    val itemEntities = parseItems(params.bottomSheetJson?.optJSONArray("itemList"))
    // No items hides the list and skips the adapter and divider setup.
    if (itemEntities.isEmpty()) {
      rvItemMenu.visibility = View.GONE
      return
    }
    // The fragment is attached during onViewCreated, which is the only caller.
    val context = this.context!!
    val adapter = MiniAppBottomItemdapter(context, itemEntities)
    val layoutManager = MaxCountLayoutManager(context)
    layoutManager.setMaxCount(5)
    layoutManager.setItemSpacing(context.resources.getDimensionPixelSize(R.dimen.common_dp_divider))
    rvItemMenu.layoutManager = layoutManager
    rvItemMenu.addItemDecoration(
      HorizontalDividerItemDecoration.Builder(
        view!!.context
      )
        .colorResId(SkinManager.resolveResourceId(R.color.seprator_line_common_light))
        .sizeResId(R.dimen.common_dp_divider).build()
    )
    adapter.setOnItemClickListener(object : MultiItemTypeAdapter.SimpleOnItemClickListener() {

      override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
        // position indexes the same itemEntities list the adapter was built from, so it matches
        // the row that was tapped.
        optionClickListener.onCallback(itemEntities[position].callbackId)
        dismissAllowingStateLoss()
      }
    })
    rvItemMenu.adapter = adapter
  }

  private fun bindOptionMenu() {
    val optionEntities = parseOptions(params.bottomSheetJson?.optJSONArray("optionList"))
    if (optionEntities.isEmpty()) {
      rvOptionMenu.visibility = View.GONE
      return
    }
    val context = this.context!!
    val adapter = MiniAppBottomOptionAdapter(context, optionEntities)
    // Cells are sized in the adapter to a quarter of the screen less 48dp, so about four show and
    // any more scroll.
    rvOptionMenu.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    adapter.setOnItemClickListener(object : MultiItemTypeAdapter.SimpleOnItemClickListener() {

      override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
        // Built-in help and reload may carry empty callbackIds, so the listener can tell them
        // apart only by key.
        optionClickListener.onOption(optionEntities[position].key, optionEntities[position].callbackId)
        dismissAllowingStateLoss()
      }
    })
    rvOptionMenu.adapter = adapter
  }

  // 500ms 内连续点击 5 次时回调监听器
  private fun setupClickDebounce(view: View) {
    // share() lets buffer and its debounce boundary read one click subscription.
    val clicks: Observable<Any> = RxView.clicks(view).share()
    // 统计clicks的时间间隔
    // 获取到的结果是 List<Object> 类型，因为点击了几次就会发射出去多少 Object
    clicks.buffer(clicks.debounce(500, TimeUnit.MILLISECONDS))
        .observeOn(AndroidSchedulers.mainThread()) // 将数据发射操作切换到主线程
        // 订阅观察者
        .subscribe { objects ->
          if (objects.size == 5) {
            optionClickListener.onReset()
          }
        }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // attachToParent is false because the dialog adds the view to its own container.
    val binding = DataBindingUtil.inflate<ViewDataBinding>(
      inflater,
      R.layout.dialog_miniapp_bottom,
      container,
      false
    )
    val contentView = binding.root
    // The post runs after the view is attached, when parent is no longer null.
    contentView.post { setParentBackground(contentView) }
    return contentView
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    ivMiniAppIcon = view.findViewById(R.id.iv_mini_app_icon)
    tvMiniAppName = view.findViewById(R.id.tv_mini_app_name)
    tvMiniAppName.text = params.appName
    // With no bitmap, the icon keeps whatever the layout sets.
    if (params.bitmapLogo != null) {
      ImageLoaderUtils.loadBitmapCircle(
        context,
        params.bitmapLogo,
        ivMiniAppIcon,
        SkinManager.resolveResourceId(R.drawable.mini_app_appicon_more),
        false
      )
    }
    // Closing this way calls no listener method.
    view.findViewById<View>(R.id.iv_mini_app_close)
    .setOnClickListener { dismissAllowingStateLoss() }
    rvItemMenu = view.findViewById(R.id.rv_mini_app_item_menu)
    rvOptionMenu = view.findViewById(R.id.rv_mini_app_option_menu)
    // Both RecyclerView fields are assigned just above, which these calls need.
    bindItemMenu()
    bindOptionMenu()
    setupClickDebounce(tvMiniAppName)
  }

  private fun setParentBackground(contentView: View) {
    // This relies on the posted call running after attachment, because the cast fails on a null
    // parent.
    val parent = contentView.parent as View
    parent.setBackgroundColor(SkinManager.getColor(R.color.background_common_2))
  }
}
