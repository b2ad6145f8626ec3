/*
 * Holds one media item parsed from the server and drives the video controls of its list row. It
 * downloads the clip into a "-part" file in the cache, renames it into the videos folder when
 * done, and plays it muted and looping in a VideoView. The row's views arrive through the view
 * setters and must be set before downloadVideo, playGif, pauseGif or processaStatusDownloadVideo,
 * because all of these dereference them. The flags downloadVideoIniciado, gifPausado and
 * jaPlayGif, together with the progress fields, choose which of four states
 * processaStatusDownloadVideo shows. Callbacks touch the views only when position lies between the
 * ListView's first and last visible positions.
 */
package gifs.para.whatsapp;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.io.File;

import org.apache.http.Header;

public class Midia {

	/**
	 * Used in the cached file names gif_<id>.mp4 and posted as the id to the share counter.
	 */
	private long id;

	private String texto;

	private String texto_compartilhar;

	private String titulo;

	private String img;

	private String video;

	private String audio;

	/**
	 * Scaled display size set by setLarguraAltura; both values stay 0 until it is called.
	 */
	private float largura = 0;

	private float altura = 0;

	private int duracao_video;

	/**
	 * Passed to Utilidades.processarCache before a download to decide whether the video cache has
	 * room.
	 */
	private long tam_bytes_video;

	/**
	 * Row index in the ListView, compared with the visible range before any callback updates
	 * views.
	 */
	private int position;

	public void setIdMidia(long id) {
		this.id = id;
	}

	private int tipo;

	public void setTipoMidia(int tipo) {
		this.tipo = tipo;
	}

	public void setTextoMidia(String texto) {
		this.texto = texto;
	}

	public void setTextoCompartilharMidia(String texto_compartilhar) {
		this.texto_compartilhar = texto_compartilhar;
	}

	public void setTituloMidia(String titulo) {
		this.titulo = titulo;
	}

	public void setImgMidia(String img) {
		this.img = img;
	}

	public void setVideoMidia(String video) {
		this.video = video;
	}

	public void setAudioMidia(String audio) {
		this.audio = audio;
	}

	/**
	 * Always uses the max width and scales alt by the same ratio, keeping the aspect. With a max
	 * width of 300, lar 600 and alt 400 give 300 by 200. This is float division, so a lar of 0
	 * gives an infinite or NaN height instead of an exception.
	 */
	public void setLarguraAltura(float lar, float alt) {
		this.largura= Confs.tamMaxImageWidth;
		this.altura=(Confs.tamMaxImageWidth / lar) * alt;
	}

	public long getIdMidia() {
		return id;
	}

	public int getTipoMidia() {
		return tipo;
	}

	public String getTituloMidia() {
		return titulo;
	}

	public String getTextoMidia() {
		return texto;
	}

	public String getImgMidia() {
		// img is stored without the folder prefix from Confs, which is added on every read.
		return Confs.pastaImagem() + img;
	}

	public String getVideoMidia() {
		// The result is the URL that downloadVideo fetches.
		return Confs.pastaVideo() + video;
	}

	public float getLargura() {
		return largura;
	}

	public float getAltura() {
		return altura;
	}

	public void setDuracaoVideo(int dur) {
		this.duracao_video = dur;
	}

	public void setTamanhoVideo(long tam) {
		this.tam_bytes_video = tam;
	}

	public String getTextoCompartilharMidia() {
		return this.texto_compartilhar;
	}

	public void setPositionList(int pos) {
		this.position = pos;
	}

	public void setLayoutDownloadVideo(LinearLayout layoutDownloadVideo) {
		this.layoutDownloadVideo = layoutDownloadVideo;
	}

	public void setLayoutProgressVideo(RelativeLayout layoutProgressVideo) {
		this.layoutProgressVideo = layoutProgressVideo;
	}

	public void setProgressVideo(ProgressBar progressBar) {
		this.progressBarVideo = progressBar;
	}

	public void setImageVideo(ImageView imageVideo) {
		this.imageViewVideo = imageVideo;
	}

	public void setVideoVideo(VideoView videoVideo) {
		this.videoViewVideo = videoVideo;
	}

	public void setLayoutPlayGif(LinearLayout layoutPlayGif) {
		this.layoutPlayGif = layoutPlayGif;
	}

