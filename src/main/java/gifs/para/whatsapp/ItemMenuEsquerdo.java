package gifs.para.whatsapp;

/**
 * Row of the side menu. tipo picks its layout in ListItensMenuEsquerdoAdapter.
 */
public class ItemMenuEsquerdo {

	private int id;
	private String nome;
	private int tipo;
	private int novosApps;

	public ItemMenuEsquerdo(int id, String nome, int tipo) {
		this.id = id;
		this.nome = nome;
		this.tipo = tipo;
	}

	public int getId() {
		return id;
	}

	public String getNome() {
		return nome;
	}

	public int getTipo() {
		return tipo;
	}

	public int getNovosApps() {
		return novosApps;
	}

	public void setNovosApps(int novosApps) {
		this.novosApps = novosApps;
	}
}
