/*
 * Uses AdShowBase's ad flows unchanged, with no overrides of its own.
 */
package com.velvidex.b.base.ad.group

internal class G7AdShow : AdShowBase()
