package util.adapter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * The API's call adapter factory: the API returns plain Calls, which it leaves to Retrofit's own
 * adapter.
 */
public class ApiAdapterFactory extends CallAdapter.Factory {

    public static ApiAdapterFactory create() {
        return new ApiAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        return null;
    }
}
