/*
 * Shows a station's timetable screen: a station name, from the launching intent or from a
 * point-of-interest search result, becomes a StationInfoRequest, and each reply sent to render
 * triggers the next request in a chain (station info, then lines and traffic infos, then next
 * passages). Choosing a line, a date, a day part or a direction all end in displayInformations,
 * which sends a SchedulesRequest built from selectedLine, the Date kept in tv_select_date's tag
 * and the current direction. The schedules that come back are grouped by hour, filtered by the
 * chosen day part and shown in a two-level list of hours and minutes. selectedLine, direction,
 * multiDirection and trafficInfos are shared between these handlers, so the order in which replies
 * arrive decides what is drawn.
 */
package fr.torrolix.catp.ui.schedules

import android.app.Activity
import android.app.DatePickerDialog
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import com.sothree.slidinguppanel.SlidingUpPanelLayout

import fr.torrolix.catp.BuildConfig
import fr.torrolix.catp.R
import fr.torrolix.catp.adapter.GenericAdapter
import fr.torrolix.catp.config.TIMEZONE_DEFAULT
import fr.torrolix.catp.repo.model.BoardingId
import fr.torrolix.catp.repo.model.GenericAddress
import fr.torrolix.catp.repo.model.Line
import fr.torrolix.catp.repo.model.RealtimeData
import fr.torrolix.catp.repo.model.Schedule
import fr.torrolix.catp.repo.model.Station
import fr.torrolix.catp.repo.model.Terminus
import fr.torrolix.catp.repo.model.TrafficInfo
import fr.torrolix.catp.ui.base.BaseTranslator
import fr.torrolix.catp.ui.base.BaseUiActivity
import fr.torrolix.catp.ui.home.HomeActivity
import fr.torrolix.catp.ui.search.SearchPointsOfInterestActivity
import fr.torrolix.catp.ui.trafficinfos.TrafficInfosActivity
import fr.torrolix.catp.utils.collapse
import fr.torrolix.catp.utils.formatDate
import fr.torrolix.catp.utils.rootView
import fr.torrolix.catp.utils.gone
import fr.torrolix.catp.utils.invisible
import fr.torrolix.catp.utils.setBackground
import fr.torrolix.catp.utils.setupToolbar
import fr.torrolix.catp.utils.startActivity
import fr.torrolix.catp.utils.stop
import fr.torrolix.catp.utils.visible

import kotlinx.android.synthetic.main.activity_schedules.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale

class SchedulesActivity : BaseUiActivity<SchedulesAction, SchedulesUIModel, SchedulesTranslator>() {
    /**
     * The translator is obtained through ViewModelProviders scoped to this activity, so the same
     * instance is returned again after a configuration change.
     */
    override fun translator(): SchedulesTranslator = ViewModelProviders.of(this, BaseTranslator.Factory).get(SchedulesTranslator::class.java)

    companion object {
        // Request code for the search screen; onActivityResult only acts on results carrying this
        // code together with RESULT_OK and non-null data.
        private const val POI_SEARCH_REQUEST = 236
        private const val TAG = "SchedulesActivity"

        // Extra key written by getIntent and read once in onCreate; when the value is null, no
        // station request is sent until the user runs a search.
        private const val STATION_NAME = "STATION_NAME"

        @JvmStatic
        fun getIntent(context: Context, stationName: String? = null): Intent {
            return Intent(context, SchedulesActivity::class.java).apply {
                putExtra(STATION_NAME, stationName)
            }
        }

         // Current schedule direction; toggle flips between the two constants, so calling it twice
         // returns the starting value.
         enum class Direction(val value: String) {
            ALLER("1"),
            RETOUR("0");

            fun toggle(): Direction {
                return when (this) {
                    ALLER -> RETOUR
                    RETOUR -> ALLER
                }
            }
        }
    }

    /**
     * Line picked in the spinner, or null while the placeholder is selected; displayInformations
     * sends nothing while it is null.
     */
    var selectedLine: Line? = null

