/*
 * Declares the two Retrofit endpoints, each delivering its parsed body as an RxJava Single: a
 * form-encoded POST sending four fields for one Stream, and a GET for a Track list.
 */
package hot.deepmusic.radio.network.retrofit

import hot.deepmusic.radio.network.models.Stream
import hot.deepmusic.radio.network.models.Track
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface ApiInterface {

    @POST("api/api_raw.php")
    @FormUrlEncoded
    fun getStreamData(@Field("api_dev_key") key:String,
                  @Field("api_user_key") user_key:String,
                  @Field("api_paste_key") paste_key:String,
                  @Field("api_option") api_option:String): Single<Stream>

    @GET
    fun getTrackData(@Url url: String): Single<List<Track>>
}
