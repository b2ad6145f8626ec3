/*
 * Shows a list of media in random order, loaded in pages from Confs.urlJson. onActivityCreated
 * builds one params map and passes it to two objects. LoadOnScrollMidias becomes the list's scroll
 * listener. RetornarMidiasJson asks for the first page. Pull-to-refresh stays off until that first
 * reply arrives. A refresh then draws a new random seed, asks for page 0 again and replaces the
 * list contents.
 */
package gifs.para.whatsapp;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class FragmentAleatorio extends SwipeRefreshListFragment {

	private ListMidiasAdapter adapter;
	ArrayList<Midia> listaMidias = new ArrayList<Midia>();
	private Map<String, String> params;
	private LoadOnScrollMidias loadOnScrollMidias;

	/**
	 * Source of the "id_rand" value: nextInt(500) yields 0 to 499, so a draw of 37 is sent as
	 * "37".
	 */
	private Random random = new Random();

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

		// Kept off until the first page is shown, so a pull cannot start a second load of page 0
		// while the first is pending.
		getSwipeRefreshLayout().setEnabled(false);

		params = new HashMap<String, String>();
		params.put("pag", "0");
		params.put("aba", "aleatorios");
		params.put("id_rand", Integer.toString(random.nextInt(500)));

		// Set only when the host activity was opened for one key; otherwise the request carries no
		// "idChave" entry.
		String idChave = getActivity().getIntent().getStringExtra("idChave");
		if (idChave != null) params.put("idChave", idChave);

		listaMidias.clear();
		adapter = new ListMidiasAdapter(getActivity(), listaMidias, getListView());
		setListAdapter(adapter);

		loadOnScrollMidias = new LoadOnScrollMidias(adapter, getListView(), getActivity(), Confs.urlJson, params);
		getListView().setOnScrollListener(loadOnScrollMidias);
		// Marks a load in progress before the first request; the reply below calls setCarregado to
		// end it.
		loadOnScrollMidias.setCarregando();
		
		RetornarMidiasJson retornarMidiasJson = new RetornarMidiasJson(getActivity(), Confs.urlJson, params);
		retornarMidiasJson.setOnCompleteEventListener(new RetornarMidiasJson.OnCompleteEventListener() {
			@Override
			public void onComplete(ArrayList<Midia> midias) {
				// A reply that arrives after the fragment stops being visible is dropped without
				// touching the views.
				if(isVisible()) {
					if(midias.size() > 0) {
						adapter.addItens(midias);
						getListView().setSelection(0);
					}

					setListShown(true);
					loadOnScrollMidias.setCarregado();
					getSwipeRefreshLayout().setEnabled(true);
				}
			}
		});

		setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {

				params.put("pag", "0");
				// A new seed on each pull, so the server can return a different random order.
				params.put("id_rand", Integer.toString(random.nextInt(500)));

				loadOnScrollMidias.setSwipe();

				RetornarMidiasJson retornarMidiasJson = new RetornarMidiasJson(getActivity(), Confs.urlJson, params);
				retornarMidiasJson.setOnCompleteEventListener(new RetornarMidiasJson.OnCompleteEventListener() {
					@Override
					public void onComplete(ArrayList<Midia> midias) {
						if(isVisible()) {
							// The list is cleared even when the reply is empty, so an empty
							// refresh leaves the list blank.
							adapter.limparItens();
							adapter.addItens(midias);
							setRefreshing(false);

							// The page to ask for next: 1 when page 0 brought items, else page 0 again.
							int proximaPagina = 0;
							if(midias.size() > 0) proximaPagina = 1;
							loadOnScrollMidias.setCarregadoSwipe(proximaPagina);							
						}
					}
				});
			}
		});

		getListView().setDivider(null);
		getListView().setBackgroundColor(android.graphics.Color.parseColor("#EEEEEE"));
		setListShown(false);
	}


}
