/*
 * One shared instance keeps favourite media ids as a single comma-joined string in
 * SharedPreferences, and reads and rewrites the whole list on each change. The static share
 * methods download a URL into the temporary share folder and pass the file to compartilharArquivo.
 * That method either copies the file into the gallery (redeSocial 3) or sends an ACTION_SEND
 * intent, aimed at a fixed app for 0 to 2. When a share starts, the media's share count is raised.
 * Remote config, the contacts permission and a debug line are wrapped here too.
 */
package gifs.para.whatsapp;

import android.Manifest.permission;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

/**
 * Favourites, remote settings, permissions, and the shares of the media viewers.
 */
public class ShareHelper {

	private static final String PREFS_FAVORITOS = "Favoritos";
	private static final String CHAVE_IDS = "ids";

	private static ShareHelper instance;

	/**
	 * Synchronized so that concurrent first calls create a single instance.
	 */
	public static synchronized ShareHelper getInstance() {
		if (instance == null) {
			instance = new ShareHelper();
		}
		return instance;
	}

	private SharedPreferences favoritos() {
		return Confs.context.getSharedPreferences(PREFS_FAVORITOS, Context.MODE_PRIVATE);
	}

	private List<String> ids() {
		String guardados = getStoredIds();
		// An empty string means no favourites, because splitting "" would yield one empty id.
		// "1,5" gives ["1", "5"]. The copy into an ArrayList makes the list growable, which
		// Arrays.asList alone is not.
		return guardados.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(guardados.split(",")));
	}

	private void guardar(List<String> ids) {
		// commit writes to disk before returning, unlike apply.
		favoritos().edit().putString(CHAVE_IDS, TextUtils.join(",", ids)).commit();
	}

	/** The favourite ids joined by commas, "" when there are none. */
	public String getStoredIds() {
		return favoritos().getString(CHAVE_IDS, "");
	}

	public boolean isFavorite(int id) {
		// Ids are compared as whole strings, so 5 matches "5" but not "15".
		return ids().contains(String.valueOf(id));
	}

	public void addFavorite(int id) {
		List<String> ids = ids();
		// This check keeps each id once: adding 7 twice stores it a single time.
		if (!ids.contains(String.valueOf(id))) {
			ids.add(String.valueOf(id));
			guardar(ids);
		}
	}

	public void removeFavorite(int id) {
		List<String> ids = ids();
		// remove(Object) drops the first match only; when nothing matches, the unchanged list is
		// written back.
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
		// One line for support: SDK level, device model and the access count held in
		// Confs.qtdAcessos.
		return "versao 9, Android " + Build.VERSION.SDK_INT + ", " + Build.MODEL + ", acessos " + Confs.qtdAcessos;
	}

	//volta de um compartilhamento: pode ser a vez do intersticial
	public static void onShareResult(Activity activity) {
		Anuncios.exibirAnuncioCompartilhar();
	}

	// redeSocial: 0 WhatsApp, 1 Facebook, 2 Instagram, 3 salvar na galeria, 4 qualquer app

	public static void shareVideo(String url, int idMidia, int redeSocial, Activity activity) {
		baixarECompartilhar(url, null, idMidia, redeSocial, "video/*", activity);
	}

	//os gifs dos visualizadores sao videos
	public static void shareGif(String url, int idMidia, int redeSocial, Activity activity) {
		// The GIFs in the viewers are sent as video, so they take the same path and MIME type as
		// shareVideo.
		baixarECompartilhar(url, null, idMidia, redeSocial, "video/*", activity);
	}

	public static void shareMedia(String url, int idMidia, int redeSocial, Activity activity) {
		baixarECompartilhar(url, null, idMidia, redeSocial, "audio/*", activity);
	}

	public static void shareImage(String url, String texto, int idMidia, int redeSocial, Activity activity) {
		// Only images carry text, which is added as EXTRA_TEXT next to the file.
		baixarECompartilhar(url, texto, idMidia, redeSocial, "image/*", activity);
	}

	public static void shareGifFile(int idMidia, String caminho, int redeSocial, Activity activity) {
		// A file already on disk skips the download and goes straight to the share step, typed as
		// image/gif.
		compartilharArquivo(new File(caminho), null, idMidia, redeSocial, "image/gif", activity);
	}

	//baixa na pasta temporaria de compartilhamento, que a ActivityPrincipal esvazia
	private static void baixarECompartilhar(String url, final String texto, final int idMidia, final int redeSocial, final String tipo, final Activity activity) {
		File pasta = new File(Confs.getPastaCache() + File.separator + Confs.nomePastaTempShareImagem());
		// mkdirs creates the folder and any missing parents; when the folder already exists it
		// returns false, which has no effect here.
		pasta.mkdirs();

		// The file is named after the URL's last path segment, so two URLs that end in the same
		// name write to the same file. The callbacks run when the download ends, after this method
		// has returned.
		ASyncHttpProvider.getASyncHttpProvider().get(activity, url, new FileAsyncHttpResponseHandler(new File(pasta, Uri.parse(url).getLastPathSegment())) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, File arquivo) {
				// Only a successful download reaches the share step; a failure shows a toast and
				// shares nothing.
				compartilharArquivo(arquivo, texto, idMidia, redeSocial, tipo, activity);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error, File arquivo) {
				Toast.makeText(activity, activity.getString(R.string.erro_download), Toast.LENGTH_SHORT).show();
			}
		});
	}

	private static void compartilharArquivo(File arquivo, String texto, int idMidia, int redeSocial, String tipo, Activity activity) {
		// Option 3 saves the file instead of sharing it: it is copied into the gallery folder and
		// the media scanner is told. No intent is sent and no share is counted.
		if (redeSocial == 3) {
			File naGaleria = new File(Utilidades.getDiskGalleryDirGif(), arquivo.getName());
			try {
				copiar(arquivo, naGaleria);
				Utilidades.atualizarItemGaleria(activity, naGaleria);
				Toast.makeText(activity, activity.getString(R.string.msg_gif_salvo), Toast.LENGTH_SHORT).show();
			} catch (IOException e) {
				Toast.makeText(activity, activity.getString(R.string.erro_salvar_galeria), Toast.LENGTH_SHORT).show();
			}
			return;
		}

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(tipo);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(arquivo));
		if (texto != null) {
			intent.putExtra(Intent.EXTRA_TEXT, texto);
		}
		// For 0 to 2 the intent goes straight to that app's package; for 4, which is past the
		// array, any installed app that accepts the type can take it.
		if (redeSocial < PACOTES.length) {
			intent.setPackage(PACOTES[redeSocial]);
		}

		try {
			// Request code 1001 marks the share when its result returns to the activity. The count
			// below rises only if starting the activity did not throw.
			activity.startActivityForResult(intent, 1001);

			Midia midia = new Midia();
			midia.setIdMidia(idMidia);
			// A new Midia that holds only the id is built to record one share for redeSocial.
			midia.incrementarSharesMidia(activity, redeSocial);
		} catch (ActivityNotFoundException e) {
			// No app can handle the intent: toasts exist only for 0 to 2, so other options show
			// nothing.
			if (redeSocial < ERROS_SEM_APP.length) {
				Toast.makeText(activity, activity.getString(ERROS_SEM_APP[redeSocial]), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Both arrays are indexed by redeSocial and have three entries each, so they cover only 0 to
	 * 2.
	 */
	private static final String[] PACOTES = { "com.whatsapp", "com.facebook.katana", "com.instagram.android" };
	private static final int[] ERROS_SEM_APP = { R.string.erro_sem_whatsapp, R.string.erro_sem_facebook, R.string.erro_sem_instagram };

	private static void copiar(File origem, File destino) throws IOException {
		InputStream entrada = new FileInputStream(origem);
		OutputStream saida = new FileOutputStream(destino);
		try {
			byte[] buffer = new byte[8192];
			int lidos;
			// Copies in 8 KB chunks until read returns -1 at the end of the source.
			while ((lidos = entrada.read(buffer)) > 0) {
				saida.write(buffer, 0, lidos);
			}
		} finally {
			entrada.close();
			saida.close();
		}
	}
}
