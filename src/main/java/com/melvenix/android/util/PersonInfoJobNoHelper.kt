/*
 * Turns a comma-separated list of job numbers into person records. It splits the input, drops the
 * current user's own job number and sends the rest as a JSON array in a
 * GetPersonListByJobNosRequest queued on NetManager. On success each PersonDetail is reshaped into
 * a JSONObject before the array reaches the caller's callback. On failure the NetworkException is
 * passed through unchanged.
 */
package com.melvenix.android.util

import com.dornemex.eas.eclite.model.Me
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.request.GetPersonListByJobNosRequest
import org.json.JSONArray
import org.json.JSONObject

/**
 *  文件描述: 获取人员详细信息
 */
object PersonInfoJobNoHelper {
    /**
     * Receives the reshaped person array on success and the unchanged NetworkException on failure.
     */
    interface PersonInfoJobNoCallback {
        fun onSuccess(array: JSONArray)
        fun onFail(exception: NetworkException)
    }

    fun getPersonInfoByJobNo(personIds:String,personInfoJobNoCallback: PersonInfoJobNoCallback){
        // The split does no trimming or de-duplication, so "A, B" yields " B" with a leading
        // space, and repeated numbers are all sent.
        val mPersonIds = personIds.split(",").toTypedArray().toCollection(ArrayList())
        val jobNos: ArrayList<String> = ArrayList()

        for (i in mPersonIds.indices) {
            val jobNo = mPersonIds[i]
            // Every occurrence of the current user's job number is removed, e.g. "A,ME,B" with ME
            // as the user sends ["A","B"].
            if (!Me.get().jobNo.equals(jobNo)) {
                jobNos.add(jobNo)
            }
        }
        val jsonArray = JSONArray(jobNos)

        val request = GetPersonListByJobNosRequest(
            jsonArray,
            object : Response.Listener<List<PersonDetail>>() {
                override fun onSuccess(personDetailList: List<PersonDetail>) {
                    val personList = JSONArray()
                    for (i in personDetailList.indices) {
                        val person = personDetailList[i]
                        val obj = JSONObject()
                        // "_id" and "jobNo" get the same job number, just as "photoUrl" and
                        // "avatarUrl" below get the same photo URL.
                        obj.put("_id", person.jobNo)
                        obj.put("jobNo", person.jobNo)
                        obj.put("oid", person.oid)
                        obj.put("name", person.name)
                        obj.put("photoUrl", person.photoUrl)
                        obj.put("avatarUrl", person.photoUrl)
                        obj.put("department", person.department)
                        personList.put(obj)
                    }

                    personInfoJobNoCallback.onSuccess(personList)
                }

                override fun onFail(exception: NetworkException) {
                    personInfoJobNoCallback.onFail(exception)
                }
            }
        )
        // Nothing is returned here; the result arrives only through the callback.
        NetManager.getInstance().enqueue(request)
    }

}
