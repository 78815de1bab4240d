/*
 * Retrofit service with one form-encoded POST to dreamspot.php that sends a package name and
 * yields an AppsResponse.
 */
package photo.video.maker.slideshow.photovideomaker.online;

import androidx.annotation.Keep;

import photo.video.maker.slideshow.photovideomaker.online.ModelData.AppsResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Keeps the interface from being removed or renamed by code shrinking.
 */
@Keep
public interface ApiInterface {
    @FormUrlEncoded
    @POST("dreamspot.php")
    Call<AppsResponse> getApps(@Field("package") String packageName);
}
