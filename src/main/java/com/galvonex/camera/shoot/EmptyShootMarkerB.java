package com.galvonex.camera.shoot;

/**
 * 空白实现
 */

public final class EmptyShootMarkerB {
}
