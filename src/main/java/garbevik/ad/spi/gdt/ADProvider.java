/*
 * Serves banner, interstitial and splash ads through the com.qq.e ad library, using IDs taken from
 * a JSON settings object. adRespond hands that object to setupAdSettings, which fills the public
 * ID fields and popuptime, and then starts a splash ad on the root view. The splash moves on to
 * AppEntry five seconds after it appears, or at once if no ad arrives before it appears. addBanner
 * and getIAD read the ID fields when they build their ad objects, so the IDs a banner or
 * interstitial uses are the ones set at that moment. The one interstitial is rebuilt and reloaded
 * after every close or failure, and scheduleAd is called each time.
 */
package garbevik.ad.spi.gdt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.example.adtsample.AppEntry;
import com.example.adtsample.SimpleSplash;
import com.drasavia.BaBiLiFaShi.R;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;

import org.json.JSONException;
import org.json.JSONObject;

import garbevik.ad.ADEventListener;
import garbevik.ad.AbstractAD;
import garbevik.flash.mobile.AppEntryBase;

public class ADProvider extends AbstractAD implements ADEventListener {
    /**
     * These start empty and are replaced only by setupAdSettings, under the length rules in its
     * comment.
     */
    public String qqAppID = "";
    public String qqPopup = "";
    public String qqBanner = "";
    public String qqSplash = "";
    /**
     * Returned by getDefaultPopupTime; it stays 0 until settings give a numeric popuptime.
     */
    public int popuptime = 0;
    /**
     * Set when the splash appears, so a later onNoAD does not jump a second time.
     */
    private boolean hasPresented = false;
    /**
     * The single interstitial. It is cleared after each close or failure, so the next getIAD
     * builds a new one with the current IDs.
     */
    private InterstitialAD iad;

    /**
     * Adds up the remaining-time values from onADTick; the compound assignment narrows each long
     * sum to int.
     */
    private int totalTicks = 0;

    /**
     * Builds the interstitial on first use only. The app ID and popup ID are read here once, not
     * on later calls.
     */
    private InterstitialAD getIAD() {
        if (null == iad) {
            iad = new InterstitialAD((Activity) getContext(), qqAppID, qqPopup);
        }
        return iad;
    }

    @Override
    public void addBanner() {
        {
            // The banner_pos text before the first '-' is the position, so "NONE-x" gives "NONE"
            // and no banner is made. Text with no '-' is compared whole.
            String pos = getString(R.string.banner_pos).split("-")[0];
            if (pos.equals("NONE")) {
                return;
            }
        }
        bv = new BannerView((Activity) getContext(), ADSize.BANNER, qqAppID, qqBanner);
        // 设置广告轮播时间，为0或30~120之间的数字，单位为s,0标识不自动轮播
        bv.setRefresh(30);
        bv.setADListener(new AbstractBannerADListener() {

            @Override
            public void onNoAD(int errorCode) {
            }

            @Override
            public void onADReceiv() {
                // A refresh brings the banner back here: its old holder leaves the root first.
                if (bv.getParent() != null) {
                    // The holder is removed through bv.getParent() before the banner leaves it; in
                    // the other order getParent() would already be null.
                    getRootView().removeView((View) bv.getParent());
                    ((ViewGroup) bv.getParent()).removeView(bv);
                }
                // The same params object is given to the holder, to its entry in the root and to
                // the banner.
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                RelativeLayout bannerHolder = new RelativeLayout(getContext());
                rlp.bottomMargin = 0;
                rlp.alignWithParent = true;
                // As in addBanner, only the text before the first '-' is compared. "BOTTOM" aligns
                // to the bottom; every other value aligns to the top.
                if (getString(R.string.banner_pos).split("-")[0].equals("BOTTOM"))
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                else
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                bannerHolder.setLayoutParams(rlp);
                bannerHolder.addView(bv);
                // Adding at the current child count puts the banner last, so it draws above the
                // root's other children.
                getRootView().addView(bannerHolder, getRootView().getChildCount(), rlp);
                bv.setLayoutParams(rlp);
            }
        });
        // Starts the request; the banner is attached only later, when onADReceiv runs.
        bv.loadAD();
    }
    @Override
    public void destory() {
    }
    @Override
    protected int getDefaultPopupTime() {
        return popuptime;
    }
    @Override
    public boolean hasBanner() {
        return true;
    }
    @Override
    public boolean hasInterstitial() {
        return true;
    }
    @Override
    public boolean hasInterstitialOnQuit() {
        return true;
    }
    @Override
    public boolean hasInterstitialOnStart() {
        return true;
    }
    @Override
    public boolean hasSplash() {
        return true;
    }
    @Override
    public boolean isIntersitialReady() {
        // True only between a received interstitial and its close or failure.
        return intersitialReady;
    }

