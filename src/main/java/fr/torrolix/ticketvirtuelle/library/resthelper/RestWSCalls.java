package fr.torrolix.ticketvirtuelle.library.resthelper;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import fr.torrolix.grandlac.helper.ConfigurationHelper;
import fr.torrolix.ticketvirtuelle.library.TicketVirtuelLibraryApplication;
import fr.torrolix.ticketvirtuelle.library.callback.CompletListener;
import fr.torrolix.ticketvirtuelle.library.callback.UserProfilLoggedCallback;
import fr.torrolix.ticketvirtuelle.library.database.daoimp.ProductMyTicketsDaoImpl;
import fr.torrolix.ticketvirtuelle.library.database.daoimp.ProductTypeDaoImpl1_6;
import fr.torrolix.ticketvirtuelle.library.database.daoimp.TorrolixTicketsDaoImpl;
import fr.torrolix.ticketvirtuelle.library.database.daoimp.UserDaoImpl;
import fr.torrolix.ticketvirtuelle.library.helpers.TicketLogger;
import fr.torrolix.ticketvirtuelle.library.interceptors.KeyGeneratorInterceptor;
import fr.torrolix.ticketvirtuelle.library.models.PanierItem;
import fr.torrolix.ticketvirtuelle.library.models.ResponseGeneric;
import fr.torrolix.ticketvirtuelle.library.models.cardlist.CARD;
import fr.torrolix.ticketvirtuelle.library.models.cardlist.CardResponse;
import fr.torrolix.ticketvirtuelle.library.models.historyreponse.HistoryReponse;
import fr.torrolix.ticketvirtuelle.library.models.logoutresponse.LogOutResponse;
import fr.torrolix.ticketvirtuelle.library.models.placeorder1_6.PlaceOrderResponse;
import fr.torrolix.ticketvirtuelle.library.models.productresponse1_6.ProductResponse;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.LoginResponse;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.User;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.UserAddressUpdate;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.UserResponse;
import fr.torrolix.ticketvirtuelle.library.models.validticketresponse.ValidTicketResponse;
import fr.torrolix.ticketvirtuelle.library.models.wallet.WalletResponse;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The calls of the ticket server: each is signed by KeyGeneratorInterceptor, and what it returns
 * is stored before the caller is told.
 */
public class RestWSCalls {

    private static final String TAG = "RestWSCalls";
    private static final String DEVICE = "android";

    /**
     * Writes request values: only the fields marked to be sent.
     */
    private static final Gson PARAMS = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public static RestApiService getService(String url) {
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(new OkHttpClient.Builder().addInterceptor(new KeyGeneratorInterceptor()).build())
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build()
                .create(RestApiService.class);
    }

    /**
     * Logs the profile in (the account's own profile when userId is null) and stores every profile
     * of the account, replacing their old rows.
     */
    public static Call<LoginResponse> getLoggedProfileUserFromWS(final Context context, String url, String userId, String firebaseToken, String networkId, final UserProfilLoggedCallback callback) {
        Call<LoginResponse> call = getService(url).getLoggedProfileUser(userId, firebaseToken, networkId, DEVICE);
        call.enqueue(new Answer<LoginResponse>(new CompletListener() {
            @Override
            public void onComplete(Object... results) {
                UserResponse response = (UserResponse) results[0];
                callback.successUserProfilLogged(response.getUsers(), response.getTimestamp());
            }

            @Override
            public void onError(String message) {
                callback.errorUserProfilLogged(message);
            }
        }) {
            @Override
            void store(LoginResponse body) throws SQLException {
                saveUsers(context, body.getResponse().getUsers());
            }
        });
        return call;
    }

    /**
     * The network's product types with their shop items, also stored for offline use. The
     * listener gets the list.
     */
    public static Call<ProductResponse> getListOfProductionForNEtworkNew(String token, int type, CompletListener listener) {
        Call<ProductResponse> call = getService(ConfigurationHelper.getVirtuelTicketURL())
                .getListOfProductForNetworkNew(String.valueOf(ConfigurationHelper.getVirtuelTicketNetworkID()), token, type);
        call.enqueue(new Answer<ProductResponse>(listener) {
            @Override
            void store(ProductResponse body) throws SQLException {
                new ProductTypeDaoImpl1_6(TicketVirtuelLibraryApplication.getContext()).saveAll(body.getResponse().getProducts());
            }

            @Override
            Object[] results(ProductResponse body) {
                return new Object[]{body.getResponse().getProducts()};
            }

            @Override
            boolean isEmpty(ProductResponse body) {
                return super.isEmpty(body) || body.getResponse().getProducts() == null;
            }
        });
        return call;
    }

    /**
     * The user's wallet on the network, stored: the listener gets the tickets to validate and the
     * tickets in use, or "empty_response" when the server sends no wallet for the network.
     */
    public static Call<WalletResponse> getWallet(final Context context, String url, final User user, String token, final String networkId, CompletListener listener) {
        Call<WalletResponse> call = getService(url).getWallet(token, networkId);
        call.enqueue(new Answer<WalletResponse>(listener) {
            @Override
            void store(WalletResponse body) throws SQLException {
                WalletResponse.Wallet wallet = body.getResponse().getWallet().get(networkId);
                new ProductMyTicketsDaoImpl(context).saveAll(networkId, wallet.getToUse());
                new TorrolixTicketsDaoImpl(context).saveAll(user != null ? user.getUserId() : null, networkId, wallet.getInUse());
            }

            @Override
            Object[] results(WalletResponse body) {
                WalletResponse.Wallet wallet = body.getResponse().getWallet().get(networkId);
                return new Object[]{wallet.getToUse(), wallet.getInUse()};
            }

            @Override
            boolean isEmpty(WalletResponse body) {
                if (super.isEmpty(body) || body.getResponse().getWallet() == null) {
                    return true;
                }
                WalletResponse.Wallet wallet = body.getResponse().getWallet().get(networkId);
                return wallet == null || wallet.getToUse() == null || wallet.getInUse() == null;
            }
        });
        return call;
    }

