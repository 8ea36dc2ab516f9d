/*
 * Holds the process-wide state of the app and the logic shared by its activities. Static lists of
 * followed ids and static game maps are restored from the "prefs" file by loadState at the end of
 * onCreate, and written back by saveState. The platforms table ties most of those lists to
 * per-store preference keys. onCreate starts analytics, the ad SDKs and the billing client. Ad
 * work is wrapped in ActivityWorker threads, which runWhenReady holds in pendingThreads until
 * billing setup reports back. Purchases count only after verifyPurchase accepts their signature,
 * and the integrity checks end in redirectToBadGuy.
 */
package com.dorteza;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.HttpResponseCache;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.Purchase;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The overridden a(...) below takes a billing result and a list of Purchase objects; the billing
 * client is built with this instance as its listener in initBillingClient.
 */
public class MyApp extends Application 
	implements h1.f_2{

	/**
	 * Assigned in onCreate. logException checks it for null before logging, but redirectToBadGuy
	 * and redirectToActivity call it directly, so they need onCreate to have run.
	 */
	public static FirebaseAnalytics EasyTracker;
	public static FirebaseAnalytics myanal;

	/**
	 * Maps currency codes to rates used by convertCurrency. It starts empty, is replaced from the
	 * cached "currencies" preference in onCreate, and is replaced again by updateCurrencies after
	 * a fetch.
	 */
	static protected JSONObject currencies = new JSONObject();
	
	/**
	 * Ids followed on platform "1", saved under the "following" key. Like the other static lists,
	 * loadState clears and refills it in place rather than replacing it, so references held
	 * elsewhere stay valid.
	 */
	static protected ArrayList<Long> followingIds = new ArrayList<Long>();
	/**
	 * Read by isFollowing for platforms "3", "8", "4", "6" and "7", and each saved under its own
	 * fixed key in saveState.
	 */
	static protected ArrayList<Long> followingSteamIds = new ArrayList<Long>();
	static protected ArrayList<Long> followingSonyIds = new ArrayList<Long>();
    static protected ArrayList<Long> followingGogIds = new ArrayList<Long>();
    static protected ArrayList<Long> followingOriginIds = new ArrayList<Long>();
	static protected ArrayList<Long> followingXboxIds = new ArrayList<Long>();
	/**
	 * Backs platforms entry 12 and is also read directly by isFollowing for "12".
	 */
	static protected ArrayList<Long> followingNintendoIds = new ArrayList<Long>();
	/**
	 * Read only by isFollowing, for platform "5"; saveState and loadState don't persist it.
	 */
	static protected ArrayList<Long> followingIdsGroup5 = new ArrayList<Long>();
	

	
	/**
	 * Each list from here to followingEpicGamesIds backs one platforms entry through a
	 * SoftReference. It is persisted under that entry's settingFollowing key by the loops in
	 * saveState and loadState.
	 */
	static protected ArrayList<Long> followingHumbleStoreIds = new ArrayList<Long>();
	static protected ArrayList<Long> followingHumbleWidgetIds = new ArrayList<Long>();
	static protected ArrayList<Long> followingUplayIds = new ArrayList<Long>();
	static protected ArrayList<Long> followingIndiegalaIds = new ArrayList<Long>();

	static protected ArrayList<Long> followingGamersgateIds = new ArrayList<Long>();
	static protected ArrayList<Long> followingItchioIds = new ArrayList<Long>();
	static protected ArrayList<Long> followingGamesRepublicIds = new ArrayList<Long>();
	static protected ArrayList<Long> followingGreenManGamingIds = new ArrayList<Long>();
	static protected ArrayList<Long> followingGamesPlanetIds = new ArrayList<Long>();

	static protected ArrayList<Long> followingIndieGameStandIds = new ArrayList<Long>();
	static protected ArrayList<Long> followingDlgamerIds = new ArrayList<Long>();
	static protected ArrayList<Long> followingMicrosoftIds = new ArrayList<Long>();
	static protected ArrayList<Long> followingBattlenetIds = new ArrayList<Long>();
	static protected ArrayList<Long> followingSilagamesIds = new ArrayList<Long>();
	static protected ArrayList<Long> followingNuuvemIds = new ArrayList<Long>();
	static protected ArrayList<Long> followingSquareEnixIds = new ArrayList<Long>();

	static protected ArrayList<Long> followingDirect2DriveIds = new ArrayList<Long>();
	static protected ArrayList<Long> followingFanaticalIds = new ArrayList<Long>();
	static protected ArrayList<Long> followingWinmacGamestoreIds = new ArrayList<Long>();
	static protected ArrayList<Long> followingTwitchIds = new ArrayList<Long>();
	static protected ArrayList<Long> followingGamebilletIds = new ArrayList<Long>();
	static protected ArrayList<Long> followingEpicGamesIds = new ArrayList<Long>();

	/**
	 * showInterstitial and loadBanner skip all ad work when this equals "other"; onCreate assigns
	 * it in one of three branches chosen by the installer package name.
	 */
	static protected String installerSource="";
	static protected ArrayList<Long> followingIdsGroup6 = new ArrayList<Long>();

	
	
	/**
	 * Key-to-value string maps. loadState rebuilds each of the six through myGameListXbox as a new
	 * HashMap from a JSON object, and saveState writes those six back.
	 */
	static protected HashMap<String,String> myGameList = new HashMap<String,String>();
	static protected HashMap<String,String> myGameListSteam = new HashMap<String,String>();
	static protected HashMap<String,String> myGameListSony = new HashMap<String,String>();
	static protected HashMap<String,String> myGameListGog = new HashMap<String,String>();
	static protected HashMap<String,String> myGameListOrigin = new HashMap<String,String>();
	static protected HashMap<String,String> myGameListXbox = new HashMap<String,String>();
	static protected HashMap<String, String> myGameListGroupSeven = new HashMap<String, String>();
	static protected HashMap<String, String> myGameListGroupEight = new HashMap<String, String>();


	/**
	 * Evaluated once when MyApp is loaded, so AppListActivity.platforms must already be filled by
	 * then; later changes to that list don't update this count.
	 */
	static public int num_platforms = AppListActivity.platforms.size();

	/**
	 * Created lazily on the first showInterstitial call with that call's activity, then reused by
	 * later calls.
	 */
	protected MaxInterstitialAd interstitialAd;

	/**
	 * Epoch millis of the last interstitial. Starting at 0 means the 30-minute gap check (30*60000
	 * = 1,800,000 ms) never blocks the first ad.
	 */
	protected Long lastInterstitialTime = 0L;

	/**
	 * waitForInterstitial is set when an interstitial worker is queued; while it is true,
	 * removeInitialSpinner leaves fullApp hidden.
	 */
	protected Boolean adsLoaded = false, waitForInterstitial=false;

	/**
	 * Built in onCreate; the only callback with behaviour of its own logs load failures.
	 */
	protected AdListener adListener = null;

	/**
	 * Static so it lives as long as the process; constructed once in onCreate with this
	 * application.
	 */
	private static AppOpenManager appOpenManager;

	public MyApp() {

		super();

	}
	
	/**
	 * Returns false as soon as any preference whose key contains "pref_notif_allsale_" holds true;
	 * otherwise it returns the inverse of "pref_notif". A matching key holding a non-Boolean makes
	 * the cast throw ClassCastException.
	 */
	static public boolean noAllSaleNotifications(Context context) {
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		for (Map.Entry<String, ?> entry : mPrefs.getAll().entrySet()) {
			if(entry.getKey().contains("pref_notif_allsale_")) {
				if((Boolean)entry.getValue()) {
					return false;
				}
			}
		}		
		// Example: no all-sale flag set and "pref_notif" absent gives getBoolean false, so the
		// method returns true.
		return !mPrefs.getBoolean("pref_notif", false);
	}

	/**
	 * One row of per-store settings: preference keys, two notif integers, a URL directory, the
	 * followed-id list, locale lists and the view id of the detail container.
	 */
	protected class PlatformInfo {
		
		
		/**
		 * The target list is also held by a static field, so it stays strongly reachable and get()
		 * keeps returning it; callers mutate that list directly through get().
		 */
		public Reference<ArrayList<Long>> followinglist;
		
		public String id_platform,name,type_ap,settingFollowing,settingOldSales,settingMinPopularity, pref_notif_allsale, tab_name;
        public String pref_country, pref_lang, pref_show, urlDir;

        public Boolean reversePopularity;
		/**
		 * In the platforms table each notif_all_sale is its notif_follow plus 200, e.g. 107 and
		 * 307 for entry 12.
		 */
		public int notif_follow,notif_all_sale;
		int detailContainerId;
        /**
         * Both lists come from Arrays.asList in the table, so they are fixed-size and add or
         * remove throws UnsupportedOperationException.
         */
        public List<Locale> list_countries;
        public List<List<Locale>> list_languages;

		/**
		 * The argument order differs from the field order: tab_name is second and name is ninth,
		 * so a new row must follow this signature, not the field list.
		 */
		public PlatformInfo (String id_platform, String tab_name, String type_ap, int notif_follow, int notif_all_sale, String settingFollowing, 
				String settingOldSales, String pref_notif_allsale, String name,
				String settingMinPopularity,
                Boolean reversePopularity,
				String urlDir, String pref_country, String pref_lang,
                Reference<ArrayList<Long>> followinglist, String pref_show,
                List<Locale> list_countries, List<List<Locale>> list_languages, int detailContainerId) {
			super();
			this.id_platform = id_platform;
			this.name = name;
			this.notif_all_sale = notif_all_sale;
			this.notif_follow = notif_follow;
			this.pref_notif_allsale = pref_notif_allsale;
			this.reversePopularity = reversePopularity;
			this.settingFollowing = settingFollowing;
			this.settingMinPopularity = settingMinPopularity;
			this.settingOldSales = settingOldSales;
			this.tab_name = tab_name;
			this.type_ap = type_ap;
			this.urlDir = urlDir;
			this.pref_country = pref_country;
			this.pref_lang = pref_lang;
			this.followinglist = followinglist;
			this.pref_show = pref_show;
            this.list_countries = list_countries;
            this.list_languages = list_languages;
            this.detailContainerId = detailContainerId;
		}
		
	}

    /**
     * These flags feed the one-time anyFlagSet check in onCreate; badGuyDetected is set by both
     * redirect methods, and redirectSuppressed stops redirectToBadGuy from opening its activity.
     */
    protected Boolean adsDisabled = false;
    protected Boolean badGuyDetected = false;
    protected Boolean redirectSuppressed = false;
    protected Boolean anyFlagSet = false;
    /**
     * Set by restorePurchases after a successful query or on any exception. Until it is true,
     * runWhenReady queues workers unless billing is marked unavailable.
     */
    public boolean purchasedChecked=false;
    /**
     * Threads started once a purchase acknowledgement succeeds, then cleared. A Thread can be
     * started only once, so each entry runs at most once.
     */
    public ArrayList<ActivityWorker> executeOncePurchased = new ArrayList<ActivityWorker>();

    /**
     * Workers queued by runWhenReady. Each of the billing setup callbacks starts every entry and
     * then clears the list.
     */
    private ArrayList<ActivityWorker> pendingThreads = new ArrayList<ActivityWorker>();



	/**
	 * Keyed by the same integer as each row's id_platform string. The anonymous subclass fills it
	 * in an instance initializer when MyApp is constructed. The keys are not contiguous (10 to 36
	 * with gaps), so loops walk it by index with keyAt.
	 */
	protected SparseArray<PlatformInfo> platforms = new SparseArray<MyApp.PlatformInfo>(){{

		put(12, new PlatformInfo("12", "tabNintendo", "games", 107, 307, "followingnintendo", "oldsalesnintendo", "pref_notif_allsale_nintendo", "Nintendo", null, false, "games","pref_country_nintendo","pref_lang_nintendo", new SoftReference<ArrayList<Long>>(followingNintendoIds), "pref_show_nintendo", Arrays.asList(new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("","")), Arrays.asList(Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale(""))), R.id.app_detail_nintendo_container));
		put(13, new PlatformInfo("13", "tabHumblestore", "games", 109, 309, "followinghumblestore", "oldsaleshumblestore", "pref_notif_allsale_humblestore", "Humble Store", null, true,"games","pref_country_humblestore","pref_lang_humblestore",new SoftReference<ArrayList<Long>>(followingHumbleStoreIds), "pref_show_humblestore", Arrays.asList(new Locale("",""),new Locale("",""),new Locale("","")), Arrays.asList(Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale(""))), R.id.app_detail_humblestore_container));
		put(10, new PlatformInfo("10", "tabHumblewidget", "games", 110, 310, "followinghumblewidget", "oldsaleshumblewidget", "pref_notif_allsale_humblewidget", "Humble Widget", null, false,"games","pref_country_humblewidget","pref_lang_humblewidget",new SoftReference<ArrayList<Long>>(followingHumbleWidgetIds), "pref_show_humblewidget", Arrays.asList(new Locale("",""),new Locale("",""),new Locale("","")), Arrays.asList(Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale(""))), R.id.app_detail_humblewidget_container));
		put(14, new PlatformInfo("14", "tabUplay", "games", 111, 311, "followinguplay", "oldsalesuplay", "pref_notif_allsale_uplay", "Uplay", null, false,"games","pref_country_uplay","pref_lang_uplay",new SoftReference<ArrayList<Long>>(followingUplayIds), "pref_show_uplay", Arrays.asList(new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("","")), Arrays.asList(Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale(""))), R.id.app_detail_uplay_container));
		put(11, new PlatformInfo("11", "tabIndiegala", "games", 112, 312, "followingindiegala", "oldsalesindiegala", "pref_notif_allsale_indiegala", "Indiegala", null, false,"games","pref_country_indiegala","pref_lang_indiegala",new SoftReference<ArrayList<Long>>(followingIndiegalaIds), "pref_show_indiegala", Arrays.asList(new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("","")), Arrays.asList(Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale(""))), R.id.app_detail_indiegala_container));
		put(15, new PlatformInfo("15", "tabGamersgate", "games", 113, 313, "followinggamersgate", "oldsalesgamersgate", "pref_notif_allsale_gamersgate", "GamersGate", null, true,"games","pref_country_gamersgate","pref_lang_gamersgate",new SoftReference<ArrayList<Long>>(followingGamersgateIds), "pref_show_gamersgate", Arrays.asList(new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("","")), Arrays.asList(Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale(""))), R.id.app_detail_gamersgate_container));
		put(16, new PlatformInfo("16", "tabItchio", "games", 114, 314, "followingitchio", "oldsalesitchio", "pref_notif_allsale_itchio", "Itch.io", null, true,"games","pref_country_itchio","pref_lang_itchio",new SoftReference<ArrayList<Long>>(followingItchioIds), "pref_show_itchio", Arrays.asList(new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("","")), Arrays.asList(Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale(""))), R.id.app_detail_itchio_container));
		put(18, new PlatformInfo("18", "tabGamesrepublic", "games", 115, 315, "followinggamesrepublic", "oldsalesgamesrepublic", "pref_notif_allsale_gamesrepublic", "Games Republic", null, true,"games","pref_country_gamesrepublic","pref_lang_gamesrepublic",new SoftReference<ArrayList<Long>>(followingGamesRepublicIds), "pref_show_gamesrepublic", Arrays.asList(new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("","")), Arrays.asList(Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale(""))), R.id.app_detail_gamesrepublic_container));
		put(17, new PlatformInfo("17", "tabGreenmangaming", "games", 116, 316, "followinggreenmangaming", "oldsalesgreenmangaming", "pref_notif_allsale_greenmangaming", "Green man gaming", null, true,"games","pref_country_greenmangaming","pref_lang_greenmangaming",new SoftReference<ArrayList<Long>>(followingGreenManGamingIds), "pref_show_greenmangaming", Arrays.asList(new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("","")), Arrays.asList(Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale(""))), R.id.app_detail_greenmangaming_container));
		put(19, new PlatformInfo("19", "tabGamesplanet", "games", 117, 317, "followinggamesplanet", "oldsalesgamesplanet", "pref_notif_allsale_gamesplanet", "Games planet", null, true,"games","pref_country_gamesplanet","pref_lang_gamesplanet",new SoftReference<ArrayList<Long>>(followingGamesPlanetIds), "pref_show_gamesplanet", Arrays.asList(new Locale("",""),new Locale("",""),new Locale("","")), Arrays.asList(Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale(""))), R.id.app_detail_gamesplanet_container));
		put(23, new PlatformInfo("23", "tabIndiegamestand", "games", 119, 319, "followingindiegamestand", "oldsalesindiegamestand", "pref_notif_allsale_indiegamestand", "Indie Game Stand", null, true,"games","pref_country_indiegamestand","pref_lang_indiegamestand",new SoftReference<ArrayList<Long>>(followingIndieGameStandIds), "pref_show_indiegamestand", Arrays.asList(new Locale("","")), Arrays.asList(Arrays.asList(new Locale(""))), R.id.app_detail_indiegamestand_container));
		put(24, new PlatformInfo("24", "tabDlgamer", "games", 120, 320, "followingdlgamer", "oldsalesdlgamer", "pref_notif_allsale_dlgamer", "DLGamer", null, true,"games","pref_country_dlgamer","pref_lang_dlgamer",new SoftReference<ArrayList<Long>>(followingDlgamerIds), "pref_show_dlgamer", Arrays.asList(new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("","")), Arrays.asList(Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale(""))), R.id.app_detail_dlgamer_container));
		// From entry 25 on, rows carry a "pref_popularity_<id>" key in settingMinPopularity;
		// earlier rows pass null, and onCreate migrates the value stored for key 25.
		put(25, new PlatformInfo("25", "tabMicrosoft", "games", 121, 321, "followinmicrosoft", "oldsalesmicrosoft", "pref_notif_allsale_microsoft", "Microsoft", "pref_popularity_25", false,"games","pref_country_microsoft","pref_lang_microsoft",new SoftReference<ArrayList<Long>>(followingMicrosoftIds), "pref_show_microsoft", Arrays.asList(new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("","")), Arrays.asList(Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale(""))), R.id.app_detail_microsoft_container));
		put(26, new PlatformInfo("26", "tabBattlenet","games", 122, 322, "followingbattlenet", "oldsalesbattlenet", "pref_notif_allsale_battlenet", "Battle.net", "pref_popularity_26", true,"games","pref_country_battlenet","pref_lang_battlenet",new SoftReference<ArrayList<Long>>(followingBattlenetIds), "pref_show_battlenet", Arrays.asList(new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("","")), Arrays.asList(Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale(""))), R.id.app_detail_battlenet_container));
		put(27, new PlatformInfo("27", "tabSilagames","games", 123, 323, "followingsilagames", "oldsalessilagames", "pref_notif_allsale_silagames", "Silagames", "pref_popularity_27", true,"games","pref_country_silagames","pref_lang_silagames",new SoftReference<ArrayList<Long>>(followingSilagamesIds), "pref_show_silagames", Arrays.asList(new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("","")), Arrays.asList(Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale(""))), R.id.app_detail_silagames_container));
		put(28, new PlatformInfo("28", "", "games", 124, 324, "followingnuuvem", "oldsalesnuuvem", "pref_notif_allsale_nuuvem", "", "pref_popularity_28", true,"games","pref_country_nuuvem","",new SoftReference<ArrayList<Long>>(followingNuuvemIds), "", Arrays.asList(new Locale("","")), Arrays.asList(Arrays.asList(new Locale(""))), R.id.app_detail_nuuvem_container));
		put(29, new PlatformInfo("29", "tabSquareenix","games", 125, 325, "followingsquareenix", "oldsalessquareenix", "pref_notif_allsale_squareenix", "Square Enix", "pref_popularity_29", true,"games","pref_country_squareenix","pref_lang_squareenix",new SoftReference<ArrayList<Long>>(followingSquareEnixIds), "pref_show_squareenix", Arrays.asList(new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("","")), Arrays.asList(Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale(""))), R.id.app_detail_squareenix_container));
		put(30, new PlatformInfo("30", "","games", 126, 326, "", "", "", "", "pref_popularity_30", true,"games","","",new SoftReference<ArrayList<Long>>(followingDirect2DriveIds), "", Arrays.asList(new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("","")), Arrays.asList(Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale(""))), R.id.app_detail_direct2drive_container));
		put(31, new PlatformInfo("31", "tabBundlestars","games", 127, 327, "followingbundlestars", "oldsalesbundlestars", "pref_notif_allsale_bundlestars", "Fanatical", "pref_popularity_31", true,"games","pref_country_bundlestars","pref_lang_bundlestars",new SoftReference<ArrayList<Long>>(followingFanaticalIds), "pref_show_bundlestars", Arrays.asList(new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("","")), Arrays.asList(Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale(""))), R.id.app_detail_bundlestars_container));
		put(32, new PlatformInfo("32", "tabWinmacgamestore","games", 128, 328, "followingwinmacgamestore", "oldsaleswinmacgamestore", "pref_notif_allsale_winmacgamestore", "Win/MacGamestore", "pref_popularity_32", true,"games","pref_country_winmacgamestore","pref_lang_winmacgamestore",new SoftReference<ArrayList<Long>>(followingWinmacGamestoreIds), "pref_show_winmacgamestore", Arrays.asList(new Locale("","")), Arrays.asList(Arrays.asList(new Locale(""))), R.id.app_detail_winmacgamestore_container));
		put(33, new PlatformInfo("33", "tabTwitch","games", 129, 329, "followingtwitch", "oldsalestwitch", "pref_notif_allsale_twitch", "Twitch", "pref_popularity_33", true,"games","pref_country_twitch","pref_lang_twitch",new SoftReference<ArrayList<Long>>(followingTwitchIds), "pref_show_twitch", Arrays.asList(new Locale("","")), Arrays.asList(Arrays.asList(new Locale(""))), R.id.app_detail_twitch_container));
		put(34, new PlatformInfo("34", "tabGamebillet","games", 130, 330, "followinggamebillet", "oldsalesgamebillet", "pref_notif_allsale_gamebillet", "Gamebillet", "pref_popularity_34", true,"games","pref_country_gamebillet","pref_lang_gamebillet",new SoftReference<ArrayList<Long>>(followingGamebilletIds), "pref_show_gamebillet", Arrays.asList(new Locale("",""),new Locale("",""),new Locale("","")), Arrays.asList(Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale(""))), R.id.app_detail_gamebillet_container));
		put(36, new PlatformInfo("36", "tabEpicgames","games", 131, 331, "followingepicgames", "oldsalesepicgames", "pref_notif_allsale_epicgames", "Epic Games", "pref_popularity_36", true,"games","pref_country_epicgames","pref_lang_epicgames",new SoftReference<ArrayList<Long>>(followingEpicGamesIds), "pref_show_epicgames", Arrays.asList(new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("",""),new Locale("","")), Arrays.asList(Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale("")),Arrays.asList(new Locale(""))), R.id.app_detail_epicgames_container));
	}};



	/**
	 * Incremented once per verified matching purchase, both in the purchase callback and in
	 * restorePurchases, so calling restorePurchases again counts the same purchase again.
	 */
	protected int purchaseCount = 0;
	
	/**
	 * XORs each char of a with a char of b, offset by the length difference, so a lines up with
	 * the tail of b. Example: a of length 3 and b of length 5 give offset 2, pairing a[0..2] with
	 * b[2..4]; 'A' (65) ^ 'B' (66) gives char 3. The result has a's length, and a b shorter than a
	 * makes charAt throw StringIndexOutOfBoundsException.
	 */
	static public String xorStrings(String a, String b) {
	    StringBuilder res = new StringBuilder();

	    for (int i = 0; i < a.length(); i++) {
	      char c = a.charAt(i);
	      char d = b.charAt(Math.abs(a.length()-b.length())+i);

	      res.append((char) (c ^ d));
	    }
	    return res.toString();
	}

	/**
	 * Builds one string from the location tag, the message, the stack trace and the traces of
	 * nested causes. It sends that string as an "exception" analytics event under "text" and
	 * prints the original trace. Errors while logging are caught, so this never throws to its
	 * caller.
	 */
	static public void logException(Throwable e, String fromWhere) {
		String msg = fromWhere+" "+e.getMessage()+" "+Log.getStackTraceString(e);
		Throwable e2 = e.getCause();
		// At most 10 nested causes are appended
		int remainingCauses = 10;
		while(e2!=null && --remainingCauses >= 0) {
			msg+=" caused by "+Log.getStackTraceString(e2);
			e2 = e2.getCause();
		}
		try {
			if (EasyTracker != null) {
				Bundle bundle = new Bundle();
				bundle.putString("text", msg);
				EasyTracker.logEvent("exception", bundle);
			}
		} catch (Exception e3) {
			e3.printStackTrace();
		}

		e.printStackTrace();
	}

	/**
	 * Built in initBillingClient and reset to null by the disconnect callback there;
	 * restorePurchases, runWhenReady and resetBillingState each check it for null first.
	 */
	public com.android.billingclient.api.a_2 billingClient = null;


	/**
	 * Runs runnabletogo at once and shows no ad in three cases: installerSource is "other", the
	 * activity has no R.id.fullApp view, or less than 30 minutes have passed since
	 * lastInterstitialTime. Otherwise it queues an InterstitialWorker that receives the runnable.
	 * The activity must be an AppCompatActivity, and new Handler() binds to the calling thread's
	 * Looper, so this must run on a Looper thread such as the main thread.
	 */
	public void showInterstitial(final FragmentActivity activity, final Runnable runnabletogo, final Boolean da) {
		if(interstitialAd==null) {
			interstitialAd = new MaxInterstitialAd("", activity);
		}

		Log.d("blah", ""+da);
		if(installerSource.equals("other"))  {

			if(runnabletogo!=null) {
				runnabletogo.run();
			}
			return;
		}
		else if(((AppCompatActivity)activity).findViewById(R.id.fullApp)==null) {
			if(runnabletogo!=null) {
				runnabletogo.run();
			}
			return;
		}
		else if(System.currentTimeMillis()-lastInterstitialTime<30*60000) {
			//Too soon for the next ad

			if(runnabletogo!=null) {
				runnabletogo.run();
			}
			return;
		}

		// Set before the worker is queued so that a removeInitialSpinner call in between keeps
		// fullApp hidden.
		waitForInterstitial=true;
		runWhenReady(new InterstitialWorker(this, activity, runnabletogo, da));

		// A dummy signature that passes verification means the check has been tampered with
		if(MyApp.this.verifyPurchase(0, "playstation", "", this, true)){

			// After 31234 ms the runnable fetches the application again and opens the redirect
			// with reason "7", holding the activity only weakly.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					MyApp context = (MyApp) MyApp.this.getApplicationContext();
					if (context != null && activity!=null) {
						context.redirectToBadGuy(new WeakReference<AppCompatActivity>((AppCompatActivity) activity), "7", true);
					}
				}
			}, 31234);
		}
	}



	/**
	 * Clears billingUnavailable back to null only when a client exists and the flag is exactly
	 * false; null stays null and true stays true, so a failed setup keeps its mark.
	 */
	public void resetBillingState() {
		if(billingClient!=null && billingUnavailable!=null && !billingUnavailable) {
			billingUnavailable = null;
		}
	}

	/**
	 * Tri-state: null until known, true once setup fails. When true, runWhenReady starts workers
	 * immediately instead of queuing them.
	 */
	protected Boolean billingUnavailable = null;

	/**
	 * Accepts result codes 0 and 7 with a non-null list. For each purchase whose first product
	 * string equals the fixed sku and whose b() is 1, it calls verifyPurchase with d() as the
	 * signature and a() as the signed input. When that passes and f() is false, it sends params
	 * built from c() through billingClient.a. Since verifyPurchase checks only when its status is
	 * 0, a code of 7 passes here but fails verification.
	 */
	@Override
	public void a(com.android.billingclient.api.e_2 billingResult, List<Purchase> purchases) {
		MyApp context = (MyApp)getApplicationContext();

		if ((billingResult.a() == 0 || billingResult.a()==7) && purchases != null
		) {
			for(final Purchase purchase : purchases) {
				if (((String) purchase.e().get(0)).equals("noids".replace("", ""))) {
					if (purchase.b() == 1
					) {
						if (verifyPurchase(billingResult.a(), purchase.d(), purchase.a(), MyApp.this, true) && !purchase.f()){

							h1.a_2 acknowledgePurchaseParams =
									h1.a_2.b().b(
											purchase.c()).a();

							// The callback runs later, so purchased, purchasedSku and
							// purchaseCount change only after the acknowledgement returns code 0.
							billingClient.a(acknowledgePurchaseParams, new h1.b_2()  {
								@Override
								public void a(com.android.billingclient.api.e_2 billingResult) {
									if (billingResult.a() == 0) {
										purchased = true;
										purchasedSku = (String) purchase.e().get(0);
										purchaseCount++;
                                        // Starting an already-started Thread throws
                                        // IllegalThreadStateException; clearing the list right
                                        // after keeps a later acknowledgement from restarting
                                        // these.
                                        for(Thread t : executeOncePurchased) {
                                            t.start();
                                        }
                                        executeOncePurchased.clear();
									}
								}
							});
						}
					}
				}
			}
		}
	}

	/**
	 * Default value until a verified purchase replaces it with that purchase's first product
	 * string.
	 */
	protected String purchasedSku = "23";
	protected Boolean purchased = false;

	/**
	 * Serialises every followed list to a JSON array string and six game maps to JSON object
	 * strings in the private "prefs" file. Example: a list [5, 12] is stored as "[5,12]". If
	 * followingIds is null it shows a toast on the UI thread instead and commits nothing; that
	 * path needs context to be an AppCompatActivity.
	 */
	public void saveState(Context context) {
		SharedPreferences mPrefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = mPrefs.edit();
		// Read only to include the stored value in the error report below.
		final String followingJson = mPrefs.getString("following","[]");
		if(followingIds==null) {
			((AppCompatActivity) context).runOnUiThread(new Runnable() {
				public void run() {
					MyApp.logException(new Exception("FOLLOWING IS NULL WTF BBQ "+followingJson),"noncatched");
					Toast.makeText(context, "Error: best app sale following list is null. Please contact the developper to signal it",
							Toast.LENGTH_LONG).show();
					Toast.makeText(context, "Error: best app sale following list is null. Please contact the developper to signal it",
							Toast.LENGTH_LONG).show();
				}
			});

			return;
		}
		editor.putString("following", new JSONArray(followingIds).toString());
		editor.putString("followingsteam", new JSONArray(followingSteamIds).toString());
		editor.putString("followingsony", new JSONArray(followingSonyIds).toString());
		editor.putString("followinggog", new JSONArray(followingGogIds).toString());
		editor.putString("followingorigin", new JSONArray(followingOriginIds).toString());
		editor.putString("followingxbox", new JSONArray(followingXboxIds).toString());

		// Walks entries by index because SparseArray keys are sparse; each list goes under its
		// row's settingFollowing key, matching the loop in loadState.
		for(int i = 0; i < platforms.size();i++){
			int key = platforms.keyAt(i);
			PlatformInfo p = platforms.get(key);

			p.followinglist.get();
			editor.putString(p.settingFollowing, new JSONArray(p.followinglist.get()).toString());

		}
		
		editor.putString("mygamelist", new JSONObject(myGameList).toString());
		editor.putString("mygameliststeam", new JSONObject(myGameListSteam).toString());
		editor.putString("mygamelistsony", new JSONObject(myGameListSony).toString());
		editor.putString("mygamelistgog", new JSONObject(myGameListGog).toString());
		editor.putString("mygamelistorigin", new JSONObject(myGameListOrigin).toString());
		editor.putString("mygamelistxbox", new JSONObject(myGameListXbox).toString());
		// commit writes synchronously, so the data is on disk when saveState returns, unlike
		// apply.
		editor.commit();
		
	}
	
	/**
	 * Restores each list in place: it copies the old contents, clears the list, then adds each
	 * parsed number. On a JSONException the copy is appended back. Example: old [1,2] and stored
	 * "[3,\"x\"]" add 3, fail on "x", then append the old items, giving [3,1,2]. The game maps are
	 * instead replaced with new HashMap objects, so a reference taken before loadState still
	 * points at the old map.
	 */
	public void loadState(Context context) {
		SharedPreferences mPrefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);

		final String followingJson = mPrefs.getString("following","[]");
		// clone returns Object, so the unchecked cast keeps a typed copy for the error fallback.
		ArrayList<Long> followingOld = (ArrayList<Long>) followingIds.clone();
		followingIds.clear();
		try {
			JSONArray ja1 = new JSONArray(followingJson);
			for (int i = 0; i < ja1.length(); i++) {
				followingIds.add(ja1.getLong(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			logException(e,"catched");
			followingIds.addAll(followingOld);
		}

		final String followingJsonSteam = mPrefs.getString("followingsteam","[]");
		ArrayList<Long> followingOldSteam = (ArrayList<Long>) followingSteamIds.clone();
		followingSteamIds.clear();
		try {
			JSONArray ja1 = new JSONArray(followingJsonSteam);
			for (int i = 0; i < ja1.length(); i++) {
				followingSteamIds.add(ja1.getLong(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			logException(e,"catched");
			followingSteamIds.addAll(followingOldSteam);
		}

		final String followingJsonSony = mPrefs.getString("followingsony","[]");
		ArrayList<Long> followingOldSony = (ArrayList<Long>) followingSonyIds.clone();
		followingSonyIds.clear();
		try {
			JSONArray ja1 = new JSONArray(followingJsonSony);
			for (int i = 0; i < ja1.length(); i++) {
				followingSonyIds.add(ja1.getLong(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			logException(e,"catched");
			followingSonyIds.addAll(followingOldSony);
		}

		final String followingJsonGog = mPrefs.getString("followinggog","[]");
		ArrayList<Long> followingOldGog = (ArrayList<Long>) followingGogIds.clone();
		followingGogIds.clear();
		try {
			JSONArray ja1 = new JSONArray(followingJsonGog);
			for (int i = 0; i < ja1.length(); i++) {
				followingGogIds.add(ja1.getLong(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			logException(e,"catched");
			followingGogIds.addAll(followingOldGog);
		}

		final String followingJsonOrigin = mPrefs.getString("followingorigin","[]");
		ArrayList<Long> followingOldOrigin = (ArrayList<Long>) followingOriginIds.clone();
		followingOriginIds.clear();
		try {
			JSONArray ja1 = new JSONArray(followingJsonOrigin);
			for (int i = 0; i < ja1.length(); i++) {
				followingOriginIds.add(ja1.getLong(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			logException(e,"catched");
			followingOriginIds.addAll(followingOldOrigin);
		}

		final String followingJsonXbox = mPrefs.getString("followingxbox","[]");
		ArrayList<Long> followingOldXbox = (ArrayList<Long>) followingXboxIds.clone();
		followingXboxIds.clear();
		try {
			JSONArray ja1 = new JSONArray(followingJsonXbox);
			for (int i = 0; i < ja1.length(); i++) {
				followingXboxIds.add(ja1.getLong(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			logException(e,"catched");
			followingXboxIds.addAll(followingOldXbox);
		}


		// Applies the same copy, clear, parse and restore scheme to each platforms row, reading
		// its list through the SoftReference.
		for(int i1 = 0; i1 < platforms.size();i1++){
			int key = platforms.keyAt(i1);
			PlatformInfo p = platforms.get(key);

			final String p_followingJson = mPrefs.getString(p.settingFollowing,"[]");
			ArrayList<Long> followingOldp = (ArrayList<Long>) p.followinglist.get().clone();
			p.followinglist.get().clear();
			try {
				JSONArray jsonArray = new JSONArray(p_followingJson);
				for (int i2 = 0; i2 < jsonArray.length(); i2++) {
					p.followinglist.get().add(jsonArray.getLong(i2));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				logException(e,"catched");
				p.followinglist.get().addAll(followingOldp);
			}

		}

		// Assigned before parsing; if parsing fails partway, the map keeps only the keys read
		// before the error, and it stays empty when the text is not valid JSON.
		myGameList = new HashMap<String,String>();

		final String mygamelistJson = mPrefs.getString("mygamelist","{}");
		try {
			JSONObject jsonObject = new JSONObject(mygamelistJson);
			Iterator<String> keysItr = jsonObject.keys();
			while(keysItr.hasNext()) {
			    String key = keysItr.next();
			    String value = jsonObject.getString(key);
			    myGameList.put(key, value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			logException(e,"catched");
		}
		myGameListSteam = new HashMap<String,String>();

		final String mygameliststeamJson = mPrefs.getString("mygameliststeam","{}");
		try {
			JSONObject jsonObject = new JSONObject(mygameliststeamJson);
			Iterator<String> keysItr = jsonObject.keys();
			while(keysItr.hasNext()) {
			    String key = keysItr.next();
			    String value = jsonObject.getString(key);
			    myGameListSteam.put(key, value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			logException(e,"catched");
		}

		myGameListSony = new HashMap<String,String>();

		final String mygamelistsonyJson = mPrefs.getString("mygamelistsony","{}");
		try {
			JSONObject jsonObject = new JSONObject(mygamelistsonyJson);
			Iterator<String> keysItr = jsonObject.keys();
			while(keysItr.hasNext()) {
			    String key = keysItr.next();
			    String value = jsonObject.getString(key);
				myGameListSony.put(key, value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			logException(e,"catched");
		}

		myGameListGog = new HashMap<String,String>();

		final String mygamelistogJson = mPrefs.getString("mygamelistgog","{}");
		try {
			JSONObject jsonObject = new JSONObject(mygamelistogJson);
			Iterator<String> keysItr = jsonObject.keys();
			while(keysItr.hasNext()) {
			    String key = keysItr.next();
			    String value = jsonObject.getString(key);
			    myGameListGog.put(key, value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			logException(e,"catched");
		}

		myGameListOrigin = new HashMap<String,String>();

		final String mygamelistoriginJson = mPrefs.getString("mygamelistorigin","{}");
		try {
			JSONObject jsonObject = new JSONObject(mygamelistoriginJson);
			Iterator<String> keysItr = jsonObject.keys();
			while(keysItr.hasNext()) {
			    String key = keysItr.next();
			    String value = jsonObject.getString(key);
			    myGameListOrigin.put(key, value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			logException(e,"catched");
		}

		myGameListXbox = new HashMap<String,String>();

		final String mygamelistxboxJson = mPrefs.getString("mygamelistxbox","{}");
		try {
			JSONObject jsonObject = new JSONObject(mygamelistxboxJson);
			Iterator<String> keysItr = jsonObject.keys();
			while(keysItr.hasNext()) {
			    String key = keysItr.next();
			    String value = jsonObject.getString(key);
			    myGameListXbox.put(key, value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			logException(e,"catched");
		}
		
	}


    /**
     * Queues t while the client is null, while billingClient.c() is false, or while purchases are
     * unchecked, unless billingUnavailable is true, in which case t starts now. Example: client
     * null and flag null queues t; flag true starts it despite the null client. Queued workers are
     * started by the setup callbacks in initBillingClient.
     */
    public void runWhenReady(ActivityWorker t) {
		if (billingClient == null
		 || !billingClient.c()
                || !this.purchasedChecked
        ) {
			if(billingUnavailable==null || !billingUnavailable) {
				Log.w("blah", "service start");
				pendingThreads.add(t);
				return;
			}
		}
		Log.w("blah", "thread start "+this.purchasedChecked);
		t.start();
	}

	/**
	 * Does nothing if a client already exists. Otherwise it sets the ad request configuration,
	 * builds the client with this instance as its listener, and calls h(...) with a callback
	 * object. The callback's a(result) and b() both drain pendingThreads, so every queued worker
	 * eventually starts whether setup succeeds, fails or disconnects.
	 */
	public void initBillingClient() {
		if(billingClient==null) {
			MobileAds.setRequestConfiguration( new RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList(new String[]{""})).build() );

			billingClient = com.android.billingclient.api.a_2.e(this).b().c(this).a();
			billingClient.h(new h1.c_2() {
				@Override
				public void a(com.android.billingclient.api.e_2 billingResult) {
					if (billingResult.a() == 0) {
						// Runs before the workers start so they see purchased and purchasedChecked
						// already updated.
						restorePurchases();
						for (Thread pendingThread : pendingThreads) {
							pendingThread.start();
						}
						pendingThreads.clear();
					} else {
						for (Thread pendingThread : pendingThreads) {
							pendingThread.start();
						}
						pendingThreads.clear();
						// Once the flag is true, later runWhenReady calls start workers at once
						// instead of waiting.
						billingClient.b();
						billingUnavailable = true;
					}
				}

				@Override
				public void b() {
					// With the client gone, runWhenReady queues again unless billingUnavailable is
					// true.
					MyApp.this.billingClient = null;
					Log.e("", "onBillingServiceDisconnected");
					for (Thread pendingThread : pendingThreads) {
						pendingThread.start();
					}
					pendingThreads.clear();
				}
			});
		}
	}
	
	/**
	 * Runs five checks in turn; the first failure calls redirectToBadGuy with its reason code
	 * ("6", "1", "2", "3", "4") and returns false, and passing all returns true. The first step
	 * reads the package signatures through reflection on method and field names built from
	 * literals. Exceptions in the reflection, URL and lookup steps are logged and that step counts
	 * as passed.
	 */
	public Boolean isAppGenuine(AppCompatActivity context, Boolean da) {
		WeakReference<AppCompatActivity> cont = new WeakReference<AppCompatActivity>(context);

		try {
			Context ctx = this;
			String packageName = "".replace("",  "").replace("", "")
					+"dorteza".replace("","");
			Object service = ctx.getClass().getMethod("".replace("@", "").replace(  "_", "")).invoke(ctx);
			Object info = service.getClass().getMethod("".replace("@", "").replace(  "_", ""),
					 String.class, int.class)
					.invoke(service, packageName, PackageManager.GET_SIGNATURES);
			Object[] entries = (Object[]) info
					.getClass()
					.getField("sognature".replace("", "") + "")
					.get(info);
			for (Object oe : entries) {
				// An entry fails only when its hashCode matches none of the three constants; the
				// first failing entry ends the method.
				if (oe.hashCode() != -1094879128) {
					if (oe.hashCode() != -1615773691) {
						if (oe.hashCode() != 54539075) {
							redirectToBadGuy(cont, "6", da);
							return false;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logException(e,"catched");
		}

		String urlCheck = "".replace("@", "");
		if (!"http://www.admob.com".equals(urlCheck)) {
			redirectToBadGuy(cont, "1", da);
			return false;
		}

		try {
			URL url = new URL(
					"http://www.admob.com");
			if (!url.toString().equals(urlCheck)) {
				redirectToBadGuy(cont, "2", da);
				return false;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			logException(e,"catched");
		}

		// Performs a DNS lookup that can block the calling thread; an UnknownHostException is
		// logged and the check passes.
		try {
			InetAddress[] inetAddress = InetAddress
					.getAllByName("".replace("_",  ""));

			if (inetAddress != null) {
				for (InetAddress inetAddressdat : inetAddress) {
					if (inetAddressdat.getHostAddress().equals(
							"".replace("$",  ""))) {
						redirectToBadGuy(cont, "3", da);
						return false;
					}
				}
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
			logException(e,"catched");
		}

		if(isSignatureInvalid()) {
			redirectToBadGuy(cont, "4", da);
			return false;
		}
		
		return true;
	}

	/**
	 * Returns early with no client or when isSignatureInvalid reports true. It queries "inapp"
	 * purchases, and when the result's c() is 0 it applies the same sku and verifyPurchase checks
	 * as the listener, without acknowledging. purchasedChecked becomes true after that loop or on
	 * any exception; a nonzero code leaves it false.
	 */
	public void restorePurchases() {
		if (billingClient == null) {
			return;
		}
		if (isSignatureInvalid()) {
			return;
		}
		try {
			Purchase.a_2 purchasesResult = billingClient.f("inapp");
			if (purchasesResult.c() == 0) {
				for (Purchase purchase : purchasesResult.b()) {
					if (((String) purchase.e().get(0)).equals("noids".replace("", ""))) {
						if (verifyPurchase(purchasesResult.c(), purchase.d(), purchase.a(), this, true)) {
							purchased = true;
							purchasedSku = (String) purchase.e().get(0);
							purchaseCount++;
						}
					}
				}
				purchasedChecked = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			purchasedChecked = true;
		}
	}

	/**
	 * Runs on a new thread. It refetches rates only when more than 24 hours (86,400,000 ms) have
	 * passed since the stored timestamp, and Math.abs also triggers a refetch after a backwards
	 * clock change. currencies is replaced whenever the response parses, but the raw text and
	 * timestamp are cached only when it has a certain key, so a failed or rejected fetch is
	 * retried on the next call.
	 */
	public void updateCurrencies() {
		new Thread(new Runnable() {
			public void run() {
				SharedPreferences mPrefs = MyApp.this.getApplicationContext().getSharedPreferences("prefs", Context.MODE_PRIVATE);
				long lastcheckcurrency = mPrefs.getLong("lastcheckcurrency", 0);
				long curTime = new Date().getTime();
				long timeSince = Math.abs(curTime - lastcheckcurrency);
				if (timeSince > 24 * 60 * 60 * 1000) {
					String r = null;
					try {
						r = AppListActivity.fetchUrl(MyApp.this.getApplicationContext(), "https://www.dealtracker.example/api/currency.php");
						currencies = new JSONObject(r);
						if (currencies.has("")) {
							SharedPreferences.Editor edit = mPrefs.edit();
							edit.putLong("lastcheckcurrency", new Date().getTime());
							edit.putString("currencies", r);
							edit.apply();
						}
					} catch (PackageManager.NameNotFoundException e1) {
						e1.printStackTrace();
						logException(e1, "catched");
					}  catch (IOException | JSONException e2) {
						e2.printStackTrace();
						logException(e2, "catched");
					}
				}
			}
		}).start();

	}

	/**
	 * Builds the public key from the Base64 text returned by getPublicKey, then verifies the
	 * signature over the input's bytes only when status is 0 and signature is non-null. It returns
	 * true only on a successful verify; every other path returns false. Unless silent, each
	 * failure posts a numbered toast, which needs da to be an AppCompatActivity.
	 */
	public Boolean verifyPurchase(int status, String signature, String input, Context da, Boolean silent) {

			try {
				PublicKey mKey;
				KeyFactory keyFactory = KeyFactory.getInstance("".replace("{", ""));
				X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(getPublicKey(), Base64.DEFAULT));
				mKey = keyFactory.generatePublic(keySpec);

				if (status == 0 && signature != null) {
					Signature sig = Signature.getInstance("".replace("^", ""));
					sig.initVerify(mKey);
					sig.update(input.getBytes());
					// A malformed Base64 signature makes Base64.decode throw
					// IllegalArgumentException, which isn't among the caught types and so reaches
					// the caller.
					if (!sig.verify(Base64.decode(signature, Base64.DEFAULT))) {
						if(!silent) {
							((AppCompatActivity) da).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(da, "Failed to verify purchase 1.", Toast.LENGTH_LONG).show();
								}
							});
						}
						return false;
					}
					return true;
				} else {
					if(!silent) {
						((AppCompatActivity) da).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(da, "Failed to verify purchase 2.", Toast.LENGTH_LONG).show();
							}
						});
					}
				}
			} catch (NoSuchAlgorithmException | InvalidKeySpecException | InvalidKeyException | SignatureException e) {
				e.printStackTrace();
				logException(e,"catched");
				if(!silent) {
					((AppCompatActivity) da).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(da, "Failed to verify purchase 3.", Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		return false;
	}

	/**
	 * Cache for getPublicKey, filled on its first call.
	 */
	private String publicKey = null;

	/**
	 * Divides by the source rate and multiplies by the target rate. Example: with rates 1 and 0.9,
	 * a price of 10 gives 10 / 1 * 0.9 = 9. A price of zero or below is returned unchanged, and a
	 * missing currency code gives a JSONException that is logged, returning the original price.
	 */
	public double convertCurrency(String fromCurrency, String toCurrency, double price) {
		if (price <= 0) {
			return price;
		}
		double newPrice = 0;
		try {
			newPrice = price / currencies.getDouble(fromCurrency);
			newPrice *= currencies.getDouble(toCurrency);
		} catch (JSONException e) {
			e.printStackTrace();
			logException(e,"catched");
			return price;
		}
		return newPrice;
	}

	/**
	 * Looks up an existing spinner by tag on the calling thread, then continues on the UI thread.
	 * If none exists it builds a RelativeLayout with a centred ProgressBar and posts to rootView
	 * to insert it first in the container and hide rootView. The return value is the spinner found
	 * before posting, so it is null whenever a new one is being added.
	 */
	public RelativeLayout displaySpinner(final Context context, final View rootView, final ViewGroup spinnerContainer, final Object tagNameOfSpinner) {
		Log.e("spinner", "displaySpinner : " + tagNameOfSpinner);
		if (spinnerContainer == null) {
			Log.e("spinner", "trying to do displaySpinner on an non existant container");
			return null;
		}
		final RelativeLayout existingSpinner = (RelativeLayout) spinnerContainer.findViewWithTag(tagNameOfSpinner);
		((AppCompatActivity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (existingSpinner == null) {
					final RelativeLayout spinnerLayout = new RelativeLayout(context);
					spinnerLayout.setId(R.id.loadingSpinner);
					spinnerLayout.setTag(tagNameOfSpinner);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					// Passing 0 to addRule removes that rule, leaving only the centring rule
					// active.
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
					layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
					spinnerLayout.setLayoutParams(layoutParams);
					ProgressBar progressBar = new ProgressBar(context);
					RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					barParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
					barParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
					progressBar.setLayoutParams(barParams);
					spinnerLayout.addView(progressBar);
					if (Boolean.TRUE == null) {
						Log.e("spinner", "trying to do displaySpinner while handler of rootView is null");
					} else {
						rootView.post(new Runnable() {
							@Override
							public void run() {
								if (spinnerContainer != null) {
									spinnerContainer.addView(spinnerLayout, 0);
									rootView.setVisibility(View.GONE);
									Log.e("spinner", "displaySpinner : " + String.valueOf(tagNameOfSpinner) + " done");
								} else {
									Log.e("spinner", "trying to do displaySpinner on an non existant container v2");
								}
							}
						});
					}
				} else {
					Log.e("spinner", "trying to do displaySpinner while there is already an spinnerDialog");
				}
			}
		});
		return existingSpinner;
	}

	/**
	 * Converts the screen width to density-independent pixels, truncating; example: 1080 px at
	 * density 2.75 gives 392.7, cast to 392.
	 */
	public AdSize getAdSize(FragmentActivity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity,
				(int) (outMetrics.widthPixels / outMetrics.density));
	}

	/**
	 * Runs once per process before any activity. Order matters: analytics, ads and the billing
	 * client start first, then the HTTP cache and cached currencies are installed, and loadState
	 * runs last so the static lists are filled before activities read them.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
		SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		int versionCode = defaultPrefs.getInt("VERSION_CODE", 0);
		String installer = null;
		// Rewrites a stored "1000" for pref_popularity_25 to "10". Since VERSION_CODE is then
		// saved as -1, which is below 78, this check runs on every start.
		if (versionCode < 78) {
			SharedPreferences migrationPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			String popularity = migrationPrefs.getString("pref_popularity_25", null);
			if (popularity != null && popularity.equals("1000")) {
				SharedPreferences.Editor editor = migrationPrefs.edit();
				editor.putString("pref_popularity_25", "10");
				editor.commit();
			}
		}
		defaultPrefs.edit().putInt("VERSION_CODE", -1).apply();
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus status) {}
		});
		appOpenManager = new AppOpenManager(this);
		EasyTracker = FirebaseAnalytics.getInstance(this);
		AudienceNetworkAds.initialize(this);
		AppLovinSdk.getInstance(this).setMediationProvider("max");
		AppLovinSdk.initializeSdk(this, new AppLovinSdk.SdkInitializationListener() {
			@Override
			public void onSdkInitialized(AppLovinSdkConfiguration configuration) {}
		});
		// Evaluated once, before initBillingClient runs, so later changes to these flags don't
		// update anyFlagSet.
		if (!purchased && !adsLoaded && !adsDisabled && !badGuyDetected && !redirectSuppressed) {
			if (billingUnavailable != null && billingUnavailable) {
				anyFlagSet = true;
			}
		} else {
			anyFlagSet = true;
		}
		adListener = new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError error) {
				super.onAdFailedToLoad(error);
				Log.e("blah", "onAdFailedToLoad " + error);
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}
		};
		initBillingClient();
		try {
			// Any exception leaves installer null, which falls to the last branch below.
			installer = getPackageManager().getInstallerPackageName(getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if ("com.amazon.venezia".equals(installer)) {
			installerSource = "";
		} else if ("com.android.vending".equals(installer)) {
			installerSource = "";
		} else {
			installerSource = "";
		}
		// Uses the external cache dir when available, else the internal one, with a
		// 20,971,520-byte (20 MiB) limit; an install failure is only logged.
		try {
			File httpCacheDir;
			if (getExternalCacheDir() == null) {
				httpCacheDir = new File(getApplicationContext().getCacheDir(), "http");
				Log.i("ContentValues", "HTTP response cache done v1");
			} else {
				httpCacheDir = new File(getApplicationContext().getExternalCacheDir(), "http");
				Log.i("ContentValues", "HTTP response cache done v2");
			}
			HttpResponseCache.install(httpCacheDir, 20971520L);
		} catch (IOException e) {
			Log.i("ContentValues", "HTTP response cache installation failed:" + e);
		}
		SharedPreferences mPrefs = getApplicationContext().getSharedPreferences("prefs", Context.MODE_PRIVATE);
		// If the stored text isn't a JSON object, the JSONException is logged and currencies keeps
		// its current object.
		try {
			currencies = new JSONObject(mPrefs.getString("currencies", ""));
		} catch (JSONException e) {
			e.printStackTrace();
			logException(e, "catched");
		}
		loadState(this);
	}

	@Override
	public void onTerminate() {
		// Flushes the installed HTTP cache so buffered entries reach disk; Android does not call
		// onTerminate on production devices.
		super.onTerminate();
		HttpResponseCache cache = HttpResponseCache.getInstalled();
		if (cache != null) {
			cache.flush();
		}
		Log.i("blah", "MyApp onTerminate");
	}
	
	
	protected String keySalt = "";
	protected String keyHex = "";
	/**
	 * Turns keyHex into chars two hex digits at a time, for example "41" into 'A', then XORs the
	 * result with keySalt through xorStrings. The result is cached, so changing keyHex or keySalt
	 * after the first call has no effect, and an odd-length keyHex makes substring throw.
	 */
	protected String getPublicKey() {
		if (publicKey == null) {
			String finalPublicKey = "";
			for (int i = 0; i < this.keyHex.length(); i += 2) {
				finalPublicKey += (char) Integer.parseInt(this.keyHex.substring(i, i + 2), 16);

			}
			String publicKeyConcat = this.keySalt;
			publicKey = xorStrings(finalPublicKey, publicKeyConcat);
		}
		return publicKey;
	}

	/**
	 * A YouTube watch URL is opened through the vnd.youtube scheme with everything after "v=",
	 * falling back to a plain view intent; example: "...watch?v=abc&t=10" passes "abc&t=10". Other
	 * URLs, including youtu.be short links, take the next two branches. The fallback startActivity
	 * calls are not guarded, so with no handler they throw ActivityNotFoundException.
	 */
	public void openVideo(String videoUrl, Context context) {
		Pattern pattern = Pattern.compile(".*?youtube.com\\/watch\\?v=(.+)",
				Pattern.DOTALL
						| Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
		Matcher matcher = pattern.matcher(videoUrl);
		if (matcher.matches()) {
			try {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://" + matcher.group(1))));
				return;
			} catch (Exception e1) {

				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl)));
				return;
			}
		} else if (videoUrl.matches(".*vimeo\\.com.*")) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl)));
			return;
		}

		try {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl));
			// setDataAndType replaces the data given to the constructor and adds the MIME type, so
			// video players are offered first.
			i.setDataAndType(Uri.parse(videoUrl), "video/*");
			context.startActivity(i);
		} catch (Exception e2) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl)));

		}
	}

	/**
	 * Removal happens in HideSpinnerRunnable on the UI thread; this instance is passed so the
	 * runnable can read app state such as waitForInterstitial.
	 */
	public void hideSpinner(Context context, View rootView, ViewGroup spinnerContainer, Object tagNameOfSpinner) {
		Log.e("spinner", "hideSpinner, waitForInterstitial : " + waitForInterstitial + " - tagNameOfSpinner : " + tagNameOfSpinner);
		((AppCompatActivity) context).runOnUiThread(new HideSpinnerRunnable(this, rootView, spinnerContainer, tagNameOfSpinner));
	}

	/**
	 * Platforms "1", "3", "8", "7", "4" and "6" look up appId, while "12", "5" and platforms rows
	 * look up gameId. "2" and "9" are always false, and an unknown numeric id returns false. An id
	 * that isn't numeric and doesn't match an earlier branch makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	public boolean isFollowing(String idPlatform, Long gameId, Long appId) {
		if (idPlatform.equals("1")) {
			return followingIds.contains(appId);
		}
		if (idPlatform.equals("2")) {
			return false;
		}
		if (idPlatform.equals("3")) {
			return followingSteamIds.contains(appId);
		}
		if (idPlatform.equals("8")) {
			return followingSonyIds.contains(appId);
		}
		if (idPlatform.equals("7")) {
			return followingXboxIds.contains(appId);
		}
		if (idPlatform.equals("4")) {
			return followingGogIds.contains(appId);
		}
		if (idPlatform.equals("6")) {
			return followingOriginIds.contains(appId);
		}
		if (idPlatform.equals("9")) {
			return false;
		}
		if (idPlatform.equals("12")) {
			return followingNintendoIds.contains(gameId);
		}
		if (idPlatform.equals("5")) {
			return followingIdsGroup5.contains(gameId);
		}
		if (platforms.get(Integer.valueOf(idPlatform)) != null) {
			return platforms.get(Integer.valueOf(idPlatform)).followinglist.get().contains(gameId);
		}
		return false;
	}

	/**
	 * Creates a fresh RSA key pair on every call, which can take noticeable time, and it is called
	 * from restorePurchases and isAppGenuine. Exceptions are logged and the method returns false.
	 */
	public Boolean isSignatureInvalid() {
		try {
			Signature sig = Signature.getInstance("");
			sig.initVerify(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic());
			sig.update("".getBytes());
			// A fresh random key can only accept this data if verification has been patched
			if (sig.verify("blah".getBytes())) {
				return true;
			}
		} catch (SignatureException e) {
			e.printStackTrace();
			logException(e, "catched");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			logException(e, "catched");
		} catch (InvalidKeyException e) {
			e.printStackTrace();
			logException(e, "catched");
		}
		return false;
	}

	/**
	 * On the UI thread, removes the initialSpinner view from its parent if present, then shows
	 * fullApp unless an interstitial is pending.
	 */
	public void removeInitialSpinner(final Activity activity) {
		Log.w("blah", "removeInitialSpinner");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				View initialSpinner = activity.findViewById(R.id.initialSpinner);
				if (initialSpinner != null) {
					((ViewGroup) initialSpinner.getParent()).removeView(initialSpinner);
				}
				View fullApp = activity.findViewById(R.id.fullApp);
				if (fullApp != null) {
					if (waitForInterstitial) {
						Log.w("blah", "removeInitialSpinner, waitForInterstitial = true");
					} else {
						fullApp.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	/**
	 * Marks badGuyDetected and logs an analytics event before any early return, so the event is
	 * logged even when no screen opens. Reason "4" with da false stops after logging. Otherwise,
	 * if the activity is still alive and redirects aren't suppressed, it starts BadGuyActivity
	 * with the reason and finishes the activity for any reason other than "4".
	 */
	protected void redirectToBadGuy(WeakReference<AppCompatActivity> cont, String reason, Boolean da) {
		badGuyDetected = true;
		String eventName = ("" + "").replace("", "").replace("", "").replace("", "");
		Bundle bundle = new Bundle();
		bundle.putString("action", eventName + " " + reason);
		bundle.putString("label", eventName);
		EasyTracker.logEvent(eventName, bundle);
		if (reason.equals("4") && !da) {
			return;
		}
		Activity activity = cont.get();
		if (activity == null) {
			return;
		}
		if (redirectSuppressed) {
			return;
		}
		Intent intent = new Intent(this, BadGuyActivity.class);
		intent.putExtra("reason", reason);
		activity.startActivity(intent);
		if (!reason.equals("4")) {
			activity.finish();
		}
	}

	/**
	 * Works like redirectToBadGuy, except the target class name is built from string literals plus
	 * "ctivity" under com.dorteza and redirectSuppressed is not checked. If no such activity is
	 * declared, startActivity throws ActivityNotFoundException.
	 */
	protected void redirectToActivity(WeakReference<Activity> cont, String reason, Boolean da) {
		badGuyDetected = true;
		String eventName = ("" + "").replace("", "").replace("", "").replace("", "");
		Bundle bundle = new Bundle();
		bundle.putString("action", eventName + " " + reason);
		bundle.putString("label", eventName);
		EasyTracker.logEvent(eventName, bundle);
		if (reason.equals("4") && !da) {
			return;
		}
		Activity activity = cont.get();
		if (activity == null) {
			return;
		}
		String classPrefix = eventName.replace("", "") + "";
		String className = classPrefix + "ctivity";
		Intent intent = new Intent();
		intent.setClassName(this, "com.dorteza." + className);
		intent.putExtra("reason", reason);
		activity.startActivity(intent);
		if (!reason.equals("4")) {
			activity.finish();
		}
	}

	/**
	 * Queues a BannerWorker for the container through runWhenReady, unless installerSource is
	 * "other". In the code here purchased is set only together with a purchaseCount increment, so
	 * the redirect with reason "6" fires only when purchased was set some other way.
	 */
	public void loadBanner(final FragmentActivity activity, final ViewGroup adContainer, final Object adSize, final String adUnitId, final ViewGroup.MarginLayoutParams params) {
		if (installerSource.equals("other")) {
			return;
		}

        runWhenReady(new BannerWorker(this, activity, adContainer, adUnitId, params));

		final MyApp context = (MyApp)(getApplicationContext());
        if (context != null) {
            if (purchased && context.purchaseCount == 0) {
                context.redirectToActivity(new WeakReference<Activity>(activity), String.valueOf(6), true);
            }
        }

	}


	/**
	 * Uses the fixed tag "loadingSpinner", so a container holds at most one spinner made through
	 * this pair, and hideLoadingSpinner removes that one.
	 */
	public RelativeLayout showLoadingSpinner(Context context, View rootView, final ViewGroup spinnerContainer) {
		return displaySpinner(context, rootView, spinnerContainer, "loadingSpinner");
	}

	public void hideLoadingSpinner(Context context, View rootView, final ViewGroup spinnerContainer) {
		hideSpinner(context, rootView, spinnerContainer, "loadingSpinner");
	}
}
