/*
 * Shows the login screen, built on a ViewFlipper. Its first child offers a customer button and an
 * internal button, and its second child holds the username and password form; the first child is
 * hidden when Constant.SHOW_MIR is false. onCreate reads the remember-me choice and the prefilled
 * login from UserManager and the ARG_CONNECTION extra from the intent, then wires every clickable
 * view to the single onClick dispatcher. A login ends in Parser.connectUser, Parser.tryConnection
 * or Tools.openCustomerAccess, and an authorization result coming back through onActivityResult
 * goes to AppAuthManager for the token step. The static flag Constant.IS_MIR is reset on each
 * screen change and is set to true only on the customer refresh path.
 */
package edf.lib.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import com.pixplicity.easyprefs.library.Prefs;

import edf.lib.App;
import edf.lib.Constant;
import edf.lib.Parser;
import edf.lib.R;
import edf.lib.activity.base.BaseActivity;
import edf.lib.manager.AppAuthManager;
import edf.lib.manager.ConfigManager;
import edf.lib.manager.KeystoreManager;
import edf.lib.manager.UserManager;
import edf.lib.object.Config;
import edf.lib.util.NetworkUtil;
import edf.lib.util.Tools;
import edf.lib.util.ViewUtil;

import java.util.ArrayList;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationResponse;

public class ConnectionActivity extends BaseActivity implements View.OnClickListener {

    public static final String LOG_TAG = ConnectionActivity.class.getSimpleName();
    public static final String ARG_CONNECTION = "ARG_CONNECTION";

    private ViewFlipper mFlipper;
    private ImageView headerLogo, backButton;
    private EditText usernameEditT, passwordEditT;
    private LinearLayout rememberMe;
    private AppCompatCheckBox rememberMeCheckBox;
    private TextView forgotPassword;
    private Button connectionBtn;

    /**
     * wantToBeRemembered mirrors the checkbox and is written back to UserManager on each toggle.
     * hasConnection comes from the ARG_CONNECTION extra and is true when the extra is absent.
     */
    private Boolean wantToBeRemembered, hasConnection = true;

    private int debugIndex = 0;

