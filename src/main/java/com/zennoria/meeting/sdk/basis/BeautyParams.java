package com.zennoria.meeting.sdk.basis;

/**
 * These defaults apply until a caller overwrites the public fields.
 */
public class BeautyParams {


    // 用户选择的美颜方案
    public int beautyMode = 1;

    // 磨皮
    public float smoothLevel = 0.7f;
    // 美白
    public float whitenLevel = 0.5f;
    // 红润
    public float ruddyLevel = 0.1f;
}
