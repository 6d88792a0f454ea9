package com.galvonex.camera.helper

/**
 * 分辨率适配器
 */
object ResolutionAdapter
