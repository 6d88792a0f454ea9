/*
 * Renders interactive card messages for the chat screen and turns their date, time and choice
 * inputs into tap-to-pick fields. createCardView gets the container width and a light or dark host
 * config, sets the action layout, renders the card, then walks the view tree to restyle inputs and
 * bind pickers. A picked choice's title goes into the field, and its value is stored in the shared
 * nameValueMap, which getNameValueMap exposes. Card details are fetched with requestCardInfo and
 * parsed by parseCardResponse into a two-item array. updateCardJsonAsync expects exactly that
 * two-item shape and writes it to the card store.
 */
package com.galvonex.im.chat.present.card

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.melvenix.android.base.BaseFragmentActivity
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils
import com.dornemex.eas.eclite.cache.CardMsgStore
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.oppo.im.autosize.AutoApplication
import com.alnedex.im.func_skin.SkinManager
import com.galvonex.assistant.helper.SCardHelper
import com.galvonex.concurrent.OCDSchedulers
import com.galvonex.im.cardkit.InteractiveCardMsgHelper
import com.galvonex.im.chat.ui.ChatFragment
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.request.JSONRequest
import com.galvonex.ui.activity.SubjectRepliesActivity
import com.galvonex.ui.view.cn.qqtheme.framework.picker.DatePicker
import com.galvonex.ui.view.cn.qqtheme.framework.picker.TimePicker
import com.galvonex.userdetail.ui.UserCallDialog
import com.galvonex.userdetail.ui.UserCallPadDialog
import com.galvonex.utils.JSONUtils
import io.adaptivecards.objectmodel.ActionAlignment
import io.adaptivecards.objectmodel.ActionsOrientation
import io.adaptivecards.objectmodel.ChoiceSetInput
import io.adaptivecards.objectmodel.DateInput
import io.adaptivecards.objectmodel.HostConfig
import io.adaptivecards.objectmodel.TextInput
import io.adaptivecards.objectmodel.TimeInput
import io.adaptivecards.renderer.TagContent
import io.adaptivecards.renderer.input.TimeInputRenderer
import io.adaptivecards.renderer.layout.FullscreenVideoView
import io.adaptivecards.renderer.readonly.RendererUtil
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.disposables.CompositeDisposable
import java.text.DateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.HashMap
import org.json.JSONObject

object CardUtils {
    /**
     * Cached dark config, loaded on first use; stays null, and is retried on the next call, if
     * loading returns null.
     */
    private var darkHostConfig: HostConfig? = null
    /**
     * Maps a picked choice title to its value, shared by every card; because the key is the title,
     * the same title picked in two cards keeps only the latest value.
     */
    internal var nameValueMap: MutableMap<String, String?> = HashMap()
    private var hostConfig: HostConfig? = null

    /**
     * Returns the given fragment only when the resolved object is a plain Activity and a fragment
     * was passed. An object that is already a ChatFragment, or anything else, comes back
     * unchanged.
     */
    fun resolveFragment(interfaceImpl: Any, fragment: ChatFragment?): Any {
        return if (interfaceImpl is Activity && fragment != null) {
            fragment
        } else {
            interfaceImpl
        }
    }

    /**
     * Finds the view whose width bounds the card. The SubjectRepliesActivity case is tested before
     * the generic Activity case, so it uses its own container view rather than the whole decor
     * view.
     */
    private fun getCardWidth(activity: Activity, fragment: ChatFragment?): Int {
        val disposables = arrayOfNulls<CompositeDisposable>(1)
        val value = resolveFragment(findFragmentWithDisposables(activity, disposables), fragment)
        val view = when (value) {
            is ChatFragment -> value.view
            is SubjectRepliesActivity -> activity.window.decorView.findViewById<View>(R.id.ll_1)
            is Activity -> activity.window.decorView
            else -> null
        }
        // Unknown owners and views not yet laid out both give 0, which createCardView treats as
        // narrow.
        return view?.width ?: 0
    }

