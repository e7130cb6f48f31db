package util.json;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the SDK's renamed org.json JSONObject (keys() as an Enumeration, get() returning
 * null for an absent key), over Android's org.json.
 */
public class Registry {

    public static final Object NULL = JSONObject.NULL;

    private final JSONObject json;

    public Registry() {
        this(new JSONObject());
    }

    public Registry(String text) throws NotFoundException {
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            throw new NotFoundException(e.getMessage());
        }
    }

    Registry(JSONObject json) {
        this.json = json;
    }

    static Object wrap(Object value) {
        if (value instanceof JSONObject) {
            return new Registry((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return new Countable((JSONArray) value);
        }
        return value;
    }

    // Generic so that callers read a value as the type they expect, as SessionClient does.
    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return (T) wrap(json.opt(key));
    }

    public String getString(String key) throws NotFoundException {
        try {
            return json.getString(key);
        } catch (JSONException e) {
            throw new NotFoundException(e.getMessage());
        }
    }

    public boolean has(String key) {
        return json.has(key);
    }

    public void put(String key, Object value) throws NotFoundException {
        try {
            json.put(key, value instanceof Registry ? ((Registry) value).json : value);
        } catch (JSONException e) {
            throw new NotFoundException(e.getMessage());
        }
    }

    public Enumeration keys() {
        List<String> names = new ArrayList<String>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            names.add(it.next());
        }
        return Collections.enumeration(names);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
