package com.vallevel.activity.zoom;

/**
 * End of prepareContentFile's download: the activity says whether it worked and opens the file
 * with another app.
 */
class FileDownloadCallback implements SessionContentV3Activity.ProgressCallback {
    final SessionContentV3Activity activity;
    final String path;

    FileDownloadCallback(SessionContentV3Activity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    /**
     * Start and progress are ignored; only the end result and the path to open are needed.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onFinished(boolean result) {
        activity.onFileDownloadResult(result, path);
    }
}
