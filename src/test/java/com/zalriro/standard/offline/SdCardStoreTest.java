/*
 * Exercises SdCardStore against packages that OfflineData.makePackages writes under a temporary
 * folder before each test. It covers login checks, course books, tags, languages and restoring
 * missing resource files from a book zip. It also covers the case with no data folder, where the
 * store makes one on internal storage and a password-protected summary package does not serve
 * logins. Finally it checks the rules by which a package's device list matches this device. Each
 * test builds its store fresh from the Robolectric application, so the store reads whatever the
 * folder holds at that moment.
 */
package com.zalriro.standard.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.vallevel.standard.service.common.Utils;
import com.vallevel.standard.service.common.sdcard.SdCardStore;
import com.vallevel.standard.service.common.sdcard.ZipTool;
import com.vallevel.standard.service.database.contract.DeviceSyncResponse;
import com.vallevel.standard.service.database.contract.LoginAccount;
import com.vallevel.standard.service.database.contract.ProgressCounter;
import com.vallevel.standard.service.database.contract.TagResponse;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdCardStoreTest {
    /**
     * Serialises the store's results so the tests can compare field names and values as JSON text.
     */
    static final Gson GSON = new Gson();

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    Application app;
    File folder;

    @Before
    public void makePackages() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // makePackages returns the folder the store is expected to report as its root directory.
        folder = OfflineData.makePackages(app, storage.getRoot());
    }

    @Test
    public void packagesOnTheSdCardServeLoginCourseBooksTagsLanguagesAndResources() {
        SdCardStore store = new SdCardStore(app);
        assertEquals(folder.getPath(), store.getRootDir());

        // The user name is given in upper case here and still yields status 3 with alice's
        // account. A wrong password yields 2. Both an unknown user and a user whose package
        // belongs to another device yield 1.
        ProgressCounter alice = store.checkLogin("ALICE", "alice123", null, null, false);
        assertEquals(3, alice.getStatus());
        assertEquals("S-ALICE", alice.getAccount().getId());
        assertEquals(2, store.checkLogin("erin", "wrong", null, null, false).getStatus());
        assertEquals(1, store.checkLogin("nobody", "x", null, null, false).getStatus());
        assertEquals("the other device's teacher", 1, store.checkLogin("zed", "zed123", null, null, false).getStatus());

        String courses = GSON.toJson(store.listCoursesForUser("S-ALICE"));
        // Alice's course list must contain Fractions Book with one deck in the Mathematics
        // category; T-ZED gets an empty list.
        assertTrue(courses, courses.contains("\"name\":\"Fractions Book\"") && courses.contains("\"deckCount\":1,\"categories\":[\"Mathematics\"],\"id\":\"BOOK1\""));
        assertEquals(List.of(), store.listCoursesForUser("T-ZED"));
        List<TagResponse> tags = store.loadTagsForUser("S-ALICE");
        assertEquals("Mathematics", tags.get(0).getName());
        assertEquals("Fractions", tags.get(0).getChildren().get(0).getName());
        // A tag's icon comes back as the packaged relative path with the resource base directory
        // in front.
        assertEquals(Utils.getResourceBaseDir() + "images/fractions.png", tags.get(0).getChildren().get(0).getIcon());
        assertEquals("[{\"code\":\"en\",\"name\":\"English\"},{\"code\":\"zh-CN\",\"name\":\"Chinese\"}]", GSON.toJson(store.getLanguages("school-a")));

        // Deleting the icon first gives the unzip something to restore.
        File icon = new File(Utils.getResourceRoot(), "images/math.png");
        assertTrue(icon.delete());
        // Of the three names, only the one under the resource root is restored. The path that
        // climbs two levels up and the web URL produce no file, yet the call still reports
        // Success.
        assertEquals(ZipTool.UnZipStatus.Success, store.unzipMissingFiles(folder + "/book_fractions.zip",
                Arrays.asList("/images/math.png", "../../outside.png", "http://example.com/a.png")));
        assertTrue(icon.exists());
        assertFalse(new File(Utils.getResourceRoot(), "../../outside.png").exists());
    }

    @Test
    public void withoutADataFolderOneIsMadeOnThePublicStorageAndAProtectedPackageIsPassedOver() throws Exception {
        // Removes every file in the card folder so that File.delete can then remove the folder
        // itself. The internal folder is removed too, so the store finds no data folder at all.
        File card = new File(storage.getRoot(), "sdcard/EQLSDCard");
        for (File file : card.listFiles()) {
            file.delete();
        }
        card.delete();
        new File(storage.getRoot(), "internal/EQLSDCard").delete();
        SdCardStore store = new SdCardStore(app);
        // With neither folder present, the store chooses internal/EQLSDCard as its root and
        // creates the directory.
        assertEquals(new File(storage.getRoot(), "internal/EQLSDCard").getPath(), store.getRootDir());
        assertTrue(new File(store.getRootDir()).isDirectory());

        // Builds a summary package with ZIP standard encryption, holding OfflineData.SUMMARY as
        // data.json.
        ZipParameters parameters = new ZipParameters();
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
        parameters.setFileNameInZip("data.json");
        try (ZipFile zip = new ZipFile(new File(store.getRootDir(), "summary_protected.zip"), "secret".toCharArray())) {
            zip.addStream(new ByteArrayInputStream(OfflineData.SUMMARY.getBytes(StandardCharsets.UTF_8)), parameters);
        }
        // The package counts as a summary package, yet alice's login gets status 1, the same as an
        // unknown user, so the protected content does not serve logins.
        assertTrue(store.hasSummaryPackage());
        assertEquals(1, store.checkLogin("alice", "alice123", null, null, false).getStatus());
    }

    @Test
    public void aPackageNamesItsDevicesByIdOrByAModelTag() {
        SdCardStore store = new SdCardStore(app);
        // A deviceType 1 package must list this device's id, and 'device-4' is not accepted. A
        // deviceType 2 package matches on a model tag: 'ROBO*' is accepted and 'robo' is not. A
        // deviceType 3 package needs no list, and a null response is invalid.
        assertTrue(store.isValidPackage(device("{'deviceType': '1', 'devices': ['x', 'Device-42']}")));
        assertFalse(store.isValidPackage(device("{'deviceType': '1', 'devices': ['device-4']}")));
        assertTrue(store.isValidPackage(device("{'deviceType': '2', 'deviceSpecialTagName': 'ROBO*'}")));
        assertFalse(store.isValidPackage(device("{'deviceType': '2', 'deviceSpecialTagName': 'robo'}")));
        assertTrue(store.isValidPackage(device("{'deviceType': '3'}")));
        assertFalse(store.isValidPackage(null));

        // With the last argument true, the returned account carries status 1 in its JSON.
        LoginAccount account = store.checkLogin("alice", "alice123", "", "", true).getAccount();
        assertTrue(GSON.toJson(account), GSON.toJson(account).contains("\"status\":1"));
        // Alice's e-mail address, written in mixed case, logs in with the same status 3 as her
        // user name.
        assertEquals("as listAccountsFor finds her", 3, store.checkLogin("Alice@School-A.example", "alice123", null, null, false).getStatus());
    }

    /**
     * Parses the single-quoted JSON through Utils.fromJson into the DeviceSyncResponse that
     * isValidPackage takes.
     */
    static DeviceSyncResponse device(String json) {
        return Utils.fromJson(json, DeviceSyncResponse.class);
    }
}
