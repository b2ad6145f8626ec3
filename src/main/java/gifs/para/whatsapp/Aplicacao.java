/*
 * Sets up shared state when the process starts: Confs gets the context before setBd runs, then
 * Fresco and the interstitial ads start. getDefaultTracker creates the analytics instance on its
 * first call.
 */
package gifs.para.whatsapp;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.analytics.FirebaseAnalytics;

public class Aplicacao extends Application {

	private FirebaseAnalytics analytics;

	@Override
	public void onCreate() {
		super.onCreate();

		Confs.setContext(this);
		Confs.setBd();

		//imagens e gifs dos visualizadores
		Fresco.initialize(this);

		//anuncio intersticial exibido nos compartilhamentos
		new Anuncios(this);
	}

	/**
	 * Synchronized so that two threads calling at the same moment share one instance instead of
	 * each creating its own.
	 */
	public synchronized FirebaseAnalytics getDefaultTracker() {
		if (analytics == null) {
			analytics = FirebaseAnalytics.getInstance(this);
		}

		return analytics;
	}
}
