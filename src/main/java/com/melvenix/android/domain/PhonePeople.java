/*
 * Represents a phone-book contact in invitation lists, tracking its name, raw and normalised
 * number, selection and invite status, with static helpers for number checks and request payloads.
 * numberFixed is derived from number by getFixedNumber, in setNumber and in the JSON constructor.
 * The helpers that collect or compare numbers read only that normalised form. Contacts come from a
 * server JSON array through listPhonePeoples, or from CompanyContactUser records through
 * initFromServerUser and getHottestPeoples.
 */
package com.melvenix.android.domain;

import android.text.TextUtils;

import com.melvenix.android.util.StringUtils;
import com.galvonex.utils.PatternUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: PhonePeople
 * @Description: 通信录联系人相关
 */
public class PhonePeople implements Serializable {
    /**
     * name and number start as empty strings, not null, so the emptiness checks in
     * initFromServerUser treat them as unset.
     */
    private String     name          = "";
    private String     id            = "";
    private String     number        = "";
    private String     sort_key      = "";
    private boolean    isChecked     = false;
    /**
     * 好友
     */
    public boolean     isInvited     = false;
    public boolean     isKdUser      = false;
    /**
     * 邀请联系人状态
     */
    public int         inviteStauts  = INVITE_STATUS_NORMAL;
    /**
     * 上传通信录到云端，终端为1
     */
    public int uploadFlag         = 0;
    /**
     * 云端活跃用户打开手机版后查询“手机邀请联系人列表”上传查询手机号返回自己的状态
     */
    public String      unstatus      = null;

    public String      photourl      = null;
    public String      userId        = null;
    public int         hitcount;
    public String      rreason;
    public boolean     isCloudHudPhoneStatus;
    public static final String RTYPE_LOCAL    = "LOCAL";
    public static final String RTYPE_HOTTEST  = "HOTTEST";
    public String     activedStatus;
    /** 标准化的手机号码 **/
    private String     numberFixed;
    public static final int    INVITE_STATUS_NORMAL      = 0;
    /**
     * 发送中的用户
     */
    public static final int    INVITE_STATUS_SENDING     = 1;
    /**
     * 以发送的用户
     */
    public static final int    INVITE_STATUS_SENT        = 2;
    public static final int    INVITE_STATUS_FAILED      = 3;
    /**
     * 未确认添加的用户 此控制的字段是在游客添加好友弹窗取消之后设置
     */
    public static final int    INVITE_STATUS_NO_CONFIRM  = 5;


    public PhonePeople(){

    }
    /**
     * 获取所有需要被邀请的号码集合
     *
     * @param peoples
     * @return
     */
    public static String getAllInvitedMobiles(List<PhonePeople> peoples) {
        // Null or empty input gives null, not an empty string.
        if (peoples == null || peoples.size() == 0) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        // Null contacts and those without a normalised number are skipped, and the rest are joined
        // with commas, with the trailing comma cut off; e.g. "123" and "456" give "123,456". If
        // nothing is appended, the result is null.
        for (PhonePeople pp : peoples) {
            if (pp == null) {
                continue;
            }
            String fixedNumber = pp.getNumberFixed();
            if (fixedNumber == null) {
                continue;
            }
            sb.append(fixedNumber);
            sb.append(",");
        }
        if (sb.length() > 0) {
            return sb.substring(0, sb.length() - 1);
        }
        return null;
    }

    /**
     * 获取电话的标准化格式
     *
     * @return
     */
    public static String getFixedNumber(String number) {
        if (number == null) {
            return null;
        }
        // Spaces, dashes and every "+86" anywhere in the text are removed; e.g. "+86 123-4567"
        // becomes "1234567". Other prefixes and characters stay.
        number = number.replace(" ", "");
        number = number.replace("-", "");

        number = number.replace("+86", "");
        return number;
    }

