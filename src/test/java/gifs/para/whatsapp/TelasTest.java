/*
 * Covers three screens: the tab at pager position 4 that lists apps from the server,
 * ActivityAbrirChave showing three tabs of items for one key, and ActivityPesquisar's search as
 * the user types. Each test builds its activity and uses Servidor.esperar to run the looper until
 * the server's answer is shown. It then checks the views and the intent started by a click, read
 * through proximaTela. The server's request log confirms that the app icon was fetched.
 */
package gifs.para.whatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servidor.ServidorConteudo;

/** The more apps tab, the category screen and the search screen. */
@RunWith(RobolectricTestRunner.class)
public class TelasTest {

	private ServidorConteudo servidor;

	@Before
	public void iniciar() throws Exception {
		servidor = Servidor.iniciar();
	}

	private Intent proximaTela() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void maisAppsListaOsAppsDoServidorEAbreALoja() {
		// The language is set before the activity is built so that the texts checked below are the
		// expected ones.
		Confs.idioma = "pt";
		ActivityPrincipal activity = Robolectric.buildActivity(ActivityPrincipal.class).setup().get();
		final ListFragment apps = FeedsTest.aba(activity, 4);
		// Waits for exactly three apps in the adapter.
		Servidor.esperar(() -> apps.getListAdapter() != null && apps.getListAdapter().getCount() == 3);

		// getView builds a row outside the list, so its icon loads on its own and is polled for
		// below.
		final View linha = apps.getListAdapter().getView(0, null, apps.getListView());
		assertEquals("Figurinhas Animadas", ((TextView) linha.findViewById(R.id.textViewNome)).getText().toString());
		assertEquals("Figurinhas para suas conversas", ((TextView) linha.findViewById(R.id.textViewDescricao)).getText().toString());
		Servidor.esperar(() -> ((ImageView) linha.findViewById(R.id.imageViewIcone)).getDrawable() != null);
		assertTrue(servidor.getPedidos().toString().contains("imgs_apps/app.png"));

		// A click on the row container opens the store details link for that app's package.
		linha.findViewById(R.id.llContApp).performClick();
		assertEquals("market://details?id=exemplo.figurinhas", proximaTela().getDataString());
	}

	@Test
	public void categoriaListaSoOsItensDaChave() {
		// The key id is passed as the string "2", with the name that the header must show.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityAbrirChave.class)
				.putExtra("idChave", "2").putExtra("nomeChave", "Aniversário");
		ActivityAbrirChave activity = Robolectric.buildActivity(ActivityAbrirChave.class, intent).setup().get();
		assertEquals("Aniversário", ((TextView) activity.findViewById(R.id.textViewNomeChave)).getText().toString());

		// Each of the three tabs must hold five ids, all from this set, and tab 0 must hold them
		// in descending order.
		List<Long> daChave = Arrays.asList(14L, 11L, 8L, 5L, 2L);
		for (int aba = 0; aba < 3; aba++) {
			final ListFragment lista = FeedsTest.aba(activity, aba);
			Servidor.esperar(() -> FeedsTest.ids(lista).size() > 0);
			assertTrue(daChave.containsAll(FeedsTest.ids(lista)));
			assertEquals(5, FeedsTest.ids(lista).size());
		}
		assertEquals(Arrays.asList(14L, 11L, 8L, 5L, 2L), FeedsTest.ids(FeedsTest.aba(activity, 0)));

		// The back button finishes the activity.
		activity.findViewById(R.id.buttonVoltarAbrirChave).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pesquisaListaAsChavesEAbreACategoria() {
		final ActivityPesquisar activity = Robolectric.buildActivity(ActivityPesquisar.class).setup().get();
		EditText texto = (EditText) activity.findViewById(R.id.textEditPesquisa);
		final ListView lista = (ListView) activity.findViewById(R.id.listViewPesquisa);
		final View semResultado = activity.findViewById(R.id.linearLayoutSemResultPesquisa);

		// Typing starts a search, and "fute" matches exactly one key.
		texto.setText("fute");
		Servidor.esperar(() -> lista.getAdapter().getCount() == 1);
		Spanned nome = ((ItemPesquisa) lista.getAdapter().getItem(0)).getNomeSpanned();
		assertEquals("Futebol", nome.toString());
		StyleSpan negrito = nome.getSpans(0, nome.length(), StyleSpan.class)[0];
		// The bold span covers 4 characters, the length of "fute", inside "Futebol".
		assertEquals(4, nome.getSpanEnd(negrito) - nome.getSpanStart(negrito));

		// With no match, the no-result layout shows and the list is hidden.
		texto.setText("xyz");
		Servidor.esperar(() -> semResultado.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, lista.getVisibility());

		// Upper-case "BOM" still finds "Bom dia", so matching ignores case.
		texto.setText("BOM");
		Servidor.esperar(() -> lista.getVisibility() == View.VISIBLE);
		assertEquals(1, lista.getAdapter().getCount());
		// A click with a null view still reaches the item listener, which opens ActivityAbrirChave
		// with the key's id and name and finishes the search screen.
		lista.performItemClick(null, 0, lista.getAdapter().getItemId(0));

		Intent categoria = proximaTela();
		assertEquals(ActivityAbrirChave.class.getName(), categoria.getComponent().getClassName());
		assertEquals("1", categoria.getStringExtra("idChave"));
		assertEquals("Bom dia", categoria.getStringExtra("nomeChave"));
		assertTrue(activity.isFinishing());
	}
}
