package com.zennoria.meeting.app.ui.file

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.dornemex.eas.eclite.model.Me
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.logsdk.YZJLog
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper
import com.zennoria.meeting.app.ui.child.ChildMeetingViewModel
import com.zennoria.meeting.app.ui.main.MeetingShowingInstance

/**
 * The files shared in the running meeting and which one is shown. Listing, uploading, converting
 * and deleting files are the server's, and no request of the tree does them: the list holds no
 * file, and uploads and share applications are only logged. Showing a file is the meeting's own
 * state (MeetingShowingInstance).
 */
class ShareFileListViewModel(application: Application) : ChildMeetingViewModel(application) {

    companion object {
        private const val TAG = "ShareFileListViewModel"
    }

    private val files = mutableListOf<ShareFileCtoModel>()

    private val fileListData = ThreadMutableLiveData<List<ShareFileCtoModel>>()
    private val sharingChangedData = ThreadMutableLiveData<Boolean>()
    private val deleteFileData = ThreadMutableLiveData<ShareFileCtoModel>()
    private val confirmFileData = ThreadMutableLiveData<Pair<ShareFileCtoModel, String>>()
    private val switchFileData = ThreadMutableLiveData<ShareFileCtoModel>()
    private val shareErrorData = ThreadMutableLiveData<String>()
    private val applyShareData = ThreadMutableLiveData<ShareFileCtoModel>()

    fun getFileListData(): ThreadMutableLiveData<List<ShareFileCtoModel>> = fileListData

    /** Set when the file shown changed. */
    fun getSharingChangedData(): ThreadMutableLiveData<Boolean> = sharingChangedData

    /** A file that failed to convert and is offered for deletion. */
    fun getDeleteFileData(): ThreadMutableLiveData<ShareFileCtoModel> = deleteFileData

    /** A file to confirm before it is shown, with the question asked. */
    fun getConfirmFileData(): ThreadMutableLiveData<Pair<ShareFileCtoModel, String>> = confirmFileData

    /** A file to show in place of the one shown. */
    fun getSwitchFileData(): ThreadMutableLiveData<ShareFileCtoModel> = switchFileData

    fun getShareErrorData(): ThreadMutableLiveData<String> = shareErrorData

    /** A file that only the host may show: the local user applies to show it. */
    fun getApplyShareData(): ThreadMutableLiveData<ShareFileCtoModel> = applyShareData

    fun loadData() {
        fileListData.value = ArrayList(files)
    }

    fun uploadFile(activity: Activity) {
        YZJLog.error(TAG, "uploadFile: room = $roomId")
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    fun onFileClick(file: ShareFileCtoModel) {
        val showing = MeetingShowingInstance.getInstance()
        when {
            file.isUnSupportFile -> shareErrorData.value = file.errorMsg
            file.isFail -> deleteFileData.value = file
            !file.isSuccess || showing.isShowing(file.id) -> return
            !MeetingLifeCycleHelper.getInstance().isHost() -> applyShareData.value = file
            showing.isSharing() -> switchFileData.value = file
            else -> confirmFile(file)
        }
    }

    /** Shows the file to the meeting. */
    fun confirmFile(file: ShareFileCtoModel) {
        MeetingShowingInstance.getInstance().showFile(file.id, Me.get().id, Me.get().name)
        sharingChangedData.value = true
    }

    fun switchFile(file: ShareFileCtoModel) {
        confirmFile(file)
    }

    fun applyShare(file: ShareFileCtoModel) {
        YZJLog.error(TAG, "applyShare: room = $roomId")
    }

    fun deleteFile(file: ShareFileCtoModel) {
        stopShareFile(file)
        files.remove(file)
        loadData()
    }

    fun reUploadFile(file: ShareFileCtoModel) {
        YZJLog.error(TAG, "reUploadFile: room = $roomId")
    }

    fun stopShareFile(file: ShareFileCtoModel) {
        if (MeetingShowingInstance.getInstance().isShowing(file.id)) {
            MeetingShowingInstance.getInstance().stop()
            sharingChangedData.value = true
        }
    }
}
