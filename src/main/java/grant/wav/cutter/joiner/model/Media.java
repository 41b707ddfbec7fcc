/*
 * Plain data holder for one stored audio record; its public fields default to 0 or null.
 */
package grant.wav.cutter.joiner.model;

public class Media {
    public int MEDIA_ID = 0;
    public String MEDIA_FILE_PATH = null;
    public String MEDIA_NAME = null;
    public String MEDIA_EXTENSION = null;
    public String MEDIA_BITRATE = null;
    public String MEDIA_FREQUENCY = null;
}
