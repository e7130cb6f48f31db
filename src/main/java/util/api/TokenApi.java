package util.api;

import util.http.Body;
import util.http.Field;
import util.http.FormUrlEncoded;
import util.http.Header;
import util.http.Headers;
import util.http.POST;
import util.model.TokenResponse;
import util.network.ApiCall;

public interface TokenApi {

    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @FormUrlEncoded
    @POST("oauth/token")
    public ApiCall<TokenResponse> requestToken(@Header("X-CTBC-Timestamp") String timestamp,
                                               @Header("Authorization") String authorization, @Header("X-CTBC-Key") String key,
                                               @Header("X-CTBC-Signature") String signature, @Field("username") String username,
                                               @Field("password") String password, @Field("device_id") String deviceId,
                                               @Field("grant_type") String grantType, @Field("login_type") String loginType);

    @Headers({"Content-Type: application/json"})
    @POST("mobiletoken/restricted/v1/submitOtp")
    public ApiCall<TokenResponse> submitOtp(@Header("X-CTBC-Timestamp") String timestamp,
                                            @Header("Authorization") String authorization, @Header("X-CTBC-Key") String key,
                                            @Header("X-CTBC-Signature") String signature, @Body String request);

    @Headers({"Content-Type: application/json"})
    @POST("mobiletoken/restricted/v1/getSecret")
    public ApiCall<TokenResponse> getSecret(@Header("X-CTBC-Timestamp") String timestamp,
                                            @Header("Authorization") String authorization, @Header("X-CTBC-Key") String key,
                                            @Header("X-CTBC-Signature") String signature, @Body String request);

    @Headers({"Content-Type: application/json"})
    @POST("mobiletoken/restricted/v1/companyValidation")
    public ApiCall<TokenResponse> validateCompany(@Header("X-CTBC-Timestamp") String timestamp,
                                            @Header("Authorization") String authorization, @Header("X-CTBC-Key") String key,
                                            @Header("X-CTBC-Signature") String signature, @Body String request);

    @Headers({"Content-Type: application/json"})
    @POST("mobiletoken/restricted/v1/provision")
    public ApiCall<TokenResponse> provision(@Header("X-CTBC-Timestamp") String timestamp,
                                            @Header("Authorization") String authorization, @Header("X-CTBC-Key") String key,
                                            @Header("X-CTBC-Signature") String signature, @Body String request);
    @Headers({"Content-Type: application/json"})
    @POST("mobiletoken/public/v1/registration")
    public ApiCall<TokenResponse> register(@Header("X-CTBC-Timestamp") String timestamp,
                                           @Header("Authorization") String authorization, @Header("X-CTBC-Key") String key,
                                           @Header("X-CTBC-Signature") String signature, @Body String request);

    @Headers({"Content-Type: application/json"})
    @POST("mobiletoken/public/v1/activation")
    public ApiCall<TokenResponse> activate(@Header("X-CTBC-Timestamp") String timestamp,
                                           @Header("Authorization") String authorization, @Header("X-CTBC-Key") String key,
                                           @Header("X-CTBC-Signature") String signature, @Body String request);

}
