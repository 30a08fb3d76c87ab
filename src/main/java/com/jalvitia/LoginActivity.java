/*
 * Runs sign-in end to end. onCreate prefills the email field from UserHelper and sends button taps
 * to signIn. signIn checks connectivity, shows progress and hands the typed email and password to
 * RestService's init call. The answer returns on mResultReceiver, whose Handler is made while the
 * activity is constructed, so onReceiveResult runs on that thread and may touch views. A non-200
 * code or a missing AuthInfo shows the code, a refused or failed answer shows the server's error
 * text, and only a clean answer reaches the storing branch.
 */
package com.jalvitia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jalvitia.model.AuthInfo;
import com.jalvitia.model.UserHelper;
import com.jalvitia.server_api.RestConsts;
import com.jalvitia.server_api.RestService;

/**
 * Sign-in screen: the login host tells whether the user can sign in and which host serves them.
 * On success the credentials and that answer are stored and the main screen opens.
 */
public class LoginActivity extends Activity {

    private EditText mEmailEditText;
    private EditText mPasswordEditText;
    private View mSignInButton;
    private View mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mEmailEditText = (EditText) findViewById(R.id.emailEditText);
        mPasswordEditText = (EditText) findViewById(R.id.passwordEditText);
        mProgressBar = findViewById(R.id.progressBar);
        mSignInButton = findViewById(R.id.signInButton);
        mEmailEditText.setText(UserHelper.getUserName(this));
        mSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }

    private void signIn() {
        // With no connection nothing is sent, and the button stays enabled.
        if (!UserHelper.CheckConnection(this)) {
            showError("No internet connection");
            return;
        }
        // The button is disabled while a request is pending, so a second tap cannot start another;
        // onReceiveResult re-enables it.
        setLoading(true);
        RestService.startInitService(this, mEmailEditText.getText().toString(),
                mPasswordEditText.getText().toString(), mResultReceiver);
    }

    private void setLoading(boolean isLoading) {
        mProgressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        mSignInButton.setEnabled(!isLoading);
    }

    private void showError(String errorString) {
        Toast toast = Toast.makeText(this, errorString, Toast.LENGTH_SHORT);
        // The toast is placed top-centre, 200 pixels down, instead of at the default bottom
        // position.
        toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 200);
        toast.show();
    }

    private final ResultReceiver mResultReceiver = new ResultReceiver(new Handler()) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            // Loading ends before the branch, so every outcome, error or success, gives the button
            // back.
            setLoading(false);
            AuthInfo authInfo = resultData.getParcelable(RestConsts.EXTRA_AUTH_INFO);
            if (resultCode != 200 || authInfo == null) {
                showError("Server error:" + resultCode);
            } else if (!authInfo.isCanAuth || authInfo.isError) {
                showError(authInfo.error);
            } else {
                // These are the fields' current contents. They match what was sent unless the user
                // edited them during the request, because only the button is disabled while
                // loading.
                UserHelper.setNameAndPassword(mEmailEditText.getText().toString(),
                        mPasswordEditText.getText().toString(), LoginActivity.this);
                UserHelper.setAuthInfo(LoginActivity.this, authInfo);
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                // Finishing drops the login screen, so Back from the main screen does not return
                // to it.
                finish();
            }
        }
    };
}