	/**
	 * Row views set through the setters above; they are null until those setters are called.
	 */
	private LinearLayout layoutDownloadVideo;

	private LinearLayout layoutPlayGif;

	private RelativeLayout layoutProgressVideo;

	private ProgressBar progressBarVideo;

	private ImageView imageViewVideo;

	private VideoView videoViewVideo;

	/**
	 * Posts the share to inc_shares_midia.php only when Confs.incrementShares is on. The tipo
	 * parameter shadows the field, so the posted tipo is the argument and not the item's own type.
	 * All four response callbacks are empty, so the server's answer is ignored. The analytics
	 * event and Confs.bd.incAcoesAnuncio run as soon as the request is queued, whatever its
	 * outcome.
	 */
	public void incrementarSharesMidia(final Context context, int tipo) {
		if (Confs.incrementShares) {

			RequestParams par = new RequestParams();

			par.put("hashSeg", Confs.hashSeg);
			par.put("id", Long.toString(id));
			par.put("tipo", Integer.toString(tipo));
			par.put("di", Confs.uniqueID);

			Bundle params = new Bundle();
			params.putString("compartilhado", "compartilhado");
			Confs.getAnalytics().logEvent("compartilhamento", params);

			ASyncHttpProvider.getASyncHttpProvider().post(context, Confs.getAdressServer() + "inc_shares_midia.php", par, new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				}

				@Override
				public void onRetry(int retryNo) {

				}
			});

