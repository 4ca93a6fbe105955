/*
 * Keeps a fixed, ordered list of server configs, built once in a static initializer. Each config
 * has a name, host, port and registration data: a channel id plus school and class pairs. A
 * spinner, hidden until a tap gesture reveals it, lists the names. Picking one stores its host and
 * port in shared preferences and resets the server setting. The current config is found by
 * matching the stored host:port against each entry's key, falling back to index 0, so
 * getCustomAppData follows whichever server was last stored. The static show flag is shared state:
 * the gesture sets it and the spinner setup reads it.
 */
package com.zalriro.standard.core;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.vallevel.activity.view.spinner.NiceSpinner;
import com.vallevel.api.EQLHelper;
import com.vallevel.core.EQLApplication;
import com.vallevel.standard.service.api.EQLServiceUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SettingHelper {
    /**
     * Cleared by init and set by the tap gesture; it decides whether a freshly built spinner
     * starts visible.
     */
    private static boolean isShowAppConfig = false;
    /**
     * Order matters: index 0 is the default and the fallback, and spinner positions map straight
     * to list indexes.
     */
    private static List<AppConfig> appConfigList = new ArrayList<>();
    static {
        CustomAppData defaultData = new CustomAppData("6171c7c8-4c98-4fdf-b57e-7219130d334c");
        defaultData.addRegClassData(new CustomAppData.RegClassData("SAMPLE SCHOOL A", "29F88AC1-6202-4CDE-8C2C-1698B5CAF11D", "4A5C8A0D-E300-4AA2-9E50-CC3336BB1D30"));
        defaultData.addRegClassData(new CustomAppData.RegClassData("SAMPLE SCHOOL B", "BEB15936-2ABE-49E3-AB74-F3F45E2F765C", "65A778D0-3566-4105-BFA7-9D35BC35C9D7"));
        defaultData.addRegClassData(new CustomAppData.RegClassData("SAMPLE SCHOOL C", "D68693A6-424A-4402-AD1E-F33B5949FF70", "9977D925-8A41-4E21-84DF-402648652058"));
        defaultData.addRegClassData(new CustomAppData.RegClassData("SAMPLE SCHOOL D", "B356D001-E8FA-4BE4-B8E7-36AD431413CA", "75BDAE3F-7103-4822-99CC-FFAD4118FF35"));
        defaultData.addRegClassData(new CustomAppData.RegClassData("SAMPLE SCHOOL E", "F6CDF680-E02F-4BEA-8E5C-2070E68ADACC", "F98B3114-EA42-4E74-8C05-1232CBFE1CC4"));
        defaultData.addRegClassData(new CustomAppData.RegClassData("SAMPLE SCHOOL F", "B8DB8ABC-1EF1-4508-9F81-0167A33E1C58", "168649A0-D84A-4C17-A874-368E9DFE2AA1"));
        appConfigList.add(new AppConfig("Default", "www.app-server.example", defaultData));

        CustomAppData testData = new CustomAppData("0e78a5f2-eb09-4797-9846-b5c3003496fb");
        testData.addRegClassData(new CustomAppData.RegClassData("测试默认学校", "abffc14b-d018-4c85-af4f-723da4ea1570", "da74544e-3d62-4302-b37e-6ac2974d0462"));
        appConfigList.add(new AppConfig("Staging", "beta.app-server.example", testData));
    }

    public static void init() {
        isShowAppConfig = false;
    }

    public static void initServiceSpinner(final View serviceLayout, final NiceSpinner serviceSpinner, View popupParent, final Context context) {
        // The views' tags hold the gesture state: the layout's tag is the tap count and the
        // spinner's tag is the last tap time in milliseconds, starting at setup time.
        serviceLayout.setTag(Integer.valueOf(0));
        serviceSpinner.setTag(Long.valueOf((new Date()).getTime()));
        // tapping the layout five times, each within two seconds of the last, reveals the server spinner
        serviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once the spinner is visible, taps are ignored and the counter stops changing.
                if (serviceSpinner.getVisibility() != View.VISIBLE) {
                    long currentTime = (new Date()).getTime();
                    long lastTime = (Long)serviceSpinner.getTag();
                    long diff = currentTime - lastTime;

                    int tagCount;
                    // Taps one second apart count 1, 2, 3, 4, 5 and reveal the spinner on the
                    // fifth; a gap over 2000 ms restarts the count at 1.
                    if (diff <= 2000) {
                        tagCount = (Integer) serviceLayout.getTag() + 1;
                    } else {
                        tagCount = 1;
                    }

                    if (tagCount >= 5) {
                        serviceSpinner.setVisibility(View.VISIBLE);
                        SettingHelper.setShowAppConfig(true);
                    }

                    serviceLayout.setTag(tagCount);
                    serviceSpinner.setTag(currentTime);
                }
            }
        });
        serviceSpinner.setPopupWindowParent(popupParent);
        // The listener is cleared before the data is attached and preselected, and set again only
        // afterwards, so this setup is not handled as a user choice.
        serviceSpinner.setOnItemSelectedListener(null);
        serviceSpinner.setTileText("My Server");
        serviceSpinner.attachDataSource(getServiceSpinnerList());
        serviceSpinner.setSelectedIndex(getServiceSpinnerIndex());
        // INVISIBLE rather than GONE keeps the spinner's space in the layout while hidden.
        serviceSpinner.setVisibility(isShowAppConfig() ? View.VISIBLE : View.INVISIBLE);

        serviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SettingHelper.selectServiceSpinner(i, context);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Names come in list order, so spinner position i matches appConfigList index i.
     */
    public static List<String> getServiceSpinnerList() {
        List<String> retData = new ArrayList<>();
        for (AppConfig data : appConfigList) {
            retData.add(data.getName());
        }
        return retData;
    }

    public static int getServiceSpinnerIndex() {
        // With host "beta.app-server.example" and port "80" stored, the key matches index 1,
        // ignoring case. If no entry matches, the result is 0.
        String key = EQLHelper.getHostSharedPreference() + ":" + EQLHelper.getPortSharedPreference();
        for (int i = 0; i < appConfigList.size(); i++) {
            if (appConfigList.get(i).getKey().equalsIgnoreCase(key)) {
                return i;
            }
        }

        return 0;
    }

    public static void selectServiceSpinner(int index, Context context) {
        // Out-of-range positions are ignored, so nothing is stored or reset.
        if (index >= 0 && index < appConfigList.size()) {
            EQLHelper.setPathSharedPreference(context,
                    appConfigList.get(index).getHost(),
                    appConfigList.get(index).getPort());

            // After storing the preference, the server setting is reset to the same host and port.
            new EQLServiceUtils(context).ResetServerSetting(appConfigList.get(index).getHost(),
                    appConfigList.get(index).getPort(),
                    EQLApplication.SERVER_CLOUD, 0);
        }
    }

    /**
     * The static initializer fills the list, so index 0 exists unless entries are removed.
     */
    public static AppConfig getDefaultConfig() {
        return appConfigList.get(0);
    }

    public static boolean isShowAppConfig() {
        return isShowAppConfig;
    }

    public static void setShowAppConfig(boolean showAppConfig) {
        isShowAppConfig = showAppConfig;
    }

    /**
     * Returns the registration data of the stored server, or of the first entry when no key
     * matches.
     */
    public static CustomAppData getCustomAppData() {
        int selectIndex = getServiceSpinnerIndex();
        return appConfigList.get(selectIndex).getData();
    }

    /**
     * One selectable server. Its key, host:port, is what ties it to the stored preference.
     */
    public static class AppConfig {
        private String name;
        private String host;
        private String port;

        private CustomAppData data;

        public AppConfig(String name, String host, String port, CustomAppData data) {
            this.name = name;
            this.host = host;
            this.port = port;
            this.data = data;
        }

        public AppConfig(String name, String host, CustomAppData data) {
            this(name, host, "80", data);
        }

        public String getKey() {
            return this.host + ":" + this.port;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public String getPort() {
            return port;
        }

        public void setPort(String port) {
            this.port = port;
        }

        public CustomAppData getData() {
            return data;
        }

        public void setData(CustomAppData data) {
            this.data = data;
        }
    }

    /**
     * Registration data for one server: a channel id and an ordered list of school and class
     * pairs.
     */
    public static class CustomAppData {
        private String regChannelId;

        private List<RegClassData> regClassDataList;

        public CustomAppData(String regChannelId) {
            this.regChannelId = regChannelId;
            regClassDataList = new ArrayList<>();
        }

        public String getRegChannelId() {
            return regChannelId;
        }

        public void setRegChannelId(String regChannelId) {
            this.regChannelId = regChannelId;
        }

        public List<RegClassData> getRegClassDataList() {
            return regClassDataList;
        }

        public void addRegClassData(RegClassData classData) {
            // Recreates the list if it is null, so adding always works.
            if (regClassDataList == null) {
                regClassDataList = new ArrayList<>();
            }
            regClassDataList.add(classData);
        }

        /**
         * Returns the first pair as the default school, or null when the list is empty.
         */
        public RegClassData getDefaultRegSchool() {
            if (regClassDataList != null && regClassDataList.size() > 0) {
                return regClassDataList.get(0);
            }
            return null;
        }

        /**
         * Returns the class id of the first entry whose school id matches, ignoring case; returns
         * an empty string when nothing matches.
         */
        public String getRegClassId(String schoolId) {
            if (regClassDataList != null && regClassDataList.size() > 0) {
                for (RegClassData temp : regClassDataList) {
                    if (temp.getSchoolId().equalsIgnoreCase(schoolId)) {
                        return temp.getClassId();
                    }
                }
            }
            return "";
        }

        /**
         * Links a school's name and id to the class id that getRegClassId returns for it.
         */
        public static class RegClassData {
            private String schoolName;
            private String schoolId;
            private String classId;

            public RegClassData(String schoolName, String schoolId, String classId) {
                this.schoolName = schoolName;
                this.schoolId = schoolId;
                this.classId = classId;
            }

            public String getSchoolName() {
                return schoolName;
            }

            public void setSchoolName(String schoolName) {
                this.schoolName = schoolName;
            }

            public String getSchoolId() {
                return schoolId;
            }

            public void setSchoolId(String schoolId) {
                this.schoolId = schoolId;
            }

            public String getClassId() {
                return classId;
            }

            public void setClassId(String classId) {
                this.classId = classId;
            }
        }
    }
}