    /**
     * Validates (punches) one ticket of the wallet; the listener gets the ticket with its
     * validation window.
     */
    public static Call<ValidTicketResponse> getMyValidTicket(String url, String userId, String token, String ticketId, String qrcode, CompletListener listener) {
        Call<ValidTicketResponse> call = getService(url).getMyValidTicket(userId, token, ticketId, null, null, qrcode);
        call.enqueue(new Answer<ValidTicketResponse>(listener) {
            @Override
            Object[] results(ValidTicketResponse body) {
                return new Object[]{body.getResponse().getTicket()};
            }
        });
        return call;
    }

    /**
     * Orders the cart, paid with the saved card cardId (or a new one when null); the listener gets
     * the order's PlaceOrderResponse.Content, or an error when the payment is refused.
     */
    public static Call<PlaceOrderResponse> placeOrder(String url, String userId, String token, List<PanierItem> panier, String cardId, CompletListener listener) {
        Call<PlaceOrderResponse> call = getService(url).placeOrder(userId, token, PARAMS.toJson(panier), null, null, null, null,
                null, null, cardId, Locale.getDefault().getLanguage());
        call.enqueue(new Answer<PlaceOrderResponse>(listener));
        return call;
    }

    /**
     * The user's saved cards; the listener gets them as an ArrayList of EXTRA.
     */
    public static Call<CardResponse> getListOfCards(String url, String token, CompletListener listener) {
        Call<CardResponse> call = getService(url).getListOfCards(token);
        call.enqueue(new Answer<CardResponse>(listener) {
            @Override
            Object[] results(CardResponse body) {
                return new Object[]{body.getResponse().getCards() != null ? body.getResponse().getCards() : new ArrayList<>()};
            }
        });
        return call;
    }

    public static Call<ResponseGeneric<CARD>> unregisterCard(String url, String token, String cardId, CompletListener listener) {
        Call<ResponseGeneric<CARD>> call = getService(url).unregisterCard(token, cardId);
        call.enqueue(new Answer<ResponseGeneric<CARD>>(listener));
        return call;
    }

    /**
     * Sends the user's new name, phone, mail, picture and address, then stores the profiles the
     * server answers; the listener gets the updated user.
     */
    public static Call<LoginResponse> updateUser(final Context context, String url, String token, User user, UserAddressUpdate address, CompletListener listener) {
        Call<LoginResponse> call = getService(url).updateUser(token, user.getUserName(), user.getUserLastname(), user.getBirthdayDate(),
                user.getUserPhoneNumer(), user.getUserMail(), user.getUserPictureUrl(), address != null ? PARAMS.toJson(address) : null, null);
        call.enqueue(new Answer<LoginResponse>(listener) {
            @Override
            void store(LoginResponse body) throws SQLException {
                saveUsers(context, body.getResponse().getUsers());
            }

            @Override
            Object[] results(LoginResponse body) {
                return new Object[]{body.getResponse().getUsers().get(0)};
            }

            @Override
            boolean isEmpty(LoginResponse body) {
                return super.isEmpty(body) || body.getResponse().getUsers() == null || body.getResponse().getUsers().isEmpty();
            }
        });
        return call;
    }

    /**
     * The user's orders, newest first; the listener gets them as a list of HistoryReponse.Order.
     */
    public static Call<HistoryReponse> getHistoryPayement(String url, String token, CompletListener listener) {
        Call<HistoryReponse> call = getService(url).getHistoryPayement(token);
        call.enqueue(new Answer<HistoryReponse>(listener) {
            @Override
            Object[] results(HistoryReponse body) {
                return new Object[]{body.getResponse().getOrders()};
            }
        });
        return call;
    }

    /**
     * Closes the session on the server; the listener gets the server's LogOutMessage.
     */
    public static Call<LogOutResponse> disconnectUser(String url, String userId, String token, CompletListener listener) {
        Call<LogOutResponse> call = getService(url).SignOutUser(userId, token);
        call.enqueue(new Answer<LogOutResponse>(listener));
        return call;
    }

    private static void saveUsers(Context context, List<User> users) throws SQLException {
        if (users == null) {
            return;
        }
        UserDaoImpl userDao = new UserDaoImpl(context);
        for (User user : users) {
            userDao.deleteByUserId(user.getUserId());
            userDao.save(user);
        }
    }

    /**
     * Hands a server answer to the listener: an error when the call fails, the server reports one,
     * or the answer is empty; otherwise the answer is stored, then its content passed on.
     */
    private static class Answer<T extends ResponseGeneric<?>> implements Callback<T> {
        private final CompletListener listener;

        Answer(CompletListener listener) {
            this.listener = listener;
        }

        void store(T body) throws SQLException {
        }

        Object[] results(T body) {
            return new Object[]{body.getResponse()};
        }

        boolean isEmpty(T body) {
            return body.getResponse() == null;
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            T body = response.body();
            if (!response.isSuccessful() || body == null || body.getError() != null) {
                listener.onError("error " + response.code());
                return;
            }
            if (isEmpty(body)) {
                listener.onError("empty_response");
                return;
            }
            try {
                store(body);
            } catch (SQLException e) {
                TicketLogger.e(TAG, e);
                listener.onError(e.getMessage());
                return;
            }
            listener.onComplete(results(body));
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            listener.onError(t.getMessage());
        }
    }
}
