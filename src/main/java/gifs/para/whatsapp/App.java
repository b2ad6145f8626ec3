/*
 * Holds one app listing (id, name, description, image and package name), set and read through
 * paired accessors.
 */
package gifs.para.whatsapp;

public class App {

	private long id;
	private String nome;
	private String descricao;
	private String img;
	private String package_name;

	public void setIdApp(long id) {
		this.id = id;
	}

	public void setNomeApp(String nome) {
		this.nome = nome;
	}

	public void setDescricaoApp(String descricao) {
		this.descricao = descricao;
	}

	public void setImgApp(String img) {
		this.img = img;
	}

	public void setPackageNameApp(String package_name) {
		this.package_name = package_name;
	}

	public long getIdApp() {
		return this.id;
	}

	public String getNomeApp() {
		return this.nome;
	}

	public String getdescricaoApp() {
		return this.descricao;
	}

	public String getImgApp() {
		// Prefixes the stored image name with the server's imgs_apps/ folder, so callers get a
		// full address.
		return Confs.pastaImagemApp() + this.img;
	}

	public String getPackageNameApp() {
		return this.package_name;
	}
}
