/*
 * Shared string constants: media type names passed between screens, and folder paths built from
 * the external storage root once, when the class loads.
 */
package ralsator.whatsweb.scan;

import android.os.Environment;

public class RALSATOR_Strings {

    public static String status_type = "Status_Type";
    public static String recent_story = "Recent Story";
    public static String Saved_Story = "Saved Story";
    /**
     * Name of the subfolder of application_folder where share copies are written.
     */
    public static String temp_del = ".temp";

    public static String image= "Images";
    public static String video= "Videos";
    public static String audio= "Audios";
    public static String Voices= "Voices";
    public static String Documents= "Documents";
    public static String Wallpaper= "Wallpaper";
    public static String database= "Databases";
    public static String profile= "Profile Photos";

    /**
     * Folder the viewer saves into; it also decides the saved mode.
     */
    public static String application_folder = Environment.getExternalStorageDirectory().getAbsolutePath()+"/QRscanner";
    public static String status_folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses";

    public static String send_recive="Send_Recive";



}
