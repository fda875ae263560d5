/*
 * Stand-in for com.prilara.github.kotlinutilsrecyclerview (the app maker's utilities, not served by any registry): a
 * RecyclerView holder that is a LayoutContainer over its row view.
 */
package com.prilara.github.kotlinutilsrecyclerview

import android.support.v7.widget.RecyclerView
import android.view.View
import kotlinx.android.extensions.LayoutContainer

class InnerHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer
