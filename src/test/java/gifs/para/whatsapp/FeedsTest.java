/*
 * Drives ActivityPrincipal's feed tabs against the content server started by Servidor, whose
 * request log (getPedidos) and counters (acessos, compartilhamentos) let the tests check what the
 * app asked for. Tabs are ListFragments found by the tag a FragmentPagerAdapter gives its pages,
 * "android:switcher:<pager id>:<position>". The static helpers read a tab's adapter as a list of
 * Midia, ids or type codes, and other test classes reuse them. abrirPrincipal raises the stored
 * access count to the wanted number before building the activity, since the cards shown depend on
 * it, then waits until tabs 1, 2 and 3 all have items.
 */
package gifs.para.whatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servidor.ServidorConteudo;

@RunWith(RobolectricTestRunner.class)
public class FeedsTest {

	private ServidorConteudo servidor;

	@Before
	public void iniciar() throws Exception {
		servidor = Servidor.iniciar();
	}

	/**
	 * Returns null when no fragment carries that tag, for example a page the pager has not
	 * created.
	 */
	static ListFragment aba(FragmentActivity activity, int posicao) {
		return (ListFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + posicao);
	}

	static List<Midia> midias(ListFragment aba) {
		ListAdapter adapter = aba.getListAdapter();
		List<Midia> midias = new ArrayList<Midia>();
		// A null adapter, before data has loaded, gives an empty list instead of failing, which
		// lets esperar poll with size() > 0.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			midias.add((Midia) adapter.getItem(i));
		}
		return midias;
	}

	static List<Long> ids(ListFragment aba) {
		List<Long> ids = new ArrayList<Long>();
		for (Midia midia : midias(aba)) {
			ids.add(midia.getIdMidia());
		}
		return ids;
	}

	static List<Integer> tipos(ListFragment aba) {
		List<Integer> tipos = new ArrayList<Integer>();
		for (Midia midia : midias(aba)) {
			tipos.add(midia.getTipoMidia());
		}
		return tipos;
	}

	/** Opens the main screen as the access after the given stored count, once its feeds show. */
	static ActivityPrincipal abrirPrincipal(int acessosAnteriores) {
		// This only raises the count, one incAcessoLocal per call, so a stored count already above
		// acessosAnteriores is left as it is; the opening itself is the next access, so
		// abrirPrincipal(15) is the 16th.
		while (Confs.bd.getCountAcessos() < acessosAnteriores) {
			Confs.bd.incAcessoLocal();
		}
		final ActivityPrincipal activity = Robolectric.buildActivity(ActivityPrincipal.class).setup().get();
		Servidor.esperar(() -> ids(aba(activity, 1)).size() > 0 && ids(aba(activity, 2)).size() > 0 && ids(aba(activity, 3)).size() > 0);
		return activity;
	}

	/**
	 * Counts logged requests whose text contains texto, so "aba=novo" matches every page request
	 * of the novos tab.
	 */
	private int pedidos(String texto) {
		int n = 0;
		for (String pedido : servidor.getPedidos()) {
			if (pedido.contains(texto)) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void primeiraPaginaDeCadaAbaNaSuaOrdem() {
		int acessos = servidor.getAcessos();
		// Sets the device id that the access-count request must carry.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "aparelho-1");
		ActivityPrincipal activity = abrirPrincipal(0);

		assertEquals(Arrays.asList(14L, 13L, 12L, 11L, 10L, 9L), ids(aba(activity, 1)));

		List<Long> maisCompartilhados = ids(aba(activity, 2));
		assertEquals(6, maisCompartilhados.size());
		for (int i = 1; i < maisCompartilhados.size(); i++) {
			// Tab 2 must be in non-increasing order of the server's share count for each id.
			assertTrue(servidor.getCompartilhamentos(maisCompartilhados.get(i - 1)) >= servidor.getCompartilhamentos(maisCompartilhados.get(i)));
		}

		assertEquals(6, ids(aba(activity, 3)).size());

		// the opening is counted on the server, under this device's own id
		Servidor.esperar(() -> servidor.getAcessos() == acessos + 1);
		// The request is logged as the script name followed by its parameter map, which must also
		// hold Confs.hashSeg.
		assertTrue(servidor.getPedidos().contains("inc_acessos_app.php {di=aparelho-1, hashSeg=" + Confs.hashSeg + "}"));
	}

	@Test
	public void cartoesDePromocaoEAnuncioNosAcessosCertos() {
		// Both flags are cleared so that the rating and share cards can appear in this run.
		Confs.jaExibiuAvaliar = false;
		Confs.jaExibiuCompartilhar = false;

		// 16th access: the rating card opens the novos feed
		ActivityPrincipal activity = abrirPrincipal(15);
		// Type 5, the rating card, comes before six ordinary items of type 0, while tab 2 gets no
		// card.
		assertEquals(Arrays.asList(5, 0, 0, 0, 0, 0, 0), tipos(aba(activity, 1)));
		assertEquals(Arrays.asList(0, 0, 0, 0, 0, 0), tipos(aba(activity, 2)));

		// 23rd: the share card, whose button sends the app's text to WhatsApp and counts the share
		activity = abrirPrincipal(22);
		assertEquals(Arrays.asList(4, 0, 0, 0, 0, 0, 0), tipos(aba(activity, 1)));
		// Share requests are counted before the click so that the wait below can look for exactly
		// one more.
		int compartilhamentos = pedidos("inc_shares_midia.php");
		aba(activity, 1).getListView().getChildAt(0).findViewById(R.id.imageButtonShare).performClick();
		Intent enviado = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals("com.whatsapp", enviado.getPackage());
		assertEquals(Confs.textoPromocaoCompartilhar, enviado.getStringExtra(Intent.EXTRA_TEXT));
		Servidor.esperar(() -> pedidos("inc_shares_midia.php") == compartilhamentos + 1);
		// The promotion share is logged with id 0 and tipo 0 rather than a media id.
		assertTrue(servidor.getPedidos().toString().contains(", id=0, tipo=0}"));
		// The same click also records one ad action in the local database.
		assertEquals(1, Confs.bd.getCountAcoesAnuncio());

		// 27th: an ad card ends the first page of every feed; the promo cards are not shown twice
		activity = abrirPrincipal(26);
		// Type 6, the ad card, is appended after the six items, and no promotion card leads the
		// list.
		assertEquals(Arrays.asList(0, 0, 0, 0, 0, 0, 6), tipos(aba(activity, 1)));
		assertEquals(Arrays.asList(0, 0, 0, 0, 0, 0, 6), tipos(aba(activity, 3)));
	}

	@Test
	public void paginaZeroPedidaComTextosMontadosTemOsCartoes() {
		// as LoadOnScrollMidias builds them: not the literals "0" and "novo"
		Map<String, String> params = new HashMap<String, String>();
		// These are String objects built at run time, not the literals "0" and "novo", so only a
		// comparison by content treats them as page zero of the novo tab.
		params.put("pag", Integer.toString(0));
		params.put("aba", new StringBuilder("no").append("vo").toString());
		Confs.jaExibiuCompartilhar = false;
		Confs.qtdAcessos = 9 * 223; // the share card and the ad card
		Confs.widthTela = 480;
		final List<Integer> tipos = new ArrayList<Integer>();
		// Calls the JSON loader directly and collects the type of each returned Midia; the list is
		// only filled in the completion callback, hence the wait.
		new RetornarMidiasJson(RuntimeEnvironment.getApplication(), Confs.urlJson, params).setOnCompleteEventListener(midias -> {
			for (Midia midia : midias) {
				tipos.add(midia.getTipoMidia());
			}
		});
		Servidor.esperar(() -> !tipos.isEmpty());
		// The share card (4), six items, then the ad card (6): both cards on one page.
		assertEquals(Arrays.asList(4, 0, 0, 0, 0, 0, 0, 6), tipos);
	}

	@Test
	public void itemDeTipoSemLayoutProprioGanhaUmaLinha() {
		ArrayList<Midia> midias = new ArrayList<Midia>();
		// A Midia of type 1 must still get a row; a null first child would mean the adapter gave
		// no view for it.
		midias.add(new Midia());
		midias.get(0).setTipoMidia(1);
		ListView lista = new ListView(RuntimeEnvironment.getApplication());
		lista.setAdapter(new ListMidiasAdapter(RuntimeEnvironment.getApplication(), midias, lista));
		// Measuring and laying out makes the ListView ask the adapter for its visible rows.
		lista.measure(480, 800);
		lista.layout(0, 0, 480, 800);
		assertNotNull(lista.getChildAt(0));
	}

	@Test
	public void rolarAteOFimCarregaAsPaginasEPuxarRecomeca() throws Exception {
		final ActivityPrincipal activity = abrirPrincipal(0);
		final SwipeRefreshListFragment novo = (SwipeRefreshListFragment) aba(activity, 1);
		final ListView lista = novo.getListView();
		// At the top of the list the swipe layout must not see the child as scrollable, or a pull
		// would not start a refresh.
		assertFalse(novo.getSwipeRefreshLayout().canChildScrollUp());

		// Selecting the last row reaches the end of the list, which loads the next page; 12 ids
		// means a second page of six arrived.
		lista.setSelection(lista.getCount() - 1);
		Servidor.esperar(() -> ids(novo).size() >= 12);
		assertTrue(novo.getSwipeRefreshLayout().canChildScrollUp());

		// the third page may already have come, when the second left the list at its end
		Servidor.esperar(() -> {
			lista.setSelection(lista.getCount() - 1);
			return ids(novo).size() == 14;
		});
		// The third page holds only ids 2 and 1, so the feed ends at 14 items.
		assertEquals(Arrays.asList(2L, 1L), ids(novo).subList(12, 14));

		// the short page ended the feed: no request for a fourth page
		int pedidosNovo = pedidos("aba=novo");
		lista.setSelection(lista.getCount() - 1);
		// Idling, sleeping and idling again gives a late request time to be sent and logged before
		// the count is compared.
		Servidor.esperar(() -> true);
		Thread.sleep(300);
		Servidor.esperar(() -> true);
		assertEquals(pedidosNovo, pedidos("aba=novo"));

		// back at the top, a pull starts again from page 0
		lista.setSelection(0);
		Servidor.esperar(() -> !novo.getSwipeRefreshLayout().canChildScrollUp());
		// The refresh listener is private in SwipeRefreshLayout, so reflection reads mListener and
		// calls onRefresh as a pull gesture would.
		Field ouvinte = SwipeRefreshLayout.class.getDeclaredField("mListener");
		ouvinte.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) ouvinte.get(novo.getSwipeRefreshLayout())).onRefresh();
		Servidor.esperar(() -> ids(novo).size() == 6);
		assertEquals(Arrays.asList(14L, 13L, 12L, 11L, 10L, 9L), ids(novo));
		assertEquals(pedidosNovo + 1, pedidos("aba=novo"));
		String ultimo = "";
		for (String pedido : servidor.getPedidos()) {
			// Keeps the last novo request in log order, which must ask for page 0.
			ultimo = pedido.contains("aba=novo") ? pedido : ultimo;
		}
		assertTrue(ultimo, ultimo.contains("pag=0,"));
	}
}