			Confs.bd.incAcoesAnuncio();
		}
	}

	public void downloadVideo(final Context context, final ListView listView) {

		// Set first so that the processaStatusDownloadVideo call at the end shows the progress
		// layout starting from 0.
		downloadVideoIniciado = true;

		progressVideo = 0;

		// Both folders are created on demand, including any missing parents.
		File pastaDownsPartVideos = new File(Confs.getPastaCache() + "/videos-part/");
		if (!pastaDownsPartVideos.exists()) {
			pastaDownsPartVideos.mkdirs();
		}

		File pastaDownsVideos = new File(Confs.getPastaCache() + "/videos/");
		if (!pastaDownsVideos.exists()) {
			pastaDownsVideos.mkdirs();
		}

		// Video cache limited to 20 MB
		boolean temEspaco = Utilidades.processarCache(pastaDownsVideos, tam_bytes_video, Confs.cacheVideo);
		if (temEspaco) {

			// The download goes to a separate part file, e.g. gif_42-part.mp4 for id 42. It only
			// becomes videos/gif_42.mp4 through the rename in onSuccess, so getJaBaixadoVideo does
			// not find a half-written clip.
			File dir = new File(pastaDownsPartVideos, "gif_" + Long.toString(id) + "-part.mp4");

			Bundle params = new Bundle();
			params.putString("download_iniciado", "download_iniciado");
			Confs.getAnalytics().logEvent("download_video", params);

			final RequestHandle rh = ASyncHttpProvider.getASyncHttpProvider().get(context, getVideoMidia(), new FileAsyncHttpResponseHandler(dir) {

				@Override
				public void onProgress(long bytesWritten, long totalSize) {
					super.onProgress(bytesWritten, totalSize);

					maxProgressVideo = 100;
					// Percent done: 512000 of 2048000 bytes gives 25. If totalSize is 0, the float
					// quotient is infinite or NaN, and the int cast yields Integer.MAX_VALUE or 0.
					progressVideo = (int) (bytesWritten * 100.0F / totalSize);

					// The progress values are always stored, but the bar is updated only while the
					// row is on screen. An off-screen row shows them on its next
					// processaStatusDownloadVideo call.
					boolean andamentoVisivel = true;

					if (position >= listView.getFirstVisiblePosition()) {

					} else {
						andamentoVisivel = false;
					}

					if (position <= listView.getLastVisiblePosition()) {

					} else {
						andamentoVisivel = false;
					}

					if (andamentoVisivel) {
						progressBarVideo.setMax(maxProgressVideo);
						progressBarVideo.setProgress(progressVideo);
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, File response) {
					// Moves the finished part file to the final name that getJaBaixadoVideo and
					// getPastaVideoSave look for.
					File file = new File(Confs.getPastaCache() + "/videos/gif_" + Long.toString(id) + ".mp4");
					response.renameTo(file);

					boolean isVisivel = true;

					if (position >= listView.getFirstVisiblePosition()) {

					} else {
						isVisivel = false;
					}

					if (position <= listView.getLastVisiblePosition()) {

					} else {
						isVisivel = false;
					}

					// When the row is off screen, downloadVideoIniciado stays true.
					// processaStatusDownloadVideo tests for the file before that flag, so the next
					// refresh still shows the play state.
					if (isVisivel) {
						downloadVideoIniciado = false;
						processaStatusDownloadVideo(context, listView);
						playGif(listView);
					}

					Bundle params = new Bundle();
					params.putString("download_concluido", "download_concluido");
					Confs.getAnalytics().logEvent("download_video", params);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable error, File response) {

					// Clearing the flag makes the refresh fall back to the download button, since
					// no final file exists.
					downloadVideoIniciado = false;
					processaStatusDownloadVideo(context, listView);

					Bundle params = new Bundle();
					params.putString("download_erro", "download_erro");
					Confs.getAnalytics().logEvent("download_video", params);
				}

				@Override
				public void onCancel() {

					// Only logs the cancel; the click listener that calls cancel resets the flag
					// and progress itself.
					Bundle params = new Bundle();
					params.putString("download_cancelado", "download_cancelado");
					Confs.getAnalytics().logEvent("download_video", params);
				}
			});

			// Tapping the progress area cancels the download. State is reset and the row refreshed
			// before rh.cancel(true), so the download button returns at once.
			layoutProgressVideo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					downloadVideoIniciado = false;
					maxProgressVideo = 0;
					progressVideo = 0;
					processaStatusDownloadVideo(context, listView);

					rh.cancel(true);
				}
			});

			processaStatusDownloadVideo(context, listView);
		} else {
			// No room in the video cache: the download button is restored and the user is told.
			downloadVideoIniciado = false;
			processaStatusDownloadVideo(context, listView);

			Toast.makeText(context, context.getString(R.string.erro_sem_espaco), Toast.LENGTH_LONG).show();

			Bundle params = new Bundle();
			params.putString("nome_erro", "erro_download_sem_espaco");
			Confs.getAnalytics().logEvent("download_video", params);
		}
	}

	private boolean jaIniciadoAuto = false;

	private int maxProgressVideo = 0;

	private int progressVideo = 0;

	private boolean downloadVideoIniciado = false;

	/**
	 * Set once playback has really started in onPrepared; processaStatusDownloadVideo uses it to
	 * return a playing row to paused.
	 */
	private boolean jaPlayGif = false;

	/**
	 * Starts true, so a downloaded clip first shows the play overlay instead of playing.
	 */
	private boolean gifPausado = true;

	/**
	 * A clip counts as downloaded if gif_<id>.mp4 is in the cache's videos folder or in the
	 * gallery GIF folder from Utilidades.
	 */
	public boolean getJaBaixadoVideo() {

		File fileGifCache = new File(Confs.getPastaCache() + "/videos/gif_" + Long.toString(id) + ".mp4");
		File fileGifGaleria = new File(Utilidades.getDiskGalleryDirGif().getPath(), "/gif_" + Long.toString(id) + ".mp4");

		return fileGifCache.exists() || fileGifGaleria.exists();
	}

	/**
	 * Same lookup as getJaBaixadoVideo, preferring the cache copy; returns null when neither file
	 * exists.
	 */
	public File getPastaVideoSave() {

		File fileGifCache = new File(Confs.getPastaCache() + "/videos/gif_" + Long.toString(id) + ".mp4");
		if (!fileGifCache.exists()) {
			File fileGifGaleria = new File(Utilidades.getDiskGalleryDirGif().getPath(), "/gif_" + Long.toString(id) + ".mp4");

			if (fileGifGaleria.exists()) {
				fileGifCache = fileGifGaleria;
			} else {
				fileGifCache = null;
			}
		}

		return fileGifCache;
	}

	public boolean gifPausado() {
		return gifPausado;
	}

	/**
	 * Shows the poster image and the play overlay, then hides and stops the video.
	 */
	public void pauseGif() {
		layoutPlayGif.setVisibility(View.VISIBLE);
		imageViewVideo.setVisibility(View.VISIBLE);
		videoViewVideo.setVisibility(View.GONE);
		gifPausado = true;
		videoViewVideo.stopPlayback();
	}

	/**
	 * The prepared listener is set before setVideoPath, because setting the path starts the
	 * preparation that ends in onPrepared. The poster image stays visible until then and covers
	 * the view while the clip loads.
	 */
	public void playGif(final ListView listView) {
		layoutPlayGif.setVisibility(View.GONE);
		videoViewVideo.setVisibility(View.VISIBLE);
		imageViewVideo.setVisibility(View.VISIBLE);

		gifPausado = false;

		videoViewVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {

				if (mp.isPlaying()) {
					mp.stop();
					mp.release();
					mp = new MediaPlayer();
				}

				// Muted and looping, so the clip behaves like a GIF.
				mp.setVolume(0f, 0f);
				mp.setLooping(true);

				boolean isVisivel = true;

				if (position >= listView.getFirstVisiblePosition()) {
				} else {
					isVisivel = false;
				}

				if (position <= listView.getLastVisiblePosition()) {
				} else {
					isVisivel = false;
				}

				// The row may have scrolled away during preparation, so playback starts only if it
				// is still visible. Then the poster is hidden and jaPlayGif is recorded.
				if (isVisivel) {
					jaPlayGif = true;
					imageViewVideo.setVisibility(View.INVISIBLE);
					videoViewVideo.start();
				}
			}
		});

		boolean isVisivel = true;

		if (position >= listView.getFirstVisiblePosition()) {
		} else {
			isVisivel = false;
		}

		if (position <= listView.getLastVisiblePosition()) {
		} else {
			isVisivel = false;
		}

		// For an off-screen row any current playback is stopped. The path is still set below, and
		// onPrepared checks visibility again.
		if (!isVisivel) {
			videoViewVideo.stopPlayback();
		}

		videoViewVideo.setVideoPath(getPastaVideoSave().getAbsolutePath());
	}

	public void processaStatusDownloadVideo(Context context, ListView listView) {

		if (!jaIniciadoAuto) {
			if (!getJaBaixadoVideo()) {
			}
		}

		// Branches are tested in order, so a file on disk wins over downloadVideoIniciado. A
		// finished download shows play controls even when that flag was left set.
		if (getJaBaixadoVideo() && gifPausado) {

			layoutPlayGif.setVisibility(View.VISIBLE);
			layoutDownloadVideo.setVisibility(View.GONE);
			layoutProgressVideo.setVisibility(View.GONE);

			imageViewVideo.setVisibility(View.VISIBLE);
			videoViewVideo.setVisibility(View.GONE);
			videoViewVideo.stopPlayback();
		} else if (getJaBaixadoVideo()) {

			// Downloaded and not paused: all overlays are hidden so the video shows. If playback
			// has already started once (jaPlayGif), the row is instead reset to the paused state
			// with the play overlay.
			layoutDownloadVideo.setVisibility(View.GONE);
			layoutProgressVideo.setVisibility(View.GONE);
			layoutPlayGif.setVisibility(View.GONE);

			if (jaPlayGif) {

				layoutPlayGif.setVisibility(View.VISIBLE);

				imageViewVideo.setVisibility(View.VISIBLE);
				videoViewVideo.setVisibility(View.GONE);
				videoViewVideo.stopPlayback();

				gifPausado = true;

				layoutPlayGif.setVisibility(View.VISIBLE);

			}

		} else if (downloadVideoIniciado) {

			// Download running: the progress layout shows the stored values, e.g. max 100 and
			// progress 25. Before the first onProgress call the max is still 0.
			layoutDownloadVideo.setVisibility(View.GONE);
			layoutPlayGif.setVisibility(View.GONE);
			layoutProgressVideo.setVisibility(View.VISIBLE);

			progressBarVideo.setMax(maxProgressVideo);
			progressBarVideo.setProgress(progressVideo);

			imageViewVideo.setVisibility(View.VISIBLE);
			videoViewVideo.setVisibility(View.GONE);
			videoViewVideo.stopPlayback();
		} else {

			// Nothing downloaded and nothing running, so the download button is offered.
			layoutDownloadVideo.setVisibility(View.VISIBLE);
			layoutProgressVideo.setVisibility(View.GONE);
			layoutPlayGif.setVisibility(View.GONE);

			imageViewVideo.setVisibility(View.VISIBLE);
			videoViewVideo.setVisibility(View.GONE);
			videoViewVideo.stopPlayback();
		}
	}
}