    private ArrayList<String> bypassAccounts = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection);

        // This toast reflects the device's live network state, while the later one reflects the
        // caller's ARG_CONNECTION extra, so the two are independent.
        if (!NetworkUtil.hasConnection(this))
            ViewUtil.makeToast(this, getResources().getString(R.string.error_no_connection));

        wantToBeRemembered = UserManager.get().getWantToBeRemembered();
        hasConnection = getIntent().getBooleanExtra(ARG_CONNECTION, true);

        headerLogo = findViewById(R.id.connection_header);
        headerLogo.setOnClickListener(this);

        backButton = findViewById(R.id.connection_back_button);
        backButton.setOnClickListener(this);

        // setFirstView assigns mFlipper, which goToPrevious and goToNext rely on, so it has to run
        // before any click can reach them.
        setFirstView();

        // Auto-connect is true only when the ES_AUTO_CONNECT preference is on and a non-empty
        // authentication token is stored; if either is missing it stays false.
        boolean autoConnect = (Prefs.getBoolean(UserManager.get().ES_AUTO_CONNECT, false) && !TextUtils.isEmpty(UserManager.get().getAuthenticationToken()));

        usernameEditT = findViewById(R.id.connection_username_edit);
        usernameEditT.setText(UserManager.get().getPrefilledLogin());

        passwordEditT = findViewById(R.id.connection_password_edit);
        // The password field gets the placeholder Constant.fakeRememberMePwd, not a real password,
        // when UserManager says the prefilled login should have one or when auto-connect applies;
        // otherwise it starts empty. The username must already be filled, because its text is the
        // argument.
        passwordEditT.setText(((UserManager.get().prefilledPasswordEdit(usernameEditT.getText().toString()) || autoConnect) ? Constant.fakeRememberMePwd : ""));

        rememberMeCheckBox = findViewById(R.id.connection_remember_me_checkbox);

        rememberMe = findViewById(R.id.connection_remember_me);
        rememberMe.setOnClickListener(this);
        // initRememberMe needs the checkbox found on the line above and wantToBeRemembered read
        // earlier in this method.
        initRememberMe();

        forgotPassword = findViewById(R.id.connection_forgot_password);
        forgotPassword.setOnClickListener(this);
        // The forgot-password link is hidden when Constant.SHOW_MIR is true and shown otherwise.
        forgotPassword.setVisibility((Constant.SHOW_MIR ? View.GONE : View.VISIBLE));

        connectionBtn = findViewById(R.id.connection_connect_btn);
        connectionBtn.setOnClickListener(this);

        if (!hasConnection)
            ViewUtil.makeToast(this, getResources().getString(R.string.error_no_connection));

        TextView bottomLabel = findViewById(R.id.connection_bottom_label);
        bottomLabel.setText(Constant.VERSION_NAME);
    }

    @Override
    public void onClick(View v) {
        // Handles every view registered in onCreate and setFirstView; any other id falls to
        // default and does nothing.
        switch (v.getId()) {
            case R.id.connection_back_button:
                goToPrevious();
                break;
            case R.id.connection_connect_btn:
                // The checks run in order: network, then username, then password. The first
                // failure shows its toast and returns before Parser.connectUser is reached.
                if (!NetworkUtil.hasConnection(this)) {
                    ViewUtil.makeToast(this, getResources().getString(R.string.error_no_connection));
                    return;
                }

                if (ViewUtil.isEmpty(usernameEditT)) {
                    ViewUtil.makeToast(this, getResources().getString(R.string.error_need_username));
                    return;
                }

                if (ViewUtil.isEmpty(passwordEditT)) {
                    ViewUtil.makeToast(this, getResources().getString(R.string.error_need_password));
                    return;
                }

                // Here the last argument is true, while goToWantedScreen passes false together
                // with an empty password.
                Parser.connectUser(this, usernameEditT.getText().toString(), passwordEditT.getText().toString(), true);
                break;
            case R.id.connection_customer_btn:
                if (!NetworkUtil.hasConnection(this)) {
                    ViewUtil.makeToast(this, getResources().getString(R.string.error_no_connection));
                    return;
                }
                goToWantedScreen(true);
                break;
            case R.id.connection_forgot_password:
                final Config config = ConfigManager.get().getConfig();
                // Depending on the config, the user either confirms a dialog that opens a
                // prefilled email, or goes straight to the forgot-password URL in a browser.
                if (config.isEmailPrefilledForgotPasswordMethod()) {
                    ViewUtil.showAlertDialog(this, R.string.forgot_password_message_dialog, R.string.yes, R.string.no, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Tools.sendEmail(ConnectionActivity.this, config.getForgotPasswordEmailSubject(), config.getForgotPasswordEmail(), config.getForgotPasswordEmailBody());
                        }
                    });
                } else
                    Tools.openBrowser(this, config.getForgotPasswordUrl());
                break;
            case R.id.connection_internal_btn:
                goToWantedScreen(false);
                break;
            case R.id.connection_remember_me:
                // The listener sits on the surrounding layout, not on the checkbox, so
                // refreshRememberMe flips the checkbox itself.
                refreshRememberMe();
                Log.d(LOG_TAG, "want to be remembered : " + wantToBeRemembered);
                break;
            default:
                break;
        }
    }

    /**
     * Shows flipper child 0, the customer and internal choice, and hides the back button. goToNext
     * is its mirror: it shows child 1, the form, and the back button.
     */
    private void goToPrevious() {
        Constant.IS_MIR = false;
        backButton.setVisibility(View.GONE);
        mFlipper.setDisplayedChild(0);
    }

    private void goToNext() {
        Constant.IS_MIR = false;
        backButton.setVisibility(View.VISIBLE);
        mFlipper.setDisplayedChild(1);
    }

    private void setFirstView() {
        Constant.IS_MIR = false;
        mFlipper = findViewById(R.id.connection_flipper);
        LinearLayout firstView = mFlipper.findViewById(R.id.connection_flipper_first_view);
        LinearLayout secondView = mFlipper.findViewById(R.id.connection_flipper_second_view);
        // With SHOW_MIR false, the choice view is made invisible and the form, child 1, is shown
        // at once. The customer and internal buttons below still get listeners but are not shown.
        if (!Constant.SHOW_MIR) {
            firstView.setVisibility(View.INVISIBLE);
            mFlipper.setDisplayedChild(1);
        }
        AppCompatButton customerBtn = firstView.findViewById(R.id.connection_customer_btn);
        AppCompatButton internalBtn = firstView.findViewById(R.id.connection_internal_btn);
        customerBtn.setOnClickListener(this);
        internalBtn.setOnClickListener(this);
    }

    public void initRememberMe() {
        // There are two states: not checked (the negated attribute) maps to the translucent grey,
        // and checked maps to the remember-me orange. ColorStateList uses the first state set that
        // matches the current state.
        ColorStateList colorStates = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked},
                        new int[]{android.R.attr.state_checked}
                },
                new int[]{
                        ContextCompat.getColor(this, R.color.grey_transparent_40),
                        ContextCompat.getColor(this, R.color.orange_remember_me)
                }
        );
        rememberMeCheckBox.setSupportButtonTintList(colorStates);
        rememberMeCheckBox.setButtonDrawable(ContextCompat.getDrawable(this, R.drawable.ic_check));
        rememberMeCheckBox.setChecked(wantToBeRemembered);
    }

    public void refreshRememberMe() {
        // The new value is the inverse of the current check, so a checked box becomes false. When
        // remember-me turns off, a password field holding only the placeholder (compared ignoring
        // case) is emptied, so the placeholder does not stay once the choice is off.
        wantToBeRemembered = !rememberMeCheckBox.isChecked();
        rememberMeCheckBox.setChecked(wantToBeRemembered);
        if (!wantToBeRemembered && passwordEditT.getText().toString().equalsIgnoreCase(Constant.fakeRememberMePwd))
            passwordEditT.setText("");
        UserManager.get().setWantedToBeRemembered(wantToBeRemembered);
    }

    /**
     * Finishes the calling activity after starting this one, so back does not return to the
     * caller.
     */
    public static void goToConnectionActivity(Activity activity) {
        Intent goToConnection = new Intent(activity, ConnectionActivity.class);
        activity.startActivity(goToConnection);
        activity.finish();
    }

    /**
     * Clears only the password; the username text stays.
     */
    public void clearInfo() {
        passwordEditT.setText("");
    }

    /**
     * customer is true for the customer path and false for the internal one. A refresh is tried
     * only when UserManager says one is needed and the stored email decrypts to a non-empty value.
     * Then the customer path, with SHOW_MIR on and a refresh token present, uses
     * Parser.tryConnection with IS_MIR set, and every other case calls Parser.connectUser with an
     * empty password. Without a needed refresh, the customer path opens customer access and the
     * internal path moves the flipper to the form.
     */
    private void goToWantedScreen(boolean customer) {
        String login = UserManager.get().getPrefilledLogin();
        // This local hasConnection is the live network state; it hides the field of the same name
        // and is only logged.
        boolean hasConnection = NetworkUtil.hasConnection(this);
        boolean needRefresh = UserManager.get().needRefreshToken(login, customer);
        Log.d(LOG_TAG, "goToWantedScreen - email : " + login);
        Log.d(LOG_TAG, "goToWantedScreen - hasConnection : " + hasConnection);
        Log.d(LOG_TAG, "goToWantedScreen - needRefresh : " + needRefresh);

        if (needRefresh && !KeystoreManager.get().decryptText("USER_EMAIL").equalsIgnoreCase("")) {
            if (Constant.SHOW_MIR && !TextUtils.isEmpty(UserManager.get().getRefreshTokenMire()) && customer) {
                Constant.IS_MIR = true;
                // removeMire is the inverse of the stored disconnect status. tryConnection runs
                // against the app's current activity, which need not be this one.
                boolean removeMire = !UserManager.get().getStatusMireDisconnect();
                Parser.tryConnection(App.getInstance().getCurrentActivity(), login, UserManager.get().getRefreshTokenMire(), removeMire, true);
            } else {
                Parser.connectUser(this, login, "", false);
            }
        } else {
            if (customer)
                Tools.openCustomerAccess(this);
            else
                goToNext();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        Log.d(LOG_TAG, "onActivityResult : " + requestCode + " / " + resultCode);
        // Only a successful result for request code 3000 goes on. The scope is removed from the
        // authorization response, any exception is read from the same intent, and both go into a
        // new AuthState for the token request. Every other result, a cancel included, resets
        // IS_MIR to false.
        if (requestCode == 3000 && resultCode == Activity.RESULT_OK) {
            // The STEP 1 of OAuth2 is a success
            AuthorizationResponse resp = AppAuthManager.get().removeScopeFromResponse(AuthorizationResponse.fromIntent(data));
            AuthorizationException exception = AuthorizationException.fromIntent(data);
            AuthState authState = new AuthState(resp, exception);
            AppAuthManager.get().getToken(ConnectionActivity.this, authState);
        } else
            Constant.IS_MIR = false;
    }
}
