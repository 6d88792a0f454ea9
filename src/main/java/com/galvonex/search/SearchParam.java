/*
 * Holds the settings of one search page as public fields, with getters and setters over the same
 * fields, so a value written to a field is the same value an accessor returns. Its Parcelable side
 * moves these settings between pages. writeToParcel packs the 58 boolean switches into one array,
 * then writes the strings, the nested key parameter, the ints and three more nested Parcelables.
 * The Parcel constructor reads them back in that same order. The parcel names no fields, so these
 * two methods must change together, and CREATOR is what rebuilds an instance from a parcel.
 */
package com.galvonex.search;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.galvonex.search.groupchat.been.SearchGroupsKeyParam;

/**
 * What a search page searches and how: the keyword and filters, which kinds of results it
 * looks for (contacts, groups, files, chat records...), where it was opened from and what a
 * chosen result is for (forwarding, choosing people). Pages hand it on in intents
 * ("search_param"). Its settings are also open as fields, which some callers set directly.
 */
public class SearchParam implements Parcelable {

    /**
     * The 58 booleans from here down to showQuickChat are parcelled as one boolean array in this
     * declaration order: chooseMode is at index 0 and showQuickChat is at index 57. A flag's
     * position in this list is its index in both the array literal and the reading constructor.
     */
    public boolean chooseMode;
    public boolean contactChooseOnly;
    public boolean contactMultiSearch;
    public boolean filterSingleGroup;
    public boolean forward;
    public boolean forwardMultiChoose;
    public boolean fromForwad;
    public boolean fromMessage;
    public boolean fromPersonSelect;
    public boolean recentContactSearch;
    public boolean searchAll;
    public boolean searchApp;
    public boolean searchAssistant;
    public boolean searchContact;
    public boolean searchCooperation;
    public boolean searchDesk;
    public boolean searchEmail;
    public boolean searchExtFriend;
    public boolean searchExtOrg;
    public boolean searchFile;
    public boolean searchGroup;
    public boolean searchGroupExfriendContact;
    public boolean searchGroupMsg;
    public boolean searchGroupMsgHit;
    public boolean searchKnowledgeCenterDoc;
    public boolean searchKnowledgeCenterFile;
    public boolean searchPublicOnline;
    public boolean searchRobot;
    public boolean searchRobotApp;
    public boolean searchSchedule;
    public boolean searchShimoFile;
    public boolean searchToForwarding;
    public boolean searchToSendOutIntentData;
    public boolean searchYunFile;
    public boolean showMe;
    public boolean tabShiMoSearch;
    /**
     * From here to tabScheduleSearch the flags have getters but no setters, so callers set them
     * through the fields.
     */
    public boolean fromColleague;
    public boolean fromSelectConcernPersons;
    public boolean needSearchInLocal;
    public boolean recordSearchesClick;
    public boolean spaceSuspendedPersonSearch;
    public boolean suspendedPersonSearch;
    public boolean tabAllSearch;
    public boolean tabApplicationSearch;
    public boolean tabChatRecordsInGroup;
    public boolean tabChatRecordsSearch;
    public boolean tabContactSearch;
    public boolean tabEmailSearch;
    public boolean tabExtOrgSearch;
    public boolean tabFileSearch;
    public boolean tabGroupsSearch;
    public boolean tabOtherSearch;
    public boolean tabPublicAccountSearch;
    public boolean tabScheduleSearch;
    /**
     * These last four flags, at array indices 54 to 57, have setters but no getters, so they are
     * read through the fields.
     */
    public boolean filterExitGroup;
    public boolean searchPublic;
    public boolean showExtGroup;
    public boolean showQuickChat;
    /**
     * The string fields are null until set and are parcelled one after another in declaration
     * order, ending with fromWhere. The nested key parameter sits between fromWhere and
     * searchTime.
     */
    public String keyWord;
    public String senderId;
    public String personId;
    public String personName;
    public String groupId;
    public String groupName;
    public String groupIdFromChat;
    public String forwardGroupId;
    public String orgId;
    /**
     * The dates are kept as plain strings; nothing in this class parses or checks them.
     */
    public String startDate;
    public String endDate;
    /**
     * fromWhere, searchGroupsKeyParam and searchTime have getters but no setters, so they are
     * assigned through the fields.
     */
    public String fromWhere;
    /**
     * This is written with writeParcelable, which records the class name before the object, and it
     * is read back with SearchGroupsKeyParam's class loader. A null value comes back as null.
     */
    public SearchGroupsKeyParam searchGroupsKeyParam;
    public String searchTime;
    /**
     * The counts default to 0 and are stored without range checks. loadingPagingDirection has a
     * getter but no setter, so it is set through the field.
     */
    public int limitCount;
    public int searchCount;
    public int messageNumFound;
    public int loadingPagingDirection;
    /**
     * The whole Intent, extras included, is written into this object's parcel, so a large forward
     * intent makes the whole search_param extra large as well.
     */
    private Intent forwardIntent;
    /**
     * These hold the paging marks for both directions. They stay null until set, are parcelled
     * after the forward intent, and keep their null when read back.
     */
    private ResultBackParams previousResultBackParams;
    private ResultBackParams nextResultBackParams;
    /**
     * The group type that a chosen group is shown as (overrides the group's own).
     */
    public String groupClass;

