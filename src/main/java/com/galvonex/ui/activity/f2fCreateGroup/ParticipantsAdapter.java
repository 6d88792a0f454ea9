/*
 * Shows a list of people as RecyclerView rows, each with a name and an avatar. The list comes in
 * through setParticipants, which redraws every row, and until then the adapter reports no items.
 */
package com.galvonex.ui.activity.f2fCreateGroup;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.ocrm.im.R;

import java.util.List;

public class ParticipantsAdapter extends RecyclerView.Adapter<ParticipantsAdapter.MyViewHolder> {

    private Context context;
    /**
     * Held as the list the caller passed. Changes made to it later appear only after another
     * setParticipants call or a notify call.
     */
    private List<PersonDetail> participants;

    public ParticipantsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        PersonDetail person = participants.get(position);
        // A null entry returns before either the name or the avatar view is set.
        if(person == null){
            return;
        }
        // userName is preferred over name, and if both are empty the name text is left as it was.
        if(!TextUtils.isEmpty(person.userName)){
            holder.nameView.setText(person.userName);
        }else if(!TextUtils.isEmpty(person.name)){
            holder.nameView.setText(person.name);
        }

        // Loads the photo with the application context rather than the adapter's context, passing
        // the common person drawable as the placeholder image.
        ImageLoaderUtils.loadAvatarWithPlaceholder(MelvenixApplication.getContext(),
                person.photoUrl, holder.avatarView,R.drawable.common_img_people);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.f2f_participant_item,parent,false));
    }

    public void setParticipants(List<PersonDetail> participants) {
        this.participants = participants;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Returns zero while no list has been set, so the adapter can be attached before any data
        // arrives.
        return participants == null?0:participants.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder{

        TextView nameView;
        ImageView avatarView;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.ViewId.name);
            avatarView = itemView.findViewById(R.ViewId.avatar);
        }
    }
}
