/*
 * Static settings and state for the whole process. Server addresses are built from one base
 * string, and the folder helpers append fixed paths to it. Screen size, image width bounds, device
 * id, counters and the database handle are filled in at runtime. context must be set before
 * getPastaCache, getPastaGallery, getUniqueID, getAnalytics or setBd is called, since each reads
 * it. The cache and gallery paths are worked out on first request and then reused.
 */
package gifs.para.whatsapp;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

public class Confs {
	public static Context context;
	//endereco do servidor: a propriedade gifs.server o aponta para outro (o stand-in de stubs/servidor)
	private static final String server = System.getProperty("gifs.server", "http://gifs-server.example/");
	public static BancoDadosCompartilhador bd;
	
	//json com a lista de chaves
	public static String urlJson = Confs.server + "json_midias_novo.php";
	public static String urlJsonApps = Confs.server + "json_mais_apps.php";
	public static String urlJsonChavesMenuEsquerdo = Confs.server + "json_chaves_esquerdo.php";
	
	public final static String hashSeg = "HASH_SEG_PLACEHOLDER";
	
	/**
	 * 1024 × 1024 × 30 = 31,457,280 bytes.
	 */
	public final static int cacheImagem = 1024 * 1024 * 30; //30 mb cache de imagem
	public final static long cacheAudio = 1024 * 1024 * 20; //20 mb de cache de audio
	public final static long cacheVideo = 1024 * 1024 * 20; //20 mb de cache de video
	
	public static int widthTela;
	public static int heightTela;
	
	
	public static String pastaCache = null;
	public static String pastaGallery = null;
	
	public static boolean anunciosAtivos = true;
	
	public static boolean incrementShares = true;
	public static boolean incrementAcessos = true;
	
	//tamanhos das imagens menores que 75% e maior que 80% da resolução
	public static float tamMaxImageWidth = 0;
	public static float tamMinImageWidth = 0;
	
	public static String uniqueID = "";
	
	public static String tituloPromocaoCompartilhar = "Está gostando do nosso app? se estiver então nos ajude compartilhando com seus amigos";
	public static String textoPromocaoCompartilhar = "Olha que legal esse app que estou usando. Ele tem muitos Gifs animados para compartilhar no Whatsapp e todos os dias são adicionadas novas coisas. Baixem na Play Store https://goo.gl/4dWBGE eu recomendo";
	public static String tituloPromocaoAvaliar = "Está gostando do nosso app? se estiver então nos ajude avaliando ele na Play Store";
	public static String textoPromocaoAvaliar = "Diga o que está achando do nosso app na Play Store e nos ajude com sua avaliação. Link para acessar o app na Play Store https://goo.gl/4dWBGE";
	
	public static boolean jaExibiuAvaliar = false;
	public static boolean jaExibiuCompartilhar = false;
	
	//quantidae de itens por pagina que pega do servidor
	public static int qtdItensPag = 6;
	/**
	 * Copies of database counts, filled in by ActivityPrincipal on create; Anuncios reads
	 * qtdAcoesAnuncios to decide when to show an ad.
	 */
	public static int qtdAcessos = 0;
	public static int qtdAcoesAnuncios = 0;
	
	public static String idioma = "";
	
	static {
		  // Language code of the default locale when the class loads; later locale changes are not
		  // picked up.
		  Confs.idioma = Locale.getDefault().getLanguage().trim();
		}
	
	public static void setContext(Context ctx){
		context = ctx;
	}
	
	public static String getAdressServer(){
		return Confs.server;
	}
	
	public static String pastaImagem(){
		return Confs.server + "wc_imagens/";
	}
	
	public static String pastaImagemApp(){
		return Confs.server + "imgs_apps/";
	}
	
	public static String pastaVideo(){
		return Confs.server + "wc_videos/";
	}
	
	public static String pastaAudio(){
		return Confs.server + "wc_audios/";
	}
	
	public static String nomePastaTempShareImagem(){
		return "tempShareImage";
	}
	
	public static String getPastaCache(){
		// Worked out from context on the first call and cached, so later calls return the same
		// path.
		if(Confs.pastaCache == null){
			Confs.pastaCache = Utilidades.getDiskCacheDir(Confs.context);
		}
		
		return Confs.pastaCache;
	}
	
	public static String getPastaGallery(){
		if(Confs.pastaGallery == null){
			Confs.pastaGallery = Utilidades.getDiskGalleryDir(Confs.context);
		}
		
		return Confs.pastaGallery;
	}
	
	
	@SuppressWarnings("deprecation")
	public static void pegarResolucao(Activity activity){
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			
		Confs.widthTela = metrics.widthPixels;
		Confs.heightTela = metrics.heightPixels;
		
		// Starts at 80% of the screen width, capped by the max_largura_item dimension. With a 1080
		// px screen, tamPorc is 864 px; if 864 px in dp exceeds the dimension's dp value, it is
		// replaced by that dp value converted back to px. The minimum is 75%, which is 810 px
		// here.
		float tamPorc = (float) (Confs.widthTela * 0.8);
		float preTamMaxImagem = Utilidades.dpFromPx(activity, activity.getResources().getDimension(R.dimen.max_largura_item));
		
		if(Utilidades.dpFromPx(activity, (int) tamPorc) > preTamMaxImagem){
			tamPorc = Utilidades.pxFromDp(activity, preTamMaxImagem);
		}
		
		Confs.tamMaxImageWidth = tamPorc;
		Confs.tamMinImageWidth = (float) (Confs.widthTela * 0.75);
	}
	
	//pegamos o endereço mac do dispositivo (a partir do Android 6, que o esconde, o ANDROID_ID) para servir de id do usuario
	public static void getUniqueID(){
		
		WifiManager wm = (WifiManager)Confs.context.getSystemService(Context.WIFI_SERVICE);
		
		Confs.uniqueID = wm.getConnectionInfo().getMacAddress();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) Confs.uniqueID = Settings.Secure.getString(Confs.context.getContentResolver(), Settings.Secure.ANDROID_ID);
		
		// A null from either source becomes an empty string, so uniqueID is not null after this
		// call.
		Confs.uniqueID = (Confs.uniqueID == null) ? "" : Confs.uniqueID;
		
	}
	
	public static FirebaseAnalytics getAnalytics(){
		// Casts the application context to Aplicacao, so the app's Application class must be
		// Aplicacao for this to work.
		return ((Aplicacao) Confs.context.getApplicationContext()).getDefaultTracker();
	}
	
	public static void setBd(){
		// Replaces any earlier handle, and it needs context set first.
		Confs.bd = new BancoDadosCompartilhador(Confs.context);
	}
	
}
