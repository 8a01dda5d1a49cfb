/*
 * Supplies a two-page tab pager with one page of received files and one of sent files, each built
 * from the folder name, path and type stored by setName. The pager calls getItem only when it
 * needs a new page, and setName hands the stored values on to that page. instantiateItem and
 * destroyItem keep a position-to-fragment map in step with the pages that are attached, so
 * getRegisteredFragment can reach a live page. The pager reports the page count given to the
 * constructor.
 */
package ralsator.whatsweb.scan.Adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import ralsator.whatsweb.scan.Fragment.RALSATOR_Recived_File;
import ralsator.whatsweb.scan.Fragment.RALSATOR_Sent_File;
import ralsator.whatsweb.scan.RALSATOR_Strings;

public class RALSATOR_Scan_FilesAdapter extends FragmentPagerAdapter {


    private Context myContext;
    int totalTabs;
    String name;
    String path;
    String type;
    /**
     * Holds only the pages that are attached now. An entry is added when a page is instantiated
     * and removed when it is destroyed.
     */
    SparseArray<Fragment> registeredFragments = new SparseArray<>();

    public RALSATOR_Scan_FilesAdapter(Context context, FragmentManager fm, int totalTabs) {
        super(fm);
        myContext = context;
        this.totalTabs = totalTabs;
    }

    // this is for fragment tabs


    public void setName(String name,String path,String type){
        this.name =name;
        this.path =path;
        this.type =type;
    }
    RALSATOR_Recived_File recived_file;
    RALSATOR_Sent_File sent_file;



    /**
     * Position 0 is the received-files page and 1 the sent-files page. setName must run first,
     * because type is read here. For the status type, the name field is overwritten with image or
     * video before it is handed on, and that value stays in the field.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                if(type.equals(RALSATOR_Strings.status_type)){
                    name = RALSATOR_Strings.image;
                }
                recived_file = new RALSATOR_Recived_File();
                recived_file.setName(name,path,type);
                return recived_file;
            case 1:
                if(type.equals(RALSATOR_Strings.status_type)){
                    name = RALSATOR_Strings.video;
                }
                sent_file = new RALSATOR_Sent_File();
                sent_file.setName(name,path,type);
                return sent_file;


            default:
                return null;
        }
    }
    @Override
    public int getCount() {
        return totalTabs;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The FragmentManager may hand back a fragment it restored instead of calling getItem, so
        // the map is filled here to record the page that is really attached.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Gives null for any position whose page is not attached at the moment.
     */
    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

}
