/*
 * Shows ItemPesquisa entries in a ListView, each as a single text row filled from
 * getNomeSpanned(). Rows are inflated once and reused through a holder stored in the view's tag,
 * and item ids come from each entry's own id rather than its position.
 */
package gifs.para.whatsapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ListPesquisaAdapter extends BaseAdapter {
    private ArrayList<ItemPesquisa> itensPesquisaList;
    private LayoutInflater layoutInflater;
    private Context context;

    public ListPesquisaAdapter(Context context, ArrayList<ItemPesquisa> itensPesquisa) {
        layoutInflater = null;
        this.context = context;
        // Keeps the caller's list itself, so later changes to it appear once the caller notifies
        // the adapter.
        itensPesquisaList = itensPesquisa;

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	@Override
 	public int getCount() {
        return itensPesquisaList.size();
    }

	@Override
    public Object getItem(int position) {
        return itensPesquisaList.get(position);
    }

	@Override
    public long getItemId(int position) {
        return itensPesquisaList.get(position).getId();
    }

	@Override
    public View getView(final int position, View view, ViewGroup parent) {
		
        View v = view;
        final ItemPesquisa itemPesquisa = itensPesquisaList.get(position);

        ViewHolderTexto viewHolderTitulo;
        if(null == view) {
            v = layoutInflater.inflate(R.layout.layout_list_pesquisa, null);

            viewHolderTitulo = new ViewHolderTexto(v);

            v.setTag(viewHolderTitulo);
        }
		else {

            // A recycled row already has its holder in the tag, so only the text is bound again.
            viewHolderTitulo = (ViewHolderTexto) view.getTag();
        }
        
        viewHolderTitulo.textViewPesquisaListView.setText(itemPesquisa.getNomeSpanned());
        
		return v;
    }
    
    private static class ViewHolderTexto {
        protected TextView textViewPesquisaListView;

        public ViewHolderTexto(View v) {
            textViewPesquisaListView = (TextView)v.findViewById(R.id.textViewPesquisaListView);
		}
	}
}
