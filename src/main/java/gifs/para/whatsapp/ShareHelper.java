package gifs.para.whatsapp;

import android.Manifest.permission;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Favourites, remote settings, permissions and the share interstitial of the newer screens.
 */
public class ShareHelper {

	private static final String PREFS_FAVORITOS = "Favoritos";
	private static final String CHAVE_IDS = "ids";

	private static ShareHelper instance;

	public static synchronized ShareHelper getInstance() {
		if (instance == null) {
			instance = new ShareHelper();
		}
		return instance;
	}

	private SharedPreferences favoritos() {
		return Confs.context.getSharedPreferences(PREFS_FAVORITOS, 0);
	}

	private List<String> ids() {
		String guardados = getStoredIds();
		return guardados.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(guardados.split(",")));
	}

	private void guardar(List<String> ids) {
		StringBuilder juntos = new StringBuilder();
		for (String id : ids) {
			juntos.append(juntos.length() == 0 ? "" : ",").append(id);
		}
		favoritos().edit().putString(CHAVE_IDS, juntos.toString()).commit();
	}

	/** The favourite ids joined by commas, "" when there are none. */
	public String getStoredIds() {
		return favoritos().getString(CHAVE_IDS, "");
	}

	public boolean isFavorite(int id) {
		return ids().contains(String.valueOf(id));
	}

	public void addFavorite(int id) {
		List<String> ids = ids();
		if (!ids.contains(String.valueOf(id))) {
			ids.add(String.valueOf(id));
			guardar(ids);
		}
	}

	public void removeFavorite(int id) {
		List<String> ids = ids();
		ids.remove(String.valueOf(id));
		guardar(ids);
	}

	public static FirebaseRemoteConfig getRemoteConfig() {
		return FirebaseRemoteConfig.getInstance();
	}

	public static boolean hasContactsPermission() {
		return ContextCompat.checkSelfPermission(Confs.context, permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED;
	}

	public static void requestContactsPermission(Activity activity, int requestCode) {
		ActivityCompat.requestPermissions(activity, new String[] { permission.WRITE_CONTACTS }, requestCode);
	}

	public static String getDebugInfo() {
		return "versao 9, Android " + Build.VERSION.SDK_INT + ", " + Build.MODEL + ", acessos " + Confs.qtdAcessos;
	}

	//volta de um compartilhamento: pode ser a vez do intersticial
	public static void onShareResult(Activity activity) {
		Anuncios.exibirAnuncioCompartilhar();
	}
}
