/*
 * Base activity for a one-way UI loop. Actions passed to addAction go into a subject that onCreate
 * hands to the translator, and each uiModel the translator emits is rendered on the main thread.
 * onCreate creates both subscriptions and onDestroy clears them, so translator() is called once
 * per onCreate.
 */
package fr.torrolix.grandlac.ui.base

import android.annotation.SuppressLint
import android.os.Bundle

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

@SuppressLint("Registered")
abstract class BaseUiActivity<A, R, T : BaseTranslator<A, R>> : BaseActivity() {

    protected lateinit var translator: T

    /**
     * A PublishSubject does not replay, so an action is delivered only to subscribers that already
     * exist when it is sent.
     */
    private val actions: Subject<A> = PublishSubject.create()
    protected val disposables: CompositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        translator = translator()
        translator.sendAction(actions).addTo(disposables)
        translator.uiModel
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { render(it) }
            .addTo(disposables)
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear disposes every subscription but leaves the container usable for later additions.
        disposables.clear()
    }

    abstract fun translator(): T

    abstract fun render(uiModel: R): Boolean

    protected fun addAction(uiAction: A) {
        actions.onNext(uiAction)
    }
}
