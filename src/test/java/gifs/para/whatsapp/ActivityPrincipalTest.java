/*
 * Robolectric tests for ActivityPrincipal. They cover the tab titles for each language, the access
 * counter rising on each opening, the start page chosen by the access count, and the chave extra
 * opening ActivityAbrirChave.
 */
package gifs.para.whatsapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityPrincipalTest {

	private ActivityController<ActivityPrincipal> abrir(Intent intent) {
		// setup() takes the activity through create, start and resume, so onCreate's effects are
		// in place.
		return Robolectric.buildActivity(ActivityPrincipal.class, intent).setup();
	}

	private int paginaAoAbrir() {
		ActivityController<ActivityPrincipal> controller = abrir(null);
		int pagina = ((ViewPager) controller.get().findViewById(R.id.pager)).getCurrentItem();
		// Each open is destroyed before the next so that only one activity is live; each call adds
		// one access.
		controller.destroy();
		return pagina;
	}

	private List<String> abas(ActivityPrincipal activity) {
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) activity.findViewById(R.id.tabs);
		// The strip's first child holds one view per tab; a tab without textTab is the menu tab
		// and is recorded as "menu".
		ViewGroup container = (ViewGroup) tabs.getChildAt(0);
		List<String> titulos = new ArrayList<String>();
		for (int i = 0; i < container.getChildCount(); i++) {
			TextView texto = (TextView) container.getChildAt(i).findViewById(R.id.textTab);
			titulos.add(texto == null ? "menu" : texto.getText().toString());
		}
		return titulos;
	}

	@Test
	public void abreComAsAbasEContaCadaAcesso() {
		Confs.idioma = "pt";
		ActivityController<ActivityPrincipal> controller = abrir(null);

		// With Portuguese there is a fifth tab, and the counter is 1 after the first opening.
		assertEquals(Arrays.asList("menu", "NOVOS", "MAIS COMPARTILHADOS", "ALEATÓRIOS", "MAIS APPS"), abas(controller.get()));
		assertEquals(1, Confs.bd.getCountAcessos());
		controller.destroy();

		Confs.idioma = "en";
		controller = abrir(null);
		// With English the MAIS APPS tab is gone, and the other titles are the same strings.
		assertEquals(Arrays.asList("menu", "NOVOS", "MAIS COMPARTILHADOS", "ALEATÓRIOS"), abas(controller.get()));
		assertEquals(2, Confs.bd.getCountAcessos());
	}

	@Test
	public void paginaInicialSegueOsAcessos() {
		// first access: mais compartilhados
		assertEquals(2, paginaAoAbrir());
		// any other: novos
		assertEquals(1, paginaAoAbrir());
		// the third: the menu
		assertEquals(0, paginaAoAbrir());
		// The fourth opening goes back to novos.
		assertEquals(1, paginaAoAbrir());

		// a multiple of 23: the menu
		while (Confs.bd.getCountAcessos() < 22) {
			// Raising the stored count to 22 makes the next opening the 23rd access.
			Confs.bd.incAcessoLocal();
		}
		assertEquals(0, paginaAoAbrir());
		// The 24th opening is novos again.
		assertEquals(1, paginaAoAbrir());
	}

	@Test
	public void extraChaveAbreACategoria() {
		Intent intent = new Intent().putExtra("chave", "Bom dia");
		ActivityPrincipal principal = abrir(intent).get();

		// The intent that the activity started in response to the chave extra.
		Intent aberta = shadowOf(principal).getNextStartedActivity();
		assertEquals(ActivityAbrirChave.class.getName(), aberta.getComponent().getClassName());

		// The captured intent is used to build the opened activity, so the extra reaches it.
		ActivityAbrirChave chave = Robolectric.buildActivity(ActivityAbrirChave.class, aberta).setup().get();
		assertEquals("Bom dia", ((TextView) chave.findViewById(R.id.textViewNomeChave)).getText().toString());

		chave.findViewById(R.id.buttonVoltarAbrirChave).performClick();
		// The back button finishes ActivityAbrirChave.
		assertEquals(true, chave.isFinishing());
	}
}
