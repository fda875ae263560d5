/*
 * Connects a screen's activity to its translator. On create it takes the translator from
 * translator(), sends it the activity's stream of actions, and renders each ui model on the main
 * thread. addAction pushes into that stream through a PublishSubject, which keeps nothing, so
 * actions added before onCreate reach no one. The dialog helpers and the delayed runner all depend
 * on the disposables container, which destroy clears.
 */
package fr.torrolix.catp.ui.base

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v7.app.AlertDialog
import android.view.View
import android.view.inputmethod.InputMethodManager

import fr.torrolix.catp.utils.runAfterMilliseconds

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

@SuppressLint("Registered")
abstract class BaseUiActivity<A, R, T : BaseTranslator<A, R>> : BaseActivity() {
    abstract fun translator(): T

    protected lateinit var translator: T

    private val actions: Subject<A> = PublishSubject.create<A>().toSerialized()

    abstract fun render(ui: R)

    val disposables = CompositeDisposable()

    protected val dialogs = mutableListOf<Dialog>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        translator = translator()
        // The translator is a ViewModel that can outlive this activity, so disposing this
        // subscription on destroy stops it from reducing this activity's actions.
        translator.sendAction(actions).addTo(disposables)
        translator.uiModel
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { render(it) }
            .addTo(disposables)
    }

    fun runAfterMilliseconds(millis: Long, action: () -> Unit) {
        runAfterMilliseconds(millis, disposables, action)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This ends the action, ui model and delayed-action subscriptions. Unlike dispose, clear
        // leaves the container usable.
        disposables.clear()
    }

    fun dialogErrorDialog(message: String?, action: (() -> Unit)?) {
        // The type parameter R hides the resource class, so it is fully qualified here
        AlertDialog.Builder(this)
            .setTitle(fr.torrolix.catp.R.string.app_name)
            .setMessage(message ?: getString(fr.torrolix.catp.R.string.common_alert_error))
            .setPositiveButton(fr.torrolix.catp.R.string.common_button_ok, { dialog, _ ->
                dialog.dismiss()
                action?.invoke()
            })
            .create().show()
    }

    fun dialogConnectivityDialog(@StringRes stringResource: Int) {
        // Only one connectivity dialog is shown at a time. Dismissing it is the only thing that
        // empties dialogs, so calls made while it is open do nothing.
        if (dialogs.isEmpty()) {
            val dialog = AlertDialog.Builder(this)
                .setTitle(fr.torrolix.catp.R.string.app_name)
                .setMessage(stringResource)
                .setPositiveButton(fr.torrolix.catp.R.string.common_button_ok, { dialog, _ -> dialog.dismiss() })
                .setOnDismissListener { dialogs.clear() }
                .create()
            dialogs.add(dialog)
            dialog.show()
        }
    }

    fun addAction(uiAction: A) {
        actions.onNext(uiAction)
    }

    fun hideKeyboard() {
        val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // When no view has focus, a new View stands in as the source of the window token.
        inputManager.hideSoftInputFromWindow((this.currentFocus ?: View(this)).windowToken, 0)
    }
}
