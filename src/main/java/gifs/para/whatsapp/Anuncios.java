/*
 * Manages one interstitial ad held in static fields. The constructor stores the context and, when
 * ads are on, creates the ad and starts loading it; each close requests a fresh load, and each
 * opening records the time and resets the stored ad-action count. exibirAnuncioCompartilhar shows
 * the ad when the cached action count is a positive multiple of 5 or at least two whole days have
 * passed since the last recorded display.
 */
package gifs.para.whatsapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Anuncios {

	private static InterstitialAd mInterstitialAd;
	/**
	 * Needed by iniciarAnuncioInterstitial and the preference helpers, so the constructor must run
	 * before they are used.
	 */
	private static Context context;
	
	public Anuncios(Context ctx){
		context = ctx;
		
		if(Confs.anunciosAtivos){
			iniciarAnuncioInterstitial();
		}
	}
	
	public static void iniciarAnuncioInterstitial(){
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getResources().getString(R.string.banner_intersticial));
        
        requestNewInterstitial();
        
        mInterstitialAd.setAdListener(new AdListener(){
        	
        	
        	public void onAdClosed() {
        		requestNewInterstitial();
        	}
        	
        	public void onAdOpened(){
        		super.onAdOpened();
        		
        		Anuncios.registrarExibicaoIntersticial();
        	}
        	
        });

        
	}
	
	//um intersticial foi exibido: guarda a hora e zera as acoes contadas para o proximo
	static void registrarExibicaoIntersticial(){
		Anuncios.setTempoExibIntersticial();
		
		Confs.bd.zerarAcoesAnuncio();
	}
	
	private static void requestNewInterstitial(){
		AdRequest adRequest = new AdRequest.Builder()
        	.addTestDevice("7813311EF2B6E985F73E45D474B77D41")
        	.addTestDevice("AAB5A8E974D43F5A0108110458209D61")
        	.build();
		
		mInterstitialAd.loadAd(adRequest);
	}
	
	public static void exibirAnuncioCompartilhar(){
		if(Confs.anunciosAtivos){
			
			int countShares = Confs.qtdAcoesAnuncios;
			
			
			//exibe a cada 5 acoes ou se o ultimo foi exibido ha 2 dias ou mais
			if(countShares > 0 && (countShares % 5 == 0 || Anuncios.getDiasExibIntersticial() >= 2)){
				
				if(mInterstitialAd != null){
					if(mInterstitialAd.isLoaded()){
						mInterstitialAd.show();
						
					}else{
						Bundle params = new Bundle();
						params.putString("nome_erro", "Interstitialad_nao_carregado");
						Confs.getAnalytics().logEvent("erro_anuncio", params);
					}
				}else{
					Bundle params = new Bundle();
					params.putString("nome_erro", "Interstitialad_null");
					Confs.getAnalytics().logEvent("erro_anuncio", params);
				}
			}
		}
	}
	
	private static void setTempoExibIntersticial(){
		SharedPreferences settings = context.getSharedPreferences("Anuncios", Context.MODE_PRIVATE);
		long tempoAtual = System.currentTimeMillis();
		
		SharedPreferences.Editor editor = settings.edit();
		
		// Gravando o valor
		editor.putLong("ultExibIntersticial", tempoAtual);
		
		// Salva efetivamente o arquivo de preferências
		editor.commit();
	}
	
	private static long getDiasExibIntersticial(){
		long diferencaDias = 0;
		long tempoUltAnuncio =0;
		
		SharedPreferences settings = context.getSharedPreferences("Anuncios", Context.MODE_PRIVATE);

		
		tempoUltAnuncio = settings.getLong("ultExibIntersticial", 0);
		// With no stored time, the current time is saved for later calls, but this call still
		// returns 0 days.
		if(tempoUltAnuncio == 0){
			Anuncios.setTempoExibIntersticial();
		}
		
		if(tempoUltAnuncio > 0){
			long diff = System.currentTimeMillis() - tempoUltAnuncio;
			// Integer division truncates, so 47 hours gives 1 day and 48 hours gives 2.
			diferencaDias = diff/(1000*60*60*24);
		}
			
		return diferencaDias;
	}
	
}
