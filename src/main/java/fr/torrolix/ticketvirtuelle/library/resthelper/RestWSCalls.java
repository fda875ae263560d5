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
import fr.torrolix.ticketvirtuelle.library.models.contact.ContactResponse;
import fr.torrolix.ticketvirtuelle.library.models.createprofil.CreateProfilResponse;
import fr.torrolix.ticketvirtuelle.library.models.historyreponse.HistoryReponse;
import fr.torrolix.ticketvirtuelle.library.models.logoutresponse.LogOutResponse;
import fr.torrolix.ticketvirtuelle.library.models.placeorder1_6.PlaceOrderResponse;
import fr.torrolix.ticketvirtuelle.library.models.productresponse1_6.ProductResponse;
import fr.torrolix.ticketvirtuelle.library.models.shopresponse.MyTickets;
import fr.torrolix.ticketvirtuelle.library.models.uploaddocument.ProfileDocumentsResponse;
import fr.torrolix.ticketvirtuelle.library.models.uploaddocument.UploadDocumentResponse;
import fr.torrolix.ticketvirtuelle.library.models.uploadpicture.ResponseUploadPicture;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.LoginResponse;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.User;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.UserAddress;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.UserAddressUpdate;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.UserResponse;
import fr.torrolix.ticketvirtuelle.library.models.validticketresponse.ValidTicketResponse;
import fr.torrolix.ticketvirtuelle.library.models.wallet.WalletResponse;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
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
     * Logs the account in with its sign-in token and stores every profile of the account,
     * replacing their old rows; the callback gets them, the account's own profile first.
     */
    public static Call<LoginResponse> getLoggedUserFromWS(Context context, String url, String firebaseToken, String networkId, UserProfilLoggedCallback callback) {
        return login(context, getService(url).getLoggedUser(firebaseToken, networkId, DEVICE), callback);
    }

    /**
     * Logs the profile userId of the account in, and stores the account's profiles as
     * getLoggedUserFromWS does; the callback gets that profile first.
     */
    public static Call<LoginResponse> getLoggedProfileUserFromWS(Context context, String url, String userId, String firebaseToken, String networkId, UserProfilLoggedCallback callback) {
        return login(context, getService(url).getLoggedProfileUser(userId, firebaseToken, networkId, DEVICE), callback);
    }

    private static Call<LoginResponse> login(final Context context, Call<LoginResponse> call, final UserProfilLoggedCallback callback) {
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
     * Adds a profile to the parent's account and stores it; the listener gets the new User.
     */
    public static Call<CreateProfilResponse> createProfile(final Context context, String url, String token, String networkId, String userName,
                                                           String userLastname, String phone, String birthday, String status, CompletListener listener) {
        Call<CreateProfilResponse> call = getService(url).createProfile(token, networkId, userName, userLastname, phone, birthday, status, DEVICE);
        call.enqueue(new Answer<CreateProfilResponse>(listener) {
            @Override
            void store(CreateProfilResponse body) throws SQLException {
                saveUsers(context, Collections.singletonList(body.getResponse().getUser()));
            }

            @Override
            Object[] results(CreateProfilResponse body) {
                return new Object[]{body.getResponse().getUser()};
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
     * Validates (punches) one ticket of the holding; qrcode is the code read in the vehicle, or
     * null. The listener gets the ticket with its validation window.
     */
    public static Call<ValidTicketResponse> getMyValidTicket(String url, String userId, String token, MyTickets myTickets, String qrcode, CompletListener listener) {
        Call<ValidTicketResponse> call = getService(url).getMyValidTicket(userId, token, myTickets.getTicketId(), null, null, qrcode);
        call.enqueue(new Answer<ValidTicketResponse>(listener) {
            @Override
            Object[] results(ValidTicketResponse body) {
                return new Object[]{body.getResponse().getTicket()};
            }
        });
        return call;
    }

    public static Call<ValidTicketResponse> validTicket(Context context, String url, String userId, String token, MyTickets myTickets, String qrcode, CompletListener listener) {
        return getMyValidTicket(url, userId, token, myTickets, qrcode, listener);
    }

    /**
     * Orders the cart with the form fields and billing address of the payment steps, paid with the
     * saved card cardId or with the card bankInfos describes ({"NUM","EXP"} as JSON), saved when
     * registerCard. The listener gets the PlaceOrderResponse; a refused payment is an error.
     */
    public static Call<PlaceOrderResponse> placeOrder(String url, String userId, String token, List<PanierItem> panier, Map<String, ? extends Map<String, String>> fields,
                                                      Integer installments, UserAddress billingAddress, String bankInfos, boolean registerCard, String cardId, CompletListener listener) {
        Call<PlaceOrderResponse> call = getService(url).placeOrder(userId, token, PARAMS.toJson(panier), fields != null ? PARAMS.toJson(fields) : null, null,
                billingAddress != null ? PARAMS.toJson(billingAddress) : null, installments, bankInfos, registerCard ? "1" : null, cardId,
                Locale.getDefault().getLanguage());
        call.enqueue(new Answer<PlaceOrderResponse>(listener) {
            @Override
            Object[] results(PlaceOrderResponse body) {
                return new Object[]{body};
            }
        });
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

    public static Call<CardResponse> getListOfCards(Context context, String url, String token, CompletListener listener) {
        return getListOfCards(url, token, listener);
    }

    public static Call<ResponseGeneric<CARD>> unregisterCard(Context context, String url, String token, String cardId, CompletListener listener) {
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
     * Sends the user's picture; the listener gets the address it is stored at.
     */
    public static Call<ResponseUploadPicture> uploadMedia(Context context, String url, String token, String userId, File picture, CompletListener listener) {
        Call<ResponseUploadPicture> call = getService(url).uploadMedia(part(picture), token, userId);
        call.enqueue(new Answer<ResponseUploadPicture>(listener) {
            @Override
            Object[] results(ResponseUploadPicture body) {
                return new Object[]{body.getResponse().getUrl()};
            }
        });
        return call;
    }

    /**
     * How to reach the ticket office, in the given language; the listener gets the Contact.
     */
    public static Call<ContactResponse> getContact(String url, String lang, CompletListener listener) {
        Call<ContactResponse> call = getService(url).getContact(lang);
        call.enqueue(new Answer<ContactResponse>(listener) {
            @Override
            Object[] results(ContactResponse body) {
                return new Object[]{body.getResponse().getContact()};
            }

            @Override
            boolean isEmpty(ContactResponse body) {
                return super.isEmpty(body) || body.getResponse().getContact() == null;
            }
        });
        return call;
    }

    /**
     * The kinds of proof documents of the network; the listener gets a list of DocumentType.
     */
    public static Call<ProfileDocumentsResponse> getDocuments(String url, String networkId, CompletListener listener) {
        Call<ProfileDocumentsResponse> call = getService(url).getDocuments(networkId);
        call.enqueue(new Answer<ProfileDocumentsResponse>(listener) {
            @Override
            Object[] results(ProfileDocumentsResponse body) {
                return new Object[]{body.getResponse().getDocuments()};
            }
        });
        return call;
    }

    /**
     * Sends a proof document of the given type for the profile userId.
     */
    public static Call<UploadDocumentResponse> uploadDocument(String url, String token, String userId, String documentType, File file, CompletListener listener) {
        Call<UploadDocumentResponse> call = getService(url).uploadDocument(part(file), token, userId, documentType);
        call.enqueue(new Answer<UploadDocumentResponse>(listener));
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
    public static Call<LogOutResponse> signOutUser(Context context, String url, String userId, String token, CompletListener listener) {
        Call<LogOutResponse> call = getService(url).SignOutUser(userId, token);
        call.enqueue(new Answer<LogOutResponse>(listener));
        return call;
    }

    private static MultipartBody.Part part(File file) {
        return MultipartBody.Part.createFormData("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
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
