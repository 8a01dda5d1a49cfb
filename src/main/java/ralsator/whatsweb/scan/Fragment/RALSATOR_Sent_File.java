/*
 * Builds a list of file paths from one media folder and shows it either as a grid or as a vertical
 * list. It also acts on the paths the user selected: it deletes them, copies them into
 * application_folder, or copies them into a temporary subfolder and shares those copies. setName
 * must run before the view is created, because get_list reads the static path, name and type to
 * pick the folder and the filter. The static list, both adapters and is_grid are shared across
 * instances and with the static helpers. deleteimgs and share take their selection from
 * RALSATOR_Scan_Files.finalList and reset the adapters' selection when they finish.
 */
package ralsator.whatsweb.scan.Fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import ralsator.whatsweb.scan.Activity.RALSATOR_Scan_Files;
import ralsator.whatsweb.scan.Adapter.RALSATOR_Adapter_Module_List;
import ralsator.whatsweb.scan.Adapter.RALSATOR_List_dataAdapter;
import ralsator.whatsweb.scan.RALSATOR_Strings;
import ralsator.whatsweb.scan.R;
import ralsator.whatsweb.scan.Utils.RALSATOR_Helper;
import ralsator.whatsweb.scan.Utils.RALSATOR_ImageFileFilter;

public class RALSATOR_Sent_File extends Fragment {
    /**
     * Static so that deleteimgs, copyFileFromUri and share can refresh the adapter built by the
     * last created view; onCreateView builds only the one that matches is_grid.
     */
    public static RALSATOR_List_dataAdapter adapter;
    public static RALSATOR_Adapter_Module_List adapter_module_list;
    /**
     * Set by get_list from the category, also when no file is added, and it decides which of
     * the two adapters is created and later refreshed.
     */
    public static boolean is_grid=true;
    /**
     * Backing data for both adapters; get_list clears and refills this same instance rather than
     * replacing it.
     */
    static ArrayList<String> list = new ArrayList<>();
    static RALSATOR_ImageFileFilter imageFileFilter;
    /**
     * path, name and type are static, so calling setName on any instance changes what every later
     * get_list reads.
     */
    static String path;
    static String name;
    static String type;
    GridView grid_view;
    RecyclerView list_recived_file_item;

    private OnFragmentInteractionListener mListener;

    public RALSATOR_Sent_File() {
        // Required empty public constructor
    }

    /**
     * Must be called before the view is created. name is compared against fixed category labels in
     * get_list, and type chooses between listing path itself and its Sent subfolder.
     */
    public void setName(String folder, String Path,String type) {
        this.path = Path;
        this.name = folder;
        this.type = type;
    }

