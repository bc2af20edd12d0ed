/*
 * Runs the app's main dashboard screen. It builds an absolutely positioned grid of tiles from the
 * Icon records in the local database, and turns a tap on a tile into a screen, a web link, a share
 * dialog or an image-choice dialog. Parentless icons are placed directly on the grid, while icons
 * that share a parent_id are gathered into one swipeable pager placed where the parent sits. On
 * start it also follows a push link, schedules a daily 12:15 broadcast and, when background
 * reloading is on, downloads settings and then all data before rebuilding the dashboard in place.
 * The options menu offers login or logout and a notification counter.
 */
package be.cyvarix.app2bizz.activities.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppConstants;
import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.activities.activities.ActivitiesActivity;
import be.cyvarix.app2bizz.activities.albums.AlbumActivity;
import be.cyvarix.app2bizz.activities.common.base.App2BizzSherlockActivity;
import be.cyvarix.app2bizz.activities.contacts.ContactListActivity;
import be.cyvarix.app2bizz.activities.documents.DocumentListActivity;
import be.cyvarix.app2bizz.activities.events.EventsActivity;
import be.cyvarix.app2bizz.activities.notifications.NotificationsActivity;
import be.cyvarix.app2bizz.activities.pages.PageListActivity;
import be.cyvarix.app2bizz.activities.places.PlacesActivity;
import be.cyvarix.app2bizz.activities.posts.PostListActivity;
import be.cyvarix.app2bizz.activities.reusable.CategoryListActivity;
import be.cyvarix.app2bizz.activities.reusable.KioskActivity;
import be.cyvarix.app2bizz.activities.university.UniversityActivity;
import be.cyvarix.app2bizz.activities.valves.ValveListActivity;
import be.cyvarix.app2bizz.activities.valves.ValvesAddActivity;
import be.cyvarix.app2bizz.adapters.UniversalAdapter;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.components.custom.SLCountdownTimer;
import be.cyvarix.app2bizz.components.custom.dashboard.DashboardIconsViewPager;
import be.cyvarix.app2bizz.components.custom.dashboard.DashboardItem;
import be.cyvarix.app2bizz.components.custom.share.ShareIntentListAdapter;
import be.cyvarix.app2bizz.model.classes.Category;
import be.cyvarix.app2bizz.model.classes.Functionality;
import be.cyvarix.app2bizz.model.classes.Icon;
import be.cyvarix.app2bizz.model.classes.Notifications;
import be.cyvarix.app2bizz.receivers.AlarmBroadcastReceiver;
import be.cyvarix.app2bizz.tasks.web.download.DownloadAllTask;
import be.cyvarix.app2bizz.tasks.web.download.DownloadSettingsTask;
import be.cyvarix.app2bizz.tasks.web.post.RegisterPushTask;
import be.cyvarix.app2bizz.tasks.web.post.UnregisterPushTask;
import be.cyvarix.app2bizz.tools.oauth2.Token;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.ProgressBar;
import org.holoeverywhere.widget.TextView;

/**
 * Supplies the layout, the view lookup and the initialisation steps to App2BizzSherlockActivity.
 * The racine field is set in recupComponents, used by initializeComponents and then cleared, so
 * later rebuilds look the root up again through findViewById.
 */
public class MainActivity extends App2BizzSherlockActivity {

    /**
     * Root container that the dashboard is added to. It is non-null only between the lookup and
     * the end of a build, because initializeComponents and the rebuild callback both reset it to
     * null.
     */
    private ViewGroup       racine;

    /**
     * Small spinner shown as its own window during the background reload. It is non-null exactly
     * while that window is attached, which is the test displayLoader and hideLoader both use.
     */
    private ProgressBar		mProgressBar;
    /**
     * Window manager that adds the spinner window and later removes it. It is set in
     * displayLoader, so hideLoader only touches it after checking that mProgressBar is non-null.
     */
    private WindowManager	mWindowManager;
    private WindowManager.LayoutParams	mWindowParams;
    /**
     * Most recently built icon pager. When the dashboard has several parent groups, only the last
     * one built is kept here, and its current page is what a rebuild restores.
     */
    private DashboardIconsViewPager mIconsPager;

    /**
     * Page to reopen in a freshly built pager, where -1 means none. The first build keeps the
     * pager's own starting page, and a rebuild after the download reuses the page the user was on.
     */
    private int pagerPosition		= -1;


    /**
     * Request code for the notifications screen. onActivityResult checks it so that the menu
     * counter is rebuilt when that screen returns.
     */
    private final static int INTENT_NOTIFICATIONS = 101;
    /**
     * Request code used when the image-choice dialog opens ValvesAddActivity.
     */
    private final static int INTENT_CYPRIGRAM = 102;

    /**
     * Link read from the push_url extra of the launching intent. When it is present,
     * AppUtils.getIntentForUrl resolves it and the result opens on top of the dashboard.
     */
    private String pushUrl;