    public static List<PhonePeople> getHottestPeoples(List<CompanyContactUser> companyPeoples) {
        if (companyPeoples == null || companyPeoples.isEmpty()) {
            return null;
        }
        List<PhonePeople> peoples = new ArrayList<>();
        // Company users are converted in order, and the loop stops once the list holds more than
        // 10, so at most 11 contacts come back. A null input entry still adds an empty
        // PhonePeople, because initFromServerUser returns early.
        for (CompanyContactUser lu : companyPeoples) {
            PhonePeople pp = new PhonePeople();
            pp.initFromServerUser(lu);
            peoples.add(pp);
            if(peoples.size()>10){
                break;
            }
        }
        return peoples;
    }

    /**
     * 获取邀请的参数json数组
     *
     * @param people
     * @return
     */
    public static JSONArray getInvitedMobilesArray(PhonePeople people) {
        if (people == null ) {
            return null;
        }

        JSONArray jsonArray = new JSONArray();
        JSONObject jsonOb = null;

        String number = people.getNumberFixed();
        String name = people.getName();
        // A contact without a normalised number gives an empty array, not null. Otherwise the
        // array holds one object with "phone" and "name".
        if (number == null){
            return jsonArray;
        }
        jsonOb = new JSONObject();
        try {
            jsonOb.put("phone", number);
            jsonOb.put("name", name);
            jsonArray.put(jsonOb);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    public static String getRecommendsNames(List<CompanyContactUser> a) {
        String names = null;
        if (a == null || a.isEmpty()) {
            return names;
        }

        // Both branches take the first entry's name, so any non-empty list yields only that name.
        int size = a.size();
        if (size == 1) {
            names = a.get(0).name;
        }
        else if (size > 1){
            names = a.get(0).name;
        }
        return names;
    }

    /**
     * 判断是否是同一个电话号码
     *
     * @param number
     * @param fixedNumber
     * @return
     */
    public static boolean ifSameNumber(String number, String fixedNumber) {
        if (number == null || fixedNumber == null) {
            return false;
        }
        // The strings are compared exactly, with no normalisation, so "123 456" and "123456"
        // differ.
        return number.equals(fixedNumber);
    }

    //判断是否为手机号码
    public static boolean isMobileNumber(String number) {
        if (StringUtils.isEmpty(number)) {
            return false;
        }

        // Any 11-character string that starts with "1" is accepted without looking at the
        // remaining characters.
        if (number.length() == 11 && number.startsWith("1"))
            return true;

        // 固定电话：区号 + 号码 + 可选分机号
        Pattern p = PatternUtils.compile("^(0[0-9]{2,3}(\\-|\\s)?)([2-9][0-9]{6,7})+(\\-[0-9]{1,4})?$");
        Matcher m = p.matcher(number);
        return m.matches();
    }

    public static boolean isNotMobileNo(String number) {
        if (number == null) {
            return true;
        }

        // Returns false only for an 11-character string starting with "1", the same first test
        // isMobileNumber uses, so landlines count as not mobile here.
        if (number.length() != 11 || !number.startsWith("1")) {
            return true;
        }
        return false;
    }

    public static boolean isSamePeople(PhonePeople pp1, PhonePeople pp2) {
        if (pp1 == null || pp2 == null) {
            return false;
        }
        String num1 = pp1.getNumberFixed();
        String name1 = pp1.getName();
        String num2 = pp2.getNumberFixed();
        String name2 = pp2.getName();
        // Both the normalised number and the name must be non-null and equal; the same number with
        // different names gives false.
        if (num1 != null && num1.equals(num2) && name1 != null && name1.equals(name2)) {
            return true;
        }
        return false;
    }

    /**
     * 解析通信录联系人列表
     *
     * @param results
     * @return
     */
    public static List<PhonePeople> listPhonePeoples(JSONArray results) {
        // results must not be null, and each element becomes a contact through the JSON
        // constructor.
        int count = results.length();
        List<PhonePeople> peoples = new ArrayList<PhonePeople>(count);
        for (int i = 0; i < count; i++) {
            JSONObject nn = results.optJSONObject(i);
            PhonePeople tcUser = new PhonePeople(nn);
            peoples.add(tcUser);
        }
        return peoples;
    }

    public PhonePeople(JSONObject json) {
        // Entries parsed from server JSON are marked as invited. Only "mobile" and "status" are
        // read, so name and id stay empty.
        isInvited = true;
        number = json.optString("mobile");
        numberFixed = getFixedNumber(number);
        activedStatus = json.optString("status");
    }

    public void initFromServerUser(final CompanyContactUser aUser) {

        if (aUser == null) {
            return;
        }
        // Status, photo, user id, hit count and reason always take the server values. Name and
        // number are filled only when still empty, so values already set locally are kept.
        unstatus = aUser.unstatus;
        photourl = aUser.photoUrl;
        userId = aUser.userId;
        hitcount = aUser.hitcount;
        rreason = aUser.rreason;

        if (TextUtils.isEmpty(name)){
                name = aUser.name;
        }

        if (TextUtils.isEmpty(number)){
                // Goes through setNumber so that numberFixed is recomputed.
                setNumber(aUser.phone);
        }
    }
    public String getMapKey() {
        // Joins id and raw number with an underscore, e.g. id "7" and number "123" give "7_123";
        // contacts with an empty id and the same raw number share a key.
        return id + "_" + number;
    }

    /**
     * 检查是否为添加联系人
     * @return
     */
    public boolean isNeedAddExtF(){

        // True only for contacts never invited or whose invite failed, that is NORMAL or FAILED.
        return ((inviteStauts == PhonePeople.INVITE_STATUS_FAILED)||(inviteStauts==PhonePeople.INVITE_STATUS_NORMAL));
    }

    //判断是否有可能邀请成功的
    public boolean isNotNeedInvite(){
        // True when an invite is sending or sent, or when the server status is JOINED or APPLYED;
        // otherwise false.
        return ((inviteStauts==PhonePeople.INVITE_STATUS_SENDING)
                ||(inviteStauts==PhonePeople.INVITE_STATUS_SENT)
                ||("JOINED"/*已加入*/.equals(unstatus))
                ||("APPLYED"/*已申请,但尚未加入*/.equals(unstatus)));
    }


    /**
     * 游客添加好友字段是否已经取消
     * @return
     */
    public boolean isNotConfirm(){
        return (inviteStauts==PhonePeople.INVITE_STATUS_NO_CONFIRM);
    }

    /**
     * @Title: getName
     * @Description: 获取联系人姓名
     * @return String 返回类型
     */
    public String getName() {
        return name;
    }

    /**
     * @Title: setName
     * @Description: 设置联系人的姓名
     * @param name
     * @return void 返回类型
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @Title: getId
     * @Description: 获取联系人的 id
     * @return String 返回类型
     */
    public String getId() {
        return id;
    }

    /**
     * @Title: setId
     * @param id
     * @return void 返回类型
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @Title: getNumber
     * @Description: 获取联系人的电话号码
     * @return String 返回类型
     */
    public String getNumber() {
        return number;
    }

    /**
     * @Title: setNumber
     * @Description: 设置联系人的电话号码
     * @param number
     * @return void 返回类型
     */
    public void setNumber(String number) {
        // Setting the raw number also refreshes numberFixed, keeping the pair consistent for the
        // helpers that read the normalised form.
        this.number = number;
        this.numberFixed = getFixedNumber(number);
    }

    /**
     * @Title: getSort_key
     * @return String 返回类型
     */
    public String getSort_key() {
        return sort_key;
    }

    /**
     * @Title: setSort_key
     * @param sort_key
     * @return void 返回类型
     */
    public void setSort_key(String sort_key) {
        this.sort_key = sort_key;
    }

    /**
     * @Title: isChecked
     * @Description: INVITE 显示时候的 联系人的选择 对于 CHAT 则没有
     * @return boolean 返回类型
     */
    public boolean isChecked() {
        return isChecked;
    }

    /**
     * @Title: setChecked
     * @Description: INVITE 显示时候的 联系人的选择 对于 CHAT 则没有
     * @param isChecked
     * @return void 返回类型
     */
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getNumberFixed() {
        return numberFixed;
    }

}
