/*
 * Provides LINE login through the LINE SDK behind the same channel interface. doInit builds one
 * static LineApiClient from the lorrerel_line_channelid resource. Every other method checks that
 * client first and reports error 2003 or false when it is null. doLogin launches the LINE login
 * activity, and doActivityResult later maps its response code onto the listener stored by doLogin.
 * The blocking network calls (profile retrieval and logout) run in AsyncTask subclasses:
 * doInBackground makes the call and onPostExecute reports to the caller's listener.
 */
package io.lorrerel.channel.line;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import io.lorrerel.channel.LorreRelChannelInterface;
import io.lorrerel.channel.LorreRelChannelListener;
import io.lorrerel.channel.LorreRelChannelType;
import io.lorrerel.channel.LorreRelUserInfo;
import io.lorrerel.common.LorreRel;
import io.lorrerel.common.LorreRelError;
import io.lorrerel.common.LorreRelListener;
import io.lorrerel.common.LorreRelLog;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LorreRelLine implements LorreRelChannelInterface
{
	/**
	 * Static, so one client is shared by all instances and by the inner tasks; it is replaced each
	 * time doInit gets past its checks.
	 */
	private static LineApiClient lineApiClient;
	private LorreRelChannelListener loginListener;

	public LorreRelLine()
	{
		// Without the application context the resource lookup below cannot run, so construction
		// only logs an error.
		if (LorreRel.getInstance().getApplicationContext() == null)
		{
			LorreRelLog.e("LorreRel SDK not initialized");
			return;
		}

		final String LINE_VERSION = LorreRel.getInstance().getApplicationContext().getResources().getString(R.string.lorrerel_line_version);

		Log.i("version", "LorreRelLine : " + LINE_VERSION);

	}

	@Override
	public void doInit(Activity activity) {
		if (LorreRel.getInstance().getApplicationContext() == null)
		{
			LorreRelLog.e("LorreRel SDK not initialized");
			return;
		}

		String lineChannelId = activity.getResources().getString(R.string.lorrerel_line_channelid);
		// An empty channel id stops initialisation with a toast and leaves the client as it was,
		// which is null if it was never built.
		if(TextUtils.isEmpty(lineChannelId)){
			LorreRel.getInstance().safetyToast("LorreRelLine initialization failed. Please check the value lorrerel_line_channelid in build.gradle");
			return;
		}

		lineApiClient = new LineApiClientBuilder(
				LorreRel.getInstance().getApplicationContext()
				, activity.getResources().getString(R.string.lorrerel_line_channelid)
		).build();

	}

	@Override
	public void doLogin(Activity activity, int requestCode, LorreRelChannelListener loginListener)
	{
		LorreRelLog.d("doLogin - " + requestCode);

		try
		{
			// Stored before the null check so that doActivityResult reports to this listener.
			this.loginListener = loginListener;

			if (lineApiClient == null)
			{
				if (loginListener != null)
					loginListener.onFailure(new LorreRelError(2003, "lineApiClient is null"));
				return;
			}

			Intent loginIntent = LineLoginApi.getLoginIntent(
					activity
					, activity.getResources().getString(R.string.lorrerel_line_channelid)
			);

			// The result returns through doActivityResult, which accepts only the LINE ordinal
			// plus 39720 as the request code.
			activity.startActivityForResult(loginIntent, requestCode);

		}
		catch (Exception e)
		{
			// Exceptions here are only logged, and the listener is not called.
			LorreRelLog.e("ERROR", e);
		}

	}

	@Override
	public void doLocalUser(Activity activity, LorreRelListener listener) {
		LorreRelLog.d("doLocalUser");

		if (lineApiClient == null)
		{
			if (listener != null)
				listener.onFailure(new LorreRelError(2003, "lineApiClient is null"));
			return;
		}

		LocalUserApiTask localUserTask = new LocalUserApiTask(activity, listener);
		// The profile request blocks, so it runs in a background task that may retry for several
		// seconds.
		localUserTask.execute();
	}

	@Override
	public void doLogout(Activity activity, LorreRelListener listener)
	{
		LorreRelLog.d( "doLogout");

		if(lineApiClient == null ){
			if (listener != null)
				listener.onFailure(new LorreRelError(2003, "lineApiClient is null" ));
			return;
		}

		LogoutApiTask logoutTask = new LogoutApiTask(activity, listener);
		logoutTask.execute();
	}
	
	@Override
	public void doUnregister(Activity activity, LorreRelListener leaveListener)
	{
		LorreRelLog.d( "doUnregister");

		if(lineApiClient == null ){
			LorreRelLog.e("lineApiClient is null");
			if (leaveListener != null)
				leaveListener.onFailure(new LorreRelError(2003, "lineApiClient is null"));
			return;
		}

		// Unregistering makes the same logout call as doLogout, with no separate revoke step.
		LogoutApiTask leaveTask = new LogoutApiTask(activity, leaveListener);
		leaveTask.execute();
	}

	
	@Override
	public boolean doValidLogin(Activity activity)
	{
		LorreRelLog.d("doValidLogin");

		if (lineApiClient == null)
		{
			LorreRelLog.e("lineApiClient is null");
			return false;
		}

		LineApiResponse<LineAccessToken> response =  lineApiClient.getCurrentAccessToken();
		// Login is valid only when the response is successful and holds a non-empty access token.
		return response != null && response.isSuccess() && !TextUtils.isEmpty(response.getResponseData().getAccessToken());
	}

	@Override
	public boolean doActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
		LorreRelLog.d("onActivityResult - requestCode : " + requestCode + ", resultCode : " + resultCode);
		
		// Request codes other than the LINE ordinal plus 39720 are left unhandled and return
		// false.
		if(requestCode != LorreRelChannelType.LINE.ordinal() + 39720)
			return false;
		
		LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
		LorreRelLog.d( "response code - " + result.getResponseCode());

		switch (result.getResponseCode())
		{

			case SUCCESS:
			{
				// Login successful
				String accessToken = result.getLineCredential().getAccessToken().getAccessToken();
				LorreRelLog.d( "accessToken - " + accessToken);

				// A success response without a token is reported as failure 2003 instead of
				// success.
				if (!TextUtils.isEmpty(accessToken))
				{
					LorreRelLog.d("getDisplayName - " + result.getLineProfile().getDisplayName());
					LorreRelLog.d("getStatusMessage - " + result.getLineProfile().getStatusMessage());
					LorreRelLog.d("getUserId - " + result.getLineProfile().getUserId());
					LorreRelLog.d("getPictureUrl - " + result.getLineProfile().getPictureUrl());

					if (loginListener != null) {
						loginListener.onSuccess("");
					}
				}
				else
				{
					if (loginListener != null) {
						loginListener.onFailure(new LorreRelError(2003, "Login was succeeded but can not get accesstoken"));
					}
				}
				// SUCCESS returns here, while CANCEL and the other codes fall through to the final
				// return; each handled path returns true.
				return true;
			}

			case CANCEL: {
				// Login canceled by user
				LorreRelLog.e("LINE Login Canceled by user.");
				if (loginListener != null) {
					loginListener.onCancel();
				}
				break;
			}
			default: {
				// Login failed due to other error
				LorreRelLog.e("Login FAILED! - " + result.getErrorData().getMessage());
				if (loginListener != null) {
					// The error message goes through getErrorDescription, which pulls a readable
					// description out of it when it is JSON.
					loginListener.onFailure(new LorreRelError(2003, getErrorDescription(result.getErrorData())));
				}
			}
		}


		return true;
	}

	/**
	 * Falls back to the raw message when that message is not a JSON object or has no non-empty
	 * error_description; a JSON message whose error_description is expired yields expired, while
	 * plain text yields itself.
	 */
	private String getErrorDescription(LineApiError lineApiError) {
		String errorMsg = lineApiError.getMessage();
		try {
			JSONObject obj = new JSONObject(lineApiError.getMessage());
			errorMsg = obj.optString("error_description");
			if (TextUtils.isEmpty(errorMsg)) {
				errorMsg = lineApiError.getMessage();
			}
		} catch (JSONException e) {
			LorreRelLog.e("getErrorDescription error", e);
		}
		return errorMsg;
	}

	/**
	 * Logout runs in doInBackground, off the UI thread. Any exception from logout, or an
	 * unsuccessful logout response, becomes false.
	 */
	private class LogoutApiTask extends AsyncTask<Void, Void, Boolean> {

		private LorreRelListener listener;

		public LogoutApiTask(Activity activity, LorreRelListener listener) {
			this.listener = listener;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			LorreRelLog.d("doInBackground");

			if (lineApiClient == null)
			{
				return false;
			}

			try {
				if (!lineApiClient.logout().isSuccess())
					return false;
			} catch (Exception e) {
				return false;
			}
			
			return true;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			LorreRelLog.d("onPostExecute - " + result);
			
			// The shared client is read again on the UI thread; a null client reports failure
			// whatever the background result.
			if (lineApiClient == null) {
				if (listener != null)
					listener.onFailure(new LorreRelError(2003, "logout was failed! something wrong."));
				return;
			}

			if (result) {
				if (listener != null)
					listener.onSuccess("");
			} else {
				if (listener != null)
					listener.onFailure(new LorreRelError(2003, "logout was failed! something wrong. 2"));
			}
		}
	}


	private class LocalUserApiTask extends AsyncTask<Void, Void, LineProfile> {

		private LorreRelListener listener;
		/**
		 * cnt belongs to the task instance, and an AsyncTask runs only once, so each
		 * LocalUserApiTask gets three attempts in total.
		 */
		private final int RETRY_COUNT = 3;
		private int cnt = 0;

		public LocalUserApiTask(Activity activity, LorreRelListener listener) {
			this.listener = listener;
		}

		@Override
		protected LineProfile doInBackground(Void... params) {
			LorreRelLog.d("doInBackground");

			if (lineApiClient == null)
			{
				return null;
			}

			LineProfile profile = null;

			// Retry the profile request, waiting 3 seconds between attempts
			while( cnt < RETRY_COUNT ){
				try {

					// Counting before the call means an attempt that throws still uses up one of
					// the three tries.
					cnt++;

					LorreRelLog.w("LocalUserApiTask try count = " + cnt);
					LineApiResponse<LineProfile> profileResponse = lineApiClient.getProfile();
					profile = profileResponse.getResponseData();

				} catch (Exception e) {

				}

				// The loop stops on a profile or after the third attempt, so if every attempt
				// fails there are three calls and two 3-second waits, about 6 seconds in all.
				if(profile != null || cnt >= RETRY_COUNT)
					break;

				try {
					// An interrupt is only logged, and the loop goes on to the next attempt.
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					LorreRelLog.e("sleep error", e);
				}
			}

			return profile;

		}

		@Override
		protected void onPostExecute(LineProfile result) {
			LorreRelLog.d("onPostExecute - " + result);

			if (lineApiClient == null) {
				if (listener != null)
					listener.onFailure(new LorreRelError(2007, "login was failed! something wrong."));
				return;
			}
			
			if(result == null){
				if (listener != null)
					listener.onFailure(new LorreRelError(2007, "Unable to get current user profile. Please try login again."));
				return;
			}
			
			// The token is read on the UI thread after the profile, and its access token must be
			// non-empty for success.
			LineApiResponse<LineAccessToken> tokenRes = lineApiClient.getCurrentAccessToken();
			LineAccessToken token = tokenRes.getResponseData();
			String accessToken = token.getAccessToken();
			
			if (result != null && !TextUtils.isEmpty(accessToken)) 
			{
				// The provider becomes line, the lower-cased enum name, and the LINE user id
				// becomes the social id.
				LorreRel.getInstance().setSocialProvider(LorreRelChannelType.LINE.name().toLowerCase(Locale.ENGLISH));
				LorreRel.getInstance().setSocialId(result.getUserId());

				// A null picture URL is sent as an empty string, the email is always empty, and
				// the access token fills the slot where the Huawei channel passes an ID token.
				if (listener != null)
					listener.onSuccess(new LorreRelUserInfo(result.getUserId(), result.getDisplayName(), result.getPictureUrl()!=null?result.getPictureUrl().toString():"", "" , token.getAccessToken()));

			} 
			else 
			{
				if (listener != null)
					listener.onFailure(new LorreRelError(2007, "login was valid but can not get user profile"));
			}
		}
	}
	
}
