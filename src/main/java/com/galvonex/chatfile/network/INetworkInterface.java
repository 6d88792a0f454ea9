package com.galvonex.chatfile.network;

/**
 * Marks the network layer of the group file pages (GFMainNetwork and the networks built on it).
 */
public interface INetworkInterface {
}
