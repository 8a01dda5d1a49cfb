/*
 * A pager page that lists the non-hidden files of one folder and lets the host screen share,
 * delete or copy the selected ones. Folder name, path and type live in static fields that setName
 * writes. get_list rebuilds the static path list from those fields and decides is_grid.
 * onCreateView then shows the list either in a grid with RALSATOR_Adapter_Module_List or in a
 * RecyclerView with RALSATOR_List_dataAdapter. The static helpers work on the selection in
 * RALSATOR_Scan_Files.finalList, then clear it and refresh whichever adapter is_grid picks.
 * Because all of this state is static, every instance shares it, and setName must run before
 * onCreateView.
 */
package ralsator.whatsweb.scan.Fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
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
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import ralsator.whatsweb.scan.Activity.RALSATOR_Scan_Files;
import ralsator.whatsweb.scan.Adapter.RALSATOR_Adapter_Module_List;
import ralsator.whatsweb.scan.Adapter.RALSATOR_List_dataAdapter;
import ralsator.whatsweb.scan.RALSATOR_Strings;
import ralsator.whatsweb.scan.R;
import ralsator.whatsweb.scan.Utils.RALSATOR_Helper;
import ralsator.whatsweb.scan.Utils.RALSATOR_ImageFileFilter;

public class RALSATOR_Recived_File extends Fragment {

    GridView grid_view;
    /**
     * The list-mode adapter. It stays null until onCreateView runs with is_grid false.
     */
    public static RALSATOR_List_dataAdapter adapter;

    /**
     * The grid-mode adapter. It stays null until onCreateView runs with is_grid true.
     */
    public static RALSATOR_Adapter_Module_List adapter_module_list;
    RecyclerView list_recived_file_item;
    /**
     * The same object is given to both adapters, and get_list clears and refills it in place, so
     * an adapter shows the new paths after notifyDataSetChanged.
     */
    static ArrayList<String> list = new ArrayList<>();
    static RALSATOR_ImageFileFilter imageFileFilter;

    private OnFragmentInteractionListener mListener;
    /**
     * Shared by every instance, so the most recent setName call decides what any instance or
     * static helper lists.
     */
    static String name, path, type;
    /**
     * Chooses which adapter onResume and the static helpers refresh. Each call to get_list sets it
     * again.
     */
    public static boolean is_grid = true;


    @Override
    public void onResume() {

        // Relies on onCreateView having built the adapter that matches the current is_grid.
        if (is_grid)
            adapter_module_list.notifyDataSetChanged();
        else
            adapter.notifyDataSetChanged();
        super.onResume();
    }

    public RALSATOR_Recived_File() {
        // Required empty public constructor
    }

    /**
     * Writes class-wide fields, so the values apply to every instance and to the static helpers,
     * not just to this object.
     */
    public void setName(String name, String path, String type) {
        RALSATOR_Recived_File.name = name;
        RALSATOR_Recived_File.path = path;
        RALSATOR_Recived_File.type = type;
    }

    public static RALSATOR_Recived_File newInstance(String param1, String param2) {
        RALSATOR_Recived_File fragment = new RALSATOR_Recived_File();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        View view = inflater.inflate(R.layout.ralsator_fragment_recived__file, container, false);

        grid_view = view.findViewById(R.id.recived_file_item);
        list_recived_file_item = view.findViewById(R.id.list_recived_file_item);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        int Screenwidth = getContext().getResources().getDisplayMetrics().widthPixels;
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) grid_view.getLayoutParams();

        // The margins are changed on the grid's existing params object before its first layout, so
        // no setLayoutParams call follows.
        marginLayoutParams.setMargins(RALSATOR_Helper.setWidth(Screenwidth, 10), RALSATOR_Helper.setHeight(screenHeight, 10), RALSATOR_Helper.setWidth(Screenwidth, 10), RALSATOR_Helper.setHeight(screenHeight, 10));


        // Must come before the branch below, because get_list sets is_grid as well as filling
        // list.
        get_list();


