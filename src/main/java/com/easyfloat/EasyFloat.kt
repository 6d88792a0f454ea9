/*
 * Keeps float windows in a map keyed by tag. A Builder fills a Config. Its show checks the Config,
 * registers a FloatWindow under the tag and creates it. The static methods then find the window by
 * tag to move, hide, show or remove it. FloatWindow adds a DragFrame root to the WindowManager and
 * places it by location or gravity. It works out its visibility again on each activity change that
 * LifecycleUtils reports. A window leaves the map when it is dismissed, when its create throws, or
 * when its root detaches from the window.
 */
package com.easyfloat

import android.animation.Animator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.PixelFormat
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import com.easyfloat.enums.ShowPattern
import com.easyfloat.enums.SidePattern
import com.easyfloat.interfaces.OnFloatCallbacks
import com.easyfloat.interfaces.OnInvokeView
import com.easyfloat.utils.DisplayUtils
import com.easyfloat.utils.LifecycleUtils

/**
 * The app's copy of the EasyFloat library: float windows over the app (or over the system, from an
 * application context with the overlay permission), each under a tag: built with a Builder, then
 * shown, hidden, moved and dismissed by tag. A window can be dragged and, with
 * SidePattern.RESULT_HORIZONTAL, goes to the nearer side when let go.
 */
class EasyFloat {

    companion object {

        /**
         * Holds one window for each tag: add refuses a tag that is taken, and forget removes an
         * entry only when it is still the same window.
         */
        private val windows = mutableMapOf<String, FloatWindow>()

        /** A builder of a float window shown with this context. */
        @JvmStatic
        fun with(context: Context): Builder = Builder(context)

        /** Moves the window to x, y on the screen. */
        @JvmStatic
        fun updateFloat(tag: String, x: Int, y: Int) {
            // An unknown tag does nothing; x and y are absolute screen positions, since the
            // window's gravity is set to the top start corner.
            windows[tag]?.moveTo(x, y)
        }

        /** True while a window under this tag exists (shown or hidden). */
        @JvmStatic
        fun hasFloat(tag: String): Boolean = windows.containsKey(tag)

        /** Dismisses the window; there is no exit animation, so force or not it goes at once. */
        @JvmStatic
        @JvmOverloads
        fun dismiss(tag: String, force: Boolean = false) {
            // The entry goes from the map first; remove then clears added before it detaches the
            // root, so the detach listener skips its own cleanup.
            windows.remove(tag)?.remove()
        }

        /** The window's content view. */
        @JvmStatic
        fun getFloatView(tag: String): View? = windows[tag]?.content

        /** Hides the window; show shows it again. */
        @JvmStatic
        fun hide(tag: String) {
            // The window stays added and keeps its tag, so hasFloat stays true while isShow turns
            // false.
            windows[tag]?.setHiddenByUser(true)
        }

        /** True while the app has a started activity. */
        @JvmStatic
        fun isAppForeground(): Boolean = LifecycleUtils.isForeground()

        /** True while the window under this tag is shown. */
        @JvmStatic
        fun isShow(tag: String): Boolean = windows[tag]?.isShowing() == true

        /** Shows a hidden window. */
        @JvmStatic
        fun show(tag: String) {
            // Clears only the user's flag; updateVisibility still keeps the window gone over a
            // filtered activity, or while the app is in the background under FOREGROUND.
            windows[tag]?.setHiddenByUser(false)
        }

        /**
         * Returns false and leaves the map as it is when the tag is taken; Builder.show checks the
         * tag before it gets here.
         */
        internal fun add(window: FloatWindow): Boolean {
            if (windows.containsKey(window.config.tag)) {
                return false
            }
            windows[window.config.tag] = window
            return true
        }

        internal fun forget(window: FloatWindow) {
            // Compares identity, so a window whose root detaches late cannot drop a newer window
            // registered under the same tag.
            if (windows[window.config.tag] === window) {
                windows.remove(window.config.tag)
            }
        }
    }

