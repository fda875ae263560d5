/*
 * Builds the form at bind time from the cart stored in the local database, skipping tickets for
 * which FeaturesHelper.hasFields is false. Each field gets a label and an input, added to the
 * container in order and recorded in inputs. Pressing next reads every recorded input through
 * answers. The result goes, with this step's fromTrial and steps arguments, to
 * RedirectionTickethelper.openPaymentFromStep1.
 */
package fr.torrolix.grandlac.mvp.payment;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import fr.torrolix.grandlac.R;
import fr.torrolix.grandlac.helper.FeaturesHelper;
import fr.torrolix.grandlac.helper.Logger;
import fr.torrolix.grandlac.helper.RedirectionTickethelper;
import fr.torrolix.grandlac.mvp.base.fragment.BaseFragment;
import fr.torrolix.ticketvirtuelle.library.database.daoimp.PanierItemDaoImpl;
import fr.torrolix.ticketvirtuelle.library.database.daoimp.ShopItemDaoI;
import fr.torrolix.ticketvirtuelle.library.models.PanierItem;
import fr.torrolix.ticketvirtuelle.library.models.productresponse1_6.Fields;
import fr.torrolix.ticketvirtuelle.library.models.productresponse1_6.ShopItem;
import fr.torrolix.ticketvirtuelle.library.models.productresponse1_6.Values;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * First payment step: the form fields the cart's tickets ask for, a list of choices where a field
 * offers values, a text otherwise. The answers go on by ticket, then by field.
 */
public class PaymentStep1Fragment extends AbstractPaymentFragment<PaymentStep1Fragment.OnFragmentInteractionListener> {

    private static final String TAG = "PaymentStep1Fragment";

    /** Each input with the ticket and the field it answers. */
    private final ArrayList<Object[]> inputs = new ArrayList<>();

    public static PaymentStep1Fragment newInstance(boolean fromTrial, ArrayList<Integer> steps, String paypalFailed) {
        // Only the first three values are set; the rest are passed as null, so they start out
        // absent for this step.
        return withArguments(new PaymentStep1Fragment(), fromTrial, steps, paypalFailed, null, null, null, null, null, null);
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_payment_step1;
    }

    @Override
    protected void bindViews(View view) {
        LinearLayout container = view.findViewById(R.id.payment_fields_container);
        try {
            for (PanierItem item : new PanierItemDaoImpl(getContext()).getAll()) {
                // The cart row stores the shop item id as text, which is parsed for the lookup.
                ShopItem shopItem = new ShopItemDaoI(getContext()).getByID(Integer.parseInt(item.getShopItemId()));
                if (!FeaturesHelper.hasFields(shopItem)) {
                    continue;
                }
                for (Fields field : shopItem.getFields()) {
                    TextView label = new TextView(getContext());
                    // For example, a ticket "Day pass" with a field "Age" shows the label "Day
                    // pass : Age".
                    label.setText(shopItem.getShopItemName() + " : " + field.getFieldName());
                    container.addView(label);
                    View input;
                    // A field with a null or empty values list gets free text; otherwise the
                    // spinner lists value names in the same order as getValues, which answers
                    // relies on.
                    if (field.getValues() != null && !field.getValues().isEmpty()) {
                        ArrayList<String> names = new ArrayList<>();
                        for (Values value : field.getValues()) {
                            names.add(value.getValueName());
                        }
                        Spinner spinner = new Spinner(getContext());
                        spinner.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, names));
                        input = spinner;
                    } else {
                        input = new EditText(getContext());
                    }
                    container.addView(input);
                    // Slot 0 holds the shop item id, slot 1 the field and slot 2 the view; answers
                    // reads them by these positions.
                    inputs.add(new Object[]{shopItem.getShopItemId(), field, input});
                }
            }
        } catch (SQLException e) {
            // A read failure is only logged; any inputs built before it stay on screen, and the
            // next button is still wired.
            Logger.e(TAG, e);
        }
        view.findViewById(R.id.payment_next_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Answers are read at the moment of the click, so they reflect the current
                // selections and text.
                RedirectionTickethelper.openPaymentFromStep1(fromTrial(), steps(), activityView(), answers());
            }
        });
    }

    private HashMap<String, HashMap<String, String>> answers() {
        HashMap<String, HashMap<String, String>> answers = new HashMap<>();
        for (Object[] input : inputs) {
            Fields field = (Fields) input[1];
            // A spinner's selected position indexes back into getValues and yields that value's
            // id, not its name: choosing the second of Adult and Child gives Child's id. A text
            // input gives its raw text, which may be empty.
            String value = input[2] instanceof Spinner
                    ? field.getValues().get(((Spinner) input[2]).getSelectedItemPosition()).getValueId()
                    : ((EditText) input[2]).getText().toString();
            // Two cart rows with the same shop item id share one inner map, and a later answer for
            // the same field id replaces the earlier one.
            if (!answers.containsKey((String) input[0])) {
                answers.put((String) input[0], new HashMap<String, String>());
            }
            answers.get((String) input[0]).put(field.getFieldId(), value);
        }
        return answers;
    }

    public interface OnFragmentInteractionListener extends BaseFragment.OnFragmentInteractionListener {
    }
}
