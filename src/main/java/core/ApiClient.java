package core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The Retrofit client of the config API. Its replies are handed to the main thread. */
public class ApiClient {
    /** Where the API is; the setting "api.base.url" (a system property) points it elsewhere. Must end in "/". */
    public static String baseUrl = System.getProperty("api.base.url", "http://127.0.0.1:8080/");

    public static ApiClient instance;

    public Retrofit retrofit;

    public ApiClient() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build();
    }
}
