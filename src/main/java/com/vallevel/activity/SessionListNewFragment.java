/*
 * Shows the logged-in student's sessions as a plain list. Once the view is created, it GETs the
 * student's sessions, with the list type and filter type taken from two overridable methods that
 * both default to 0. On success it fills the list and makes each row open the session screen with
 * the back-to-list type; on failure the empty text explains why. Replies that arrive after the
 * fragment has left its activity are ignored.
 */
package com.vallevel.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.vallevel.api.ActivityStart;
import com.vallevel.api.EQLHelper;
import com.vallevel.api.callback.CommCallBackWithOrigErrorCode;
import com.vallevel.api.domain.Session;
import com.vallevel.core.EQLApplication;
import com.vallevel.standard.activity.sdk.R;

import java.util.List;

/**
 * The logged-in student's sessions, of the list and filter type that the subclass gives.
 */
public class SessionListNewFragment extends Fragment {

    /**
     * The session screen's go-back type for a session list: its back button reads "Back" and
     * leaving returns to the list (not to the login screen).
     */
    static final int GO_BACK_TO_LIST = 0;

    /**
     * Bound in onCreateView and filled only when the server replies.
     */
    ListView sessionList;
    TextView emptyText;

    /**
     * Subclasses override this to choose the listType query value.
     */
    protected int getListType() {
        return 0;
    }

    /**
     * Subclasses override this to choose the filterType query value.
     */
    protected int getFilterType() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_session_list_new, container, false);
        sessionList = view.findViewById(R.id.sessionList);
        emptyText = view.findViewById(R.id.emptyText);
        // The empty text stands in for the list until rows arrive, and it also shows the outcome
        // when there are none or the request failed.
        sessionList.setEmptyView(emptyText);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // For example, user "u1" with both types 0 gives
        // "api/student/u1/sessions?listType=0&filterType=0".
        String path = String.format("api/student/%1$s/sessions?listType=%2$d&filterType=%3$d",
                EQLApplication.getInstance().getSessionInfo().getUserId(), getListType(), getFilterType());
        EQLHelper.doGetData(getActivity(), path, true, new CommCallBackWithOrigErrorCode<String>() {
            @Override
            public void onSuccess(int statusCode, String data) {
                // The reply may arrive after the fragment has detached, and the adapter and
                // listener both need its activity, so the reply is dropped then.
                if (getActivity() == null) {
                    return;
                }
                List<Session> sessions = EQLHelper.gson.fromJson(data, new TypeToken<List<Session>>() { }.getType());
                // ArrayAdapter shows each session through its toString.
                sessionList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, sessions));
                // A tapped session opens in the session screen, whose back button leads back here.
                sessionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                        // The session comes from the adapter row itself, so the list needs no
                        // separate copy.
                        ActivityStart.StartSessionContentActivity(getActivity(), (Session) parent.getItemAtPosition(position),
                                GO_BACK_TO_LIST);
                    }
                });
                // This text is visible only when the reply had no sessions.
                emptyText.setText(R.string.session_list_empty);
            }

            @Override
            public void onFailure(int statusCode, int errorCode, String msg, int origCode) {
                // Nothing is shown once the fragment has detached, because getString needs an
                // attached fragment.
                if (getActivity() != null) {
                    // A lost connection gets the no-internet text; any other failure shows the
                    // server's message, or a generic login-failed text when that message is empty.
                    emptyText.setText(statusCode == EQLHelper.CODE_NO_CONNECTION ? getString(R.string.setting_hs_cannot_access_internet)
                            : msg.isEmpty() ? getString(R.string.login_failed) : msg);
                }
            }
        }, false);
    }
}
