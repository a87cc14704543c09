/*
 * Counts launches in the "analysis" preferences and posts the app id, the new-user flag and the
 * count to an analytics endpoint. On success, the user is marked not new and the count is reset to
 * 0. Worked example: a new user sends 1 and, after success, is stored with 0, so the next call
 * sends 1. If an existing user's posts keep failing, the count grows by one each call: 1, 2, 3.
 */
package garbevik.flash.mobile;

import android.content.SharedPreferences;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.drasavia.BaBiLiFaShi.R;

import org.apache.http.Header;

public class AppEntryBase extends AIRWrapper {
	
    /**
     * Both fields are shared with the asynchronous callback, which writes through the same editor
     * after the post succeeds.
     */
    private SharedPreferences.Editor editor;

    private SharedPreferences sp;

	
	public void sendAnalysis(){
		sp = this.getSharedPreferences("analysis", MODE_PRIVATE);
		editor = sp.edit();
		// While newUser is still "true", every call resets the count to 1, so failed posts by a
		// new user never add up.
		if (sp.getString("newUser", "true").equals("true")) {
            editor.putLong("cachePlayTimes", 1);
            editor.commit();
        }
		else {
			editor.putLong("cachePlayTimes", sp.getLong("cachePlayTimes", 1) + 1 );
			editor.commit();
		}
		
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams(); 
        params.put("appID", getString(R.string.managed_id));      
        params.put("newUser", "" + sp.getString("newUser", "true"));        
        params.put("cachePlayTimes", "" + sp.getLong("cachePlayTimes", 1)); 
        // The post is asynchronous, so this method returns before either callback runs.
        client.post("http://analytics.example/ad/analysis.php", params ,new AsyncHttpResponseHandler() {
         	 @Override
        	    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        	       Log.i("CustomApp", "sendAnalysis sent succesfully");
               	   editor.putString("newUser", "false");
               	   editor.putLong("cachePlayTimes", 0);
               	   editor.commit();
        	    }
          @Override
         public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
        	  Log.i("CustomApp", "sendAnalysis sent failed");
          }
        });
		
	}
}
