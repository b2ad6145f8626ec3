/*
 * Checks the favourites screen in its two states; each test builds ActivityFavoritos under
 * Robolectric after iniciar has reset the request queue and switched ads on. With nothing stored,
 * the empty-state view is visible, no list fragment exists and contAdView has no children. With
 * favourites stored through ShareHelper, the test first checks the stored id string. It then runs
 * the looper with Servidor.esperar until the list fragment's adapter has items, and checks their
 * order and that the banner was added.
 */
package gifs.para.whatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import androidx.fragment.app.ListFragment;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavoritosTest {

	@Before
	public void iniciar() throws Exception {
		Servidor.iniciar();
		// With ads enabled, an empty contAdView in the first test comes from having no favourites
		// rather than from ads being off.
		Confs.anunciosAtivos = true;
	}

	@Test
	public void semFavoritosSoAVistaVazia() {
		ActivityFavoritos activity = Robolectric.buildActivity(ActivityFavoritos.class).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.relativeSemFavoritos).getVisibility());
		assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentListaFavoritos));
		assertEquals(0, ((ViewGroup) activity.findViewById(R.id.contAdView)).getChildCount());
	}

	@Test
	public void listaOsFavoritosDoServidorEOBanner() {
		ShareHelper favoritos = ShareHelper.getInstance();
		favoritos.addFavorite(3);
		favoritos.addFavorite(7);
		// Adding 3 a second time leaves one copy, and 11 is added and then removed, so the stored
		// string is "3,7" in insertion order.
		favoritos.addFavorite(3);
		favoritos.addFavorite(11);
		favoritos.removeFavorite(11);
		assertEquals("3,7", favoritos.getStoredIds());
		assertTrue(favoritos.isFavorite(7));
		assertFalse(favoritos.isFavorite(11));

		ActivityFavoritos activity = Robolectric.buildActivity(ActivityFavoritos.class).setup().get();
		final ListFragment lista = (ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentListaFavoritos);
		// The list is filled from the server's answer, so the looper runs until the adapter exists
		// and holds at least one item.
		Servidor.esperar(() -> lista.getListAdapter() != null && lista.getListAdapter().getCount() > 0);

		ListAdapter adapter = lista.getListAdapter();
		List<Long> ids = new ArrayList<Long>();
		for (int i = 0; i < adapter.getCount(); i++) {
			ids.add(((Midia) adapter.getItem(i)).getIdMidia());
		}
		// The adapter shows 7 before 3, the reverse of the stored "3,7".
		assertEquals(Arrays.asList(7L, 3L), ids);
		assertEquals(View.GONE, activity.findViewById(R.id.relativeSemFavoritos).getVisibility());
		assertTrue(((ViewGroup) activity.findViewById(R.id.contAdView)).getChildAt(0) instanceof AdView);
	}
}
