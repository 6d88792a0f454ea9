package com.zennoria.meeting.sdk.basis;

/**
 * 视频采集配置
 */
public class VideoConfiguration {
}
