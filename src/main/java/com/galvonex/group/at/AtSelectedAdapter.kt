/*
 * Lists the selected people as contact rows with a delete control, and reports the tapped row's
 * position through onItemClick. Callers supply the list with setPerson and turn job titles on or
 * off with setShowJobTitle. Neither setter notifies the adapter, so the rows change only after the
 * adapter is refreshed.
 */
package com.galvonex.group.at

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.android.image.ImageLoaderUtils
import com.dornemex.eas.eclite.model.PersonDetail
import com.ocrm.im.R
import com.galvonex.ui.common.CommonListItem
import com.galvonex.ui.common.ContactInfoHolder

internal class AtSelectedAdapter(
    private var onItemClick: (Int) -> Unit
) : RecyclerView.Adapter<AtSelectedAdapter.AtSelectedHolder>() {

    /**
     * setPerson replaces this reference rather than copying the list; it starts empty, so the
     * count is zero until a list is set.
     */
    private var personList: List<PersonDetail> = arrayListOf()

    private var showJobTitle = false

    /**
     * 是否展示联系人第二行的 jobTitle
     */
    fun setShowJobTitle(showJobTitle: Boolean) {
        this.showJobTitle = showJobTitle
    }

    fun setPerson(personList: List<PersonDetail>) {
        this.personList = personList
    }

    override fun onBindViewHolder(holder: AtSelectedHolder, position: Int) {
        val person = personList[position]
        var displayName = person.displayName
        // Treats the literal text null the same as an empty name, so it is never shown.
        if (TextUtils.isEmpty(displayName) || TextUtils.equals("null", displayName)) {
            displayName = ""
        }
        holder.contactInfoHolder.setFirstLineTextOrEmpty(displayName)

        val headurl = ImageLoaderUtils.addSpecToUrl(person.photoUrl, 180)
        holder.contactInfoHolder.loadAvatar(headurl)

        // Rows are reused, so every visibility is set on each bind instead of being left over from
        // the previous person.
        holder.contactInfoHolder.setLeftCheckIconVisibility(View.GONE)
        holder.contactInfoHolder.setRightArrowVisibility(View.GONE)

        holder.contactInfoHolder.contactPersonDeleteLayout.visibility = View.VISIBLE
        holder.contactInfoHolder.contactPersonDeleteLayout.setOnClickListener {
            onItemClick(holder)
        }
        when {
            // The second line shows only when job titles are enabled and this person has a
            // non-empty one; for example, showJobTitle true with an empty jobTitle still hides it.
            !showJobTitle || TextUtils.isEmpty(person.jobTitle) -> {
                holder.contactInfoHolder.setSecondLineVisibility(View.GONE)
            }
            else -> {
                //显示岗位
                holder.contactInfoHolder.setSecondLineVisibility(View.VISIBLE)
                holder.contactInfoHolder.setSecondLineTextOrEmpty(person.jobTitle)
            }
        }
    }

    private fun onItemClick(holder: AtSelectedHolder) {
        // Reads the position at tap time, so rows shifted by earlier removals report their current
        // index.
        onItemClick.invoke(holder.bindingAdapterPosition)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AtSelectedHolder {

        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_cli_contact, parent, false)
        return AtSelectedHolder(view)
    }

    override fun getItemCount(): Int {
        return personList.size
    }

    internal class AtSelectedHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val contactInfoHolder: ContactInfoHolder =
            (itemView.findViewById<View>(R.id.item_person_selected_cli) as CommonListItem).contactInfoHolder
    }
}
