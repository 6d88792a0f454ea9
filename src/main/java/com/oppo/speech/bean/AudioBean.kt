/*
 * Holds one audio item's file names and path, its IVoiceListener, translation flag, result and
 * time, and msgId, with value equality over all of them.
 */
package com.oppo.speech.bean

import com.alnedex.im.router.speech.IVoiceListener

class AudioBean(val fileName: String,
                val filePath: String,
                val amrFileName: String,
                val listener: IVoiceListener,
                private val translateFinish: Boolean,
                var translateResult: String?,
                var translateTime: Long?,
                val msgId :String) {
    /**
     * Equality covers all eight properties, including listener by its own equals and the mutable
     * translateResult and translateTime.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AudioBean) return false

        if (fileName != other.fileName) return false
        if (filePath != other.filePath) return false
        if (amrFileName != other.amrFileName) return false
        if (listener != other.listener) return false
        if (translateFinish != other.translateFinish) return false
        if (translateResult != other.translateResult) return false
        if (translateTime != other.translateTime) return false
        if (msgId != other.msgId) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the same properties with the multiplier 31, null ones adding 0; changing
        // translateResult or translateTime after the bean goes into a hash set or map key makes
        // later lookups miss it.
        var result = fileName.hashCode()
        result = 31 * result + filePath.hashCode()
        result = 31 * result + amrFileName.hashCode()
        result = 31 * result + listener.hashCode()
        result = 31 * result + translateFinish.hashCode()
        result = 31 * result + (translateResult?.hashCode() ?: 0)
        result = 31 * result + (translateTime?.hashCode() ?: 0)
        result = 31 * result + msgId.hashCode()
        return result
    }

    override fun toString(): String {
        // translateResult is printed under the label mAudioTranslate.
        return "AudioBean(fileName=$fileName, filePath=$filePath, amrFileName=$amrFileName, listener=$listener, translateFinish=$translateFinish, mAudioTranslate=$translateResult, translateTime=$translateTime, msgId=$msgId)"
    }

}
