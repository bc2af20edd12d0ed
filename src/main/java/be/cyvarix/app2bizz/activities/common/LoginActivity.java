/*
 * Signs the user in with an OAuth2 username and password request, using a fixed token URL and
 * client credentials. If the token is saved to preferences, it stores the user name and registers
 * the user with the access token. It then records the returned contact id and registers for push.
 * Finally it opens the splash screen or the main screen, depending on the intent's type extra, and
 * forwards any push_url. Any failure shows an error toast and brings back the login button.
 * onResume fills the user name field from the stored value each time the screen returns.
 */
package be.cyvarix.app2bizz.activities.common;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppConstants;
import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.activities.common.base.App2BizzSherlockActivity;
import be.cyvarix.app2bizz.activities.common.start.SplashActivity;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.model.classes.Contact;
import be.cyvarix.app2bizz.tasks.web.post.RegisterPushTask;
import be.cyvarix.app2bizz.tasks.web.post.RegisterUserTask;
import be.cyvarix.app2bizz.tools.SharedPreferencesManager;
import be.cyvarix.app2bizz.tools.oauth2.OAuth2Client;
import be.cyvarix.app2bizz.tools.oauth2.Token;
import be.cyvarix.app2bizz.tools.oauth2.TokenResultListener;

import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.ProgressBar;
import org.holoeverywhere.widget.Toast;

public class LoginActivity extends App2BizzSherlockActivity
{
	public static final String TOKEN_URL = "http://api.example/oauth/token";
	public static final String CLIENT_ID = "YOUR_CLIENT_ID";
	public static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
	/**
	 * Values of the type extra: the default when the extra is absent, it decides which screen
	 * follows login and whether back opens MainActivity.
	 */
	public static final int TYPE_ClOSE = 1;
	public static final int TYPE_DIMISS = 2;

	private Button login;
	private EditText username;
	private EditText password;
	private ProgressBar progress;
	private ImageView logoImageView;

	private int type;
	/**
	 * Taken from the launching intent and passed on, only when non-null, to the screen opened
	 * after login.
	 */
	private String pushUrl;

	private String DISPLAY_MESSAGE_ACTION = "test";

	@Override
	protected int getLayoutId()
	{
		return R.layout.login_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The base onCreate has already run recupComponents and initializeComponents, so pushUrl
		// is still null there; it is only read later, in the login callback.
		pushUrl = getIntent().getStringExtra("push_url");
	}

	@Override
	protected void recupComponents()
	{
		login = (Button) findViewById(R.id.login_button);
		username = (EditText) findViewById(R.id.login_username);
		password = (EditText) findViewById(R.id.login_password);

		progress = (ProgressBar) findViewById(R.id.login_progress);
		logoImageView = (ImageView) findViewById(R.id.logo_login_imageview);
		type = getIntent().getIntExtra(getString(R.string._intent_type),
				TYPE_ClOSE);
	}

	@Override
	protected void initializeComponents()
	{
		// Uses the style's title text color when present, otherwise a fixed blue; Color.parseColor
		// throws IllegalArgumentException on a malformed color string.
		if (AppUtils.isNavigationBarTitleTextColorPresent())
		{
			login.setBackgroundColor(Color.parseColor(App2biz.style.navigation_bar_title_text_color));
		}
		else
		{
			login.setBackgroundColor(Color.parseColor("#2b8bb9"));
		}
		login.setTextColor(Color.WHITE);

		login.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The button is hidden while the token request is pending, so no second request
				// can be started from it.
				login.setVisibility(View.INVISIBLE);
				progress.setVisibility(View.VISIBLE);
				requestToken(username.getText().toString(), password.getText()
						.toString());
			}
		});
		
		logoImageView.setImageResource(R.drawable.logo);
	}

	private void requestToken(final String username, final String password)
	{
		OAuth2Client client = new OAuth2Client.Builder()
				.setTokenURL(TOKEN_URL).setClientId(CLIENT_ID)
				.setClientSecret(CLIENT_SECRET).setUsername(username)
				.setPassword(password).build();

		client.requestToken(new TokenResultListener()
		{
			@Override
			public void onSuccess(Token token)
			{
				// A failed save is treated like a failed request: the same toast, and the button
				// comes back.
				boolean ok = token.saveToPreferences(
						getApplicationContext(),
						AppConstants.PREFERENCE_NAME,
						AppConstants.APP_IDENTIFIER);

				if (ok)
				{
					// Only the user name is kept for the next login; the password is not stored.
					SharedPreferencesManager.insert(
							AppConstants.APP_IDENTIFIER + "#" + "username",
							username);

					// The access token is sent to register the user; the result is cast to
					// Contact, and its id becomes the global current user.
					new RegisterUserTask()
					{
						@Override
						protected void onPostExecute(Object result)
						{
							Contact user = (Contact) result;
							AppConstants.CURRENT_USER = user.id;
							new RegisterPushTask().execute(mContext);

							// TYPE_ClOSE (also the default) leads to SplashActivity; any other
							// type value leads to MainActivity.
							if (type == TYPE_ClOSE)
							{
								Intent i = new Intent(LoginActivity.this,
										SplashActivity.class);
								if (pushUrl != null)
								{
									i.putExtra("push_url", pushUrl);
								}
								startActivity(i);
							}
							else
							{
								Intent i = new Intent(LoginActivity.this,
										MainActivity.class);
								if (pushUrl != null)
								{
									i.putExtra("push_url", pushUrl);
								}
								startActivity(i);
							}
							Toast.makeText(mContext,
									getString(R.string.connectionSuccess),
									Toast.LENGTH_SHORT).show();
							// Finishing removes the login screen, so back does not return to it
							// after a successful login.
							finish();
						}

					}.execute(token.getAccess_token());
				}
				else
				{
					AppUtils.showToastError(LoginActivity.this,
							"Echec de la connexion");
					login.setVisibility(View.VISIBLE);
					// GONE, unlike the INVISIBLE used when showing, releases the progress bar's
					// space in the layout.
					progress.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(String error)
			{
				AppUtils.Trace(error);
				AppUtils.showToastError(LoginActivity.this,
						"Echec de la connexion");
				login.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);
			}

		});
	}

	@Override
	public void onBackPressed()
	{
		// Only the dismiss type opens MainActivity before this activity closes; the close type
		// just finishes.
		if (type == TYPE_DIMISS)
		{
			Intent i = new Intent(LoginActivity.this, MainActivity.class);
			startActivity(i);
		}
		super.onBackPressed();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every resume, so the field shows the last stored user name even after the screen
		// returns from the background.
		String savedUsername = SharedPreferencesManager
				.get(AppConstants.APP_IDENTIFIER + "#" + "username",
						String.class);
		username.setText(savedUsername);
	}

}
