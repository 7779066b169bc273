/*
 * Runs a search overlay inside a host activity, wiring a query field, a centre spinner, a category
 * spinner and a results list. Each query of three or more characters for a chosen centre asks
 * QuickSearchAPI for five result lists, which are cached here and then flattened into
 * displayedResults as section headers, up to three rows per section and "load more" markers,
 * filtered by the category spinner. The adapter draws each entry according to its runtime type,
 * and a tapped row opens either a membership or visit-pass purchase flow or the class calendar. A
 * shared searchRequestId counter discards responses that arrive after a newer search or after
 * hide(), and search() does nothing unless show() has made the overlay visible.
 */
package com.privotra.activeworld_dev.controllers

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.privotra.activeworld_dev.BookSessionActivity
import com.privotra.activeworld_dev.BuyMembershipStepperActivity
import com.privotra.activeworld_dev.ClassCalendarActivity
import com.privotra.activeworld_dev.DashboardActivity4
import com.privotra.activeworld_dev.StudentListActivity
import com.privotra.activeworld_dev.adapters.MaterialSpinnerAdapter
import com.privotra.activeworld_dev.api.QuickSearchAPI
import com.privotra.activeworld_dev.models.ActivityDropdown
import com.privotra.activeworld_dev.models.Centre
import com.privotra.activeworld_dev.models.LevelDropdown
import com.privotra.activeworld_dev.models.MembershipPackageCost
import com.privotra.activeworld_dev.models.ProgramDropdown
import com.privotra.activeworld_dev.utils.FirebaseAnalyticsUtils
import com.privotra.activeworld_dev.utils.FlurryUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.clearCache
import com.privotra.activeworld_dev.utils.resizeWithWidthResId
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.customviews.LabelSpinner
import com.privotra.primelane.R

