/*
 * Shows launchable packages in a list, one row per app with icon, label and favorite, uninstall
 * and settings buttons; subclasses choose the packages by overriding getPackageList and may add a
 * progress dialog. Each reload goes through forceRefresh on the UI thread, which clears the
 * adapter and starts a loader thread that builds an Applications list, stores it in packageList
 * and posts returnRes to append it. Loads run one at a time, since each thread joins the one
 * before it. packageList, allPacksInfo and filterText are shared between the UI thread and the
 * loader threads, and the search row reloads by setting filterText.
 */
package com.selnorio.appwizard;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.minevex.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FragmentBase extends Fragment {
    /**
     * Request code sent with the uninstall screen through startActivityForResult.
     */
    public static int REQCODE_UNINSTALL = 1001;
    /**
     * Host activity, set in onCreateView; every other method here reads it, so they all rely on
     * onCreateView having run first.
     */
    LibMainAppActivity local;
    ListView lv;
    ApplicationAdapter appAdapter = null;
    ProgressDialog progressDialog = null;
    Runnable viewApps = null;
    /**
     * Starts as the adapter's own backing list, then each load replaces it with that load's sorted
     * result, which returnRes copies into the adapter.
     */
    ArrayList<AppInfo> packageList = null;
    Applications myApps = null;
    /**
     * True only while searchLayout is inside rootView; handleUserSearch ignores input otherwise.
     */
    boolean bSearchOn = false;
    LinearLayout rootView = null;
    Button searchButton;
    LinearLayout searchLayout ;
    EditText searchText;
    /**
     * Null means no filter; otherwise createPackageList keeps only labels that contain it,
     * ignoring case. It is written on the UI thread and read on the loader thread.
     */
    String filterText=null;
    /**
     * Last list returned by getPackageList; FragmentInstalled reads it back as a cache between
     * loads.
     */
    List<PackageInfo> allPacksInfo = null;
    /**
     * The latest load, which the next one waits for, and the loads not yet returned: only the
     * last one to return shows its rows and dismisses the dialog.
     */
    Thread appLoaderThread = null;
    int pendingLoads = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Throws ClassCastException if the host activity is not a LibMainAppActivity.
        local = (LibMainAppActivity) getActivity();

        rootView = (LinearLayout) inflater.inflate(
                R.layout.fragment_installed, container, false);
        lv = (ListView) rootView.findViewById(R.id.listview);

        packageList = new ArrayList<AppInfo>();

        // The adapter is built on packageList, so until the first load replaces packageList, both
        // names refer to the same list.
        appAdapter = new ApplicationAdapter(local, R.layout.applauncherrow,
                packageList);

        lv.setAdapter(appAdapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // Counted before the launch is tried, so a failed launch still increments it.
                local.incrementAppsStarted();
                try {
                    AppInfo rowClicked = (AppInfo) parent
                            .getItemAtPosition(position);
                    // Explicit component intent for the launcher activity class recorded at load
                    // time; if the app was removed since then, startActivity throws and the catch
                    // below shows the dialog.
                    Intent startApp = new Intent();
                    ComponentName component = new ComponentName(rowClicked.getPackageName(), rowClicked.getClassName());
                    startApp.setComponent(component);
                    startApp.setAction(Intent.ACTION_MAIN);

                    startActivity(startApp);

                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.showDialogBoxMsg(local, "Error", "Could not start App. It might been uninstalled. Please press the green refresh button at the top to refresh the list");
                }
            }
        });

        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                AppInfo rowClicked = (AppInfo) parent
                        .getItemAtPosition(position);
                Utils.showToastMessageAtCenter(local, "This will launch " + rowClicked
                        .getAppName(), Toast.LENGTH_SHORT);
                // Returning false leaves the long click unconsumed, so the list's default handling
                // still applies.
                return false;
            }
        });

        // shown by the list while it has no items
        final View emptyView = getEmptyListView();
        ((ViewGroup)lv.getParent()).addView(emptyView);
        // The empty view was added to the list's parent so it has room in the layout; setEmptyView
        // toggles it between GONE and visible as the list empties or fills.
        lv.setEmptyView(emptyView);
        // The first load starts here, before the search row is built; initSearchView only builds
        // that row, and addSearchBox attaches it later.
        forceRefresh();
        initSearchView();
        return rootView;
    }
    /**
     * The text comes from getEmptyListMessage so subclasses can change it; it starts GONE so it
     * stays hidden until the list reports no items.
     */
    private View getEmptyListView(){
        TextView emptyView = new TextView(local.getApplicationContext());
        emptyView.setLayoutParams(
                new ViewGroup.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
        emptyView.setText(getEmptyListMessage());
        emptyView.setTextSize(20);
        emptyView.setVisibility(View.GONE);
        emptyView.setGravity(Gravity.CENTER);
        return emptyView;
    }
    protected String getEmptyListMessage() {
        return "No Items";
    }

    /**
     * Reloads only when the host has flagged a refresh. Afterwards updateRefreshNeeded gives the
     * subclass a chance to clear the flag; the base version leaves it set, and FragmentFavorites
     * clears it.
     */
    public void refresh() {
        if ( local.isRefreshNeeded()) {
            forceRefresh();
            updateRefreshNeeded();
        }
    }
    protected void updateRefreshNeeded() {
        // override by subclass
    }

    /**
     * Clears the rows on the UI thread and loads on a new thread, which posts returnRes back to
     * the UI thread. returnRes cannot run before this method returns, so progressDialog is always
     * assigned before it is dismissed. A load started while another runs waits for it, and the
     * earlier dialog is closed.
     */
    protected void forceRefresh() {
        // The adapter is null only before onCreateView has run.
        if ( appAdapter != null) {
            appAdapter.clear();
        }
        // Captured before appLoaderThread is overwritten, so the new thread joins the previous one
        // and two loaders never write packageList or allPacksInfo at the same time.
        final Thread previousLoader = appLoaderThread;
        viewApps = new Runnable() {
            public void run() {
                try {
                    // If the wait is interrupted the exception is swallowed and the load goes
                    // ahead anyway.
                    if (previousLoader != null)
                        previousLoader.join();
                } catch (InterruptedException e) {
                }
                getApps();
            }
        };

        appLoaderThread = new Thread(null, viewApps, "AppLoaderThread");
        appLoaderThread.start();
        // Only the UI thread changes this counter: it is incremented here and decremented in
        // returnRes. Example: two quick refreshes raise it to 2; the first returnRes lowers it to
        // 1 and returns early, and the second lowers it to 0 and shows the rows.
        pendingLoads++;
        // returnRes dismisses only the dialog held in progressDialog, so the dialog from an
        // earlier load is closed here before the field is overwritten.
        if (progressDialog != null)
            progressDialog.dismiss();
        progressDialog = getProgressDialog();
    }
    /**
     * The base returns null, so no dialog is shown and returnRes skips the dismiss;
     * FragmentInstalled overrides it.
     */
    ProgressDialog getProgressDialog(){
        return null;
        // override by subclass
    }
    /**
     * Runs on the loader thread. The base returns an empty list, so the plain fragment shows only
     * the empty view.
     */
    List<PackageInfo> getPackageList(boolean getSysPackages) {
        return new ArrayList<PackageInfo>();
        // override by subclass
    }
    /**
     * One row of the list. Its fields are set only by createPackageList; className stays empty
     * unless the package has a launch intent, and such entries are never added.
     */
    public class AppInfo {
        private String appName = "";
        private String packageName = "";
        private String className = "";
        private String versionName = "";
        private Integer versionCode = 0;
        private Drawable icon = null;

        public String getAppName() {
            return appName;
        }

        public String getPackageName() {
            return packageName;
        }
        public String getClassName() {
            return className;
        }


        public String getVersionName() {
            return versionName;
        }

        public Integer getVersionCode() {
            return versionCode;
        }

        public Drawable getIcon() {
            return icon;
        }
    }

    /**
     * Builds its whole list in the constructor, on the loader thread that calls getApps, and
     * always without system packages.
     */
    public class Applications {
        private ArrayList<AppInfo> packageList = null;
        private FragmentBase fragment = null;

        public Applications(FragmentBase f) {
            fragment = f;
            packageList = createPackageList(false);
        }

        public int getPackageCount() {
            return (packageList != null) ? packageList.size() : 0;
        }

        public ArrayList<AppInfo> getPackageList() {
            return packageList;
        }

        /**
         * Turns getPackageList's result into sorted AppInfo rows. It skips packages with no
         * versionName, this app itself, labels that fail filterText, and packages without a launch
         * intent. If an exception or out-of-memory error is thrown, the rows gathered so far are
         * still sorted and returned.
         */
        private ArrayList<AppInfo> createPackageList(boolean getSysPackages) {
            final ArrayList<AppInfo> pList = new ArrayList<AppInfo>();
            boolean keepGoing = true;
            try {
                // Stored in the shared field so FragmentInstalled can reuse it on the next load.
                allPacksInfo =fragment.getPackageList(getSysPackages);
                List<PackageInfo> packs = allPacksInfo;
                for (int i = 0; i < packs.size(); i++) {
                    PackageInfo packInfo = packs.get(i);
                    // Skipped only when system packages are excluded, and only if the package has
                    // no versionName.
                    if ((!getSysPackages) && (packInfo.versionName == null)) {
                        continue;
                    }
                    // Leaves this app out of its own list, comparing names case-insensitively.
                    if (packInfo.packageName.equalsIgnoreCase(local.getPackageName())) {
                        continue;
                    }

                    AppInfo newInfo = new AppInfo();
                    // The label is loaded before the filter check because the filter matches
                    // against it.
                    newInfo.appName = packInfo.applicationInfo.loadLabel(
                            local.getPackageManager()).toString();
                    newInfo.packageName = packInfo.packageName;
                    newInfo.versionName = packInfo.versionName;
                    newInfo.versionCode = packInfo.versionCode;

                    // per user search criteria, skip including apps that dont match user search criteria
                    if ( filterText != null && !newInfo.appName.toLowerCase().contains(filterText.toLowerCase()))
                        continue;

                    // A failed icon load does not skip this package at once; it sets keepGoing to
                    // false, and the loop breaks at the next package that has a launch intent,
                    // without adding it.
                    try {
                        newInfo.icon = packInfo.applicationInfo
                                .loadIcon(local.getPackageManager());
                    } catch (Exception e) {
                        Log.e("PROC:", "Exception: " + e.getMessage());
                        keepGoing = false;
                    } catch (OutOfMemoryError e) {
                        Log.e("PROC:", "Out of Memory: " + e.getMessage());
                        keepGoing = false;
                    }

                    // Packages with no launcher activity are never added, whatever the filter
                    // says.
                    final Intent launchIntent = local.getPackageManager().getLaunchIntentForPackage(newInfo.getPackageName());
                    if ( launchIntent != null) {
                        final String className = launchIntent.getComponent().getClassName();
                        newInfo.className = className;

                        if (keepGoing == false) {
                            break;
                        }
                        pList.add(newInfo);
                    }

                }
            } catch (Exception e) {
                // Runs on the loader thread, so the toast goes through toastOnUiThread; the rows
                // gathered before the failure are still returned.
                Log.e("PROC:", e.getMessage());
                toastOnUiThread("Encountered Exception " + e.getMessage());
            } catch (OutOfMemoryError e) {
                Log.e("PROC:", e.getMessage());
                toastOnUiThread("Encountered Exception " + e.getMessage());
            }

            // String.compareTo is case-sensitive: "Zebra" sorts before "apple" because uppercase
            // letters come before lowercase ones.
            Collections.sort(pList, new Comparator<AppInfo>() {
                public int compare(AppInfo i1, AppInfo i2) {
                    return i1.appName.compareTo(i2.appName);
                }
            });

            return pList;
        }
    }

    /**
     * Binds AppInfo rows to the applauncherrow layout. items is the list handed to the superclass,
     * so rows added with add() show up here.
     */
    public class ApplicationAdapter extends ArrayAdapter<AppInfo> {
        private ArrayList<AppInfo> items;

        public ApplicationAdapter(Context context, int textViewResourceId,
                                  ArrayList<AppInfo> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;

            // A recycled row is reused; a new one is inflated with no parent.
            if (row == null) {
                LayoutInflater mInflater = (LayoutInflater)local.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                row = mInflater.inflate(R.layout.applauncherrow, null);
            }

            AppInfo appInfo = items.get(position);

            if (appInfo != null) {
                TextView appName = (TextView) row
                        .findViewById(R.id.applauncherrow_appname);
                final ImageView appIcon = (ImageView) row
                        .findViewById(R.id.applauncherrow_icon);
                final ImageView appFav = (ImageView) row
                        .findViewById(R.id.applauncherrow_fav);

                final ImageView appDel = (ImageView) row
                        .findViewById(R.id.applauncherrow_del);

                final ImageView appSettings = (ImageView) row
                        .findViewById(R.id.applauncherrow_settings);

                final String pkgName = appInfo.getPackageName();

                if (appName != null) {
                    appName.setText(appInfo.getAppName());
                }

                if (appIcon != null) {
                    appIcon.setImageDrawable(appInfo.getIcon());
                }

                // The favorite, uninstall and settings handlers are attached only when the row has
                // a favorite icon, and the code then requires the delete and settings views to
                // exist as well.
                if ( appFav != null) {
                    // Preferences are read on every bind, so the heart matches the stored set even
                    // for recycled rows.
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(local);
                    Set<String> storedFavs = prefs.getStringSet(LibConstants.FAVORITE_APPS, new HashSet<String>());
                    final boolean isAFav = (storedFavs.contains(pkgName));
                    if ( isAFav )
                        appFav.setBackgroundResource(R.drawable.heart_full);
                     else
                        appFav.setBackgroundResource(R.drawable.heart_empty);

                    appFav.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(local);
                            Set<String> storedFavs = prefs.getStringSet(LibConstants.FAVORITE_APPS, new HashSet<String>());
                            Set<String> favs = new HashSet<String>(storedFavs);       // the Set returned by the preferences must not be modified in place, so copy it first
                            // Decides from the stored set, not from isAFav captured at bind time,
                            // so tapping twice toggles back and forth without the row being
                            // rebound.
                            if (storedFavs.contains(pkgName)) {
                                favs.remove(pkgName);
                                appFav.setBackgroundResource(R.drawable.heart_empty);
                            } else {
                                favs.add(pkgName);
                                appFav.setBackgroundResource(R.drawable.heart_full);
                            }

                            SharedPreferences.Editor e = prefs.edit();
                            e.putStringSet(LibConstants.FAVORITE_APPS, favs);
                            // commit writes the change synchronously. Setting the refresh flag
                            // makes the next refresh() reload, so the favorites list picks up the
                            // change.
                            e.commit();
                            local.setRefreshNeeded(true);

                        }
                    });
                    appDel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Both flags are set before the uninstall screen opens, even if
                                // the user then cancels. The next refresh reloads, and
                                // FragmentInstalled queries the package manager again instead of
                                // reusing allPacksInfo.
                                local.setRefreshNeeded(true);
                                local.setPackageRefreshNeeded(true);
                                Uri uri = Uri.fromParts("package", pkgName, null);
                                Intent it = new Intent(Intent.ACTION_DELETE, uri);
                                startActivityForResult(it, REQCODE_UNINSTALL);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    appDel.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            Utils.showToastMessageAtCenter(local, "Uninstall App", Toast.LENGTH_SHORT);
                            return false;
                        }
                    });

                    appSettings.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Opens the system details screen for the package named by the
                                // package: URI.
                                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.setData(Uri.parse("package:" + pkgName));
                                startActivity(intent);

                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    appSettings.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            Utils.showToastMessageAtCenter(local, "App Settings", Toast.LENGTH_SHORT);

                            return false;
                        }
                    });

                }
            }

            return row;
        }

    }

    /**
     * Runs on the UI thread after each load. Unless a later load is still to return, it appends
     * the new list to the adapter that forceRefresh cleared, and dismisses the dialog even if
     * adding failed.
     */
    private Runnable returnRes = new Runnable() {

        public void run() {
            // Skips this result while a later load is still to return, so only the newest list
            // reaches the adapter.
            if (--pendingLoads > 0)
                return;
            try {
                // Appends to the adapter that forceRefresh emptied. If getApps failed before
                // assigning packageList, the field still holds whatever list it held before this
                // load.
                if (packageList != null && packageList.size() > 0) {
                    for (int i = 0; i < packageList.size(); i++)
                        appAdapter.add(packageList.get(i));
                }
                appAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                Log.e("PROC:", e.getMessage());
            } catch (OutOfMemoryError e) {
                Log.e("PROC:", e.getMessage());
            }

            if (progressDialog != null)
                progressDialog.dismiss();
        }
    };

    /**
     * Loads run on the loader thread, which has no looper to show a Toast.
     */
    void toastOnUiThread(final String message) {
        // Posts to the UI thread, because a Toast cannot be shown from the loader thread.
        local.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(local, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Only delegates to the superclass; the uninstall result is not inspected here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs on the loader thread. It posts returnRes even when building the list fails, so
     * pendingLoads still drops and the dialog is still dismissed.
     */
    private void getApps() {
        try {
            myApps = new Applications(this);

            packageList = myApps.getPackageList();

        } catch (Exception e) {
            Log.e("BACKGROUND PROC:", e.getMessage());
        } catch (OutOfMemoryError e) {
            Log.e("BACKGROUND PROC:", e.getMessage());
        }

        local.runOnUiThread(returnRes);
    }

    /**
     * Appends packageList to the adapter without clearing it first, so rows already in the adapter
     * stay.
     */
    public void updateAppInfo() {
        if (packageList != null && packageList.size() > 0) {
            for (int i = 0; i < packageList.size(); i++)
                appAdapter.add(packageList.get(i));
        }
        appAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the search row but does not attach it: the text field has width 0 and weight 1, so it
     * fills the space the 40dp-square button at the right leaves free; both are 40dp high.
     */
    public void initSearchView() {
        searchLayout = new LinearLayout(local);
        searchLayout.setOrientation(LinearLayout.HORIZONTAL);

        final int height = Utils.dpToPixel( 40, local);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, height );
        lp.weight = 1;
        lp.gravity = Gravity.CENTER;

        searchText = new EditText(local);
        searchText.setGravity(Gravity.LEFT);
        searchText.setHint("Search for apps");
        searchText.setBackgroundColor( getResources().getColor(R.color.lightyellow));

        searchText.setOnKeyListener( new View.OnKeyListener() {
                                  @Override
                                  public boolean onKey(View v, int keyCode, KeyEvent event) {
                                      boolean rc = false;
                                      // Reacting only to ACTION_DOWN makes one Enter press run one
                                      // search rather than two, one for down and one for up.
                                      if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                                              (keyCode == KeyEvent.KEYCODE_ENTER)) {
                                          handleUserSearch();
                                          rc = true;   // consume this event to prevent more CR in the text edit box
                                      }
                                      return rc;
                                  }
                              }
        );
        searchText.setInputType(InputType.TYPE_CLASS_TEXT);
        searchText.setBackgroundResource(R.drawable.mysearchtextbackground);
        searchLayout.addView(searchText, lp);

        searchButton = new Button(local);
        searchButton.setGravity(Gravity.RIGHT);
        searchButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_purple));
        searchButton.setOnClickListener(   new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleUserSearch();
            }
        });

        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(Utils.dpToPixel(40,
                local), height);
        lp1.gravity = Gravity.RIGHT;
        searchLayout.addView(searchButton, lp1);

    }

    /**
     * Inserts the row at index 0, above the list. It must not be called while the row is already
     * shown, since addView rejects a view that already has a parent.
     */
    public void addSearchBox() {
        bSearchOn = true;
        rootView.addView(searchLayout, 0);
        searchText.requestFocus();
        InputMethodManager imm = (InputMethodManager) local.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchText, 0);
    }

    /**
     * Closing the box also drops the filter, which hides the keyboard and reloads the full list.
     */
    public void removeSearchBox() {
        bSearchOn = false;
        rootView.removeView(searchLayout);
        removeFilter();
    }

    /**
     * Blank or whitespace-only input means no filter. Other input is stored untrimmed, so " map"
     * with a leading space matches only labels that contain " map".
     */
    public void addFilter(String filter) {
        filterText = null;
        if ( filter !=null && !filter.trim().isEmpty() )
            filterText = filter;

        forceRefresh();   // reload the list with the new filter
    }

    public void removeFilter() {
        hideKeyboard();
        filterText = null;
        forceRefresh();   // reload the list without a filter
    }

    public void hideKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) local.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchText.getWindowToken() , 0);
    }

    /**
     * Both the Enter key and the search button come here; the input is ignored while the box is
     * hidden.
     */
    public void handleUserSearch() {
        if ( bSearchOn) {
            addFilter(searchText.getText().toString());
            hideKeyboard();
        }
    }

}
