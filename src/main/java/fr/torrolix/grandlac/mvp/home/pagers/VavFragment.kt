/*
 * Shows two ticket lists: tickets whose validation has not expired, and tickets that are neither
 * expired nor in validation. Each InUseResult from the activity-scoped translator is filtered into
 * both lists. Each list then gets either a placeholder adapter or a fresh GenericAdapter whose
 * rows are filled by bind, and the title follows the first list's size. Timers fire at the
 * tickets' end dates and rebind the same result, so rows leave their lists as time passes. Row
 * clicks and button taps are pushed to actions as Action values, and the timers live in
 * timeDisposable until the next result or until the view is destroyed.
 */
package fr.torrolix.grandlac.mvp.home.pagers

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v4.view.ViewCompat
import android.support.v4.view.animation.FastOutSlowInInterpolator
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.TextView

import com.prilara.github.kotlinutilsrecyclerview.GenericAdapter
import com.prilara.github.kotlinutilsrecyclerview.InnerHolder

import fr.torrolix.grandlac.R
import fr.torrolix.grandlac.callback.ActivateTicketEvent
import fr.torrolix.grandlac.callback.OpenNewValidTicketDetails
import fr.torrolix.grandlac.mvp.home.mvvm.Action
import fr.torrolix.grandlac.mvp.home.mvvm.HomeTranslator
import fr.torrolix.grandlac.mvp.home.mvvm.HomeUiModel
import fr.torrolix.grandlac.ui.base.BaseTranslator
import fr.torrolix.grandlac.ui.base.BaseUiFragment
import fr.torrolix.grandlac.utils.getDate
import fr.torrolix.grandlac.utils.getDateText
import fr.torrolix.grandlac.utils.getTimeText
import fr.torrolix.grandlac.utils.getValidationText
import fr.torrolix.grandlac.utils.getZone
import fr.torrolix.grandlac.utils.isExpire
import fr.torrolix.grandlac.utils.isInValidation
import fr.torrolix.grandlac.utils.isValidationExpire
import fr.torrolix.ticketvirtuelle.library.models.validticketresponse.TorrolixTicket

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

import java.util.Date
import java.util.concurrent.TimeUnit

class VavFragment : BaseUiFragment<Action, HomeUiModel, HomeTranslator>() {

    /**
     * Holds the end-date timers from startTimer. bindTicket clears it before scheduling a new set,
     * so timers left from an older result never rebind it.
     */
    private val timeDisposable = CompositeDisposable()
    private val validDisposable = CompositeDisposable()

    // Placeholder adapters shown when a list has no ticket
    private val validNonAdapter by lazy {
        // Built on first use and reused for every empty result; its single blank ticket only gives
        // the adapter one row to inflate.
        GenericAdapter(R.layout.layout_no_ticket_valid, listOf(TorrolixTicket()), ValidNonAdapterItemBinder)
    }
    private val toValidNonAdapter by lazy {
        GenericAdapter(R.layout.layout_no_ticket_to_valid, listOf(TorrolixTicket()), ToValidNonAdapterItemBinder)
    }

    /**
     * Only InUseResult updates the page, and it restarts the timers; any other model leaves both
     * lists as they are.
     */
    override fun render(ui: HomeUiModel) {
        when (ui) {
            is HomeUiModel.InUseResult -> bindTicket(ui, true)
            else -> {
            }
        }
    }

    /**
     * timer is true only when called from render. A firing timer calls back with false, so the
     * other pending timers keep running and no timer reschedules itself.
     */
    private fun bindTicket(ui: HomeUiModel.InUseResult, timer: Boolean = false) {
        val list = ui.ticket.filter { !it.isValidationExpire() }
        bindValid(list)

        val toValidticketList = ui.ticket.filter { !it.isExpire() && !it.isInValidation() }

        bindToValid(toValidticketList)

        // Both lists get timers, so a ticket present in both schedules two rebinds.
        if (timer) {
            timeDisposable.clear()
            startTimer(list, ui)
            startTimer(toValidticketList, ui)
        }



        // Counts the validated rows, before placeholders are chosen. An empty list gives 0, which
        // uses the singular title.
        applyTitle(list.size)

    }

