package fr.torrolix.ticketvirtuelle.library.models.stations;

import fr.torrolix.ticketvirtuelle.library.models.CommonResponse;

/**
 * The answer of Station/getAllStations.json.
 */
public class StationsResponse extends CommonResponse {
}
