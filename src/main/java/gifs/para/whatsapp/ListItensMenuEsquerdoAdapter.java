/*
 * Renders the left menu list, choosing each row's layout by the item's tipo value. Tipo 0 is a
 * title row and tipo 1 a text row, while tipos 2 and 3 share a button layout in which tipo 3 also
 * reveals an image. getItemViewType returns tipo and getViewTypeCount declares four types, so the
 * list view only hands back a recycled view of the same tipo. That is what lets each branch cast
 * the tag to its own holder.
 */
package gifs.para.whatsapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListItensMenuEsquerdoAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater = null;
	private Context context;
	private ArrayList<ItemMenuEsquerdo> itensMenuEsquerdoList;

	public ListItensMenuEsquerdoAdapter(Context context, ArrayList<ItemMenuEsquerdo> categoriasList) {
		this.context = context;
		this.itensMenuEsquerdoList = categoriasList;
		this.layoutInflater = (LayoutInflater) context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * Values must lie in 0 to 3 because getViewTypeCount returns 4, and the list view keeps one
	 * recycle pool per type.
	 */
	@Override
	public int getItemViewType(int position) {
		return itensMenuEsquerdoList.get(position).getTipo();
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getCount() {
		return itensMenuEsquerdoList.size();
	}

	@Override
	public Object getItem(int position) {
		return itensMenuEsquerdoList.get(position);
	}

	/**
	 * The id comes from the item itself, not from its position in the list.
	 */
	@Override
	public long getItemId(int position) {
		return itensMenuEsquerdoList.get(position).getId();
	}

	private static class ViewHolderTexto {
		protected TextView textViewNomeChaveListView;

		public ViewHolderTexto(View v){
			textViewNomeChaveListView = (TextView) v.findViewById(R.id.textViewNomeChaveListView);
		}
	}
	
	private static class ViewHolderButtonAvaliar {
		protected TextView textViewItemMenuEsquerdoListView;
		protected ImageView imageViewItemMenuEsquerdoListView;

		public ViewHolderButtonAvaliar(View v){
			textViewItemMenuEsquerdoListView = (TextView) v.findViewById(R.id.textViewItemMenuEsquerdoListView);
			imageViewItemMenuEsquerdoListView = (ImageView) v.findViewById(R.id.imageViewItemMenuEsquerdoListView);
		}
	}
	
	private static class ViewHolderTitulo {
		protected TextView textViewNomeTituloMenuEsquerdo;

		public ViewHolderTitulo(View v){
			textViewNomeTituloMenuEsquerdo = (TextView) v.findViewById(R.id.textViewNomeTituloMenuEsquerdo);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		// For example, an item of tipo 3 fails the first two checks, gets the button layout and
		// its name, and then has its image made visible.
		if(itensMenuEsquerdoList.get(position).getTipo() == 0) {
			
			ViewHolderTitulo viewHolder = null;

			if (convertView == null) {
				v = layoutInflater.inflate(R.layout.layout_list_titulo_menu_esquerdo, null);
				viewHolder = new ViewHolderTitulo(v);
				v.setTag(viewHolder);
			} else{
				viewHolder = (ViewHolderTitulo) v.getTag();
			}

			viewHolder.textViewNomeTituloMenuEsquerdo.setText(itensMenuEsquerdoList.get(position).getNome());
			return v;
			
		}else if(itensMenuEsquerdoList.get(position).getTipo() == 1) {
			
			ViewHolderTexto viewHolder = null;

			if (convertView == null) {
				v = layoutInflater.inflate(R.layout.layout_list_chave, null);
				viewHolder = new ViewHolderTexto(v);
				v.setTag(viewHolder);
			} else{
				viewHolder = (ViewHolderTexto) v.getTag();
			}

			viewHolder.textViewNomeChaveListView.setText(itensMenuEsquerdoList.get(position).getNome());
			return v;
			
		}else if(itensMenuEsquerdoList.get(position).getTipo() == 2 || itensMenuEsquerdoList.get(position).getTipo() == 3) {

			ViewHolderButtonAvaliar viewHolder = null;

			if (convertView == null) {

				v = layoutInflater.inflate(R.layout.layout_list_button_avaliar_menu_esquerdo, null);
				viewHolder = new ViewHolderButtonAvaliar(v);
				v.setTag(viewHolder);

			} else{
				viewHolder = (ViewHolderButtonAvaliar) v.getTag();
			}

			viewHolder.textViewItemMenuEsquerdoListView.setText(itensMenuEsquerdoList.get(position).getNome());
			
			// Only tipo 3 sets the image visible. Tipos 2 and 3 are separate view types, so a tipo
			// 2 row never receives a recycled tipo 3 view, and its image keeps the layout's own
			// visibility.
			if(itensMenuEsquerdoList.get(position).getTipo() == 3){
				viewHolder.imageViewItemMenuEsquerdoListView.setVisibility(View.VISIBLE);
			}
			
			return v;

		}  else {
			return convertView;
		}

	}

}
