/*
 * Base class for the search screen's list tabs. It inflates fragment_search_tab and obtains a
 * SearchScreenTranslator scoped to the host activity, so every tab shares one instance. It also
 * owns the address adapter. Subclasses call super.render first so location results reach the
 * adapter, then pass address lists to updateAddresses, which switches between the list and the
 * empty panel. The empty image and message come from overridable hooks.
 */
package fr.torrolix.catp.ui.search

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.annotation.DrawableRes
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewSwitcher

import fr.torrolix.catp.R
import fr.torrolix.catp.adapter.AddressSearchAdapter
import fr.torrolix.catp.repo.model.GenericAddress
import fr.torrolix.catp.ui.base.BaseTranslator
import fr.torrolix.catp.ui.base.BaseUiFragment

open class SearchTabFragment : BaseUiFragment<SearchAction, SearchUiModel, SearchScreenTranslator>() {

    companion object {
        const val TAG = "SearchTF"
    }

    protected var adapter: AddressSearchAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_search_tab
    }

    override fun translator(): SearchScreenTranslator {
        // Scoping to requireActivity() instead of the fragment makes sibling tabs receive the same
        // translator.
        return ViewModelProviders.of(requireActivity(), BaseTranslator.Factory)[SearchScreenTranslator::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null image leaves whatever the layout sets on im_empty.
        getEmptyImage()?.apply {
            this@SearchTabFragment.view!!.findViewById<ImageView>(R.id.im_empty).setImageResource(this)
        }
    }

    override fun render(ui: SearchUiModel) {
        if (ui is SearchUiModel.GetLocationResult) {
            // If the adapter has not been built yet the location is dropped, and a later adapter
            // only gets one from the next GetLocationResult.
            adapter?.location = ui.location
        }
    }

    protected open fun initRecyclerView(editMode: Boolean = false): AddressSearchAdapter? {

        // Must run after the view exists, or view!! throws.
        view!!.findViewById<RecyclerView>(R.id.addresses).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // With no context the adapter is null and the RecyclerView gets no adapter.
        adapter = context?.let { context ->
            AddressSearchAdapter(editMode, emptyList()).apply {
                onItemSelected = { address -> onItemSelect(address) }

            }
        }
        view!!.findViewById<RecyclerView>(R.id.addresses).adapter = adapter
        return adapter
    }

    protected fun updateAddresses(addresses: List<GenericAddress>) {
        if (addresses.isEmpty()) {
            // Child 1 is the empty panel and child 0 the list. An empty list leaves the adapter's
            // old rows in place, only hidden.
            view!!.findViewById<ViewSwitcher>(R.id.switcher).displayedChild = 1
            view!!.findViewById<TextView>(R.id.tv_no_data).setText(getNoDataText())
        } else {

            view!!.findViewById<ViewSwitcher>(R.id.switcher).displayedChild = 0
            adapter?.setAddresses(addresses)
        }
    }

    protected fun onItemSelect(address: GenericAddress) {
        addAction(SearchAction.SaveSelectedAddress(address))
    }

    /**
     * Returns a drawable resource id, or null for no image.
     */
    @DrawableRes
    open fun getEmptyImage(): Int? = null


    /**
     * The default is an empty message; the tabs override it with their own string.
     */
    open fun getNoDataText(): String = ""
}
