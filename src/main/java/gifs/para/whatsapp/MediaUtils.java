package gifs.para.whatsapp;

import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.File;

public class MediaUtils {

	//fonte progressiva para um endereco http(s) ou um arquivo local
	public static MediaSource buildMediaSource(Uri uri) {
		DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(Confs.context, Util.getUserAgent(Confs.context, "gifs.para.whatsapp"));
		return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
	}

	//um endereco http(s) ou file, ou o caminho de um arquivo que existe
	public static boolean isValidMedia(String url) {
		if (url == null || url.trim().isEmpty()) {
			return false;
		}

		String esquema = Uri.parse(url).getScheme();
		if ("http".equals(esquema) || "https".equals(esquema)) {
			return true;
		}

		String caminho = "file".equals(esquema) ? Uri.parse(url).getPath() : url;
		return new File(caminho).isFile();
	}
}
