/*
 * Keeps two named integer counters in one SQLite table, with one row per name: app accesses, and
 * actions that count towards the share interstitial. Each increment or reset is a single UPDATE on
 * that row. Reads go through contar, which returns 0 when the row is missing.
 */
package gifs.para.whatsapp;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local counts: the app's accesses and the actions that count towards the share interstitial.
 */
public class BancoDadosCompartilhador extends SQLiteOpenHelper {

	private static final String NOME_BANCO = "compartilhador.db";
	private static final int VERSAO_BANCO = 1;

	private static final String ACESSOS = "acessos";
	private static final String ACOES_ANUNCIO = "acoes_anuncio";

	public BancoDadosCompartilhador(Context context) {
		super(context, NOME_BANCO, null, VERSAO_BANCO);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the database file is first created. Seeding both rows at 0 is
		// what lets incrementar use a plain UPDATE, which changes nothing if the row is absent.
		db.execSQL("CREATE TABLE contadores (nome TEXT PRIMARY KEY, valor INTEGER NOT NULL)");
		db.execSQL("INSERT INTO contadores (nome, valor) VALUES (?, 0)", new Object[] { ACESSOS });
		db.execSQL("INSERT INTO contadores (nome, valor) VALUES (?, 0)", new Object[] { ACOES_ANUNCIO });
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void incAcessoLocal() {
		incrementar(ACESSOS);
	}

	public int getCountAcessos() {
		return contar(ACESSOS);
	}

	public void incAcoesAnuncio() {
		incrementar(ACOES_ANUNCIO);
	}

	public int getCountAcoesAnuncio() {
		return contar(ACOES_ANUNCIO);
	}

	public void zerarAcoesAnuncio() {
		getWritableDatabase().execSQL("UPDATE contadores SET valor = 0 WHERE nome = ?", new Object[] { ACOES_ANUNCIO });
	}

	private void incrementar(String nome) {
		// The value is raised inside SQL, so no read is needed before the write.
		getWritableDatabase().execSQL("UPDATE contadores SET valor = valor + 1 WHERE nome = ?", new Object[] { nome });
	}

	private int contar(String nome) {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT valor FROM contadores WHERE nome = ?", new String[] { nome });
		try {
			// moveToFirst is false when no row matches, so a missing counter reads as 0; the
			// finally closes the cursor on both paths.
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}
}
