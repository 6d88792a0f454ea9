package com.galvonex.chatfile.scene;

/**
 * Marks the scene layer of the group file pages: the actions (open, forward, move, delete...)
 * that GFSceneUnity runs on behalf of a page.
 */
public interface IScene {
}
