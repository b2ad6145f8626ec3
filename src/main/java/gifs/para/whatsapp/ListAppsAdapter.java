/*
 * Binds a list of App entries to rows showing an icon, a name and a description, and each row
 * opens that app's store page when tapped. Rows are recycled through a ViewHolderApp kept in the
 * view tag, so findViewById runs only when a row is first inflated. The list passed to the
 * constructor is the one displayed, and addItens appends to it and refreshes the list view.
 */
package gifs.para.whatsapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAppsAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater = null;
	private Context context;
	private ArrayList<App> appsList;

	public ListAppsAdapter(Context context, ArrayList<App> apps) {
		this.context = context;
		this.appsList = apps;
		layoutInflater = (LayoutInflater) context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * Mutates the caller's list in place, then calls notifyDataSetChanged so the attached list
	 * view redraws with the new count.
	 */
	public void addItens(ArrayList<App> apps){
		this.appsList.addAll(apps);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return appsList.size();
	}

	@Override
	public Object getItem(int position) {
		return appsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return appsList.get(position).getIdApp();
	}

	/**
	 * Caches the row's child views so a recycled row can be rebound without searching its
	 * hierarchy again.
	 */
	private static class ViewHolderApp {
		protected ImageView imageViewIcone;
		protected TextView textViewNome;
		protected TextView textViewDescricao;
		protected LinearLayout llContApp;

		public ViewHolderApp(View v){
			imageViewIcone = (ImageView) v.findViewById(R.id.imageViewIcone);
			textViewNome = (TextView) v.findViewById(R.id.textViewNome);
			textViewDescricao = (TextView) v.findViewById(R.id.textViewDescricao);
			llContApp = (LinearLayout) v.findViewById(R.id.llContApp);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View v = convertView;

		final App app = appsList.get(position);
		
		ViewHolderApp viewHolder = null;

		if (convertView == null) {
			v = layoutInflater.inflate(R.layout.layout_list_app, null);
			viewHolder = new ViewHolderApp(v);
			v.setTag(viewHolder);
		} else{
			viewHolder = (ViewHolderApp) v.getTag();
		}
		
		// Runs on every bind, including for recycled rows, so the icon request matches the app now
		// at this position.
		VolleyProvider.getInstance(context).getImageLoader().get(app.getImgApp(), viewHolder.imageViewIcone);

		viewHolder.textViewNome.setText(app.getNomeApp());
		viewHolder.textViewDescricao.setText(app.getdescricaoApp());
		
		// The listener is replaced on each bind so a recycled row captures the current app rather
		// than the one it showed before.
		viewHolder.llContApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {

					context.startActivity(new Intent(Intent.ACTION_VIEW, 
							Uri.parse("market://details?id=" + app.getPackageNameApp())));

				} catch (ActivityNotFoundException anfe) {
					
					// No Play Store app installed: open the store page in a browser
					context.startActivity(new Intent(Intent.ACTION_VIEW, 
							Uri.parse("http://play.google.com/store/apps/details?id=" + app.getPackageNameApp())));

				}
			}
		});
		
		return v;
	}
}
