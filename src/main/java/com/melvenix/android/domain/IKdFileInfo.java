package com.melvenix.android.domain;

/**
 * An entry of a file list: a file ({@link KdFileInfo}) or a title between files
 * ({@link KdFileDateCategoryTile}).
 */
public interface IKdFileInfo {
}
