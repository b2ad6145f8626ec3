/*
 * Sends events to the analytics tracker held by Confs: logEvent puts one string under the key
 * "valor", and logScreen sends a "screen_view" event that carries the screen name.
 */
package gifs.para.whatsapp;

import android.os.Bundle;

public class Analytics {

	public static void logEvent(String nome, String valor) {
		Bundle params = new Bundle();
		params.putString("valor", valor);
		Confs.getAnalytics().logEvent(nome, params);
	}

	public static void logScreen(String tela) {
		Bundle params = new Bundle();
		params.putString("screen_name", tela);
		Confs.getAnalytics().logEvent("screen_view", params);
	}
}
