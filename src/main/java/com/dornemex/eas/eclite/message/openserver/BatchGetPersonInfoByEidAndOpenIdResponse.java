package com.dornemex.eas.eclite.message.openserver;

/**
 * The persons found by BatchGetPersonInfoByEidAndOpenIdRequest; read as PersonsByIdsResponse.
 */
public class BatchGetPersonInfoByEidAndOpenIdResponse extends PersonsByIdsResponse {
}
