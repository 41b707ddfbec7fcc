/*
 * Filename filter that decides only from the name's ending and ignores the directory argument.
 */
package grant.wav.cutter.joiner.utility;

import java.io.File;
import java.io.FilenameFilter;

class Mp3filter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String name) {
        return (name.endsWith(""));
    }
}