    fun createCardView(
        cardJson: String,
        cardInfo: ICardInfo,
        offset: Int,
        activity: Activity,
        fragment: ChatFragment?,
        longClickLst: View.OnLongClickListener?
    ): View? {
        // Width against offset chooses the action layout: width 1080 with offset 600 gives
        // horizontal stretched buttons; width 0 (not measured yet) gives a vertical, left-aligned
        // stack.
        val width = getCardWidth(activity, fragment)
        // No card is built when the host config file could not be loaded.
        val config = resolveHostConfig(activity) ?: return null
        val actionsConfig = config.GetActions()
        if (width > offset) {
            actionsConfig.setActionsOrientation(ActionsOrientation.Horizontal)
            actionsConfig.setActionAlignment(ActionAlignment.Stretch)
        } else {
            actionsConfig.setActionsOrientation(ActionsOrientation.Vertical)
            actionsConfig.setActionAlignment(ActionAlignment.Left)
        }
        // Both branches set orientation and alignment, so each call decides both values no matter
        // what an earlier call left in the cached config.
        config.SetActions(actionsConfig)
        val view = InteractiveCardMsgHelper.createCardView(
            activity, fragment, cardJson,
            cardInfo, config, longClickLst
        )
        // Input styling needs children to walk, so a non-group root is returned as rendered.
        if (view is ViewGroup) {
            applyInputStyles(activity, view, longClickLst)
        }
        return view
    }

    private fun getDarkHostConfig(activity: Context): HostConfig? {
        if (darkHostConfig == null) {
            darkHostConfig = SCardHelper.loadHostConfig(
                activity,
                "im_interactive_card_host_config_dark.json"
            )
        }
        return darkHostConfig
    }

    /**
     * Light config, lazily loaded from its asset file and reused for every later card.
     */
    private fun getHostConfig(activity: Context): HostConfig? {
        if (hostConfig == null) {
            hostConfig = SCardHelper.loadHostConfig(
                activity,
                "im_interactive_card_host_config.json"
            )
        }
        return hostConfig
    }

    /**
     * The theme is checked on every call, so a skin change picks the other cached config for cards
     * built afterwards.
     */
    fun resolveHostConfig(context: Context): HostConfig? {
        return if (SkinManager.isLightTheme()) {
            getHostConfig(context)
        } else {
            getDarkHostConfig(context)
        }
    }

    /**
     * Depth-first walk over every descendant: groups recurse, EditTexts tagged with card elements
     * are restyled, and clickable images get the long-click listener.
     */
    private fun applyInputStyles(
        activity: Activity, container: ViewGroup,
        onLongClickListener: View.OnLongClickListener?
    ) {
        val count = container.childCount
        for (i in 0 until count) {
            val child = container.getChildAt(i)
            if (child is ViewGroup) {
                // Video views and clickable containers get the listener so long presses on them
                // trigger it too; the walk still continues into their children.
                if (child is FullscreenVideoView || child.hasOnClickListeners()) {
                    child.setOnLongClickListener(onLongClickListener)
                }
                applyInputStyles(activity, child, onLongClickListener)
            } else if (child is EditText) {
                val editText = child
                val tag = editText.tag
                // Only EditTexts created by the card renderer carry a TagContent, so other
                // EditTexts are left alone.
                if (tag != null && tag is TagContent) {
                    val t = tag
                    if (t.GetBaseElement() is DateInput || t.GetBaseElement() is TimeInput || t.GetBaseElement() is ChoiceSetInput) {
                        // Turning focus off keeps the soft keyboard from opening, so a tap only
                        // fires the picker click listener bound below.
                        editText.isFocusable = false
                        editText.isFocusableInTouchMode = false
                        // A default localized hint is supplied only when the card gave none.
                        if (TextUtils.isEmpty(editText.hint)) {
                            editText.hint =
                                FlutterMultiLangModel.getFormattedText("interactive_card_def_date_time_picker_hint", null)
                        }
                        if (t.GetBaseElement() is DateInput) {
                            child.setBackgroundResource(R.drawable.interactive_card_input_date_bg)
                            val dateInput = t.GetBaseElement() as DateInput
                            bindDatePicker(activity, editText, dateInput)
                        } else if (t.GetBaseElement() is ChoiceSetInput) {
                            child.setBackgroundResource(R.drawable.interactive_card_input_choice_set_bg)
                            val choiceSetInput = t.GetBaseElement() as ChoiceSetInput
                            bindChoiceSetPicker(activity, editText, choiceSetInput)
                        } else {
                            child.setBackgroundResource(R.drawable.interactive_card_input_time_bg)
                            val timeInput = t.GetBaseElement() as TimeInput
                            bindTimePicker(activity, editText, timeInput)
                        }
                    } else if (t.GetBaseElement() is TextInput) {
                        val input = t.GetBaseElement() as TextInput
                        // Multiline text inputs start at the top and show between 2 and 6 lines.
                        if (input.GetIsMultiline()) {
                            editText.gravity = Gravity.TOP or Gravity.START
                            editText.setMinLines(2)
                            editText.setMaxLines(6)
                        }
                    }
                }
            } else if (child is ImageView) {
                // Images without a click listener are skipped, so plain pictures do not take the
                // long-click listener.
                if (child.hasOnClickListeners()) {
                    child.setOnLongClickListener(onLongClickListener)
                }
            }
        }
    }