    /**
     * Pattern used by displayInformations to turn the picked Date into the request's date
     * argument, with year, month and day as zero-padded numbers.
     */
    val dateArgFormat = "yyyy-MM-dd"

    /**
     * True when the last schedule reply listed two or more termini; the minute cells then append
     * each schedule's label after the minutes.
     */
    var multiDirection: Boolean = true
    /**
     * The layout depends on the build flavor; special flavors get a separate layout, and render
     * never draws next passages for them.
     */
    private val layout get() = if (isSpecialNetwork()) {
        R.layout.activity_schedules_no_next_passage
    } else {
        R.layout.activity_schedules
    }

    override fun render(ui: SchedulesUIModel) {
        when (ui) {
            is SchedulesUIModel.AllStationLines -> allStationLines(ui.stationLines)
            is SchedulesUIModel.AllNextPassages -> {
                // Next-passage replies are ignored on special flavors.
                if (isNormalNetwork()) allNextPassages(ui.nextPassages)
            }
            is SchedulesUIModel.AllSchedules -> {
                // With zero or one terminus, the info text is hidden and the minute cells carry no
                // label; otherwise it lists one "label : direction" line per terminus.
                if (ui.schedules.terminus.size < 2) {
                    multiDirection = false
                    tv_info.gone()
                } else {
                    multiDirection = true
                    tv_info.visible()
                    tv_info.text =
                        ui.schedules.terminus.joinToString("\n") { "${it.label} : ${it.direction}" }
                }
                // bindBoardingId must run before displayTerminus, because it sets this.direction,
                // which displayTerminus reads. multiDirection is also set above before
                // allSchedules refreshes the rows that use it.
                bindBoardingId(ui.boardingId, ui.directionBlock)
                allSchedules(ui.schedules.schedule)
                displayTerminus(ui.schedules.terminus)
            }
            is SchedulesUIModel.StationInfo -> stationInfos(ui.station)
            is SchedulesUIModel.AllTrafficInfos -> allTrafficInfos(ui.trafficInfos)
            is SchedulesUIModel.Loading -> updateLoading(ui.isLoading)
            is SchedulesUIModel.StartLoadinLine -> {
                // The old timetable is hidden while the lines of a new station load.
                switcher_time_table.gone()
            }
            is SchedulesUIModel.Error,
            is SchedulesUIModel.ConnectivityTimeout,
            is SchedulesUIModel.ConnectivityError -> {
                // Every error variant stops the refresh indicator and shows the same server error
                // text.
                swipe_layout.stop()
                tv_erreur_text.setText(R.string.horaires_prochains_passages_results_horaires_error_server)
            }
            else -> {
            }
        }
    }

    private fun bindBoardingId(boardingId: BoardingId, directionBlock: Direction) {
        // The stop button is enabled only when both boarding ids are non-null and non-empty.
        if (boardingId.aller.isNullOrEmpty() || boardingId.retour.isNullOrEmpty()) {
            im_stop.isEnabled = false
        } else {
            im_stop.isEnabled = true
        }

        // The direction sent back by the server replaces the one toggled locally.
        direction = directionBlock
    }

    /**
     * Builds the direction text. Termini from the reply come first; if there are none, the
     * selected line's list for the current direction is used. Entries are joined with "|", so
     * termini X and Y give "X|Y". When both sources are empty, the text and its label are hidden.
     */
    private fun displayTerminus(terminusList: List<Terminus>) {
        val direction = selectedLine?.direction
        val directionWaysDisplay = when (this.direction) {
            Direction.RETOUR -> direction?.retour ?: emptyList()
            Direction.ALLER -> direction?.aller ?: emptyList()
        }
        val directionWaysString = when {
            terminusList.isNotEmpty() -> terminusList.joinToString("|") { "${it.direction}" }
            directionWaysDisplay.isNotEmpty() -> directionWaysDisplay.joinToString("|") { "$it" }
            else -> ""
        }
        if (directionWaysString.isEmpty()) {
            tv_direction.invisible()
            label_direction.invisible()
        } else {
            tv_direction.visible()
            label_direction.visible()
            tv_direction.text = directionWaysString
        }
    }