    /** What a Builder collects for one window. */
    class Config {
        /**
         * Windows built without setTag all share this tag, so a second one is refused while the
         * first exists.
         */
        var tag: String = "default"
        var dragEnable = true
        var focusable = false
        var showPattern = ShowPattern.FOREGROUND
        var sidePattern: SidePattern? = null
        var gravity = Gravity.NO_GRAVITY
        var offsetX = 0
        var offsetY = 0
        /**
         * -1 means unset. create uses the location only when both values are 0 or more, and it
         * applies the gravity only while locationX is negative.
         */
        var locationX = -1
        var locationY = -1
        var borderLeft = 0
        var borderTop = 0
        /**
         * -1 stands for the screen's far edge in keepInBorder; right and bottom are coordinates of
         * the border's edge, not sizes.
         */
        var borderRight = -1
        var borderBottom = -1
        /**
         * Matched with isInstance, so subclasses of a listed activity also hide the window.
         */
        var filters: List<Class<*>> = emptyList()
        var layoutId = 0
        var layoutView: View? = null
        var invokeView: OnInvokeView? = null
        var animator: Animator? = null
        var callbacks: OnFloatCallbacks? = null
        /**
         * When set, each show call invokes it once, either with true, null and the content or with
         * false, a reason and null.
         */
        var createResult: ((Boolean, String?, View?) -> Unit)? = null

        /** Kept with the settings; this copy lays the window out the same way with any of them. */
        var wideLayout = false
        var displayMode = 0
        var keepOnScreen = false
    }

    /** The DSL of Builder.registerCallback. */
    class CallbackBuilder internal constructor(private val config: Config) {

        /** Told whether the window was created, why not, and its content view. */
        fun createResult(action: (Boolean, String?, View?) -> Unit) {
            // A later call replaces the earlier action.
            config.createResult = action
        }
    }

    /**
     * The Config is handed to the FloatWindow by reference, so setters called after show change
     * what the window reads later, such as dragEnable, filters and callbacks.
     */
    class Builder(private val context: Context) {

        private val config = Config()

        fun setTag(tag: String): Builder = apply { config.tag = tag }

        /** Whether the window can be dragged. */
        fun setDragEnable(dragEnable: Boolean): Builder = apply { config.dragEnable = dragEnable }

        fun setWideLayout(wideLayout: Boolean): Builder = apply { config.wideLayout = wideLayout }

        fun setShowPattern(showPattern: ShowPattern): Builder = apply { config.showPattern = showPattern }

        /** Whether the window takes key input (an edit text inside). */
        fun hasEditText(focusable: Boolean): Builder = apply { config.focusable = focusable }

        fun setDisplayMode(displayMode: Int): Builder = apply { config.displayMode = displayMode }

        fun keepOnScreen(): Builder = apply { config.keepOnScreen = true }

        /** The animator run when the window appears; null for none. */
        fun setAnimator(animator: Animator?): Builder = apply { config.animator = animator }

        /**
         * Offsets count inward from the chosen edge. With RIGHT the window's x becomes the screen
         * width minus its width minus offsetX; with a centre gravity the offsets shift it right or
         * down.
         */
        fun setGravity(gravity: Int, offsetX: Int, offsetY: Int): Builder = apply {
            config.gravity = gravity
            config.offsetX = offsetX
            config.offsetY = offsetY
        }

        fun setGravity(gravity: Int): Builder = setGravity(gravity, 0, 0)

        /** The window's top left corner on the screen; wins over the gravity. */
        fun setLocation(x: Int, y: Int): Builder = apply {
            // Both values must be 0 or more to take effect.
            config.locationX = x
            config.locationY = y
        }

