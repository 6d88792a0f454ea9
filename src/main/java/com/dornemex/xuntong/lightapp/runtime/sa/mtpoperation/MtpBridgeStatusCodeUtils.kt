/*
 * Declares an empty singleton object that holds no members or state.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation

object MtpBridgeStatusCodeUtils
