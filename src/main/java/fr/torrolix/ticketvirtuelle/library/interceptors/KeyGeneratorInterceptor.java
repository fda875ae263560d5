/*
 * Signs outgoing OkHttp requests whose URL contains one of the listed paths. intercept reads the
 * body as text, and generateKeyFromParams flattens it into values ordered by key. Those values are
 * joined with "*" and turned into an HMAC-SHA1 lowercase hex string, which is added to the body
 * under "sHMAC" before the request is sent as a POST. JSON object bodies get it as a property,
 * while form, array and empty bodies get an appended form pair. Requests to any other URL pass
 * through untouched, and only the values feed the signature, as the parallel key list is just
 * logged.
 */
package fr.torrolix.ticketvirtuelle.library.interceptors;

import android.text.TextUtils;

import fr.torrolix.ticketvirtuelle.library.helpers.TicketLogger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeyGeneratorInterceptor implements Interceptor {

    private String TAG = "sHMACInterceptor";

    /**
     * Entries are matched as plain substrings of the full URL, so their order does not matter and
     * a host prefix or query string does not stop a match: ".../Ticket/punchTicket?id=3" is
     * signed. Being public, static and mutable, any change to this array affects every instance.
     */
    public static String[] mUrlLists = {
            "Account/login.json",
            "Account/getUser.json",
            "Account/update.json",
             "Account/logout.json",
                "Ticket/punchTicket",
            "Order/placeOrder",
            "Order/cancelOrder",
            "Order/checkoutOrder",
            "Products/getProducts.json",
            "Account/getCards.json",
            "Account/unregisterCard.json",
            "Order/history.json",
            "Account/createProfile.json",
            "Document/getDocuments.json"
            ,"Account/getWallet.json",
            "Intelligence/sendGeolocation.json"
    };

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        TicketLogger.d(TAG, "URL 1 : " + bodyToString(original.body()));
        if (isInUrlsList(original.url().toString())) {
            Request.Builder requestBuilder = original.newBuilder();

            // A null or unreadable body becomes "", which is still signed (the joined string is
            // then empty) and ends up as a body of just "sHMAC=<hex>".
            String currentBodyPostValue = bodyToString(original.body());
            // Computed from the untouched body, before sHMAC is inserted, so the signature never
            // covers its own field.
            String sHMACparamValue = generateKeyFromParams(currentBodyPostValue, original.url().toString());

            String urlBodyPost = null;
            // If parsing fails here, urlBodyPost stays null and the form branch below handles the
            // body instead.
            if (isJsonObjectValid(currentBodyPostValue)) {
                try {
                    JSONObject jsonObject = new JSONObject(currentBodyPostValue);
                    jsonObject.put("sHMAC", sHMACparamValue);
                    urlBodyPost = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Reached by form bodies, JSON arrays and empty bodies. FormBody URL-encodes the pair,
            // and "&" is added only when there was a body: "a=1" becomes "a=1&sHMAC=<hex>", while
            // "" becomes "sHMAC=<hex>".
            if (urlBodyPost == null) {
                FormBody.Builder formBuilder = new FormBody.Builder();
                formBuilder.add("sHMAC", sHMACparamValue);
                RequestBody requestBody = formBuilder.build();
                urlBodyPost = currentBodyPostValue + (currentBodyPostValue.length() > 0 ? "&" : "") + bodyToString(requestBody);
            }

            // The same media type is used for every rebuilt body, including the form-style ones
            // built above.
            MediaType mediaType = MediaType.parse("Application/Json");

            // post() makes the request a POST whatever its original method; the URL and headers
            // come from newBuilder.
            Request request = requestBuilder
                    .post(RequestBody.create(mediaType, urlBodyPost))
                    .build();

            TicketLogger.d(TAG,"URL 2 : "+ request.url().toString() + "---" +bodyToString(request.body()));
            return chain.proceed(request);
        } else {
            return chain.proceed(original);
        }

    }

    /**
     * Returns true on the first entry found anywhere in the URL, false when none match.
     */
    private boolean isInUrlsList(String url) {
        for (String signedUrl : Arrays.asList(mUrlLists)) {
            if (url.contains(signedUrl)) return true;
        }
        return false;
    }
    /**
     * Chooses how form pairs are decoded in generateKeyFromParams: true only for URLs containing
     * the update path.
     */
    private boolean iFromUpdateService (String url){
        if(url.contains("Account/update.json")) return true;
        return false;
    }


    /**
     * Fills two parallel lists, values and keys, from one of three body shapes: a JSON object, a
     * JSON array of objects, or "&"-separated form pairs. Only the values are joined and signed;
     * the keys are logged. A parse error stops the walk but keeps the values collected so far, so
     * a partly read body still gets a signature.
     */
    private String generateKeyFromParams(String currentBody, String url) {
        // Calculate the sHMAC string from all the GET parameters
        String[] parameters = currentBody.split("&");

        ArrayList<String> sHMACValues = new ArrayList<>();
        ArrayList<String> sHMACKeys = new ArrayList<>();//for Logging purpose
        boolean isJSON = isJsonObjectValid(currentBody);
        if (isJSON) {
            try {
                JSONObject requestJson = new JSONObject(currentBody);
                generateKeyFromParamsJsonObject(sHMACValues, sHMACKeys, requestJson);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            isJSON = isJsonArrayValid(currentBody);
            if (isJSON) {
                try {
                    JSONArray jsonArray = new JSONArray(currentBody);
                    generateKeyFromParamsJsonArray(sHMACValues, sHMACKeys, jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Sort the form parameters before decoding them
                Arrays.sort(parameters);

                // Concatenate the decoded result
                for (int i = 0; i < parameters.length; i++) {
                    // A pair with no "=" gets an empty key, and since the index is -1 its whole
                    // text becomes the value: "flag" gives key "" and value "flag".
                    int equalsCharIndex = parameters[i].indexOf("=");
                    String leftSide = equalsCharIndex < 0 ? "" : parameters[i].substring(0, equalsCharIndex);

                    String decodedValue;
                    try {
                        // URLDecoder turns "+" into a space; a malformed "%" escape raises
                        // IllegalArgumentException, which is not caught here and leaves intercept.
                        decodedValue = URLDecoder.decode(parameters[i].substring(equalsCharIndex + 1), "UTF-8");

                    } catch (UnsupportedEncodingException e) {
                        decodedValue = parameters[i].substring(equalsCharIndex + 1);//Use as is
                    }

                    String decodedKey;
                    try {
                        decodedKey = URLDecoder.decode(leftSide, "UTF-8");

                    } catch (UnsupportedEncodingException e) {
                        decodedKey = leftSide;//Use as is
                    }

                    // A value that decodes to JSON is flattened in place of the pair, and the
                    // pair's own form key is not added.
                    isJSON = isJsonObjectValid(decodedValue);
                    if (isJSON) {
                        try {
                            JSONObject requestJson = new JSONObject(decodedValue);
                            generateKeyFromParamsJsonObject(sHMACValues, sHMACKeys, requestJson);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    else{
                        isJSON = isJsonArrayValid(decodedValue);
                        if (isJSON) {
                            try {
                                JSONArray jsonArray = new JSONArray(decodedValue);
                                generateKeyFromParamsJsonArray(sHMACValues, sHMACKeys, jsonArray);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        else {

                            try {
                                // For the update URL the raw pair is decoded by
                                // generateKeyFromParamsNotJson instead, which needs an "=" in the
                                // pair.
                                if (iFromUpdateService(url)){

                                    generateKeyFromParamsNotJson(parameters[i], sHMACValues, sHMACKeys);

                                }else {
                                    sHMACValues.add(decodedValue);
                                    sHMACKeys.add(decodedKey);
                                }

                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        // Values are joined in collection order: ["1","2"] gives "1*2", and an empty list gives
        // "", which is still signed.
        String sHMACString = TextUtils.join("*", sHMACValues);
        String requestKeysString = TextUtils.join("*", sHMACKeys);
        TicketLogger.d("REQUEST_TO_ENCODE", sHMACString);
        TicketLogger.d("REQUEST_KEYS_TO_ENCODE", requestKeysString);


        // The key is a fixed string in code; the result is "" if HMAC setup fails.
        return sha1(sHMACString, "HMAC_SECRET_KEY_PLACEHOLDER");
    }

    /**
     * Decodes one raw pair for the update URL. Pairs whose text contains "userMail" or
     * "userPictureUrl" anywhere, in key or value, are decoded twice: "userMail=a%2540b" gives
     * "a%40b" and then "a@b". Other pairs are decoded once. A pair with no "=" makes substring(0,
     * -1) throw StringIndexOutOfBoundsException.
     */
    private void generateKeyFromParamsNotJson(String parameters, ArrayList<String> sHMACValues, ArrayList<String> sHMACKeys) throws UnsupportedEncodingException {
        if (parameters.contains("userMail") || parameters.contains("userPictureUrl")){
            String value = parameters.substring(parameters.indexOf("=")+1);
            value = URLDecoder.decode(value, "UTF-8");
            value = URLDecoder.decode(value, "UTF-8");
            sHMACValues.add(value);

            String key = parameters.substring(0,parameters.indexOf("="));
            key = URLDecoder.decode(key, "UTF-8");
            key = URLDecoder.decode(key, "UTF-8");
            sHMACKeys.add(key);
        } else {
            String value = parameters.substring(parameters.indexOf("=")+1);
            value = URLDecoder.decode(value, "UTF-8");
            sHMACValues.add(value);

            String key = parameters.substring(0,parameters.indexOf("="));
            key = URLDecoder.decode(key, "UTF-8");
            sHMACKeys.add(key);
        }
    }

    /**
     * Each element must be an object; any other element makes getJSONObject throw JSONException,
     * which ends the walk with the values already added.
     */
    private void generateKeyFromParamsJsonArray(List<String> sHMACValues, ArrayList<String> sHMACKeys, JSONArray jsonArray) throws JSONException {
        for (int k = 0; k < jsonArray.length(); k++) {
            JSONObject requestJson = jsonArray.getJSONObject(k);
            generateKeyFromParamsJsonObject(sHMACValues, sHMACKeys, requestJson);
        }
    }

    /**
     * Keys are sorted in String order, so uppercase sorts before lowercase, and values are added
     * in that order. Nested objects and arrays, including string values whose text parses as JSON,
     * are walked recursively and add only their own leaf keys: {"b":2,"a":{"c":"x"}} adds values
     * "x","2" and keys "c","b". A JSON null is added as the text "null".
     */
    private void generateKeyFromParamsJsonObject(List<String> sHMACValues, ArrayList<String> sHMACKeys, JSONObject requestJson) throws JSONException {
        ArrayList<String> jsonKeys = new ArrayList<>();
        Iterator<?> keys = requestJson.keys();
        while (keys.hasNext()) {
            // loop to get the dynamic key
            String currentKey = (String) keys.next();
            jsonKeys.add(currentKey);
        }
        //sort the keys in ascending order
        String[] keysArray = jsonKeys.toArray(new String[0]);
        Arrays.sort(keysArray);

        for (String currentKey : keysArray) {
            if (requestJson.has(currentKey)) {
                String original_value = requestJson.get(currentKey).toString();
                if (isJsonArrayValid(original_value)) {
                    JSONArray arr = new JSONArray(original_value);
                    generateKeyFromParamsJsonArray(sHMACValues, sHMACKeys, arr);
                }
                else if (isJsonObjectValid(original_value)) {
                    JSONObject obj = new JSONObject(original_value);
                    generateKeyFromParamsJsonObject(sHMACValues, sHMACKeys, obj);
                } else {
                    sHMACValues.add(original_value);
                    sHMACKeys.add(currentKey);
                }

            } else {
                TicketLogger.d(TAG, "JSONPARSING : No value for " + currentKey);
            }
        }
    }

    /**
     * Any exception counts as invalid, so this is true only when org.json accepts the text as an
     * object.
     */
    private boolean isJsonObjectValid(String test) {
        try {
            new JSONObject(test);

        } catch (JSONException ex) {
            return false;
        } catch (Exception ex1) {
            return false;
        }
        return true;
    }

    /**
     * Same test as isJsonObjectValid, for a JSON array.
     */
    private boolean isJsonArrayValid(String test) {
        try {
            new JSONArray(test);

        } catch (JSONException ex) {
            return false;
        } catch (Exception ex1) {
            return false;
        }
        return true;
    }

    /**
     * Writes the body into a fresh buffer and decodes it as UTF-8; a null body or an IOException
     * gives "".
     */
    private String bodyToString(final RequestBody body) {
        try {
            final Buffer buffer = new Buffer();
            if (body != null)
                body.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "";
        }
    }

    /**
     * Computes an HMAC-SHA1 of the UTF-8 bytes of parameters with the given key and returns
     * lowercase hex, two digits per byte, so 40 characters for the 20-byte result. Any of the
     * caught exceptions returns "".
     */
    private String sha1(String parameters, String sHMACKey) {
        String encodedString = "";

        try {
            byte[] keyBytes = sHMACKey.getBytes("UTF-8");
            SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");

            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);

            byte[] rawHmac = mac.doFinal(parameters.getBytes("UTF-8"));

            StringBuffer hexString = new StringBuffer();

            for (int i = 0; i < rawHmac.length; i++) {

                // Masking with 0xFF keeps negative bytes in 0..255; a byte of 10 gives "a", which
                // is padded below to "0a".
                String hex = Integer.toHexString(0xFF & rawHmac[i]);

                if (hex.length() == 1) {
                    hexString.append('0');
                }

                hexString.append(hex);
            }
            encodedString = hexString.toString();
        } catch (UnsupportedEncodingException uee) {
            TicketLogger.d(TAG, uee.getMessage());

        } catch (NoSuchAlgorithmException nsae) {
            TicketLogger.d(TAG, nsae.getMessage());

        } catch (InvalidKeyException ike) {
            TicketLogger.d(TAG, ike.getMessage());

        }
        TicketLogger.d("REQUEST_ENCODED", encodedString);

        return encodedString;
    }

}
