/*
 * Tests the left menu, the fragment at pager position 0 of ActivityPrincipal, with the language
 * set to pt so the rows have the expected names. instalar registers activities with intent filters
 * in Robolectric's package manager. With checkActivities(true) a started intent must resolve to
 * one of them, so the store and share targets the menu picks depend on which apps are registered.
 * clicar performs a row click and returns the next started activity. The single test walks the
 * three rows in order, then reopens the menu to check that the badge stays hidden.
 */
package gifs.para.whatsapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuEsquerdoTest {

	private Application app;

	@Before
	public void iniciar() throws Exception {
		Servidor.iniciar();
		Confs.idioma = "pt";
		app = RuntimeEnvironment.getApplication();
	}

	/** An app that answers ACTION action for the scheme or MIME type given. */
	static void instalar(String pacote, String acao, String esquema, String tipo) throws Exception {
		// The component name is the package plus ".Principal"; resolution goes by the filter added
		// below.
		ComponentName componente = new ComponentName(pacote, pacote + ".Principal");
		IntentFilter filtro = new IntentFilter(acao);
		// Implicit intents passed to startActivity carry CATEGORY_DEFAULT, and a filter without it
		// would not match them.
		filtro.addCategory(Intent.CATEGORY_DEFAULT);
		if (esquema != null) {
			filtro.addDataScheme(esquema);
		}
		if (tipo != null) {
			filtro.addDataType(tipo);
		}
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(componente);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(componente, filtro);
	}

	private ListFragment abrirMenu() {
		ActivityPrincipal activity = Robolectric.buildActivity(ActivityPrincipal.class).setup().get();
		final ListFragment menu = FeedsTest.aba(activity, 0);
		Servidor.esperar(() -> menu.getListAdapter() != null);
		return menu;
	}

	private List<String> linhas(ListFragment menu) {
		List<String> nomes = new ArrayList<String>();
		ListAdapter adapter = menu.getListAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			nomes.add(((ItemMenuEsquerdo) adapter.getItem(i)).getNome());
		}
		return nomes;
	}

	private int selo(ListFragment menu) {
		// The row is rebuilt from the adapter on each call, so its badge visibility reflects the
		// current stored state.
		View linha = menu.getListAdapter().getView(0, null, menu.getListView());
		return linha.findViewById(R.id.imageViewItemMenuEsquerdoListView).getVisibility();
	}

	private Intent clicar(ListFragment menu, int posicao) {
		ListView lista = menu.getListView();
		// The view comes from the adapter because the row may not be laid out in the list.
		lista.performItemClick(menu.getListAdapter().getView(posicao, null, lista), posicao, lista.getAdapter().getItemId(posicao));
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void menuAbreALojaEOSeloSomeDepoisDoClique() throws Exception {
		shadowOf(app).checkActivities(true);
		// Only an http handler is registered, so the first row falls back to the store's web page.
		instalar("exemplo.navegador", Intent.ACTION_VIEW, "http", null);

		ListFragment menu = abrirMenu();
		assertEquals(Arrays.asList("Mais aplicativos", "Avaliar o app", "Compartilhar o app"), linhas(menu));
		assertEquals(View.VISIBLE, selo(menu));

		// no store app: the store's web page, and the server's count is stored
		assertEquals("http://play.google.com/store/search?q=pub:Exemplo", clicar(menu, 0).getDataString());
		// The value 3 must be saved under novos_apps in the Geral preferences.
		assertEquals(3, app.getSharedPreferences("Geral", 0).getInt("novos_apps", 0));

		// With a handler for the market scheme, the rating row opens the details link for the
		// app's own package.
		instalar("exemplo.loja", Intent.ACTION_VIEW, "market", null);
		assertEquals("market://details?id=gifs.para.whatsapp", clicar(menu, 1).getDataString());

		instalar("exemplo.mensagens", Intent.ACTION_SEND, null, "text/plain");
		// The share row needs an ACTION_SEND text/plain handler, and its intent carries the fixed
		// text with the link.
		Intent compartilhar = clicar(menu, 2);
		assertEquals(Intent.ACTION_SEND, compartilhar.getAction());
		assertEquals("Muito legal esse novo app com Gifs para whatsapp: https://link.example/gifs-app", compartilhar.getStringExtra(Intent.EXTRA_TEXT));

		// opened again: the plain row, without the badge
		menu = abrirMenu();
		assertEquals(View.GONE, selo(menu));
		// The market handler is still registered, so the first row now uses the market search link
		// instead of the web page.
		assertEquals("market://search?q=pub:Exemplo", clicar(menu, 0).getDataString());
	}
}
