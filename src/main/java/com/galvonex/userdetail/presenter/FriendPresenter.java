package com.galvonex.userdetail.presenter;

/**
 * Declares no fields or methods, so it holds no state or behaviour.
 */
public class FriendPresenter {
}
