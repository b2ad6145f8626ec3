package gifs.para.whatsapp;

public class AppStartup {

	//le a quantidade de acessos guardada, antes que a splash decida pelo anuncio
	public static void init() {
		Confs.qtdAcessos = Confs.bd.getCountAcessos();
	}
}
