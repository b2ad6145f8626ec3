/*
 * Lists other apps, fetched once from Confs.urlJsonApps with a fixed "versao" parameter. The list
 * stays hidden until the reply arrives. The reply's apps are then added through ListAppsAdapter,
 * and the list is shown even when no apps came back.
 */
package gifs.para.whatsapp;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FragmentApps extends ListFragment {

	private ListAppsAdapter adapter;
	ArrayList<App> listaApps = new ArrayList<App>();
	private Map<String, String> params;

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

		params = new HashMap<String, String>();

		// Fixed value: the parameter is always sent as "9".
		int versionCode = 9;
		params.put("versao", Integer.toString(versionCode));

		listaApps.clear();
		adapter = new ListAppsAdapter(getActivity(), listaApps);
		setListAdapter(adapter);

		RetornarMaisApps retornarMaisApps = new RetornarMaisApps(getActivity(), Confs.urlJsonApps, params);
		retornarMaisApps.setOnCompleteEventListener(new RetornarMaisApps.OnCompleteEventListener() {
			@Override
			public void onComplete(ArrayList<App> apps) {
				// A reply that arrives after the fragment stops being visible is ignored.
				if(isVisible()) {
					if(apps.size() > 0) {
						adapter.addItens(apps);
						getListView().setSelection(0);
					}
					setListShown(true);
				}
			}
		});

		getListView().setDivider(null);
		getListView().setBackgroundColor(android.graphics.Color.parseColor("#EEEEEE"));
		// Hides the list and shows the progress view until onComplete calls setListShown(true).
		setListShown(false);
	}

}
