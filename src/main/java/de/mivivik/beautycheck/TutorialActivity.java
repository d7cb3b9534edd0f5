/*
 * Shows a three-page tutorial in a swipeable ViewPager. One adapter both supplies the pages and is
 * registered as the pager's page-change listener, though its listener methods are empty. Each page
 * is a PageFragment that keeps its index in its arguments. From that index it inflates tutorial_0,
 * tutorial_1 or tutorial_2; any other index yields an empty View.
 */
package de.mivivik.beautycheck;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class TutorialActivity extends FragmentActivity {

	ViewPager viewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		ViewAdapter viewAdapter = new ViewAdapter(this);
		viewPager.setAdapter(viewAdapter);
		viewPager.setOnPageChangeListener(viewAdapter);
	}

	public static class ViewAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
		public ViewAdapter(FragmentActivity activity) {
			super(activity.getSupportFragmentManager());
			context = activity;
		}

		private final Context context;

		@Override
		public int getCount() {
			// Must agree with the cases handled in PageFragment.onCreateView, which covers
			// positions 0 to 2.
			return 3;
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when the fragment manager holds no fragment for
			// the position yet.
			return new PageFragment(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
		}
	}

	public static class PageFragment extends Fragment {
	    private int number;

	    // The system restores a page through this constructor; its number comes from the arguments.
	    public PageFragment() {
	    }

	    public PageFragment(int number) {
	    	this.number = number;
	    	Bundle arguments = new Bundle();
	    	// The index is stored in the arguments because they survive recreation of the
	    	// fragment, while the number field does not.
	    	arguments.putInt("number", number);
	    	setArguments(arguments);
	    }
	    
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
	        Bundle savedInstanceState) { 
		// The index is reread from the arguments so that a page rebuilt through the empty
		// constructor still shows its own layout.
		number = getArguments().getInt("number");

		Log.i("PageFragmentNumber", Integer.toString(number));

		// Stays as a blank page only when the index is outside 0 to 2.
		View v = new View(this.getActivity());
		
		Log.i("PageFragmentNumber", Integer.toString(number));
	    
			switch (number) {
			case 0:
				// attachToRoot is false because the pager adds the returned view to the container
				// itself.
				v = inflater.inflate(R.layout.tutorial_0, 
				        container, false); 
				break;
			case 1:
				v = inflater.inflate(R.layout.tutorial_1, 
				        container, false);
				break;
			case 2:
				v = inflater.inflate(R.layout.tutorial_2, 
				        container, false); 
				break;
			default:
				Log.i("PageFragmentNumber", Integer.toString(number));
			}
			
	        return v;  
	    } 
	}
}
