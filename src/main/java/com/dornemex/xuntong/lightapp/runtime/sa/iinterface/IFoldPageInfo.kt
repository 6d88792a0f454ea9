/*
 * Declares an interface with no members for classes to implement.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.iinterface

interface IFoldPageInfo {

}
