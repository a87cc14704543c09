/*
 * Callbacks for ad outcomes; adRespond takes the settings object and may throw JSONException.
 */
package garbevik.ad;

import org.json.JSONException;
import org.json.JSONObject;

public interface ADEventListener {

	void adClosed();

	void adError();

	void adRequestFailed();

	void adRespond(JSONObject adSetting) throws JSONException;
}
