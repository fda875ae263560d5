package fr.torrolix.grandlac.mvp.productlist;

import fr.torrolix.grandlac.mvp.base.view.BaseFragmentView;
import fr.torrolix.ticketvirtuelle.library.models.productresponse1_6.ProductType;

import java.util.List;

/**
 * The shop's product list, as its presenter sees it.
 */
public interface ProductView extends BaseFragmentView {

    void showListOfTicket(List<ProductType> listProduct);

    /** No product could be loaded, neither from the server nor from the device. */
    void showErrorTicketNumber();
}