    private fun updateLoading(isLoading: Boolean) {
        swipe_layout.isRefreshing = isLoading
    }

    /**
     * Compares BuildConfig.FLAVOR with three fixed names; any other flavor counts as a normal
     * network.
     */
    private fun isSpecialNetwork() =
        BuildConfig.FLAVOR == "abbeville" || BuildConfig.FLAVOR == "ajaccio" || BuildConfig.FLAVOR == "burlington"
    private fun isNormalNetwork() = !isSpecialNetwork()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layout)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setupToolbar(this, toolbar)
        // Pull-to-refresh stays off until a station is known, either from the intent extra or from
        // a search result.
        swipe_layout.isEnabled = false
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar_logo.setOnClickListener {
            Intent(this, HomeActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }.startActivity(this)
        }
        initSlidingUpPanel()
        // The selectors stay disabled until allSchedules receives a non-empty schedule list.
        enableWidgets(false)

        // set default date
        attachDate(tv_select_date, Date())

        // The next-passages list is accessed with null-safe calls. Tapping an item opens the
        // traffic infos screen with that item under "line_request".
        rv_next_passages?.layoutManager = LinearLayoutManager(this@SchedulesActivity)
        rv_next_passages?.adapter = NextPassagesAdapter {
            val intent =
                Intent(this@SchedulesActivity, TrafficInfosActivity::class.java).apply { putExtra("line_request", it) }
            startActivity(intent)
        }

        // Makes the root visible and starts the tutorial frame animation, if its drawable is an
        // AnimationDrawable.
        rootView.watchAnimation()

        if (no_passage_layout != null) {
            no_passage_layout.invisible()
        }

        // The line spinner starts with only the placeholder at position 0; allStationLines later
        // keeps the placeholder there and adds the lines after it.
        val spinnerAdapter =
            ArrayAdapter(this, R.layout.spinner_select_line_item, mutableListOf(resources.getString(R.string.fiche_horaire_1_placeholder_lineselect)))
        spinner_select_line.adapter = spinnerAdapter
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        // The order of the three day parts matters: positions 0, 1 and 2 map to the hour ranges in
        // displaySchedulesPanel.
        val spinnerWaysAdapter = ArrayAdapter(
            this,
            R.layout.spinner_select_line_item,
            mutableListOf(
                resources.getString(R.string.fiche_horaire_1_label_morning),
                resources.getString(R.string.fiche_horaire_1_label_afternoon),
                resources.getString(R.string.fiche_horaire_1_label_evening)
            )
        )
        spinner_select_day_part.adapter = spinnerWaysAdapter
        spinnerWaysAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        // Uses the four-argument extension at the end of the file. The request is only sent while
        // the day-part spinner is enabled, so selections made while it is disabled trigger
        // nothing.
        spinner_select_day_part.setOnItemSelectedListener { _, _, _, _ ->
            if (spinner_select_day_part.isEnabled) displayInformations()
        }

        // Only a non-null station name starts loading and sets up refresh to repeat the same
        // request.
        intent.getStringExtra(STATION_NAME)?.let { stationName ->
            addAction(SchedulesAction.StationInfoRequest(stationName))
            swipe_layout.isEnabled = true
            swipe_layout.setOnRefreshListener { addAction(SchedulesAction.StationInfoRequest(stationName)) }
        }

        // Each open or close of a spinner flips its arrow icon by 180 degrees.
        spinner_select_line.setOnStateChange { state -> ic_select_line.rotate() }
        spinner_select_day_part.setOnStateChange { state -> im_select_day.rotate() }

        rv_schedules.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Each row is a pair of an hour key and that hour's schedules, in the order given by the
        // map.
        rv_schedules.adapter =
            GenericAdapter(R.layout.view_schedules, emptyList<Pair<String, List<Schedule>>>()) { schedule, position ->
                val tvHour = containerView.findViewById<TextView>(R.id.tv_hour)
                // Hours from 24 on are shown as hours of the next day
                val textHour = schedule.first.toInt().run {
                    // Hours of 24 or more wrap to the next day, so key "25" shows "01" and "07"
                    // stays "07". Keys are already numeric, because displaySchedulesPanel drops
                    // the others.
                    if (this >= 24) {
                        String.format("%02d", this.minus(24))
                    } else {
                        String.format("%02d", this)
                    }
                }
                tvHour.text = textHour

                // Each hour row holds its own horizontal list of minute cells, and a new adapter
                // is created on every bind.
                containerView.findViewById<RecyclerView>(R.id.rv_real_time).run {
                    layoutManager = LinearLayoutManager(this@SchedulesActivity, LinearLayoutManager.HORIZONTAL, false)
                    // A minute cell shows the part after the colon, so "14:05" gives "05",
                    // followed by the label when multiDirection is true.
                    adapter = GenericAdapter(R.layout.text_view_realtime_item, schedule.second) { minuteSchedule, currentPos ->
                        val text = minuteSchedule.time.split(":")[1].let { if (multiDirection) it + "${minuteSchedule.label}" else it }
                        containerView.findViewById<TextView>(R.id.tv_realtime).run { this.text = text }
                        // The last minute in a row hides its trailing divider; the others show it,
                        // recycled views included.
                        if (currentPos == schedule.second.size - 1) {
                            containerView.findViewById<ImageView>(R.id.divider).gone()
                        } else {
                            containerView.findViewById<ImageView>(R.id.divider).visible()
                        }
                    }
                }

                // Even and odd rows get different backgrounds, which alternates the shading down
                // the list.
                if (position % 2 == 0) {
                    containerView.findViewById<RecyclerView>(R.id.rv_real_time)
                        .setBackground(this@SchedulesActivity, R.drawable.background_secondline_op20)
                } else {
                    containerView.findViewById<RecyclerView>(R.id.rv_real_time)
                        .setBackground(this@SchedulesActivity, R.drawable.background_schedules_op40)
                }
            }
        // The stop button stays disabled until a schedule reply passes bindBoardingId with both
        // ids present.
        im_stop.isEnabled = false


    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == POI_SEARCH_REQUEST && data != null && resultCode == Activity.RESULT_OK) {
            // The search result's address is converted to a Station; the panel collapses, and
            // refresh is rebound to this station, replacing any earlier listener.
            val station = data.getParcelableExtra<GenericAddress>("poi_address").toStation()
            slidingup_panel_schedules?.collapse()
            swipe_layout.isEnabled = true
            addAction(SchedulesAction.StationInfoRequest(station.name))
            swipe_layout.setOnRefreshListener { addAction(SchedulesAction.StationInfoRequest(station.name)) }
            tv_station_name.text = station.name
        }
    }

    /**
     * Refills the line spinner as "lineId : name" entries after the placeholder. With an empty
     * list it returns before a listener is attached or the spinner is enabled.
     */
    private fun allStationLines(lines: List<Line>) {
        switcher_time_table.gone()
        (spinner_select_line.adapter as? ArrayAdapter<String>)?.apply {
            clear()
            add(resources.getString(R.string.fiche_horaire_1_placeholder_lineselect))
            addAll(lines.map { it.lineId + " : " + it.name })
            notifyDataSetChanged()
        }

        if (lines.isEmpty()) return

        spinner_select_line.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onNothingSelected(parent: AdapterView<*>?) {
                spinner_select_line.prompt =
                    resources.getString(R.string.fiche_horaire_1_placeholder_lineselect)
                // Having nothing selected is handled the same way as picking the placeholder.
                if (lines.isNotEmpty()) onItemSelected(parent, null, 0, 0)
            }

            override fun onItemSelected(parent: AdapterView<*>?, setView: View?, position: Int, id: Long) {
                // Position 0 is the placeholder, so the date, day-part and apply widgets are
                // enabled only once a real line is chosen.
                spinner_select_day_part.isEnabled = position != 0
                tv_select_date.isEnabled = position != 0
                tv_apply_search.isEnabled = position != 0
                // Every new line selection starts again from ALLER.
                direction = Direction.ALLER
                if (position == 0) {
                    clearLineSelection()
                    return
                }

                // Spinner position 1 maps to lines[0] because of the placeholder in front.
                selectedLine = lines[position - 1] // -1 to remove placeholder line
                displayInformations()
            }
        }
        spinner_select_line.isEnabled = true
        // Moving back to the placeholder means no line is selected until the user picks one.
        spinner_select_line.setSelection(0)
    }

    /**
     * Resets everything tied to a chosen line: the line itself, the direction text, the stop
     * button and the timetable.
     */
    private fun clearLineSelection() {
        selectedLine = null
        tv_direction.invisible()
        label_direction.invisible()
        im_stop.apply {
            isEnabled = false
        }
        switcher_time_table.gone()
    }

    /**
     * An empty list shows child 0 with the "no passage" text. Otherwise child 1 shows at most 10
     * passages together with the traffic infos stored earlier, which arrive first because
     * allTrafficInfos is what requests next passages.
     */
    private fun allNextPassages(nextPassages: List<RealtimeData>) {
        switcher_time_table.gone()
        swicher.visible()
        if (nextPassages.isEmpty()) {
            swicher?.displayedChild = 0
            no_passage_layout.visible()
            no_passage_layout.findViewById<TextView>(R.id.tv_erreur_text).text =
                resources.getText(R.string.horaires_prochains_passages_results_horaires_error_empty)
        } else {
            slidingup_panel_schedules?.collapse()
            swicher?.displayedChild = 1
            (rv_next_passages?.adapter as? NextPassagesAdapter)?.setData(
                nextPassages.take(10),
                trafficInfos
            )

        }
        // Once a station name is displayed, the panel is collapsed again.
        tv_station_name.run {
            if (text.isNullOrEmpty().not()) {
                slidingup_panel_schedules?.collapse()
            }
        }
    }

    /**
     * Groups schedules by the text before the first colon, keeping reply order in the
     * LinkedHashMap. For example "06:10", "06:40" and "07:05" give "06" with two entries and "07"
     * with one. An empty list shows the "not available" popup and leaves the widgets as they were.
     */
    private fun allSchedules(uiSchedules: List<Schedule>) {
        switcher_time_table.visible()
        val map: MutableMap<String, MutableList<Schedule>> = LinkedHashMap()
        if (uiSchedules.isEmpty()) {
            popup_no_horraire.watchAnimation()
            popup_no_horraire.findViewById<TextView>(R.id.tv_erreur_text).text =
                resources.getText(R.string.timetables_not_available)
            switcher_time_table.displayedChild = 0
            return
        }
        enableWidgets(true)

        for (schedule in uiSchedules) {
            val hours = schedule.time.split(":")[0]
            if (map[hours] == null) {
                map[hours] = mutableListOf(schedule)
            } else {
                map[hours]?.add(schedule)
            }
        }
        displaySchedulesPanel(map)
    }

    /**
     * A station reply shows its name and then requests both its lines and the traffic infos.
     */
    private fun stationInfos(station: Station) {
        tv_station_name.text = station.name
        switcher_time_table.gone()
        addAction(SchedulesAction.StationLinesRequest(station))
        addAction(SchedulesAction.TrafficInfosRequest())
    }

    /**
     * Filled by allTrafficInfos and handed to the next-passages adapter with each list.
     */
    var trafficInfos: List<TrafficInfo> = mutableListOf()

    /**
     * Stores the traffic infos first and then asks for next passages, so allNextPassages always
     * sees the list from this call.
     */
    private fun allTrafficInfos(trafficInfos: List<TrafficInfo>): Boolean {
        this.trafficInfos = trafficInfos
        addAction(SchedulesAction.NextPassagesRequest())
        return true
    }


    /**
     * Collapsed shows an up arrow and the rounded background; any other panel state shows the down
     * arrow and the timetable background.
     */
    private fun initSlidingUpPanel() {
        slidingup_panel_schedules?.addPanelSlideListener(object : SlidingUpPanelLayout.PanelSlideListener {
            override fun onPanelSlide(panel: View?, slideOffset: Float) {}
            override fun onPanelStateChanged(panel: View?, previousState: SlidingUpPanelLayout.PanelState?, newState: SlidingUpPanelLayout.PanelState?) {
                if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    im_arrow.setImageResource(R.drawable.arrow_up)
                    view_timetables.background =
                        ContextCompat.getDrawable(baseContext, R.drawable.background_schedules_rounded)
                } else {
                    im_arrow.setImageResource(R.drawable.arrow_down)
                    view_timetables.background =
                        ContextCompat.getDrawable(baseContext, R.drawable.background_schedules_timetables)
                }
            }
        })
    }

    /**
     * Up navigation behaves like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        super.onBackPressed()
        return true
    }

    /**
     * Turns the line, day-part and date selectors on or off together.
     */
    private fun enableWidgets(isEnable: Boolean) {
        spinner_select_line.isEnabled = isEnable
        spinner_select_day_part.isEnabled = isEnable
        tv_select_date.isEnabled = isEnable
    }

    /**
     * Opens at the Date stored in tv_select_date's tag and blocks days before today. The chosen
     * day keeps the current time of day, is stored back through attachDate and triggers a new
     * request.
     */
    fun diplayDateTimePicker(view: View?) {
        val calendar = Calendar.getInstance()
        calendar.time = tv_select_date.tag as Date
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        DatePickerDialog(this, DatePickerDialog.OnDateSetListener { _, nY, nM, nD ->
            val selectedCalendar = Calendar.getInstance()
            selectedCalendar.set(nY, nM, nD)
            attachDate(tv_select_date, selectedCalendar.time)
            displayInformations()
        }, year, month, day).apply {
            datePicker.minDate = System.currentTimeMillis()
        }.show()
    }

    /**
     * The tag holds the Date object read by the picker and by displayInformations, while the text
     * shows it formatted for display. Both must be set together before either reader runs.
     */
    private fun attachDate(textView: TextView, date: Date) {
        textView.tag = date
        textView.text = date.formatDate()
    }

    /**
     * Formats the tag's Date with the French locale and TIMEZONE_DEFAULT. Nothing is sent when no
     * line is selected or the line has no id.
     */
    fun displayInformations(view: View? = null) {
        val sdf = SimpleDateFormat(dateArgFormat, Locale.FRANCE).apply { timeZone = TIMEZONE_DEFAULT }
        val date = sdf.format(tv_select_date.tag as Date)
        selectedLine?.lineId?.let { lineId ->
            addAction(
                SchedulesAction.SchedulesRequest(
                    lineId,
                    date,
                    direction
                )
            )
        }
    }

    /**
     * Direction sent with each schedule request; line selection resets it, toggleDirection flips
     * it, and bindBoardingId overwrites it from replies.
     */
    var direction: Direction = Direction.ALLER
    fun toggleDirection(view: View) {
        direction = direction.toggle()
        displayInformations()
    }

    /**
     * When no hour falls in the chosen day part, the period "no result" popup is shown as child 0.
     * Otherwise the list is refreshed as child 1.
     */
    private fun displaySchedulesByDayPart(schedulesDayPart: Map<String, List<Schedule>> = mapOf()) {
        switcher_time_table.visible()
        if (schedulesDayPart.isEmpty()) {
            popup_no_horraire.findViewById<TextView>(R.id.tv_erreur_text).setText(R.string.horaires_msg_fiche_period_noresult)
            popup_no_horraire.findViewById<ImageView>(R.id.im_horaire_tuto).watchAnimation()
            switcher_time_table.setDisplayedChild(0)
            return
        }
        switcher_time_table.setDisplayedChild(1)

        (rv_schedules.adapter as? GenericAdapter<Pair<String, List<Schedule>>>)?.apply {
            update(schedulesDayPart.toList())
            notifyDataSetChanged()
        }
    }

    /**
     * Keeps only the hour keys in the selected day part. With part 1 and keys "08", "13" and "19",
     * only "13" remains. Keys that do not parse as numbers are dropped.
     */
    private fun displaySchedulesPanel(schedules: Map<String, List<Schedule>>) {
        if (spinner_select_day_part.selectedItemPosition > 3)
            spinner_select_day_part.setSelection(0)

        val schedulesDayParts = schedules.filter {

            val hour = try {
                it.key.toInt()
            } catch (e: NumberFormatException) {
                return@filter false
            }

            // Hour keys can go past 23 for services after midnight, so the evening bucket runs to
            // 36. Hour 0 (key "00") falls in the morning bucket. Keys that are not numbers were
            // already dropped above.
            when (spinner_select_day_part.selectedItemPosition) {
                0 -> hour in (0..11)
                1 -> hour in (12..17)
                // The evening range goes up to 36 to cover hours past midnight written as 24 and
                // above.
                2 -> hour in (18..36)
                else -> throw IllegalArgumentException("Period not existent :$hour")
            }
        }
        displaySchedulesByDayPart(schedulesDayParts)
    }

    /**
     * Shows the termini in a dialog, one "label : direction" row each, with an OK button that only
     * closes it; nothing happens for an empty list.
     */
    private fun displayFurtherInfo(terminusList: List<Terminus>) {
        if (terminusList.isEmpty())
            return
        val dialog = AlertDialog.Builder(this)
            .setPositiveButton("OK") { dialog, _ -> }
            .create()

        val view = LayoutInflater.from(this).inflate(R.layout.dialog_schedule_info, null)
        view.findViewById<RecyclerView>(R.id.rv_terminus).layoutManager = LinearLayoutManager(this@SchedulesActivity)
        view.findViewById<RecyclerView>(R.id.rv_terminus).adapter = GenericAdapter(R.layout.item_terminus, terminusList) { item, _ ->
            itemView.findViewById<TextView>(R.id.tv_text).text = item.label + " : " + item.direction
        }

        dialog.setView(view)
        dialog.show()
    }

    /**
     * The selectors are disabled while searching and come back when a new non-empty schedule list
     * arrives.
     */
    fun startSearchActivity(view: View) {
        val intent = SearchPointsOfInterestActivity.getIntent(this, true)
        enableWidgets(false)
        startActivityForResult(intent, POI_SEARCH_REQUEST)
    }

    /**
     * Makes the view visible and starts the frame animation of its im_horaire_tuto child when that
     * drawable is an AnimationDrawable.
     */
    private fun View.watchAnimation() {
        visible()
        val frameAnimation = this.findViewById<ImageView>(R.id.im_horaire_tuto).drawable
        if (frameAnimation is AnimationDrawable)
            frameAnimation.start()
    }

    private fun ImageView.rotate() {
        // Flips between 0 and 180 degrees: |0 − 180| = 180 and |180 − 180| = 0.
        rotation = Math.abs(rotation.toInt() - 180).toFloat()
    }

}

/**
 * Lets a four-argument lambda be used as the listener, since the interface has two methods and
 * cannot be built from a lambda directly; the nothing-selected callback does nothing.
 */
fun AdapterView<*>.setOnItemSelectedListener(onItemSelected: (parent: AdapterView<*>?, view: View?, position: Int, id: Long) -> Unit) {
    this.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {

        override fun onNothingSelected(parent: AdapterView<*>?) {}

        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

            onItemSelected(parent, view, position, id)
        }
    })
}
