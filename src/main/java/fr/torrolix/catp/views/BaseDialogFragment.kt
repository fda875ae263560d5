/*
 * Runs the same two lifetimes as BaseUiFragment. From onCreate to onDestroy the translator holds
 * the serialized action subject, and from onViewCreated to onDestroyView its ui models are
 * rendered on the main thread. Because onViewCreated only follows a non-null view, a dialog built
 * with no content view never renders.
 */
package fr.torrolix.catp.views

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.View

import fr.torrolix.catp.ui.base.BaseTranslator

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * A dialog of the MVI loop, like BaseUiFragment; the subclass makes its own view.
 */
abstract class BaseDialogFragment<A, R, T : BaseTranslator<A, R>> : DialogFragment() {
    abstract fun translator(): T

    abstract fun render(ui: R)

    private lateinit var translator: T

    private val actions: Subject<A> = PublishSubject.create<A>().toSerialized()

    private val disposables = CompositeDisposable()

    private val viewDisposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        translator = translator()
        translator.sendAction(actions).addTo(disposables)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        translator.uiModel
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { render(it) }
            .addTo(viewDisposables)
    }

    override fun onDestroyView() {
        // Cleared before super so no ui model is rendered into views being torn down; clear leaves
        // the container usable for a later view.
        viewDisposables.clear()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }

    fun addAction(action: A) {
        actions.onNext(action)
    }
}
