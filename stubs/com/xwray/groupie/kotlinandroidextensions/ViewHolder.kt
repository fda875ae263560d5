/*
 * Stand-in for Groupie 2's kotlin-android-extensions module (com.xwray.groupie.kotlinandroidextensions, not served by
 * any registry): a holder that is a LayoutContainer over its row view.
 */
package com.xwray.groupie.kotlinandroidextensions

import android.view.View
import kotlinx.android.extensions.LayoutContainer

open class ViewHolder(override val containerView: View) : com.xwray.groupie.ViewHolder(containerView), LayoutContainer
