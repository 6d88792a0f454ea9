package com.galvonex.voiceassistant.fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Each part runs in its own child coroutine, so one that suspends while observing cannot hold back
 * the others; all are cancelled with this scope.
 */
internal fun CoroutineScope.observeViewModelCollectors(fragment: AssistantContainerFragment) {
    launch { fragment.observeViewModelPart1() }
    launch { fragment.observeViewModelPart2() }
    launch { fragment.observeViewModelPart3() }
    launch { fragment.observeViewModelPart4() }
    launch { fragment.observeViewModelPart5() }
    launch { fragment.observeViewModelPart6() }
    launch { fragment.observeViewModelPart7() }
    launch { fragment.observeViewModelPart8() }
    launch { fragment.observeViewModelPart9() }
    launch { fragment.observeViewModelPart10() }
    launch { fragment.observeViewModelPart11() }
    launch { fragment.observeViewModelPart12() }
}
