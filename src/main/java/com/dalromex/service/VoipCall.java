/*
 * Carries the description of one VoIP call across Binder as a Parcelable: ids, type, user name, an
 * optional byte payload, package and activity names, state, direction and three flags. Setters
 * fill a VoipCall built with the no-argument constructor, and writeToParcel flattens it. CREATOR
 * rebuilds it on the receiving side through the Parcel constructor, which must read the fields in
 * exactly the order they were written.
 */
package com.dalromex.service;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

public class VoipCall implements Parcelable {

    private String callId;
    private String msgId;
    private int voipCallType;
    private String userName;
    /**
     * Carried only on API 33 and above; on older devices it is neither written nor read, so it
     * arrives null.
     */
    private  byte[] data;

    private String packageName;
    private String activityName;
    /** 呼叫的状态**/
    private int voipCallState;
    private int direction;


    /**
     * These defaults apply only to objects from the no-argument constructor; the Parcel
     * constructor overwrites all three flags with the sender's values.
     */
    private boolean showBannerForIncomingCall=true;

    private boolean isConferenceCall=false;
    private boolean isVoiceAnswerSupported=true;



    protected VoipCall(android.os.Parcel in) {
        this.callId=in.readString();
        this.msgId=in.readString();
        this.voipCallType=in.readInt();
        this.userName=in.readString();
        // The same SDK check guards writeBlob, so on one device the writer and the reader agree on
        // whether the blob is in the stream; if only one side skipped it, every later field would
        // be read from the wrong position.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.data=in.readBlob();
        }

        this.packageName=in.readString();
        this.activityName=in.readString();
        this.voipCallState=in.readInt();
        this.direction=in.readInt();
        // Each flag was written as a single byte, 1 or 0; any non-zero byte reads as true.
        this.showBannerForIncomingCall=in.readByte() != 0;
        this.isConferenceCall=in.readByte()!=0;
        this.isVoiceAnswerSupported=in.readByte()!=0;
    }

    public static final Creator<VoipCall> CREATOR = new Creator<VoipCall>() {
        @Override
        public VoipCall createFromParcel(android.os.Parcel in) {
            return new VoipCall(in);
        }

        @Override
        public VoipCall[] newArray(int size) {
            return new VoipCall[size];
        }
    };

    public int getDirection(){
        return this.direction;
    }
    public void setActivityName(String activityName){
        this.activityName = activityName;
    }

    public void setCallId(String callId){
        this.callId = callId;
    }

    @Override
    public int describeContents() {
        // 0 means the parceled data holds no file descriptors.
        return 0;
    }

    public void setDirection(int direction){
        this.direction = direction;
    }

    public void setMsgId(String msgId){
        this.msgId = msgId;
    }

    public void setPackageName(String packageName){
        this.packageName = packageName;
    }

    public void setShowBannerForIncomingCall(boolean show){
        this.showBannerForIncomingCall = show;
    }

    public void setUserName(String userName){
        this.userName = userName;
    }
    public void setData(byte[] data){
        this.data = data;
    }
    public void setVoipCallState(int callState){
        this.voipCallState = callState;
    }
    public void setVoipCallType(int voipCallType){
        this.voipCallType = voipCallType;
    }


    @Override
    public String toString() {
        // The byte payload is left out of the text.
        return "VoipCall{" +
                "callId='" + callId + '\'' +
                ", msgId='" + msgId + '\'' +
                ", voipCallType=" + voipCallType +
                ", userName='" + userName + '\'' +
                ", packageName='" + packageName + '\'' +
                ", activityName='" + activityName + '\'' +
                ", voipCallState=" + voipCallState +
                ", direction=" + direction +
                ", showBannerForIncomingCall=" + showBannerForIncomingCall +
                ", isConferenceCall=" + isConferenceCall +
                ", isVoiceAnswerSupported=" + isVoiceAnswerSupported +
                '}';
    }

    /**
     * Unset fields stay null or 0, and the flags keep their declared defaults.
     */
    public VoipCall() {
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(this.callId);
        dest.writeString(this.msgId);
        dest.writeInt(this.voipCallType);
        dest.writeString(this.userName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            dest.writeBlob(this.data);
        }
        dest.writeString(this.packageName);
        dest.writeString(this.activityName);
        dest.writeInt(this.voipCallState);
        dest.writeInt(this.direction);
        // Booleans are written as one byte each, in the same order the Parcel constructor reads
        // them.
        dest.writeByte((byte) (this.showBannerForIncomingCall?1:0));
        dest.writeByte((byte) (this.isConferenceCall?1:0));
        dest.writeByte((byte) (this.isVoiceAnswerSupported?1:0));
    }
}
