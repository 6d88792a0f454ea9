/*
 * Empty final class: no fields, no methods and no state.
 */
package com.galvonex.filemanager.bean;

public final class FileBeanStubC {
}