    @Override
    protected int getLayoutId() {
        return R.layout.main_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Looks up the root container. On failure it only shows an error toast, and
     * initializeComponents then skips all its work because it tests the same field.
     */
    @Override
    protected void recupComponents() {
        this.racine = (ViewGroup) findViewById(R.id.root);
        if(this.racine == null) {
            AppUtils.showToastError(mContext);
        }
    }

    @Override
    protected void initializeComponents() {
        // Everything below needs the root. Without it, the method only clears the field at the
        // end.
        if (this.racine != null) {
            racine.addView(createDashboard());

            // The push link is opened after the dashboard has been added, so backing out of the
            // opened screen returns to a built dashboard. A link that resolves to no intent is
            // ignored.
            pushUrl = getIntent().getStringExtra("push_url");

            if(pushUrl != null) {
                Intent intent = AppUtils.getIntentForUrl(this, pushUrl);
                if (intent != null) {
                    startActivity(intent);
                }
            }

            // Checks Google Play services and logs the outcome. On failure, an error dialog is
            // requested for the returned code with request code 12.
            int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
            if (resultCode == ConnectionResult.SUCCESS) {
                Log.d("PlayService", "isGooglePlayServicesAvailable SUCCESS");

            } else {
                Log.d("PlayService", "isGooglePlayServicesAvailable FAILED");
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, 12);
            }

            // Only the number of Google accounts is inspected, and only to log whether there are
            // none.
            Account[] accArray = AccountManager.get(this).getAccountsByType("com.google");
            String[] names = new String[accArray.length];
            if(names.length == 0) {
                Log.d("accountmanager", "Arraysize = 0");

            }
            else {
                Log.d("accountmanager", "Arraysize != 0");
            }

            // Schedules the daily broadcast each time the screen is initialised. The same
            // PendingIntent is reused each time, so AlarmManager replaces the alarm rather than
            // adding another one.
            updateNotifications(this);

            // Shows the spinner, then chains the downloads. The full download is only created in
            // the settings task's completion callback, so it never starts before the settings task
            // has finished. The spinner is hidden at the very end of the chain.
            if (App2biz.RELOAD_DATA_IN_BACKGROUND) {
                displayLoader();

                new DownloadSettingsTask() {
                    @Override
                    protected void onPostExecute(Object result) {
                        new DownloadAllTask(MainActivity.this) {
                            @Override
                            protected void onPreExecute() {
                                // Runs before the full download starts, and only when an app
                                // record is loaded. A non-null push id becomes the sender id and
                                // triggers push registration. A non-null analytics id replaces the
                                // shared tracker.
                                if (App2biz.app != null) {
                                    if(App2biz.app.android_push_app != null) {
                                        AppConstants.SENDER_ID = App2biz.app.android_push_app;
                                        AppUtils.Trace(AppConstants.SENDER_ID);
                                        new RegisterPushTask().execute(mContext);
                                    }

                                    if (App2biz.app.analytics_id != null) {
                                        App2biz.mGaTracker = App2biz.mGaInstance.getTracker(App2biz.app.analytics_id);
                                        AppUtils.Trace(App2biz.app.analytics_id);
                                    }
                                }
                                super.onPreExecute();
                            };

                            @Override
                            protected void onPostExecute(Object arg0) {

                                // The field was cleared when initializeComponents returned, long
                                // before this callback runs, so the root is looked up again here.
                                racine = (ViewGroup) findViewById(R.id.root);

                                if(racine == null) {
                                    AppUtils.showToastError(mContext);
                                }
                                else {
                                    // Remembers the page the user is on, so that
                                    // createIconsViewPager can reopen it in the pager that
                                    // replaces this one.
                                    if(mIconsPager != null) {
                                        pagerPosition = mIconsPager.getViewPager().getCurrentItem();
                                    }
                                    // The old tiles are removed before the new dashboard is added;
                                    // otherwise both layouts would be stacked in the root.
                                    racine.removeAllViews();
                                    racine.addView(createDashboard());

                                }

                                // After the rebuild the field is cleared again. The menu is
                                // invalidated so the login state and notification count are
                                // recomputed, onResume is invoked directly, and only then is the
                                // spinner removed.
                                racine = null;
                                supportInvalidateOptionsMenu();
                                onResume();
                                hideLoader();
                            };


                        }.execute();
                    };
                }.execute();
            }
        }
        // Cleared synchronously, before any download completes. The callbacks above never rely on
        // this field still being set.
        racine = null;
    }