    /**
     * A fresh instance has every boolean false, every string and nested object null and every int
     * 0, so a caller must switch on the kinds of search it wants.
     */
    public SearchParam() {
    }

    /**
     * Each getter returns its field as it is, with no defaulting, so an unset string comes back
     * null.
     */
    public boolean isChooseMode() {
        return chooseMode;
    }

    public boolean isContactChooseOnly() {
        return contactChooseOnly;
    }

    public boolean isContactMultiSearch() {
        return contactMultiSearch;
    }

    public boolean isFilterSingleGroup() {
        return filterSingleGroup;
    }

    public boolean isForward() {
        return forward;
    }

    public boolean isForwardMultiChoose() {
        return forwardMultiChoose;
    }

    public boolean isFromForwad() {
        return fromForwad;
    }

    public boolean isFromMessage() {
        return fromMessage;
    }

    public boolean isFromPersonSelect() {
        return fromPersonSelect;
    }

    public boolean isRecentContactSearch() {
        return recentContactSearch;
    }

    public boolean isSearchAll() {
        return searchAll;
    }

    public boolean isSearchApp() {
        return searchApp;
    }

    public boolean isSearchAssistant() {
        return searchAssistant;
    }

    public boolean isSearchContact() {
        return searchContact;
    }

    public boolean isSearchCooperation() {
        return searchCooperation;
    }

    public boolean isSearchDesk() {
        return searchDesk;
    }

    public boolean isSearchEmail() {
        return searchEmail;
    }

    public boolean isSearchExtFriend() {
        return searchExtFriend;
    }

    public boolean isSearchExtOrg() {
        return searchExtOrg;
    }

    public boolean isSearchFile() {
        return searchFile;
    }

    public boolean isSearchGroup() {
        return searchGroup;
    }

    public boolean isSearchGroupExfriendContact() {
        return searchGroupExfriendContact;
    }

    public boolean isSearchGroupMsg() {
        return searchGroupMsg;
    }

    public boolean isSearchGroupMsgHit() {
        return searchGroupMsgHit;
    }

    public boolean isSearchKnowledgeCenterDoc() {
        return searchKnowledgeCenterDoc;
    }

    public boolean isSearchKnowledgeCenterFile() {
        return searchKnowledgeCenterFile;
    }

    public boolean isSearchPublicOnline() {
        return searchPublicOnline;
    }

    public boolean isSearchRobot() {
        return searchRobot;
    }

    public boolean isSearchRobotApp() {
        return searchRobotApp;
    }

    public boolean isSearchSchedule() {
        return searchSchedule;
    }

    public boolean isSearchShimoFile() {
        return searchShimoFile;
    }

    public boolean isSearchToForwarding() {
        return searchToForwarding;
    }

    public boolean isSearchToSendOutIntentData() {
        return searchToSendOutIntentData;
    }

    public boolean isSearchYunFile() {
        return searchYunFile;
    }

    public boolean isShowMe() {
        return showMe;
    }

    public boolean isTabShiMoSearch() {
        return tabShiMoSearch;
    }

    public boolean isFromColleague() {
        return fromColleague;
    }

    public boolean isFromSelectConcernPersons() {
        return fromSelectConcernPersons;
    }

    public boolean isNeedSearchInLocal() {
        return needSearchInLocal;
    }

    public boolean isRecordSearchesClick() {
        return recordSearchesClick;
    }

    public boolean isSpaceSuspendedPersonSearch() {
        return spaceSuspendedPersonSearch;
    }

    public boolean isSuspendedPersonSearch() {
        return suspendedPersonSearch;
    }

    public boolean isTabAllSearch() {
        return tabAllSearch;
    }

    public boolean isTabApplicationSearch() {
        return tabApplicationSearch;
    }

    public boolean isTabChatRecordsInGroup() {
        return tabChatRecordsInGroup;
    }

    public boolean isTabChatRecordsSearch() {
        return tabChatRecordsSearch;
    }

    public boolean isTabContactSearch() {
        return tabContactSearch;
    }

    public boolean isTabEmailSearch() {
        return tabEmailSearch;
    }

    public boolean isTabExtOrgSearch() {
        return tabExtOrgSearch;
    }

    public boolean isTabFileSearch() {
        return tabFileSearch;
    }

    public boolean isTabGroupsSearch() {
        return tabGroupsSearch;
    }

    public boolean isTabOtherSearch() {
        return tabOtherSearch;
    }

    public boolean isTabPublicAccountSearch() {
        return tabPublicAccountSearch;
    }

    public boolean isTabScheduleSearch() {
        return tabScheduleSearch;
    }

    /**
     * The setters store the value without checks or side effects. Nothing is notified, so for
     * example SearchAdapter sees a changed chooseMode only the next time it binds a row.
     */
    public void setChooseMode(boolean chooseMode) {
        this.chooseMode = chooseMode;
    }

    public void setContactChooseOnly(boolean contactChooseOnly) {
        this.contactChooseOnly = contactChooseOnly;
    }

    public void setContactMultiSearch(boolean contactMultiSearch) {
        this.contactMultiSearch = contactMultiSearch;
    }

    public void setFilterSingleGroup(boolean filterSingleGroup) {
        this.filterSingleGroup = filterSingleGroup;
    }

    public void setForward(boolean forward) {
        this.forward = forward;
    }

    public void setForwardMultiChoose(boolean forwardMultiChoose) {
        this.forwardMultiChoose = forwardMultiChoose;
    }

    public void setFromForwad(boolean fromForwad) {
        this.fromForwad = fromForwad;
    }

    public void setFromMessage(boolean fromMessage) {
        this.fromMessage = fromMessage;
    }

    public void setFromPersonSelect(boolean fromPersonSelect) {
        this.fromPersonSelect = fromPersonSelect;
    }

    public void setRecentContactSearch(boolean recentContactSearch) {
        this.recentContactSearch = recentContactSearch;
    }

    public void setSearchAll(boolean searchAll) {
        this.searchAll = searchAll;
    }

    public void setSearchApp(boolean searchApp) {
        this.searchApp = searchApp;
    }

    public void setSearchAssistant(boolean searchAssistant) {
        this.searchAssistant = searchAssistant;
    }

    public void setSearchContact(boolean searchContact) {
        this.searchContact = searchContact;
    }

    public void setSearchCooperation(boolean searchCooperation) {
        this.searchCooperation = searchCooperation;
    }

    public void setSearchDesk(boolean searchDesk) {
        this.searchDesk = searchDesk;
    }

    public void setSearchEmail(boolean searchEmail) {
        this.searchEmail = searchEmail;
    }

    public void setSearchExtFriend(boolean searchExtFriend) {
        this.searchExtFriend = searchExtFriend;
    }

    public void setSearchExtOrg(boolean searchExtOrg) {
        this.searchExtOrg = searchExtOrg;
    }

    public void setSearchFile(boolean searchFile) {
        this.searchFile = searchFile;
    }

    public void setSearchGroup(boolean searchGroup) {
        this.searchGroup = searchGroup;
    }

    public void setSearchGroupExfriendContact(boolean searchGroupExfriendContact) {
        this.searchGroupExfriendContact = searchGroupExfriendContact;
    }

    public void setSearchGroupMsg(boolean searchGroupMsg) {
        this.searchGroupMsg = searchGroupMsg;
    }

    public void setSearchGroupMsgHit(boolean searchGroupMsgHit) {
        this.searchGroupMsgHit = searchGroupMsgHit;
    }

    public void setSearchKnowledgeCenterDoc(boolean searchKnowledgeCenterDoc) {
        this.searchKnowledgeCenterDoc = searchKnowledgeCenterDoc;
    }

    public void setSearchKnowledgeCenterFile(boolean searchKnowledgeCenterFile) {
        this.searchKnowledgeCenterFile = searchKnowledgeCenterFile;
    }

    public void setSearchPublicOnline(boolean searchPublicOnline) {
        this.searchPublicOnline = searchPublicOnline;
    }

    public void setSearchRobot(boolean searchRobot) {
        this.searchRobot = searchRobot;
    }

    public void setSearchRobotApp(boolean searchRobotApp) {
        this.searchRobotApp = searchRobotApp;
    }

    public void setSearchSchedule(boolean searchSchedule) {
        this.searchSchedule = searchSchedule;
    }

    public void setSearchShimoFile(boolean searchShimoFile) {
        this.searchShimoFile = searchShimoFile;
    }

    public void setSearchToForwarding(boolean searchToForwarding) {
        this.searchToForwarding = searchToForwarding;
    }

    public void setSearchToSendOutIntentData(boolean searchToSendOutIntentData) {
        this.searchToSendOutIntentData = searchToSendOutIntentData;
    }

    public void setSearchYunFile(boolean searchYunFile) {
        this.searchYunFile = searchYunFile;
    }

    public void setShowMe(boolean showMe) {
        this.showMe = showMe;
    }

    public void setTabShiMoSearch(boolean tabShiMoSearch) {
        this.tabShiMoSearch = tabShiMoSearch;
    }

    public void setFilterExitGroup(boolean filterExitGroup) {
        this.filterExitGroup = filterExitGroup;
    }

    public void setSearchPublic(boolean searchPublic) {
        this.searchPublic = searchPublic;
    }

    public void setShowExtGroup(boolean showExtGroup) {
        this.showExtGroup = showExtGroup;
    }

    public void setShowQuickChat(boolean showQuickChat) {
        this.showQuickChat = showQuickChat;
    }

