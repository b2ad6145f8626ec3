package gifs.para.whatsapp;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * ListFragment whose content sits in a SwipeRefreshLayout, so a pull at the top of the list
 * refreshes it. setListShown keeps working on the wrapped content.
 */
public class SwipeRefreshListFragment extends ListFragment {

	private SwipeRefreshLayout swipeRefreshLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View conteudoLista = super.onCreateView(inflater, container, savedInstanceState);

		swipeRefreshLayout = new ListSwipeRefreshLayout(inflater.getContext());
		swipeRefreshLayout.addView(conteudoLista, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		swipeRefreshLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		return swipeRefreshLayout;
	}

	public SwipeRefreshLayout getSwipeRefreshLayout() {
		return swipeRefreshLayout;
	}

	public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
		swipeRefreshLayout.setOnRefreshListener(listener);
	}

	public void setRefreshing(boolean refreshing) {
		swipeRefreshLayout.setRefreshing(refreshing);
	}

	/**
	 * The layout's own child is the ListFragment's container, which never scrolls: the pull is
	 * only taken while the list itself cannot scroll up.
	 */
	private class ListSwipeRefreshLayout extends SwipeRefreshLayout {

		public ListSwipeRefreshLayout(Context context) {
			super(context);
		}

		@Override
		public boolean canChildScrollUp() {
			return getListView().canScrollVertically(-1);
		}
	}
}
