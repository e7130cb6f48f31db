package util.json;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stand-in for the SDK's renamed org.json JSONArray, over Android's org.json.
 */
public class Countable {

    private final JSONArray json;

    Countable(JSONArray json) {
        this.json = json;
    }

    public int count() {
        return json.length();
    }

    public Object get(int index) throws NotFoundException {
        try {
            return Registry.wrap(json.get(index));
        } catch (JSONException e) {
            throw new NotFoundException(e.getMessage());
        }
    }
}
