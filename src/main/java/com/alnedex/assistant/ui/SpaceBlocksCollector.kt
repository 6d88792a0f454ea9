package com.alnedex.assistant.ui

import kotlinx.coroutines.flow.FlowCollector

/**
 * The [FlowCollector] for the space-block stream.
 *
 * It treats every observed value as authoritative and replaces
 * `spaceBlocks` wholesale (`spaceBlocksState.value = it`).
 */
internal class SpaceBlocksCollector(
    private val viewModel: AssistantTaskViewModel
) : FlowCollector<List<AssistantSpaceBlock>> {

    /**
     * Each emission replaces the previous one entirely, so an empty list clears every block.
     */
    override suspend fun emit(blocks: List<AssistantSpaceBlock>) {
        // Wholesale replacement; no per-block merge.
        viewModel.spaceBlocksState.value = blocks
    }
}
