/*
 * Shows the sessions downloaded to this device for the user and role named in the hosting
 * activity's intent extras. A tap on a row asks for confirmation, and OfflineDeleteListener then
 * asks the server to release that session; removeOfflineSession later deletes it locally and
 * reloads the list. The download button posts to the server, saves every returned session with its
 * students and a finished download progress, and then reloads the list. The sessions field and the
 * list adapter are both rebuilt in showSessions, so row positions always match indexes in
 * sessions.
 */
package com.vallevel.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.vallevel.api.EQLHelper;
import com.vallevel.api.callback.CommCallBackWithOrigErrorCode;
import com.vallevel.core.BaseFragment;
import com.vallevel.core.EQLApplication;
import com.vallevel.standard.activity.sdk.R;
import com.vallevel.standard.service.database.bean.DownloadProgressBase;
import com.vallevel.standard.service.database.bean.Session;
import com.vallevel.standard.service.database.bean.SessionBase;
import com.vallevel.standard.service.database.bean.SessionStudent;
import com.vallevel.standard.service.database.bean.Student;
import com.vallevel.standard.service.database.bean.User;
import com.vallevel.standard.service.database.contract.SessionResponse;

import java.util.ArrayList;
import java.util.List;

import app.session.data.DatabaseHelper;
import app.session.data.SessionEnrollment;
import app.session.data.SessionRepository;

/**
 * The sessions downloaded to this device for the user (SessionRepository.getDownloadedSessions):
 * a tap on one offers to delete it (OfflineDeleteListener), and the download button brings the
 * user's sessions down from the server.
 */
public class OfflineSessionListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    ListView sessionList;
    TextView emptyText;
    String userId;
    String role;
    SessionRepository repository;
    /**
     * Starts empty and is replaced on every showSessions call; onItemClick indexes it by row
     * position.
     */
    List<Session> sessions = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached to the container here, because the fragment framework attaches
        // it.
        View view = inflater.inflate(R.layout.fragment_offline_sessions, container, false);
        sessionList = view.findViewById(R.id.offlineSessionList);
        emptyText = view.findViewById(R.id.offlineEmptyText);
        // The list shows emptyText whenever its adapter has no rows, including after a download
        // that returned nothing.
        sessionList.setEmptyView(emptyText);
        sessionList.setOnItemClickListener(this);
        view.findViewById(R.id.downloadSessions).setOnClickListener(v -> downloadSessions());
        // Both extras come from the hosting activity's intent and are null when absent; they pick
        // the sessions to show and the user whose sessions are downloaded.
        userId = getActivity().getIntent().getStringExtra("userId");
        role = getActivity().getIntent().getStringExtra("role");
        // The repository must exist before showSessions runs on the next line.
        repository = new SessionRepository(getActivity());
        showSessions();
        return view;
    }

    void showSessions() {
        // The result replaces sessions before the adapter is built from it, so positions in the
        // list and indexes in sessions stay in step.
        sessions = repository.getDownloadedSessions(userId, role);
        List<String> titles = new ArrayList<>();
        for (Session session : sessions) {
            // Each row reads "title (CODE)"; for example, title "Algebra" with code "ab12" gives
            // "Algebra (AB12)". Every session needs a session code for this line.
            titles.add(session.getTitle() + " (" + session.getSessionCode().toUpperCase() + ")");
        }
        // A new adapter is set on every reload, so rows removed or added since the last call are
        // reflected.
        sessionList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Valid because the adapter was built from this same list in the same order.
        Session session = sessions.get(position);
        new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.offline_delete_confirm, session.getTitle()))
                .setPositiveButton(R.string.button_ok, new OfflineDeleteListener(this, session.getId()))
                .setNegativeButton(R.string.button_cancel, null)
                .show();
    }

    /**
     * Removes the session and its data from the device, once the server let it go.
     */
    void removeOfflineSession(String sessionId) {
        repository.deleteSessionWithData(sessionId, false);
        // The list is reloaded so the removed row disappears and positions match sessions again.
        showSessions();
    }

    void showMessage(String message) {
        getBaseHelper().showToast(message, Toast.LENGTH_LONG);
    }

    /**
     * Asks the server for the user's sessions to keep on the device, and keeps them with their
     * students, as downloaded.
     */
    void downloadSessions() {
        // Both callbacks below hide this loading indicator.
        getBaseHelper().showLoading();
        EQLHelper.doPost(getActivity(), "api/student/" + userId + "/offlineSessions", null, new CommCallBackWithOrigErrorCode<String>() {
            @Override
            public void onSuccess(int statusCode, String data) {
                getBaseHelper().hideLoading();
                // The reply must be a JSON array of sessions.
                List<SessionResponse> downloaded = EQLHelper.gson.fromJson(data, new TypeToken<List<SessionResponse>>() { }.getType());
                for (int i = 0; i < downloaded.size(); i++) {
                    SessionResponse session = downloaded.get(i);
                    // Each session is saved together with its index i in the server's reply.
                    repository.saveSessionBase(new SessionBase(session, i));
                    // Session and student ids are stored lowercased, so the rows written below use
                    // one form.
                    String sessionId = session.getId().toLowerCase();
                    // Whatever SessionEnrollment holds for this session is cleared before its
                    // students are written again.
                    new SessionEnrollment(getActivity()).deleteBySession(sessionId);
                    for (String studentId : session.getStudentIds()) {
                        String student = studentId.toLowerCase();
                        // A user row is created only if none exists with that Id, so an existing
                        // user's stored name and details are not overwritten with nulls.
                        if (DatabaseHelper.row(User.class, "Id", student) == null) {
                            DatabaseHelper.save(new User(student, null, null, "Student"));
                        }
                        DatabaseHelper.save(new Student(student), new SessionStudent(sessionId, student, 0));
                    }
                    // 100 out of 100 records this session's download as complete.
                    DatabaseHelper.save(new DownloadProgressBase(sessionId, DownloadProgressBase.DataTypeEnum.Session, 100, 100));
                }
                // Saves the current user with the full name from the login, which must be present
                // here.
                DatabaseHelper.save(new User(userId.toLowerCase(), null, EQLApplication.getInstance().getSessionInfo().getFullName(), role));
                showSessions();
                showMessage(getString(R.string.offline_sessions_downloaded, downloaded.size()));
            }

            @Override
            public void onFailure(int statusCode, int errorCode, String msg, int origCode) {
                getBaseHelper().hideLoading();
                // An empty server message falls back to a text containing the HTTP status code.
                showMessage(msg.isEmpty() ? getString(R.string.error_status_code, statusCode) : msg);
            }
        });
    }
}
