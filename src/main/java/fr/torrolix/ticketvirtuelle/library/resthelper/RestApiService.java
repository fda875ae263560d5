/*
 * Declares the Retrofit endpoints the app calls on its backend. Each method maps to one relative
 * path, resolved against the base URL of the Retrofit instance that builds the proxy. Each returns
 * a Call that does nothing until it is executed or enqueued, and that can run only once. Most
 * requests are form-encoded POSTs with named fields, carrying the user token on authenticated
 * calls; a few are GETs with query strings, one sends a JSON body, and two upload multipart files.
 * Several paths are declared more than once with different parameter sets, letting callers choose
 * which fields go to the same endpoint.
 */
package fr.torrolix.ticketvirtuelle.library.resthelper;

import fr.torrolix.ticketvirtuelle.library.models.ResponseGeneric;
import fr.torrolix.ticketvirtuelle.library.models.bodyparams.ValidateTicketPrams;
import fr.torrolix.ticketvirtuelle.library.models.cardlist.CARD;
import fr.torrolix.ticketvirtuelle.library.models.cardlist.CardResponse;
import fr.torrolix.ticketvirtuelle.library.models.contact.ContactResponse;
import fr.torrolix.ticketvirtuelle.library.models.createprofil.CreateProfilResponse;
import fr.torrolix.ticketvirtuelle.library.models.historyreponse.HistoryReponse;
import fr.torrolix.ticketvirtuelle.library.models.logoutresponse.LogOutResponse;
import fr.torrolix.ticketvirtuelle.library.models.networkresponse.NetworkResponse;
import fr.torrolix.ticketvirtuelle.library.models.placeorder1_6.PlaceOrderResponse;
import fr.torrolix.ticketvirtuelle.library.models.productresponse1_6.ProductResponse;
import fr.torrolix.ticketvirtuelle.library.models.profilstatusresponse.ProfileStatusResponse;
import fr.torrolix.ticketvirtuelle.library.models.sendlocation.SendLocationResponse;
import fr.torrolix.ticketvirtuelle.library.models.shopresponse.ShopResponse;
import fr.torrolix.ticketvirtuelle.library.models.stations.StationsResponse;
import fr.torrolix.ticketvirtuelle.library.models.terms.TVTermsResponse;
import fr.torrolix.ticketvirtuelle.library.models.uploaddocument.ProfileDocumentsResponse;
import fr.torrolix.ticketvirtuelle.library.models.uploaddocument.UploadDocumentResponse;
import fr.torrolix.ticketvirtuelle.library.models.uploadpicture.ResponseUploadPicture;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.LoginResponse;
import fr.torrolix.ticketvirtuelle.library.models.userresponse.UserResponse;
import fr.torrolix.ticketvirtuelle.library.models.validticketresponse.ValidTicketResponse;
import fr.torrolix.ticketvirtuelle.library.models.wallet.WalletResponse;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface RestApiService {

    /**
     * Retrofit URL-encodes the form fields, and a null argument drops that field from the body
     * entirely.
     */
    @FormUrlEncoded
    @POST("feed/Account/logout.json")
    Call<LogOutResponse> SignOutUser(
            @Field("user_id") String user_id,
            @Field("userToken") String userToken);


    /**
     * Uses the same login path as getLoggedProfileUser; this variant leaves out user_id.
     */
    @FormUrlEncoded
    @POST("feed/Account/login.json")
    Call<LoginResponse> getLoggedUser(@Field("firebase_token") String fireBaseToken, @Field("network_id")  String network_id, @Field("device")  String device);

    @FormUrlEncoded
    @POST("feed/Account/login.json")
    Call<LoginResponse> getLoggedProfileUser(
            @Field("user_id") String user_id,
            @Field("firebase_token") String fireBaseToken,
            @Field("network_id")  String network_id,
            @Field("device")  String device);

    /**
     * These field names are the keys the User model reads back, for example userName,
     * userLastname, userPhoneNumber, userBirthday and userStatus.
     */
    @FormUrlEncoded
    @POST("feed/Account/createProfile.json")
    Call<CreateProfilResponse> createProfile(@Field("userToken") String access_token, @Field("network_id") String network_id,
                                             @Field("userName") String userName,
                                             @Field("userLastname") String userLastName,
                                             @Field("userPhoneNumber") String phone,
                                             @Field("userBirthday") String birthday,
                                             @Field("userStatus") String type,
                                             @Field("device") String device);


    @GET("feed/Station/getAllStations.json")
    Call<StationsResponse> getAllStations();

    /**
     * Two overloads of one GET: the second appends ?universal=value, and passing null omits it,
     * which makes the request the same as the first.
     */
    @GET("feed/Networks/getNetworks.json")
    Call<NetworkResponse> getNetworks();

    @GET("feed/Networks/getNetworks.json")
    Call<NetworkResponse> getNetworks(@Query("universal") String universal);


    /**
     * type is an int and is sent as its decimal string, so 2 goes out as type=2.
     */
    @FormUrlEncoded
    @POST("feed/Products/getProducts.json")
    Call<ProductResponse> getListOfProductForNetwork(
            @Field("network_id") String networkId,
            @Field("userToken") String userToken,
            @Field("type") int type);


    /**
     * JSON variant of punchTicket: the whole params object becomes the body through the Retrofit
     * converter, instead of the separate form fields of the overload below.
     */
    @Headers("Content-Type: application/json")
    @POST("feed/Ticket/punchTicket.json")
    Call<ValidTicketResponse> getMyValidTicket(
            @Body ValidateTicketPrams validateTicketPrams
    );

    /**
     * With encoded = true, qrcode is inserted exactly as given, so it must already be URL-encoded;
     * a raw value containing & or = would split into extra form pairs.
     */
    @FormUrlEncoded
    @POST("feed/Ticket/punchTicket.json")
    Call<ValidTicketResponse> getMyValidTicket(
            @Field("user_id") String user_id,
            @Field("userToken") String userToken,
            @Field("ticketId") String ticketId,
            @Field("lat") String lat,
            @Field("lng") String lng,
            @Field(value = "qrcode", encoded = true) String qrcode
    );

    /**
     * shipping and installments are boxed Integers, so passing null omits them, while the String
     * fields are sent as given.
     */
    @FormUrlEncoded
    @POST("feed/Order/placeOrder.json")
    Call<PlaceOrderResponse> placeOrder(
            @Field("user_id") String user_id,
            @Field("userToken") String userToken,
            @Field("wallet") String wallet,
            @Field("fields") String fields,
            @Field("shipping") Integer shipping,
            @Field("shipping_address") String shipping_address,
            @Field("installments") Integer installments,
            @Field("bank_infos") String bank_infos,
            @Field("register_card") String register_card,
            @Field("cardId") String cardId,
            @Field("lang") String lang);

    /**
     * Identifies the request by uid and coordinates rather than by userToken.
     */
    @FormUrlEncoded
    @POST("feed/Order/checkoutOrder.json")
    Call<ShopResponse> addShopTickets(
            @Field("uid") String uid,
            @Field("lat") String lat,
            @Field("lng") String lng
            );


    @FormUrlEncoded
    @POST("feed/Order/history.json")
    Call<HistoryReponse> getHistoryPayement(@Field("userToken") String userToken);


    @FormUrlEncoded
    @POST("feed/Account/getCards.json")
    Call<CardResponse> getListOfCards(@Field("userToken") String userToken);

    /**
     * This overload also sends network_id; its first parameter still goes out under the userToken
     * field name.
     */
    @FormUrlEncoded
    @POST("feed/Account/getCards.json")
    Call<CardResponse> getListOfCards(@Field("userToken") String paymentToken, @Field("network_id") String network_id);


    @FormUrlEncoded
    @POST("feed/Account/unregisterCard.json")
    public Call<ResponseGeneric<CARD>> unregisterCard(@Field("userToken") String access_token, @Field("cardId") String cardId);

    /**
     * For the array argument, Retrofit sends one cardId pair per non-null element, so {"a","b"}
     * becomes cardId=a&cardId=b.
     */
    @FormUrlEncoded
    @POST("feed/Account/unregisterCard.json")
    public Call<ResponseGeneric<CARD>> unregisterCards(@Field("userToken") String access_token, @Field("cardId") String[] cardId);


    /**
     * Returns LoginResponse, the same wrapper used by login and update.
     */
    @FormUrlEncoded
    @POST("feed/Account/getUser.json")
    public Call<LoginResponse> getUser(@Field("userToken") String userToken);


    @FormUrlEncoded
    @POST("feed/Account/getWallet.json")
    Call<WalletResponse> getWallet(@Field("userToken") String userToken, @Field("type") String wallet_Id);

    /**
     * Sends every profile field to update.json, and any null argument is left out of the request
     * body; address and parent are each a single string field.
     */
    @FormUrlEncoded
    @POST("feed/Account/update.json")
    public Call<LoginResponse> updateUser(@Field("userToken") String access_token, @Field("userName") String userName, @Field("userLastname") String userLastname, @Field("userBirthday") String userBirthday, @Field("userPhoneNumber") String userPhoneNumber, @Field("userMail") String userMail, @Field("userPictureUrl") String userPictureUrl, @Field("address") String address, @Field("parent") String parent);

    /**
     * Sends a subset of the update.json fields; token, parent, mail, picture URL and address are
     * the only ones included.
     */
    @FormUrlEncoded
    @POST("feed/Account/update.json")
    public Call<LoginResponse> updateUserWithParent(
            @Field("userToken") String access_token,
            @Field("parent") String parent,
            @Field("userMail") String email,
            @Field("userPictureUrl") String userPictureUrl,
            @Field("address") String address
            );

    /**
     * Sends only the token and the parent field to the same update path.
     */
    @FormUrlEncoded
    @POST("feed/Account/update.json")
    public Call<LoginResponse> updateParent(@Field("userToken") String access_token, @Field("parent") String parent);

    /**
     * Uploads a media file for the given user.
     * @param userToken -user token
     * @param user_id -user id
     */
    @Multipart
    @POST("feed/Media/uploadMedia.json")
    Call<ResponseUploadPicture> uploadMedia(@Part MultipartBody.Part file, @Query("userToken") String userToken, @Query("user_id") String user_id);

    @FormUrlEncoded
    @POST("feed/Document/getDocuments.json")
    Call<ProfileDocumentsResponse> getDocuments(@Field("networkId") String networkId);

    /**
     * Same path, fields and types as getListOfProductForNetwork.
     */
    @FormUrlEncoded
    @POST("feed/Products/getProducts.json")
    Call<ProductResponse> getListOfProductForNetworkNew(
            @Field("network_id") String networkId,
            @Field("userToken") String userToken,
            @Field("type") int type);

    /**
     * As with uploadMedia, the identifiers travel in the query string while the file is the
     * multipart body; null query values are omitted.
     */
    @Multipart
    @POST("feed/Media/uploadDocument.json")
    Call<UploadDocumentResponse> uploadDocument(@Part MultipartBody.Part file,
                                      @Query("userToken") String userToken,
                                      @Query("user_id") String user_id,
                                      @Query("document_type") String documentType);

    /**
     * A GET whose networkId travels as a query parameter; a null value drops it from the URL.
     */
    @GET("feed/Terms/getTermsOfUse.json")
    Call<TVTermsResponse> getTermsOfUse(@Query("networkId") String networkId);

    @GET("feed/Info/getContact.json")
    Call<ContactResponse> getContact(@Query("lang") String lang);

    @FormUrlEncoded
    @POST("feed/Networks/getProfileStatus.json")
    Call<ProfileStatusResponse> getProfileStatus(@Field("network_id") String network_id);

    /**
     * userNetworks is sent as one string field, and the response wraps a UserResponse in
     * ResponseGeneric.
     */
    @FormUrlEncoded
    @POST("feed/Account/setFavorites.json")
    Call<ResponseGeneric<UserResponse>> setFavoris(@Field("userToken") String userToken, @Field("userNetworks") String userNetworks);

    /**
     * The coordinates are doubles sent in their string form, so 48.85 goes out as lat=48.85;
     * action is a free string field.
     */
    @FormUrlEncoded
    @POST("feed/Intelligence/sendGeolocation.json")
    public Call<SendLocationResponse> sendCurrentGeoLocation(@Field("userToken") String access_token, @Field("lat") double lat, @Field("lng") double lng, @Field("action")String action);

}
