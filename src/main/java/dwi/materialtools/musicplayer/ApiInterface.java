/*
 * Declares two GET endpoints as Retrofit calls whose JSON is parsed into the given model types.
 */
package dwi.materialtools.musicplayer;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface  ApiInterface {

    /**
     * The two arguments are sent as the app_package and app_name query parameters.
     */
    @GET("installcount/app_info_dream.php")
    Call<AppCountModel> postAppInstallCount(@Query("app_package") String package_name, @Query("app_name") String app_name);

    @GET("dreamphotographyservice/image_fetch.php")
    Call<List<MoreAppsModel>> getAppList();


}
