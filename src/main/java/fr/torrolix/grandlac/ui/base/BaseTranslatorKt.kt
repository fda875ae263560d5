package fr.torrolix.grandlac.ui.base

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity

/**
 * Every variant builds through BaseTranslator.Factory; the id overloads keep separate instances of
 * one class.
 */
private inline fun <reified VM : ViewModel> FragmentActivity.getViewModel(): VM =
    ViewModelProviders.of(this, BaseTranslator.Factory)[VM::class.java]
private inline fun <reified VM : ViewModel> FragmentActivity.getViewModel(id: String): VM =
    ViewModelProviders.of(this, BaseTranslator.Factory)[id, VM::class.java]
/**
 * Scoped to the host activity, so it is shared with sibling fragments; throws when detached.
 */
private inline fun <reified VM : ViewModel> Fragment.getViewModel(id: String): VM =
    ViewModelProviders.of(activity!!, BaseTranslator.Factory)[id, VM::class.java]
