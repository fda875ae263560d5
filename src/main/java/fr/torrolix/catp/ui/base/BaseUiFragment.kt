/*
 * Ties a fragment to a translator over two lifetimes. From onCreate to onDestroy, the translator
 * holds the action subject, with its disposable kept in disposables. From onViewCreated to
 * onDestroyView, render is subscribed to the translator's uiModel on the main thread, with the
 * subscription kept in viewDisposables. A new view made after the old one is destroyed subscribes
 * again to the same translator. Actions added before onCreate are lost, because a PublishSubject
 * keeps nothing.
 */
package fr.torrolix.catp.ui.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * A fragment of the MVI loop: its actions go to the translator from onCreate to onDestroy, and
 * the translator's ui models are rendered while its view exists.
 */
abstract class BaseUiFragment<A, R, T : BaseTranslator<A, R>> : Fragment() {
    abstract fun getLayoutId(): Int

    abstract fun translator(): T

    abstract fun render(ui: R)

    private lateinit var translator: T

    /**
     * Serialized so addAction may be called from several threads at once.
     */
    private val actions: Subject<A> = PublishSubject.create<A>().toSerialized()

    private val disposables = CompositeDisposable()

    private val viewDisposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        translator = translator()
        translator.sendAction(actions).addTo(disposables)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        translator.uiModel
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { render(it) }
            .addTo(viewDisposables)
    }

    override fun onDestroyView() {
        // clear rather than dispose, so the container can take the next view's subscription.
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

    fun requireView(): View = view ?: throw IllegalStateException("$this has no view yet")
}
