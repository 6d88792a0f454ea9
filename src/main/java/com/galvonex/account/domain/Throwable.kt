/*
 * Empty class. Inside this package its simple name takes precedence over kotlin.Throwable.
 */
package com.galvonex.account.domain

class Throwable
