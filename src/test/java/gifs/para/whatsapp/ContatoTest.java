/*
 * Robolectric tests for ActivityContato's add-contact button. With WRITE_CONTACTS granted, the
 * inserts go into a fake contacts provider and a success toast shows. Without it, the click
 * requests the permission, and the result handler shows one toast for a grant and another for a
 * denial.
 */
package gifs.para.whatsapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContatoTest {

	/** The device's contacts, keeping what is inserted. */
	public static class Contatos extends ContentProvider {
		/**
		 * Static so that the test can read what the provider instance received; it is cleared at
		 * the start of the test that uses it.
		 */
		static final List<ContentValues> inseridos = new ArrayList<ContentValues>();

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			inseridos.add(values);
			// The returned URI ends in the running count, 1 for the first insert.
			return ContentUris.withAppendedId(uri, inseridos.size());
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * Only insert records anything; the other operations return null or 0.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/**
	 * The number that the screen shows and that is saved as the phone entry.
	 */
	private static final String NUMERO = "+55 11 99999-0000";

	@Test
	public void comPermissaoSalvaOContato() {
		Contatos.inseridos.clear();
		// Registers the fake under the contacts authority so that ActivityContato's inserts reach
		// it.
		Robolectric.setupContentProvider(Contatos.class, ContactsContract.AUTHORITY);
		// The grant is given before setup, so the click takes the save path rather than the
		// request path.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
		ActivityContato activity = Robolectric.buildActivity(ActivityContato.class).setup().get();

		String texto = ((TextView) activity.findViewById(R.id.textContato)).getText().toString();
		// The text is passed as the message, so a failure shows what the screen actually held.
		assertTrue(texto, texto.contains(NUMERO) && texto.contains(activity.getString(R.string.email_contato)));

		activity.findViewById(R.id.bAddConatos).performClick();
		assertEquals("O nosso número foi salvo em sua lista de contatos!", ShadowToast.getTextOfLatestToast());
		// Four inserts: index 0 is not checked, 1 holds the display name, 2 the phone number and 3
		// the e-mail.
		assertEquals(4, Contatos.inseridos.size());
		assertEquals(activity.getString(R.string.nome_contato_whatsapp), Contatos.inseridos.get(1).getAsString(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
		assertEquals(NUMERO, Contatos.inseridos.get(2).getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
		assertEquals(activity.getString(R.string.email_contato), Contatos.inseridos.get(3).getAsString(ContactsContract.CommonDataKinds.Email.DATA));
	}

	@Test
	public void semPermissaoPedeEARespostaAvisa() {
		// No permission is granted in this test, so the click must ask for it.
		ActivityContato activity = Robolectric.buildActivity(ActivityContato.class).setup().get();
		activity.findViewById(R.id.bAddConatos).performClick();

		ShadowActivity.PermissionsRequest pedido = shadowOf(activity).getLastRequestedPermission();
		// Request code 2 is the one the activity passes; the result calls below reuse it.
		assertEquals(2, pedido.requestCode);
		assertArrayEquals(new String[] { Manifest.permission.WRITE_CONTACTS }, pedido.requestedPermissions);

		// Calling the result handler directly takes the place of the system dialog: a grant asks
		// the user to click again.
		activity.onRequestPermissionsResult(2, pedido.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals("Clique novamente para salvar o nosso número em seus contatos.", ShadowToast.getTextOfLatestToast());
		// A denial shows the error toast instead.
		activity.onRequestPermissionsResult(2, pedido.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Erro: para salvar nosso número"));
	}
}
