/*
 * Shows the most shared media for the "mais_compartilhados" tab, loaded in pages from
 * Confs.urlJson. One params map, holding the page and an optional key id from the host activity's
 * intent, goes to both LoadOnScrollMidias (the scroll listener) and RetornarMidiasJson (the first
 * page). Pull-to-refresh is enabled only after the first reply. A refresh resets the page to 0,
 * asks again and replaces the list.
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

public class FragmentMaisCompartilhados extends SwipeRefreshListFragment {

	private ListMidiasAdapter adapter;
	ArrayList<Midia> listaMidias = new ArrayList<Midia>();
	private Map<String, String> params;
	private LoadOnScrollMidias loadOnScrollMidias;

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

		// Off until the first page arrives, so a pull cannot race the initial load.
		getSwipeRefreshLayout().setEnabled(false);

		params = new HashMap<String, String>();
		params.put("pag", "0");
		params.put("aba", "mais_compartilhados");

		String idChave = getActivity().getIntent().getStringExtra("idChave");
		if (idChave != null) params.put("idChave", idChave);

		listaMidias.clear();
		adapter = new ListMidiasAdapter(getActivity(), listaMidias, getListView());
		setListAdapter(adapter);

		loadOnScrollMidias = new LoadOnScrollMidias(adapter, getListView(), getActivity(), Confs.urlJson, params);
		getListView().setOnScrollListener(loadOnScrollMidias);
		// Marks a load in progress; the first reply ends it with setCarregado.
		loadOnScrollMidias.setCarregando();
		
		RetornarMidiasJson retornarMidiasJson = new RetornarMidiasJson(getActivity(), Confs.urlJson, params);
		retornarMidiasJson.setOnCompleteEventListener(new RetornarMidiasJson.OnCompleteEventListener() {
			@Override
			public void onComplete(ArrayList<Midia> midias) {
				// Replies that arrive after the fragment stops being visible are ignored.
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

				// Restarts paging at the first page before the refresh request.
				params.put("pag", "0");

				// Puts the scroll loader in its refresh state until setCarregadoSwipe is called in
				// the reply.
				loadOnScrollMidias.setSwipe();

				RetornarMidiasJson retornarMidiasJson = new RetornarMidiasJson(getActivity(), Confs.urlJson, params);
				retornarMidiasJson.setOnCompleteEventListener(new RetornarMidiasJson.OnCompleteEventListener() {
					@Override
					public void onComplete(ArrayList<Midia> midias) {
						if(isVisible()) {
							// Cleared even on an empty reply, so an empty refresh leaves no items.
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
