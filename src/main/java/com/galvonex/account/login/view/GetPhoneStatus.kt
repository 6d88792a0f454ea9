/*
 * Serializable enum naming which flow asked for the user's phone number.
 */
package com.galvonex.account.login.view

import java.io.Serializable

/**
 * Description：获取手机号返回状态
 */
enum class GetPhoneStatus : Serializable{
    FORGETPWD,//忘记密码时获取手机号

    BINDDEVICE, //认证设备切换时获取手机号

    FIRSTLOGIN//首次登陆时绑定手机号
}
