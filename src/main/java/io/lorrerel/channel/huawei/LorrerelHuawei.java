/*
 * Signs a user in through Huawei account services and reports the outcome through the channel
 * listener. doInit builds the auth parameters and the auth service that every other method needs.
 * Until both exist, isInit shows a toast and each call returns without invoking its listener.
 * doLogin first tries a silent sign-in and opens the sign-in activity only when that fails with an
 * ApiException. That activity's result arrives later in doActivityResult, which reports to the
 * listener stored by doLogin. doLocalUser repeats the silent sign-in to read the account's profile
 * and records it as the current social provider and id.
 */
package io.lorrerel.channel.huawei;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

import io.lorrerel.channel.LorreRelChannelInterface;
import io.lorrerel.channel.LorreRelChannelListener;
import io.lorrerel.channel.LorreRelChannelType;
import io.lorrerel.channel.LorreRelUserInfo;
import io.lorrerel.common.LorreRel;
import io.lorrerel.common.LorreRelError;
import io.lorrerel.common.LorreRelListener;
import io.lorrerel.common.LorreRelLog;

import java.util.Locale;

/**
 * Huawei 로그인 처리를 위한 클래스
 */
public class LorrerelHuawei implements LorreRelChannelInterface
{

	/**
	 * Both stay null if doInit threw, and isInit treats either one being null as not initialised.
	 */
	private AccountAuthService mAuthService;
	private AccountAuthParams mAuthParam;

	/**
	 * Kept from the latest doLogin so that doActivityResult, which runs later when the activity
	 * returns, can report to it; each new doLogin replaces it.
	 */
	private LorreRelChannelListener mLoginListener;

	@Override
	public void doInit(Activity activity)
	{
		LorreRelLog.d("doInit start");
		try
		{
			// The ID token is requested here because doLocalUser passes authAccount.getIdToken()
			// into LorreRelUserInfo.
			mAuthParam = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
					.setIdToken()
					.setAccessToken()
					.createParams();
			LorreRelLog.d("mAuthParam created successfully");

			mAuthService = AccountAuthManager.getService(activity, mAuthParam);
			LorreRelLog.d("mAuthService created successfully");
		}
		catch (Exception e)
		{
			// The exception is logged and swallowed, leaving the fields null so later calls stop
			// at isInit.
			LorreRelLog.e("doInit failed", e);
		}
	}

	/**
	 * Guards every public call after doInit: it returns false and shows a toast when either field
	 * is missing.
	 */
	private boolean isInit()
	{
		if (mAuthService == null || mAuthParam == null)
		{
			LorreRel.getInstance().safetyToast("LorreRelHuawei failed to initialize. Please check the log.");
			return false;
		}

		return true;
	}

	@Override
	public void doLogin(Activity activity, int requestCode, LorreRelChannelListener listener)
	{
		LorreRelLog.d("doLogin start - requestCode: " + requestCode);

		if (!isInit())
		{
			LorreRelLog.e("doLogin failed - not initialized");
			return;
		}

		this.mLoginListener = listener;

		try
		{
			// Silent sign-in reuses an existing authorization without UI; the interactive sign-in
			// is started only when this fails with an ApiException.
			Task<AuthAccount> task = mAuthService.silentSignIn();
			LorreRelLog.d("silentSignIn task created");

			task.addOnSuccessListener(account -> {
				LorreRelLog.d("silentSignIn success");
				if (this.mLoginListener != null)
				{
					// Success reports an empty string; profile data is fetched separately through
					// doLocalUser.
					this.mLoginListener.onSuccess("");
				}
			}).addOnFailureListener(e -> {
				if (e instanceof ApiException)
				{
					LorreRelLog.d("silentSignIn failed, launching sign in intent");
					// The sign-in activity's outcome comes back through doActivityResult with this
					// same request code, which must equal the value doActivityResult checks.
					activity.startActivityForResult(mAuthService.getSignInIntent(), requestCode);
				}
				else
				{
					LorreRelLog.e("silentSignIn failed with unknown error", e);
					if (this.mLoginListener != null)
					{
						// A failure that is not an ApiException ends the login here without
						// opening the sign-in UI.
						this.mLoginListener.onFailure(new LorreRelError(0, e.getMessage()));
					}
				}
			});
		}
		catch (Exception e)
		{
			LorreRelLog.e("doLogin failed with exception", e);
			if (this.mLoginListener != null)
			{
				this.mLoginListener.onFailure(new LorreRelError(0, e.getMessage()));
			}
		}
	}

