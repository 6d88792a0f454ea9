/*
 * Shows a Mermaid graph full screen, with a chart tab and a source tab. start packs the definition
 * and the initial mode into the intent, and onCreate reads them, binds the views, starts loading a
 * bundled HTML template into the WebView and applies the initial mode. Once the page finishes,
 * renderMermaid hands the source and a light or dark theme name to the page's window.renderMermaid
 * function. updateViewMode is the only place that switches which pane is visible, and onDestroy
 * tears the WebView down.
 */
package com.alnedex.im.markdown.preview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.melvenix.android.ui.SwipeBackActivity
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.alnedex.im.markdown.code.MarkdownCodeBlockUiStyle
import org.json.JSONObject

class CustomCodePreviewActivity : SwipeBackActivity() {

    private lateinit var webView: WebView
    private lateinit var codeTab: TextView
    private lateinit var chartTab: TextView
    private lateinit var codeContainer: View
    private lateinit var codeText: TextView

    /**
     * Read once from the intent in onCreate and reused for the source text and every render.
     */
    private var graphDefinition: String = ""

    private var showCode: Boolean = false;

    override fun initTitleBar() {
        super.initTitleBar()
        mTitleBar?.setTopTitle("")
        mTitleBar?.setTopLeftClickListener { finish() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_code_preview)
        fullMyStatusBar(R.color.background_common_component)
        this.initActionBar(this)
        graphDefinition = intent.getStringExtra(EXTRA_GRAPH_DEFINITION).orEmpty()
        showCode = intent.getBooleanExtra(EXTRA_SHOW_CODE, false)
        findViewById<View>(R.id.code_preview_root)
            .setBackgroundColor(MarkdownCodeBlockUiStyle.backgroundColor)
        webView = findViewById(R.id.code_preview_web_view)
        codeContainer = findViewById(R.id.code_preview_code_container)
        chartTab = findViewById(R.id.code_preview_tab_chart)
        codeTab = findViewById(R.id.code_preview_tab_code)
        codeText = findViewById(R.id.code_preview_code_text)
        // The template loads whatever the initial mode is; switching tabs later only changes
        // visibility and never reloads the page.
        setupWebView()
        codeText.text = graphDefinition
        codeText.setTextColor(MarkdownCodeBlockUiStyle.headerHeight)
        chartTab.setOnClickListener { updateViewMode(false) }
        codeTab.setOnClickListener { updateViewMode(true) }
        // 按初始模式执行一次样式刷新
        updateViewMode(showCode)
    }

    private fun setupWebView() {
        val settings = webView.settings
        // JavaScript must be enabled for evaluateJavascript to call the page's render function.
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        settings.displayZoomControls = false

        webView.setBackgroundColor(Color.TRANSPARENT)
        webView.isVerticalScrollBarEnabled = false
        webView.isHorizontalScrollBarEnabled = false
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                // Waits for the page to finish so the template's scripts are loaded before
                // window.renderMermaid is called.
                renderMermaid()
            }

            // Returning true tells the system the app handled the lost renderer, so the app
            // process is not killed along with it; this WebView cannot render again afterwards.
            override fun onRenderProcessGone(
                view: WebView,
                detail: RenderProcessGoneDetail
            ): Boolean {
                return true // 渲染进程崩溃/OOM 不炸全局
            }
        }
        webView.loadUrl("file:///android_asset/markdown/mermaid_template.html")
    }

    private fun renderMermaid() {
        // JSONObject.quote produces a double-quoted, escaped literal, so quotes, backslashes and
        // newlines in the source cannot break out of the script call.
        val escaped = JSONObject.quote(graphDefinition)
        val theme = if (SkinManager.isLightTheme()) {
            "default"
        } else {
            "dark"
        }
        webView.evaluateJavascript(
            "window.renderMermaid($escaped, '$theme');",
            null
        )
    }

    private fun updateViewMode(showCode: Boolean) {
        this.showCode = showCode
        val showChart = !showCode
        // GONE rather than INVISIBLE, so the hidden pane takes no space.
        webView.visibility = if (showChart) View.VISIBLE else View.GONE
        codeContainer.visibility = if (showChart) View.GONE else View.VISIBLE
        chartTab.setTextColor(
            if (showChart) MarkdownCodeBlockUiStyle.textSize else MarkdownCodeBlockUiStyle.cornerRadius
        )
        codeTab.setTextColor(
            if (showChart) MarkdownCodeBlockUiStyle.cornerRadius else MarkdownCodeBlockUiStyle.textSize
        )
    }

    override fun onDestroy() {
        webView.stopLoading()
        // Swapping in a plain WebViewClient first drops the callbacks above, so a late
        // onPageFinished cannot call renderMermaid on a destroyed WebView.
        webView.webViewClient = WebViewClient()
        webView.destroy()
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun start(context: Context, graphDefinition: String, showCode: Boolean = false) {
            val intent = Intent(context, CustomCodePreviewActivity::class.java).apply {
                putExtra(EXTRA_GRAPH_DEFINITION, graphDefinition)
                putExtra(EXTRA_SHOW_CODE, showCode)
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // non-Activity context such as the application context.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            context.startActivity(intent)
        }

        private const val EXTRA_GRAPH_DEFINITION = "extra_graph_definition"
        private const val EXTRA_SHOW_CODE = "extra_show_code"
    }
}
