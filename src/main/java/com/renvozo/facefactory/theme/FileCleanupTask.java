/*
 * Deletes each path in the given list recursively with MediaFileUtils on whatever thread runs it;
 * ThemeListFragment passes in the material directories it rejected and starts this task on a new
 * thread.
 */
package com.renvozo.facefactory.theme;

import com.renvozo.facefactory.support.MediaFileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 在后台删除无效的素材目录
 */
class FileCleanupTask implements Runnable {
    final ThemeListFragment themeFragment;

    final ArrayList files;

    FileCleanupTask(ThemeListFragment themeFragment, ArrayList fileList) {
        this.themeFragment = themeFragment;
        files = fileList;
    }

    @Override
    public void run() {
        for (int i = 0; i < files.size(); i++) {
            File sticker = new File((String) files.get(i));
            MediaFileUtils.deleteRecursively(sticker);
        }
    }
}
