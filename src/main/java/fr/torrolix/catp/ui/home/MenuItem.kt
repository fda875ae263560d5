/*
 * Describes one row of a Groupie-driven menu list, showing an optional label and icon and running
 * an optional click action. The primary constructor takes a ready Drawable. The resource and URL
 * constructors pass a null drawable and instead store a private hook that sets the icon during
 * bind. bind fills the icon and label, resets the click listener, then runs the private hook and
 * finally the public additionalBind.
 */
package fr.torrolix.catp.ui.home

import android.graphics.drawable.Drawable
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.xwray.groupie.kotlinandroidextensions.Item
import com.xwray.groupie.kotlinandroidextensions.ViewHolder
import fr.torrolix.catp.R
import fr.torrolix.catp.utils.contextApp

class MenuItem(val title: String?,
               val drawable: Drawable?,
               val sub: Boolean = false,
               val action: (() -> Unit)? = null
) : Item() {

    /**
     * Set by callers after construction; it runs last in bind, so it can override the icon or
     * label set before it.
     */
    var additionalBind: ((ViewHolder, Int) -> Unit)? = null

    private var privateAdditionalBind: ((ViewHolder, Int) -> Unit)? = null

    constructor(
        @StringRes titleRes: Int?,
        @DrawableRes drawableRes: Int,
        sub: Boolean = false,
        action: (() -> Unit)? = null
    ) : this(
        title = titleRes?.let { contextApp.getString(it) },
        drawable = null,
        sub = sub,
        action = action
    ) {
        // The primary constructor got a null drawable, so bind skips the Drawable branch and this
        // hook sets the icon instead.
        privateAdditionalBind = { vh, _ ->
            vh.containerView.findViewById<ImageView>(R.id.im)
                .setImageResource(drawableRes)
        }
    }

    constructor(title: String?,
                url: String?,
                sub: Boolean = false,
                action: (() -> Unit)? = null
    ) : this(title, null as Drawable?, sub, action) {
        // Glide loads the icon into the same ImageView on every bind.
        privateAdditionalBind = { vh, _ ->
            Glide.with(vh.itemView.context).load(url).into(vh.containerView.findViewById<ImageView>(R.id.im))
        }
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        if (drawable != null) {
            viewHolder.containerView
                .findViewById<ImageView>(R.id.im)
                .setImageDrawable(drawable)
        }

        if (title != null) {
            viewHolder.containerView.findViewById<TextView>(R.id.label).apply {
                text = title
            }
        }

        // Reset on every bind so a reused view never keeps another item's action; a null action
        // gives a click that does nothing.
        viewHolder.itemView.setOnClickListener { action?.invoke() }

        privateAdditionalBind?.invoke(viewHolder, position)
        additionalBind?.invoke(viewHolder, position)
    }

    override fun getLayout(): Int {
        // The chosen layout must hold R.id.im and R.id.label, because bind looks both up.
        return if (sub) R.layout.subitem_menu_drawer else R.layout.item_menu_drawer
    }
}
