/*
 * Holds the state of one single or group chat: identity, members, last message, unread and sort
 * values, draft and display settings, mostly as public fields set by callers. It travels between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor handle a fixed
 * subset of fields in one shared order. toString goes through buildSummary and maskContent, so
 * logs show only a masked form of the last message text and the size of the member list, not its
 * entries.
 */
package com.galvonex.imsdk.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galvonex.request.IProguardKeeper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 单聊，群聊
 */
public class Group implements IProguardKeeper, Parcelable {

    public int unreadCount;
    public int status;
    public String updateFlag;
    public String lastMsgSendTime;
    public String sortKey;

    // Keeps only the first and last character plus the length
    private static String maskContent(String content) {
        // Null and empty text both give ""; for "hello" the result is "h**o (5)", and a single
        // character "a" gives "a**a (1)" because its first and last index are the same.
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        return content.charAt(0) + "**" + content.charAt(content.length() - 1) + " (" + content.length() + ")";
    }

    /**
     * Builds the log form used by toString. The last message appears only through maskContent and
     * prints as "null" when absent, and participantIds contributes only its size, 0 when the list
     * is null.
     */
    private String buildSummary() {
        return "Group{" +
                "groupId='" + groupId + '\'' +
                ", unreadCount=" + unreadCount +
                ", lastMsgId='" + lastMsgId + '\'' +
                ", lastMsgSendTime='" + lastMsgSendTime + '\'' +
                ", lastMsg.content='" + (lastMessage == null ? "null" : maskContent(lastMessage.content)) + '\'' +
                ", status=" + status +
                ", paticipantIds.size=" + (participantIds == null ? 0 : participantIds.size()) +
                ", updateFlag='" + updateFlag + '\'' +
                ", lastReadMsgId='" + lastReadMsgId + '\'' +
                ", msgChgUpdateTime=" + msgChgUpdateTime +
                ", cardMsgUpdateTime=" + cardMsgUpdateTime +
                ", pubAttribute=" + pubAttribute +
                ", params='" + params + '\'' +
                ", fileAssistantUnread='" + fileAssistantUnread + '\'' +
                '}';
    }

    public String lastMsgId;
    public String lastMsgSender;
    /**
     * Raw JSON of the last message, as the group list returned it.
     */
    public String title;
    /**
     * fromUserId of the last message.
     */
    public String name;
    /**
     * Descriptor of the group's big-input draft; kept in memory only.
     */
    public String bigDraftDescriptor;
    /**
     * Starts as an empty LinkedList; the Parcel constructor refills this same list rather than
     * replacing it.
     */
    public List<String> participantIds = new LinkedList<>();
    public String orgId;
    public String lastReadMsgId;
    /*======= 消息变更关联字段 =======*/
    public long msgChgUpdateTime;
    public String params;
    public String fileAssistantUnread;

    /**
     * Required by the Parcelable mechanism to rebuild instances; createFromParcel delegates to the
     * Parcel constructor, which must read fields in the exact order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<Group> CREATOR = new Parcelable.Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel source) {
            return new Group(source);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };
    public String lastMsgSourceMsgId;
    public int groupType;
    public int recvState;
    /*======= 草稿 =======*/
    public String draft;
    public String groupId;
    public String groupName;
    public String remark;
    public int notifyFlag = 0;
    public int sendState = 0;
    public int pinCount;
    public String groupIcon;
    public String bgImage;
    public long cardMsgUpdateTime;
    public int memberCount;
    public String announcement;
    public String createUserId;
    public String orgName;
    public YunMessage lastMessage;
    public long sortTime;
    public int flag;
    public String avatar, alias;
    public String extTag;
    public int pendingCount;
    public HashMap<String, String> extras;
    public int pubAttribute;
    public String groupDesc;
    public String createUserName;
    public long createTime;
    public long updateTime;
    public String theme;
    public String subject;



    /**
     * Leaves every field at its declared default, so participantIds is an empty list and
     * lastMessage is null until a caller fills them.
     */
    public Group() {
    }


    /**
     * Reads fields in the same order and with the same types that writeToParcel uses; a field
     * moved or added on one side only shifts every later read. Fields that writeToParcel skips,
     * such as remark, params, extras, lastReadMsgId, title, name and bigDraftDescriptor, keep
     * their defaults here.
     */
    public Group(Parcel source) {
        orgId = source.readString();
        orgName = source.readString();
        groupType = source.readInt();
        groupId = source.readString();
        groupName = source.readString();
        memberCount = source.readInt();
        groupIcon = source.readString();
        groupDesc = source.readString();
        // The YunMessage class loader lets the parcel resolve the message class by name; a null
        // lastMessage written by writeParcelable comes back as null.
        lastMessage = source.readParcelable(YunMessage.class.getClassLoader());
        lastMsgId = source.readString();
        lastMsgSendTime = source.readString();
        lastMsgSender = source.readString();
        if (participantIds == null) {
            participantIds = new ArrayList<>();
        }
        // Fills the list in place; the field initializer has already made it a non-null LinkedList
        // by this point.
        source.readStringList(participantIds);
        status = source.readInt();
        unreadCount = source.readInt();
        updateFlag = source.readString();
        notifyFlag = source.readInt();
        createUserId = source.readString();
        createUserName = source.readString();
        recvState = source.readInt();
        sendState = source.readInt();
        sortTime = source.readLong();
        sortKey = source.readString();
        extTag = source.readString();
        bgImage = source.readString();
        theme = source.readString();
        draft = source.readString();
        fileAssistantUnread = source.readString();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public String toString() {
        return buildSummary();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes only the parcelable subset of fields; any change to this sequence must be
        // mirrored in Group(Parcel source).
        parcel.writeString(this.orgId);
        parcel.writeString(orgName);
        parcel.writeInt(groupType);
        parcel.writeString(groupId);
        parcel.writeString(groupName);
        parcel.writeInt(memberCount);
        parcel.writeString(groupIcon);
        parcel.writeString(groupDesc);
        // lastMessage nests its own parcel form, so only the fields that YunMessage.writeToParcel
        // writes survive the trip.
        parcel.writeParcelable(lastMessage, i);
        parcel.writeString(lastMsgId);
        parcel.writeString(lastMsgSendTime);
        parcel.writeString(lastMsgSender);
        parcel.writeStringList(participantIds);
        parcel.writeInt(status);
        parcel.writeInt(unreadCount);
        parcel.writeString(updateFlag);
        parcel.writeInt(notifyFlag);
        parcel.writeString(createUserId);
        parcel.writeString(createUserName);
        parcel.writeInt(recvState);
        parcel.writeInt(sendState);
        parcel.writeLong(sortTime);
        parcel.writeString(sortKey);
        parcel.writeString(extTag);
        parcel.writeString(bgImage);
        parcel.writeString(theme);
        parcel.writeString(draft);
        parcel.writeString(fileAssistantUnread);
    }
}
