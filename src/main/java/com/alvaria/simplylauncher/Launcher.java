/*
 * Runs the launcher's home screen. onCreate loads preferences, tiles, a typeface and display sizes
 * into public statics that other classes read. It then builds a two-page ViewPager with a home
 * page and an all-apps page, applies the stored wallpaper and registers a receiver for package and
 * connectivity broadcasts. A static table maps launch keys to category names, and interstitial ads
 * are gated by a run counter and flags in SharedPreferences that onResume checks. A picked image
 * goes through onActivityResult: it is copied to a temp file, cropped by CropImage, then saved as
 * a PNG. Because the state is static and every new instance overwrites it, onCreate must run
 * before any static helper such as applyWallpaper.
 */
package com.alvaria.simplylauncher;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.alvaria.simplylauncher.database.AppInfo;
import com.alvaria.simplylauncher.database.TileDatabase;
import com.alvaria.simplylauncher.dialogs.TermsConditionsView;
import com.alvaria.simplylauncher.allapps.AllAppsFragment;
import com.alvaria.simplylauncher.allapps.HomeFragment;
import com.alvaria.simplylauncher.monitor.ScreenStateListener;
import com.alvaria.simplylauncher.monitor.ScreenStateMonitor;
import com.alvaria.simplylauncher.icons.CornerFrameIcon;
import com.alvaria.simplylauncher.icons.HouseIcon;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Launcher extends AppCompatActivity {
	/**
	 * Opened in onCreate and used by the ad, terms, wallpaper and lifecycle code. Every preference
	 * key in this class lives in this one private file, so code that runs before onCreate sees
	 * null here.
	 */
	public static SharedPreferences prefs;
	public static ViewPager pager;
	/**
	 * screenWidth and screenHeight are full display pixels. cellWidth is one sixtieth of the
	 * width, so a width of 1080 px gives 18.
	 */
	public static int screenWidth, screenHeight, cellWidth;
	public static BroadcastReceiver appReceiver;
	/**
	 * Filled by loadTiles from TileDatabase each time onCreate runs; nothing else in this class
	 * replaces it.
	 */
	public static List<AppInfo> tiles;

	public static Typeface typeface;
	public static CornerFrameIcon homeLayout;
	public static HouseIcon appUtils;

	public static TextView tabLabel1;
	public static TextView tabLabel2;
	public static TextView tabLabel3;
	public static TextView tabLabel4;
	public static TextView tabLabel5;
	public static TextView tabLabel6;
	public static TextView tabLabel7;
	public static TextView tabLabel8;
	public static TextView tabLabel9;
	public static TextView tabLabel10;
	public static TextView tabLabel11;
	public static TextView tabLabel12;
	public static TextView tabLabel13;
	public static TextView tabLabel14;
	public static TextView dateLabel;
	public static TextView cityLabel;
	public static TextView conditionLabel;
	public static TextView temperatureLabel;
	private InterstitialAd interstitialAd;
	/**
	 * Points to the same view as viewPagerLayout; applyWallpaper paints its background.
	 */
	public static RelativeLayout wallpaperLayout;

	/**
	 * Usable width in dp after one fifth of the screen width is removed; the computation is in
	 * onCreate.
	 */
	public static int widthDp;

	public static Context appContext;
	public static Activity activity;

	/**
	 * Maps a launch key to a category name and is filled once by the static block. Keys are either
	 * 'activityClass##package' strings or bare package names, so an exact activity and its package
	 * can both be looked up.
	 */
	public static Map<String, String> categoryByPackage = new HashMap<>();

	/**
	 * Hex colours without a leading '#'. onCreate replaces themeColor with the stored
	 * RUNNING_THEME_COLOR.
	 */
	public static String defaultTextColor,themeColor;

	HomePagerAdapter pagerAdapter;

	static {
		// Each list is one string of 'activityClass##package' entries joined by '|'. The split
		// pattern escapes the bar because an unescaped '|' is a regex alternation of two empty
		// patterns and would split between every character.
		String[] categoryPhone = ("com.android.dialer.DialtactsActivity##com.samsung.android.phone|com.oneplus.contacts.activities.OPDialtactsActivity##com.android.contacts|com.android.contacts.activities.TwelveKeyDialer##com.android.contacts|com.android.dialer.DialtactsActivity##com.android.dialer|com.oneplus.contacts.activities.OPDialtactsActivity##com.android.dialer|com.android.dialer.TwelveKeyDialer##com.android.dialer|com.android.contacts.activities.DialtactsActivity##com.lewa.PIM|com.android.dialer.DialtactsActivity##com.android.contacts").split("\\|");
		for(String category:categoryPhone){
			categoryByPackage.put(category,"phone");
		}
		// Bare package names are added after the combined keys, so a package can be classified
		// even when its exact activity is not listed.
		categoryByPackage.put("com.samsung.android.phone","phone");
		categoryByPackage.put("com.android.contacts","phone");
		categoryByPackage.put("com.android.dialer","phone");
		categoryByPackage.put("com.lewa.PIM","phone");
		categoryByPackage.put("com.samsung.android.contacts","phone");

		String[] categoryContacts = ("com.android.contacts.activities.PeopleActivity##com.samsung.android.contacts|com.android.contacts.activities.PeopleActivity##com.android.contacts|com.oneplus.contacts.activities.OPPeopleActivity##com.android.contacts|com.android.contacts.activities.PeopleActivity##com.android.dialer|com.android.contacts.DialtactsContactsEntryActivity##com.android.contacts|com.android.contacts.activities.ContactsEntryActivity##com.lewa.PIM").split("\\|");
		for(String category:categoryContacts){
			categoryByPackage.put(category,"contacts");
		}

		String[] categoryMessaging = ("com.android.mms.ui.ConversationComposer##com.samsung.android.messaging|com.android.mms.ui.MmsTabActivity##com.android.mms|com.android.messaging.ui.conversationlist.ConversationListActivity##com.android.messaging|com.android.mms.ui.ConversationList##com.android.mms|com.android.mms.ui.ConversationList##com.android.dialer|com.android.mms.ui.BootActivity##com.android.mms|com.android.contacts.activities.MessageActivity##com.lewa.PIM|com.android.mms.ui.ConversationComposer##com.android.mms").split("\\|");
		for(String category:categoryMessaging){
			categoryByPackage.put(category,"messaging");
		}
		categoryByPackage.put("com.samsung.android.messaging","messaging");
		categoryByPackage.put("com.android.mms","messaging");
		categoryByPackage.put("com.android.messaging","messaging");

		String[] categoryCalculator = ("com.sec.android.app.popupcalculator.Calculator##com.sec.android.app.popupcalculator|com.miui.calculator.cal.CalculatorActivity##com.miui.calculator|com.android.calculator2.Calculator##com.android.calculator2|com.oneplus.calculator.Calculator##com.oneplus.calculator|com.android.bbkcalculator.Calculator##com.android.bbkcalculator|com.android.calculator2.Calculator##com.google.android.calculator").split("\\|");
		for(String category:categoryCalculator){
			categoryByPackage.put(category,"calculator");
		}
		categoryByPackage.put("com.sec.android.app.popupcalculator","calculator");
		categoryByPackage.put("com.miui.calculator","calculator");
		categoryByPackage.put("com.android.calculator2","calculator");
		categoryByPackage.put("com.oneplus.calculator","calculator");
		categoryByPackage.put("com.android.bbkcalculator","calculator");
		categoryByPackage.put("com.google.android.calculator","calculator");

		String[] categoryCamera = ("com.sec.android.app.camera.Camera##com.sec.android.app.camera|com.android.camera.Camera##com.android.camera|com.android.camera.CameraLauncher##com.cyngn.cameranext|com.oneplus.camera.OPCameraActivity##com.oneplus.camera|com.huawei.camera##com.huawei.camera|com.android.camera.CameraLauncher##com.android.gallery3d|com.android.camera.CameraActivity##com.android.camera|com.android.camera.CameraLauncher##com.lewa.gallery3d|com.motorola.camera.Camera##com.motorola.camera|com.oppo.camera.Camera##com.oppo.camera").split("\\|");
		for(String category:categoryCamera){
			categoryByPackage.put(category,"camera");
		}
		categoryByPackage.put("com.sec.android.app.camera","camera");
		categoryByPackage.put("com.android.camera","camera");
		categoryByPackage.put("com.cyngn.cameranext","camera");
		categoryByPackage.put("com.oneplus.camera","camera");
		categoryByPackage.put("com.huawei.camera","camera");
		// A later put replaces an earlier one for the same key. This line maps
		// 'com.android.gallery3d' to camera, but the gallery block below puts the same key again,
		// so its final category is gallery; 'com.lewa.gallery3d' ends the same way.
		categoryByPackage.put("com.android.gallery3d","camera");
		categoryByPackage.put("com.lewa.gallery3d","camera");
		categoryByPackage.put("com.motorola.camera","camera");

		String[] categoryCalendar = ("com.android.calendar.AllInOneActivity##com.samsung.android.calendar|com.android.calendar.homepage.AllInOneActivity##com.android.calendar|com.android.calendar.AllInOneActivity##com.boxer.calendar|com.android.calendar.AllInOneActivity##com.google.android.calendar|com.android.calendar.AllInOneActivity##com.android.calendar|com.bbk.calendar.Launcher##com.bbk.calendar").split("\\|");
		for(String category:categoryCalendar){
			categoryByPackage.put(category,"calendar");
		}
		categoryByPackage.put("com.samsung.android.calendar","calendar");
		categoryByPackage.put("com.android.calendar","calendar");
		categoryByPackage.put("com.boxer.calendar","calendar");
		categoryByPackage.put("com.google.android.calendar","calendar");
		categoryByPackage.put("com.bbk.calendar","calendar");

		String[] categoryClock = ("com.sec.android.app.clockpackage.ClockPackage##com.sec.android.app.clockpackage|com.android.deskclock.DeskClockTabActivity##com.android.deskclock|com.android.deskclock.DeskClock##com.android.deskclock|com.oneplus.deskclock.DeskClock##com.oneplus.deskclock|com.android.deskclock.AlarmsMainActivity##com.android.deskclock|com.android.BBKClock.Timer##com.android.BBKClock|com.android.deskclock.DeskClockMainActivity##com.android.deskclock|com.android.deskclock.DeskClock##com.google.android.deskclock").split("\\|");
		for(String category:categoryClock){
			categoryByPackage.put(category,"clock");
		}
		categoryByPackage.put("com.sec.android.app.clockpackage","clock");
		categoryByPackage.put("com.android.deskclock","clock");
		categoryByPackage.put("com.oneplus.deskclock","clock");
		categoryByPackage.put("com.android.BBKClock","clock");
		categoryByPackage.put("com.google.android.deskclock","clock");

		// The first entry appears twice in this list. The second put writes the same value again
		// and leaves a single key.
		String[] categoryMusic = ("com.android.music.activitymanagement.TopLevelActivity##com.google.android.music|com.miui.player.ui.MusicBrowserActivity##com.miui.player|com.android.music.activitymanagement.TopLevelActivity##com.google.android.music|net.oneplus.music.activity.Launcher##net.oneplus.music|com.android.mediacenter.PageActivity##com.android.mediacenter|com.android.bbkmusic.WidgetToTrackActivity##com.android.bbkmusic|com.lewa.player.ui.outer.MusicMainEntryActivity##com.lewa.player|com.sec.android.mimage.sstudio.StudioActivity##com.sec.android.mimage.sstudio").split("\\|");
		for(String category:categoryMusic){
			categoryByPackage.put(category,"music");
		}
		categoryByPackage.put("com.google.android.music","music");
		categoryByPackage.put("com.miui.player","music");
		categoryByPackage.put("net.oneplus.music","music");
		categoryByPackage.put("com.android.mediacenter","music");
		categoryByPackage.put("com.android.bbkmusic","music");
		categoryByPackage.put("com.lewa.player","music");
		categoryByPackage.put("com.sec.android.mimage.sstudio","music");

		String[] categoryGallery = ("com.sec.android.gallery3d.app.GalleryOpaqueActivity##com.sec.android.gallery3d|com.miui.gallery.activity.HomePageActivity##com.miui.gallery|com.cyngn.gallerynext.app.GalleryActivity##com.cyngn.gallerynext|com.oneplus.gallery.OPGalleryActivity##com.oneplus.gallery|com.huawei.gallery.app.GalleryActivity##com.android.gallery3d|com.android.gallery3d.app.GalleryActivity##com.android.gallery3d|com.android.gallery3d.vivo.GalleryTabActivity##com.vivo.gallery|com.android.gallery3d.app.LewaGalleryActivity##com.lewa.gallery3d|com.android.gallery3d.app.GalleryActivity##com.motorola.MotGallery2").split("\\|");
		for(String category:categoryGallery){
			categoryByPackage.put(category,"gallery");
		}
		categoryByPackage.put("com.sec.android.gallery3d","gallery");
		categoryByPackage.put("com.miui.gallery","gallery");
		categoryByPackage.put("com.cyngn.gallerynext","gallery");
		categoryByPackage.put("com.oneplus.gallery","gallery");
		categoryByPackage.put("com.android.gallery3d","gallery");
		categoryByPackage.put("com.vivo.gallery","gallery");
		categoryByPackage.put("com.lewa.gallery3d","gallery");
		categoryByPackage.put("com.motorola.MotGallery2","gallery");

		String[] categorySettings = ("com.android.settings.Settings##com.android.settings|com.android.settings.MainSettings##com.android.settings|com.android.settings.SettingsActivity##com.android.settings|com.android.settings.LewaSettings##com.android.settings|com.android.settings.GridSettings##com.android.settings").split("\\|");
		for(String category:categorySettings){
			categoryByPackage.put(category,"settings");
		}
		categoryByPackage.put("com.android.settings","settings");

		String[] categoryMail = ("com.samsung.android.email.ui.activity.MessageListXL##com.samsung.android.email.provider|com.android.email.activity.Welcome##com.android.email|com.boxer.email.activity.Welcome##com.boxer.email|com.google.android.gm.ConversationListActivityGmail##com.google.android.gm|com.vivo.email.activity.Welcome##com.vivo.email").split("\\|");
		for(String category:categoryMail){
			categoryByPackage.put(category,"mail");
		}
		categoryByPackage.put("com.samsung.android.email.provider","mail");
		categoryByPackage.put("com.android.email","mail");
		categoryByPackage.put("com.boxer.email","mail");
		categoryByPackage.put("com.google.android.gm","mail");
		categoryByPackage.put("com.vivo.email","mail");

		String[] categoryBrowser = ("com.android.browser.BrowserActivity##com.android.browser|com.android.browser.BrowserLauncher##com.cyngn.browser|com.appsgeyser.multiTabApp.MainNavigationActivity##com.wIndianBrowser_4974621|com.google.android.apps.chrome.Main##com.android.browser|com.vivo.browser.BrowserActivity##com.vivo.browser").split("\\|");
		for(String category:categoryBrowser){
			categoryByPackage.put(category,"browser");
		}
		categoryByPackage.put("com.android.browser","browser");
		categoryByPackage.put("com.cyngn.browser","browser");
		categoryByPackage.put("com.vivo.browser","browser");

		String[] categoryFileExplorer = ("com.sec.android.app.myfiles.common.Launcher##com.sec.android.app.myfiles|com.android.fileexplorer.FileExplorerTabActivity##com.android.fileexplorer|com.cyanogenmod.filemanager.activities.NavigationActivity##com.cyanogenmod.filemanager|com.android.documentsui.LauncherActivity##com.android.documentsui|com.oneplus.filemanager.HomePageActivity##com.oneplus.filemanager|com.huawei.hidisk.filemanager.FileManager##com.huawei.hidisk|com.mediatek.filemanager.FileManagerOperationActivity##com.mediatek.filemanager|com.android.filemanager.FileManagerActivity##com.android.filemanager|com.lewa.filemanager.FileManagerMainActivity##com.lewa.filemanager|com.nimblesoft.filemanager.FileExplorerTabActivity##com.nimblesoft.filemanager|com.sec.android.app.myfiles.Launcher##com.sec.android.app.myfiles").split("\\|");
		for(String category:categoryFileExplorer){
			categoryByPackage.put(category,"file_manager");
		}
		categoryByPackage.put("com.sec.android.app.myfiles","file_manager");
		categoryByPackage.put("com.android.fileexplorer","file_manager");
		categoryByPackage.put("com.cyanogenmod.filemanager","file_manager");
		categoryByPackage.put("com.android.documentsui","file_manager");
		categoryByPackage.put("com.oneplus.filemanager","file_manager");
		categoryByPackage.put("com.huawei.hidisk","file_manager");
		categoryByPackage.put("com.mediatek.filemanager","file_manager");
		categoryByPackage.put("com.android.filemanager","file_manager");
		categoryByPackage.put("com.lewa.filemanager","file_manager");
		categoryByPackage.put("com.nimblesoft.filemanager","file_manager");

		String[] categoryDownloads = ("com.android.providers.downloads.ui.DownloadList##com.android.providers.downloads.ui|com.android.providers.downloads.ui.DownloadPagerActivity##com.lewa.providers.downloads.ui").split("\\|");
		for(String category:categoryDownloads){
			categoryByPackage.put(category,"downloads");
		}
		categoryByPackage.put("com.android.providers.downloads.ui","downloads");
		categoryByPackage.put("com.lewa.providers.downloads.ui","downloads");

		// These two keys use underscores instead of dots and have no '##' activity forms.
		categoryByPackage.put("com_uc_browser_en","uc_browser");
		categoryByPackage.put("com_ucmobile_intl","uc_browser");

		defaultTextColor = "FFFFFF";
		themeColor = "f97400";
	}

	/**
	 * Copies until read returns -1 and writes only the count actually read, so a short final chunk
	 * is not padded. Neither stream is closed or flushed here. The caller owns both, as the
	 * try-with-resources in onActivityResult shows.
	 */
	public static void copyStream(InputStream input, OutputStream output) throws IOException {
		final int buffer_size = 1024;
		byte[] bytes = new byte[buffer_size];
		for (;;) {
			int count = input.read(bytes);
			if (count == -1) {
				break;
			}
			output.write(bytes, 0, count);
		}
	}

	/**
	 * Creates a fresh InterstitialAd and picks the test or live unit id by SHOW_TEST_ADDS. It
	 * loads nothing itself, so callers follow it with requestNewAd. The listener requests the next
	 * ad as soon as one is closed, so a following showInterstitialOrSkip finds one loading or
	 * ready.
	 */
	private void loadInterstitialAd(final Context context) {
		interstitialAd = new InterstitialAd(context);
		if(prefs.getBoolean("SHOW_TEST_ADDS",false)){
			interstitialAd.setAdUnitId(context.getResources().getString(R.string.ads_interstitial_id_test));
		} else{
			interstitialAd.setAdUnitId(context.getResources().getString(R.string.ads_interstitial_id));
		}
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewAd();
			}
		});
	}

	/**
	 * If an ad is loaded, it shows it and resets ADS_COUNT_VALUE_KEY to 1. maybeShowAd then needs
	 * 11 more increments to reach 12 again. If nothing is loaded it only requests a new ad. Both
	 * branches clear CAN_SHOW_ADS.
	 */
	private void showInterstitialOrSkip() {
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
			prefs.edit().putInt("ADS_COUNT_VALUE_KEY", 1).apply();
			prefs.edit().putBoolean("CAN_SHOW_ADS", false).apply();
		} else {
			prefs.edit().putBoolean("CAN_SHOW_ADS", false).apply();
			requestNewAd();
		}
	}

	/**
	 * Opens the database, copies all tiles into the static list and closes it again. It needs
	 * appContext, which onCreate assigns first.
	 */
	private void loadTiles(){
		TileDatabase tileDatabase = new TileDatabase(appContext);
		tileDatabase.open();
		tiles = tileDatabase.getTiles();
		tileDatabase.close();
	}

	/**
	 * Looks up the platform's status_bar_height dimension by name and returns it in pixels. It
	 * returns 0 when getIdentifier yields 0 because no such resource exists.
	 */
	public static int getStatusBarHeight( Activity activity) {
		int result = 0;
		int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = activity.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * Each call writes SHOW_ADDS true and SHOW_TEST_ADDS false, then initializes the ads SDK with
	 * an empty completion callback, builds the interstitial and starts its first load.
	 * CAN_SHOW_ADS is cleared, so maybeShowAd shows nothing until that flag is set true again.
	 */
	private void initAds() {
		prefs.edit().putBoolean("SHOW_ADDS",true).apply();
		prefs.edit().putBoolean("SHOW_TEST_ADDS",false).apply();
		if(prefs.getBoolean("SHOW_ADDS",false)){
			MobileAds.initialize(this, new OnInitializationCompleteListener() {
				@Override
				public void onInitializationComplete(InitializationStatus initializationStatus) {
				}
			});
			loadInterstitialAd(appContext);
			requestNewAd();
			if(prefs!=null){
				prefs.edit().putBoolean("CAN_SHOW_ADS",false).apply();
			}
		}

	}

	/**
	 * Shows the terms view when IS_TERM_CONDITION_DIALOG_OPEN is true, which is its default on a
	 * fresh install. It reads LauncherSettings.popupLayout, so setupMessageLayout must run first,
	 * as it does in onCreate.
	 */
	private void showTermsDialog() {
		if(prefs.getBoolean("IS_TERM_CONDITION_DIALOG_OPEN", true)){
			RelativeLayout holderLayout = (RelativeLayout) LauncherSettings.popupLayout.getChildAt(0);
			// Clearing the holder first leaves a single terms view even when this runs again after
			// a recreate.
			holderLayout.removeAllViews();
			holderLayout.addView(TermsConditionsView.buildTermsLayout(appContext,prefs,screenWidth, typeface));
			LauncherSettings.popupLayout.setVisibility(View.VISIBLE);
			prefs.edit().putBoolean("IS_TERM_CONDITION_DIALOG_OPEN", true).apply();
		}
	}

	/**
	 * Builds a default request and loads it into the current interstitialAd, which must already
	 * exist.
	 */
	private void requestNewAd() {
		final AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	/**
	 * Chooses by prefix. A '#' string is parsed as a colour, 'defaultWall' uses a drawable named
	 * wallpaper in this package or falls back to wallpaper4, and 'galleryWallpaper' decodes the
	 * image path saved under GALLERY_IMAGE_FILE_PATH. Any other string leaves the background
	 * unchanged. Color.parseColor throws IllegalArgumentException for a malformed colour such as
	 * '#12'.
	 */
	public static void applyWallpaper(String wallpaperString){

		if(wallpaperString.startsWith("#")){
			wallpaperLayout.setBackgroundColor(Color.parseColor(wallpaperString));
		}else if(wallpaperString.startsWith("defaultWall")){
			// getIdentifier returns 0 when no drawable named wallpaper exists, and that selects
			// the wallpaper4 fallback.
			int id = appContext.getResources().getIdentifier("wallpaper", "drawable", activity.getPackageName());
			if(id!=0){
				wallpaperLayout.setBackgroundResource(id);
			}else{
				wallpaperLayout.setBackgroundResource(R.drawable.wallpaper4);
			}
		}else if(wallpaperString.startsWith("galleryWallpaper")){
			// When no path was ever saved, the default 'none' is passed on to decodeSampledBitmap
			// as the path.
			String currentImagePath = Launcher.prefs.getString("GALLERY_IMAGE_FILE_PATH","none");
			Bitmap b = LauncherUtils.decodeSampledBitmap(currentImagePath,appContext);
			BitmapDrawable background = new BitmapDrawable(appContext.getResources(), b);
			wallpaperLayout.setBackgroundDrawable(background);
		}

	}

	/**
	 * Counts qualifying resumes in ADS_COUNT_VALUE_KEY and tries an ad only when the count is at
	 * least 12 and CAN_SHOW_ADS is true. Otherwise it adds one, clears CAN_SHOW_ADS and may show
	 * the rating dialog. A first run stores -10, so 22 increments are needed to reach 12; a
	 * missing key defaults to 8, so 4 are needed.
	 */
	private void maybeShowAd(Context context) {
		if (prefs.getBoolean("SHOW_ADDS",false)) {
			int runCount = prefs.getInt("ADS_COUNT_VALUE_KEY", 8);
			boolean showAds = prefs.getBoolean("CAN_SHOW_ADS", false);
			if (runCount >= 12 && showAds) {
				// The field is null when loadInterstitialAd has not run in this instance, so the
				// ad is built and a load is started here. A load that has only just started is
				// usually not ready, and then showInterstitialOrSkip only requests another.
				if (interstitialAd == null) {
					loadInterstitialAd(context);
					requestNewAd();
				}
				showInterstitialOrSkip();
			} else {
				runCount++;
				prefs.edit().putInt("ADS_COUNT_VALUE_KEY", runCount).apply();
				prefs.edit().putBoolean("CAN_SHOW_ADS", false).apply();
				LauncherUtils.maybeShowRateDialog(appContext,themeColor);
			}
		}
	}

	/**
	 * Working copy of a picked image. onCreate puts it on external storage when that is mounted
	 * and in the private files directory otherwise. The crop step and the crop result both use
	 * this same file.
	 */
	private File tempPhotoFile;
	/**
	 * Asks CropImage to crop tempPhotoFile to a 2:3 aspect ratio with scaling. Request code 3
	 * routes the result back to the second case in onActivityResult.
	 */
	private void startCrop() {
		Intent i = new Intent(this, CropImage.class);
		i.putExtra("image-path", tempPhotoFile.getPath());
		i.putExtra("scale", true);

		i.putExtra("aspectX", 2);
		i.putExtra("aspectY", 3);
		startActivityForResult(i, 3);
	}

	/**
	 * Supplies the pager's two pages: position 0 is HomeFragment and position 1 is
	 * AllAppsFragment. Case 2 and the default case also build AllAppsFragment.
	 */
	public static class HomePagerAdapter extends FragmentPagerAdapter {
		public HomePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * POSITION_NONE makes ViewPager treat every page as no longer present when
		 * notifyDataSetChanged is called, so each page is removed and instantiated again.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
				case 0:
					return HomeFragment.newInstance(position);
				case 1:
					return AllAppsFragment.newInstance(position);
				case 2:
					return AllAppsFragment.newInstance(position);
				default:
					return AllAppsFragment.newInstance(position);
			}

		}
	}

	/**
	 * Only RESULT_OK results are handled. Request 1 copies the returned content into tempPhotoFile
	 * and starts cropping, and a failed copy is logged without starting the crop. Request 3 is the
	 * crop result; it is decoded from tempPhotoFile and saved. Other request codes go straight to
	 * super.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case 1:
				try (InputStream in = getContentResolver().openInputStream(data.getData());
					 FileOutputStream out = new FileOutputStream(tempPhotoFile)) {
					copyStream(in, out);

					startCrop();

				} catch (Exception e) {

					Log.e("IMAGE_CROP", "Error while creating temp file", e);
				}

				break;
			case 3:
				final String path = data.getStringExtra("image-path");
				if (path == null) {

					// A crop result without an image-path extra returns here and skips the super
					// call at the end.
					return;
				}
				// decodeFile returns null for a file it cannot decode. The compress call in
				// saveCaptureBitmap then throws inside its try, and the exception is only printed.
				Bitmap bitmap = BitmapFactory.decodeFile(tempPhotoFile.getPath());
				saveCaptureBitmap(bitmap);

				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * Writes the bitmap as a full-quality PNG into a com.alvaria.simplylauncher folder under
	 * external storage. The file is named from the current time in milliseconds, and that name is
	 * stored in LauncherSettings.croppedImageName before the write. CropImageMessage starts only
	 * after compress and flush succeed.
	 */
	private void saveCaptureBitmap(Bitmap bitmap) {
		File file = Environment.getExternalStorageDirectory();
		LauncherSettings.croppedImageName = String.valueOf(System.currentTimeMillis()) + ".png";
		File tempFile = new File(file + "/com.alvaria.simplylauncher/");

		// mkdirs creates any missing parent folders. Its false result when the folder already
		// exists is ignored.
		tempFile.mkdirs();


		File file1 = new File(tempFile, LauncherSettings.croppedImageName);
		try (FileOutputStream fos = new FileOutputStream(file1)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			Intent intent = new Intent(this, CropImageMessage.class);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * RELATIVE LAYOUT FOR POPUP MESSAGE
	 * */
	public void setupMessageLayout() {
		// Keeps the popup container in a LauncherSettings static for showTermsDialog and
		// onBackPressed. A tap anywhere on the container hides it, and it starts hidden.
		LauncherSettings.popupLayout = (RelativeLayout) findViewById(R.id.msgLayout);
		LauncherSettings.popupLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LauncherSettings.popupLayout.setVisibility(View.GONE);
			}
		});
		LauncherSettings.popupLayout.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		// super is never called, so Back does not close this activity. While
		// IS_TERM_CONDITION_DIALOG_OPEN is true, Back does nothing. Otherwise it hides a visible
		// popup, or returns the pager to the home page when no popup is shown.
		if(!prefs.getBoolean("IS_TERM_CONDITION_DIALOG_OPEN", true)) {
			if (LauncherSettings.popupLayout != null && LauncherSettings.popupLayout.getVisibility() == View.VISIBLE) {
				LauncherSettings.popupLayout.setVisibility(View.GONE);
			} else {
				if (pager != null) {
					pager.setCurrentItem(0);
				}
			}
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, or
		// requestWindowFeature throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_main);

		// appContext and activity are assigned first because loadTiles, the ad code and
		// applyWallpaper read these statics.
		appContext = Launcher.this;
		activity = Launcher.this;

		screenWidth = getResources().getDisplayMetrics().widthPixels;
		cellWidth = screenWidth / 60;

		// Preferences are opened before initAds and the first-run check, because both read and
		// write them.
		prefs = appContext.getSharedPreferences("com.alvaria.simplylauncher",
				Activity.MODE_PRIVATE);

		loadTiles();
		LauncherUtils.applyLanguage(activity);
		Display display = getWindowManager().getDefaultDisplay(); // Got display of
		// the activity.
		DisplayMetrics metrics = new DisplayMetrics(); // Created a new display
		// metrics
		display.getMetrics(metrics); // Got the metrics of the device.
		// Removes one fifth of the screen width, then converts to dp. For example, 1080 px at
		// density 3 gives (1080 - 216) / 3 = 288.
		widthDp = (int) ((metrics.widthPixels - (screenWidth/5)) / (metrics.density));
		initAds();

		// Runs on a fresh install or when the installed version code is above the stored one. It
		// sets the ad counter to -10, resets the rating counters and stores the current version
		// code, so the block runs once per upgrade.
		if(prefs.getBoolean("IS_FIRST_TIME_INITIALIZATION", true) || LauncherUtils.getVersionCode(this)>prefs.getInt("APP_STORE_VERSION_CODE",1)){
			prefs.edit().putBoolean("IS_FIRST_TIME_INITIALIZATION", false).apply();
			prefs.edit().putInt("ADS_COUNT_VALUE_KEY", -10).apply();
			prefs.edit().putBoolean("IS_RATING_DONE", false).apply();
			prefs.edit().putInt("APP_RATER_RUNNING_INDEX", 1).apply();
			prefs.edit().putInt("APP_RATER_TARGET_INDEX", 9).apply();
			prefs.edit().putInt("APP_STORE_VERSION_CODE",LauncherUtils.getVersionCode(this)).apply();

			prefs.getString("RUNNING_THEME_COLOR", "GREEN_THEME");
			prefs.getString(LauncherSettings.wallpaperKey, LauncherSettings.wallpaperKey);
		}
		themeColor = prefs.getString("RUNNING_THEME_COLOR", "f97400");

		typeface = LauncherUtils.loadTypeface(activity, prefs);


		// screenHeight is read here, and together with screenWidth it sizes viewPagerLayout to the
		// full display.
		screenHeight = Launcher.this.getResources().getDisplayMetrics().heightPixels;

		RelativeLayout viewPagerLayout = (RelativeLayout) findViewById(R.id.viewPagerLayout);
		RelativeLayout.LayoutParams viewPagerLayoutParams  = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
		viewPagerLayout.setLayoutParams(viewPagerLayoutParams);
		// The rule is added to the same params object already set on the view, so it still applies
		// at the next layout pass.
		viewPagerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		pager = (ViewPager) findViewById(R.id.pager);
		// The pager fills viewPagerLayout.
		RelativeLayout.LayoutParams pagerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		pager.setLayoutParams(pagerLayoutParams);
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(0);
		// A limit of 2 covers both pages, so neither fragment is destroyed while the other is
		// shown.
		pager.setOffscreenPageLimit(2);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
												@Override
												public void onPageSelected(int position) {
													// Selecting page 0 hides the alphabet index, a
													// static of AllAppsFragment that must already be set
													// by then.
													if(position==0){
														AllAppsFragment.alphabetIndexLayout.setVisibility(View.INVISIBLE);
													}
												}

												@Override
												public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

												}

												@Override
												public void onPageScrollStateChanged(int state) {

												}
											}
		);

		// The temp file goes to external storage only when that is mounted; otherwise it goes to
		// the app's private files directory.
		String status = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(status)) {
			tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
		} else {
			tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");
		}

		wallpaperLayout = (RelativeLayout) findViewById(R.id.viewPagerLayout);

		// If no wallpaper has been stored yet, the '#FFFFFF' default gives a white background on
		// this first apply.
		applyWallpaper(prefs.getString(LauncherSettings.wallpaperKey, "#FFFFFF"));

		// Listens for connectivity changes and for packages added or fully removed. The receiver
		// is registered on appContext, which is this activity.
		appReceiver = new AppListner();
		IntentFilter inf = new IntentFilter(
				"android.net.conn.CONNECTIVITY_CHANGE");
		inf.addAction("android.intent.action.PACKAGE_ADDED");
		inf.addAction("android.intent.action.PACKAGE_FULLY_REMOVED");
		// Package broadcasts carry a "package:" data URI, which a filter without that scheme rejects.
		inf.addDataScheme("package");
		// isReceiverRegistered makes sure the receiver is unregistered at most once.
		// unregisterReceiver throws for a receiver that is not registered.
		if (appReceiver != null) {
			appContext.registerReceiver(appReceiver, inf);
			LauncherSettings.isReceiverRegistered = true;
		}

        /*MESSAGE LAYOUT*/
		setupMessageLayout();
		showTermsDialog();
		LauncherUtils.setTransparentSystemBars(activity);
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		if(LauncherSettings.isReceiverRegistered){
			appContext.unregisterReceiver(appReceiver);
			LauncherSettings.isReceiverRegistered=false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Passing 0, 0 removes the transition animation; onStart does the same.
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Ads are considered only after the terms flag is cleared, and only when the all-apps page
		// is not showing. Pending wallpaper, recreate and language changes are applied after that.
		// Each flag is cleared before recreate, so the onResume of the recreated activity does not
		// recreate again.
		if(!prefs.getBoolean("IS_TERM_CONDITION_DIALOG_OPEN", true)) {
			if (pager != null && pager.getCurrentItem() != 1) {
				maybeShowAd(appContext);
			}
		}
		if(LauncherSettings.wallpaperApplied){
			// Here an unset key falls back to the bundled default wallpaper, unlike the white
			// fallback used in onCreate.
			applyWallpaper(prefs.getString(LauncherSettings.wallpaperKey, "defaultWall"));
			LauncherSettings.wallpaperApplied = false;
		}
		if(LauncherSettings.recreatePending) {
			LauncherSettings.recreatePending = false;
			this.recreate();
		}

		if(prefs.getBoolean("IS_LANGUAGE_CHANGED",false)){
			prefs.edit().putBoolean("IS_LANGUAGE_CHANGED",false).apply();
			activity.recreate();
		}
	}

	/**
	 * Created anew in each onStart and stopped in onStop, so one monitor is active per visible
	 * period.
	 */
	ScreenStateMonitor screenStateMonitor;
	@Override
	protected void onStart() {
		super.onStart();
		overridePendingTransition(0, 0);

		screenStateMonitor = new ScreenStateMonitor(this);
		// Only screen-off does anything: it returns the pager to the home page.
		screenStateMonitor.setListener(new ScreenStateListener() {
			@Override
			public void onScreenOn() {
			}

			@Override
			public void onScreenOff() {
				// Return to the first page
				if (Launcher.pager != null && Launcher.pager.getCurrentItem()!=0) {
					Launcher.pager.setCurrentItem(0);
				}
			}
		});
		screenStateMonitor.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Relies on onStart having set screenStateMonitor, which the activity lifecycle runs
		// before onStop.
		screenStateMonitor.stop();
	}

}
