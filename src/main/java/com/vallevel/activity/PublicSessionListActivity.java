package com.vallevel.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.vallevel.api.ActivityStart;
import com.vallevel.api.EQLHelper;
import com.vallevel.api.LoginHelper;
import com.vallevel.api.callback.CommCallBackWithOrigErrorCode;
import com.vallevel.api.domain.LoginUser;
import com.vallevel.api.domain.Session;
import com.vallevel.core.BaseActivity;
import com.vallevel.domain.LoginWithSchoolRoleRequest;
import com.vallevel.standard.activity.sdk.R;

import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * The framework's public session list: the public sessions of the login's current school (the
 * school remembered with the login), which anyone may look at. The school's configuration gives
 * its logo, shown above the list; a tapped session opens in the session screen, as the remembered
 * login, and its back button leads back here.
 */
@EActivity(resName = "activity_public_session_list")
public class PublicSessionListActivity extends BaseActivity {

    @ViewById(resName = "schoolLogo")
    ImageView schoolLogo;

    @ViewById(resName = "publicSessionList")
    ListView sessionList;

    @ViewById(resName = "emptyText")
    TextView emptyText;

    @Override
    public boolean NeedCheckCookie() {
        // The list is public, so the screen opens without a login cookie check.
        return false;
    }

    @Override
    public void InitImpl() {
        // Both the logo and the list use the remembered school.
        String schoolId = EQLHelper.getRememberSchool();
        sessionList.setEmptyView(emptyText);
        // The configuration and the list load independently, so either may arrive first; the logo
        // shows only from its own callback.
        EQLHelper.request(this, "GET", EQLHelper.getBaseUrl() + "api/school/" + schoolId + "/config", null,
                new PublicSessionListResponseHandler(this));
        EQLHelper.doGetData(this, "api/school/" + schoolId + "/publicSessions", true,
                new CommCallBackWithOrigErrorCode<String>() {
                    @Override
                    public void onSuccess(int statusCode, String data) {
                        List<Session> sessions = EQLHelper.gson.fromJson(data, new TypeToken<List<Session>>() { }.getType());
                        // The adapter holds Session objects, so each row shows what
                        // Session.toString returns.
                        sessionList.setAdapter(new ArrayAdapter<>(PublicSessionListActivity.this,
                                android.R.layout.simple_list_item_1, sessions));
                        sessionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                                // The item is read from the adapter, so it matches the tapped row.
                                openSession((Session) parent.getItemAtPosition(position));
                            }
                        });
                        // This is set only after success, so an empty school reads as having no
                        // sessions, not as a failure.
                        emptyText.setText(R.string.public_sessions_empty);
                    }

                    @Override
                    public void onFailure(int statusCode, int errorCode, String msg, int origCode) {
                        emptyText.setText(R.string.public_sessions_failed);
                    }
                }, false);
    }

    /**
     * The session screen needs a login: the remembered one logs in for the session (its code), as
     * the login screen's own does, and the session opens; a failed login says why.
     */
    void openSession(final Session session) {
        getBaseHelper().showLoading();
        // The remembered credentials, school and role log in for the chosen session's code.
        LoginHelper.Login(true, new LoginWithSchoolRoleRequest(EQLHelper.getRememberUserName(),
                EQLHelper.getRememberPassword(), session.getSessionCode(), EQLHelper.getRememberSchool(),
                EQLHelper.getRememberRole()), new LoginHelper.LoginCallBack() {
            @Override
            public void onSuccess(int statusCode, LoginUser loginUser, int forceUpgrade) {
                getBaseHelper().hideLoading();
                // GO_BACK_TO_LIST makes the session screen's back button return here.
                ActivityStart.StartSessionContentActivity(PublicSessionListActivity.this, session,
                        SessionListNewFragment.GO_BACK_TO_LIST);
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                getBaseHelper().hideLoading();
                // An empty message falls back to a generic login failure.
                getBaseHelper().showAlertDialog(getString(R.string.dialog_login_failed),
                        msg.isEmpty() ? getString(R.string.login_failed) : msg);
            }
        }, this);
    }

    /**
     * The school's logo, once loaded.
     */
    void showLogo(Bitmap logo) {
        schoolLogo.setImageBitmap(logo);
        // The logo view is made visible only once a bitmap has loaded.
        schoolLogo.setVisibility(View.VISIBLE);
    }
}
