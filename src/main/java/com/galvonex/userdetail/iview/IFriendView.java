package com.galvonex.userdetail.iview;

/**
 * Declares no methods, so implementing it adds no behaviour.
 */
public interface IFriendView {
}
