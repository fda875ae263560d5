/*
 * Stand-in for the HERE Android SDK 3.x (com.here.android.mpa, not served by any registry): address auto-suggestion,
 * answered by the geocoder that the app's HERE REST calls use (repo/here/HERERESTAPI.kt).
 *
 * Contract (the replacement server answers it):
 *   GET <base>geocode.json?searchtext=<text>[&mapview=<north>,<west>;<south>,<east>]
 *   <base> is the Java system property "here.autosuggest.url", default the app's HERE autocomplete base URL
 *   (HERE_GEOCODER_AUTOCOMPLETE_BASE_URL in config/CommonConstraints.kt); mapview is the viewport given to
 *   setMapViewport, in HERERESTAPI's form. No app_id/app_code is sent (the SDK held no REST keys).
 *   Answer: the HERE geocoder JSON of repo/here/model:
 *   {"Response":{"View":[{"Result":[{"Location":{"LocationId":..,"Address":{"Label":..},
 *                                                "DisplayPosition":{"Latitude":..,"Longitude":..}}}]}]}}
 *   Each result with a label and both coordinates becomes an AutoSuggestPlace, in the order given.
 * The listener is called on the main looper: NONE with the list, or NETWORK_COMMUNICATION / BAD_RESPONSE /
 * CANCELLED with null.
 */
package com.here.android.mpa.search;

import android.os.Handler;
import android.os.Looper;

import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TextAutoSuggestionRequest {
    private static final String DEFAULT_BASE_URL = "https://autocomplete.geocoder.cit.api.here.com/6.2/";
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final String text;
    private GeoCoordinate searchCenter;
    private GeoBoundingBox viewport;
    private Call call;

    public TextAutoSuggestionRequest(String text) {
        this.text = text;
    }

    /** Kept with the request; the geocoder call carries only the viewport, as HERERESTAPI's does. */
    public TextAutoSuggestionRequest setSearchCenter(GeoCoordinate center) {
        searchCenter = center;
        return this;
    }

    public TextAutoSuggestionRequest setMapViewport(GeoBoundingBox viewport) {
        this.viewport = viewport;
        return this;
    }

    public ErrorCode execute(final ResultListener<List<AutoSuggest>> listener) {
        HttpUrl base = HttpUrl.parse(System.getProperty("here.autosuggest.url", DEFAULT_BASE_URL));
        if (base == null) return ErrorCode.UNKNOWN;
        HttpUrl.Builder url = base.newBuilder().addPathSegment("geocode.json").addQueryParameter("searchtext", text);
        if (viewport != null) {
            url.addQueryParameter("mapview", latLon(viewport.getTopLeft()) + ";" + latLon(viewport.getBottomRight()));
        }
        call = CLIENT.newCall(new Request.Builder().url(url.build()).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(listener, null, call.isCanceled() ? ErrorCode.CANCELLED : ErrorCode.NETWORK_COMMUNICATION);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    answer(listener, parse(new JSONObject(response.body().string())), ErrorCode.NONE);
                } catch (IOException | JSONException e) {
                    answer(listener, null, ErrorCode.BAD_RESPONSE);
                } finally {
                    response.close();
                }
            }
        });
        return ErrorCode.NONE;
    }

    public boolean cancel() {
        if (call == null || call.isCanceled()) return false;
        call.cancel();
        return true;
    }

    private static String latLon(GeoCoordinate c) {
        return c.getLatitude() + "," + c.getLongitude();
    }

    private static List<AutoSuggest> parse(JSONObject json) {
        List<AutoSuggest> list = new ArrayList<>();
        JSONObject response = json.optJSONObject("Response");
        JSONArray views = response == null ? null : response.optJSONArray("View");
        for (int v = 0; views != null && v < views.length(); v++) {
            JSONArray results = views.optJSONObject(v) == null ? null : views.optJSONObject(v).optJSONArray("Result");
            for (int r = 0; results != null && r < results.length(); r++) {
                JSONObject location = results.optJSONObject(r) == null ? null : results.optJSONObject(r).optJSONObject("Location");
                JSONObject address = location == null ? null : location.optJSONObject("Address");
                JSONObject position = location == null ? null : location.optJSONObject("DisplayPosition");
                if (address == null || address.isNull("Label") || position == null
                        || !position.has("Latitude") || !position.has("Longitude")) continue;
                list.add(new AutoSuggestPlace(address.optString("Label"), new GeoCoordinate(
                        position.optDouble("Latitude"), position.optDouble("Longitude"))));
            }
        }
        return list;
    }

    private static void answer(final ResultListener<List<AutoSuggest>> listener, final List<AutoSuggest> data,
                               final ErrorCode error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCompleted(data, error);
            }
        });
    }
}
