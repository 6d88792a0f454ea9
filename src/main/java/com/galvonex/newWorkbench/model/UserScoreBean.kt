/*
 * Holds one user's points record for an app: the points held, this period's icon, two URLs and the
 * switch for showing points.
 */
package com.galvonex.newWorkbench.model

import com.galvonex.request.IProguardKeeper

/**
 * All fields have defaults, so absent values read as empty strings, zero or false.
 */
data class UserScoreBean(
        /**
         * jobNo
         */
        val jobNo: String = "",

        /**
         * appCode App 编号
         */
        val appCode: String = "",

        /**
         * appId 应用ID
         */
        val appId: String = "",

        /**
         * points 当前拥有积分
         */
        val points: Int = 0,

        /**
         * icon 本期积分图标
         */
        val icon: String = "",

        /**
         * pcUrl
         */
        val pcUrl: String = "",

        /**
         * moUrl
         */
        val moUrl: String = "",

        /**
         * boolean 积分开关，true:开，false:关
         */
        val showFlag: Boolean = false

) : IProguardKeeper