        /** The area that a drag keeps the window in. */
        fun setBorder(left: Int, top: Int, right: Int, bottom: Int): Builder = apply {
            // Pass -1 for right or bottom to use the screen's edge; left and top are used as
            // given.
            config.borderLeft = left
            config.borderTop = top
            config.borderRight = right
            config.borderBottom = bottom
        }

        fun setSidePattern(sidePattern: SidePattern): Builder = apply { config.sidePattern = sidePattern }

        /** Activities over which the window hides. */
        fun setFilter(vararg activities: Class<*>): Builder = apply { config.filters = activities.toList() }

        /**
         * Clears layoutView so that create inflates layoutId.
         */
        fun setLayout(layoutId: Int, invokeView: OnInvokeView?): Builder = apply {
            config.layoutId = layoutId
            config.layoutView = null
            config.invokeView = invokeView
        }

        /**
         * Clears layoutId; create takes the view out of any parent it has.
         */
        fun setLayout(view: View, invokeView: OnInvokeView?): Builder = apply {
            config.layoutView = view
            config.layoutId = 0
            config.invokeView = invokeView
        }

        fun registerCallbacks(callbacks: OnFloatCallbacks): Builder = apply { config.callbacks = callbacks }

        /**
         * Runs the block against this builder's Config, so a createResult set inside it is the one
         * show calls.
         */
        fun registerCallback(builder: CallbackBuilder.() -> Unit): Builder = apply { CallbackBuilder(config).builder() }

        /** Creates and shows the window. */
        fun show() {
            // An Activity context also yields its Application here, so lifecycle tracking starts
            // with the first show from either kind of context.
            val app = context.applicationContext as? Application
            LifecycleUtils.ensure(app)
            // The checks run in this order, so only the first failing one is reported. An Activity
            // context needs no overlay permission because it gets an application window.
            val failure = when {
                config.layoutId == 0 && config.layoutView == null -> "No layout to show"
                context !is Activity && !Settings.canDrawOverlays(context) -> "No permission to draw overlays"
                windows.containsKey(config.tag) -> "A window with the tag " + config.tag + " exists"
                else -> null
            }
            if (failure != null) {
                config.createResult?.invoke(false, failure, null)
                return
            }
            // Registered before create so the tag is taken while create runs; forget releases it
            // if create throws.
            val window = FloatWindow(context, config)
            add(window)
            try {
                // addView throws WindowManager.BadTokenException, a RuntimeException, when the
                // activity's window token is no longer valid, for example.
                window.create()
            } catch (e: RuntimeException) {
                forget(window)
                // Falls back to the exception's class name when it has no message.
                config.createResult?.invoke(false, e.message ?: e.javaClass.simpleName, null)
                return
            }
            config.createResult?.invoke(true, null, window.content)
        }
    }

    /**
     * Lives from create until remove or detach; added tells whether root is in the WindowManager
     * and guards each method that updates or removes it.
     */
    internal class FloatWindow(private val context: Context, val config: Config) {

        private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        /**
         * One LayoutParams object is shared by create, moveTo, placeByGravity and the drag, so x
         * and y hold the position last sent.
         */
        private val params = WindowManager.LayoutParams()
        private lateinit var root: DragFrame
        var content: View? = null
            private set
        private var hiddenByUser = false
        private var added = false
        /**
         * Kept in a field so removeListener gets the same lambda instance that addListener was
         * given.
         */
        private val lifecycleListener: () -> Unit = { updateVisibility() }

