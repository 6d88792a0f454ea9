/*
 * One option cell: listener key, mutable callbackId, label and icon resource ids.
 */
package com.galvonex.web.miniapp.widget

import javax.annotation.Resource

data class OptionEntity(
  val key: String,
  var callbackId: String,
  @Resource val optionText: Int,
  @Resource
  val optionIcon: Int
)
