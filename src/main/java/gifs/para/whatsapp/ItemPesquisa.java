/*
 * Holds a search item's id, its plain name and a styled Spanned text. All three are set once in
 * the constructor and only read afterwards through getters.
 */
package gifs.para.whatsapp;

import android.text.Spanned;

public class ItemPesquisa {

	private int id;
	private String nome;
	private Spanned nomeSpanned;

	public ItemPesquisa(int id, String nome, Spanned nomeSpanned) {
		super();
		this.id = id;
		this.nome = nome; 
		this.nomeSpanned = nomeSpanned;
	}

	public int getId() {
		return id;
	}

	public String getNome() {
		return nome;
	}

	public Spanned getNomeSpanned() {
		return nomeSpanned;
	}


}
