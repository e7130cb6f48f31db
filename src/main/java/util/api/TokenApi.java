/*
 * Declares the Retrofit endpoints of a token service: one form-encoded OAuth token request and six
 * JSON posts covering OTP submission, secret retrieval, company validation, provisioning,
 * registration and activation. Every method takes the same four headers (timestamp, authorization,
 * key and signature), so the caller must supply them on each call. Each method returns an
 * unexecuted Call<TokenResponse>, which the caller runs with execute or enqueue. The JSON methods
 * take their body as a ready-made String rather than as an object.
 */
package util.api;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import util.model.TokenResponse;
import retrofit2.Call;

public interface TokenApi {

    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @FormUrlEncoded
    @POST("oauth/token")
    public Call<TokenResponse> requestToken(@Header("X-CTBC-Timestamp") String timestamp,
                                               @Header("Authorization") String authorization, @Header("X-CTBC-Key") String key,
                                               @Header("X-CTBC-Signature") String signature, @Field("username") String username,
                                               @Field("password") String password, @Field("device_id") String deviceId,
                                               @Field("grant_type") String grantType, @Field("login_type") String loginType);

    /**
     * The JSON endpoints share one signature and differ only in path. The String body passes
     * through whichever converter the Retrofit instance was built with, so the caller must have
     * serialized the request beforehand.
     */
    @Headers({"Content-Type: application/json"})
    @POST("mobiletoken/restricted/v1/submitOtp")
    public Call<TokenResponse> submitOtp(@Header("X-CTBC-Timestamp") String timestamp,
                                            @Header("Authorization") String authorization, @Header("X-CTBC-Key") String key,
                                            @Header("X-CTBC-Signature") String signature, @Body String request);

    @Headers({"Content-Type: application/json"})
    @POST("mobiletoken/restricted/v1/getSecret")
    public Call<TokenResponse> getSecret(@Header("X-CTBC-Timestamp") String timestamp,
                                            @Header("Authorization") String authorization, @Header("X-CTBC-Key") String key,
                                            @Header("X-CTBC-Signature") String signature, @Body String request);

    @Headers({"Content-Type: application/json"})
    @POST("mobiletoken/restricted/v1/companyValidation")
    public Call<TokenResponse> validateCompany(@Header("X-CTBC-Timestamp") String timestamp,
                                            @Header("Authorization") String authorization, @Header("X-CTBC-Key") String key,
                                            @Header("X-CTBC-Signature") String signature, @Body String request);

    @Headers({"Content-Type: application/json"})
    @POST("mobiletoken/restricted/v1/provision")
    public Call<TokenResponse> provision(@Header("X-CTBC-Timestamp") String timestamp,
                                            @Header("Authorization") String authorization, @Header("X-CTBC-Key") String key,
                                            @Header("X-CTBC-Signature") String signature, @Body String request);
    /**
     * The registration and activation paths sit under a "public" prefix, while the four calls
     * above sit under "restricted"; both groups still take all four headers.
     */
    @Headers({"Content-Type: application/json"})
    @POST("mobiletoken/public/v1/registration")
    public Call<TokenResponse> register(@Header("X-CTBC-Timestamp") String timestamp,
                                           @Header("Authorization") String authorization, @Header("X-CTBC-Key") String key,
                                           @Header("X-CTBC-Signature") String signature, @Body String request);

    @Headers({"Content-Type: application/json"})
    @POST("mobiletoken/public/v1/activation")
    public Call<TokenResponse> activate(@Header("X-CTBC-Timestamp") String timestamp,
                                           @Header("Authorization") String authorization, @Header("X-CTBC-Key") String key,
                                           @Header("X-CTBC-Signature") String signature, @Body String request);

}
