/*
 * Declares an empty interface with no members, which IFileClickListener extends.
 */
package com.galvonex.search.file.filter

interface IFileMoreIconClickListener
