package com.here.android.mpa.search;

import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.internal.b;
import com.here.android.mpa.internal.da;
import com.here.android.mpa.internal.ea;
import com.here.android.mpa.internal.t;

import java.util.List;

/**
 * <p> Represents a forward geocode request to make a geo coordinate out of the request parameters. The
 * request parameters can include a query string, such as a city or a street address.<br>
 *
 * @see GeocodeRequest
 */
public class GeocodeRequest2 extends Request<List<GeocodeResult>>{

    /**
     * Constructor to instantiate GeocodeRequest with a query.
     * The query text could be a combination of address elements such as house number, street, city,
     * state and country.
     *
     * @param queryText query text string for geocoding.
     *
     * @throws java.lang.IllegalArgumentException
     *            if argument is null.
     */
    public GeocodeRequest2(String queryText) throws IllegalArgumentException {
        // Java requires the super call first, so the request object is built before the query text
        // is checked.
        super(new da(da.a.ONE_BOX_GEOCODE));
        // The null check must come before isEmpty(), which would otherwise dereference a null
        // query.
        ea.a(queryText, "Query text is null");
        ea.a(Boolean.valueOf(!queryText.isEmpty()), "Query text is empty");

        c.a(queryText);
    }

    /**
     * Used only by the static block below, to wrap an existing da instead of building a new one.
     */
    private GeocodeRequest2(da geocodeRequestImpl) {
        super(geocodeRequestImpl);
    }

    /**
     * Sets search center coordinate and a radius around the center to limit the geocoding search
     * area.
     *
     * @param center center coordinate of the search area. Cannot be null
     * @param radius radius of the search area, a value greater than 0
     * @return this GeocodeRequest object, as modified
     */
    public GeocodeRequest2 setSearchArea(GeoCoordinate center, int radius) {
        ea.a(center, "Search center coordinate is null");
        ea.a(radius > 0, "Search radius must be greater than 0");

        c.a(center, radius);
        return this;
    }

    /**
     * Sets search area bounding box to be used during geocoding.
     *
     * @param boundingBox search area bounding box
     * @return GeocodeRequest this search request, as modified
     */
    public GeocodeRequest2 setSearchArea(GeoBoundingBox boundingBox) {
        ea.a(boundingBox, "Search area bounding box is null");

        c.a(boundingBox);
        return this;
    }

    /**
     * Returns the desired size of the data set, which is aimed to be returned by execute.
     *
     * @return size of the request in terms of number of result requested
     */
    public int getCollectionSize() {
        return c.e();
    }

    /**
     * Sets the desired maximum number of returned GeocodeResult items.
     *
     * @return this GeocodeRequest object, as modified
     */
    public GeocodeRequest2 setCollectionSize(int size) {
        // Both bounds are checked before c.a(size), so the size is tested before it is stored.
        ea.a(size >= a_3,
                "Collection size value must be greater than zero");
        ea.a(size <= b_3,
                "Collection size value cannot be greater than 100");

        c.a(size);
        return this;
    }

    /**
     * Sets a viewport on the request object to influence the geocode results
     *
     * @param boundingBox The Map Viewport
     *
     * @return This GeocodeRequest2 object, as modified
     */
    public GeocodeRequest2 setMapViewport(GeoBoundingBox boundingBox) {
        ea.a(boundingBox, "Map Viewport is null");

        c.b(boundingBox);
        return this;
    }

    /**
     * Submits the request and sets the listener to be notified upon completion.
     *
     * @param listener use to receive notification upon the request being finished
     * @return ErrorCode code which can aid in debugging the failure causes if any.
     */
    @Override
    public ErrorCode execute(
            final ResultListener<List<GeocodeResult>> listener) {
        // Adds no behaviour beyond Request.execute.
        return super.execute(listener);
    }


    static {
        // Runs once, when the class loads, and passes da two callbacks: one maps a GeocodeRequest2
        // to its da, and one maps a da back to a new GeocodeRequest2.
        da.a(new b<GeocodeRequest2, da>() {
            @Override
            public da a(GeocodeRequest2 geocodeRequest2) {
                // The cast assumes c holds the da that the constructors passed to super.
                return (da) geocodeRequest2.c;
            }
        }, new t<GeocodeRequest2, da>() {
            @SuppressWarnings("unchecked")
            @Override
            public GeocodeRequest2 a(da geocodeRequestImpl) {
                // A null da maps to a null request rather than to a wrapper around null.
                if (geocodeRequestImpl != null) {
                    return new GeocodeRequest2(geocodeRequestImpl);
                } else {
                    return null;
                }
            }
        });
    }

}
