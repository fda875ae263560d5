package fr.torrolix.grandlac.mvp.base.presenter;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import fr.torrolix.grandlac.helper.RetrofitCallsHandler;
import fr.torrolix.grandlac.mvp.base.view.BaseFragmentView;

import retrofit2.Call;

/**
 * Presenter of a ticket screen. The server calls it starts are cancelled when its view goes away
 * for good.
 */
public class BaseFragmentPresenter<V extends BaseFragmentView> extends MvpBasePresenter<V> {

    private final RetrofitCallsHandler retrofitCallsHandler = new RetrofitCallsHandler();

    public void addRetrofitCall(Call call) {
        retrofitCallsHandler.addCall(call);
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        if (!retainInstance) {
            retrofitCallsHandler.dispose();
        }
    }
}
