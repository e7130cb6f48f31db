/*
 * Sends the app's token, registration, verification, provisioning and PIN requests through a
 * Retrofit service and hands each result back to the hosting activity. The constructor builds one
 * Retrofit instance with 60-second timeouts, Gson conversion, a custom call adapter and a
 * main-thread callback executor. Each request method formats a date and chooses a Basic header
 * from a string resource or a Bearer header from the stored access token. It then records its name
 * in the static currentService and enqueues the call on the shared callback. When the answer
 * arrives, the callback reads currentService to pick the name it passes to onDataReceived or
 * logThrowable on the context, which must be a BaseActivity.
 */
package util.service;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.prinetro.infotoken.ctbc.BaseActivity;
import com.prinetro.infotoken.ctbc.PrefsHelper;
import com.prinetro.infotoken.ctbc.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import util.adapter.ApiAdapterFactory;
import util.api.TokenApi;
import retrofit2.converter.gson.GsonConverterFactory;
import okhttp3.OkHttpClient;
import util.json.GsonParser;
import util.log.DebugLog;
import okhttp3.logging.HttpLoggingInterceptor;
import util.model.ErrorResponse;
import util.model.TokenResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.Response;

public class JsonServiceHandler {
    private TokenApi apiService;
    private Retrofit retrofit;
    private Retrofit.Builder retrofitBuilder;
    private OkHttpClient.Builder httpClientBuilder;
    /**
     * Static and shared by every instance; each request method sets it just before enqueueing, and
     * the callback reads it when a response arrives, so the callback reports whichever name was
     * set last.
     */
    public static String currentService;
    /**
     * The callback casts this to BaseActivity, so it must be an activity of that type; setContext
     * replaces it for later callbacks.
     */
    private Context context;
    private String baseUrl;


