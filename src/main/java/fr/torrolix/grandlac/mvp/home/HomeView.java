/*
 * Lets HomePresenter push the two wallet lists to the screen and report how a refresh or a
 * validation ended, on top of the progress and message calls from BaseFragmentView.
 */
package fr.torrolix.grandlac.mvp.home;

import fr.torrolix.grandlac.mvp.base.view.BaseFragmentView;
import fr.torrolix.ticketvirtuelle.library.models.shopresponse.ProductMyTickets;
import fr.torrolix.ticketvirtuelle.library.models.validticketresponse.TorrolixTicket;

import java.util.ArrayList;
import java.util.List;

/**
 * The "my tickets" screen, as its presenter sees it.
 */
public interface HomeView extends BaseFragmentView {

    void updatedToUserWallet(List<ProductMyTickets> productMyTickets);

    /**
     * Takes an ArrayList, which is why the presenter copies the list it reads from the database.
     */
    void updatedInUserWallet(ArrayList<TorrolixTicket> inUseWallet);

    void showListOfTicket(List<ProductMyTickets> listTickets);

    void showMessageErrorValidationImpossible();

    void showMessageError();

    void showMessageSuccess();

    void showNoNetworkError();
}
