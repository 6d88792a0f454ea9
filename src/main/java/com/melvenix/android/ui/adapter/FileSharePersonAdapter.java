/*
 * Lists people for file sharing, with each row showing a name and a photo whose URL is first
 * passed through ImageLoaderUtils.addSpecToUrl with 180. The persons list may be null and can be
 * swapped with setPersons. getView reuses inflated rows through FileSharePersonHolder kept in the
 * view tag.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.ocrm.im.R;

import java.util.List;

public class FileSharePersonAdapter extends BaseAdapter {

    private Context context;
    private List<PersonDetail> persons;
    public String keyword = "";


    /**
     * Replaces the reference only. The caller must call notifyDataSetChanged for the list to
     * redraw with the new data.
     */
    public void setPersons(List<PersonDetail> persons) {
        this.persons = persons;
    }

    public FileSharePersonAdapter(Context context, List<PersonDetail> persons) {
        this.context = context;
        this.persons = persons;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is not called for it.
        return persons == null ? 0 : persons.size();
    }

    @Override
    public Object getItem(int position) {
        return persons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FileSharePersonHolder holder;
        // The inflater is fetched only when a new row must be inflated, and recycled rows reuse
        // the holder from their tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.file_shareperson_item, null);
            holder = new FileSharePersonHolder();
            holder.photo = (ImageView) convertView.findViewById(R.id.photo);
            holder.name = (TextView) convertView.findViewById(R.id.tv_fileshare_name);
            convertView.setTag(holder);
        } else {
            holder = (FileSharePersonHolder) convertView.getTag();
        }
        PersonDetail item = persons.get(position);
        // A null entry is replaced by an empty PersonDetail with an empty name, so the row binds
        // with a blank label instead of failing. Its photoUrl keeps the class default.
        if (item == null) {
            item = new PersonDetail();
            item.name = "";
        }
        holder.name.setText(item.name);
        String phoneUrl = ImageLoaderUtils.addSpecToUrl(item.photoUrl, 180);
        ImageLoaderUtils.loadPlaceholderImage(context, phoneUrl, holder.photo);
        return convertView;
    }

    public class FileSharePersonHolder {
        public ImageView photo;
        public TextView name;
    }
}
