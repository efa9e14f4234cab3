/*
 * Backs a ListView with a list of SearchResults, one row per entry in list order, and inflates
 * custom_row_view only when no recycled row is given. The author line is sesso and eta joined with
 * no separator, so any spacing or wording must already be in those strings.
 */
package quabevia.crizio.prontuariogratis;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of Info's review list: who writes (sesso + eta), then the review.
 */
class MyCustomBaseAdapter extends BaseAdapter {

	/**
	 * Held, not copied, so later changes to the caller's list show once notifyDataSetChanged is
	 * called.
	 */
	private final ArrayList<SearchResults> searchArrayList;
	private final LayoutInflater mInflater;

	public MyCustomBaseAdapter(Context context, ArrayList<SearchResults> results) {
		searchArrayList = results;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return searchArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return searchArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, because entries have no stable id of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are; both text views are set on every call, so no text
		// from an earlier row remains.
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.custom_row_view, parent, false);
		SearchResults sr = searchArrayList.get(position);
		((TextView) convertView.findViewById(R.id.autore)).setText(sr.getSesso() + sr.getEta());
		((TextView) convertView.findViewById(R.id.review)).setText(sr.getReview());
		return convertView;
	}
}
