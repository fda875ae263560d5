/*
 * Binds a list to rows of one layout and gives each row a one-second timer that calls timerJob on
 * the main thread, alongside the usual bind callback. Each holder keeps its current timer
 * subscription, which is also added to the adapter's composite so that all of them can be disposed
 * together. A row's timer is replaced on every bind and stopped when the row is recycled.
 */
package fr.torrolix.grandlac.utils

import android.support.annotation.LayoutRes
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.prilara.github.kotlinutils.addTo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.android.extensions.LayoutContainer
import java.util.concurrent.TimeUnit

class GenericTimerAdapter<T> (
    @LayoutRes private val layoutId: Int,
    private var list: List<T>,
    private val timerJob: (Holder, T) -> Unit,
    private val bind: (Holder, T, Int) -> Unit
) : RecyclerView.Adapter<GenericTimerAdapter.Holder>() {
    val disposables = CompositeDisposable()

    override fun onBindViewHolder(holder: Holder, position: Int) {
        bind.invoke(holder, list[position], position)

        // Stops the timer left from an earlier bind of this holder, so timers never pile up on one
        // row.
        holder.disposable?.let {
            disposables.remove(it)
            it.dispose()
        }

        holder.disposable = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Reads the adapter's current list on each tick, so a list swapped in by
                    // update is seen at the same position.
                    timerJob.invoke(holder, list[position])
                }, {
                    it.printStackTrace()
                }) {}
        holder.disposable?.addTo(disposables)
    }

    override fun onViewRecycled(holder: Holder) {
        // A row going to the recycled pool is no longer bound, so its timer stops.
        holder.disposable?.let {
            disposables.remove(it)
            it.dispose()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(LayoutInflater.from(parent.context)?.inflate(layoutId, parent, false))

    override fun getItemCount(): Int = list.size

    /**
     * With notify set to false, the rows keep showing old data until the caller notifies the
     * adapter.
     */
    fun update(list: List<T>, notify: Boolean = true) {
        this.list = list

        if (notify) {
            notifyDataSetChanged()
        }
    }

    class Holder(override val containerView: View?) : RecyclerView.ViewHolder(containerView!!), LayoutContainer {
        var disposable: Disposable? = null
    }
}
