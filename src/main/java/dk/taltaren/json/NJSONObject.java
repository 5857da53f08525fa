package dk.taltaren.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object whose getters never throw: a missing or mistyped key gives the default (null,
 * or an empty object for getJSONObject).
 */
public class NJSONObject {

	private final JSONObject json;

	public NJSONObject(String json) throws JSONException {
		this(new JSONObject(json));
	}

	private NJSONObject(JSONObject json) {
		this.json = json;
	}

	public NJSONObject getJSONObject(String key) {
		JSONObject child = json.optJSONObject(key);
		return new NJSONObject(child != null ? child : new JSONObject());
	}

	public String getString(String key) {
		return getString(key, null);
	}

	public String getString(String key, String defaultValue) {
		return json.isNull(key) ? defaultValue : json.optString(key, defaultValue);
	}

	public int getInt(String key, int defaultValue) {
		return json.optInt(key, defaultValue);
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
