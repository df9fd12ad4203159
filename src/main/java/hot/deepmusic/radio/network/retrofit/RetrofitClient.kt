package hot.deepmusic.radio.network.retrofit

import android.content.Context
import hot.deepmusic.radio.BuildConfig
import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber

object RetrofitClient {




    private fun getClient(context: Context): OkHttpClient {
        val builder = OkHttpClient.Builder()
        val logging = HttpLoggingInterceptor { message -> Timber.tag("TTT").e(message) }
        logging.setLevel(HttpLoggingInterceptor.Level.BODY)
        return builder.build()
    }

    /**
     * The system property radio.base_url, when set, takes the place of BuildConfig.BASE_URL.
     * Each call builds a new client and Retrofit instance. The given Gson parses the Stream and
     * Track bodies, and the RxJava2 adapter is what lets interface methods return Single.
     */
    fun getRetrofit(context: Context, gson: Gson):Retrofit{
        return Retrofit.Builder()
                .baseUrl(System.getProperty("radio.base_url") ?: BuildConfig.BASE_URL)
                .client(getClient(context))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
    }
}