    /**
     * Both parameters are ignored, so callers still need to call setName before the fragment is
     * shown.
     */
    public static RALSATOR_Sent_File newInstance(String param1, String param2) {
        RALSATOR_Sent_File fragment=new RALSATOR_Sent_File();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ralsator_fragment_sent__file, container, false);
        grid_view = v.findViewById(R.id.sent_file_item);
        list_recived_file_item = v.findViewById(R.id.list_recived_file_item1);
        // Runs before the adapter is chosen below, since it sets is_grid and fills list.
        get_list();
        int height = getContext().getResources().getDisplayMetrics().heightPixels;
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) grid_view.getLayoutParams();
        // The margins scale with the screen's pixel width and height through RALSATOR_Helper, so
        // the grid's inset changes with the device.
        marginLayoutParams.setMargins(RALSATOR_Helper.setWidth(width, 10), RALSATOR_Helper.setHeight(height, 10), RALSATOR_Helper.setWidth(width, 10), RALSATOR_Helper.setHeight(height, 10));
        if (is_grid) {
            grid_view.setVisibility(View.VISIBLE);
            list_recived_file_item.setVisibility(View.GONE);
            adapter_module_list = new RALSATOR_Adapter_Module_List(getContext(), R.layout.ralsator_gallarydirectory, list,name,type);
            grid_view.setAdapter(adapter_module_list);
        } else {
            grid_view.setVisibility(View.GONE);
            list_recived_file_item.setVisibility(View.VISIBLE);
            list_recived_file_item.setHasFixedSize(true);
            list_recived_file_item.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            adapter = new RALSATOR_List_dataAdapter(getContext(), list,name);
            list_recived_file_item.setAdapter(adapter);
        }
        return v;
    }

    /**
     * Rebuilds list from disk. For the status type it lists path itself and keeps only names that
     * acceptVideo matches. For send_recive it lists path/Sent/, keeps every entry for the five
     * media categories and, for any other category, keeps all entries except names ending in opus.
     * Entries whose name starts with a dot are skipped. For example, with a non-media name and a
     * Sent folder holding a.pdf, b.opus and .nomedia, list ends up with only the a.pdf path.
     */
    public static void get_list() {
        list.clear();
        // Status folders and the five media categories use the grid; every other category uses the
        // vertical list.
        is_grid = type.equals(RALSATOR_Strings.status_type) || name.equals("Images") || name.equals("Videos")
                || name.equals("Gifs") || name.equals("Profile Photos") || name.equals("Wallpaper");
        File temp_list=null;
        if (type.equals(RALSATOR_Strings.status_type)) {
            temp_list=new File(path);
        }
        else if (type.equals(RALSATOR_Strings.send_recive)) {
            temp_list=new File(path+"/Sent/");
        }
        imageFileFilter = new RALSATOR_ImageFileFilter();

        // listFiles returns null when the folder is missing or can't be read, which leaves list
        // empty.
        File file[] = temp_list.listFiles();
        if (file == null)
        {

        }
        else
        {
            for (int i = 0; i < file.length; i++) {
                if (file != null) {
                    // hidden files are skipped
                    if (file[i].getName().substring(0, 1).equals(".")) {

                    } else {
                        if (type.equals(RALSATOR_Strings.status_type)) {
                            if (imageFileFilter.acceptVideo(file[i])) {
                                list.add(file[i].getAbsolutePath());
                            }
                        }
                        else{
                            if (name.equals("Images") || name.equals("Videos") || name.equals("Gifs") || name.equals("Profile Photos") || name.equals("Wallpaper")) {
                                Log.e("hello", "==" + name);
                                list.add(file[i].getAbsolutePath());
                            } else {
                                if (!file[i].getAbsolutePath().endsWith("opus")) {
                                    Log.e("hello", "==" + name);
                                    list.add(file[i].getAbsolutePath());
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Deletes each selected path that still exists and logs whether each delete worked. It then
     * rebuilds list and resets the selection. The success toast appears even if some deletes
     * failed, and any exception is only logged and skips the remaining steps.
     */
    public static void deleteimgs(Context context){
        try {
            for (int i = 0; i < RALSATOR_Scan_Files.finalList.size(); i++
                    ) {
                File file = new File(RALSATOR_Scan_Files.finalList.get(i));
                if (file.exists()) {
                    if (file.delete()) {
                        Log.e("Delete status", "file Deleted :");
                    } else {
                        Log.e("Delete status", "file not Deleted :");
                    }
                }
            }
            // Rebuilt before the adapters are notified so they show the remaining files; get_list
            // also recomputes is_grid from the current name and type.
            get_list();
            // Cleared after deleting, so the next action starts with no selection.
            RALSATOR_Scan_Files.finalList.clear();
            if (is_grid) {
                adapter_module_list.setSelected(false);
                adapter_module_list.notifyDataSetChanged();
            }
            else{
                adapter.setSelected(false);
                adapter.notifyDataSetChanged();
            }
            Toast.makeText(context, "Data Deleted SuccessFully", Toast.LENGTH_SHORT).show();
        }catch (Exception e){
            Log.e("hello",e.getMessage());
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Copies each path into application_folder under its own name, replacing any file with that
     * name. It returns false when a copy fails; errors are only logged.
     */
    public static boolean copyFileFromUri(Context context, List<String> fileUri) {
        // Declared outside the loop so the catch block can close whichever streams were open when
        // a copy failed.
        InputStream instream = null;
        OutputStream outstream = null;
        try {
            ContentResolver content = context.getContentResolver();

            for (int i=0;i<fileUri.size();i++) {
                File file = new File(fileUri.get(i));
                instream = content.openInputStream(Uri.fromFile(file));

                if (Environment.getExternalStorageDirectory() == null) {
                    Log.e("TAG", "Failed to get root");
                }
                File dir = new File(RALSATOR_Strings.application_folder);
                dir.mkdirs();
                // FileOutputStream truncates an existing file, which is how a copy with the same
                // name replaces it.
                outstream = new FileOutputStream(dir + "/" + file.getName());
                Log.e("saveDirect",dir+ "/" + file.getName());
                Log.e("TAG", "Output Stream Opened successfully");

                byte[] buffer = new byte[1000];
                int len;
                // read returns -1 at end of stream. Writing only len bytes keeps the last partial
                // buffer from adding leftover bytes, so a 2500-byte file is written as 1000, 1000
                // and 500.
                while ((len = instream.read(buffer, 0, buffer.length)) >= 0) {
                    outstream.write(buffer, 0, len);
                }

                outstream.flush();
                outstream.close();
                instream.close();
            }
            // The toast uses the static category name, not the names of the copied files.
            Toast.makeText(context, name+" saved Succesfully..", Toast.LENGTH_SHORT).show();
            if (is_grid){
                adapter_module_list.setSelected(false);
                adapter_module_list.notifyDataSetChanged();
            }else {
                adapter.setSelected(false);
                adapter.notifyDataSetChanged();
            }

        } catch (Exception ex) {
            Log.e("TAG", "Exception occurred " + ex.getMessage());
            // The streams of the file that failed are closed too.
            RALSATOR_Helper.closeStreams(outstream, instream);
            return false;
        }
        // Files copied before a failure stay in application_folder even though false is returned.
        return true;
    }

    /**
     * Copies the file into the temp_del subfolder and returns a file Uri to that copy, so sharing
     * hands out copies instead of the originals. It returns null when the copy fails.
     */
    public static Uri copyFileFromUri1(Context context, File file) {

        InputStream instream = null;
        OutputStream outstream = null;
        try {
            ContentResolver content = context.getContentResolver();
            instream = content.openInputStream(Uri.fromFile(file));

            if (Environment.getExternalStorageDirectory() == null) {
                Log.d("TAG", "Failed to get root");
            }
            // Every shared copy lands in this one subfolder, so a later file with the same name
            // overwrites an earlier copy.
            File dir = new File(RALSATOR_Strings.application_folder+"/"+ RALSATOR_Strings.temp_del);
            dir.mkdirs();
            String url=dir + "/" + file.getName();
            outstream = new FileOutputStream(url);
            Log.e("TAG", "Output Stream Opened successfully");
            byte[] buffer = new byte[1000];
            int len;
            while ((len = instream.read(buffer, 0, buffer.length)) >= 0) {
                outstream.write(buffer, 0, len);
            }
            outstream.flush();
            outstream.close();
            instream.close();
            // file now points at the copy, so the returned Uri names the copy rather than the
            // source.
            file=new File(url);
        } catch (Exception ex) {
            Log.e("TAG", "Exception occurred " + ex.getMessage());
            // The streams of the file that failed are closed too.
            RALSATOR_Helper.closeStreams(outstream, instream);
            file = null;
        }
        return file == null ? null : Uri.fromFile(file);
    }

    /**
     * type is the MIME type set on the intent. Every selected file is copied before the intent is
     * sent, and none is sent when no copy worked.
     */
    public static void share(Context context,String type) {
        Intent sendIntent = new Intent();
        // ACTION_SEND_MULTIPLE with an ArrayList of Uris in EXTRA_STREAM lets the receiving app
        // take several files in one intent.
        sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
        sendIntent.setType(type);
        ArrayList<Uri> filesToSend = new ArrayList<Uri>();
        for (String pathres:RALSATOR_Scan_Files.finalList) {
            File sourceFile = new File(pathres);
            Uri copy = copyFileFromUri1(context,sourceFile);
            // A file that could not be copied is left out of the share.
            if (copy == null) {
                Toast.makeText(context, "cant share this File...", Toast.LENGTH_SHORT).show();
            } else {
                filesToSend.add(copy);
            }
        }
        if (!filesToSend.isEmpty()) {
            sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, filesToSend);
            context.startActivity(sendIntent);
        }
        // The selection is cleared and the adapter is reset whether or not the intent was started.
        RALSATOR_Scan_Files.finalList.clear();
        if (is_grid){
            adapter_module_list.setSelected(false);
            adapter_module_list.notifyDataSetChanged();
        }else {
            adapter.setSelected(false);
            adapter.notifyDataSetChanged();
        }

    }
    public boolean copyFileFromUri(Context context, Uri fileUri) {
        try {
            ContentResolver content = context.getContentResolver();
            InputStream instream = content.openInputStream(fileUri);

            if (Environment.getExternalStorageDirectory() == null) {
                Log.d("TAG", "Failed to get root");
            }
            File dir = new File(RALSATOR_Strings.application_folder);
            dir.mkdirs();
            for (int i = 0; i<RALSATOR_Scan_Files.finalList.size(); i++){
            }
            OutputStream outstream=null;

            byte[] buffer = new byte[1000];
            while (instream.read(buffer, 0, buffer.length) >= 0) {
                outstream.write(buffer, 0, buffer.length);
            }
            outstream.flush();
        } catch (Exception ex) {
            Log.e("TAG", "Exception occurred " + ex.getMessage());
        }
        return true;
    }




    /**
     * Implemented by the host to receive the Uri passed to onButtonPressed; the call is dropped
     * while mListener is null.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