    /**
     * Worked example: sizes 0 and 1 pick the validated title, and a size of 3 picks the _2
     * variant.
     */
    private fun applyTitle(size: Int) {
        val str =
                if (size <= 1) R.string.home_validate_tickets_title_validated
                else R.string.home_validate_tickets_title_validated_2

        // view!! needs the view to exist. This is reached from render and from timers, and the
        // timers are cancelled in onDestroyView.
        view!!.findViewById<TextView>(R.id.label_ticket_valid).setText(str)
    }

    /**
     * Schedules one timer per ticket with a readable end date, firing after end minus now; for
     * example, an end 90000 ms after now fires after 90 s. Tickets whose ticketInfo, endDate or
     * parsed date is null get no timer, and an end already past gives a negative delay.
     */
    private fun startTimer(tickets: List<TorrolixTicket>, ui: HomeUiModel.InUseResult) {
        // Taken once, so every delay in this batch is measured from the same instant.
        val now =
                Date()
                        .time
        Observable.fromIterable(tickets.mapNotNull { it.ticketInfo?.endDate?.getDate(it.getZone())?.time })
                .flatMap { Observable.timer(it - now, TimeUnit.MILLISECONDS) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = { it.printStackTrace() },
                        onNext = {
                            bindTicket(ui)
                        })
                .addTo(timeDisposable)
    }

    /**
     * Scoped to the activity, so fragments of the same activity asking for HomeTranslator share
     * one instance.
     */
    override fun translator(): HomeTranslator {
        return ViewModelProviders.of(this.requireActivity(), BaseTranslator.Factory)
                .get(HomeTranslator::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_vav, container, false)
    }

    private fun bindToValid(toValidTickets: List<TorrolixTicket>) {
        // An empty list swaps in the shared placeholder. Otherwise a new adapter is built on each
        // call, so every rebind replaces the list's rows.
        val adapter = if(toValidTickets.isEmpty()) {
            toValidNonAdapter
        } else {
            GenericAdapter(
                    R.layout.layout_ticket_valid,
                    toValidTickets,
                    { ticket, _ ->
                        val endDate = ticket.ticketInfo?.ticketEndDate?.getDate(ticket.getZone())
                        // inverse true puts the time in tv_date and the date in tv_time. The date
                        // shown is ticketEndDate, not the endDate that startTimer uses.
                        bind(this, ticket, endDate, true)

                        containerView.findViewById<FloatingActionButton>(R.id.btn_valid_ticket)
                                .setOnClickListener {
                                    // Tapping the button sends an activation action for this row's
                                    // ticket.
                                    actions.onNext(Action.ValidTicketAction(ActivateTicketEvent(ticket)))
                                }
                    })
        }
        view!!.findViewById<RecyclerView>(R.id.rv_ticket_to_valid).adapter = adapter
    }

    private fun applyScaleAnimation(view: View) {
        // Grows to 1.2 times around the view's centre, with the pivot at 0.5 of its own size. With
        // REVERSE it shrinks back, giving a 1 s pulse of 500 ms up and 500 ms down.
        val animation: Animation = ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f)

        with(animation) {
            duration = 500 // duration in ms
            repeatCount = Animation.INFINITE // -1 = infinite repeated
            repeatMode = Animation.REVERSE // reverses each repeat reverse = 2
            interpolator = FastOutSlowInInterpolator()
        }

