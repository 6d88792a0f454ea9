/*
 * Combines the item-click and more-icon listener interfaces into one type.
 */
package com.galvonex.search.file.filter

interface IFileClickListener : IFileItemClickListener, IFileMoreIconClickListener
