/*
 * Lists the names of the files that the server holds for the logged-in user. InitImpl sets up the
 * empty view, then GETs api/student/{userId}/personalFiles. On success, each entry's fileName
 * becomes a row. The empty text then says either that there are no files or why the request
 * failed.
 */
package com.vallevel.activity;

import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.vallevel.api.EQLHelper;
import com.vallevel.api.callback.CommCallBackWithOrigErrorCode;
import com.vallevel.core.BaseActivity;
import com.vallevel.core.EQLApplication;
import com.vallevel.standard.activity.sdk.R;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

/**
 * The files that the server holds for the logged-in user, by name.
 */
@EActivity(resName = "activity_personal_file_list")
public class PersonalFileListActivity extends BaseActivity {

    @ViewById(resName = "fileList")
    ListView fileList;

    @ViewById(resName = "emptyText")
    TextView emptyText;

    @Override
    public void InitImpl() {
        fileList.setEmptyView(emptyText);
        // The user id comes from the current login, so a login must be active when this screen
        // starts.
        String path = "api/student/" + EQLApplication.getInstance().getSessionInfo().getUserId() + "/personalFiles";
        EQLHelper.doGetData(this, path, true, new CommCallBackWithOrigErrorCode<String>() {
            @Override
            public void onSuccess(int statusCode, String data) {
                List<String> names = new ArrayList<>();
                // The reply must be a JSON array of objects, each with a string "fileName"; for
                // example, [{"fileName":"a.pdf"}] gives one row "a.pdf".
                for (JsonElement item : JsonParser.parseString(data).getAsJsonArray()) {
                    names.add(item.getAsJsonObject().get("fileName").getAsString());
                }
                fileList.setAdapter(new ArrayAdapter<>(PersonalFileListActivity.this, android.R.layout.simple_list_item_1, names));
                // This text is visible only when the list is empty, so it tells the user that
                // there are no files.
                emptyText.setText(R.string.personal_file_empty);
            }

            @Override
            public void onFailure(int statusCode, int errorCode, String msg, int origCode) {
                // On failure the list stays empty, so this text shows the server's message, or the
                // status code when the message is empty.
                emptyText.setText(TextUtils.isEmpty(msg) ? getString(R.string.error_status_code, statusCode) : msg);
            }
        }, false);
    }
}