    public JsonServiceHandler(String baseUrl, Context context) {
        this.context = context;
        this.baseUrl = baseUrl;
        DebugLog.info("Json Handler android.os.Build.VERSION.SDK_INT: " + android.os.Build.VERSION.SDK_INT);

        // Both branches build the same builder with 60-second connect, read and write timeouts;
        // each catch falls back to a builder with OkHttp defaults.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            try {
                OkHttpClient.Builder l_httpClientBuilder = new OkHttpClient.Builder();
                l_httpClientBuilder.connectTimeout(60, TimeUnit.SECONDS);
                l_httpClientBuilder.readTimeout(60, TimeUnit.SECONDS);
                l_httpClientBuilder.writeTimeout(60, TimeUnit.SECONDS);
                this.httpClientBuilder = l_httpClientBuilder;
            } catch (Exception e) {
                DebugLog.info("KeyManagementException" + e.toString());
                this.httpClientBuilder = new OkHttpClient.Builder();
            }
        } else {
            try {
                OkHttpClient.Builder l_httpClientBuilder = new OkHttpClient.Builder();
                l_httpClientBuilder.connectTimeout(60, TimeUnit.SECONDS);
                l_httpClientBuilder.readTimeout(60, TimeUnit.SECONDS);
                l_httpClientBuilder.writeTimeout(60, TimeUnit.SECONDS);
                this.httpClientBuilder = l_httpClientBuilder;
            } catch (Exception e) {
                DebugLog.info("KeyManagementException" + e.toString());
                this.httpClientBuilder = new OkHttpClient.Builder();
            }
        }

        HttpLoggingInterceptor l_logging = new HttpLoggingInterceptor();
        // BODY level logs full request and response bodies for any client that carries this
        // interceptor.
        l_logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder v_httpClient = new OkHttpClient.Builder();
        v_httpClient.addInterceptor(l_logging);
        OkHttpClient l_httpClient = v_httpClient.build();

        Retrofit.Builder builder =
                new Retrofit.Builder()
                        .baseUrl(this.baseUrl)
                        .callbackExecutor(ContextCompat.getMainExecutor(context))
                        .addCallAdapterFactory(ApiAdapterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(l_httpClient);

        retrofitBuilder = builder;

        Retrofit.Builder builder2 = this.retrofitBuilder;
        // Retrofit keeps the last client given, so calls run on the 60-second timeout client built
        // above, which replaces the logging client set on the builder.
        builder2.client(httpClientBuilder.build());

        this.retrofit = builder2.build();

        // TokenApi proxy used by every request method below.
        this.apiService = retrofit.create(TokenApi.class);
    }

    public void registerUser(JSONObject data, boolean resend) {
        try {
            // The quoted 'T' and 'Z' are printed as literal characters, and the time fields come
            // from the formatter's default time zone.
            SimpleDateFormat simpleDateFormatUTC = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            String date = simpleDateFormatUTC.format(new Date());
            // Basic auth from a string resource, shared by the register, activate and token
            // requests, which need no stored session.
            String auth = "Basic " + context.getString(R.string.secret_key);
            // The resend flag only changes the service name the callback reports; the request sent
            // is the same.
            if (resend) currentService = "SERVICE_REGISTER_USER_RESEND";
            else currentService = "SERVICE_REGISTER_USER";
            DebugLog.info("data.body(): " + data.toString());
            Call<TokenResponse> call = apiService.register(date, auth, "", "", data.toString());
            DebugLog.info("call.request().url(): " + call.request().url());
            DebugLog.info("data.body(): " + data.toString());
            DebugLog.info("call.request().body(): " + call.request().body().toString());
            call.enqueue(callback);
        } catch (Exception ex) {
            // Any exception while building, logging or enqueueing the call is caught and only
            // logged, so the activity hears nothing about this request.
            DebugLog.info("Exception: " + ex.toString());
        }
    }

    public void sendVerify(JSONObject data) {
        try {
            SimpleDateFormat simpleDateFormatUTC = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            String date = simpleDateFormatUTC.format(new Date());
            // Access and login tokens come from stored preferences; when absent both default to an
            // empty string and the request is still sent.
            String auth = "Bearer " + PrefsHelper.getString("access_token", "");
            String login_token = PrefsHelper.getString("login_token", "");
            // Set before the call is built so the callback reports
            // SERVICE_VERIFY_PROVISIONING_VERIF for this submission.
            currentService = "SERVICE_VERIFY_PROVISIONING_VERIF";

            Call<TokenResponse> call = apiService.submitOtp(date, auth, login_token, "", data.toString());

            DebugLog.info("" + data.toString());
            DebugLog.info("call.request().url(): " + call.request().url());
            DebugLog.info("call.request().body(): " + call.request().body());
            DebugLog.info("call.request().method(): " + call.request().method());

            call.enqueue(callback);
        } catch (Exception ex) {
            DebugLog.info("Exception: " + ex.toString());
        }
    }

    public void verifyUser(JSONObject data) {
        try {
            SimpleDateFormat simpleDateFormatUTC = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            String date = simpleDateFormatUTC.format(new Date());
            String auth = "Basic " + context.getString(R.string.secret_key);
            currentService = "SERVICE_REGISTER_USER_VERIF";
            Call<TokenResponse> call = apiService.activate(date, auth, "", "", data.toString());
            DebugLog.info("call.request().url(): " + call.request().url());
            DebugLog.info("data.body(): " + data.toString());
            DebugLog.info("call.request().body(): " + call.request().body().toString());
            call.enqueue(callback);
        } catch (Exception ex) {
            DebugLog.info("Exception: " + ex.toString());
        }
    }

    /**
     * Callbacks that run after this call use the new context, including ones for requests already
     * in flight.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public void login(String username, String cons_app_id, String cons_app_pkg,
                          String phone_model, String phone_os, String phone_os_ver) {
        try {
            SimpleDateFormat simpleDateFormatUTC = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            String date = simpleDateFormatUTC.format(new Date());
            String auth = "Basic " + context.getString(R.string.secret_key);
            // Passed as the key argument and always empty here.
            String key = "";
            currentService = "SERVICE_LOGIN_USER";
            Call<TokenResponse> call = apiService.requestToken(
                    date, auth, username, key, cons_app_id, cons_app_pkg, phone_model, phone_os,
                    phone_os_ver);
            DebugLog.info("call.request().url(): " + call.request().url());
            call.enqueue(callback);
        } catch (Exception ex) {
            DebugLog.info("Exception: " + ex.toString());
        }
    }

    public void send(JSONObject data, boolean resend) {
        try {
            SimpleDateFormat simpleDateFormatUTC = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            String date = simpleDateFormatUTC.format(new Date());
            String auth = "Bearer " + PrefsHelper.getString("access_token", "");
            String login_token = PrefsHelper.getString("login_token", "");
            // As in registerUser, resend only renames the reported service.
            if (resend) currentService = "SERVICE_COMPANY_VALIDATION_RESEND";
            else currentService = "SERVICE_COMPANY_VALIDATION";
            Call<TokenResponse> call = apiService.validateCompany(date, auth, login_token, "", data.toString());
            DebugLog.info("" + data.toString());
            DebugLog.info("call.request().url(): " + call.request().url());
            DebugLog.info("call.request().body(): " + call.request().body());
            DebugLog.info("call.request().method(): " + call.request().method());
            call.enqueue(callback);
        } catch (Exception ex) {
            DebugLog.info("Exception: " + ex.toString());
        }
    }

    public void verifyProvisioning(JSONObject data) {
        try {
            SimpleDateFormat simpleDateFormatUTC = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            String date = simpleDateFormatUTC.format(new Date());
            String auth = "Bearer " + PrefsHelper.getString("access_token", "");
            String login_token = PrefsHelper.getString("login_token", "");
            currentService = "SERVICE_VERIFY_PROVISIONING";

            DebugLog.info("DATAAAAAAAAAAAAAAAAAAAAAA " + data.toString());

            Call<TokenResponse> call = apiService.provision(date, auth, login_token, "", data.toString());

            DebugLog.info("" + data.toString());
            DebugLog.info("call.request().url(): " + call.request().url());
            DebugLog.info("call.request().body(): " + call.request().body());
            DebugLog.info("call.request().method(): " + call.request().method());

            call.enqueue(callback);

        } catch (Exception ex) {
            DebugLog.info("Exception: " + ex.toString());
            // Unlike the other request methods, a failure before enqueueing is reported to the
            // activity as an "unknowns" error under this service name.
            ErrorResponse errorResponse = new ErrorResponse("unknowns", "");
            ((BaseActivity) context).logThrowable(currentService, errorResponse);
        }
    }

    public void getPin(JSONObject data) {
        try {
            SimpleDateFormat simpleDateFormatUTC = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            String date = simpleDateFormatUTC.format(new Date());
            String auth = "Bearer " + PrefsHelper.getString("access_token", "");
            String login_token = PrefsHelper.getString("login_token", "");
            currentService = "SERVICE_GET_PIN";
            Call<TokenResponse> call = apiService.getSecret(date, auth, login_token, "", data.toString());
            DebugLog.info("" + data.toString());
            DebugLog.info("call.request().url(): " + call.request().url());
            DebugLog.info("call.request().body(): " + call.request().body());
            DebugLog.info("call.request().method(): " + call.request().method());
            call.enqueue(callback);
        } catch (Exception ex) {
            DebugLog.info("Exception: " + ex.toString());
        }
    }

    // Hands results to the hosting activity, keyed by the service last requested.
    Callback callback = new Callback<Object>() {
        // Called when no HTTP response was obtained at all.
        @Override
        public void onFailure(Call<Object> call, Throwable e) {

            // Reported with a fixed connection message whatever the cause; the Throwable's message
            // is only logged.
            ErrorResponse error = new ErrorResponse();
            error.setError("internet connection");
            error.setErrorDescription("Could not connect to server. Please check internet connection.");

            ((BaseActivity) context).logThrowable(currentService, error);
            DebugLog.error("E: " + e.getMessage());
        }

        @Override
        public void onResponse(Call<Object> call, Response<Object> response) {
            DebugLog.info("response.message(): " + response.message());
            DebugLog.info("response.code(): " + response.code());
            DebugLog.info("response.isSuccessful(): " + response.isSuccessful());
            DebugLog.info("response.body(): " + response.body());
            // Any 2xx code counts as success; the body is then the TokenResponse produced by the
            // converter and is cast in each branch.
            if (response.isSuccessful()) {
                try {
                    // Names are compared ignoring case, and every branch forwards the cast body
                    // with the same service name; a name that matches no branch delivers nothing
                    // to the activity.
                    if (currentService.equalsIgnoreCase("SERVICE_VERIFY_PROVISIONING")) {
                        TokenResponse tokenResponse = (TokenResponse) response.body();
                        ((BaseActivity) context).onDataReceived(currentService, tokenResponse);
                    } else if (currentService.equalsIgnoreCase("SERVICE_VERIFY_PROVISIONING_VERIF")) {
                        TokenResponse tokenResponse = (TokenResponse) response.body();
                        ((BaseActivity) context).onDataReceived(currentService, tokenResponse);
                    } else if (currentService.equalsIgnoreCase("SERVICE_REGISTER_USER") ||
                            currentService.equalsIgnoreCase("SERVICE_REGISTER_USER_RESEND") ||
                            currentService.equalsIgnoreCase("SERVICE_REGISTER_USER_VERIF")) {
                        TokenResponse tokenResponse = (TokenResponse) response.body();
                        ((BaseActivity) context).onDataReceived(currentService, tokenResponse);
                    } else if (currentService.equalsIgnoreCase("SERVICE_LOGIN_USER") || currentService.equalsIgnoreCase("SERVICE_REFRESH_TOKEN_USER")) {
                        TokenResponse tokenResponse = (TokenResponse) response.body();
                        ((BaseActivity) context).onDataReceived(currentService, tokenResponse);
                        // Logged after delivery, so the activity has already been notified when
                        // this line runs.
                        DebugLog.info("RESPONSE: " + currentService + " : " + tokenResponse.toString());
                    } else if (currentService.equalsIgnoreCase("SERVICE_COMPANY_VALIDATION") ||
                            currentService.equalsIgnoreCase("SERVICE_COMPANY_VALIDATION_RESEND")) {
                        TokenResponse tokenResponse = (TokenResponse) response.body();
                        ((BaseActivity) context).onDataReceived(currentService, tokenResponse);
                    } else if (currentService.equalsIgnoreCase("SERVICE_GET_PIN")) {
                        TokenResponse tokenResponse = (TokenResponse) response.body();
                        ((BaseActivity) context).onDataReceived(currentService, tokenResponse);
                        DebugLog.info("RESPONSE: " + currentService + " : " + tokenResponse.toString());
                    }
                } catch (Exception ex) {
                    // Reached when a cast or the activity's handler throws. For a successful
                    // response Retrofit leaves errorBody() null, so this path usually ends in the
                    // inner catch with error "unknowns" and the outer exception's message.
                    DebugLog.error("Json Handler onResponse Exception :" + ex.toString());
                    ErrorResponse errorResponse = new ErrorResponse();
                    try {
                        String l_errorJson = response.errorBody().string();
                        GsonParser gson = new GsonParser();
                        errorResponse = gson.getGson().fromJson(l_errorJson, ErrorResponse.class);
                        DebugLog.info("l_errorJson: " + l_errorJson + " dsc: " + errorResponse.getErrorDescription());
                    } catch (Exception e) {
                        DebugLog.info("error code false: can't convert to object " + ex.getMessage());
                        errorResponse.setError("unknowns");
                        errorResponse.setErrorDescription("unknown errors " + ex.getMessage());
                        DebugLog.info("Exception: " + e.toString());
                    }
                    ((BaseActivity) context).logThrowable(currentService, errorResponse);
                }
            } else {
                // Non-2xx response: the error body is parsed as ErrorResponse JSON. For example, a
                // 401 whose body cannot be read or parsed becomes error "unknowns" with
                // description "unknown errors 401".
                ErrorResponse errorResponse = new ErrorResponse();
                try {
                    // string() consumes the body, so it is read once and the same text is used for
                    // logging and parsing.
                    String l_errorJson = response.errorBody().string();
                    DebugLog.error("RESPONSE ERROR::: " + l_errorJson);
                    GsonParser gson = new GsonParser();
                    errorResponse = gson.getGson().fromJson(l_errorJson, ErrorResponse.class);
                    DebugLog.info("l_errorJson: " + l_errorJson + " dsc: " + errorResponse.getErrorDescription());
                } catch (Exception ex) {
                    DebugLog.info("error code false: can't convert to object " + ex.getMessage());
                    errorResponse.setError("unknowns");
                    errorResponse.setErrorDescription("unknown errors " + response.code());
                    DebugLog.info("Exception: " + ex.toString());
                }
                ((BaseActivity) context).logThrowable(currentService, errorResponse);
            }
        }
    };
}