    private fun bindChoiceSetPicker(activity: Activity, etOption: EditText, input: ChoiceSetInput) {
        etOption.setOnClickListener { v ->
            showChoiceDialog(
                input,
                activity,
                etOption, v
            )
        }
    }

    /**
     * Builds the list of titles shown in the dialog plus a title-to-value map. With duplicate
     * titles the list shows both, but the map keeps the last value.
     */
    private fun showChoiceDialog(
        input: ChoiceSetInput, activity: Activity,
        etOption: EditText, v: View?
    ) {
        YZJLog.debugDefault("cardMsgTag#ChoiceSetInput:" + input.GetElementType().name)
        val choices = input.GetChoices()
        val size = choices.size()
        val valueData: MutableList<String> = ArrayList()
        val optionSelectMap: MutableMap<String, String> = HashMap()
        for (i in 0 until size.toInt()) {
            val choiceInput = choices.get(i)
            val title = choiceInput.GetTitle()
            valueData.add(title)
            optionSelectMap[choiceInput.GetTitle()] = choiceInput.GetValue()
        }
        showUserCallDialog(activity, valueData, optionSelectMap, etOption)
    }

    /**
     * Chooses the tablet or phone dialog. The activity is cast to FragmentActivity to reach its
     * fragment manager, so a different Activity type throws ClassCastException.
     */
    private fun showUserCallDialog(
        context: Activity,
        valueData: List<String>,
        nameValueMap: Map<String, String>,
        et: EditText
    ) {
        if (AutoApplication.isPad(context)) {
            val callDialog = UserCallPadDialog.newInstance(context)
                .setContentItemListener { s -> onUserCallPadSelected(nameValueMap, et, s) }
                .setCallValue(-2).withData(valueData)
            callDialog.show(
                (context as FragmentActivity).supportFragmentManager,
                UserCallPadDialog::class.java.canonicalName
            )
        } else {
            val callDialog = UserCallDialog.newInstance()
                .setContentItemListener { s -> onUserCallSelected(nameValueMap, et, s) }
                .setCallValue(-2).withData(valueData)
            callDialog.show(
                (context as FragmentActivity).supportFragmentManager,
                UserCallDialog::class.java.canonicalName
            )
        }
    }

    /**
     * Scans the local map for the picked title and copies its value into the shared map under that
     * title. If no key matches, nothing is stored, but the title is still shown in the field.
     * Exceptions in the loop are swallowed.
     */
    private fun onUserCallPadSelected(
        nameValueMap: Map<String, String?>?,
        et: EditText,
        value: String?
    ) {
        if (nameValueMap != null) {
            for (key in nameValueMap.keys) {
                try {
                    if (key == value) {
                        CardUtils
                            .nameValueMap[value!!] = nameValueMap[key]
                        break
                    }
                } catch (e: Exception) {
                }
            }
        }
        et.setText(value)
    }

    /**
     * Same handling as the tablet variant, used for the phone dialog.
     */
    private fun onUserCallSelected(
        nameValueMap: Map<String, String?>?,
        et: EditText,
        value: String?
    ) {
        if (nameValueMap != null) {
            for (key in nameValueMap.keys) {
                try {
                    if (key == value) {
                        CardUtils
                            .nameValueMap[value!!] = nameValueMap[key]
                        break
                    }
                } catch (e: Exception) {
                }
            }
        }
        et.setText(value)
    }

    private fun bindDatePicker(activity: Activity, etOption: EditText, dateInput: DateInput) {
        etOption.setOnClickListener { v ->
            showDatePicker(
                etOption,
                dateInput, activity, v
            )
        }
    }

