/*
 * Fragment form of the prices screen. It inflates the same layout and shares the activity-scoped
 * PricesTranslator with its host activity, while its render leaves the views untouched.
 */
package fr.torrolix.catp.ui.prices

import android.arch.lifecycle.ViewModelProviders
import fr.torrolix.catp.R
import fr.torrolix.catp.ui.base.BaseTranslator
import fr.torrolix.catp.ui.base.BaseUiFragment

class PricesFragment : BaseUiFragment<PricesAction, PricesUiModel, PricesTranslator>() {

    override fun translator(): PricesTranslator  = ViewModelProviders.of(requireActivity(), BaseTranslator.Factory).get(PricesTranslator::class.java)

    override fun getLayoutId(): Int = R.layout.activity_prices

    override fun render(ui: PricesUiModel) {

    }
}