	@Override
	public void doLocalUser(Activity activity, LorreRelListener listener)
	{
		LorreRelLog.d("doLocalUser");

		if (!isInit())
		{
			return;
		}

		Task<AuthAccount> authAccountTask = mAuthService.silentSignIn();
		authAccountTask.addOnSuccessListener(authAccount -> {
			if (authAccount != null)
			{
				// The provider is recorded as the lower-cased enum name, so HUAWEI becomes huawei;
				// Locale.ENGLISH keeps the lowering independent of the device locale.
				LorreRel.getInstance().setSocialProvider(LorreRelChannelType.HUAWEI.name().toLowerCase(Locale.ENGLISH));
				// The union id serves both as the stored social id and as the user id in the
				// returned info.
				LorreRel.getInstance().setSocialId(authAccount.getUnionId());
				listener.onSuccess(new LorreRelUserInfo(authAccount.getUnionId(),
						authAccount.getDisplayName(),
						authAccount.getAvatarUriString(),
						authAccount.getEmail(),
						authAccount.getIdToken()));
			}
			else
			{
				listener.onFailure(new LorreRelError(2000, "not logined"));
			}
		}).addOnFailureListener(e -> listener.onFailure(new LorreRelError(2000, e.getMessage())));
	}

	@Override
	public void doLogout(Activity activity, LorreRelListener listener)
	{
		LorreRelLog.d("doLogout");

		if (!isInit())
		{
			return;
		}

		Task<Void> signOutTask = mAuthService.signOut();
		// This listens for completion, not success, so the listener gets onSuccess whatever the
		// sign-out outcome.
		signOutTask.addOnCompleteListener(task -> {
			if (listener != null)
			{
				listener.onSuccess("");
			}
		});
	}

	@Override
	public void doUnregister(Activity activity, LorreRelListener leaveListener)
	{
		LorreRelLog.d("doUnregister");

		if (!isInit())
		{
			return;
		}

		Task<Void> cancelAuthorizationTask = mAuthService.cancelAuthorization();
		// As in doLogout, onSuccess fires on completion whatever the outcome of revoking
		// authorization.
		cancelAuthorizationTask.addOnCompleteListener(task -> {
			if (leaveListener != null)
			{
				leaveListener.onSuccess("");
			}
		});
	}

	@Override
	public boolean doValidLogin(Activity activity)
	{
		LorreRelLog.d("doValidLogin");

		if (!isInit())
		{
			return false;
		}

		// Login counts as valid when the SDK holds an auth result from an earlier sign-in.
		return AccountAuthManager.getAuthResult() != null;
	}

	@Override
	public boolean doActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
		LorreRelLog.d("onActivityResult - requestCode: " + requestCode + ", resultCode: " + resultCode);

		// Only the request code formed from the HUAWEI ordinal plus 39720 is handled here; any
		// other code returns false as unhandled.
		if (requestCode != LorreRelChannelType.HUAWEI.ordinal() + 39720)
		{
			LorreRelLog.d("Ignoring result - wrong request code");
			return false;
		}

		if (!isInit())
		{
			LorreRelLog.e("onActivityResult failed - not initialized");
			// This still returns true, because the request code matched and the result counts as
			// handled.
			return true;
		}

		// A cancelled activity is reported as onCancel without parsing the intent.
		if (resultCode == Activity.RESULT_CANCELED)
		{
			LorreRelLog.d("User cancelled login");
			if (mLoginListener != null)
			{
				mLoginListener.onCancel();
			}
		}
		else
		{
			// Any other result code is parsed from the intent; a null account on success and a
			// parse failure both become error 2003.
			Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
			LorreRelLog.d("Parsing auth result from intent");

			authAccountTask.addOnSuccessListener(authAccount -> {
				if (mLoginListener != null)
				{
					if (authAccount != null)
					{
						mLoginListener.onSuccess("");
					}
					else
					{
						LorreRelLog.e("Login failed - account is null");
						mLoginListener.onFailure(new LorreRelError(2003, "account is null"));
					}
				}
			}).addOnFailureListener(e -> {
				LorreRelLog.e("Login failed with error", e);
				if (mLoginListener != null)
				{
					mLoginListener.onFailure(new LorreRelError(2003, e.getMessage()));
				}
			});
		}

		return true;
	}

}
