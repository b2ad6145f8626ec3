package gifs.para.whatsapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app (its splash, then the main screen it opens) under Robolectric against the content
 * server stand-in (the README's start command, not part of the test run) and prints what the main
 * screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class IniciarApp {

	@Test
	public void iniciar() throws Exception {
		Servidor.iniciar();
		ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
		Servidor.esperar(() -> splash.isFinishing());
		Intent principal = shadowOf(splash).getNextStartedActivity();
		System.out.println("== " + splash.getClass().getSimpleName() + " -> " + principal.getComponent().getShortClassName());

		final ActivityPrincipal activity = Robolectric.buildActivity(ActivityPrincipal.class, principal).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		Servidor.esperar(() -> FeedsTest.ids(FeedsTest.aba(activity, pager.getCurrentItem())).size() > 0);

		System.out.println("== " + activity.getString(R.string.app_name) + ": " + activity.getClass().getSimpleName());
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			String marca = (i == pager.getCurrentItem()) ? "  > " : "    ";
			System.out.println(marca + "aba " + i + ": " + pager.getAdapter().getPageTitle(i));
		}
		for (Midia midia : FeedsTest.midias(FeedsTest.aba(activity, pager.getCurrentItem()))) {
			System.out.println("      " + midia.getTituloMidia() + " (" + midia.getImgMidia() + ")");
		}
	}
}
