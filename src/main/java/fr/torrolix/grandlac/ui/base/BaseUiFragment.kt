package fr.torrolix.grandlac.ui.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * A fragment driven by a translator: what it pushes to actions goes to the translator, and each UI
 * model comes back to render on the main thread, while the view exists.
 */
abstract class BaseUiFragment<A, R, T : BaseTranslator<A, R>> : Fragment() {

    val actions: Subject<A> = PublishSubject.create()

    private val disposables = CompositeDisposable()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val translator = translator()
        translator.sendAction(actions).addTo(disposables)
        translator.uiModel
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { render(it) }
                .addTo(disposables)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
    }

    abstract fun render(ui: R)

    abstract fun translator(): T
}