        view.startAnimation(animation)
    }

    private fun bindValid(tickets: List<TorrolixTicket>) {
        // An empty list gets the shared placeholder; otherwise a new adapter is built per call.
        val adapter = if (tickets.isEmpty()) validNonAdapter
        else
            GenericAdapter(R.layout.layout_ticket_in_valid,
                    tickets,
                    { ticket, _ ->
                        val startDate = ticket.ticketInfo?.startDate?.getDate(ticket.getZone())
                        // Valid rows show the start date, with the date in tv_date and the time in
                        // tv_time.
                        bind(this, ticket, startDate)

                        val animation_group_cloud = containerView.findViewById<FrameLayout>(R.id.animation_group_cloud)
                        applyAnimation(animation_group_cloud)

                        val animation_group_city = containerView.findViewById<FrameLayout>(R.id.animation_group_city)
                        applyAnimation(animation_group_city)

                        val animation_group_bird = containerView.findViewById<FrameLayout>(R.id.animation_group_bird)
                        applyAnimation(animation_group_bird)

                        val animation_group_bus = containerView.findViewById<FrameLayout>(R.id.animation_group_bus)
                        // The bus group slides in the opposite direction to the other three
                        // groups.
                        applyAnimation(animation_group_bus, true)

                        // Tapping the row opens the ticket details, while the button inside it
                        // sends an activation instead.
                        itemView.setOnClickListener {
                            actions.onNext(Action.FullTicketAction(OpenNewValidTicketDetails(ticket)))
                        }

                        containerView.findViewById<FloatingActionButton>(R.id.btn_valid_ticket).setOnClickListener {
                            actions.onNext(Action.ValidTicketAction(ActivateTicketEvent(ticket)))
                        }
                        // Time can pass between the filtering in bindTicket and this bind, so a
                        // row whose validation has expired by then asks for fresh tickets.
                        if (ticket.isValidationExpire()) {
                            actions.onNext(Action.RefreshTicket())
                        }
                    })

        view!!.findViewById<RecyclerView>(R.id.rv_ticket_valid).adapter = adapter
    }

    /**
     * Slides the group across its full width over 10 s, repeating forever. For example, a width of
     * 300 moves from -300 to 300 px, or from 300 to -300 when reverse is true.
     */
    internal fun applyAnimation(animationGroup: ViewGroup, reverse: Boolean = false) {
        // Starts once the group is laid out, so that its width is known
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed on the first call, so the animation starts once rather than on every
                // later layout pass.
                animationGroup.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val distance = animationGroup.width.toFloat()
                val animation = TranslateAnimation(if (reverse) distance else -distance,
                        if (reverse) -distance else distance, 0f, 0f)
                animation.duration = 10000
                animation.repeatCount = Animation.INFINITE
                animationGroup.startAnimation(animation)
            }
        }
        animationGroup.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    /**
     * Used by both lists to set the name, the two date texts, a long-press dialog and the punch
     * display. inverse swaps which of tv_date and tv_time receives the time.
     */
    internal fun bind(holder: InnerHolder, ticket: TorrolixTicket, date: Date?, inverse: Boolean = false) {

        holder.containerView.findViewById<TextView>(R.id.tv_ticket_name).text = ticket.mTitleOfTicket


        if (inverse) {
            holder.containerView.findViewById<TextView>(R.id.tv_date).text =
                    date?.getTimeText(ticket.getZone())
            holder.containerView.findViewById<TextView>(R.id.tv_time).text =
                    date?.getDateText(ticket.getZone())

        } else {
            holder.containerView.findViewById<TextView>(R.id.tv_date).text =
                    date?.getDateText(ticket.getZone())
            holder.containerView.findViewById<TextView>(R.id.tv_time).text =
                    date?.getTimeText(ticket.getZone())
        }


        // Returning true consumes the long press, so no click follows it.
        holder.itemView.setOnLongClickListener {

            AlertDialog.Builder(requireContext())
                    .setTitle(ticket.mTitleOfTicket)
                    .setMessage(ticket.getValidationText())
                    .setPositiveButton(R.string.common_button_ok, { dialog, _ -> dialog.dismiss() })
                    .show()
            true
        }

        // Truncated to Int; null is shown as unlimited punches.
        val punches = ticket.remainingPunches?.toInt()
        holder.containerView.findViewById<TextView>(R.id.tv_remain_validation).text =
                punches?.toString()

        // Each branch sets the visibility of the label and the button, because recycled rows keep
        // whatever the previous ticket left in them.
        when (punches) {
            null -> {
                holder.containerView.findViewById<TextView>(R.id.label_remain_validation)
                        .visibility =
                        View.VISIBLE
                holder.containerView.findViewById<TextView>(R.id.tv_remain_validation).text = ""
                holder.containerView.findViewById<TextView>(R.id.label_remain_validation)
                        .setText(R.string.home_validate_tickets_label_unlimited)

                holder.containerView.findViewById<FloatingActionButton>(R.id.btn_valid_ticket)
                        .visibility =
                        View.VISIBLE
            }
            // With no punches left, both the button and the label are hidden, so the row offers no
            // activation.
            0    -> {
                holder.containerView.findViewById<TextView>(R.id.tv_remain_validation).text = ""
                holder.containerView.findViewById<FloatingActionButton>(R.id.btn_valid_ticket)
                        .visibility = View.GONE
                holder.containerView.findViewById<TextView>(R.id.label_remain_validation).visibility =
                        View.GONE
            }
            1    -> {
                holder.containerView.findViewById<TextView>(R.id.label_remain_validation)
                        .visibility =
                        View.VISIBLE
                holder.containerView.findViewById<TextView>(R.id.tv_remain_validation).text =
                        punches.toString()
                holder.containerView.findViewById<TextView>(R.id.label_remain_validation)
                        .setText(R.string.home_validate_tickets_label_validationnb1)

                holder.containerView.findViewById<FloatingActionButton>(R.id.btn_valid_ticket)
                        .visibility =
                        View.VISIBLE
            }
            else -> {
                // Any other count, including negatives, shows the number with the plural label;
                // for example, 3 shows "3".
                holder.containerView.findViewById<TextView>(R.id.label_remain_validation)
                        .visibility =
                        View.VISIBLE
                holder.containerView.findViewById<TextView>(R.id.tv_remain_validation).text =
                        punches.toString()
                holder.containerView.findViewById<TextView>(R.id.label_remain_validation)
                        .setText(R.string.home_validate_tickets_label_validationnb2)

                holder.containerView.findViewById<FloatingActionButton>(R.id.btn_valid_ticket)
                        .visibility =
                        View.VISIBLE
            }
        }

        // Read after the when, so only rows whose branch left the button visible start the pulse.
        if (holder.containerView.findViewById<FloatingActionButton>(R.id.btn_valid_ticket).visibility == View.VISIBLE) applyScaleAnimation(
                holder.containerView.findViewById(R.id.btn_valid_ticket))

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both lists stop taking part in nested scrolling with a parent.
        ViewCompat.setNestedScrollingEnabled(view.findViewById<RecyclerView>(R.id.rv_ticket_to_valid), false)
        ViewCompat.setNestedScrollingEnabled(view.findViewById<RecyclerView>(R.id.rv_ticket_valid), false)

        // A RecyclerView lays out no rows without a layout manager, and bindValid and bindToValid
        // only swap adapters.
        view.findViewById<RecyclerView>(R.id.rv_ticket_valid).layoutManager = LinearLayoutManager(requireContext())

        view.findViewById<RecyclerView>(R.id.rv_ticket_to_valid).layoutManager = LinearLayoutManager(requireContext())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing timeDisposable stops pending timers, whose callbacks would otherwise reach
        // view!! when there is no view.
        validDisposable.clear()
        timeDisposable.clear()
    }

    companion object {
        const val TAG = "VavFragment"
        /**
         * args may be null, which leaves the fragment with no arguments.
         */
        fun newInstance(args: Bundle? = null): VavFragment {
            val fragment = VavFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
