/*
 * Robolectric tests of the media viewer activities for video, GIF, local GIF file, image and
 * audio. Each test opens an activity through abrir with extras such as urlMidia or urlImg and
 * idMidia, which point at files under SERVIDOR. It then checks what the activity does: looped
 * playback, the ACTION_SEND intents its share buttons start for result, favourite toggling,
 * gallery saving and touch gestures on the image. A ServidorConteudo from Servidor.iniciar, taken
 * before every test, serves the media and records requests and share counts, which the tests read
 * back.
 */
package gifs.para.whatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import servidor.ServidorConteudo;

/** The media viewers, each opened with its extras against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class VisualizadoresTest {

	/**
	 * Base URL of the media server, joined directly with paths like "wc_videos/video_a.mp4", so it
	 * has to end with a slash.
	 */
	private static final String SERVIDOR = System.getProperty("gifs.server");

	private ServidorConteudo servidor;

	@Before
	public void iniciar() throws Exception {
		servidor = Servidor.iniciar();
		// Confs fields are static and outlive a single test in the JVM, so both folders are reset
		// to null here to give every test the same starting state.
		Confs.pastaCache = null;
		Confs.pastaGallery = null;
	}

	private <T extends Activity> T abrir(Class<T> tela, Intent extras) {
		// setClass changes the passed intent itself, pointing it at the activity; setup() then
		// drives the activity through create, start and resume so its views and listeners exist
		// when the test goes on.
		return Robolectric.buildActivity(tela, extras.setClass(RuntimeEnvironment.getApplication(), tela)).setup().get();
	}

	/** The share that the button sends once its file is downloaded, for result 1001. */
	private Intent compartilhar(Activity activity, int botao) {
		// Clicks the button, then gives Servidor.esperar a condition that pulls the next activity
		// started for result into enviado[0]; getNextStartedActivityForResult removes what it
		// returns, so a later call sees only newer intents. Every share button must use request
		// code 1001 and ACTION_SEND.
		final ShadowActivity sombra = shadowOf(activity);
		activity.findViewById(botao).performClick();
		final ShadowActivity.IntentForResult[] enviado = new ShadowActivity.IntentForResult[1];
		Servidor.esperar(() -> (enviado[0] = sombra.getNextStartedActivityForResult()) != null);
		assertEquals(1001, enviado[0].requestCode);
		assertEquals(Intent.ACTION_SEND, enviado[0].intent.getAction());
		return enviado[0].intent;
	}

	private File enviado(Intent intent) {
		// Takes the share stream to be a file Uri whose path is a real file, so the test can check
		// its size or identity.
		return new File(((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
	}

	private int icone(Activity activity) {
		// Robolectric records which resource a drawable was inflated from, so the favourite state
		// reads as R.drawable.ic_favorito or ic_favorito_check.
		return shadowOf(((ImageButton) activity.findViewById(R.id.buttonFavorito)).getDrawable()).getCreatedFromResId();
	}

	private void tocar(View view) {
		// A tap: down and up at the same point (20, 20), 30 ms apart, with no move in between.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 20, 20, 0));
	}

	private void tocaEmLoop(Activity activity, String url) {
		// The video, GIF and audio viewers all expose their player under
		// R.id.playerVisualizarAudio; the served URL must be the current item, and REPEAT_MODE_ALL
		// makes it loop.
		Player player = ((PlayerView) activity.findViewById(R.id.playerVisualizarAudio)).getPlayer();
		assertEquals(Uri.parse(url), player.getCurrentMediaItem().playbackProperties.uri);
		assertEquals(Player.REPEAT_MODE_ALL, player.getRepeatMode());
	}

	@Test
	public void videoTocaEmLoopCompartilhaEFavorita() {
		String url = SERVIDOR + "wc_videos/video_a.mp4";
		Intent extras = new Intent().putExtra("urlMidia", url).putExtra("idMidia", 5);
		ActivityVisualizarVideo activity = abrir(ActivityVisualizarVideo.class, extras);
		tocaEmLoop(activity, url);

		Intent whatsapp = compartilhar(activity, R.id.imageButtonShareWhatsapp);
		assertEquals("com.whatsapp", whatsapp.getPackage());
		assertEquals("video/*", whatsapp.getType());
		// 20480 is the byte length of the served video_a.mp4, so the shared file is the full
		// download, kept in the folder named by Confs.nomePastaTempShareImagem().
		assertEquals(20480, enviado(whatsapp).length());
		assertEquals(Confs.nomePastaTempShareImagem(), enviado(whatsapp).getParentFile().getName());

		assertEquals(R.drawable.ic_favorito, icone(activity));
		activity.findViewById(R.id.buttonFavorito).performClick();
		assertEquals(R.drawable.ic_favorito_check, icone(activity));
		assertTrue(ShareHelper.getInstance().isFavorite(5));
		// A fresh viewer for the same idMidia 5 also shows the checked icon, so the favourite
		// state carries over into a new activity.
		assertEquals(R.drawable.ic_favorito_check, icone(abrir(ActivityVisualizarVideo.class, extras)));
		// Clicking again on the first activity clears the favourite both on its icon and in
		// ShareHelper.
		activity.findViewById(R.id.buttonFavorito).performClick();
		assertEquals(R.drawable.ic_favorito, icone(activity));
		assertFalse(ShareHelper.getInstance().isFavorite(5));
	}

	@Test
	public void gifTocaEmLoopECompartilhaEConta() {
		String url = SERVIDOR + "wc_videos/video_b.mp4";
		ActivityVisualizarGif activity = abrir(ActivityVisualizarGif.class, new Intent().putExtra("urlMidia", url).putExtra("idMidia", 8));
		tocaEmLoop(activity, url);

		// Count taken before sharing; the server raises it only on inc_shares_midia.php with id 8,
		// so the wait below shows the GIF viewer reported the share.
		int compartilhamentos = servidor.getCompartilhamentos(8);
		Intent facebook = compartilhar(activity, R.id.imageButtonShareFacebook);
		assertEquals("com.facebook.katana", facebook.getPackage());
		// The GIF viewer plays and shares an mp4 here; 30720 is the full length of video_b.mp4.
		assertEquals(30720, enviado(facebook).length());
		Servidor.esperar(() -> servidor.getCompartilhamentos(8) == compartilhamentos + 1);

		// the answer to the share reaches ShareHelper.onShareResult: the interstitial's rule runs
		Confs.anunciosAtivos = true;
		Confs.qtdAcoesAnuncios = 1;
		// Feeds RESULT_OK for the Facebook intent back to the activity; getLong defaults to 0, so
		// a value above 0 means ultExibIntersticial was written.
		shadowOf(activity).receiveResult(facebook, Activity.RESULT_OK, null);
		assertTrue(activity.getSharedPreferences("Anuncios", 0).getLong("ultExibIntersticial", 0) > 0);
	}

	@Test
	public void arquivoGifCompartilhaESalvaNaGaleria() throws Exception {
		// Six bytes opening a GIF89a header in the app's cache dir; the viewer gets this local
		// path as urlMidia, not a server URL.
		File gif = new File(RuntimeEnvironment.getApplication().getCacheDir(), "animado.gif");
		FileOutputStream saida = new FileOutputStream(gif);
		saida.write(new byte[] { 'G', 'I', 'F', '8', '9', 'a' });
		saida.close();
		ActivityVisualizarGifGifs activity = abrir(ActivityVisualizarGifGifs.class, new Intent().putExtra("urlMidia", gif.getPath()).putExtra("idMidia", 3));

		String controlador = ((SimpleDraweeView) activity.findViewById(R.id.playerVisualizarGifs)).getController().toString();
		// Fresco's controller text lists its image uri; the trailing comma in the expected text
		// keeps a longer uri with the same prefix from matching.
		assertTrue(controlador, controlador.contains("uri=" + Uri.fromFile(gif) + ","));

		Intent instagram = compartilhar(activity, R.id.imageButtonShareInstagram);
		assertEquals("com.instagram.android", instagram.getPackage());
		assertEquals("image/gif", instagram.getType());
		// Instagram gets the original local file itself, not a downloaded copy.
		assertEquals(gif, enviado(instagram));

		activity.findViewById(R.id.buttonSaveGaleria).performClick();
		File naGaleria = new File(Utilidades.getDiskGalleryDirGif(), "animado.gif");
		// Length 6 means every byte of animado.gif was copied into the gallery folder; the media
		// scanner and the saved toast must both see it.
		assertEquals(6, naGaleria.length());
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(naGaleria.getPath()));
		assertEquals(activity.getString(R.string.msg_gif_salvo), ShadowToast.getTextOfLatestToast());

		// no Facebook here
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		activity.findViewById(R.id.imageButtonShareFacebook).performClick();
		assertEquals(activity.getString(R.string.erro_sem_facebook), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void imagemCarregaCompartilhaComTextoEUmToqueEscondeOsBotoes() {
		String url = SERVIDOR + "wc_imagens/img_a.png";
		final ActivityVisualizarImagem activity = abrir(ActivityVisualizarImagem.class,
				new Intent().putExtra("urlImg", url).putExtra("textoMidia", "Bom dia!").putExtra("idMidia", 1));
		final TouchImageView foto = (TouchImageView) activity.findViewById(R.id.photoView);
		// The test waits until the view has a drawable, then checks the server's request log for
		// the image path.
		Servidor.esperar(() -> foto.getDrawable() != null);
		assertTrue(servidor.getPedidos().toString().contains("wc_imagens/img_a.png"));

		Intent geral = compartilhar(activity, R.id.buttonShareGeral);
		// The general share button names no package, unlike the WhatsApp, Facebook and Instagram
		// buttons, and passes textoMidia as EXTRA_TEXT.
		assertEquals(null, geral.getPackage());
		assertEquals("image/*", geral.getType());
		assertEquals("Bom dia!", geral.getStringExtra(Intent.EXTRA_TEXT));

		View botoes = activity.findViewById(R.id.contButtonsDetailsMidia);
		// Each tap on the photo toggles the button bar: first to GONE, then back to VISIBLE.
		tocar(foto);
		assertEquals(View.GONE, botoes.getVisibility());
		tocar(foto);
		assertEquals(View.VISIBLE, botoes.getVisibility());
	}

	/**
	 * Builds an event with one pointer per (x, y) pair in xy, with ids 0, 1 and so on;
	 * dedos(ACTION_MOVE, 50, 40, 150) is one finger at (40, 150). An odd trailing value is
	 * dropped, and x and y precision are 1.
	 */
	private static MotionEvent dedos(int acao, long tempo, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] propriedades = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coordenadas = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			propriedades[i] = new MotionEvent.PointerProperties();
			propriedades[i].id = i;
			coordenadas[i] = new MotionEvent.PointerCoords();
			coordenadas[i].x = xy[2 * i];
			coordenadas[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, tempo, acao, n, propriedades, coordenadas, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private static float[] valores(TouchImageView foto) {
		// The 3x3 image matrix in android.graphics.Matrix order: index 0 is the x scale, index 2
		// the x translation.
		float[] valores = new float[9];
		foto.getImageMatrix().getValues(valores);
		return valores;
	}

	@Test
	public void imagemAmpliaComDoisDedosEAndaQuandoAmpliada() {
		final ActivityVisualizarImagem activity = abrir(ActivityVisualizarImagem.class, new Intent().putExtra("urlImg", SERVIDOR + "wc_imagens/img_b.png"));
		final TouchImageView foto = (TouchImageView) activity.findViewById(R.id.photoView);
		Servidor.esperar(() -> foto.getDrawable() != null);
		float antes = valores(foto)[0];

		// one finger alone does not move the image while it is not zoomed
		foto.dispatchTouchEvent(dedos(MotionEvent.ACTION_DOWN, 0, 100, 200));
		foto.dispatchTouchEvent(dedos(MotionEvent.ACTION_MOVE, 50, 40, 150));
		foto.dispatchTouchEvent(dedos(MotionEvent.ACTION_UP, 60, 40, 150));
		// Only the x scale is compared: a one-finger drag leaves the zoom as it was.
		assertEquals(antes, valores(foto)[0], 0.001f);

		// two fingers 200 px apart spread to the corners
		foto.dispatchTouchEvent(dedos(MotionEvent.ACTION_DOWN, 100, 60, 183));
		// POINTER_DOWN with index 1 in the action bits adds the second finger at (260, 183), 200
		// px from the first.
		foto.dispatchTouchEvent(dedos(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 110, 60, 183, 260, 183));
		for (int i = 1; i <= 6; i++) {
			// Over six moves pointer 0 reaches (0, 0) and pointer 1 reaches (320, 366), so their
			// distance grows from 200 to about 486, a ratio near 2.4 and well above the 1.5
			// asserted below.
			foto.dispatchTouchEvent(dedos(MotionEvent.ACTION_MOVE, 110 + 20 * i, 60 - 10 * i, 183 - 30.5f * i, 260 + 10 * i, 183 + 30.5f * i));
		}
		// The second finger lifts, then the first, ending the gesture.
		foto.dispatchTouchEvent(dedos(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 0, 0, 320, 366));
		foto.dispatchTouchEvent(dedos(MotionEvent.ACTION_UP, 310, 0, 0));
		float ampliado = valores(foto)[0];
		assertTrue(ampliado > antes * 1.5f);

		float x = valores(foto)[2];
		// Once zoomed, a one-finger drag of 40 px to the right must pan the image: the x
		// translation changes while the scale stays.
		foto.dispatchTouchEvent(dedos(MotionEvent.ACTION_DOWN, 400, 100, 200));
		foto.dispatchTouchEvent(dedos(MotionEvent.ACTION_MOVE, 450, 140, 200));
		foto.dispatchTouchEvent(dedos(MotionEvent.ACTION_UP, 460, 140, 200));
		assertEquals(ampliado, valores(foto)[0], 0.001f);
		assertTrue(valores(foto)[2] != x);
	}

	@Test
	public void audioTocaECompartilha() {
		String url = SERVIDOR + "wc_audios/audio_a.mp3";
		ActivityVisualizarAudio activity = abrir(ActivityVisualizarAudio.class, new Intent().putExtra("urlMidia", url).putExtra("idMidia", 2));
		tocaEmLoop(activity, url);

		Intent whatsapp = compartilhar(activity, R.id.imageButtonShareWhatsapp);
		assertEquals("com.whatsapp", whatsapp.getPackage());
		assertEquals("audio/*", whatsapp.getType());
		// 4096 is the full byte length of the served audio_a.mp3.
		assertEquals(4096, enviado(whatsapp).length());
	}
}
