/*
 * Shows tabbed pages for the name passed in the launching intent's "nomeChave" extra. A ViewPager
 * fed by FragmentPagerAdapterAbrirChave is bound to a tab strip, the name is shown in a header,
 * and the opening is logged as an analytics event with that name. On destroy it cancels the shared
 * HTTP client's requests tagged with this class's name.
 */
package gifs.para.whatsapp;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;

public class ActivityAbrirChave extends FragmentActivity{
	
	private PagerSlidingTabStrip tabs;
	
	@Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.layout_abrir_chave);
        
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // Keeps two pages on each side of the current one alive, so nearby tabs are not rebuilt
        // when switched.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new FragmentPagerAdapterAbrirChave(getSupportFragmentManager(), this));
        
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // Must come after setAdapter, because the tab strip builds its tabs from the pager's
        // adapter.
        tabs.setViewPager(pager);
        
        //pegar a chave que foi clicada na activity anterior
        String nomeChave = getIntent().getStringExtra("nomeChave");
        TextView textViewNomeChave = (TextView) this.findViewById(R.id.textViewNomeChave);
        textViewNomeChave.setText(nomeChave);
        
        //===============================================================================
        ImageButton buttonVoltarAbrirChave = (ImageButton) this.findViewById(R.id.buttonVoltarAbrirChave);
        buttonVoltarAbrirChave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        //Criar um evento analytics
        Bundle params = new Bundle();
		  params.putString("abriu", nomeChave);
		  Confs.getAnalytics().logEvent("categoria", params);
        
    }
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Cancels only requests carrying this class name as their tag; untagged requests on the
        // shared client keep running.
        ASyncHttpProvider.getASyncHttpProvider().cancelRequestsByTAG(getClass().getName(),true);
    }

}
