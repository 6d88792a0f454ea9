/*
 * Declares an empty singleton object with no members.
 */
package com.galvonex.web.miniapp

object MiniAppConstants
