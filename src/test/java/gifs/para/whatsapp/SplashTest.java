/*
 * Checks when ActivitySplash goes straight to ActivityPrincipal and that it opens it only once.
 * criar raises the stored access count and runs only onCreate, which is enough when the splash
 * finishes there. The second test runs the full setup and polls the looper, because at the minimum
 * number of opens the splash finishes only later. AdUtils.getSplashAdMinOpens is the threshold the
 * access count is measured against.
 */
package gifs.para.whatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	private Intent proximaTela() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The splash's onCreate alone: one that finishes there goes no further on a device. */
	private ActivitySplash criar(boolean anuncios, int acessos) {
		Confs.anunciosAtivos = anuncios;
		while (Confs.bd.getCountAcessos() < acessos) {
			Confs.bd.incAcessoLocal();
		}
		return Robolectric.buildActivity(ActivitySplash.class).create().get();
	}

	@Test
	public void semAnunciosOuAbaixoDoMinimoAbreAPrincipalNaHora() {
		// One below the minimum with ads on, then above it with ads off: both must open the main
		// screen during onCreate.
		ActivitySplash splash = criar(true, AdUtils.getSplashAdMinOpens() - 1);
		assertEquals(ActivityPrincipal.class.getName(), proximaTela().getComponent().getClassName());
		assertTrue(splash.isFinishing());

		splash = criar(false, AdUtils.getSplashAdMinOpens() + 5);
		assertEquals(ActivityPrincipal.class.getName(), proximaTela().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void noMinimoOAnuncioSemPreenchimentoAbreAPrincipalUmaVez() throws Exception {
		Confs.anunciosAtivos = true;
		while (Confs.bd.getCountAcessos() < AdUtils.getSplashAdMinOpens()) {
			Confs.bd.incAcessoLocal();
		}
		ActivityController<ActivitySplash> controller = Robolectric.buildActivity(ActivitySplash.class).setup();
		Servidor.esperar(() -> controller.get().isFinishing());
		assertEquals(ActivityPrincipal.class.getName(), proximaTela().getComponent().getClassName());

		// past the timeout: no second opening
		Thread.sleep(AdUtils.getSplashTimeout() + 300);
		// Idling after the sleep lets any delayed callback run; getNextStartedActivity returns
		// null when nothing new was started.
		Servidor.esperar(() -> true);
		assertNull(proximaTela());
	}
}
