/*
 * Registers a student in a school chosen from the app's custom registration data. InitImpl fills
 * the school spinner from that data and selects the default school. submitReg reads the form and
 * requires an email. It then fetches the chosen school's teacher classes and keeps the one whose
 * id matches the school's registration class. register posts the request to the registration
 * channel. Every outcome ends in submitFinish on the UI thread: on success it closes with the user
 * name and password as its result, otherwise it shows an alert.
 */
package com.zalriro.standard.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.vallevel.activity.view.spinner.NiceSpinner;
import com.vallevel.api.EQLHelper;
import com.vallevel.api.callback.CommCallBackWithOrigErrorCode;
import com.vallevel.core.BaseActivity;
import com.zalriro.standard.R;
import com.zalriro.standard.bean.RegRequest;
import com.zalriro.standard.bean.TeacherClassResponse;
import com.zalriro.standard.core.SettingHelper;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

/**
 * Registration screen: creates a student in one of the current server's registration schools and
 * hands the new user name and password back to the login screen.
 */
@EActivity(R.layout.activity_eql_extend_reg)
public class EQLExtendRegActivity extends BaseActivity {

    /**
     * %1$s is filled with the registration channel id from the custom app data.
     */
    public String RegisterApi = "api/account/register/%1$s";
    /**
     * %1$s is filled with the id of the school chosen in the spinner.
     */
    public String TeacherClassApi = "api/school/%1$s/teacherClasses";

    @ViewById(resName = "userNameEdit")
    EditText userNameEdit;

    @ViewById(resName = "passwordEdit")
    EditText passwordEdit;

    @ViewById(resName = "firstNameEdit")
    EditText firstNameEdit;

    @ViewById(resName = "lastNameEdit")
    EditText lastNameEdit;

    @ViewById(resName = "emailEdit")
    EditText emailEdit;

    @ViewById(resName = "phoneEdit")
    EditText phoneEdit;

    @ViewById(resName = "allowPdpaCheck")
    CheckBox allowPdpaCheck;

    @ViewById(resName = "schoolSpinner")
    NiceSpinner schoolSpinner;

    /**
     * Kept in the same order as the spinner's names, so the spinner's selected index picks the
     * school from this list. InitImpl replaces this list with the one from the app data.
     */
    List<SettingHelper.CustomAppData.RegClassData> schools = new ArrayList<>();

    @Override
    public void InitImpl() {
        SettingHelper.CustomAppData data = SettingHelper.getCustomAppData();
        schools = data.getRegClassDataList();
        List<String> names = new ArrayList<>();
        for (SettingHelper.CustomAppData.RegClassData school : schools) {
            names.add(school.getSchoolName());
        }
        schoolSpinner.attachDataSource(names);
        // The default school is found by position with List.indexOf, which matches on
        // RegClassData.equals.
        schoolSpinner.setSelectedIndex(schools.indexOf(data.getDefaultRegSchool()));
    }

    @Override
    public boolean NeedCheckCookie() {
        return false;
    }

    @Click(resName = "mBtnBack")
    void back() {
        finish();
    }

    @Click(resName = "submitBtn")
    void submitReg() {
        final RegRequest request = new RegRequest();
        request.userName = userNameEdit.getText().toString().trim();
        // Unlike the other fields, the password is not trimmed, so leading or trailing spaces stay
        // part of it.
        request.password = passwordEdit.getText().toString();
        request.firstName = firstNameEdit.getText().toString().trim();
        request.lastName = lastNameEdit.getText().toString().trim();
        request.email = emailEdit.getText().toString().trim();
        request.phoneNumber = phoneEdit.getText().toString().trim();
        request.allowPDPA = allowPdpaCheck.isChecked();
        // Email is the only field checked before sending; any other empty field goes to the server
        // as an empty string.
        if (TextUtils.isEmpty(request.email)) {
            EQLHelper.showToast(this, getString(R.string.eql_extend_reg_empty_email), Toast.LENGTH_LONG);
            emailEdit.requestFocus();
            return;
        }
        final SettingHelper.CustomAppData data = SettingHelper.getCustomAppData();
        request.schoolId = schools.get(schoolSpinner.getSelectedIndex()).getSchoolId();
        // Looked up before the request so the callback can match the school's registration class
        // against the classes the server returns.
        final String regClassId = data.getRegClassId(request.schoolId);
        EQLHelper.showProgress(this, "", getString(R.string.action_waiting));
        // The school's classes come from the server; the one set for registration is joined.
        EQLHelper.doGetData(this, String.format(TeacherClassApi, request.schoolId), true, new CommCallBackWithOrigErrorCode<String>() {
            @Override
            public void onSuccess(int statusCode, String content) {
                // The response body is read as a JSON array of teacher classes.
                List<TeacherClassResponse> classes = EQLHelper.gson.fromJson(content, new TypeToken<List<TeacherClassResponse>>() { }.getType());
                // Each class whose id equals regClassId, ignoring case, is added. If none matches,
                // teacherClassIds gets nothing and registration still goes ahead.
                for (TeacherClassResponse teacherClass : classes) {
                    if (teacherClass.getId().equalsIgnoreCase(regClassId)) {
                        request.teacherClassIds.add(teacherClass.getId());
                    }
                }
                // Registration is posted only after the class list has loaded; if loading fails,
                // the submit ends without posting.
                register(request, data.getRegChannelId());
            }

            @Override
            public void onFailure(int statusCode, int errorCode, String msg, int origCode) {
                // Goes through submitFinish so the progress dialog opened in submitReg is
                // dismissed.
                submitFinish(false, msg);
            }
        }, false);
    }

    void register(final RegRequest request, String channelId) {
        EQLHelper.doPost(this, String.format(RegisterApi, channelId), request, new CommCallBackWithOrigErrorCode<String>() {
            @Override
            public void onSuccess(int statusCode, String content) {
                // The result is set before finish so the caller receives the new user name and
                // password under the extras regName and regPass.
                setResult(RESULT_OK, new Intent().putExtra("regName", request.userName).putExtra("regPass", request.password));
                submitFinish(true, "");
            }

            @Override
            public void onFailure(int statusCode, int errorCode, String msg, int origCode) {
                submitFinish(false, msg);
            }
        });
    }

    @UiThread
    void submitFinish(boolean isSuccess, String msg) {
        EQLHelper.dismissProgress(this);
        if (isSuccess) {
            finish();
        } else {
            // An empty server message falls back to the generic failure text.
            EQLHelper.showAlertDialog(this, getString(R.string.dialog_sorry),
                    TextUtils.isEmpty(msg) ? getString(R.string.eql_extend_submit_failed) : msg);
        }
    }
}
