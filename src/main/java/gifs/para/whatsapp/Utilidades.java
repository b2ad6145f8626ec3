/*
 * Helpers for disk folders, dp/px conversion, an access ping to the server, bold highlighting of
 * text, and a cache trimmer that deletes the oldest files first. ShareHelper copies saved media
 * into getDiskGalleryDirGif and then calls atualizarItemGaleria so the file is indexed.
 */
package gifs.para.whatsapp;

import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

public class Utilidades {

	public static String getDiskCacheDir(Context context) {
		// getExternalCacheDir returns null when external storage is unavailable, so the internal
		// cache folder is used instead.
		File cache = context.getExternalCacheDir();
		if (cache == null) {
			cache = context.getCacheDir();
		}

		return cache.getPath();
	}

	public static String getDiskGalleryDir(Context context) {
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// Only a path, to a folder named after the app inside the public Pictures folder; it is
		// not created here.
		return new File(pictures, context.getString(R.string.app_name)).getPath();
	}

	//pasta da galeria onde os gifs sao salvos, criada se nao existir
	public static File getDiskGalleryDirGif() {
		File pasta = new File(Confs.getPastaGallery());
		if (!pasta.exists()) {
			// Created on first use, so the copy in ShareHelper has a folder to write into.
			pasta.mkdirs();
		}

		return pasta;
	}

	public static float dpFromPx(Context context, float px) {
		// 300 px at density 2 gives 150 dp; pxFromDp below is the inverse.
		return px / context.getResources().getDisplayMetrics().density;
	}

	public static float pxFromDp(Context context, float dp) {
		return dp * context.getResources().getDisplayMetrics().density;
	}

	public static void incrementarAcesssosApp(Context context) {
		// The post is sent only when Confs.incrementAcessos is set. Both callbacks are empty, so
		// the result is not acted on.
		if (Confs.incrementAcessos) {

			RequestParams par = new RequestParams();
			par.put("hashSeg", Confs.hashSeg);
			par.put("di", Confs.uniqueID);

			ASyncHttpProvider.getASyncHttpProvider().post(context, Confs.getAdressServer() + "inc_acessos_app.php", par, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				}
			});
		}
	}

	//apaga tudo o que a pasta contem, mantendo a pasta
	public static void deleteContentDir(File pasta) {
		File[] arquivos = pasta.listFiles();
		// listFiles returns null when the path is not a directory or cannot be read.
		if (arquivos == null) {
			return;
		}

		for (File arquivo : arquivos) {
			if (arquivo.isDirectory()) {
				// Subfolders are emptied first, because File.delete removes only empty
				// directories.
				deleteContentDir(arquivo);
			}
			arquivo.delete();
		}
	}

	//todas as ocorrencias de parte no texto, sem diferenciar maiusculas, ficam em negrito
	public static Spanned makeSectionOfTextBold(String texto, String parte) {
		SpannableStringBuilder builder = new SpannableStringBuilder(texto);

		if (!parte.isEmpty()) {
			// Pattern.quote makes the part literal, so dots or brackets in it match themselves. An
			// empty part is skipped above and the text comes back plain.
			Matcher matcher = Pattern.compile(Pattern.quote(parte), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(texto);
			while (matcher.find()) {
				builder.setSpan(new StyleSpan(Typeface.BOLD), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		return builder;
	}

	/**
	 * Makes room for a new file of bytesNecessarios in the folder, deleting its oldest files until
	 * the folder stays within limite. Returns false, deleting nothing, when the file alone is larger
	 * than the limit.
	 */
	public static boolean processarCache(File pasta, long bytesNecessarios, long limite) {
		// Example: limit 100, files of 30, 40 and 20 from oldest, and 25 needed. Since 90+25 >
		// 100, the 30 is deleted; 60+25 fits, so the loop stops.
		if (bytesNecessarios > limite) {
			return false;
		}

		File[] arquivos = pasta.listFiles();
		if (arquivos == null) {
			return true;
		}

		long ocupado = 0;
		for (File arquivo : arquivos) {
			ocupado += arquivo.length();
		}

		Arrays.sort(arquivos, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// Oldest modification time first, so the deletions below start with the oldest
				// files.
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});

		// Stops as soon as the new file fits or no files remain.
		for (int i = 0; i < arquivos.length && ocupado + bytesNecessarios > limite; i++) {
			ocupado -= arquivos[i].length();
			arquivos[i].delete();
		}

		return true;
	}

	public static void atualizarItemGaleria(Context context, File arquivo) {
		// Asks the media scanner to index the file so that it shows up in gallery apps.
		MediaScannerConnection.scanFile(context, new String[] { arquivo.getPath() }, null, null);
	}
}
