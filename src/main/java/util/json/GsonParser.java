package util.json;

import com.google.gson.Gson;

public class GsonParser {
    private final Gson gson = new Gson();

    public Gson getGson() {
        return gson;
    }
}
