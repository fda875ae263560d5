/*
 * Wraps an item view as a RecyclerView holder that also serves as its layout container.
 */
package fr.torrolix.catp.views

import android.support.v7.widget.RecyclerView
import android.view.View

import kotlinx.android.extensions.LayoutContainer

class CommonHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer
