/*
 * Picks an ad provider at runtime and forwards every ad call to it. The provider class name is the
 * ad_provider string resource plus ".ADProvider". The provider is held in a static field, so the
 * static entry points and any ADModule instance share it. init must create adModule before banner,
 * show or destory are used. Each static entry point first hands the current Context to the
 * provider.
 */
package garbevik.ad;

import android.content.Context;

import com.drasavia.BaBiLiFaShi.R;

public class ADModule {

	/**
	 * Set only by init, and stays null until init succeeds.
	 */
	public static ADModule adModule;
	/**
	 * Static, so the most recent constructor call replaces the provider for all users.
	 */
	private static AbstractAD provider;

	/**
	 * clazz needs a public no-argument constructor. If creating it fails, provider keeps its
	 * earlier value, which is null on the first call.
	 */
	public ADModule(Class clazz) {
		super();
		try {
			provider = (AbstractAD) clazz.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	public static void banner(Context ctx) {
		adModule.updateContext(ctx);

		if (adModule.hasBanner())
			adModule.addBanner();
	}

	public static void destory() {
		provider.destory();
	}

	/**
	 * The first successful call builds the module and starts the config request. Later calls only
	 * swap the context. If the class is missing, adModule stays null, so the next call tries
	 * again.
	 */
	public static void init(Context ctx) {

		if (adModule == null) {
			try {
				String ad_provider = ctx.getString(R.string.ad_provider);
				// For example, a resource value "a.b" loads the class "a.b.ADProvider".
				adModule = new ADModule(Class
						.forName(ad_provider + ".ADProvider"));
				// The context is set first because requestADConfig reads it.
				adModule.updateContext(ctx);
				adModule.requestADConfig();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			adModule.updateContext(ctx);
		}

	}

	public static void show(Context ctx) {
		adModule.updateContext(ctx);

		if (adModule.hasInterstitial()) {
			// When the interstitial is not ready, it starts loading and asks the provider's timer
			// to show it in 15 seconds. Otherwise it shows the interstitial at once.
			if (!adModule.isIntersitialReady()) {
				adModule.loadInterstitial();
				provider.scheduleAd(15);
			} else
				adModule.showInterstitial();
		}
	}

	public void addBanner() {
		provider.addBanner();
	}

	public void cancelSchedule() {
		provider.cancelSchedule();
	}

	protected AbstractAD getProvider() {
		return provider;
	}

	public boolean hasBanner() {
		return provider.hasBanner();
	}

	public boolean hasIngameAD() {
		// These null-checked queries return false when no provider was built.
		return provider != null && provider.hasIngameAD();
	}

	public boolean hasInterstitial() {
		return provider.hasInterstitial();
	}

	public boolean hasInterstitialOnQuit() {
		return provider != null && provider.hasInterstitialOnQuit();
	}

	public boolean hasInterstitialOnStart() {
		return provider != null && provider.hasInterstitialOnStart();
	}

	public boolean hasSplash() {
		return provider.hasSplash();
	}

	public boolean isIntersitialReady() {
		return provider.isIntersitialReady();
	}

	public boolean isInterstitialLoaded() {
		return provider.isIntersitialReady();
	}

	public void loadInterstitial() {
		provider.loadIntersitial();
	}

	public void requestADConfig() {
		provider.requestADConfig();
	}

	public void scheduleAd() {
		provider.scheduleAd();
	}

	public void showInterstitial() {
		provider.showIntersitial();
	}

	public void splash() {
	}

	public void updateContext(Context context) {
		provider.setContext(context);
	}
}
