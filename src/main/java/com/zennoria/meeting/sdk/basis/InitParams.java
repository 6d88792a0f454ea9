package com.zennoria.meeting.sdk.basis;

/**
 * 会议初始化参数
 */
public class InitParams {
}
