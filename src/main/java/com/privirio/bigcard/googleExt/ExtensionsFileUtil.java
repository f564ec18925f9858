/*
 * Lists the files of a folder of the unpacked game package.
 */
package com.privirio.bigcard.googleExt;

import com.apkfuns.logutils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ExtensionsFileUtil {

    // 文件夾下所有文件名, 文件夾還不存在時為空
    public static List<String> getFilesAllName(String path) {
        List<String> names = new ArrayList<>();
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File file : files) {
                names.add(file.getName());
            }
        }
        LogUtils.d("files:" + names);
        return names;
    }
}
