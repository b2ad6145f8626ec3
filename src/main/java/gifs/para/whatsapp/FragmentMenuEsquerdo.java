/*
 * Builds the side menu from a server reply and acts on taps. carregarChaves posts Confs.hashSeg to
 * Confs.urlJsonChavesMenuEsquerdo through Volley. From the reply it builds the menu rows: "more
 * apps" and "share" only when Confs.idioma is "pt", and "rate" always. The "novos_apps" count is
 * compared with the one saved in the "Geral" preferences, so "more apps" is marked while the saved
 * count is lower. A tap either opens a key screen, opens a store search or the app's store page,
 * or starts a text share.
 */
package gifs.para.whatsapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMenuEsquerdo extends ListFragment {

	private ListItensMenuEsquerdoAdapter adapterMenuEsquerdo;
	ArrayList<ItemMenuEsquerdo> itensMenuEsquerdoList = new ArrayList<ItemMenuEsquerdo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Sends the request first; the adapter is set only in its reply, so the list starts empty.
		carregarChaves();

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				ItemMenuEsquerdo itemMenuEsquerdo = (ItemMenuEsquerdo) adapterMenuEsquerdo.getItem(position);

				// Type 1 rows open ActivityAbrirChave; its tab fragments read the "idChave" extra
				// put here.
				if(itemMenuEsquerdo.getTipo() == 1) {

					Intent intentAbrirChave = new Intent(getActivity(), ActivityAbrirChave.class);

					String idChave = Integer.toString(itemMenuEsquerdo.getId());
					String nomeChave = itemMenuEsquerdo.getNome();

					intentAbrirChave.putExtra("idChave", idChave);
					intentAbrirChave.putExtra("nomeChave", nomeChave);

					getActivity().startActivity(intentAbrirChave);
				}

				else if(id == 1 || id == 2) {

					// Analytics
					Confs.getAnalytics().logEvent("abriu_mais_aplicativos",new Bundle());

					// The market: scheme needs a store app; without one, ActivityNotFoundException
					// sends the user to the web URL below.
					Uri uri = Uri.parse("market://search?q=pub:Exemplo");
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

					try
					{
						getContext().startActivity(goToMarket);
					}
					catch (ActivityNotFoundException e) {
						getContext().startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://play.google.com/store/search?q=pub:Exemplo")));
					}

					// Saves the server count so the next carregarChaves no longer marks the row.
					// Example: server 5, saved 3 gives a type 3 row holding 5; tapping it saves 5,
					// and on the next load 5 < 5 is false, so a plain type 2 row (id 2) is built.
					if(itemMenuEsquerdo.getTipo() == 3) {
						// The same "Geral" file is read in carregarChaves.
						SharedPreferences sharedPref = getActivity().getSharedPreferences("Geral", Context.MODE_PRIVATE);

						// Configura
						SharedPreferences.Editor editor = sharedPref.edit();
						editor.putInt("novos_apps", itemMenuEsquerdo.getNovosApps());
						editor.commit();
					}
				}

				else if(id == 3) {

					Confs.getAnalytics().logEvent("abriu_avaliar_app",new Bundle());

					// Opens this app's own store page, using its package name; the web URL below
					// is the fallback.
					Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

					try
					{
						getContext().startActivity(goToMarket);
					}
					catch (ActivityNotFoundException e) {
						getContext().startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://play.google.com/store/apps/details?id=" + getContext().getPackageName())));

					}
				}

				else if(id == 4) {
					try{

						// Analytics
						Confs.getAnalytics().logEvent("abriu_compartilhar_app",new Bundle());

						// A plain-text share; if no app can receive it, the exception is caught
						// and nothing happens.
						Intent share = new Intent(Intent.ACTION_SEND);
						share.setType("text/plain");
						share.putExtra(Intent.EXTRA_TEXT, "Muito legal esse novo app com Gifs para whatsapp: https://link.example/gifs-app");
						startActivity(share);
					}
					catch(ActivityNotFoundException e){

					}
				}
			}
		});

		// Hidden until the menu reply calls setListShown(true).
		setListShown(false);
		getListView().setDividerHeight(0);
	}

	private void carregarChaves() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("hashSeg", Confs.hashSeg);

		JsonObjectRequest jReq = new JsonObjectRequest(Request.Method.POST, Confs.urlJsonChavesMenuEsquerdo,
				new JSONObject(params), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {

					itensMenuEsquerdoList.clear();

					// getInt throws JSONException if the key is missing or not a number, which
					// skips building the menu.
					int novosAppsSite = response.getInt("novos_apps");
					SharedPreferences sharedPref = getActivity().getSharedPreferences("Geral", Context.MODE_PRIVATE);

					if(Confs.idioma.equals("pt")) {
						int novosApps = sharedPref.getInt("novos_apps",0);

						// Lower saved count means new apps: the row gets type 3 and carries the
						// server count for the tap handler to save.
						if(novosApps < novosAppsSite) {
							ItemMenuEsquerdo itemMenuEsquerdo = new ItemMenuEsquerdo(1, "Mais aplicativos", 3);
							itemMenuEsquerdo.setNovosApps(novosAppsSite);
							itensMenuEsquerdoList.add(itemMenuEsquerdo);
						}
						else
							itensMenuEsquerdoList.add(new ItemMenuEsquerdo(2, "Mais aplicativos", 2));
					}

					// The only row added for every language.
					itensMenuEsquerdoList.add(new ItemMenuEsquerdo(3, getContext().getString(R.string.menu_avaliar_app), 2));
					if(Confs.idioma.equals("pt")) {
						itensMenuEsquerdoList.add(new ItemMenuEsquerdo(4, "Compartilhar o app", 2));
					}

					adapterMenuEsquerdo = new ListItensMenuEsquerdoAdapter(getActivity(), itensMenuEsquerdoList);

					setListAdapter(adapterMenuEsquerdo);
				} catch (JSONException e) {
				}

				// Runs after a JSONException as well, so the list can be shown with no adapter
				// set.
				setListShown(true);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {				
			}
		});


		// Tags the request with the activity's class name, the key that Volley's
		// RequestQueue.cancelAll(tag) matches on.
		jReq.setTag(getActivity().getClass().getName());

		VolleyProvider.getInstance(getActivity()).addToRequestQueue(jReq);
	}

}
