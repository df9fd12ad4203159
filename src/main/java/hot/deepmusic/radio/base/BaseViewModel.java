package hot.deepmusic.radio.base;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import hot.deepmusic.radio.BuildConfig;
import hot.deepmusic.radio.network.retrofit.ApiInterface;
import hot.deepmusic.radio.utils.network.Errors;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Shared by the activity and its screens. Written in Java so that Kotlin callers can use both
 * sharedData and getSharedData().
 */
public class BaseViewModel extends AndroidViewModel {

    private final ApiInterface api;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final MutableLiveData<Object> data = new MutableLiveData<>();
    private final MutableLiveData<Object> trackData = new MutableLiveData<>();
    private final MutableLiveData<Object> sharedData = new MutableLiveData<>();
    private int parentLayoutId;
    /**
     * Null until the stream data has arrived. It is written before observeOn moves to the main
     * thread, so it may be set off the main thread.
     */
    private volatile String tracksUrl;

    public BaseViewModel(@NonNull Application application, @NonNull ApiInterface api) {
        super(application);
        this.api = api;
    }

    public int getParentLayoutId() {
        return parentLayoutId;
    }

    public void setParentLayoutId(int parentLayoutId) {
        this.parentLayoutId = parentLayoutId;
    }

    /** Carries a screen's tag or a Screens value between the activity and the screens. */
    public MutableLiveData<Object> getSharedData() {
        return sharedData;
    }

    /** The Stream, or the Throwable of a failed fetch. */
    public LiveData<Object> getData() {
        return data;
    }

    /** Fetches the stream paste named by the BuildConfig values and posts it to getData(). */
    public void getStreamData() {
        // tracksUrl is set before the stream reaches data, so an observer of getData can call
        // getTrackData at once.
        fetch(api.getStreamData(BuildConfig.api_dev_key, BuildConfig.api_user_key, BuildConfig.id_st,
                BuildConfig.api_option).doOnSuccess(stream -> tracksUrl = stream.getUrlToTracks()), data);
    }

    /** Asks for the track list once the stream data has named it; the list arrives here. */
    public LiveData<Object> getTrackData() {
        // Before a successful getStreamData, no request goes out and the LiveData stays empty.
        // Each call made after that sends a new request.
        if (tracksUrl != null) fetch(api.getTrackData(tracksUrl), trackData);
        return trackData;
    }

    /** Posts the answer, or the error after Errors.traceErrors has shown it, on the main thread. */
    private void fetch(Single<?> request, MutableLiveData<Object> target) {
        disposables.add(request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(target::setValue, error -> {
                    Errors.INSTANCE.traceErrors(error, getApplication());
                    target.setValue(error);
                }));
    }

    @Override
    protected void onCleared() {
        // Disposes the pending requests, so no answer is posted once the model is cleared.
        disposables.clear();
    }
}
