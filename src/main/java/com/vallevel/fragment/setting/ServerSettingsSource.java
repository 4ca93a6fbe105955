package com.vallevel.fragment.setting;

/**
 * A page of the server settings: it takes the settings in force when the screen opens and gives
 * back the server chosen on it.
 */
public interface ServerSettingsSource {

    /**
     * Gets the settings in force when the screen opens.
     */
    void applyData(ServerSettings settings);

    ServerSettings getData();

    /**
     * A server: its host, its port, and the index of the cloud region it is (the app's servers by
     * name).
     */
    class ServerSettings {
        private final String host;
        private final String port;
        private final int index;

        /**
         * The port stays text, and nothing here parses it.
         */
        public ServerSettings(String host, String port, int index) {
            this.host = host;
            this.port = port;
            this.index = index;
        }

        public String getHost() {
            return host;
        }

        public String getPort() {
            return port;
        }

        public int getIndex() {
            return index;
        }
    }
}
