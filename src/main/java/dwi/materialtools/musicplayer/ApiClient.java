/*
 * Supplies Retrofit clients for two JSON web services, one for each base URL, with Gson converting
 * responses into model objects.
 */
package dwi.materialtools.musicplayer;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    public static final String BASE_URL_ROYELUNI = "http://www.api-one.example/";
    public static final String BASE_URL_SKYLIGHT = "http://www.api-two.example/";
    private static Retrofit retrofitRoyal = null;
    private static Retrofit retrofitSky = null;


    public static Retrofit getRoyelUniClient() {

        // Built on the first call and then returned unchanged, so every caller shares one client
        // whose base URL resolves the relative endpoint paths.
        if (retrofitRoyal==null) {
            retrofitRoyal = new Retrofit.Builder()
                    .baseUrl(BASE_URL_ROYELUNI)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofitRoyal;
    }

    public static Retrofit getSkylightClient() {

        // Same lazy build as the other getter, but kept separately because it points at the second
        // base URL.
        if (retrofitSky==null) {
            retrofitSky = new Retrofit.Builder()
                    .baseUrl(BASE_URL_SKYLIGHT)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofitSky;
    }
}
