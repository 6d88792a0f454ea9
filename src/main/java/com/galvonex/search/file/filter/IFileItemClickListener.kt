/*
 * Declares one callback that receives the RecMessageItem of a clicked file entry and returns a
 * Boolean.
 */
package com.galvonex.search.file.filter

import com.dornemex.eas.eclite.model.RecMessageItem

interface IFileItemClickListener {

    /**
     * 返回 true ，表示拦截点击事件，不会继续往下走
     */
    fun onFileItemClick(item: RecMessageItem) : Boolean

}
