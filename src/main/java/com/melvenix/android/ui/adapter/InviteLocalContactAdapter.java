/*
 * Binds a list of phone contacts to list rows showing a name, a number or hit-count line, an add
 * button and an optional sort-key header, and turns a button tap into one of three network flows.
 * The flow is picked per tap from flags set through the setters: directAddMode looks up a user id
 * by phone and hands a trimmed id to the invite listener, defaultMode asks AccountUtil for an
 * invite model, and otherwise a can-add check runs first and, only on success, sendInvite either
 * looks up a user id or sends a contact invite. Results reach the caller through
 * OnAddPersonListener and OnSendInviteListener. getView reads the same flags to label the button,
 * so they should be set before rows are drawn, and setDefaultMode(false) is what supplies
 * personDataHelper.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.domain.InviteInfo;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastFeature;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.android.util.compat.TrackUtilCompat;
import com.dornemex.eas.eclite.message.openserver.SendInviteResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.lib.DialogFactoryDelegate;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.T;
import com.dornemex.emp.net.message.mcloud.GetUserIdByPhoneRequest;
import com.dornemex.emp.net.message.mcloud.GetUserIdByPhoneResponse;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.ocrm.im.R;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.CanAddRequestNew;
import com.galvonex.utils.KdConstantUtil;
import com.galvonex.utils.dialog.DialogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteLocalContactAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Context for inflating rows, reading strings and colours, sending requests and showing toasts
     * and dialogs.
     */
    private Activity activity;
    /**
     * Passed unchanged to AccountUtil.sendInvite; stays null until setNetworkId is called.
     */
    private String networkId;
    /**
     * Captured by each row's click listener at bind time and forwarded to checkCanAdd, which
     * passes it on to sendInvite.
     */
    private String sourceTag;

    /**
     * Public and filled by the caller; isAlreadyAdded matches each entry's defaultPhone against a
     * contact's fixed number, and null means no contact counts as added.
     */
    public List<PersonDetail> existingPersons;

    /**
     * Null until setDefaultMode(false) runs; getView checks for null, but the user-id lookup
     * callback in sendInvite calls it directly.
     */
    private XTPersonDataHelper personDataHelper;

    /**
     * Held as given, not copied; getCount, getItem and getView index straight into it, and the
     * header logic compares neighbouring sort keys, so one header per letter appears only if the
     * list is ordered by sort key.
     */
    private List<PhonePeople> contacts;

    /**
     * Public and optional; every call site checks it for null first.
     */
    public OnAddPersonListener addPersonListener;

    private OnSendInviteListener sendInviteListener = null;

    private LayoutInflater inflater;
    /**
     * Read once at construction and passed as the first argument to getInviteModel; later changes
     * to the stored setting are not seen by this adapter.
     */
    private String configValue = null;

    private boolean defaultMode = true;

    /**
     * 通过手机号查询userId
     */
    private boolean useUserIdLookup = false;

    /**
     * Highlighted in the name, and in the number too when VerifyTools.isNumeric accepts it.
     */
    private String highlightKeyword = null;
    /**
     * When true, the second line shows the hit count instead of the number, and a successful
     * default-mode invite is tracked under a different label.
     */
    private boolean showHitCount = false;
    /**
     * Applied last in getView, so false hides the header even where the sort-key logic would show
     * it.
     */
    private boolean showSectionTitle = true;

    /**
     * Checked before defaultMode in the click handler, so it wins whenever both are set.
     */
    private boolean directAddMode = false;

    /**
     * Only read in sendInvite's success path: true passes the first result's extId to the
     * listener, false opens a chat with all results instead.
     */
    private boolean useExtFriendResult = false;

    /**
     * Holds the holder of whichever row getView bound last; the 5017 branch in inviteColleague
     * updates the button of this holder.
     */
    ViewHolder viewHolder = null;

    /**
     * Each character is one section; getSections splits it and getPositionForSection indexes into
     * it.
     */
    private String sectionIndexChars = "";

    public InviteLocalContactAdapter(final Activity activity, final List<PhonePeople> contacts) {
        this.activity = activity;
        this.contacts = contacts;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        configValue = ShellSPConfigModule.getInstance().getInviteApprove();
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(final int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Uses the position as the id, so ids follow positions rather than contacts when the list
        // changes.
        return position;
    }

    /**
     * With useUserIdLookup, a contact already in existingPersons only triggers onPersonAdding with
     * a null id and no request; any other contact gets a user-id lookup. Without it, a contact
     * that needs adding gets a contact invite.
     */
    private void sendInvite(final PhonePeople people, final String sourceTag) {

        if (useUserIdLookup) {
            if (isAlreadyAdded(people)) {
                if (addPersonListener != null) {
                    addPersonListener.onPersonAdding(people, null);
                }
            } else {
                // Both number and name are sent; unlike addFriendByPhone no source is set.
                final GetUserIdByPhoneRequest request = new GetUserIdByPhoneRequest();
                request.phone = people.getNumberFixed();
                request.name = people.getName();

                NetInterface.sendRequest(activity, request, new GetUserIdByPhoneResponse(), new AsynCallback<Response>() {

                    @Override
                    public void callback(Response response) {
                        // Only a success with a non-empty userId and a registered listener reports
                        // the add and caches the person; a success without an id does nothing at
                        // all.
                        if (response.isSuccess()) {
                            final String userId = ((GetUserIdByPhoneResponse) response).userId;
                            if (addPersonListener != null && !TextUtils.isEmpty(userId)) {
                                addPersonListener.onPersonAdded(people, userId);

                                // The cached person gets status 1 and falls back to the phone as
                                // its name; e.g. an empty name with phone 555 stores name 555.
                                final PersonDetail p = new PersonDetail();
                                p.id = userId;
                                p.defaultPhone = people.getNumberFixed();
                                p.name = TextUtils.isEmpty(people.getName()) ? p.defaultPhone : people.getName();
                                p.status = 1;
                                List<PersonDetail> l = new ArrayList<PersonDetail>(1);
                                l.add(p);
                                personDataHelper.insertOrUpdatePersons(l, true, true);
                            }
                        } else {
                            // Shows the server-supplied error when it is not blank, otherwise the
                            // generic server error string.
                            String error = activity.getString(R.string.contact_error_server);
                            if (!StringUtils.isBlank(response.getError())) {
                                error = response.getError();
                            }
                            T.showToast(activity, error);
                        }
                    }
                });
            }
        } else {
            // Contacts whose isNeedAddExtF is false get no request and no callback.
            if (!people.isNeedAddExtF())
                return;

            // A one-entry map from fixed number to name, the shape AccountUtil.sendInvite takes.
            Map<String, String> map = new HashMap<String, String>();
            map.put(people.getNumberFixed(), people.getName());

            AccountUtil.sendInvite(activity, map, null, networkId, "CONTACT", new AsynCallback<Response>() {
                @Override
                public void callback(Response response) {
                    if (response.isSuccess()) {
                        ToastFeature.show(activity, activity.getString(R.string.contact_have_invited),
                                activity.getResources().getString(R.string.invite_colleague_invite_havd_send));
                        // Relies on AccountUtil.sendInvite answering with a SendInviteResponse.
                        SendInviteResponse sir = (SendInviteResponse) response;
                        if (sendInviteListener != null) {
                            // extId is null when results is null or empty, otherwise the first
                            // result's extId; the chat in the other branch opens only when a
                            // listener is set.
                            if (useExtFriendResult) {
                                if (sir.results == null || sir.results.size() <= 0) {
                                    sendInviteListener.onInviteResult(people, null, true, null);
                                } else {
                                    sendInviteListener.onInviteResult(people, sir.results.get(0).extId, true, null);
                                }
                            } else {
                                sendInviteListener.onInviteResult(people, null, true, null);

                                ActivityIntentTools.openChatWithInviteResult(activity, sir.results);
                            }
                        }
                    } else {
                        // The listener hears onInviteFailed before the error is handed to
                        // T.showToast.
                        String error = activity.getString(R.string.contact_error_server);
                        if (!StringUtils.isBlank(response.getError())) {
                            error = response.getError();
                        }
                        if (sendInviteListener != null) {
                            sendInviteListener.onInviteFailed(people);
                        }
                        T.showToast(activity, error);
                    }
                }
            });
        }
    }

    /**
     * Asks the server whether the contact's number can be added; onSuccess is the only way this
     * path reaches sendInvite, and every failure ends with a dialog or a toast instead.
     */
    private void checkCanAdd(final PhonePeople people, final String sourceTag) {

        final CanAddRequestNew carn = new CanAddRequestNew(new com.galvonex.networksdk.network.Response.Listener<Void>() {
            @Override
            protected void onFail(NetworkException exception) {
                final String error = exception.getErrorMessage();
                // Code 1000 shows a simple dialog with the permission-error title and the server
                // message or its fallback, 1001 opens the friend-apply dialog for the number, and
                // any other code shows a toast.
                if (exception.getErrorCode() == 1000) {
                    // 权限错误
                    String desc = StringUtils.isBlank(error) ? AndroidUtils
                            .getStringRes(R.string.contact_add_extfriend_permission_error) : error;
                    DialogFactory.createSimpleDialog(activity,
                            AndroidUtils.getStringRes(R.string.contact_add_extfriend_permission_error_title), desc,
                            AndroidUtils.getStringRes(R.string.contact_iknow), null);
                    return;

                } else if (exception.getErrorCode() == 1001) {
                    DialogFactoryDelegate.createFriendApplyDialog(activity, null, people
                            .getNumberFixed(),
                            AndroidUtils.getStringRes(R.string.dialog_extfriend_apply_cancel),
                            null, AndroidUtils
                                    .getStringRes(R.string.dialog_extfriend_apply_send),
                            null, false, false);
                } else {
                    // 服务器错误
                    String errorMessage = StringUtils.isBlank(error) ? AndroidUtils
                            .getStringRes(R.string.request_server_error) : error;

                    T.showToast(activity, errorMessage);
                }
            }

            @Override
            protected void onSuccess(Void to) {
                sendInvite(people, sourceTag);

            }

        });
        // The number is set on the request after the listener is built but before it is queued.
        carn.setAccount(people.getNumberFixed());
        NetManager.getInstance().enqueue(carn);

    }

    /**
     * onPersonAdding fires before the request, whatever its outcome, so the caller must not treat
     * it as success.
     */
    private void addFriendByPhone(final PhonePeople people) {
        if (addPersonListener != null) {
            addPersonListener.onPersonAdding(people, null);
        }

        final GetUserIdByPhoneRequest request = new GetUserIdByPhoneRequest();
        request.phone = people.getNumberFixed();
        request.name = people.getName();
        // Marks the lookup with source mc_mobile_add, which sendInvite's lookup does not send.
        request.source = "mc_mobile_add";

        NetInterface.sendRequest(activity, request, new GetUserIdByPhoneResponse(), new AsynCallback<Response>() {

            @Override
            public void callback(Response response) {
                if (response.isSuccess()) {
                    final String externalUid = ((GetUserIdByPhoneResponse) response).userId;
                    // Ids that are null or shorter than four characters are rejected with the
                    // generic server error.
                    if (externalUid == null || externalUid.length() < 4) {
                        T.showToast(activity, activity.getString(R.string.contact_error_server));
                        return;
                    }
                    // Drops the last four characters; e.g. abcd1234 gives abcd, and an id of
                    // exactly four characters gives an empty extId.
                    String extId = externalUid.substring(0, externalUid.length() - 4);
                    // Unlike the other result callbacks, useInduceInvite is false here.
                    sendInviteListener.onInviteResult(people, extId, false, null);
                } else {
                    String error = activity.getString(R.string.contact_error_server);
                    if (!StringUtils.isBlank(response.getError())) {
                        error = response.getError();
                    }
                    T.showToast(activity, error);
                }
            }
        });
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        // Inflates only when no recycled view is given and keeps the holder in the view's tag, so
        // later binds skip the view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.act_invite_local_contact_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final PhonePeople people = contacts.get(position);

        // Outside default mode, a number that personDataHelper.findByDefaultPhone finds among the external friends sets the contact's
        // inviteStauts to 2. This changes the list item itself, not just the row.
        if (null != people && !defaultMode && !TextUtils.isEmpty(people.getNumberFixed()) && (null != personDataHelper)) {

            if (personDataHelper.findByDefaultPhone(people.getNumberFixed(), true) != null) {
                people.inviteStauts = 2;
            }
        }

        viewHolder.nameView.setText(VerifyTools.highlightText(people.getName(), highlightKeyword, activity.getResources().getColor(R.color.theme_fc18)));
        // The second line shows the hit count when showHitCount is set, otherwise the number,
        // highlighted only for a numeric keyword.
        if (!showHitCount) {
            if (VerifyTools.isNumeric(highlightKeyword)) {
                viewHolder.mobileView.setText(VerifyTools.highlightText(people.getNumberFixed(), highlightKeyword, activity.getResources().getColor(R.color.theme_fc18)));
            } else {
                viewHolder.mobileView.setText(people.getNumberFixed());
            }
        } else {
            viewHolder.mobileView.setText(activity.getString(R.string.invite_contact_match_hitcount_tips, people.hitcount
                    + ""));
        }

        // Default mode has three button states: not confirmed (disabled, transparent), no invite
        // needed (already-added text, disabled) and otherwise the enabled add button with its
        // selector background.
        if (defaultMode) {
            if (people.isNotConfirm()) {
                viewHolder.addButton.setText(activity.getString(R.string.extfriend_recommend_unconfirm));
                viewHolder.addButton.setEnabled(false);
                viewHolder.addButton.setTextColor(activity.getResources().getColor(R.color.fc2));
                viewHolder.addButton.setBackgroundResource(R.drawable.transparent_background);
            } else {
                viewHolder.addButton
                        .setText(people.isNotNeedInvite() ? activity.getString(R.string.extfriend_recommend_have_add)
                                : activity.getString(R.string.extfriend_recommend_add));
                viewHolder.addButton.setEnabled(!people.isNotNeedInvite());
                viewHolder.addButton.setTextColor(people.isNotNeedInvite() ? activity.getResources().getColor(
                        R.color.fc2) : activity.getResources().getColor(R.color.fc6));
                viewHolder.addButton
                        .setBackgroundResource(people.isNotNeedInvite() ? R.drawable.transparent_background
                                : R.drawable.v10_btn2_selector);
            }
        } else {
            // Label, colour and background each call isAlreadyAdded, a scan of existingPersons, so
            // one row scans it three times; setEnabled is not called in this branch.
            if (useUserIdLookup) {
                viewHolder.addButton.setText(isAlreadyAdded(people) ? activity.getString(R.string.extfriend_recommend_have_add)
                        : activity.getString(R.string.extfriend_recommend_add));
                viewHolder.addButton.setTextColor(isAlreadyAdded(people) ? activity.getResources().getColor(R.color.fc2)
                        : activity.getResources().getColor(R.color.fc6));
                viewHolder.addButton
                        .setBackgroundResource(isAlreadyAdded(people) ? R.drawable.transparent_background
                                : R.drawable.v10_btn2_selector);
            } else {
                // Enabled and styled only while isNeedAddExtF is true, the same test sendInvite
                // uses to decide whether to send anything.
                viewHolder.addButton.setText(!people.isNeedAddExtF() ? activity
                        .getString(R.string.extfriend_recommend_have_add) : activity
                        .getString(R.string.extfriend_recommend_add));
                viewHolder.addButton.setEnabled(people.isNeedAddExtF());
                viewHolder.addButton.setTextColor(!people.isNeedAddExtF() ? activity.getResources().getColor(
                        R.color.fc2) : activity.getResources().getColor(R.color.fc6));
                viewHolder.addButton.setBackgroundResource(!people.isNeedAddExtF() ? R.drawable.transparent_background
                        : R.drawable.v10_btn2_selector);
            }
        }

        // Reset first because a recycled view keeps the visibility of the row it showed before.
        viewHolder.dividerView.setVisibility(View.VISIBLE);
        viewHolder.titleLayout.setVisibility(View.GONE);

        // A header shows at position 0 and wherever the sort key differs from the previous row's;
        // e.g. keys A, A, B put headers on rows 0 and 2, and only the last row loses its divider.
        if (contacts.size() > 1) {
            if (position == 0) {
                viewHolder.titleLayout.setVisibility(View.VISIBLE);
                viewHolder.titleView.setText(people.getSort_key());
            } else if (position > 0 && position < contacts.size() - 1) {
                // getSort_key must not be null here, since equals is called on it.
                if (!people.getSort_key().equals(contacts.get(position - 1).getSort_key())) {
                    viewHolder.titleLayout.setVisibility(View.VISIBLE);
                    viewHolder.titleView.setText(people.getSort_key());
                } else {
                    viewHolder.titleLayout.setVisibility(View.GONE);
                }
            } else if (position == contacts.size() - 1) {
                if (!people.getSort_key().equals(contacts.get(position - 1).getSort_key())) {
                    viewHolder.titleLayout.setVisibility(View.VISIBLE);
                    viewHolder.titleView.setText(people.getSort_key());
                }
            }

            if (position == contacts.size() - 1) {
                viewHolder.dividerView.setVisibility(View.GONE);
            } else {
                viewHolder.dividerView.setVisibility(View.VISIBLE);
            }
        } else if (contacts.size() == 1) {
            viewHolder.titleLayout.setVisibility(View.VISIBLE);
            viewHolder.titleView.setText(people.getSort_key());
            viewHolder.dividerView.setVisibility(View.GONE);
        }
        //listener
        viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (directAddMode) {
                    addFriendByPhone(people);
                } else if (defaultMode) {
                    inviteColleague(activity, people);
                    /* 通讯录邀请 */
                    KdConstantUtil.trackEvent("invite_colleague_address_invite");
                } else {
                    checkCanAdd(people, sourceTag);
                    /* 通讯录邀请 */
                    TrackUtil.reportKeyValue("ptner_add", "contact");
                    KdConstantUtil.trackEvent("exfriend_invite_Contacts");
                }
            }
        });
        if (!showSectionTitle) {
            viewHolder.titleLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getSectionForPosition(int position) {

        return 0;
    }

    @Override
    public Object[] getSections() {

        // One single-character string per index character; e.g. #AB gives #, A and B.
        String[] sect = new String[sectionIndexChars.length()];
        for (int i = 0; i < sectionIndexChars.length(); i++) {
            sect[i] = String.valueOf(this.sectionIndexChars.charAt(i));
        }
        return sect;
    }

    /**
     * Starts at the requested section and steps back to earlier ones, scanning contacts from the
     * top each time; returns -1 when the list is null or empty or no section matches.
     */
    @Override
    public int getPositionForSection(int section) {

        if (contacts != null && contacts.size() > 0) {
            for (int i = section; i >= 0; i--) {
                for (int j = 0; j < getCount(); j++) {
                    PhonePeople person = contacts.get(j);
                    // The # section matches only a sort key starting with #; letter sections take
                    // the first row whose first character is not Chinese and is not below the
                    // letter, e.g. with keys A and C section B returns row 1.
                    if (sectionIndexChars.charAt(i) == '#') {
                        if (person.getSort_key().charAt(0) == sectionIndexChars.charAt(i)) {
                            return j;
                        }
                    } else {
                        if (!StringUtils.isChinese(person.getSort_key().charAt(0))
                                && compareSortKey(person.getSort_key().charAt(0), sectionIndexChars.charAt(i))) {
                            return j;
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Finds each child view once per inflated row so getView does no repeated lookups.
     */
    private class ViewHolder {
        public ImageView avatarView;
        public TextView nameView;
        public TextView mobileView;
        public TextView addButton;
        public LinearLayout titleLayout;
        public TextView titleView;
        public ImageView dividerView;

        public ViewHolder(View baseView) {
            avatarView = (ImageView) baseView.findViewById(R.id.invite_local_contact_avatar);
            nameView = (TextView) baseView.findViewById(R.id.invite_local_contact_name);
            mobileView = (TextView) baseView.findViewById(R.id.invite_local_contact_mobile);
            addButton = (TextView) baseView.findViewById(R.id.invite_local_contact_add);
            titleView = (TextView) baseView.findViewById(coil.base.R.id.title);
            titleLayout = (LinearLayout) baseView.findViewById(R.id.titleLayout);
            dividerView = (ImageView) baseView.findViewById(R.id.iv_listview_divider);
        }
    }

    public void setNetworkId(String networkId) {
        this.networkId = networkId;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    /**
     * Turning default mode off also fetches the XTPersonDataHelper singleton; turning it back on
     * keeps the helper.
     */
    public void setDefaultMode(boolean defaultMode) {
        this.defaultMode = defaultMode;

        if (!defaultMode) {
            personDataHelper = XTPersonDataHelper.getInstance();
        }
    }

    public void setUseUserIdLookup(boolean useUserIdLookup) {
        this.useUserIdLookup = useUserIdLookup;
    }

    public void setHighlightKeyword(String highlightKeyword) {
        this.highlightKeyword = highlightKeyword;
    }

    public void setUseExtFriendResult(boolean useExtFriendResult) {
        this.useExtFriendResult = useExtFriendResult;
    }

    public void setDirectAddMode(boolean directAddMode) {
        this.directAddMode = directAddMode;
    }

    /**
     * Exact string match between each defaultPhone and the contact's fixed number, scanning the
     * whole list in the worst case.
     */
    private boolean isAlreadyAdded(final PhonePeople people) {
        if (existingPersons != null) {
            for (final PersonDetail pd : existingPersons) {
                if (pd.defaultPhone.equals(people.getNumberFixed())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Stops silently when AndroidUtils.System.isNetworkConnected() is false or the contact has no invited-mobiles
     * array. Otherwise onInviteClicked fires before the request.
     */
    private void inviteColleague(final Context context, final PhonePeople people) {
        if (!AndroidUtils.System.isNetworkConnected()) {
            return;
        }

        if (PhonePeople.getInvitedMobilesArray(people) != null) {
            if (sendInviteListener != null) {
                sendInviteListener.onInviteClicked(people);
            }

            // Requests an invite model with the config value, the literal 2, the number and the
            // name; the three callbacks below are the only outcomes reported.
            AccountUtil.getInstance().getInviteModel(configValue, "2", people.getNumberFixed(), people.getName(), new AccountUtil.OnGetInviteModelListener() {
                @Override
                public void onInviteError(String code, String desc) {
                    // Only code "5017" with exactly this description marks the row as added. Other
                    // codes passed to onInviteError() are ignored.
                    if ("5017".equals(code) && context.getString(R.string.contact_user_have_join_company_by_company).equals(desc)) {
                        ToastUtils.showShortToastText(context, desc);
                        viewHolder.addButton.setText(context.getString(R.string.extfriend_recommend_have_add));
                        viewHolder.addButton.setEnabled(false);
                        viewHolder.addButton.setTextColor(activity.getResources().getColor(R.color.fc2));
                        viewHolder.addButton.setBackgroundResource(R.drawable.transparent_background);

                        if (sendInviteListener != null) {
                            sendInviteListener.onInviteResult(people, null, true, null);
                        }
                    }
                }

                @Override
                public void onInviteSuccess(InviteInfo inviteInfo) {
                    // The tracking label depends on showHitCount, not on the result code.
                    if (showHitCount) {
                        TrackUtilCompat.trackInvite("同事推荐");
                    } else {
                        TrackUtilCompat.trackInvite("通讯录");
                    }

                    if (inviteInfo != null) {
                        int resultCode = inviteInfo.errorCode;
                        // Only codes 5018 and 5019 show a toast, each with its own strings; any
                        // other code shows nothing here but still reaches the listener.
                        if (resultCode == 5018) {
                            ToastFeature.show((Activity) context,
                                    context.getResources().getString(R.string.invite_colleague_invite_send),
                                    context.getResources().getString(R.string.invite_colleague_errorCode5018));
                        } else if (resultCode == 5019) {
                            ToastFeature.show((Activity) context,
                                    context.getResources().getString(R.string.invite_colleague_add_success),
                                    context.getResources().getString(R.string.invite_colleague_errorCode5019));
                        }
                    }

                    // The listener always gets inviteInfo, which may be null.
                    if (sendInviteListener != null) {
                        sendInviteListener.onInviteResult(people, null, true, inviteInfo);
                    }
                }

                @Override
                public void onFailed(final String msg) {
                    if (sendInviteListener != null) {
                        sendInviteListener.onInviteFailed(people);
                    }
                }
            });
        }
    }

    /**
     * Compares character codes; e.g. C against B gives true and A against B false, so a section
     * matches the first row at or past its letter.
     */
    public static boolean compareSortKey(char ch1, char ch2) {

        if (ch1 >= ch2) {
            return true;
        }

        return false;
    }

    public void setShowSectionTitle(boolean showSectionTitle) {
        this.showSectionTitle = showSectionTitle;
    }

    public void setShowHitCount(boolean showHitCount) {
        this.showHitCount = showHitCount;
    }

    /**
     * onPersonAdding is always called with a null id; onPersonAdded carries the id returned by the
     * phone lookup.
     */
    public interface OnAddPersonListener {
        void onPersonAdding(PhonePeople pp, String userId);

        void onPersonAdded(PhonePeople pp, String userId);
    }

    /**
     * May stay null; addFriendByPhone's success path calls it without a null check, while the
     * other flows check first.
     */
    public void setSendInviteListener(OnSendInviteListener sendInviteListener) {
        this.sendInviteListener = sendInviteListener;
    }

    /**
     * The third argument of onInviteResult is true from sendInvite and inviteColleague and false
     * from addFriendByPhone, and only inviteColleague's success passes an InviteInfo.
     */
    public interface OnSendInviteListener {
        void onInviteResult(PhonePeople pp, String extId, boolean useInduceInvite, InviteInfo invitInfo);

        void onInviteClicked(PhonePeople pp);

        void onInviteFailed(PhonePeople pp);
    }
}
