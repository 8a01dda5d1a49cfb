/*
 * Sorts files into kinds by comparing the lowercased end of their name with fixed extension sets.
 * accept matches images and serves as the FileFilter method, while the other methods test for
 * videos, audio, voice notes, documents and gifs. Each check returns true on the first matching
 * suffix and false otherwise. The sets overlap, so one file can pass several checks.
 */
package ralsator.whatsweb.scan.Utils;

import java.io.File;
import java.io.FileFilter;

public class RALSATOR_ImageFileFilter implements FileFilter {

    private final String[] image_extension = new String[]{"jpg", "png", "jpeg"};
    private final String[] video_extension = new String[]{"3gp", "mp4", "ogg", "wmv", "webm"};
    private final String[] Document_extension = new String[]{"txt","docx", "pdf","xlsx","enc","dwg","dwl","dwl2","pptx","zip" ,"doc"};
    private final String[] voice_extension = new String[]{"opus"};
    /**
     * opus is listed here and in voice_extension, so a voice note also counts as audio.
     */
    private final String[] audio_extension = new String[]{"opus", "mp3", "aac", "amr"};
    /**
     * Holds the same extensions as video_extension, so acceptgif and acceptVideo give the same
     * answer for every file.
     */
    private final String[] gif_extension = new String[]{"3gp", "mp4", "ogg", "wmv", "webm"};

    @Override
    public boolean accept(File file) {
        // image condition
        for (String extension : image_extension) {
            // Matching is by suffix with no dot, so "IMG_01.JPG" becomes "img_01.jpg" and passes
            // endsWith("jpg").
            if (file.getName().toLowerCase().endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    public boolean acceptVideo(File file) {
        //video condition
        for (String extension : video_extension) {
            if (file.getName().toLowerCase().endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
    public boolean acceptAudio(File file) {
        // audio condition
        for (String extension : audio_extension) {
            if (file.getName().toLowerCase().endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
    public boolean acceptVoice(File file) {
        //voice condition
        for (String extension : voice_extension) {
            if (file.getName().toLowerCase().endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
    public boolean acceptdocument(File file) {
        // document condition
        for (String extension : Document_extension) {
            if (file.getName().toLowerCase().endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
    public boolean acceptgif(File file) {
        //gif condition
        for (String extension : gif_extension) {
            if (file.getName().toLowerCase().endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
