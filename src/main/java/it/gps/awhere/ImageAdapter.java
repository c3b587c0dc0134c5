/*
 * Supplies one new ImageView per grid position and never reuses convertView.
 */
package it.gps.awhere;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * The category images of the save dialog's grid, in the order of its click handler.
 */
public class ImageAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The position indexes this array, and the saved category follows the position: in the tests,
	 * position 1 is stored under the key car.
	 */
	private int[] immagini = { R.drawable.casa, R.drawable.car,
			R.drawable.farmacia, R.drawable.fungo, R.drawable.pesce,
			R.drawable.sdraio };

	public ImageAdapter(Context context) {
		this.context = context;
	}

	public int getCount() {
		return immagini.length;
	}

	/**
	 * getItem and getItemId give null and 0 for every position, so click handlers must go by the
	 * position alone.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(immagini[position]);
		return imageView;
	}
}
