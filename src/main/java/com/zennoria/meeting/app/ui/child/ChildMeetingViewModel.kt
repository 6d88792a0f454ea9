/*
 * Base class for child-screen view models. It reads the current meeting from the
 * MeetingLifeCycleHelper singleton and turns some meeting events into a close signal. When a view
 * model is built it registers a listener with the helper, and it unregisters in onCleared.
 * Starting a local call, a destroy, a finish by transfer or a host change by this user each set
 * destroyedLiveData to true, which ChildMeetingActivity watches in order to finish. Titles are
 * pushed out through titleLiveData.
 */
package com.zennoria.meeting.app.ui.child

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProviders
import com.melvenix.android.util.AndroidUtils
import com.galvonex.livedata.ThreadMutableLiveData
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper
import com.zennoria.meeting.app.helper.OnLifeCycleEventListener
import com.zennoria.meeting.app.request.MeetingCtoModel

abstract class ChildMeetingViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        /**
         * Scoped to the activity, so repeated calls with the same activity and class return one
         * instance until that activity is finally gone.
         */
        fun <T : ChildMeetingViewModel> obtainViewModel(
                activity: FragmentActivity, modelClass: Class<T>
        ): T {
            return ViewModelProviders.of(activity).get(modelClass)
        }
    }

    /**
     * Read once when the view model is built. If the helper later holds a different model, this
     * one keeps the old model.
     */
    val meetingCtoModel: MeetingCtoModel = MeetingLifeCycleHelper.getInstance().meetingCtoModel

    protected val roomId: String
        get() = meetingCtoModel.roomId

    /**
     * Only true is ever posted here; for the screen it means close.
     */
    val destroyedLiveData = ThreadMutableLiveData<Boolean>()

    val title: String
        get() = meetingCtoModel.title

    val titleLiveData = ThreadMutableLiveData<String>()

    fun setTitleRes(titleRes: Int) {
        titleLiveData.value = AndroidUtils.getStringRes(titleRes)
    }

    inner class InnerLifeCycleListener : OnLifeCycleEventListener.SimpleLifeCycleEventListener() {
        /**
         * Only the start of a local call closes the screen; calling becoming false leaves it open.
         */
        override fun onLocalCallingChanged(calling: Boolean) {
            super.onLocalCallingChanged(calling)
            if (calling) {
                destroyedLiveData.value = true
            }
        }

        override fun onDestroy(uiOnly: Boolean) {
            super.onDestroy(uiOnly)
            destroyedLiveData.value = true
        }

        override fun onFinishByTransfer() {
            super.onFinishByTransfer()
            destroyedLiveData.value = true
        }

        override fun onHostChangedByMySelf(oldHost: String?, currentHost: String?) {
            super.onHostChangedByMySelf(oldHost, currentHost)
            destroyedLiveData.value = true
        }
    }

    /**
     * An inner class, so it holds this view model. Without the removal in onCleared, the singleton
     * helper would keep the view model alive and keep delivering events to it.
     */
    private val lifeCycleListener = InnerLifeCycleListener()

    init {
        MeetingLifeCycleHelper.getInstance().addOnLifeCycleEventListener(lifeCycleListener)
    }

    override fun onCleared() {
        super.onCleared()
        MeetingLifeCycleHelper.getInstance().removeOnLifeCycleEventListener(lifeCycleListener)
    }
}
