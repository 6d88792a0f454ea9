/*
 * Collects the operations the search module calls on other modules: looking up persons and groups,
 * opening files, links, light apps and chats, forwarding results, picking persons or
 * conversations, and highlighting matched text. Search code calls these only through this
 * interface, and the pickers report their choices through the nested callback interfaces rather
 * than return values.
 */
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
     * 查找群组中的联系人
     */
    PersonDetail getPersonInGroup(String groupId, String personId);

    /**
     * Looks up one person by person id.
     */
    PersonDetail getPersonById(String oid);

    /**
     * 更具联系人列表中找到代表本人的联系人
     *
     * @param group
     * @return
     */
    PersonDetail getGroupPerson(Group group);

    /**
     * 获取群组的联系人
     *
     * @param groupId
     * @return
     */
    List<PersonDetail> searchPersons(String groupId);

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
     * @param groupId
     * @return
     */
    Group getGroupByName(String groupId);

    /**
     * 保存群组到本地
     */
    void saveGroup(Activity activity, Group group);

    /**
     * 打开文件
     */
    void openShimoFile(Activity activity, String fileName, String downloadUrl, String fileExt, String fileType, String sourceId);

    /**
     * 打开消息中的链接
     */
    void openLink(FragmentActivity activity, Group group, String type, String content, RecMessageItem item);

    /**
     * Shares kdFileInfo with personDetail; content is passed along with the file.
     */
    void shareFileToPerson(Activity activity, PersonDetail personDetail, KdFileInfo kdFileInfo, String content);

    void locateInChat(Activity activity, SearchInfo info);

    /**
     * Overload that opens from a PortalModel; the other overload takes an app id, a title and URL
     * parameters instead.
     */
    void openLightApp(Context context, PortalModel portal);

    /**
     * 打开轻应用，urlParams 为拼到应用地址后的参数
     */
    void openLightApp(Context context, String appId, String title, String urlParams);

    void startDeskChat(Activity activity, String userId, String userName, String content);

    void openMessageFile(Activity activity, Map<String, Object> params);

    /**
     * 打开文本内容
     */
    void openTextContent(Context context, String content, String title, String showActionBar);

    /**
     * 获取文件icon
     */
    int getFileIcon(String imagePath);

    /**
     * Supplies the IRxLocalSearch implementation, so local search itself comes from the
     * implementing side of this interface.
     */
    IRxLocalSearch getLocalSearch();

    void openFileLocation(Activity activity, SearchInfo info);

    void forward(Activity activity, SearchInfo info);

    /**
     * Unlike forward, which takes only the result, this narrows forwarding with fileFilter.
     */
    void forwardShimoFile(Activity activity, SearchInfo info, String fileFilter);

    void openMessageInGroup(Activity activity, String msgId, String groupId);

    void gotoSearchReplyContact(Activity activity, String groupId);

    boolean isAppAdded(String appId);

    /**
     * isNeedLargeImgSize chooses between icon sizes; the int result is an icon, as with
     * getFileIcon.
     */
    int getFileIconByExt(String imagePath, boolean isNeedLargeImgSize);

    int getShimoFileIcon(String imagePath, boolean isNeedLargeImgSize);

    /**
     * Builds a JSONArray from text and its mark blocks, the same block list type that
     * applyLinkSpans uses for highlighting.
     */
    JSONArray toMarkBlockJson(String text, List<MarkBlock> markBlocks);

    /**
     * Returns nothing, so the chosen conversation is reported through callback.
     */
    void chooseConversation(Activity activity, String title, RouteCallback callback);

    /**
     * 添加应用
     */
    void addApp(Context context, PortalModel portal, AddAppCallBack callBack);

    /**
     * Has no methods; addApp receives it, but nothing declared here reports a result through it.
     */
    interface AddAppCallBack {
    }

    /**
     * Single selection: the chosen person comes back through PersonCallBack.onPersonPicked.
     */
    void selectSinglePerson(Activity activity, PersonCallBack personCallBack);

    /**
     * 高亮搜索内容
     */
    void applyLinkSpans(SpannableString content, int length, TextView title, Object object, List<MarkBlock> markBlocks);

    void openApp(Activity activity, PortalModel portal);

    /**
     * @param isMuti     是否多选
     * @param maxSize    单选相当于 1，多选的话传人的userIds的长度+可以选择的人数的和
     * @param userIds    需要默认显示在已选择的中的人
     */
    void selectPersons(Activity activity, boolean isMuti, int maxSize,
                     ArrayList<String> userIds, PersonListCallBack callBack);

    /**
     * Opens the member picker of a group with the given open ids preselected; the picked members
     * arrive through EventBus.
     */
    void selectGroupMembers(Activity activity, String groupId, ArrayList<String> openIds);

    void showFileMoreActions(FragmentActivity activity, SearchInfo info);

    /**
     * Results arrive through onResult.
     */
    void selectPersons(int maxSelectSize, Activity activity, List<PersonDetail> persons, PersonListCallBack callBack);

    void returnForwardingResult(Activity activity, SearchInfo info);

    /**
     * Callback for selectSinglePerson, carrying one person.
     */
    interface PersonCallBack {
        void onPersonPicked(PersonDetail person);
    }

    /**
     * Callback for both selectPersons overloads, carrying the whole picked list at once.
     */
    interface PersonListCallBack {
        void onResult(List<PersonDetail> persons);
    }

    boolean canOpenUser(Context context, ComUserIds user);

}
