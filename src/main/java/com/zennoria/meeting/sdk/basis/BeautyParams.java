/*
 * Beauty filter values passed to IMeetingEngine.setBeauty; the defaults are normal contrast,
 * lightening 0.5, smoothness 0.7 and redness 0.1.
 */
package com.zennoria.meeting.sdk.basis;

public class BeautyParams {


    // 对比度：0 低，1 正常，2 高
    public int contrastLevel = 1;

    // 美白
    public float lightening = 0.5f;
    // 磨皮
    public float smoothness = 0.7f;
    // 红润
    public float redness = 0.1f;

    public BeautyParams() {
    }

    public BeautyParams(int contrastLevel, float lightening, float smoothness, float redness) {
        this.contrastLevel = contrastLevel;
        this.lightening = lightening;
        this.smoothness = smoothness;
        this.redness = redness;
    }
}
