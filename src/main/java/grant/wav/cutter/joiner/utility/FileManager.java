/*
 * Static helpers built around HOME, a folder inside the shared Music directory. Most path
 * operations call createDefaultFolder first, so the folder exists before any check or delete.
 * Other helpers report whether external storage is mounted and choose a writable storage root.
 */
package grant.wav.cutter.joiner.utility;

import android.os.Environment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class FileManager {

    /**
     * Computed once at class load and ends with "/", so a file name can be appended directly.
     */
    public static final String HOME = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath() + "/";

    public static String getHOME() {
        createDefaultFolder();
        return HOME;
    }

    public static void createDefaultFolder(){
        File f = new File(HOME);
        // mkdirs also creates any missing parent directories.
        if(!f.exists())
            f.mkdirs();
    }

    public static boolean doesFileExist(String file_path){
        createDefaultFolder();
        boolean file_exist = false;

        File f = new File(file_path);
        if(f.exists())
            file_exist = true;

        return file_exist;
    }

    public static boolean isSDCardAvailable() {
        String state = Environment.getExternalStorageState();
        boolean available = false;

        if (Environment.MEDIA_MOUNTED.equals(state))
            available = true;

        return available;
    }

    /**
     * Returns true only when the file existed and File.delete succeeded; a missing file gives
     * false.
     */
    public static boolean deleteFile(String name){
        boolean saved = false;
        createDefaultFolder();
        File f = new File(name);
        if (f.exists()) {
            saved = f.delete();
        }
        return saved;
    }

    /**
     * Returns true as soon as deletion is scheduled; the file is actually removed only when the VM
     * exits normally.
     */
    public static boolean deleteFileOnExit(String name){
        boolean saved = false;
        createDefaultFolder();
        File f = new File(name);
        if (f.exists()) {
            f.deleteOnExit();
            saved = true;
        }
        return saved;
    }


    public static String getExternalSdCardPath() {
        String path = null;

        List<String> sdCardPossiblePath = Arrays.asList("", "", "", "");

        // Every candidate that is a writable directory overwrites path, so the last matching
        // candidate wins.
        for (String sdPath : sdCardPossiblePath) {
            File file = new File("", sdPath);

            if (file.isDirectory() && file.canWrite())
                path = file.getAbsolutePath();
        }
        File sdCardFile;
        if (path != null) {
            sdCardFile = new File(path);
        } else {
            // With no matching candidate, it falls back to the primary external storage directory.
            sdCardFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        }


        return sdCardFile.getAbsolutePath();
    }
}
