/*
 * Declares no methods, so any implementing class satisfies it.
 */
package com.zennoria.meeting.sdk.basis;

public interface IMeetingEngineAudioEffectManager {
}
