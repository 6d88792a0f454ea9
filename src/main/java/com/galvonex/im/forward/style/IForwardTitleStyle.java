package com.galvonex.im.forward.style;

import android.content.Context;
import android.widget.FrameLayout;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.im.forward.IForwardData;

import java.util.List;

/**
 * The head of the forward dialog, which shows whom the message goes to: one target (avatar and
 * name) or several. ForwardDialog creates the view once, then passes what it knows.
 */
public interface IForwardTitleStyle {

    /** Inflates the head into containerLayout. */
    void createView(Context context, FrameLayout containerLayout);

    /** The people the message goes to. */
    void setPersons(Context context, List<PersonDetail> persons);

    /** A single target (chat, group...). */
    void setData(Context context, IForwardData forwardData);

    /** Several targets. */
    void setDataList(Context context, List<IForwardData> forwardDataList);

    /** A title to show instead of the targets' names. */
    void setTitle(Context context, String title);
}
