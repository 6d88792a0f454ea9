package com.galvonex.web.floatmedia.mvi.effect

import com.galvonex.web.floatmedia.mvi.WebMediaFloatEffect

/**
 * 责任链节点：每个实现只处理自己关心的 effect，未命中时返回 false 交给下一节点。
 */
internal interface WebMediaFloatEffectHandler {
    /**
     * Returns true only when this handler consumed the effect, which ends the chain.
     */
    fun handle(effect: WebMediaFloatEffect, deps: WebMediaFloatEffectDependencies): Boolean
}