class QuickSearchController(
    var activity: AppCompatActivity,
    var searchView: View
) {

    /**
     * Renders the controller's displayedResults list, whose entries are of mixed types, and sends
     * row taps to onItemClickListener and load-more taps to the owning controller.
     */
    class QuickSearchResultsAdapter :
        RecyclerView.Adapter<QuickSearchResultViewHolder> {

        val activity: AppCompatActivity
        /**
         * This is the controller's displayedResults instance and not a copy, so the controller
         * changes this list directly and then calls notifyDataSetChanged.
         */
        val items: ArrayList<Any>
        val quickSearchController: QuickSearchController
        var onItemClickListener: ((Int, Any) -> Unit)? = null

        constructor(activity: AppCompatActivity, quickSearchController: QuickSearchController, items: ArrayList<Any>) :
                super() {
            this.activity = activity
            this.items = items
            this.quickSearchController = quickSearchController
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * The layout resource id serves as the view type, so onCreateViewHolder can inflate it
         * directly. Strings are section headers, LoadMoreButtonModel entries are load-more rows
         * and every other entry is an item row.
         */
        override fun getItemViewType(position: Int): Int {
            val rowItem = items[position]
            if (rowItem is String) {
                return R.layout.quick_search_section_header
            } else if (rowItem is LoadMoreButtonModel) {
                return R.layout.quick_search_load_more_item_view
            } else {
                return R.layout.quick_search_item_view
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuickSearchResultViewHolder {
            val view = LayoutInflater.from(activity).inflate(viewType, parent, false)
            return QuickSearchResultViewHolder(view)
        }

        override fun onBindViewHolder(holder: QuickSearchResultViewHolder, position: Int) {
            val rowItem = items[position]

            if (rowItem is String) {
                holder.nameLabel?.text = rowItem
                // Setting a listener, even an empty one, makes the header row clickable, so a tap
                // on it is consumed and goes no further.
                holder.itemView.setOnClickListener {

                }
                return
            } else if (rowItem is LoadMoreButtonModel) {
                // The marker's stored index is refreshed on every bind so that loadMoreItems
                // removes the row at its current position, even after earlier sections have grown.
                rowItem.index = position

                holder.itemView.setOnClickListener {

                }

                // For example, remainingNumber 4 and type "Activity" give "+4 more Activity".
                holder.loadMoreButton?.text = "+" + rowItem.remainingNumber.toString() + " more " + rowItem.type
                holder.loadMoreButton?.setOnClickListener {
                    quickSearchController.loadMoreItems(rowItem)
                }
                return
            }

            // The default icon depends on the row type. It is shown at once so that a recycled
            // view never keeps an old image, and it stays in place when the URL is empty or the
            // Picasso load fails.
            var imageUrl: String = ""
            var resId: Int = R.drawable.search_center_default_icon
            // A MembershipPackageCost row puts the package description in the title and the name
            // underneath, which is the reverse of the other row types.
            if (rowItem is MembershipPackageCost) {
                holder.nameLabel?.text = rowItem.membershipPackageDescription
                holder.descriptionLabel?.text = rowItem.name
                imageUrl = rowItem.iconUrl
                resId = R.drawable.search_center_default_icon

            } else if (rowItem is ActivityDropdown) {
                holder.nameLabel?.text = rowItem.name
                holder.descriptionLabel?.text = rowItem.description
                imageUrl = rowItem.iconUrl
                resId = R.drawable.search_activity_default_icon

            } else if (rowItem is ProgramDropdown) {
                holder.nameLabel?.text = rowItem.name
                holder.descriptionLabel?.text = rowItem.description
                imageUrl = rowItem.iconUrl
                resId = R.drawable.search_program_default_icon

            } else if (rowItem is LevelDropdown) {
                holder.nameLabel?.text = rowItem.name
                holder.descriptionLabel?.text = rowItem.description
                imageUrl = rowItem.icon
                resId = R.drawable.search_class_default_icon
            }

            val imageView = holder.imageView
            if (imageView != null) {
                imageView.setImageResource(resId)
                if (imageUrl.isNotEmpty()) {
                    Picasso.get().load(imageUrl)
                        .clearCache()
                        .error(resId)
                        .resizeWithWidthResId(R.dimen.class_image_size)
                        .into(imageView)
                }
            }

            // The position and row item are captured when the row is bound, and the tap is ignored
            // when no listener is set.
            holder.itemView.setOnClickListener {
                if (onItemClickListener != null) {
                    onItemClickListener!!.invoke(position, rowItem)
                }
            }

        }

    }

    /**
     * Each field is looked up in whichever of the three layouts was inflated. An id that is
     * missing from that layout leaves its field null, which is why binding accesses every field
     * with ?.
     */
    class QuickSearchResultViewHolder : RecyclerView.ViewHolder {

        var nameLabel: TextView? = null
        var descriptionLabel: TextView? = null
        var imageView: ImageView? = null
        var loadMoreButton: RoundThemeButton? = null

        constructor(itemView: View) : super(itemView) {
            this.nameLabel = itemView.findViewById(R.id.nameLabel)
            this.descriptionLabel = itemView.findViewById(R.id.descriptionLabel)
            this.imageView = itemView.findViewById(R.id.imageView)
            this.loadMoreButton = itemView.findViewById(R.id.loadMoreButton)
        }
    }

    /**
     * A placeholder row that stands for the hidden tail of one section. type holds the section
     * name that loadMoreItems matches on, and remainingNumber is the count of rows left hidden.
     */
    class LoadMoreButtonModel(var index: Int, var remainingNumber: Int, var type: String)

    /**
     * The number of rows each section shows before a load-more marker is added.
     */
    val defaultMaxItemShown = 3

    val membershipSection = "Membership"
    val visitPassSection = "Visit Pass"
    val activitySection = "Activity"
    val programSection = "Program"
    val classNameSection = "Class Name"
    /**
     * Index 0 ("All") shows every section. Any other index shows only the section whose name
     * equals that option string, so these strings must stay identical to the section constants
     * above.
     */
    val options = arrayOf("All", membershipSection, visitPassSection, activitySection, programSection, classNameSection)

    val searchMembershipResults = ArrayList<MembershipPackageCost>()
    val searchVisitPassResults = ArrayList<MembershipPackageCost>()
    val searchActivityResults = ArrayList<ActivityDropdown>()
    val searchProgramResults = ArrayList<ProgramDropdown>()
    val searchLevelResults = ArrayList<LevelDropdown>()
    /**
     * A flat list of headers, result rows and load-more markers that the adapter shares. Whenever
     * it is rebuilt, the five cached result lists stay untouched.
     */
    val displayedResults = ArrayList<Any>()
    /**
     * The setter is renamed for the JVM so that it does not clash with the explicit
     * setProfileJsonString function below.
     */
    @set:JvmName("profileJsonStringValue")
    var profileJsonString: String = ""
    fun setProfileJsonString(value: String) { profileJsonString = value }
    lateinit var adapter: QuickSearchResultsAdapter
    var selectedCentre: Centre? = null
    var selectedOptionIndex: Int = 0
    /**
     * Increased by every search() and by hide(). A response is applied only if this value still
     * equals the id it was issued with.
     */
    private var searchRequestId: Int = 0

    /**
     * The getter is renamed for the JVM so that the explicit getSearchField() function can exist
     * beside it.
     */
    @get:JvmName("searchFieldValue")
    var searchField: SearchView
    fun getSearchField() = searchField
    var cancelButton: ImageView
    var centreSpinner: LabelSpinner
    var optionSpinner: LabelSpinner
    var searchListView: RecyclerView
    var placeholderLabel: TextView

    init {

        searchField = searchView.findViewById(R.id.searchField)
        cancelButton = searchView.findViewById(R.id.cancelButton)
        centreSpinner = searchView.findViewById(R.id.centreSpinner)
        optionSpinner = searchView.findViewById(R.id.optionSpinner)
        searchListView = searchView.findViewById(R.id.searchListView)
        placeholderLabel = searchView.findViewById(R.id.placeholderLabel)

        // Connects the adapter to displayedResults and sends row taps to onItemClicked.
        adapter = QuickSearchResultsAdapter(activity, this, displayedResults)
        adapter.onItemClickListener = { index, rowItem ->
            onItemClicked(index, rowItem)
        }
        searchListView.adapter = adapter
        searchListView.layoutManager = LinearLayoutManager(activity).apply {
            orientation = RecyclerView.VERTICAL
        }

        setupCentreSpinner()
        setupOptionSpinner()

        // Inside DashboardActivity4 the host activity closes the overlay itself, while any other
        // host gets a plain hide().
        cancelButton.setOnClickListener {
            val act = activity
            if (act is DashboardActivity4) {
                act.closeSearchView()
            } else {
                hide()
            }
        }
        searchView.setOnClickListener {
            // Block other touch
        }
        // Submitting and typing both trigger the same search. Returning false leaves the
        // SearchView's own default handling in place.
        searchField.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                val text = query.trim().toString()
                search(text)
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                val text = newText.trim().toString()
                search(text)
                return false
            }

        })
    }

    /**
     * A category change only filters the cached results again and makes no new request.
     */
    fun setupOptionSpinner() {
        val spinnerAdapter = MaterialSpinnerAdapter(activity, optionSpinner.spinner, android.R.layout.simple_dropdown_item_1line, options)
        optionSpinner.spinner.adapter = spinnerAdapter

        optionSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedOptionIndex = position
                invalidateResultList()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // Do nothing
            }
        })
    }

    /**
     * A centre change repeats the current query against the new centre. A position outside
     * UserUtils.centres gives a null centre, so centreId becomes 0 and no request is sent.
     */
    fun setupCentreSpinner() {
        val spinnerAdapter = MaterialSpinnerAdapter(activity, centreSpinner.spinner, android.R.layout.simple_dropdown_item_1line, UserUtils.centres)
        centreSpinner.spinner.adapter = spinnerAdapter

        centreSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedCentre = UserUtils.centres.getOrNull(position)
                search(searchField.query.toString().trim())
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // Do nothing
            }
        })
    }

    /**
     * Sends a request only when the trimmed text has at least three characters and a centre with
     * an id of at least 1 is selected. For example, "yo" sends nothing, and in that case the
     * previous results stay on screen.
     */
    fun search(text: String) {

        // The counter is increased before the visibility check, so even a call that stops here
        // makes any response still in flight out of date.
        searchRequestId++
        val requestId = searchRequestId
        if (!isShowing()) {
            return
        }

        val centreId: Int = selectedCentre?.id ?: 0
        if (text.length >= 3 && centreId >= 1) {
            // The callback may arrive on another thread, so all state changes are posted to the UI
            // thread.
            QuickSearchAPI.search(activity, text, centreId) { memberships, visitPasses, activities, programs, levels, error, errorMessage ->
                activity.runOnUiThread {
                    // The response is discarded if a newer search or a hide() has happened since
                    // this request was made, or if the overlay is no longer visible.
                    if (requestId != searchRequestId || !isShowing()) {
                        return@runOnUiThread
                    }
                    // Each cached list is replaced completely by the new response and never merged
                    // with the old one.
                    searchMembershipResults.clear()
                    searchMembershipResults.addAll(memberships)

                    searchVisitPassResults.clear()
                    searchVisitPassResults.addAll(visitPasses)

                    searchActivityResults.clear()
                    searchActivityResults.addAll(activities)

                    searchProgramResults.clear()
                    searchProgramResults.addAll(programs)

                    searchLevelResults.clear()
                    searchLevelResults.addAll(levels)

                    invalidateResultList()

                    searchListView.setHidden(false)
                }
            }
        }
    }

    /**
     * Rebuilds the shown list from the caches in a fixed section order: Membership, Visit Pass,
     * Activity, Program and then Class Name. The placeholder is shown only when no section added
     * anything.
     */
    fun invalidateResultList() {
        displayedResults.clear()
        invalidateMemberships()
        invalidateVisitPasses()
        invalidateActivities()
        invalidatePrograms()
        invalidateLevels()

        searchListView.adapter?.notifyDataSetChanged()
        placeholderLabel.setHidden(displayedResults.isNotEmpty())
    }

    fun invalidateMemberships() {
        // An index outside options falls back to "", which matches no section, so with a non-zero
        // index nothing is inserted.
        val optionName: String = options.getOrNull(selectedOptionIndex) ?: ""
        val shouldInsert: Boolean = (selectedOptionIndex == 0 || optionName == membershipSection)

        if (searchMembershipResults.isNotEmpty() && shouldInsert) {
            displayedResults.add(membershipSection)
            // For example, with 5 memberships, "All" selected and an empty list, the header goes
            // to 0 and rows 0 to 2 go to positions 1 to 3. The marker then gets index 4 and
            // remainingNumber 2.
            if (searchMembershipResults.size <= defaultMaxItemShown) {
                displayedResults.addAll(searchMembershipResults)
            } else {
                // subList is only a view, but addAll copies its elements into displayedResults.
                val visibleMemberships = searchMembershipResults.subList(0, defaultMaxItemShown)
                displayedResults.addAll(visibleMemberships)

                val loadMoreButtonModel = LoadMoreButtonModel(displayedResults.size, searchMembershipResults.size - defaultMaxItemShown, membershipSection)
                displayedResults.add(loadMoreButtonModel)
            }
        }
    }

    /**
     * Follows the same header, three-row and marker rule as invalidateMemberships, using the
     * visit-pass cache.
     */
    fun invalidateVisitPasses() {
        val optionName: String = options.getOrNull(selectedOptionIndex) ?: ""
        val shouldInsert: Boolean = (selectedOptionIndex == 0 || optionName == visitPassSection)

        if (searchVisitPassResults.isNotEmpty() && shouldInsert) {
            displayedResults.add(visitPassSection)
            if (searchVisitPassResults.size <= defaultMaxItemShown) {
                displayedResults.addAll(searchVisitPassResults)
            } else {
                val visibleVisitPassResults = searchVisitPassResults.subList(0, defaultMaxItemShown)
                displayedResults.addAll(visibleVisitPassResults)

                val loadMoreButtonModel = LoadMoreButtonModel(displayedResults.size, searchVisitPassResults.size - defaultMaxItemShown, visitPassSection)
                displayedResults.add(loadMoreButtonModel)
            }
        }
    }

    /**
     * Follows the same header, three-row and marker rule, using the activity cache.
     */
    fun invalidateActivities() {
        val optionName: String = options.getOrNull(selectedOptionIndex) ?: ""
        val shouldInsert: Boolean = (selectedOptionIndex == 0 || optionName == activitySection)

        if (searchActivityResults.isNotEmpty() && shouldInsert) {
            displayedResults.add(activitySection)
            if (searchActivityResults.size <= defaultMaxItemShown) {
                displayedResults.addAll(searchActivityResults)
            } else {
                val visibleActivities = searchActivityResults.subList(0, defaultMaxItemShown)
                displayedResults.addAll(visibleActivities)

                val loadMoreButtonModel = LoadMoreButtonModel(displayedResults.size, searchActivityResults.size - defaultMaxItemShown, activitySection)
                displayedResults.add(loadMoreButtonModel)
            }
        }
    }

    /**
     * Follows the same header, three-row and marker rule, using the program cache.
     */
    fun invalidatePrograms() {
        val optionName: String = options.getOrNull(selectedOptionIndex) ?: ""
        val shouldInsert: Boolean = (selectedOptionIndex == 0 || optionName == programSection)

        if (searchProgramResults.isNotEmpty() && shouldInsert) {
            displayedResults.add(programSection)
            if (searchProgramResults.size <= defaultMaxItemShown) {
                displayedResults.addAll(searchProgramResults)
            } else {
                val visibleProgramResults = searchProgramResults.subList(0, defaultMaxItemShown)
                displayedResults.addAll(visibleProgramResults)

                val loadMoreButtonModel = LoadMoreButtonModel(displayedResults.size, searchProgramResults.size - defaultMaxItemShown, programSection)
                displayedResults.add(loadMoreButtonModel)
            }
        }
    }

    /**
     * Follows the same header, three-row and marker rule, using the level cache under the "Class
     * Name" header.
     */
    fun invalidateLevels() {

        val optionName: String = options.getOrNull(selectedOptionIndex) ?: ""
        val shouldInsert: Boolean = (selectedOptionIndex == 0 || optionName == classNameSection)

        if (searchLevelResults.isNotEmpty() && shouldInsert) {
            displayedResults.add(classNameSection)
            if (searchLevelResults.size <= defaultMaxItemShown) {
                displayedResults.addAll(searchLevelResults)
            } else {
                val visibleLevels = searchLevelResults.subList(0, defaultMaxItemShown)
                displayedResults.addAll(visibleLevels)

                val loadMoreButtonModel = LoadMoreButtonModel(displayedResults.size, searchLevelResults.size - defaultMaxItemShown, classNameSection)
                displayedResults.add(loadMoreButtonModel)
            }
        }
    }

    /**
     * Replaces a load-more marker with the rest of its section in place. A marker whose type
     * matches no section name is ignored.
     */
    fun loadMoreItems(loadMoreButtonModel: LoadMoreButtonModel) {
        val results: List<Any>
        if (loadMoreButtonModel.type == membershipSection) {
            results = searchMembershipResults
        } else if (loadMoreButtonModel.type == visitPassSection) {
            results = searchVisitPassResults
        } else if (loadMoreButtonModel.type == activitySection) {
            results = searchActivityResults
        } else if (loadMoreButtonModel.type == programSection) {
            results = searchProgramResults
        } else if (loadMoreButtonModel.type == classNameSection) {
            results = searchLevelResults
        } else {
            return
        }

        // Everything after the first defaultMaxItemShown rows, which is the part that invalidate*
        // left out.
        val loadedResults = results.subList(defaultMaxItemShown, results.size)
        // The marker row is removed, and the hidden rows are inserted at the same position. For
        // example, with a marker at 4 and 5 memberships, rows 3 and 4 go to positions 4 and 5,
        // directly after the three rows already visible.
        displayedResults.removeAt(loadMoreButtonModel.index)
        displayedResults.addAll(loadMoreButtonModel.index, loadedResults)
        searchListView.adapter?.notifyDataSetChanged()
    }

    /**
     * Activity, program and level rows all open the class calendar, with the matching id filled in
     * and the other two ids passed as 0.
     */
    fun onItemClicked(index: Int, item: Any) {
        if (item is MembershipPackageCost) {
            // Memberships and visit passes share a type; tell them apart by the list they came from
            if (searchMembershipResults.any { it === item }) {
                buyMembership(item)
            } else {
                buyVisitPass(item)
            }
        } else if (item is ActivityDropdown) {
            openClassCalendarScreen(item.id, 0, 0)
        } else if (item is ProgramDropdown) {
            openClassCalendarScreen(0, item.id, 0)
        } else if (item is LevelDropdown) {
            openClassCalendarScreen(0, 0, item.id)
        }
    }

    /**
     * Preloaded data is checked first. With an expired token the expiry handling runs and the
     * purchase flow is not opened.
     */
    fun buyMembership(item: MembershipPackageCost) {
        UserUtils.validatePreloadedData(activity)
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(activity)
            return
        }
        // Logs the purchase event together with the current centre code before the stepper is
        // launched.
        FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_CUSTOMER_BUY_MEMBERSHIP, object : HashMap<String, String>() {
            init {
                put(FlurryUtils.PARAM_CODE, NetworkUtils.getCentreCode())
            }
        })
        // Passes the package, the selected centre (which may be null), the quick-search flag and
        // the profile JSON on to the stepper.
        val membershipStepperIntent = Intent(activity, BuyMembershipStepperActivity::class.java)
        membershipStepperIntent.putExtra(BuyMembershipStepperActivity.SELECTED_MPC, item)
        membershipStepperIntent.putExtra(BuyMembershipStepperActivity.SELECTED_CENTRE, selectedCentre)
        membershipStepperIntent.putExtra(BuyMembershipStepperActivity.IS_FROM_QUICK_SEARCH, true)
        membershipStepperIntent.putExtra(StudentListActivity.PROFILE_JSON, profileJsonString)
        activity.startActivity(membershipStepperIntent)
    }

    /**
     * Works the same as buyMembership, but logs the visit-pass event and also sets IS_VISIT_PASS
     * so that the same stepper handles a visit pass.
     */
    fun buyVisitPass(item: MembershipPackageCost) {
        UserUtils.validatePreloadedData(activity)
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(activity)
            return
        }
        FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_CUSTOMER_BUY_VISIT_PASS, object : HashMap<String, String>() {
            init {
                put(FlurryUtils.PARAM_CODE, NetworkUtils.getCentreCode())
            }
        })
        val membershipStepperIntent = Intent(activity, BuyMembershipStepperActivity::class.java)
        membershipStepperIntent.putExtra(BuyMembershipStepperActivity.SELECTED_MPC, item)
        membershipStepperIntent.putExtra(BuyMembershipStepperActivity.SELECTED_CENTRE, selectedCentre)
        membershipStepperIntent.putExtra(BuyMembershipStepperActivity.IS_FROM_QUICK_SEARCH, true)
        membershipStepperIntent.putExtra(StudentListActivity.PROFILE_JSON, profileJsonString)
        membershipStepperIntent.putExtra(BuyMembershipStepperActivity.IS_VISIT_PASS, true)
        activity.startActivity(membershipStepperIntent)
    }

    /**
     * Opens session booking for a level using the selected centre's id, or 0 when no centre is
     * selected. As in the purchase methods, the activity is not started while the token is
     * expired.
     */
    fun bookSession(item: LevelDropdown) {
        UserUtils.validatePreloadedData(activity)
        if (UserUtils.isTokenExpired()) {
            UserUtils.actOnTokenExpired(activity)
            return
        }
        val bookSessionIntent = Intent(activity, BookSessionActivity::class.java)
        // The activity and program ids come from the level row itself, so all three ids arrive
        // consistent with each other.
        bookSessionIntent.putExtra(BookSessionActivity.QUICK_SEARCH_CENTRE_ID, selectedCentre?.id ?: 0)
        bookSessionIntent.putExtra(BookSessionActivity.QUICK_SEARCH_ACTIVITY_ID, item.activityId)
        bookSessionIntent.putExtra(BookSessionActivity.QUICK_SEARCH_PROGRAM_ID, item.programId)
        bookSessionIntent.putExtra(BookSessionActivity.QUICK_SEARCH_LEVEL_ID, item.id)
        bookSessionIntent.putExtra(BookSessionActivity.IS_FROM_QUICK_SEARCH, true)
        activity.startActivity(bookSessionIntent)
    }

    /**
     * Inside DashboardActivity4 the calendar is started only from within the prepareForBookClass
     * callback, so the host runs its preparation first. Any other host starts it at once with the
     * same extras.
     */
    fun openClassCalendarScreen(activityId: Int, programId: Int, levelId: Int) {
        val act = activity
        if (act is DashboardActivity4) {
            act.prepareForBookClass {
                val calendarIntent = Intent(activity, ClassCalendarActivity::class.java)
                // A missing centre is sent as id 0. The zero ids passed in by onItemClicked mean
                // the calendar is not filtered on that field.
                calendarIntent.putExtra("EXTRA_CENTRE_ID", selectedCentre?.id ?: 0)
                calendarIntent.putExtra("EXTRA_ACTIVITY_ID", activityId)
                calendarIntent.putExtra("EXTRA_PROGRAM_ID", programId)
                calendarIntent.putExtra("EXTRA_LEVEL_ID", levelId)
                calendarIntent.putExtra("EXTRA_USER_JSON", profileJsonString)
                activity.startActivity(calendarIntent)
            }
        } else {
            val calendarIntent = Intent(activity, ClassCalendarActivity::class.java)
            calendarIntent.putExtra("EXTRA_CENTRE_ID", selectedCentre?.id ?: 0)
            calendarIntent.putExtra("EXTRA_ACTIVITY_ID", activityId)
            calendarIntent.putExtra("EXTRA_PROGRAM_ID", programId)
            calendarIntent.putExtra("EXTRA_LEVEL_ID", levelId)
            calendarIntent.putExtra("EXTRA_USER_JSON", profileJsonString)
            activity.startActivity(calendarIntent)
        }
    }

    /**
     * Selects the first spinner entry whose centre id matches the user's own centre. If nothing
     * matches, the current selection stays as it is.
     */
    fun selectDefaultCentre() {
        val defaultCentreId = UserUtils.getUserCentreId(activity)
        for (i in UserUtils.centres.indices) {
            val c = UserUtils.centres.getOrNull(i)
            if (c != null && c.id == defaultCentreId) {
                centreSpinner.setSelection(i)
                break
            }
        }
    }

    /**
     * The centre adapter is refreshed first because UserUtils.centres may have changed since the
     * spinner was set up. After that the default centre is selected, and the overlay is shown,
     * brought to the front and its search field expanded.
     */
    fun show() {
        (centreSpinner.spinner.adapter as? ArrayAdapter<*>)?.notifyDataSetChanged()
        selectDefaultCentre()

        searchView.setHidden(false)
        searchView.bringToFront()
        searchField.isFocusable = true
        searchField.isIconified = false
    }

    /**
     * Increasing the id makes any response still in flight stale. Because the view is hidden
     * before the query is cleared, a search triggered by the cleared text sees isShowing() as
     * false and stops.
     */
    fun hide() {
        searchRequestId++
        searchView.setHidden(true)
        searchField.setQuery("", false)
        searchField.clearFocus()

        // Only the shown list is cleared. The cached results remain until the next successful
        // search replaces them.
        displayedResults.clear()
        adapter.notifyDataSetChanged()
    }

    /**
     * The property getter is renamed for the JVM so that it does not clash with the isShowing()
     * function it calls.
     */
    val isShowing: Boolean @JvmName("isShowingValue") get() = isShowing()
    fun isShowing(): Boolean {
        // Only VISIBLE counts as showing, so INVISIBLE and GONE both count as hidden.
        return searchView.visibility == View.VISIBLE
    }

}// End of class