    /**
     * Binds one Icon to a click listener. Every plain tile, timer and pager page gets its own
     * listener built here, so every tap goes through startRightIntent.
     */
    private View.OnClickListener getDashboardClickListener(final Icon icon) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startRightIntent(icon);
            }

        };
    }

    /**
     * Chooses the target by precedence. A record reference (both recordable_type and recordable_id
     * set) wins, then a url, then the icon's Functionality. The Functionality leads to categories
     * if it lists any and to its Package otherwise. A null icon, or a Functionality not found in
     * the database, does nothing.
     */
    private void startRightIntent(Icon icon) {
        if(icon != null) {
            // l'icone pointe sur un objet précis => recordable
            if(icon.recordable_type != null && icon.recordable_id != null) {
                AppUtils.Trace("L'icone pointe sur un objet précis (" + icon.recordable_type + " " + icon.recordable_id + ")");
                startForRecordableType(icon);
            }
            else {
                if(icon.url != null) {
                    AppUtils.Trace("L'icone pointe sur une url: "+icon.url);
                    try {
                        // Any app that handles ACTION_VIEW can open the url. When no such app
                        // exists, the exception is swallowed and the tap has no effect.
                        this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(icon.url)));
                    } catch (ActivityNotFoundException e) { }
                }
                else {
                    // The Functionality is looked up by the string form of functionality_id, so 7
                    // is searched as "7".
                    Functionality f = App2biz.dbh.findById(Functionality.class, icon.functionality_id.toString());
                    if(f != null) {
                        if(f.categorie_ids != null && f.categorie_ids.size() > 0) {
                            AppUtils.Trace("L'icone pointe sur une ou des catégories");
                            startForCategory(icon);
                        }
                        else {
                            // A Functionality without categories is routed through its Package; a
                            // package id with no record only shows the error toast.
                            be.cyvarix.app2bizz.model.classes.Package p = App2biz.dbh.findById(be.cyvarix.app2bizz.model.classes.Package.class, f.package_id);
                            if(p == null) {
                                AppUtils.showToastError(this);
                            }
                            else {
                                AppUtils.Trace("L'icone pointe sur un package (" + p.name + ")");
                                // The package whose id equals "15" opens the two-choice image
                                // dialog instead of a list screen. Every other package goes
                                // through startForPackage with the icon name as the title.
                                if (p.id.equals("15")) {
                                    presentCyprigramDialog();
                                }
                                else {
                                    startForPackage(p, icon.name);
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Resolves each category id of the icon's Functionality and drops ids with no record. If none
     * resolve, it falls back to the Functionality's Package; otherwise CategoryListActivity
     * receives the icon itself. Example: ids 3 and 9 where only 9 exists give one resolved
     * category, which still opens the category screen.
     */
    protected void startForCategory(Icon icon) {
        Functionality f = App2biz.dbh.findById(Functionality.class, icon.functionality_id);
        ArrayList<Category> categories = new ArrayList<Category>();

        if(f != null) {
            for (Integer cat_id: f.categorie_ids) {
                Category c = App2biz.dbh.findById(Category.class, cat_id.toString());
                if(c != null) {
                    categories.add(c);
                }
            }
        }
        if(categories != null && categories.size() == 0) {
            be.cyvarix.app2bizz.model.classes.Package p = App2biz.dbh.findById(be.cyvarix.app2bizz.model.classes.Package.class, f.package_id);
            startForPackage(p, icon.name);
        }
        else {
            Intent intent = new Intent(this, CategoryListActivity.class);
            intent.putExtra(getString(R.string._intent_icon), icon);

            if(icon.name != null && icon.name.length() > 0) {
                // Upper-cases only the first letter, so "news" becomes "News" and the rest is left
                // as it is. An empty name gives no title.
                String title = icon.name.substring(0,1).toUpperCase()+icon.name.subSequence(1,icon.name.length());
                intent.putExtra(getString(R.string._intent_title), title);
            }
            this.startActivity(intent);
        }
    }

    /**
     * Maps a package name to its screen. Quiz, card and audio all open KioskActivity with
     * different type extras. Post and news share PostListActivity, with a news extra added for
     * news. A non-empty title is capitalised, so "events" becomes "Events".
     */
    protected void startForPackage(be.cyvarix.app2bizz.model.classes.Package p, String title) {
        Intent intent = null;
        System.out.println("Package name = " + p.name);
        if (p.name.equals("quiz")) {
            intent = new Intent(this, KioskActivity.class);
            intent.putExtra(getString(R.string.type), 5);
        }
        else if(p.name.equals("post") || p.name.equals("news")) {
            intent = new Intent(this, PostListActivity.class);
            if(p.name.equals("news")) {
                intent.putExtra("news", "news");
            }
        }
        else if(p.name.equals("page")) {
            intent = new Intent(this, PageListActivity.class);
        }
        else if(p.name.equals("card")) {
            intent = new Intent(this, KioskActivity.class);
            intent.putExtra(getString(R.string.type), 2);
        }
        else if(p.name.equals("activity")) {
            intent = new Intent(this, ActivitiesActivity.class);
        }
        else if(p.name.equals("university")) {
            intent = new Intent(this, UniversityActivity.class);
        }
        else if(p.name.equals("album")) {
            intent = new Intent(this, AlbumActivity.class);
        }
        else if(p.name.equals("document")) {
            intent = new Intent(this, DocumentListActivity.class);
        }
        else if (p.name.equals("valve")) {
            intent = new Intent(this, ValveListActivity.class);
        }
        else if(p.name.equals("audio")) {
            intent = new Intent(this, KioskActivity.class);
            intent.putExtra(getString(R.string.type), 1);
        }
        else if(p.name.equals("contact")) {
            intent = new Intent(this, ContactListActivity.class);
        }
        else if(p.name.equals("sharing")) {
            // Sharing opens the share chooser dialog directly and leaves intent null.
            shareApp();
        }
        else if(p.name.equals("event")) {
            intent = new Intent(this, EventsActivity.class);
        }
        else if(p.name.equals("place")) {
            intent = new Intent(this, PlacesActivity.class);
        }
        if(intent != null) {
            if(title != null && title.length() > 0) {
                String s = title.substring(0,1).toUpperCase()+title.subSequence(1,title.length());
                intent.putExtra(getString(R.string._intent_title), s);
            }
            this.startActivity(intent);
        }
        else if(!p.name.equals("sharing")){
            AppUtils.showToastInfo(this, getString(R.string.fn_unavailable));
        }
    }


    /**
     * Only the notifications request is acted on. The result of the image-choice request is not
     * handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == INTENT_NOTIFICATIONS) {
            this.supportInvalidateOptionsMenu();
        }
    }

    private void startForRecordableType(Icon icon) {
        String type = getPackageFromRecordable(icon.recordable_type);
        if(type != null) {
            Intent intent = AppUtils.getIntentForUrl(mContext, "app://"+type+"/"+icon.recordable_id);
            if(intent != null) {
                this.startActivity(intent);
            }
            else{
                AppUtils.Inform("recordable : " + type);
            }
        }
        else {
            AppUtils.Inform("recordable : " + type);
        }
    }

    /**
     * Lists every activity that accepts a plain-text ACTION_SEND and shows each one, with its
     * label and icon, in a dialog. The chosen activity receives an explicit send intent whose text
     * depends on the target's package name.
     */
    private void shareApp() {
        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        final List<ResolveInfo> lri = this.getPackageManager().queryIntentActivities(sendIntent, 0);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.partager_avec);

        // Each resolved activity is traced and copied unchanged. The adapter works on the
        // resulting array, so adapter.getItem(which) maps a tapped row back to its ResolveInfo.
        List<ResolveInfo> intentsFromAPP = new ArrayList<ResolveInfo>() ;
        for(int i = 0 ; i < lri.size() ; ++i)
        {
            ResolveInfo ri = lri.get(i) ;
            AppUtils.Trace(ri.activityInfo.packageName);

            intentsFromAPP.add(ri) ;
        }

        // Each row is filled from its ResolveInfo: the application label goes into the text view
        // and the application icon into the image view.
        final ShareIntentListAdapter adapter = new ShareIntentListAdapter(this, R.layout.share_cell, intentsFromAPP.toArray()) {

            @Override
            public void onRowInflated(int position, View inflatedLayout, final Object[] elements) {

                TextView title = (TextView) inflatedLayout.findViewById(R.id.share_cell_text);
                title.setText(((ResolveInfo)elements[position]).activityInfo.applicationInfo.loadLabel(getPackageManager()).toString());

                ImageView image = (ImageView) inflatedLayout.findViewById(R.id.share_cell_icon);
                image.setImageDrawable(((ResolveInfo)elements[position]).activityInfo.applicationInfo.loadIcon(getPackageManager()));
            }
        };

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ResolveInfo ri = (ResolveInfo)adapter.getItem(which) ;

                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                // The intent is addressed to the chosen component by package and class name, so no
                // second chooser appears.
                i.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
                i.setType("text/html");

                // The subject reads start text, application name and end text, separated by single
                // spaces.
                i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_mail_subject_start)
                        +" "+ AppConstants.APPLICATION_NAME+" "
                        +getResources().getString(R.string.share_mail_subject_end));
                Spanned result = new SpannableString("");


                // Picks the text by package-name substring. A facebook package gets the
                // HTML-decoded facebook text as plain text, and a twitter package gets the twitter
                // text unchanged. Any other target, including these two when their text is null,
                // falls to the generic branch.
                if(ri.activityInfo.packageName.contains("facebook") && App2biz.app.facebook_sharing_text != null) {
                    i.setType("text/plain");

                    result = Html.fromHtml(App2biz.app.facebook_sharing_text);
                    i.putExtra(Intent.EXTRA_TEXT, result);
                    startActivity(i);

                }
                else if(ri.activityInfo.packageName.contains("twitter") && App2biz.app.twitter_sharing_text != null) {
                    i.putExtra(Intent.EXTRA_TEXT, App2biz.app.twitter_sharing_text);
                    startActivity(i);
                }
                else {

                    //si on veux envoyer par mail => email_sharing_text
                    if((ri.activityInfo.packageName.contains("mail") || (ri.activityInfo.packageName.contains("gm"))) && App2biz.app.email_sharing_text != null) {
                        // In the generic branch, only packages whose name contains mail or gm
                        // receive the email text, decoded from HTML. All other targets send an
                        // empty text.
                        result = Html.fromHtml(App2biz.app.email_sharing_text);
                    }

                    if(result.equals("null")) {
                        result = Html.fromHtml("");
                    }
                    i.putExtra(Intent.EXTRA_TEXT, result);
                    startActivity(i);
                }
            }

        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private String getPackageFromRecordable(String recordable_type) {
        return (recordable_type.equals("QuizGroup") ? "quiz_group" : (recordable_type.equals("Post") ? "post" : (recordable_type.equals("Page") ? "page" : (recordable_type.equals("CardGroup") ? "cards" : (recordable_type.equals("University") ? "university" : (recordable_type.equals("MovieGroup") ? "movie_group" : (recordable_type.equals("User") ? "contact" : (recordable_type.equals("AudioGroup") ? "audio_group" : null))))))));
    }

    /**
     * Builds the whole dashboard in two passes. The first pass walks the icons requested by
     * position and skips invisible icons and icons without a position. Parentless icons become
     * plain tiles or countdown timers placed directly, while icons with a parent_id are collected
     * per parent. The second pass creates one pager per parent that exists and is visible.
     */
    private AbsoluteLayout createDashboard() {
        AbsoluteLayout absoluteLayout = new AbsoluteLayout(getApplicationContext());
        HashMap<Integer, ArrayList<Icon>> sets = new HashMap<Integer, ArrayList<Icon>>();

        ArrayList<Icon> icons = App2biz.dbh.getAll(Icon.class, "position", true);

        Iterator<Icon> it = icons.iterator();

        while(it.hasNext()) {
            Icon icon = it.next();
            //check if the icon is visible
            if(icon.visible) {
                if(icon.position != null) {
                    //if it's a timer, create timer
                    if(icon.count_down != null) {
                        // A countdown is built even when it belongs to a parent. In that case only
                        // the icon is grouped, and the timer view itself is not added.
                        SLCountdownTimer item = createTimer(icon);
                        if(item != null) {
                            item.setOnClickListener(getDashboardClickListener(icon));
                            if(icon.parent_id != null) {
                                // Children are appended in the order they arrive, so the pager
                                // pages follow the order of the fetched list.
                                ArrayList<Icon> mIcons = sets.get(icon.parent_id);
                                if(mIcons == null) {
                                    mIcons = new ArrayList<Icon>();
                                    mIcons.add(icon);
                                    sets.put(icon.parent_id, mIcons);
                                }
                                else {
                                    mIcons.add(icon);
                                }
                            }
                            else {
                                absoluteLayout.addView(item);
                            }
                        }
                    }
                    //else it's a viewpager or a dashboard
                    else {
                        //if icon has a parent, we have to create viewpager
                        if(icon.parent_id != null) {

                            ArrayList<Icon> mIcons = sets.get(icon.parent_id);
                            if(mIcons == null) {
                                mIcons = new ArrayList<Icon>();
                                mIcons.add(icon);
                                sets.put(icon.parent_id, mIcons);
                            }
                            else {
                                mIcons.add(icon);
                            }

                        }
                        else {
                            DashboardItem item = createDashboardItem(icon);
                            item.setOnClickListener(getDashboardClickListener(icon));
                            absoluteLayout.addView(item);
                        }
                    }
                }
            }
        }
        //for each ids in map, create the viewpager icon in the dashboard
        Set<Integer> mapKeys = sets.keySet();
        // HashMap key order is unspecified, so the pagers are added in no fixed order. Their
        // placement comes from absolute coordinates, not from that order.
        if(mapKeys.size() > 0) {
            Iterator<Integer> it2 = mapKeys.iterator();
            while(it2.hasNext()) {

                Integer key = it2.next();
                ArrayList<Icon> icons2 = sets.get(key);
                if(icons2 != null && icons2.size() > 0) {
                    // The parent is loaded separately and must itself be visible, or its children
                    // are dropped. Its own position, sizes, colours and images shape the pager
                    // tile.
                    Icon ic = App2biz.dbh.findById(Icon.class, key);
                    if(ic != null && ic.visible) {
                        DashboardIconsViewPager item;
                        ArrayList<View.OnClickListener> clickListeners = new ArrayList<View.OnClickListener>();
                        // One listener per child, built in the same order as the children, so
                        // listener i belongs to page i.
                        for (Icon i : icons2) {
                            clickListeners.add(getDashboardClickListener(i));
                        }
                        item = createIconsViewPager(ic, icons2, clickListeners);
                        absoluteLayout.addView(item);
                    }
                }
            }
        }
        return absoluteLayout;
    }

    /**
     * Builds the pager tile for one parent icon and stores it in mIconsPager. The previously
     * visible page is restored when pagerPosition is set. Text, colours and images follow the same
     * rules as a single tile.
     */
    @SuppressWarnings("deprecation")
    private DashboardIconsViewPager createIconsViewPager(Icon icon, ArrayList<Icon> Icons, ArrayList<View.OnClickListener> clickListeners) {


        if (icon.position != null) {
            // Stored positions are treated as one-based, so position 5 becomes 4 before
            // calculateLayoutParams reads it. This changes the Icon object itself, so the same
            // object must not be laid out twice.
            icon.position = icon.position - 1;
        }

        this.mIconsPager = new DashboardIconsViewPager(this, Icons);
        this.mIconsPager.setClickListeners(clickListeners);

        if(this.pagerPosition != -1) {
            mIconsPager.getViewPager().setCurrentItem(pagerPosition);
        }


        // A null or empty name hides the label instead of showing blank text.
        if(icon.name != null && icon.name.length() > 0) {
            Log.d("ViewPager", "ViewPager settext : "+icon.name);
            mIconsPager.setText(icon.name);
        }
        else {
            System.out.println("hidetextview");
            mIconsPager.hideTextView();
        }
        //on vérifie tout les paramètres du style
        if(AppUtils.isDashboardIconTextColorPresent()) {
            Log.d("ViewPager", "ViewPager settextColor : "+icon.name);
            mIconsPager.setTextColor(Color.parseColor(App2biz.style.dashboard_icon_text_color));
        }
        if(icon.background_color != null && icon.background_color.contains("#")) {
            Log.d("ViewPager", "ViewPager BackgroundColor : "+icon.name);
            mIconsPager.setBackgroundColor(Color.parseColor(icon.background_color));
        }

        // Image paths that are null, empty or the literal text null are skipped.
        if(icon.background_image != null && icon.background_image.length() > 0 && !icon.background_image.equals("null")) {
            Log.d("ViewPager", "ViewPager backgroundImage : "+icon.name);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            AppUtils.Trace(dm.densityDpi);

            // Density picks the image variant. Low to extra-extra-high densities use their own
            // path, unless the device is flagged extra large, in which case the tablet path is
            // used. Any other density, such as 213 or 560, uses the xxhdpi path whatever the
            // screen size. Example: a phone at 240 dpi, which is DENSITY_HIGH, gets the media host
            // prefix followed by background_image_hdpi.
            switch (dm.densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                    mIconsPager.setBackgroundUrl("http://media-server.example" + (App2biz.IS_XLARGE ? icon.background_image_xxhdpi_tablet : icon.background_image_ldpi));
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    mIconsPager.setBackgroundUrl("http://media-server.example" + (App2biz.IS_XLARGE ? icon.background_image_xxhdpi_tablet : icon.background_image_mdpi));
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    mIconsPager.setBackgroundUrl("http://media-server.example" + (App2biz.IS_XLARGE ? icon.background_image_xxhdpi_tablet : icon.background_image_hdpi));
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    mIconsPager.setBackgroundUrl("http://media-server.example" + (App2biz.IS_XLARGE ? icon.background_image_xxhdpi_tablet : icon.background_image_xhdpi));
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    mIconsPager.setBackgroundUrl("http://media-server.example" + (App2biz.IS_XLARGE ? icon.background_image_xxhdpi_tablet : icon.background_image_xxhdpi));
                    break;
                default:
                    mIconsPager.setBackgroundUrl("http://media-server.example" + icon.background_image_xxhdpi);
                    break;
            }
        }
        // The foreground image follows the same density rules as the background above, using the
        // image_ paths.
        if(icon.image != null && icon.image.length() > 0 && !icon.image.equals("null")) {
            Log.d("ViewPager", "ViewPager image : "+icon.name);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            switch (dm.densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                    mIconsPager.setImageUrl("http://media-server.example" + (App2biz.IS_XLARGE ? icon.image_xxhdpi_tablet : icon.image_ldpi));
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    mIconsPager.setImageUrl("http://media-server.example" + (App2biz.IS_XLARGE ? icon.image_xxhdpi_tablet : icon.image_mdpi));
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    mIconsPager.setImageUrl("http://media-server.example" + (App2biz.IS_XLARGE ? icon.image_xxhdpi_tablet : icon.image_hdpi));
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    mIconsPager.setImageUrl("http://media-server.example" + (App2biz.IS_XLARGE ? icon.image_xxhdpi_tablet : icon.image_xhdpi));
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    mIconsPager.setImageUrl("http://media-server.example" + (App2biz.IS_XLARGE ? icon.image_xxhdpi_tablet : icon.image_xxhdpi));
                    break;
                default:
                    mIconsPager.setImageUrl("http://media-server.example" + icon.image_xxhdpi);
                    break;
            }
        }

        AbsoluteLayout.LayoutParams lp = calculateLayoutParams(icon);
        mIconsPager.setLayoutParams(lp);

        return mIconsPager;
    }

    /**
     * Builds a countdown tile from count_down, which is expected in the form
     * "yyyy-MM-ddTHH:mm:ssZ", with a 24-hour clock. The 'Z' is matched as a literal, so the time
     * is read in the device's default time zone.
     */
    private SLCountdownTimer createTimer(Icon icon) {
        // Same one-based to zero-based shift as in the other builders: position 1 becomes 0, the
        // top-left cell.
        if (icon.position != null) {
            icon.position = icon.position - 1;
        }

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.FRENCH);
        Date date = null;
        try {
            // On a value that does not match the pattern, the parse fails, the stack trace is
            // printed and the timer is built with a null date.
            date = formatter.parse(icon.count_down);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Built on the activity itself. Nothing is done when the timer finishes.
        SLCountdownTimer item = new SLCountdownTimer(this, date, true) {

            @Override
            public void onTimerFinished() {

            }
        };

        if(icon.name != null && icon.name.length() > 0) {
            item.setText(icon.name);
        }
        else {
            System.out.println("hidetextview");
            item.hideTextView();
        }
        // The shared dashboard text colour from the app style applies only when AppUtils reports
        // it present; otherwise the view keeps its own colour.
        if(AppUtils.isDashboardIconTextColorPresent()) {
            item.setTextColor(Color.parseColor(App2biz.style.dashboard_icon_text_color));
        }
        // Only values containing a hash, such as "#FF8800", are passed to Color.parseColor. Any
        // other value leaves the default background.
        if(icon.background_color != null && icon.background_color.contains("#")) {
            System.out.println("Background color");
            item.setBackgroundColor(Color.parseColor(icon.background_color));
        }

        // Timer images use the same density and tablet rules as the pager and plain tiles.
        if(icon.background_image != null && icon.background_image.length() > 0 && !icon.background_image.equals("null")) {
            Log.d("Timer","Aplication timer background image");
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            AppUtils.Trace(dm.densityDpi);

            switch (dm.densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                    item.setBackgroundUrl("http://media-server.example" + (App2biz.IS_XLARGE ? icon.background_image_xxhdpi_tablet : icon.background_image_ldpi));
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    item.setBackgroundUrl("http://media-server.example" + (App2biz.IS_XLARGE ? icon.background_image_xxhdpi_tablet : icon.background_image_mdpi));
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    item.setBackgroundUrl("http://media-server.example" + (App2biz.IS_XLARGE ? icon.background_image_xxhdpi_tablet : icon.background_image_hdpi));
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    item.setBackgroundUrl("http://media-server.example" + (App2biz.IS_XLARGE ? icon.background_image_xxhdpi_tablet : icon.background_image_xhdpi));
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    item.setBackgroundUrl("http://media-server.example" + (App2biz.IS_XLARGE ? icon.background_image_xxhdpi_tablet : icon.background_image_xxhdpi));
                    break;
                default:
                    item.setBackgroundUrl("http://media-server.example" + icon.background_image_xxhdpi);
                    break;
            }
        }
        if(icon.image != null && icon.image.length() > 0 && !icon.image.equals("null")) {
            Log.d("Timer","Aplication timer image");
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            switch (dm.densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                    item.setImageUrl("http://media-server.example" + (App2biz.IS_XLARGE ? icon.image_xxhdpi_tablet : icon.image_ldpi));
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    item.setImageUrl("http://media-server.example" + (App2biz.IS_XLARGE ? icon.image_xxhdpi_tablet : icon.image_mdpi));
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    item.setImageUrl("http://media-server.example" + (App2biz.IS_XLARGE ? icon.image_xxhdpi_tablet : icon.image_hdpi));
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    item.setImageUrl("http://media-server.example" + (App2biz.IS_XLARGE ? icon.image_xxhdpi_tablet : icon.image_xhdpi));
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    item.setImageUrl("http://media-server.example" + (App2biz.IS_XLARGE ? icon.image_xxhdpi_tablet : icon.image_xxhdpi));
                    break;
                default:
                    item.setImageUrl("http://media-server.example" + icon.image_xxhdpi);
                    break;
            }

        }

        AbsoluteLayout.LayoutParams lp = calculateLayoutParams(icon);
        item.setLayoutParams(lp);
        return item;
    }

    /**
     *
     * @param icon Icon to create
     * @return DashboardItem created
     *
     * This method create a tile at the right position with the backgroundcolor / text / image
     */
    private DashboardItem createDashboardItem(Icon icon) {

        // Position shifted to zero-based, as in the pager and timer builders.
        if (icon.position != null) {
            icon.position = icon.position - 1;
        }
        System.out.println("Cr\u00e9ation d'un dashboard item");
        // Plain tiles are built on the application context, unlike timers and pagers, which take
        // the activity.
        DashboardItem item = new DashboardItem (getApplicationContext());
        if(icon.name != null && icon.name.length() > 0) {
            item.setText(icon.name);
        }
        else {
            System.out.println("hidetextview");
            item.hideTextView();
        }
        if(AppUtils.isDashboardIconTextColorPresent()) {
            item.setTextColor(Color.parseColor(App2biz.style.dashboard_icon_text_color));
        }
        if(icon.background_color != null && icon.background_color.contains("#")) {
            System.out.println("Background color");
            item.setBackgroundColor(Color.parseColor(icon.background_color));
        }

        // Background and foreground images below are chosen with the same density and tablet rules
        // as in createIconsViewPager.
        if(icon.background_image != null && icon.background_image.length() > 0 && !icon.background_image.equals("null")) {
            System.out.println("Application Background Image");
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            AppUtils.Trace(dm.densityDpi);


            switch (dm.densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                    item.setBackgroundUrl("http://media-server.example" + (App2biz.IS_XLARGE ? icon.background_image_xxhdpi_tablet : icon.background_image_ldpi));
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    item.setBackgroundUrl("http://media-server.example" + (App2biz.IS_XLARGE ? icon.background_image_xxhdpi_tablet : icon.background_image_mdpi));
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    item.setBackgroundUrl("http://media-server.example" + (App2biz.IS_XLARGE ? icon.background_image_xxhdpi_tablet : icon.background_image_hdpi));
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    item.setBackgroundUrl("http://media-server.example" + (App2biz.IS_XLARGE ? icon.background_image_xxhdpi_tablet : icon.background_image_xhdpi));
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    item.setBackgroundUrl("http://media-server.example" + (App2biz.IS_XLARGE ? icon.background_image_xxhdpi_tablet : icon.background_image_xxhdpi));
                    break;
                default:
                    item.setBackgroundUrl("http://media-server.example" + icon.background_image_xxhdpi);
                    break;
            }
        }
        if(icon.image != null && icon.image.length() > 0 && !icon.image.equals("null")) {
            System.out.println("Application de l'image URL");
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            switch (dm.densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                    item.setImageUrl("http://media-server.example" + (App2biz.IS_XLARGE ? icon.image_xxhdpi_tablet : icon.image_ldpi));
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    item.setImageUrl("http://media-server.example" + (App2biz.IS_XLARGE ? icon.image_xxhdpi_tablet : icon.image_mdpi));
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    item.setImageUrl("http://media-server.example" + (App2biz.IS_XLARGE ? icon.image_xxhdpi_tablet : icon.image_hdpi));
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    item.setImageUrl("http://media-server.example" + (App2biz.IS_XLARGE ? icon.image_xxhdpi_tablet : icon.image_xhdpi));
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    item.setImageUrl("http://media-server.example" + (App2biz.IS_XLARGE ? icon.image_xxhdpi_tablet : icon.image_xxhdpi));
                    break;
                default:
                    item.setImageUrl("http://media-server.example" + icon.image_xxhdpi);
                    break;
            }
        }

        AbsoluteLayout.LayoutParams lp = calculateLayoutParams(icon);
        item.setLayoutParams(lp);
        return item;
    }

    /**
     * Converts an icon into pixel bounds on the dashboard grid. A parentless icon's zero-based
     * position is split into a row and a column, while a child of a pager is pinned to 0,0. The
     * spans are multiplied by the cell sizes. A null icon gives an empty 0 by 0 box at the origin.
     */
    private AbsoluteLayout.LayoutParams calculateLayoutParams(Icon icon) {
        AbsoluteLayout.LayoutParams lp;

        if(icon == null) {
            lp = new AbsoluteLayout.LayoutParams(0, 0, 0, 0);
        }
        else {
            int line = 0;
            int col = 0;
            if(icon.parent_id != null) {
                line = 0;
                col	= 0;
            }
            else {
                line = icon.position / AppConstants.COLUMNS;
                col = icon.position - (line * AppConstants.COLUMNS);
            }


            // Example: line_size 2 and col_size 1 with 100 by 100 cells give a tile 100 wide and
            // 200 high.
            int height = icon.line_size * AppConstants.DASHBOARD_CELL_HEIGHT;
            int width = icon.col_size * AppConstants.DASHBOARD_CELL_WIDTH;
            int xpos = col * AppConstants.DASHBOARD_CELL_WIDTH;
            int ypos = line * AppConstants.DASHBOARD_CELL_HEIGHT;

            lp = new AbsoluteLayout.LayoutParams(width, height, xpos, ypos);
        }

        return lp;
    }

    /**
     * Opens the app list. MENU_APP finishes this activity right after this call.
     */
    private void startChooseApp() {
        Intent intent = new Intent(MainActivity.this, AppListActivity.class);
        startActivity(intent);
    }

    /**
     * Item ids shared between onCreateOptionsMenu and onOptionsItemSelected.
     */
    private static final int MENU_APP = 0;
    private static final int MENU_PARAMETER = 1;
    private static final int MENU_LOGIN = 2;
    private static final int MENU_NOTIFICATIONS = 3;

    /**
     * Rebuilt on every invalidate. A login item appears only when the app record requires login,
     * with a locked icon when a token is stored and an unlocked one otherwise. A notification item
     * appears only when there is at least one notification.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if("production".equals("development")) {
            MenuItem mi = menu.add(Menu.NONE, MENU_APP, Menu.NONE, R.string.changer_d_app);
            mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            mi.setIcon(android.R.drawable.ic_menu_rotate);
        }

        //on ajoute le menu d'identification
        if(App2biz.app != null && App2biz.app.need_login) {
            MenuItem mi2 = menu.add(Menu.NONE, MENU_LOGIN, 2, R.string.login);
            mi2.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            if(Token.getLastTokenFromPreferences(mContext, AppConstants.PREFERENCE_NAME, AppConstants.APP_IDENTIFIER) != null) {
                mi2.setIcon(R.drawable.ic_action_secure);
            }
            else {
                mi2.setIcon(R.drawable.ic_action_secure_unlock);
            }
        }

        ArrayList<Notifications> notifs = AppUtils.getNotifications();
        if(notifs != null && notifs.size() > 0) {
            Log.d("Notifications","Notifs Size = "+notifs.size());
            // The fetched list is also stored in the shared App2biz.notifications field.
            App2biz.notifications = notifs;
            MenuItem mi3 = menu.add(Menu.NONE, MENU_NOTIFICATIONS, 3, "Notifications");
            mi3.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            // The item uses a custom action view, so taps reach the listener on its count text
            // rather than onOptionsItemSelected. That is why MENU_NOTIFICATIONS does nothing
            // there.
            mi3.setActionView(R.layout.widget_app_notifications);

            org.holoeverywhere.widget.TextView text = (TextView) mi3.getActionView().findViewById(R.id.widget_text);

            text.setText(""+notifs.size());
            text.setClickable(true);
            text.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    System.out.println("Notifs clicked");
                    Intent intent = new Intent(MainActivity.this, NotificationsActivity.class);
                    // Started for a result, so returning from the list reaches onActivityResult,
                    // which invalidates the menu and refreshes the count.
                    startActivityForResult(intent, INTENT_NOTIFICATIONS);

                }
            });

        }
        return true;
    }

    /**
     * Handles the items by id. Handled items return true, and any other id goes to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean toReturn = true;
        switch (item.getItemId()) {
            // Offers fr, en and nl, each row showing a flag from assets/flags/<code>.png. The
            // choice is applied by getLanguagesClickListener using the same list.
            case MENU_PARAMETER:
                ArrayList<String> languages = new ArrayList<String>();
                languages.add("fr");
                languages.add("en");
                languages.add("nl");

                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setAdapter(getLanguageAdapter(languages), getLanguagesClickListener(languages));
                builder.setTitle(R.string.choix_de_la_langue);
                builder.create().show();

                break;
            // Opens the app list and closes this screen.
            case MENU_APP:
                startChooseApp();
                finish();
                break;
            case MENU_LOGIN:
                //on clique sur le menu de connexion
                if(Token.getLastTokenFromPreferences(mContext, AppConstants.PREFERENCE_NAME, AppConstants.APP_IDENTIFIER) != null) {
                    // the task sends the stored token: it is removed once the task has run
                    new UnregisterPushTask() {
                        @Override
                        protected void onPostExecute(Object result) {
                            Token.removeToken(AppConstants.APP_IDENTIFIER);
                        }
                    }.execute(mContext);
                    // The toast and the unlocked icon are shown at once, before the unregister
                    // task has finished.
                    AppUtils.showToastSucces(MainActivity.this, getString(R.string.deconnectionSuccess));
                    item.setIcon(R.drawable.ic_action_secure_unlock);
                }
                else {
                    // Opens the login screen with the dismiss type and closes this one. The icon
                    // change applies to the menu of the activity that is finishing.
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    intent.putExtra(getString(R.string._intent_type), LoginActivity.TYPE_DIMISS);
                    startActivity(intent);
                    finish();
                    item.setIcon(R.drawable.ic_action_secure);
                }

                break;
            case MENU_NOTIFICATIONS:
                break;
            default:
                toReturn = super.onOptionsItemSelected(item);
                break;
        }
        return toReturn;

    }



    /**
     * Adapter for the language dialog on the share_cell layout. Each new row looks up its icon and
     * text views once through the holder. Each bound row then shows the flag loaded from assets
     * and the code as text. A missing flag file only prints the stack trace and leaves the image
     * as it was.
     */
    private UniversalAdapter getLanguageAdapter(ArrayList<String> languages) {
        return new UniversalAdapter(this, R.layout.share_cell, languages) {
            @Override
            public void onViewLoaded(Object obj, int position, ViewHolder holder, View convertView) {
                ImageView imView = (ImageView) holder.getView("image");
                TextView textView = (TextView) holder.getView("title");

                try {
                    String t = "flags/" + obj.toString() + ".png";
                    Bitmap bmp = BitmapFactory.decodeStream(getAssets().open(t));
                    imView.setImageBitmap(bmp);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                textView.setText(obj.toString());
            }


            @Override
            public void onNewViewCreated(ViewHolder newHolder, View retVal) {
                newHolder.recupView(retVal, R.id.share_cell_icon, "image");
                newHolder.recupView(retVal, R.id.share_cell_text, "title");
            }
        };
    }

    /**
     * Applies the chosen code by its index into the same list shown in the dialog. It sets
     * AppConstants.APP_LANGUAGE, the JVM default locale and the locale of the application
     * resources, keeping the current display metrics. Nothing here recreates this activity.
     */
    public DialogInterface.OnClickListener getLanguagesClickListener(final ArrayList<String> languages) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppConstants.APP_LANGUAGE = languages.get(which);
                Locale locale = new Locale(AppConstants.APP_LANGUAGE);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getApplicationContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            }
        };
    }

    public DialogInterface.OnClickListener getAccountOptionsClickListener(final ArrayList<String> options) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };
    }


    /**
     * Adds the spinner as a separate window at the top-left corner. The flags keep it from taking
     * focus or touches, so the dashboard stays usable underneath, and keep the screen on while it
     * is shown. Calling this again while a spinner exists does nothing.
     */
    private void displayLoader() {
        if(mProgressBar == null) {
            mWindowParams = new WindowManager.LayoutParams();
            mWindowParams.gravity = Gravity.TOP | Gravity.LEFT;
            mWindowParams.x = 0;
            mWindowParams.y = 0;
            mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            mWindowParams.format = PixelFormat.TRANSLUCENT;
            mWindowParams.windowAnimations = 0;

            // The spinner uses the small progress bar style from the caldroid resources.
            mProgressBar = new ProgressBar(this, null, com.caldroid.R.style.Holo_ProgressBar_Small);
            mWindowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            mWindowManager.addView(mProgressBar, mWindowParams);

        }
    }

    /**
     * Removes the spinner window and clears the field, so a second call does nothing. If the
     * window manager rejects the removal with IllegalArgumentException, for example for a view no
     * longer attached, the error is only logged.
     */
    private void hideLoader() {
        try {
            if(mProgressBar != null) {
                mWindowManager.removeView(mProgressBar);
                mProgressBar = null;
            }
        }
        catch(IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The spinner window is removed before the activity goes away, so it does not outlive its
        // owner while a download is still running.
        hideLoader();
        super.onDestroy();
    }


    /**
     * Schedules AlarmBroadcastReceiver to fire at 12:15 every day, waking the device. The first
     * time is today at 12:15 when the clock reads before 12:16, and tomorrow otherwise. At 09:40
     * it is today; at 12:20 or 18:05 it is tomorrow. cal.set changes only the date, hour and
     * minute, so the current seconds and milliseconds are kept.
     */
    private void updateNotifications(Context context) {
        AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, AlarmBroadcastReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent, 0);
        Calendar cal = Calendar.getInstance();
        int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);


        if(hourOfDay < 13) {
            Log.d("Date", "Before 13h ! == "+hourOfDay);
            // At exactly 12:15 the computed time is today and not in the future, so the first
            // broadcast fires straight away.
            if(hourOfDay < 12 || minute < 16) {
                cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 12, 15);
            }
            else {
                cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 12, 15);
                cal.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        else {
            cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 12, 15);
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }

        Log.d("AlarmManager", "prochaine alarme : "+cal.toString());
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                cal.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pi);


    }


    /**
     * Offers take-a-photo or gallery. The order of the two entries matters, because
     * getClickListener maps row 0 to the camera and any other row to the gallery.
     */
    private void presentCyprigramDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.choisir_une_image_);

        ArrayList<String> choices = new ArrayList<String>();
        choices.add(getString(R.string.prendre_une_photo));
        choices.add(getString(R.string.gallerie));

        builder.setAdapter(createDialogAdapter(choices), getClickListener());
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Icons are chosen by comparing the row text with the two string resources, so the rows and
     * this test must use the same strings.
     */
    private UniversalAdapter createDialogAdapter(ArrayList<String> choices) {
        return new UniversalAdapter(this, R.layout.share_cell, choices) {

            @Override
            public void onViewLoaded(Object obj, int position,UniversalAdapter.ViewHolder holder, View convertView) {
                TextView text = (TextView) holder.getView("title");
                ImageView image = (ImageView) holder.getView("image");

                text.setText(obj.toString());
                if (obj.toString().equals(getString(R.string.gallerie))) {
                    image.setImageResource(android.R.drawable.ic_menu_gallery);
                } else if (obj.toString().equals(getString(R.string.prendre_une_photo))) {
                    image.setImageResource(android.R.drawable.ic_menu_camera);
                }
            };

            @Override
            public void onNewViewCreated(UniversalAdapter.ViewHolder holder, View convertView) {
                holder.recupView(convertView, R.id.share_cell_text, "title");
                holder.recupView(convertView, R.id.share_cell_icon, "image");
            }

        };
    }

    /**
     * Opens ValvesAddActivity with either a camera or a gallery flag extra, requested with
     * INTENT_CYPRIGRAM.
     */
    private DialogInterface.OnClickListener getClickListener() {
        return new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(MainActivity.this, ValvesAddActivity.class);
                if (which == 0) {
                    intent.putExtra("camera", true);
                } else {
                    intent.putExtra("gallery", true);
                }
                startActivityForResult(intent, INTENT_CYPRIGRAM);

            }
        };
    }

}
