/*
 * Koin definitions, resolved by type when first requested: each single gives one shared instance,
 * and viewModel gives each owner its own BaseViewModel. The view model's get() is met by
 * networkModule's ApiInterface, so both modules must be loaded for the view model to be created.
 */
package hot.deepmusic.radio.di

import android.content.Context
import com.google.gson.Gson
import hot.deepmusic.radio.base.BaseViewModel
import hot.deepmusic.radio.network.retrofit.ApiInterface
import hot.deepmusic.radio.network.retrofit.RetrofitClient
import hot.deepmusic.radio.utils.preferences.SharedManager
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.android.viewmodel.dsl.viewModel
import org.koin.dsl.module

val viewModelModule = module {
    viewModel { BaseViewModel(androidApplication(), get()) }
}

val networkModule = module {
    single { Gson() }
    single { RetrofitClient.getRetrofit(androidContext(), get()).create(ApiInterface::class.java) }
}

val sharedPrefModule = module {
    single { androidContext().getSharedPreferences("radio_preferences", Context.MODE_PRIVATE) }
    single { SharedManager(get(), get()) }
}
