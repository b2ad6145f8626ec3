/*
 * Supplies the main screen's pager pages and their tab views for a PagerSlidingTabStrip. The
 * constructor picks the tab titles once, adding a fifth "MAIS APPS" tab only when Confs.idioma is
 * "pt". getCount follows that array, so getItem is only asked for positions it can build.
 * getCustomTabView inflates an icon layout for the "menu" tab and a text layout showing the title
 * for every other tab.
 */
package gifs.para.whatsapp;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;

public class FragmentPagerAdapterPrincipal extends FragmentPagerAdapter implements PagerSlidingTabStrip.CustomTabProvider{

	private String[] tabTitles;
	private Context context;

	
	public FragmentPagerAdapterPrincipal(FragmentManager fm, Context ctx) {
		super(fm);
		
		this.context = ctx;
		
		// This branch has five titles and the other has four. The array length drives getCount, so
		// the FragmentApps page at position 4 exists only in this branch.
		if(Confs.idioma.equals("pt") ){
			this.tabTitles = new String[] {
				"menu",
				context.getString(R.string.aba_novos),
				context.getString(R.string.aba_mais_compartilhados), 
				context.getString(R.string.aba_aleatorios),
				"MAIS APPS"
			};
		}else{
			this.tabTitles = new String[] {
				"menu",
				context.getString(R.string.aba_novos),
				context.getString(R.string.aba_mais_compartilhados), 
				context.getString(R.string.aba_aleatorios)
			};
		}

	}

	@Override
	public int getCount() {
		return tabTitles.length;
	}

	@Override
	public Fragment getItem(int position) {
		
		ListFragment frag = null;
		// Positions line up with the tabTitles indices. A position outside 0 to 4 leaves frag
		// null.
		switch (position) {
		case 0:
			frag = new FragmentMenuEsquerdo();
			break;
		case 1: 
			frag = new FragmentNovo();
			break;
		case 2:
			frag = new FragmentMaisCompartilhados();
			break;
		case 3:
			frag = new FragmentAleatorio();
			break;
		case 4:
			frag = new FragmentApps();
			break;
		}

		return frag;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return tabTitles[position];
	}

	@Override
	public View getCustomTabView(ViewGroup viewGroup, int position) {
		
		LinearLayout v = null;
		// The reference comparison matches index 0 because it holds the same "menu" string
		// literal, and Java interns string literals.
		if(tabTitles[position] == "menu") {
			v = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_tab_ic_menu, null, false);
		} else {
			v = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_tab_texto, null, false);
			TextView txtTab = (TextView) v.findViewById(R.id.textTab);
			txtTab.setText(tabTitles[position]);
		}
		return v;
		
	}

	/**
	 * Selecting or unselecting a tab changes nothing in its view.
	 */
	@Override
	public void tabSelected(View v) {
	}

	@Override
	public void tabUnselected(View v) {
	}

}
