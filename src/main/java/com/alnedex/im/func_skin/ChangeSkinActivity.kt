package com.alnedex.im.func_skin

/**
 * An activity that redraws itself when the skin changes; SkinActivityManager keeps them.
 */
interface ChangeSkinActivity
