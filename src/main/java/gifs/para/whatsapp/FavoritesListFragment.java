/*
 * Shows the favourite media. It builds request parameters from the stored favourite ids, attaches
 * an empty adapter, and lets RetornarMidiasJson fill that adapter when the server answers.
 */
package gifs.para.whatsapp;

import android.os.Bundle;

import androidx.fragment.app.ListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The favourite items, asked of the server by their stored ids.
 */
public class FavoritesListFragment extends ListFragment {

	private ListMidiasAdapter adapter;
	ArrayList<Midia> listaMidias = new ArrayList<Midia>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Map<String, String> params = new HashMap<String, String>();
		params.put("pag", "0");
		params.put("aba", "favoritos");
		// The comma-joined id string from ShareHelper, which is "" when there are no favourites.
		params.put("ids", ShareHelper.getInstance().getStoredIds());

		adapter = new ListMidiasAdapter(getActivity(), listaMidias, getListView());
		setListAdapter(adapter);

		RetornarMidiasJson retornarMidiasJson = new RetornarMidiasJson(getActivity(), Confs.urlJson, params);
		retornarMidiasJson.setOnCompleteEventListener(new RetornarMidiasJson.OnCompleteEventListener() {
			@Override
			public void onComplete(ArrayList<Midia> midias) {
				// The answer can arrive after the fragment has left the screen; items are added
				// only while it is visible, and otherwise they are dropped.
				if (isVisible()) {
					adapter.addItens(midias);
					setListShown(true);
				}
			}
		});

		getListView().setDivider(null);
		// The list stays hidden behind the progress view until onComplete calls
		// setListShown(true).
		setListShown(false);
	}
}
