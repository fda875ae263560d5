package fr.torrolix.catp.ui.base

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import fr.torrolix.catp.ScoopApplication
import fr.torrolix.catp.di.RepositoryComponent
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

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

/**
 * The translator of a screen: it turns the actions of the activity and its fragments into ui
 * models. Every stream given to [sendAction] is reduced on the thread that emits its actions, and
 * its models go to the one shared [uiModel].
 */
abstract class BaseTranslator<A, R> : ViewModel(), RepositoryComponent.Injectable {

    private val models = PublishSubject.create<R>().toSerialized()

    val uiModel: Observable<R> = models

    abstract fun reduce(actions: Observable<A>): Observable<R>

    fun sendAction(actions: Observable<A>): Disposable =
        reduce(actions).subscribe({ models.onNext(it) }, { (it as java.lang.Throwable).printStackTrace() })

    /**
     * Builds the translators with their no-argument constructor and injects their repositories.
     */
    object Factory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.newInstance().also {
            (it as RepositoryComponent.Injectable).inject(ScoopApplication.context.repoComponent)
        }
    }
}
