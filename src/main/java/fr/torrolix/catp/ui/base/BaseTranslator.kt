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
import io.reactivex.subjects.Subject
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A screen's logic, kept across activity re-creation: it turns the actions it is sent into ui
 * models. Every stream of actions handed to sendAction feeds the one uiModel stream, so an
 * activity and its dialogs can share a translator. The repositories come from the app's
 * RepositoryComponent when the translator is created.
 */
abstract class BaseTranslator<A, R> : ViewModel(), RepositoryComponent.Injectable {

    private val uiModels: Subject<R> = PublishSubject.create<R>().toSerialized()

    val uiModel: Observable<R> = uiModels

    init {
        inject(ScoopApplication.context.repoComponent)
    }

    abstract fun Observable<A>.reduce(): Observable<R>

    /**
     * Reduces the actions on the caller's thread; disposing the result stops them. A reduction that
     * ends before the actions do (an error turned into its model) subscribes to them again, so later
     * actions are still answered.
     */
    fun sendAction(actions: Observable<A>): Disposable {
        val actionsEnded = AtomicBoolean(false)
        return actions.doOnComplete { actionsEnded.set(true) }.reduce()
                .repeatUntil { actionsEnded.get() }
                .subscribe { uiModels.onNext(it) }
    }

    companion object Factory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.newInstance()
    }
}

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
