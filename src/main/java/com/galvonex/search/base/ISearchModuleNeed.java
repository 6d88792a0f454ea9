package com.galvonex.search.base;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.domain.KdFileInfo;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.framework.router.RouteCallback;
import com.galvonex.search.core.IRxLocalSearch;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.utils.MarkBlock;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 依赖模块
 */
public interface ISearchModuleNeed {

    /**
     * 查找联系人
     */
    PersonDetail findPerson(String id, String name);

    /**
     * Looks up one person by oid. findPerson also takes a name.
     */
    PersonDetail getPersonById(String oid);

    /**
     * Looks up one person by person id.
     */
    PersonDetail getPersonDetail(String personId);

    /**
     * 更具联系人列表中找到代表本人的联系人
     *
     * @param group
     * @return
     */
    PersonDetail getPersonFromGroup(Group group);

    /**
     * 通过名字获取联系人
     *
     * @param name
     * @return
     */
    List<PersonDetail> searchPersons(String name);

    /**
     * 获取群组
     *
     * @param id
     * @return
     */
    Group getGroupById(String id);

    /**
     * 查找群组
     */
    Group findGroup(String id);

    /**
     * 获取群组
     *
     * @param name
     * @return
     */
    Group getGroupByName(String name);


    /**
     * 打开群组
     */
    void openGroup(Activity activity, Group group);

    /**
     * 保存群组到本地
     */
    void saveGroup(Activity activity, Group group);

    /**
     * 打开轻应用
     */
    void openLightApp(Context context, PortalModel portalModel);

    /**
     * 打开文件
     */
    void openDocument(Activity activity, String eid, String spaceId, String featureId, String voucher, String netFileId);

    /**
     * 转发消息
     */
    void forwardMessage(FragmentActivity activity, Group group, String fromUserId, String content, RecMessageItem item);

    void shareFileToPerson(Activity activity, PersonDetail personDetail, KdFileInfo kdFileInfo, String content);

    void openSearchDetail(Activity activity, SearchInfo info);

    void openPortal(Context context, PortalModel portal);

    void openLink(Activity activity, String url, String title, String logo);

    void openWithParams(Activity activity, Map<String, Object> params);

    /**
     * 跳转聊天
     */
    void startChat(Context context, String userId, String from, String gid);

    /**
     * 获取群未读数
     */
    int getUnreadCount(String gid);

    IRxLocalSearch getLocalSearch();

    void openSearchResult(Activity activity, SearchInfo info);

    void openSearchInfo(Activity activity, SearchInfo info);

    /**
     * Same as openSearchInfo, but the keyword is passed to the opened page too.
     */
    void openSearchInfoWithKeyword(Activity activity, SearchInfo info, String keyword);

    void openH5(Activity activity, String url, String title);

    void openPage(Activity activity, String target);

    /**
     * Only text is passed, so the keyword being matched must be held by the implementation.
     */
    boolean isKeywordMatch(String text);

    int countMatches(String text, boolean isHighlight);

    int countItems(String text, boolean isHighlight);

    /**
     * Builds a JSON array from text and its markBlocks.
     */
    JSONArray buildMarkJson(String text, List<MarkBlock> markBlocks);

    /**
     * The outcome of the route arrives through callback, not a return value.
     */
    void routeTo(Activity activity, String route, RouteCallback callback);

    /**
     * 添加应用
     */
    void addApp(Context context, PortalModel portal, AddAppCallBack callBack);

    /**
     * Declares no methods, so it carries no result back.
     */
    interface AddAppCallBack {
    }

    /**
     * Picks a single person, delivered through onPersonPicked.
     */
    void pickPerson(Activity activity, PersonCallBack personCallBack);


    /**
     * 高亮搜索内容
     */
    void setHighlightText(SpannableString content, int length, TextView title, Object object, List<MarkBlock> markBlocks);

    void openPortalDetail(Activity activity, PortalModel portal);

    /**
     * @param isRadio    是否单选
     * @param maxSize    单选相当于 1，多选的话传人的userIds的长度+可以选择的人数的和
     * @param userIds    需要默认显示在已选择的中的人
     */
    void pickPersons(Activity activity, boolean isRadio, int maxSize,
                     ArrayList<String> userIds, PersonListCallBack callBack);


    /**
     * Takes no callback, so any selection is not returned through this interface.
     */
    void selectMembers(Activity activity, String title, ArrayList<String> userIds);

    /**
     * Opens the member picker of a group with the given open ids preselected; the picked members
     * arrive through EventBus.
     */
    void selectGroupMembers(Activity activity, String groupId, ArrayList<String> openIds);

    void openFromFragment(FragmentActivity activity, SearchInfo info);

    /**
     * The meaning of mode is up to the implementation. Results arrive through onResult.
     */
    void resolvePersons(int mode, Activity activity, List<PersonDetail> persons, PersonListCallBack callBack);

    void openFileInfo(Activity activity, SearchInfo info);

    interface PersonCallBack {
        void onPersonPicked(PersonDetail person);
    }

    interface PersonListCallBack {
        void onResult(List<PersonDetail> persons);
    }

    /**
     * Checks whether the user given by ComUserIds can be opened from context.
     */
    boolean canOpenUser(Context context, ComUserIds user);

}
