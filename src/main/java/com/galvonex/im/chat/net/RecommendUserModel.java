package com.galvonex.im.chat.net;

/**
 * One user that the server recommends to mention in a group; nothing reads its fields yet.
 */
public class RecommendUserModel {
}
