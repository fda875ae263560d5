package fr.torrolix.catp.ui.base

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity

private inline fun <reified VM : ViewModel> FragmentActivity.getViewModel(): VM =
    ViewModelProviders.of(this, BaseTranslator.Factory).get(VM::class.java)

private inline fun <reified VM : ViewModel> FragmentActivity.getViewModel(id: String): VM =
    ViewModelProviders.of(this, BaseTranslator.Factory).get(id, VM::class.java)

/**
 * Scoped to the host activity, so a fragment and its activity using the same id get one shared
 * instance.
 */
private inline fun <reified VM : ViewModel> Fragment.getViewModel(id: String): VM =
    ViewModelProviders.of(requireActivity(), BaseTranslator.Factory).get(id, VM::class.java)
