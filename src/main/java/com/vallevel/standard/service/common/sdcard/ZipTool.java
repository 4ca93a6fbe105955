package com.vallevel.standard.service.common.sdcard;

import android.text.TextUtils;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.io.inputstream.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the offline packages (zips, opened with their password when one is given).
 */
public class ZipTool {
    public enum UnZipStatus {
        Success,
        Failed
    }

    /**
     * The text of each named entry the zip has, in the order of the names; none when the zip
     * can't be read.
     */
    public static List<String> readEntries(File zip, List<String> names, String password) {
        // A missing entry is skipped, so the list can be shorter than the names, and positions
        // then stop matching the names.
        List<String> contents = new ArrayList<>();
        try (ZipFile file = open(zip, password)) {
            for (String name : names) {
                FileHeader header = file.getFileHeader(name);
                if (header != null) {
                    try (ZipInputStream in = file.getInputStream(header)) {
                        contents.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    }
                }
            }
        } catch (IOException e) {
            // A read error drops all text read so far: the caller gets every entry or none.
            contents.clear();
        }
        return contents;
    }

    /**
     * Extracts the files (paths under dest) from the entries of the same path in the zip. Failed
     * when the zip can't be read or lacks one of them.
     */
    public static UnZipStatus extractResources(File zip, File dest, List<String> files, String password) {
        UnZipStatus status = UnZipStatus.Success;
        // Entry names are the file paths with dest removed. With dest /a/res, /a/res/img/x.png is
        // read from the entry "img/x.png".
        String root = dest.getPath() + "/";
        try (ZipFile file = open(zip, password)) {
            for (String path : files) {
                File target = new File(path);
                FileHeader header = path.startsWith(root) ? file.getFileHeader(path.substring(root.length())) : null;
                if (header == null) {
                    // The other files are still extracted; the status only records that one
                    // failed.
                    status = UnZipStatus.Failed;
                    continue;
                }
                file.extractFile(header, target.getParent(), target.getName());
            }
        } catch (IOException e) {
            status = UnZipStatus.Failed;
        }
        return status;
    }

    static ZipFile open(File zip, String password) {
        // A null or empty password opens the zip without one.
        return TextUtils.isEmpty(password) ? new ZipFile(zip) : new ZipFile(zip, password.toCharArray());
    }
}