        fun create() {
            root = DragFrame(context)
            val view = config.layoutView
                ?: LayoutInflater.from(context).inflate(config.layoutId, root, false)
            (view.parent as? ViewGroup)?.removeView(view)
            root.addView(view)
            // A layout inflated into the window is handed on as the window's frame (the view that
            // inflating into it returns), a given view as itself.
            content = if (config.layoutView == null) root else view
            // An Activity context gets an application window tied to that activity; any other
            // context needs the overlay type, which show checked the permission for.
            params.type = if (context is Activity) {
                WindowManager.LayoutParams.TYPE_APPLICATION
            } else {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            }
            params.format = PixelFormat.RGBA_8888
            params.gravity = Gravity.START or Gravity.TOP
            // NOT_TOUCH_MODAL lets touches outside the window reach what lies below. NO_LIMITS
            // lets the window extend past the screen. NOT_FOCUSABLE, unless hasEditText was set,
            // leaves key input with the window below.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or
                    if (config.focusable) 0 else WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            params.width = WindowManager.LayoutParams.WRAP_CONTENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            if (config.locationX >= 0 && config.locationY >= 0) {
                params.x = config.locationX
                params.y = config.locationY
            }
            windowManager.addView(root, params)
            // Set only after addView returns, so a throw leaves it false and the guarded methods
            // do nothing.
            added = true
            root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {}

                override fun onViewDetachedFromWindow(v: View) {
                    // The window went with its activity without being dismissed: let its tag go.
                    if (added) {
                        // Cleared first so a later remove returns at once.
                        added = false
                        LifecycleUtils.removeListener(lifecycleListener)
                        forget(this@FloatWindow)
                    }
                }
            })
            // content was set above, so it is not null here.
            config.invokeView?.invoke(content!!)
            if (config.locationX < 0 && config.gravity != Gravity.NO_GRAVITY) {
                // Posted because root's width and height stay 0 until the first layout pass, and
                // placeByGravity needs them.
                root.post { placeByGravity() }
            }
            config.animator?.let {
                it.setTarget(root)
                it.start()
            }
            LifecycleUtils.addListener(lifecycleListener)
            // Applies the filters and the show pattern now, rather than waiting for the next
            // activity change.
            updateVisibility()
        }

        /**
         * With a screen 1080 wide, a root 200 wide and RIGHT with offsetX 30, x is 1080 - 200 - 30
         * = 850; with CENTER_HORIZONTAL and offset 0 it is 440.
         */
        private fun placeByGravity() {
            if (!added) {
                return
            }
            val screen = DisplayUtils.getRealScreenSize(context)
            // getAbsoluteGravity turns START and END into LEFT and RIGHT by the root's layout
            // direction, so END in a left-to-right layout takes the RIGHT branch.
            val horizontal = Gravity.getAbsoluteGravity(config.gravity, root.layoutDirection) and
                    Gravity.HORIZONTAL_GRAVITY_MASK
            params.x = when (horizontal) {
                Gravity.RIGHT -> screen.x - root.width - config.offsetX
                Gravity.CENTER_HORIZONTAL -> (screen.x - root.width) / 2 + config.offsetX
                else -> config.offsetX
            }
            // Vertical example: a screen 2400 high, a root 100 high and BOTTOM with offsetY 50
            // give y = 2250.
            params.y = when (config.gravity and Gravity.VERTICAL_GRAVITY_MASK) {
                Gravity.BOTTOM -> screen.y - root.height - config.offsetY
                Gravity.CENTER_VERTICAL -> (screen.y - root.height) / 2 + config.offsetY
                else -> config.offsetY
            }
            windowManager.updateViewLayout(root, params)
        }

        fun moveTo(x: Int, y: Int) {
            if (!added) {
                return
            }
            params.x = x
            params.y = y
            windowManager.updateViewLayout(root, params)
        }

        fun setHiddenByUser(hidden: Boolean) {
            hiddenByUser = hidden
            updateVisibility()
        }

        /**
         * A window that is gone for any of the three reasons in updateVisibility counts as not
         * showing.
         */
        fun isShowing(): Boolean = added && root.visibility == View.VISIBLE

        /**
         * The window is gone if the user hid it, if the top activity is a filtered class, or if
         * the pattern is FOREGROUND and no activity is started. GONE keeps it added and in the
         * map.
         */
        private fun updateVisibility() {
            if (!added) {
                return
            }
            val top = LifecycleUtils.getTopActivity()
            // With no known top activity, nothing is filtered.
            val filtered = top != null && config.filters.any { it.isInstance(top) }
            val background = config.showPattern == ShowPattern.FOREGROUND && !LifecycleUtils.isForeground()
            root.visibility = if (hiddenByUser || filtered || background) View.GONE else View.VISIBLE
        }

        fun remove() {
            if (!added) {
                return
            }
            added = false
            LifecycleUtils.removeListener(lifecycleListener)
            // The root detaches within this call, so the detach listener runs now and sees added
            // already false.
            windowManager.removeViewImmediate(root)
        }

        /** Lets the content take taps, and moves the window when a touch turns into a drag. */
        @SuppressLint("ViewConstructor")
        private inner class DragFrame(context: Context) : FrameLayout(context) {

            private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
            private var downX = 0f
            private var downY = 0f
            private var startX = 0
            private var startY = 0
            private var dragging = false

            /**
             * The down and small moves go through to the children so taps work. Once a move passes
             * the slop on either axis this returns true; the children then get ACTION_CANCEL and
             * this frame's onTouchEvent gets the rest of the gesture.
             */
            override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
                if (!config.dragEnable) {
                    return false
                }
                when (ev.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        downX = ev.rawX
                        downY = ev.rawY
                        // Recorded here as well because a child may take the down, and then
                        // onTouchEvent never sees it.
                        startX = params.x
                        startY = params.y
                        dragging = false
                    }
                    MotionEvent.ACTION_MOVE -> if (!dragging &&
                        (Math.abs(ev.rawX - downX) > touchSlop || Math.abs(ev.rawY - downY) > touchSlop)) {
                        dragging = true
                    }
                }
                return dragging
            }

            @SuppressLint("ClickableViewAccessibility")
            override fun onTouchEvent(event: MotionEvent): Boolean {
                if (!config.dragEnable) {
                    return super.onTouchEvent(event)
                }
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        downX = event.rawX
                        downY = event.rawY
                        startX = params.x
                        startY = params.y
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Each move here counts as a drag: either the slop was already passed, or
                        // no child took the touch, in which case any move drags.
                        dragging = true
                        // For example, a down at window x 300 and a finger 120 px further right
                        // give params.x 420 before clamping.
                        params.x = startX + (event.rawX - downX).toInt()
                        params.y = startY + (event.rawY - downY).toInt()
                        keepInBorder(false)
                        windowManager.updateViewLayout(this, params)
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        // A tap without a drag neither snaps nor calls dragEnd.
                        if (dragging) {
                            keepInBorder(config.sidePattern == SidePattern.RESULT_HORIZONTAL)
                            windowManager.updateViewLayout(this, params)
                            config.callbacks?.dragEnd(content, params)
                        }
                        dragging = false
                    }
                }
                return true
            }

            /**
             * Turns the border into the range for the window's corner. With a 1080-wide screen, a
             * 200-wide window and defaults, x runs from 0 to 880. When snapping, a window at x 300
             * has its centre at 400, left of the midline (0 + 880 + 200) / 2 = 540, so it goes to
             * 0. One at x 500 goes to 880.
             */
            private fun keepInBorder(toSide: Boolean) {
                val screen = DisplayUtils.getRealScreenSize(context)
                val right = (if (config.borderRight >= 0) config.borderRight else screen.x) - width
                val bottom = (if (config.borderBottom >= 0) config.borderBottom else screen.y) - height
                val left = config.borderLeft
                if (toSide) {
                    params.x = if (params.x + width / 2 < (left + right + width) / 2) left else right
                }
                // maxOf keeps the range valid when the window is wider than the border, since
                // coerceIn throws if the maximum is below the minimum; the window then sits at
                // left.
                params.x = params.x.coerceIn(left, maxOf(left, right))
                params.y = params.y.coerceIn(config.borderTop, maxOf(config.borderTop, bottom))
            }
        }
    }
}
