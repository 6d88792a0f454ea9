/*
 * Shows, in a paged grid, the people returned for a shared file (titled as its readers), using the
 * KdFileInfo passed under FILEINFOKEY. loadPersons requests one page, and the LoadingFooter state
 * gates further loads: Loading while a request runs, Idle when more may follow, TheEnd when the
 * list is finished. Reaching the bottom of the scroll view asks for the next page. The adapter
 * shares the persons list, whose size drives the next page index. Tapping a person runs a set of
 * filters and a space-user check before the detail page opens.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.baseview.impl.MyScrollView;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.message.openserver.GetFileShareAllPersonRequest;
import com.dornemex.eas.eclite.message.openserver.GetFileShareAllPersonResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.utils.GroupUtils;
import com.galvonex.utils.SpaceUserCheckerUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

public class FileSharePersonActivity extends SwipeBackActivity {

    /**
     * Extra key for the serialized KdFileInfo; without it fileInfo stays null and loadPersons
     * returns at once.
     */
    public static String FILEINFOKEY = "fileinfokey";
    private List<PersonDetail> persons;
    private GridView personGrid;
    private FileSharePersonAdapter adapter;
    /**
     * Page size sent to the server. A page shorter than this marks the list as ended.
     */
    private static int pageSize = 80;
    private MyScrollView scrollView;
    private LinearLayout container;
    private LoadingFooter loadingFooter;
    private KdFileInfo fileInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fileshare_person);
        initActionBar(this);
        persons = new ArrayList<PersonDetail>();
        if (getIntent() != null && getIntent().getExtras() != null) {
            fileInfo = (KdFileInfo) getIntent().getExtras().getSerializable(FILEINFOKEY);
        }
        initViews();
        // Exceptions from the first load are caught and dropped, so the screen stays open with an
        // empty grid.
        try {
            loadPersons(0);
        } catch (JSONException e) {
        } catch (Exception ex) {
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleBgColorAndStyle(R.color.blue_common_2, false, true);
        mTitleBar.setSystemStatusBg(this);
        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("ext_list_of_readers", null));
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }

    /**
     * Marks the footer Loading before sending, so onBottomReached ignores the scroll while a
     * request runs. Returning 80 people leaves the footer Idle and allows another load, 35 sets
     * TheEnd, and a failure also sets TheEnd and shows a toast, so scrolling does not retry.
     */
    private void loadPersons(int index) throws JSONException {
        if (fileInfo == null) {
            return;
        }
        loadingFooter.setState(LoadingFooter.State.Loading);
        GetFileShareAllPersonRequest request = new GetFileShareAllPersonRequest();
        request.networkId = UserPrefs.getNetworkId();
        request.threadId = fileInfo.getGroupId();
        request.fileId = fileInfo.getFileId();
        request.messageId = fileInfo.getMsgId();
        request.queryAll = true;
        request.pageIndex = index;
        request.pageSize = pageSize;
        // The flag comes from GroupUtils.hasKdSuffix on the group id. The callback reads
        // personDetails from this object, not from result.
        final GetFileShareAllPersonResponse response = new GetFileShareAllPersonResponse(GroupUtils.hasKdSuffix(fileInfo.getGroupId()));
        NetInterface.executeAsync(request, response, new AsynCallback<Response>() {

            @Override
            public void callback(Response result) {
                if (result.isOk()) {
                    if (response.personDetails.size() < pageSize) {
                        loadingFooter.setState(LoadingFooter.State.TheEnd);
                    } else {
                        loadingFooter.setState(LoadingFooter.State.Idle);
                    }
                    adapter.addItems(response.personDetails);
                } else {
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                    ToastUtils.showShortToastText(FileSharePersonActivity.this, FlutterMultiLangModel.getFormattedText("ext_failed_get_person_info", null));
                }
            }
        });
    }

    /**
     * Returns without opening anything for a blank id, a null header, ids starting with "XT-" or
     * "EXT_", or a PersonDetail whose hasOpened is negative. Otherwise the detail page opens only
     * when SpaceUserCheckerUtil reports a non-space user, passing userId, eid and the header
     * along.
     */
    private void checkAndOpenPersonInfo(ComUserIds comIds, final HeaderController.Header header) {

        if (StringUtils.isBlank(comIds.getPersonId()) || header == null) {
            return;
        }

        if (comIds.getPersonId().startsWith("XT-") || comIds.getPersonId().startsWith("EXT_")) {
            return;
        }

        if (header instanceof PersonDetail) {
            if (((PersonDetail) header).hasOpened < 0) {
                return;
            }
        }

        SpaceUserCheckerUtil.checkSpaceUser(this, comIds, new SpaceUserCheckerUtil.SpaceH5PersonInfoCallBack() {
            @Override
            public void onResult(boolean isSpaceUser, ComUserIds ids) {
                if (!isSpaceUser) {
                    Intent openIntent = new Intent();
                    openIntent.setClass(FileSharePersonActivity.this, XTUserInfoFragmentNewActivity.class);
                    openIntent.putExtra("userId", ids.getPersonId());
                    openIntent.putExtra("eid", ids.getEid());
                    openIntent.putExtra("header", header);
                    ActivityIntentTools.openPersonDetailPage(ids, null, FileSharePersonActivity.this, true, openIntent, -1);
                    TrackUtil.logReport("contact_personinfo");
                    TrackUtil.logReport("contact_total");
                }
            }
        });
    }

    private void initViews() {
        personGrid = (GridView) findViewById(R.id.fileshare_persons_grid);
        scrollView = (MyScrollView) findViewById(R.id.fileshare_persons_sc);
        container = (LinearLayout) findViewById(R.id.fileshare_persons_ll);
        loadingFooter = new LoadingFooter(this, container);
        container.addView(loadingFooter.getView());
        scrollView.setMyScrollListener(new MyScrollView.ScrollListener() {

            @Override
            public void onBottomReached(View v) {
                // Skips paging while offline and keeps the footer state as it is.
                if (!RuntimeConfig.isConnected()) {
                    return;
                }
                if (loadingFooter.getState() == LoadingFooter.State.Loading
                        || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
                    return;
                } else {
                    try {
                        // The index is derived from the rows held so far: 80 loaded gives 80/80+1
                        // = 2, and 160 gives 3.
                        loadPersons(persons.size() / pageSize + 1);
                    } catch (JSONException e) {
                    }
                }
            }
        });
        // The adapter holds the persons list itself, so addItems grows the list that the page
        // index above is computed from.
        adapter = new FileSharePersonAdapter(persons);
        personGrid.setAdapter(adapter);
        personGrid.setOnItemClickListener(itemClickListener);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PersonDetail model = (PersonDetail) adapter.getItem(position);
            if (model != null) {
                ComUserIds comIds = new ComUserIds(model);
                checkAndOpenPersonInfo(comIds, model);
            }
        }
    };

    /**
     * Standard BaseAdapter over a shared list, using a ViewHolder kept in each row view's tag so
     * recycled rows skip findViewById.
     */
    class FileSharePersonAdapter extends BaseAdapter {
        List<PersonDetail> items;

        FileSharePersonAdapter(List<PersonDetail> items) {
            this.items = items;
        }

        public void addItems(List<PersonDetail> items) {
            this.items.addAll(items);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                LayoutInflater vi = LayoutInflater.from(parent.getContext());
                holder = new ViewHolder();
                convertView = vi.inflate(R.layout.fag_fileshareperson_item, null);
                holder.photo = (ImageView) convertView.findViewById(R.id.photo);
                holder.nameView = (TextView) convertView.findViewById(R.id.personName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PersonDetail model = items.get(position);
            // A null entry is drawn as a blank-named placeholder instead of throwing.
            if (model == null) {
                model = new PersonDetail();
                model.name = "";
            }

            holder.nameView.setText(model.name);
            // Asks for a 180-sized avatar through addSpecToUrl before loading it into the row.
            String url = ImageLoaderUtils.addSpecToUrl(model.photoUrl, 180);
            ImageLoaderUtils.loadPeopleAvatarActivity(FileSharePersonActivity.this, url, holder.photo);
            return convertView;
        }

        class ViewHolder {
            ImageView photo;
            TextView nameView;
        }
    }
}