        if (is_grid) {
            grid_view.setVisibility(View.VISIBLE);
            list_recived_file_item.setVisibility(View.GONE);
            adapter_module_list = new RALSATOR_Adapter_Module_List(getContext(), R.layout.ralsator_gallarydirectory, list, name, type);
            grid_view.setAdapter(adapter_module_list);
        } else {
            grid_view.setVisibility(View.GONE);
            list_recived_file_item.setVisibility(View.VISIBLE);
            list_recived_file_item.setHasFixedSize(true);
            list_recived_file_item.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            adapter = new RALSATOR_List_dataAdapter(getContext(), list, name);
            list_recived_file_item.setAdapter(adapter);
        }


        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    /**
     * Rebuilds list from the files directly in path and clears the selection in finalList.
     * Directories and names starting with "." are skipped. For the status type, only files the
     * image filter accepts are kept. The named folders use the grid. Any other name switches to
     * the list and drops paths ending in "opus". An empty folder still takes its category's grid or
     * list, so both pages agree.
     */
    public static void get_list() {
        list.clear();
        // The type decides first: the status type always gives the grid whatever the name is. Any
        // other type gives the grid only for the six names listed. For example, a non-status type
        // with a name such as "Audio" gives the list.
        is_grid = type.equals(RALSATOR_Strings.status_type) || name.equals("Recent Story") || name.equals("Images")
                || name.equals("Videos") || name.equals("Gifs") || name.equals("Profile Photos") || name.equals("Wallpaper");
        // The old selection may point at paths that are no longer listed, so it is dropped on
        // every rescan.
        RALSATOR_Scan_Files.finalList.clear();
        File targetDirector = new File(path);
        imageFileFilter = new RALSATOR_ImageFileFilter();

        // listFiles gives null when path is not a readable directory. In that case list stays
        // empty.
        File[] files = targetDirector.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                Log.e("", "");
                if (files != null) {
                    if (!files[i].isDirectory()) {
                        if (!files[i].getName().substring(0, 1).equals(".")) {

                            // For the status type the folder name plays no part, and
                            // RALSATOR_ImageFileFilter alone decides which files are kept.
                            if (type.equals(RALSATOR_Strings.status_type)) {
                                if (imageFileFilter.accept(files[i])) {
                                    list.add(files[i].getAbsolutePath());
                                }
                            } else {
                                switch (name) {
                                    case "Recent Story":
                                        Log.e("hello", "gello");
                                        list.add(files[i].getAbsolutePath());
                                        break;
                                    case "Images":
                                        Log.e("hello", "gello");
                                        list.add(files[i].getAbsolutePath());
                                        break;
                                    case "Videos":
                                        Log.e("hello", "gello");
                                        list.add(files[i].getAbsolutePath());
                                        break;
                                    case "Gifs":
                                        Log.e("hello", "gello");
                                        list.add(files[i].getAbsolutePath());
                                        break;
                                    case "Profile Photos":
                                        Log.e("hello", "gello");
                                        list.add(files[i].getAbsolutePath());
                                        break;
                                    case "Wallpaper":
                                        Log.e("hello", "gello");
                                        list.add(files[i].getAbsolutePath());
                                        break;
                                    default:
                                        // The check is on the last four characters with no dot, so
                                        // "a.opus" and a file named "xopus" are both dropped.
                                        if (!files[i].getAbsolutePath().endsWith("opus")) {
                                            Log.e("hello", "==" + name);
                                            list.add(files[i].getAbsolutePath());
                                        }
                                        break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public static void share(Context context, String type) {
        try {


            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
            shareIntent.setType(type);
            ArrayList<Uri> files = new ArrayList<>();

            for (String path : RALSATOR_Scan_Files.finalList /* List of the files you want to send */) {
                Uri uri = Uri.fromFile(new File(path));
                files.add(uri);
            }
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
            context.startActivity(shareIntent);
        } catch (Exception e) {
            Toast.makeText(context, "cant share this File...", Toast.LENGTH_SHORT).show();
        }
        // The Uris were already gathered into their own list, so clearing the selection here does
        // not change what the intent carries.
        RALSATOR_Scan_Files.finalList.clear();

        if (is_grid) {
            adapter_module_list.setSelected(false);
            adapter_module_list.notifyDataSetChanged();
        } else {
            adapter.setSelected(false);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Deletes each selected path that still exists and only logs a delete that returns false. It
     * then rescans the folder and clears the selection.
     */
    public static void deleteimgs(Context c) {
        try {

            for (int i = 0; i < RALSATOR_Scan_Files.finalList.size(); i++) {
                File fTarget = new File(RALSATOR_Scan_Files.finalList.get(i));
                if (fTarget.exists()) {
                    boolean delete = fTarget.delete();
                    if (delete) {
                        Log.e("Delete status", "file Deleted :");
                    } else {
                        Log.e("Delete status", "file not Deleted :");
                    }
                }
            }
            // The rescan must come before the refresh, because the adapters hold the same list
            // object. It also sets is_grid again for the branch below.
            get_list();
            RALSATOR_Scan_Files.finalList.clear();
            if (is_grid) {
                adapter_module_list.setSelected(false);
                adapter_module_list.notifyDataSetChanged();
            } else {
                adapter.setSelected(false);
                adapter.notifyDataSetChanged();
            }
            Toast.makeText(c, "Data Deleted SuccessFully", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("hello", e.getMessage());
        }

    }


    /**
     * Copies each path into application_folder under its own file name, replacing any existing
     * file of that name. An exception stops the remaining files, is only logged and gives false.
     */
    public static boolean copyFileFromUri(Context context, List<String> list) {
        InputStream input = null;
        OutputStream output = null;
        try {

            ContentResolver content = context.getContentResolver();
            for (int i = 0; i < list.size(); i++) {
                File mfile = new File(list.get(i));

                // Each source is opened as a file Uri through the ContentResolver, so a missing
                // file throws here and ends the whole copy.
                input = content.openInputStream(Uri.fromFile(mfile));


                //check whether sdcard is mounted
                File root = Environment.getExternalStorageDirectory();
                // A null root is only logged. The copy goes on, because the target folder comes
                // from application_folder and not from root.
                if (root == null) {
                    Log.d("TAG", "Failed to get root");
                }

                Log.e("List", "size" + mfile.getAbsolutePath());
                File saveDirect = new File(RALSATOR_Strings.application_folder);
                //create directory if it doesn't exists
                saveDirect.mkdirs();

                //create Output Stream to which the contents of the file will be written

                output = new FileOutputStream(saveDirect + "/" + mfile.getName());
                Log.e("saveDirect", saveDirect + "/" + mfile.getName());

                Log.e("TAG", "Output Stream Opened successfully");
                // read gives -1 at end of stream, which ends the loop. A 2500-byte file is read as
                // 1000, 1000 and 500 bytes and then -1.
                byte[] buffer = new byte[1000];
                int bytesRead = 0;

                // read from the URI and write to the destination path

                while ((bytesRead = input.read(buffer, 0, buffer.length)) >= 0) {
                    output.write(buffer, 0, bytesRead);
                }

                //close input and output streams

                output.flush();
                // Both streams are closed inside the loop, so each file's handles are released
                // before the next file is opened.
                output.close();
                input.close();
            }


            // The toast shows the static folder name, not the names of the files that were copied.
            Toast.makeText(context, name + " saved Succesfully..", Toast.LENGTH_SHORT).show();


            if (is_grid) {
                adapter_module_list.setSelected(false);
                adapter_module_list.notifyDataSetChanged();
            } else {
                adapter.setSelected(false);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            Log.e("TAG", "Exception occurred " + e.getMessage());
            // The streams of the file that failed are closed too.
            RALSATOR_Helper.closeStreams(output, input);
            return false;
        }
        return true;
    }

    /**
     * Gives the lowercase extension of a path or URL, or null when it has no dot. The text from
     * "?" on is cut first, then the text after the last "." is taken and cut at the first "%" or
     * "/". "dir/Photo.JPG?size=2" gives "jpg", and "my.dir/file" gives "dir".
     */
    private String fileExt(String url) {
        if (url.indexOf("?") > -1) {
            url = url.substring(0, url.indexOf("?"));
        }
        if (url.lastIndexOf(".") == -1) {
            return null;
        } else {
            String ext = url.substring(url.lastIndexOf(".") + 1);
            if (ext.indexOf("%") > -1) {
                ext = ext.substring(0, ext.indexOf("%"));
            }
            if (ext.indexOf("/") > -1) {
                ext = ext.substring(0, ext.indexOf("/"));
            }
            return ext.toLowerCase();

        }
    }

    public void manage_visiblae(View view) {

    }


    /**
     * The callback that onButtonPressed forwards a Uri to when a listener is set.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
