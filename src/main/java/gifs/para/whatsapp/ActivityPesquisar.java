/*
 * Live search screen. Each change to the text field posts the whole current text to
 * json_pesquisa.php, after cancelling the previous search, and rebuilds the result list from the
 * JSON array reply. Results go into listaPesquisa, which was handed to ListPesquisaAdapter, so the
 * handler clears and refills it and then calls notifyDataSetChanged. An empty reply swaps the list
 * for a no-results panel. Tapping a result finishes this screen and opens ActivityAbrirChave with
 * the item's id and name.
 */
package gifs.para.whatsapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPesquisar extends Activity {

	private ListView listView;
	private ListPesquisaAdapter adapter;
	private LinearLayout linearLayoutSemResultPesquisa;

	ArrayList<ItemPesquisa> listaPesquisa = new ArrayList<ItemPesquisa>();
	/**
	 * Handle of the latest search, kept so the next keystroke or onDestroy can cancel it; null
	 * until the first search.
	 */
	private RequestHandle rq = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_pesquisar);

		listView = (ListView) findViewById(R.id.listViewPesquisa);
		EditText editText = (EditText) findViewById(R.id.textEditPesquisa);

		LinearLayout linearLayoutConteudoPesquisar = (LinearLayout) this.findViewById(R.id.linearLayoutConteudoPesquisar);
		linearLayoutConteudoPesquisar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        	    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				// Returning false leaves the touch unconsumed, so scrolling and item clicks still
				// work after the keyboard is hidden.
				return false;
			}
		});
		
		listView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        	    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				return false;
			}
		});
		
		linearLayoutSemResultPesquisa = (LinearLayout) this.findViewById(R.id.linearLayoutSemResultPesquisa);

		// setar no adapter
		adapter = new ListPesquisaAdapter(this, listaPesquisa);
		listView.setAdapter(adapter);
		listView.setDivider(null);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				
				// Qualified with the outer class because the callback parameter named adapter
				// hides the field.
				ItemPesquisa itemPesquisa = (ItemPesquisa) ActivityPesquisar.this.adapter.getItem(position);
				
				Intent intentAbrirChave = new Intent(ActivityPesquisar.this, ActivityAbrirChave.class);
				String idChave = Integer.toString(itemPesquisa.getId());
				String nomeChave = itemPesquisa.getNome();
				
				intentAbrirChave.putExtra("idChave", idChave);
				intentAbrirChave.putExtra("nomeChave", nomeChave);
				  
				//finaliza a activity pesquisar
				finish();
					
				// finish only marks this screen to close, so the launch still happens and the
				// search screen is not left in the back stack.
				startActivity(intentAbrirChave);

			
			}
		});

		//===========================
		
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every edit, deletions included, so clearing the field still sends a
				// request with an empty p.
				carregarPesquisa(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		//===========================
		//butao de voltar
		ImageButton buttonBackPesquisa = (ImageButton) this.findViewById(R.id.buttonBackPesquisa);
		buttonBackPesquisa.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
	
	}

	private void carregarPesquisa(final String texto) {

		if (rq != null) {
			// Drops the previous search before starting a new one, so rq always refers to the
			// request for the latest text.
			rq.cancel(true);
		}

		//download do arquivo pesquisa

		RequestParams params = new RequestParams();
		params.put("hashSeg", Confs.hashSeg);
		params.put("p", texto);

		// The handler is created on the UI thread, and the library delivers its callbacks on the
		// creating thread, which lets them touch views directly.
		rq =  ASyncHttpProvider.getASyncHttpProvider().post(this, Confs.getAdressServer() + "json_pesquisa.php", params, new JsonHttpResponseHandler(){
			
    		// An object reply is ignored; only an array reply changes what is shown.
    		@Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

            }
    		
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

            	if (response.length() > 0) {
            		
            		linearLayoutSemResultPesquisa.setVisibility(View.GONE);
        			listView.setVisibility(View.VISIBLE);
        			
            		// Cleared only when results arrive; on an empty reply the old items stay in
            		// the list, which is just hidden.
            		listaPesquisa.clear();

                	int i = 0;

                	try{
                		for (i = 0; i < response.length(); i++) {
        					// Each element is re-parsed from its string form; for example
        					// {"id":7,"nome":"Gato"} with texto "ga" becomes ItemPesquisa(7,
        					// "Gato", the name run through makeSectionOfTextBold with "ga").
        					JSONObject jsonChave = new JSONObject(response.get(i).toString());
        					listaPesquisa.add(new ItemPesquisa(jsonChave.getInt("id"), jsonChave.getString("nome"), Utilidades.makeSectionOfTextBold(jsonChave.getString("nome"), texto)));

        				}

        				adapter.notifyDataSetChanged();
                	}catch(JSONException e){
                	}

        		} else {
        			linearLayoutSemResultPesquisa.setVisibility(View.VISIBLE);
        			listView.setVisibility(View.GONE);
        		}
            	
            	
            	

            }

        });
		
	}
	
	
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        
        if(rq != null){
        	// Stops the in-flight search so its reply does not arrive for a destroyed screen.
        	rq.cancel(true);
        }
    }
	

}