    /**
     * SearchAdapter passes this keyword into every row it binds, and it is null if nothing set it.
     */
    public String getKeyWord() {
        return keyWord;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getPersonId() {
        return personId;
    }

    public String getPersonName() {
        return personName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupIdFromChat() {
        return groupIdFromChat;
    }

    public String getForwardGroupId() {
        return forwardGroupId;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getFromWhere() {
        return fromWhere;
    }

    public SearchGroupsKeyParam getSearchGroupsKeyParam() {
        return searchGroupsKeyParam;
    }

    public String getSearchTime() {
        return searchTime;
    }

    /**
     * The keyword is stored as given, with no trimming and no null check.
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupIdFromChat(String groupIdFromChat) {
        this.groupIdFromChat = groupIdFromChat;
    }

    public void setForwardGroupId(String forwardGroupId) {
        this.forwardGroupId = forwardGroupId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Like all the int fields, these are plain values: a negative or zero value is stored and
     * parcelled as it is.
     */
    public int getLimitCount() {
        return limitCount;
    }

    public int getSearchCount() {
        return searchCount;
    }

    /**
     * SearchAdapter reads this for every row it binds, and it stays 0 until it is set.
     */
    public int getMessageNumFound() {
        return messageNumFound;
    }

    public int getLoadingPagingDirection() {
        return loadingPagingDirection;
    }

    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }

    public void setSearchCount(int searchCount) {
        this.searchCount = searchCount;
    }

    public void setMessageNumFound(int messageNumFound) {
        this.messageNumFound = messageNumFound;
    }

    /**
     * This returns the stored Intent object itself, not a copy, so a caller that changes its
     * extras changes what this param carries and what it later parcels.
     */
    public Intent getForwardIntent() {
        return forwardIntent;
    }

    public void setForwardIntent(Intent forwardIntent) {
        this.forwardIntent = forwardIntent;
    }

    /**
     * The paging accessors hand the same ResultBackParams objects in and out, so a setNextParam
     * call on a returned object changes this param's copy too.
     */
    public ResultBackParams getPreviousResultBackParams() {
        return previousResultBackParams;
    }

    public void setPreviousResultBackParams(ResultBackParams previousResultBackParams) {
        this.previousResultBackParams = previousResultBackParams;
    }

    public ResultBackParams getNextResultBackParams() {
        return nextResultBackParams;
    }

    public void setNextResultBackParams(ResultBackParams nextResultBackParams) {
        this.nextResultBackParams = nextResultBackParams;
    }

    /**
     * This reads back exactly what writeToParcel wrote, step for step. If two string reads were
     * swapped, keyWord would receive senderId's value and every later field would still line up
     * only by chance, so any new field must be added at the same place in both methods.
     */
    protected SearchParam(Parcel in) {
        // The array is sized 58 to match the written array. Parcel.readBooleanArray throws when
        // the length it reads differs from the array's length, so adding a flag on the write side
        // alone breaks every read.
        boolean[] flags = new boolean[58];
        in.readBooleanArray(flags);
        // Each index is the field's position in the declaration list, matching its place in the
        // array literal in writeToParcel.
        chooseMode = flags[0];
        contactChooseOnly = flags[1];
        contactMultiSearch = flags[2];
        filterSingleGroup = flags[3];
        forward = flags[4];
        forwardMultiChoose = flags[5];
        fromForwad = flags[6];
        fromMessage = flags[7];
        fromPersonSelect = flags[8];
        recentContactSearch = flags[9];
        searchAll = flags[10];
        searchApp = flags[11];
        searchAssistant = flags[12];
        searchContact = flags[13];
        searchCooperation = flags[14];
        searchDesk = flags[15];
        searchEmail = flags[16];
        searchExtFriend = flags[17];
        searchExtOrg = flags[18];
        searchFile = flags[19];
        searchGroup = flags[20];
        searchGroupExfriendContact = flags[21];
        searchGroupMsg = flags[22];
        searchGroupMsgHit = flags[23];
        searchKnowledgeCenterDoc = flags[24];
        searchKnowledgeCenterFile = flags[25];
        searchPublicOnline = flags[26];
        searchRobot = flags[27];
        searchRobotApp = flags[28];
        searchSchedule = flags[29];
        searchShimoFile = flags[30];
        searchToForwarding = flags[31];
        searchToSendOutIntentData = flags[32];
        searchYunFile = flags[33];
        showMe = flags[34];
        tabShiMoSearch = flags[35];
        fromColleague = flags[36];
        fromSelectConcernPersons = flags[37];
        needSearchInLocal = flags[38];
        recordSearchesClick = flags[39];
        spaceSuspendedPersonSearch = flags[40];
        suspendedPersonSearch = flags[41];
        tabAllSearch = flags[42];
        tabApplicationSearch = flags[43];
        tabChatRecordsInGroup = flags[44];
        tabChatRecordsSearch = flags[45];
        tabContactSearch = flags[46];
        tabEmailSearch = flags[47];
        tabExtOrgSearch = flags[48];
        tabFileSearch = flags[49];
        tabGroupsSearch = flags[50];
        tabOtherSearch = flags[51];
        tabPublicAccountSearch = flags[52];
        tabScheduleSearch = flags[53];
        filterExitGroup = flags[54];
        searchPublic = flags[55];
        showExtGroup = flags[56];
        showQuickChat = flags[57];
        // The twelve strings from keyWord through fromWhere come in the same order as they are
        // written.
        keyWord = in.readString();
        senderId = in.readString();
        personId = in.readString();
        personName = in.readString();
        groupId = in.readString();
        groupName = in.readString();
        groupIdFromChat = in.readString();
        forwardGroupId = in.readString();
        orgId = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        fromWhere = in.readString();
        // A null key parameter was written as a null marker, so this read returns null rather than
        // failing.
        searchGroupsKeyParam = in.readParcelable(SearchGroupsKeyParam.class.getClassLoader());
        searchTime = in.readString();
        // groupClass is read here, right after searchTime, because that is where writeToParcel
        // puts it.
        groupClass = in.readString();
        // The four ints come in the order limitCount, searchCount, messageNumFound,
        // loadingPagingDirection.
        limitCount = in.readInt();
        searchCount = in.readInt();
        messageNumFound = in.readInt();
        loadingPagingDirection = in.readInt();
        // The forward intent is read first, then the previous paging marks, then the next ones,
        // matching the write order.
        forwardIntent = in.readParcelable(Intent.class.getClassLoader());
        previousResultBackParams = in.readParcelable(ResultBackParams.class.getClassLoader());
        nextResultBackParams = in.readParcelable(ResultBackParams.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of this array literal defines the indices the reading constructor uses, and
        // its length must stay equal to the 58 that the constructor allocates. To add a flag,
        // append it here, read it at the next index and raise that size.
        dest.writeBooleanArray(new boolean[]{chooseMode, contactChooseOnly, contactMultiSearch, filterSingleGroup, forward, forwardMultiChoose, fromForwad, fromMessage, fromPersonSelect, recentContactSearch, searchAll, searchApp, searchAssistant, searchContact, searchCooperation, searchDesk, searchEmail, searchExtFriend, searchExtOrg, searchFile, searchGroup, searchGroupExfriendContact, searchGroupMsg, searchGroupMsgHit, searchKnowledgeCenterDoc, searchKnowledgeCenterFile, searchPublicOnline, searchRobot, searchRobotApp, searchSchedule, searchShimoFile, searchToForwarding, searchToSendOutIntentData, searchYunFile, showMe, tabShiMoSearch, fromColleague, fromSelectConcernPersons, needSearchInLocal, recordSearchesClick, spaceSuspendedPersonSearch, suspendedPersonSearch, tabAllSearch, tabApplicationSearch, tabChatRecordsInGroup, tabChatRecordsSearch, tabContactSearch, tabEmailSearch, tabExtOrgSearch, tabFileSearch, tabGroupsSearch, tabOtherSearch, tabPublicAccountSearch, tabScheduleSearch, filterExitGroup, searchPublic, showExtGroup, showQuickChat});
        // The strings are written in the fixed order that the constructor reads them back.
        dest.writeString(keyWord);
        dest.writeString(senderId);
        dest.writeString(personId);
        dest.writeString(personName);
        dest.writeString(groupId);
        dest.writeString(groupName);
        dest.writeString(groupIdFromChat);
        dest.writeString(forwardGroupId);
        dest.writeString(orgId);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(fromWhere);
        // The flags passed on here are the Parcelable write flags handed to this method. They are
        // unrelated to the boolean array called flags in the reading constructor.
        dest.writeParcelable(searchGroupsKeyParam, flags);
        dest.writeString(searchTime);
        dest.writeString(groupClass);
        dest.writeInt(limitCount);
        dest.writeInt(searchCount);
        dest.writeInt(messageNumFound);
        dest.writeInt(loadingPagingDirection);
        // The Intent is written whole, with its extras, and read back with the framework's Intent
        // class loader.
        dest.writeParcelable(forwardIntent, flags);
        dest.writeParcelable(previousResultBackParams, flags);
        dest.writeParcelable(nextResultBackParams, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds CREATOR by reflection when it reads a SearchParam from a parcel or an intent
     * extra, so it must stay public, static, final and named CREATOR.
     */
    public static final Creator<SearchParam> CREATOR = new Creator<SearchParam>() {
        @Override
        public SearchParam createFromParcel(Parcel in) {
            return new SearchParam(in);
        }

        @Override
        public SearchParam[] newArray(int size) {
            // This gives an array of the requested size with every slot null, for the framework to
            // fill when it reads arrays of SearchParam.
            return new SearchParam[size];
        }
    };
}
