package gifs.para.whatsapp;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric against the content server stand-in (the README's start
 * command, not part of the test run) and prints what its first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class IniciarApp {

	@Test
	public void iniciar() throws Exception {
		Servidor.iniciar();
		ActivityPrincipal activity = FeedsTest.abrirPrincipal(0);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);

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
