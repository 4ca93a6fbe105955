package com.vallevel.activity.zoom;

import com.vallevel.core.SessionManager;
import com.vallevel.domain.Recording;

import java.util.ArrayList;
import java.util.List;

/**
 * Pictures taken with the camera or picked from the gallery: each becomes an image recording of
 * the item on screen, not sent yet, and the picture slots show them.
 */
class SessionManagerListener implements SessionManager.Listener {
    final SessionContentV3Activity activity;

    SessionManagerListener(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onImagesSelected(List<String> paths) {
        List<Recording> pictures = new ArrayList<>();
        // One recording per path, kept in the order given.
        for (String path : paths) {
            Recording picture = new Recording();
            // No id is set here; the server gives one once the picture is uploaded.
            picture.setType("Image");
            picture.setUrl(path);
            pictures.add(picture);
        }
        activity.setQuestionList(pictures);
    }
}
