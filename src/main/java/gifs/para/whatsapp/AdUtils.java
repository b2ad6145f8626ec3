package gifs.para.whatsapp;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;

public class AdUtils {

	//acessos a partir dos quais a splash tenta exibir o intersticial
	private static final int SPLASH_AD_MIN_OPENS = 3;
	//tempo maximo de espera da splash pelo anuncio
	private static final long SPLASH_TIMEOUT_MS = 3000;

	public interface OnInitCompleteListener {
		void onComplete();
	}

	public AdUtils(Context context, OnInitCompleteListener listener) {
		MobileAds.initialize(context);
		listener.onComplete();
	}

	public static int getSplashAdMinOpens() {
		return SPLASH_AD_MIN_OPENS;
	}

	public static Long getSplashTimeout() {
		return SPLASH_TIMEOUT_MS;
	}

	public static AdRequest buildAdRequest() {
		return new AdRequest.Builder().build();
	}

	//banner adaptativo ancorado na largura da tela
	public static AdSize getAdSize(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		int larguraDp = (int) (metrics.widthPixels / metrics.density);
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, larguraDp);
	}

	public static void onInterstitialShown() {
		Anuncios.registrarExibicaoIntersticial();
	}
}