    protected boolean intersitialReady;
    @Override
    @SuppressLint("ShowToast")
    public void loadIntersitial() {
        // The interstitial is loaded only when the context is an AppEntryBase; otherwise no
        // listener is set and nothing loads.
        if (getContext() instanceof AppEntryBase) {
            // getIAD leaves iad non-null, which the iad.loadAD() call below depends on.
            getIAD().setADListener(new AbstractInterstitialADListener() {
                @Override
                public void onNoAD(int errorCode) {
                    intersitialReady = false;
                    // The failed instance is destroyed and dropped, and loadIntersitial builds and
                    // requests a new one at once, so each failure starts a new request straight
                    // away.
                    iad.destory();
                    iad = null;
                    loadIntersitial();
                    scheduleAd();
                }

                @Override
                public void onADClosed() {
                    intersitialReady = false;
                    // Closing is handled like a failure: the shown ad is discarded and a fresh one
                    // is requested for the next show.
                    iad.destory();
                    iad = null;
                    loadIntersitial();
                    scheduleAd();
                }

                @Override
                public void onADReceive() {
                    intersitialReady = true;
                }
            });
            iad.loadAD();
        }
    }
    @Override
    @SuppressLint("ShowToast")
    public void showIntersitial() {
        // When no ad has been received, the call does nothing.
        if (isIntersitialReady()) {
            iad.show((Activity) getContext());
        }
    }

    private BannerView bv;
    @Override
    public void adError() {
        // A failed or broken ad request skips the ads and goes straight to AppEntry;
        // adRequestFailed takes the same path.
        jump(AppEntry.class);
    }
    @Override
    public void adRequestFailed() {
        adError();
    }
    /**
     * An ID replaces the current one only if it is long enough: at least 2 characters for the app
     * ID, 7 for the others. Shorter or missing values keep the previous ID, which starts out empty.
     * A missing or non-numeric popuptime skips scheduleAd().
     */
    private void setupAdSettings(JSONObject obj) {
        try {
            String appID = obj.optString("qqappid");
            String appPopup = obj.optString("qqpopup");
            String appBanner = obj.optString("qqbannerKey");
            String appsplash = obj.optString("qqsplash");
            // Example: {"qqappid":"12","popuptime":"30"} sets qqAppID to "12" (length 2), keeps
            // the other IDs and sets popuptime to 30.
            if (appID.length() > 1) {
                qqAppID = appID;
            }
            if (appPopup.length() > 6) {
                qqPopup = appPopup;
            }
            if (appBanner.length() > 6) {
                qqBanner = appBanner;
            }
            if (appsplash.length() > 6) {
                qqSplash = appsplash;
            }
            // An ID assigned above stays set even when this line throws.
            popuptime = Integer.parseInt(obj.getString("popuptime"));
            this.scheduleAd();
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void adRespond(JSONObject adSetting) throws JSONException {
        // getString throws JSONException to the caller if adtype is missing; any adtype value
        // other than this one does nothing.
        if (adSetting.getString("adtype").equals("BAIDU")) {
            setupAdSettings(adSetting);
            // The splash ad object is not stored; its listener drives what happens next.
            new SplashAD((Activity) getContext(), getRootView(), qqAppID, qqSplash, new SplashADListener() {
                @Override
                public void onADDismissed() {
                }

                @Override
                public void onADPresent() {
                    hasPresented = true;
                    if (getContext() instanceof SimpleSplash) {
                        ((SimpleSplash) getContext()).removeSplash();
                    }
                    // The Handler is bound to the looper of the thread running onADPresent, and
                    // the jump runs 5000 ms after the splash appears.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            jump(AppEntry.class);
                        }
                    }, 5000);

                }

                @Override
                public void onADClicked() {
                }

                @Override
                public void onADTick(long millisUntilFinished) {
                    totalTicks += millisUntilFinished;
                }

                @Override
                public void onNoAD(int errorCode) {
                    // After the splash has appeared, the delayed jump already leads to AppEntry,
                    // so failure only jumps here before that point.
                    if (!hasPresented)
                        jump(AppEntry.class);
                }
            });
        }
    }
}
