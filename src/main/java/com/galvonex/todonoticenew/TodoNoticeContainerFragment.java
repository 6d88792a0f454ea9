package com.galvonex.todonoticenew;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melvenix.android.todo.entity.TodoNoticeData;
import com.melvenix.android.todo.entity.TodoNoticeDataWrapper;
import com.melvenix.android.todo.net.TodoNoticeListRequest;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.web.ui.LightAppUIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The todo notices of one todo type (argument "intent_key_todo_type"), a page at a time: the next
 * page is asked for, from the last notice shown, when the list is scrolled to its end. A tap
 * opens the notice's page.
 */
public class TodoNoticeContainerFragment extends Fragment {
    private static final String TAG = "TodoNoticeContainerFragment";

    /**
     * Only grows: each successful page is appended and nothing clears it. A view rebuilt while
     * this fragment instance survives therefore shows the notices already held and skips the first
     * request, because of the isEmpty check.
     */
    private final List<TodoNoticeData> notices = new ArrayList<>();
    private NoticeAdapter adapter;
    private int todoType;
    private boolean hasMore;
    /**
     * True from the moment a request is enqueued until its success or failure callback runs. While
     * it is true, loadNotices returns at once, so the many onScroll calls made at the end of the
     * list send a single request.
     */
    private boolean loading;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        adapter = new NoticeAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter has no header rows, so the tapped position indexes notices directly.
                // A notice without a url ignores the tap.
                TodoNoticeData notice = notices.get(position);
                if (!TextUtils.isEmpty(notice.url)) {
                    LightAppUIHelper.startWebByUrlAndTitle(getActivity(), notice.url, notice.title);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires once the last visible row reaches the last item. For example, with 20
                // items, first visible 14 and 6 visible, 14 + 6 >= 20, so the next page is asked
                // for from notices[19]. Because totalItemCount equals notices.size(), the check
                // totalItemCount > 0 keeps notices.get(size - 1) off an empty list. hasMore starts
                // false, so scrolling loads nothing before the first reply.
                if (hasMore && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadNotices(notices.get(notices.size() - 1).todoSourceId);
                }
            }
        });
        return listView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        todoType = args != null ? args.getInt("intent_key_todo_type") : 0;
        if (notices.isEmpty()) {
            loadNotices(null);
        }
    }

    /**
     * @param fromSourceId the last notice shown; null for the first page
     */
    private void loadNotices(String fromSourceId) {
        if (loading) {
            return;
        }
        loading = true;
        TodoNoticeListRequest request = new TodoNoticeListRequest(new Response.Listener<TodoNoticeDataWrapper>() {
            @Override
            protected void onSuccess(TodoNoticeDataWrapper result) {
                // loading is cleared before the isAdded check so that a reply arriving after
                // detach leaves no request blocked. The list and adapter then stay unchanged.
                loading = false;
                if (!isAdded()) {
                    return;
                }
                hasMore = result.hasMore;
                // A null dataMap adds no rows, but hasMore is still taken from the reply. Rows are
                // appended in the map's value iteration order.
                if (result.dataMap != null) {
                    notices.addAll(result.dataMap.values());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onFail(NetworkException netEx) {
                // hasMore keeps its previous value, so the next scroll to the end asks for the
                // same page again.
                loading = false;
                YZJLog.error(TAG, "load todo notices failed: " + netEx.getErrorMessage());
            }
        });
        request.todoType = todoType;
        request.todoSourceId = fromSourceId;
        NetManager.getInstance().enqueue(request);
    }

    private class NoticeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return notices.size();
        }

        @Override
        public Object getItem(int position) {
            return notices.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows are only appended, so an existing row keeps its position as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled two-line system rows. Both texts are set on every bind, so a reused
            // row never keeps a previous notice.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            TodoNoticeData notice = notices.get(position);
            ((TextView) view.findViewById(android.R.id.text1)).setText(notice.title);
            ((TextView) view.findViewById(android.R.id.text2)).setText(notice.content);
            return view;
        }
    }
}
