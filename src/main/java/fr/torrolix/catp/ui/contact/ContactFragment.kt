/*
 * Fragment version of the contact screen. It inflates the same activity_contact layout, sends
 * InitContact once its view exists, and renders the Contact model into the title, subtitle and web
 * view.
 */
package fr.torrolix.catp.ui.contact

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import fr.torrolix.catp.R
import fr.torrolix.catp.ui.base.BaseTranslator
import fr.torrolix.catp.ui.base.BaseUiFragment
import fr.torrolix.catp.utils.loadUtf8Html

class ContactFragment: BaseUiFragment<ContactAction, ContactUiModel, ContactTranslator>()  {
    override fun render(ui: ContactUiModel) {
        when(ui) {
            is ContactUiModel.Contact -> {
                // Because of view!!, render must run only while the fragment view exists;
                // otherwise it throws.
                view!!.findViewById<TextView>(R.id.text_view_contact_title).text = ui.contact.title
                view!!.findViewById<TextView>(R.id.text_view_contact_subtitle).text = ui.contact.subTitle
                ui.contact.content?.let {
                    view!!.findViewById<WebView>(R.id.web_view_contact).loadUtf8Html(it)
                }
            }
            else -> {}
        }
    }

    override fun translator(): ContactTranslator {
        // The translator is scoped to the host activity, so every fragment in that activity shares
        // one ContactTranslator.
        return ViewModelProviders.of(requireActivity(), BaseTranslator.Factory).get(ContactTranslator::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_contact
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // InitContact is sent here, after the view is created, because render reads its widgets
        // from view.
        addAction(ContactAction.InitContact())
    }

    companion object {
        fun newInstance(): ContactFragment {
            return ContactFragment()
        }
    }
}
