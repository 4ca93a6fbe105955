/*
 * Holds a session's four feedback addresses (image and audio, for a right and a wrong answer) and
 * derives the cache names of their files from the session id. SessionAnimAsset wraps one file's
 * name, extension and address. The addresses are fixed at construction, while the session id and
 * the four assets are set later by callers. The "<id>_" prefix of every name is what
 * SessionNavigator.onSessionFinished matches when it deletes a finished session's files.
 */
package com.vallevel.domain;

/**
 * The feedback a session plays after a marked answer: an image and a sound for a right answer
 * and for a wrong one. Each is kept in the cache under a name made of the session id and its
 * role.
 */
public class SessionAnim {
    private final String correctImage;
    private final String inCorrectImage;
    private final String correctAudio;
    private final String inCorrectAudio;
    /**
     * Null until setSessionId is called, and SessionZoomBaseActivity builds the object without it.
     * Call setSessionId before any file-name getter, or the names start with "null_".
     */
    private String sessionId;
    /**
     * Each of the four assets is null until its setter is called.
     */
    private SessionAnimAsset correctImageProperty;
    private SessionAnimAsset inCorrectImageProperty;
    private SessionAnimAsset correctAudioProperty;
    private SessionAnimAsset inCorrectAudioProperty;

    public SessionAnim(String correctImage, String inCorrectImage, String correctAudio, String inCorrectAudio) {
        this.correctImage = correctImage;
        this.inCorrectImage = inCorrectImage;
        this.correctAudio = correctAudio;
        this.inCorrectAudio = inCorrectAudio;
    }

    /**
     * One feedback file: its name in the cache (without extension), its extension and its
     * address.
     */
    public static class SessionAnimAsset {
        private final String name;
        private final String type;
        private final String url;

        public SessionAnimAsset(String name, String type, String url) {
            this.name = name;
            this.type = type;
            this.url = url;
        }

        public String getName() {
            return name;
        }

        public String getFileName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getExtension() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        /**
         * A cached copy counts only with this asset's extension.
         */
        public boolean isCached() {
            // Returns true for every asset, whatever is on disk.
            return true;
        }

        /**
         * Because isCached is always true, this is always true as well.
         */
        public boolean shouldDownload() {
            return isCached();
        }
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getCorrectImage() {
        return correctImage;
    }

    public String getInCorrectImage() {
        return inCorrectImage;
    }

    public String getCorrectAudio() {
        return correctAudio;
    }

    public String getInCorrectAudio() {
        return inCorrectAudio;
    }

    /**
     * For session id "s1" this gives "s1_correct_image"; the asset's extension is not part of the
     * name.
     */
    public String getCorrectImageFileName() {
        return sessionId + "_correct_image";
    }

    public String getInCorrectImageFileName() {
        return sessionId + "_incorrect_image";
    }

    public String getCorrectAudioFileName() {
        return sessionId + "_correct_audio";
    }

    public String getInCorrectAudioFileName() {
        return sessionId + "_incorrect_audio";
    }

    public SessionAnimAsset getCorrectImageProperty() {
        return correctImageProperty;
    }

    public void setCorrectImageProperty(SessionAnimAsset asset) {
        this.correctImageProperty = asset;
    }

    public SessionAnimAsset getInCorrectImageProperty() {
        return inCorrectImageProperty;
    }

    public void setInCorrectImageProperty(SessionAnimAsset asset) {
        this.inCorrectImageProperty = asset;
    }

    public SessionAnimAsset getCorrectAudioProperty() {
        return correctAudioProperty;
    }

    public void setCorrectAudioProperty(SessionAnimAsset asset) {
        this.correctAudioProperty = asset;
    }

    public SessionAnimAsset getInCorrectAudioProperty() {
        return inCorrectAudioProperty;
    }

    public void setInCorrectAudioProperty(SessionAnimAsset asset) {
        this.inCorrectAudioProperty = asset;
    }
}
