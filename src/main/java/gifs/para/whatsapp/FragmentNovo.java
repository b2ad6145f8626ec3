/*
 * Shows the newest media for the "novo" tab, loaded in pages from Confs.urlJson. One params map,
 * holding the page, a fixed version, the tab and an optional key id, goes to LoadOnScrollMidias
 * and RetornarMidiasJson. After each reply with items, the id of the first media is passed to
 * setPrimeiro. Pull-to-refresh is enabled after the first reply. A refresh reloads page 0 and
 * replaces the items only when some arrive.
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

public class FragmentNovo extends SwipeRefreshListFragment {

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

		// Off until the first page arrives, so a refresh cannot overlap the initial load.
		getSwipeRefreshLayout().setEnabled(false);

		params = new HashMap<String, String>();
		params.put("pag", "0");
		// Fixed value: "versao" is always sent as "9".
		int versionCode = 9;
		params.put("versao", Integer.toString(versionCode));
		params.put("aba", "novo");

		String idChave = getActivity().getIntent().getStringExtra("idChave");
		if (idChave != null) params.put("idChave", idChave);

		listaMidias.clear();
		adapter = new ListMidiasAdapter(getActivity(), listaMidias, getListView());

		loadOnScrollMidias = new LoadOnScrollMidias(adapter, getListView(), getActivity(), Confs.urlJson, params);
		setListAdapter(adapter);
		getListView().setOnScrollListener(loadOnScrollMidias);
		loadOnScrollMidias.setCarregando();

		RetornarMidiasJson retornarMidiasJson = new RetornarMidiasJson(getActivity(), Confs.urlJson, params);
		retornarMidiasJson.setOnCompleteEventListener(new RetornarMidiasJson.OnCompleteEventListener() {
			@Override
			public void onComplete(ArrayList<Midia> midias) {
				// Replies that arrive after the fragment stops being visible are ignored.
				if(isVisible()) {
					if(midias.size() > 0) {

						// Records the id of the newest item; this needs the size check above,
						// since get(0) on an empty list throws.
						loadOnScrollMidias.setPrimeiro(midias.get(0).getIdMidia());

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

				loadOnScrollMidias.setSwipe();

				RetornarMidiasJson retornarMidiasJson = new RetornarMidiasJson(getActivity(), Confs.urlJson, params);
				retornarMidiasJson.setOnCompleteEventListener(new RetornarMidiasJson.OnCompleteEventListener() {
					@Override
					public void onComplete(ArrayList<Midia> midias) {
						if(isVisible()) {
							// Unlike the other tabs, an empty refresh keeps the old items on
							// screen instead of clearing them.
							if(midias.size() > 0) {
								loadOnScrollMidias.setPrimeiro(midias.get(0).getIdMidia());
								adapter.limparItens();
								adapter.addItens(midias);
							}

							setRefreshing(false);
							int proximaPagina = 0;
							// The page to ask for next: 1 when page 0 brought items, else page 0 again.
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
