/*
 * Stores, reads, lists and deletes text files under the app's external files directory, which the
 * constructor resolves once and creates if it is absent. Each method takes an optional subfolder
 * name relative to that root, where null or blank means the root itself. When the root is
 * unavailable or a required name is blank, methods return false, null or an empty list and do not
 * throw. writeFile replaces a file's whole content with UTF-8 bytes, and readFile decodes the file
 * with the same charset. deleteFolder empties a folder's children before removing the folder
 * itself.
 */
package com.MelsaTra.app.tool;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileManager {

    /**
     * Null when getExternalFilesDir returns null, for example when external storage is
     * unavailable, so every public method checks it first.
     */
    private final File rootDir;
    private final Context context;

    public FileManager(Context context) {
        this.context = context.getApplicationContext();
        // A null type asks for the top-level app-specific directory, not a typed subfolder.
        this.rootDir = context.getExternalFilesDir(null);
        // Creating the root here means writes into the root itself need no mkdirs of their own.
        if (rootDir != null && !rootDir.exists()) {
            rootDir.mkdirs();
        }
    }

    public String getRootPath() {
        // Null when no external directory was available at construction.
        return rootDir != null ? rootDir.getAbsolutePath() : null;
    }

    public boolean createFolder(String folderName) {
        // folderName may contain separators, and mkdirs also creates missing parents, so "a/b"
        // creates both levels.
        if (rootDir == null || folderName == null || folderName.trim().isEmpty()) {
            return false;
        }
        File newFolder = new File(rootDir, folderName);
        // An existing path counts as success and its type is not checked.
        if (newFolder.exists()) {
            return true;
        }
        return newFolder.mkdirs();
    }

    public boolean writeFile(String subFolderName, String fileName, String content) {
        if (rootDir == null || fileName == null || fileName.trim().isEmpty() || content == null) {
            return false;
        }

        // A blank name resolves to the root: "  " gives rootDir, and "notes" gives rootDir/notes.
        File targetDir = (subFolderName == null || subFolderName.trim().isEmpty())
                ? rootDir
                : new File(rootDir, subFolderName);
        if (!targetDir.exists()) {
            // If the folder chain cannot be created there is nowhere to write.
            if (!targetDir.mkdirs()) {
                return false;
            }
        }

        File file = new File(targetDir, fileName);
        FileOutputStream fos = null;
        try {
            // append=false truncates, so writing "ab" over "abcdef" leaves only "ab".
            fos = new FileOutputStream(file, false);
            fos.write(content.getBytes("UTF-8"));
            fos.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public String readFile(String subFolderName, String fileName) {
        // Null covers a blank name, a missing or unreadable file and an I/O error alike, so
        // callers cannot tell these cases apart.
        if (rootDir == null || fileName == null || fileName.trim().isEmpty()) {
            return null;
        }

        File targetDir = (subFolderName == null || subFolderName.trim().isEmpty())
                ? rootDir
                : new File(rootDir, subFolderName);
        File file = new File(targetDir, fileName);

        // Checking here returns null quietly instead of logging a FileNotFoundException.
        if (!file.exists() || !file.canRead()) {
            return null;
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // The buffer is sized to the file's current length, so that length must fit in an int.
            byte[] buffer = new byte[(int) file.length()];
            fis.read(buffer);
            // Uses the charset that writeFile encodes with.
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public List<String> getFolderList(String subFolderName) {
        // Returns bare names, not paths, of direct subdirectories only; the list is empty but
        // never null on any failure.
        List<String> folderList = new ArrayList<>();
        if (rootDir == null) {
            return folderList;
        }

        File targetDir = (subFolderName == null || subFolderName.trim().isEmpty())
                ? rootDir
                : new File(rootDir, subFolderName);

        if (!targetDir.exists() || !targetDir.isDirectory()) {
            return folderList;
        }

        // listFiles can still return null on an I/O error, so this guard is kept even after the
        // isDirectory check.
        File[] files = targetDir.listFiles();
        if (files == null) {
            return folderList;
        }

        for (File file : files) {
            if (file.isDirectory()) {
                folderList.add(file.getName());
            }
        }
        return folderList;
    }

    public List<String> getFileList(String subFolderName) {
        // The same walk as getFolderList, but it keeps regular files, so entries that are neither
        // kind appear in neither list.
        List<String> fileList = new ArrayList<>();
        if (rootDir == null) {
            return fileList;
        }

        File targetDir = (subFolderName == null || subFolderName.trim().isEmpty())
                ? rootDir
                : new File(rootDir, subFolderName);

        if (!targetDir.exists() || !targetDir.isDirectory()) {
            return fileList;
        }

        File[] files = targetDir.listFiles();
        if (files == null) {
            return fileList;
        }

        for (File file : files) {
            if (file.isFile()) {
                fileList.add(file.getName());
            }
        }
        return fileList;
    }

    public boolean deleteFile(String subFolderName, String fileName) {
        if (rootDir == null || fileName == null || fileName.trim().isEmpty()) {
            return false;
        }

        File targetDir = (subFolderName == null || subFolderName.trim().isEmpty())
                ? rootDir
                : new File(rootDir, subFolderName);
        File file = new File(targetDir, fileName);

        // A directory with this name yields false, so folders must go through deleteFolder.
        if (file.exists() && file.isFile()) {
            return file.delete();
        }
        return false;
    }

    /**
     * folderName is relative to the root, because this method takes no separate subfolder
     * argument.
     */
    public boolean deleteFolder(String folderName) {
        if (rootDir == null || folderName == null || folderName.trim().isEmpty()) {
            return false;
        }

        File folder = new File(rootDir, folderName);
        if (!folder.exists() || !folder.isDirectory()) {
            return false;
        }

        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    // Recurses with a root-relative path, e.g. folder "logs" with child "2" calls
                    // deleteFolder("logs/2"), which empties and removes that child first.
                    deleteFolder(folderName + File.separator + file.getName());
                }
            }
        }
        // File.delete removes only an empty directory, so this succeeds only if every child was
        // removed above.
        return folder.delete();
    }

    public boolean isFileExists(String subFolderName, String fileName) {
        if (rootDir == null || fileName == null || fileName.trim().isEmpty()) {
            return false;
        }

        File targetDir = (subFolderName == null || subFolderName.trim().isEmpty())
                ? rootDir
                : new File(rootDir, subFolderName);
        File file = new File(targetDir, fileName);

        // True only for an existing regular file.
        return file.exists() && file.isFile();
    }
}
