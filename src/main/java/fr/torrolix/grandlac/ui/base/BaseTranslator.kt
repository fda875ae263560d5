package fr.torrolix.grandlac.ui.base

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity

import fr.torrolix.grandlac.di.DaggerRepositoryComponent
import fr.torrolix.grandlac.di.RepositoryComponent
import fr.torrolix.grandlac.helper.Logger

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

/**
 * View model of a screen: turns the actions its views send into UI models. Several views may
 * send actions to one translator; all of them see every UI model it emits.
 */
abstract class BaseTranslator<A, R> : ViewModel(), RepositoryComponent.Injectable {

    private val models = PublishSubject.create<R>()

    val uiModel: Observable<R> = models

    fun sendAction(actions: Observable<A>): Disposable =
            actions.reduce().subscribe({ models.onNext(it) }, { Logger.e("BaseTranslator", it) })

    abstract fun Observable<A>.reduce(): Observable<R>

    abstract override fun inject(component: RepositoryComponent)

    /**
     * Builds the translators and hands each the repository component.
     */
    companion object Factory : ViewModelProvider.Factory {

        private val component: RepositoryComponent by lazy { DaggerRepositoryComponent.create() }

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val translator = modelClass.newInstance()
            (translator as? RepositoryComponent.Injectable)?.inject(component)
            return translator
        }
    }
}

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
