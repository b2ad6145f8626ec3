/*
 * Supplies the three tabs of the key screen to a ViewPager and to PagerSlidingTabStrip. Position 0
 * gives FragmentNovo, 1 gives FragmentMaisCompartilhados and 2 gives FragmentAleatorio. The same
 * tabTitles array gives the page count, the titles and the text of each custom tab view. Each
 * fragment reads "idChave" from the host activity's intent.
 */
package gifs.para.whatsapp;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;

public class FragmentPagerAdapterAbrirChave extends FragmentPagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {
    /**
     * The order must match the switch in getItem; the array length is the page count.
     */
    private String tabTitles[] = new String[] { "NOVOS", "MAIS COMPARTILHADOS", "ALEATÓRIOS"};

    private Context context;

    public FragmentPagerAdapterAbrirChave(FragmentManager fm, Context ctx) {
        super(fm);
        context = ctx;
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public Fragment getItem(int position) {

        SwipeRefreshListFragment fragment = null;

        switch (position) {
            case 0:
                fragment = new FragmentNovo();
                break;
            case 1:
                fragment = new FragmentMaisCompartilhados();
                break;
            case 2:
                fragment = new FragmentAleatorio();
                break;
            // Returns null, but getCount limits positions to 0 to 2.
            default:
                break;
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Generate title based on item position
        return tabTitles[position];
    }

    @Override
    public View getCustomTabView(ViewGroup viewGroup, int i) {

        // Inflated with no parent, so the root's layout parameters are not applied here; the strip
        // adds the view itself.
        LinearLayout layoutTab = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.layout_tab_texto, null, false);
        TextView textViewTab = (TextView) layoutTab.findViewById(R.id.textTab);
        textViewTab.setText(tabTitles[i]);

        return layoutTab;
    }

    @Override
    public void tabSelected(View view) {
        // at this point the tab is selected
    }

    @Override
    public void tabUnselected(View view) {
    }

}