    /**
     * Seeds the picker from the field text, parsed with the default-locale date format. Empty or
     * unparseable text falls back to today. The range defaults to the 1900 to 2200 span and is
     * narrowed by the card's min and max.
     */
    private fun showDatePicker(
        etOption: EditText, dateInput: DateInput,
        activity: Activity, v: View?
    ) {
        var current: Calendar
        try {
            val inputDate = DateFormat.getDateInstance().parse(
                etOption.text.toString()
            )
            current = GregorianCalendar()
            current.time = inputDate
        } catch (ex: Exception) {
            current = Calendar.getInstance()
        }
        var minDate: Calendar? = null
        // An empty min or max string means no bound, so the default range above stays in place.
        if (dateInput.GetMin().isNotEmpty()) {
            minDate = RendererUtil.getDate(dateInput.GetMin())
        }
        var maxDate: Calendar? = null
        if (dateInput.GetMax().isNotEmpty()) {
            maxDate = RendererUtil.getDate(dateInput.GetMax())
        }
        val picker = DatePicker(activity, 0)
        picker.setOffset(2)
        picker.setRangeStart(1900, 1, 1)
        picker.setRangeEnd(2200, 12, 31)
        if (minDate != null) {
            // Calendar months are 0-based while the picker is 1-based: a minimum in March has
            // MONTH 2 and is passed as 3.
            picker.setRangeStart(
                minDate[Calendar.YEAR], minDate[Calendar.MONTH] + 1,
                minDate[Calendar.DAY_OF_MONTH]
            )
        }
        if (maxDate != null) {
            picker.setRangeEnd(
                maxDate[Calendar.YEAR], maxDate[Calendar.MONTH] + 1,
                maxDate[Calendar.DAY_OF_MONTH]
            )
        }
        picker.setSelectedItem(
            current[Calendar.YEAR], current[Calendar.MONTH] + 1,
            current[Calendar.DAY_OF_MONTH]
        )
        picker.setOnDatePickListener(DatePicker.OnYearMonthDayPickListener { year, month, day ->
            applyPickedDate(
                etOption,
                year, month, day
            )
        })
        picker.show()
    }

    /**
     * Converts the picker's 1-based month back (month "3" becomes Calendar month 2). It writes the
     * date in the same default-locale format that showDatePicker parses, so reopening the picker
     * starts on the chosen day.
     */
    private fun applyPickedDate(
        etOption: EditText,
        year: String,
        month: String,
        day: String
    ) {
        val date = GregorianCalendar(
            Integer.parseInt(year),
            Integer.parseInt(month) - 1, Integer.parseInt(day)
        ).time
        etOption.setText(DateFormat.getDateInstance().format(date))
    }

    private fun bindTimePicker(activity: Activity, etOption: EditText, timeInput: TimeInput) {
        etOption.setOnClickListener { v ->
            showTimePicker(
                etOption,
                timeInput, activity, v
            )
        }
    }

    /**
     * Seeds the picker from the field text parsed with the renderer's time format, falling back to
     * the current time. Unlike the date picker, no default range is set, so only the card's min
     * and max limit it.
     */
    private fun showTimePicker(
        etOption: EditText, timeInput: TimeInput, activity: Activity,
        v: View?
    ) {
        var current: Calendar
        try {
            val inputTime = TimeInputRenderer.getTimeFormat().parse(
                etOption.text.toString()
            )
            current = GregorianCalendar()
            current.time = inputTime
        } catch (ex: Exception) {
            current = Calendar.getInstance()
        }
        var minTime: Calendar? = null
        if (timeInput.GetMin().isNotEmpty()) {
            minTime = RendererUtil.getTime(timeInput.GetMin())
        }
        var maxTime: Calendar? = null
        if (timeInput.GetMax().isNotEmpty()) {
            maxTime = RendererUtil.getTime(timeInput.GetMax())
        }
        val picker = TimePicker(activity)
        picker.setOffset(2)
        if (minTime != null) {
            picker.setRangeStart(
                minTime[Calendar.HOUR_OF_DAY],
                minTime[Calendar.MINUTE]
            )
        }
        if (maxTime != null) {
            picker.setRangeEnd(
                maxTime[Calendar.HOUR_OF_DAY],
                maxTime[Calendar.MINUTE]
            )
        }
        picker.setSelectedItem(
            current[Calendar.HOUR_OF_DAY],
            current[Calendar.MINUTE]
        )
        picker.setOnTimePickListener { hour, minute ->
            applyTimeText(
                etOption,
                hour, minute
            )
        }
        picker.show()
    }

