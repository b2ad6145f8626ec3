/*
 * Main tabbed screen. On create it records the screen size in Confs, reads the device id,
 * increments the local and app access counters, then caches the access and ad-action counts in
 * Confs and picks the opening tab from the access count. If the launching intent has a "chave"
 * extra, it opens ActivityAbrirChave for that name at once. On destroy it empties the temporary
 * share-image folder and cancels every request on both the shared async client and the Volley
 * queue.
 */
package gifs.para.whatsapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.astuetz.PagerSlidingTabStrip;

import java.io.File;

public class ActivityPrincipal extends FragmentActivity{
	
	private PagerSlidingTabStrip tabs;

	@Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
        //pegar a resolução e setar seus valores
        Confs.pegarResolucao(this);
        
        setContentView(R.layout.layout_principal);

        //getar o id do usuario
        Confs.getUniqueID();
        
        

        Confs.bd.incAcessoLocal();
        Utilidades.incrementarAcesssosApp(getApplicationContext());
        
       
        Confs.qtdAcessos = Confs.bd.getCountAcessos();
        Confs.qtdAcoesAnuncios = Confs.bd.getCountAcoesAnuncio();
        
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(new FragmentPagerAdapterPrincipal(getSupportFragmentManager(), this));
        
        // Count 1 opens page 2; count 3 or any multiple of 23 (23, 46, ...) opens page 0; any
        // other count, such as 2 or 5, opens page 1.
        if(Confs.qtdAcessos == 1){
        	pager.setCurrentItem(2);
        }else if(Confs.qtdAcessos == 3 || Confs.qtdAcessos % 23 == 0){
        	pager.setCurrentItem(0);
        }else{
        	pager.setCurrentItem(1);
        }
        
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setViewPager(pager);
        
        //pegar os dados se vieram da notificação ou não ====================================
        
        if(getIntent().getExtras() != null){
        	for (String key : getIntent().getExtras().keySet()) {

        		if(key.equals("chave")){
        			String nomeChave = getIntent().getExtras().getString(key);
        			
        			Intent intentAbrirChave = new Intent(this, ActivityAbrirChave.class);
    				intentAbrirChave.putExtra("nomeChave", nomeChave);
    				startActivity(intentAbrirChave);
        		}
        	
            }
        }
    
    //==============================================
      
    }
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        
        //se tiver uma tela aberta com shared andamento ele deleta
        File pathTempShareImagem = new File(Confs.getPastaCache() + File.separator + Confs.nomePastaTempShareImagem());
		Utilidades.deleteContentDir(pathTempShareImagem);
        
        ASyncHttpProvider.getASyncHttpProvider().cancelAllRequests(true);
        
        RequestQueue requestQueue = VolleyProvider.getInstance(this).getRequestQueue();
        // A filter that accepts every request cancels the whole Volley queue.
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
			
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
    }
	
	

}
