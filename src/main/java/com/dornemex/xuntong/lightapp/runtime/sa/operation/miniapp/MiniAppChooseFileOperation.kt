/*
 * Lets a mini-app pick files from the file explorer and replies later with each file's size, name
 * and path under tempFiles. dispose reads the count, registers this operation with resultModel and
 * opens the explorer on the main thread. The explorer's result comes back through
 * onActivityResult, which filters by request code and hands the list to sendFileResult.
 * sendFileResult then replies through mResp. maxCount, set in dispose, is read later inside the
 * main-thread block.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp

import android.app.Activity
import android.content.Intent
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse
import com.dornemex.xuntong.lightapp.runtime.sa.operation.RequestCodeConstants
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult
import com.galvonex.filemanager.FileExplorer
import com.galvonex.filemanager.bean.FEConfig
import com.galvonex.filemanager.bean.YzjFile
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MiniAppChooseFileOperation(activity: Activity, vararg args: Any) : BaseJsMiniAppOperation(activity, *args), IJsActResult {

    companion object

    private var maxCount = 1
    private val selectedPaths: MutableList<String> = mutableListOf()

    @Throws(JSONException::class)
    override fun dispose(req: BaseJsRequest, resp: BaseJsResponse) {
        resp.isFinished = true
        super.dispose(req, resp)
        
        val params = req.params
        if (params != null) {
            // optInt falls back to 1 when count is absent or not a number. A count of 5 gives
            // multi-select up to five files, while 1, 0 or a negative value turns on single
            // selection.
            maxCount = params.optInt("count", 1)
        }
        
        // The picker is opened on the main thread, and the reply goes out later from its result,
        // which reaches this operation through the page's result model.
        resultModel.register(this)
        runOnMainThread {
            val config = FEConfig()
            config.setSelectOne(maxCount <= 1)
            config.setMaxSelectCount(maxCount)
            config.setFromJS(true)
            FileExplorer.open(mActivity, RequestCodeConstants.REQUEST_CODE_PICK_FILE, config)
        }
    }

    /**
     * The explorer hands the picked files back under "extra_select_data"; a cancelled pick sends
     * an empty list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Returning false leaves results for other request codes unclaimed.
        if (requestCode != RequestCodeConstants.REQUEST_CODE_PICK_FILE) {
            return false
        }
        val picked: List<YzjFile?> = if (resultCode == Activity.RESULT_OK && data != null) {
            data.getParcelableArrayListExtra<YzjFile>("extra_select_data") ?: emptyList()
        } else {
            emptyList()
        }
        // A cancelled or empty pick still replies as success, with an empty tempFiles array.
        sendFileResult(picked)
        return true
    }

    private fun sendFileResult(list: List<YzjFile?>) {
        val data = JSONObject()
        val files = JSONArray()
        list.forEach { yzjFile ->
            if (yzjFile != null) {
                files.put(JSONObject().apply {
                    put("size", yzjFile.size)
                    put("name", yzjFile.name)
                    put("path", yzjFile.path)
                })
            }
        }

        data.put("tempFiles", files)
        mResp.sendSuccess(data)
    }
}
