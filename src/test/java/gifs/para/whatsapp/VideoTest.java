/*
 * Exercises the video rows of the novos tab, opened through FeedsTest.abrirPrincipal, and runs the
 * looper with Servidor.esperar while downloads and share counts reach the server. Each setup
 * clears Confs.pastaCache and Confs.pastaGallery so the folders are resolved again for this run.
 * linha takes row 0 from the laid-out ListView, so clicks act on the view the list shows, and
 * builds other rows from the adapter. noCache gives the path a finished download must have, and
 * pedidosDeVideo counts wc_videos/ requests in the logged text.
 */
package gifs.para.whatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.ListFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import servidor.ServidorConteudo;

/** Video rows of the novos feed: download, play, share. Row 0 is item 14 (video_b.mp4). */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	private ServidorConteudo servidor;
	private ListFragment novo;
	private ListView lista;

	@Before
	public void iniciar() throws Exception {
		servidor = Servidor.iniciar();
		// this run's own folders
		Confs.pastaCache = null;
		Confs.pastaGallery = null;
		// abrirPrincipal(0) returns only once tabs 1 to 3 have items, so the novos list is already
		// filled here.
		novo = FeedsTest.aba(FeedsTest.abrirPrincipal(0), 1);
		lista = novo.getListView();
	}

	private View linha(int posicao) {
		// Row 0 is the child the list laid out, so state set on it by the adapter is visible; any
		// other position gets a fresh view that is not attached to the list.
		return posicao == 0 ? lista.getChildAt(0) : novo.getListAdapter().getView(posicao, null, lista);
	}

	private File noCache(long id) {
		// A finished download is stored as videos/gif_<id>.mp4 under the cache folder.
		return new File(Confs.getPastaCache() + "/videos/gif_" + id + ".mp4");
	}

	private int pedidosDeVideo() {
		// split gives one more piece than there are matches, so only the difference between two
		// calls is meaningful.
		return servidor.getPedidos().toString().split("wc_videos/").length;
	}

	private static String texto(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void baixaComProgressoETocaMudoEmLoopAteUmToque() {
		final View linha = linha(0);
		// The click shows the progress layout at once, before any data arrives.
		linha.findViewById(R.id.layoutDownloadVideo).performClick();
		assertEquals(View.VISIBLE, linha.findViewById(R.id.layoutProgressDownloadVideo).getVisibility());

		Servidor.esperar(() -> noCache(14).exists());
		// 30720 bytes is the whole file, and the videos-part folder must be empty afterwards, so
		// no partial file is left behind.
		assertEquals(30720, noCache(14).length());
		assertEquals(0, new File(Confs.getPastaCache() + "/videos-part").list().length);
		assertEquals(100, ((ProgressBar) linha.findViewById(R.id.circularProgressbarDownloadVideo)).getProgress());

		VideoView video = (VideoView) linha.findViewById(R.id.VideoViewVideo);
		assertEquals(View.GONE, linha.findViewById(R.id.layoutPlayGif).getVisibility());
		assertEquals(noCache(14).getAbsolutePath(), shadowOf(video).getVideoPath());

		// The prepared listener is called with a new MediaPlayer to check what it sets: looping,
		// left volume 0 and playback started.
		MediaPlayer player = new MediaPlayer();
		shadowOf(video).getOnPreparedListener().onPrepared(player);
		assertTrue(player.isLooping());
		assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

		// A down touch followed by an up touch stops playback and shows the play layout again.
		video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		video.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
		assertEquals(View.VISIBLE, linha.findViewById(R.id.layoutPlayGif).getVisibility());
	}

	@Test
	public void semEspacoSemDownloadECancelar() {
		// item 9 is past the 20 MB rule: nothing is asked for
		int pedidos = pedidosDeVideo();
		// Row 5 is item 9; its click only shows the no-space toast and sends no request.
		View linha = linha(5);
		linha.findViewById(R.id.layoutDownloadVideo).performClick();
		assertEquals(texto(R.string.erro_sem_espaco), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, linha.findViewById(R.id.layoutDownloadVideo).getVisibility());
		Servidor.esperar(() -> true);
		assertEquals(pedidos, pedidosDeVideo());

		// not downloaded: no share
		linha(1).findViewById(R.id.imageButtonShareWhatsapp).performClick();
		// The toast asks for a download first, and no activity is started.
		assertEquals(texto(R.string.msg_fazer_download), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// a tap on the progress cancels: the download button is back
		linha = linha(0);
		linha.findViewById(R.id.layoutDownloadVideo).performClick();
		// The second click, on the progress layout, cancels and brings the download button back.
		linha.findViewById(R.id.layoutProgressDownloadVideo).performClick();
		assertEquals(View.VISIBLE, linha.findViewById(R.id.layoutDownloadVideo).getVisibility());
		assertEquals(View.GONE, linha.findViewById(R.id.layoutProgressDownloadVideo).getVisibility());
	}

	@Test
	public void compartilhaOArquivoComOPacoteCertoESalvaNaGaleria() throws Exception {
		// A 64-byte file at the cache path makes item 14 count as downloaded without any server
		// request.
		noCache(14).getParentFile().mkdirs();
		FileOutputStream saida = new FileOutputStream(noCache(14));
		saida.write(new byte[64]);
		saida.close();

		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		MenuEsquerdoTest.instalar("com.whatsapp", Intent.ACTION_SEND, null, "video/*");
		MenuEsquerdoTest.instalar("com.facebook.katana", Intent.ACTION_SEND, null, "video/*");
		MenuEsquerdoTest.instalar("exemplo.mensagens", Intent.ACTION_SEND, null, "video/*");
		int compartilhamentos = servidor.getCompartilhamentos(14);
		int acoes = Confs.bd.getCountAcoesAnuncio();

		View linha = linha(0);
		int[] botoes = { R.id.imageButtonShareWhatsapp, R.id.imageButtonShareFacebook, R.id.buttonShareGeral };
		// The general button sets no package on its intent.
		String[] pacotes = { "com.whatsapp", "com.facebook.katana", null };
		for (int i = 0; i < botoes.length; i++) {
			linha.findViewById(botoes[i]).performClick();
			Intent enviado = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_SEND, enviado.getAction());
			assertEquals("video/*", enviado.getType());
			assertEquals(pacotes[i], enviado.getPackage());
			// Each intent carries the cached file's file: URI as EXTRA_STREAM.
			assertEquals(Uri.fromFile(noCache(14)), enviado.getParcelableExtra(Intent.EXTRA_STREAM));
		}

		// no Instagram here
		linha.findViewById(R.id.buttonShareInstagram).performClick();
		assertEquals(texto(R.string.erro_sem_instagram), ShadowToast.getTextOfLatestToast());

		// The three started shares add three to the server's count for item 14 and three local ad
		// actions; the failed Instagram button adds none.
		Servidor.esperar(() -> servidor.getCompartilhamentos(14) == compartilhamentos + 3);
		assertEquals(acoes + 3, Confs.bd.getCountAcoesAnuncio());

		// Saving to the gallery moves the file: it exists in the gallery folder, is gone from the
		// cache and has been passed to the media scanner.
		linha.findViewById(R.id.buttonSaveGaleria).performClick();
		File naGaleria = new File(Utilidades.getDiskGalleryDirGif(), "gif_14.mp4");
		assertTrue(naGaleria.exists());
		assertFalse(noCache(14).exists());
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(naGaleria.getPath()));
		assertEquals(texto(R.string.msg_gif_salvo), ShadowToast.getTextOfLatestToast());
	}
}