    /**
     * Year, month and day are 0 because only the hour and minute are formatted. Hour "9" and
     * minute "5" set HOUR_OF_DAY 9 and MINUTE 5, written in the same format showTimePicker parses
     * back.
     */
    private fun applyTimeText(etOption: EditText, hour: String, minute: String) {
        val newCurrent: Calendar = GregorianCalendar(
            0, 0, 0,
            Integer.parseInt(hour), Integer.parseInt(minute)
        )
        etOption.setText(TimeInputRenderer.getTimeFormat().format(newCurrent.time))
    }

    /**
     * Returns the live shared map, so callers see choices picked after the call.
     */
    fun getNameValueMap(): Map<String, String?> {
        return nameValueMap
    }

    /*network: card detail */
    fun requestCardInfo(cardId: String?): Observable<Response<String>> {
        // The request body is a JSON object carrying only the cardId field; the observable from
        // NetManager delivers the raw response for parseCardResponse.
        val paramsJson = JSONObject()
        JSONUtils.putSafely(paramsJson, "cardId", cardId)
        val request = JSONRequest("cardmsg/cardMsgInfo", paramsJson.toString(), null)
        return NetManager.getInstance().observe(request)
    }

    /**
     * Prefers the chat fragment returned by FoldJumpUtils, otherwise the activity itself. When the
     * caller passes a non-empty array, slot 0 receives the owner's CompositeDisposable. A plain
     * Activity that is not a BaseFragmentActivity leaves the slot untouched.
     */
    fun findFragmentWithDisposables(
        activity: Activity,
        compositeDisposables: Array<CompositeDisposable?>?
    ): Any {
        var result: Any = activity
        val chatFragment = FoldJumpUtils.getChatFragment(activity)
        if (chatFragment != null) {
            if (compositeDisposables != null && compositeDisposables.isNotEmpty()) {
                compositeDisposables[0] = chatFragment.getCompositeDisposable()
            }
            result = chatFragment
        } else if (activity is BaseFragmentActivity) {
            if (compositeDisposables != null && compositeDisposables.isNotEmpty()) {
                compositeDisposables[0] = activity.getCompositeDisposable()
            }
        }
        return result
    }

    /**
     * Expects slot 0 to be the card JSON string and slot 1 the Long update time, as produced by
     * parseCardResponse. An empty array throws here, and Observable.create turns that into
     * onError.
     */
    private fun saveCardJson(
        cardId: String?,
        objects: Array<Any>,
        subscriber: ObservableEmitter<Array<Any>>
    ) {
        val cardJson = objects[0] as String
        val updateTime = objects[1] as Long
        // Passes through the same array it stored, so subscribers get the JSON and time that were
        // written.
        CardMsgStore.updateCardJson(cardId, cardJson, updateTime, true)
        subscriber.onNext(objects)
        subscriber.onComplete()
    }

    /**
     * The store write runs on the database scheduler, not on the caller's thread, once subscribed.
     */
    fun updateCardJsonAsync(cardId: String?, objects: Array<Any>): Observable<Array<Any>> {
        return Observable.create<Array<Any>> { subscriber ->
            saveCardJson(
                cardId,
                objects, subscriber
            )
        }
            .subscribeOn(OCDSchedulers.dbScheduler)
    }

    /**
     * Returns [cardJson, updateTime] only for a successful response whose body parses to JSON with
     * a non-empty cardJson and a positive updateTime. A missing updateTime reads as 0, so it gives
     * the empty array, which callers must check before calling updateCardJsonAsync.
     */
    fun parseCardResponse(apiResponse: Response<String>): Array<Any> {
        if (apiResponse.isSuccess) {
            val json = JSONUtils.parseObject(apiResponse.result)
            if (json != null) {
                val cardJson = json.optString("cardJson")
                val updateTime = json.optLong("updateTime")
                if (!TextUtils.isEmpty(cardJson) && updateTime > 0) {
                    return arrayOf(cardJson, updateTime)
                }
            }
        }
        return arrayOf()
    }
}
