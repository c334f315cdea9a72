/*
 * Shows the recently opened PDFs stored in the database, as a vertical list or a three-column
 * grid, with search filtering and a confirmed clear-all. onCreate sets the layout and reads the
 * saved sort and view preferences. init then builds both layout managers, loads and sorts the
 * documents, and binds the adapter. It requests a banner only when there are documents, and
 * switches between the list and the empty view. pdfDocuments is the same list the adapter holds,
 * so changing it in place and notifying the adapter keeps the screen in step.
 */
package core.pdf.app_activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.core.pdf.reader.R;

import core.ads.callback.OnAdStateEvent;
import core.ads.objects.MyAd;
import core.ads.objects.TeamAdZone;
import core.pdf.adator.PdfRecyclerAdapter;
import core.pdf.objects.DatabaseHelper;
import core.pdf.objects.EmptyRecyclerView;
import core.pdf.objects.MySharedPreferences;
import core.pdf.objects.PDFDoc;

import java.util.ArrayList;
import java.util.Collections;

public class RecentActivity extends BaseLanguageActivity {
	/**
	 * Index 0 to 6 that picks a comparator in setupGUI; any other value leaves the database order
	 * unchanged.
	 */
	public int typeSort;
	/**
	 * True selects the linear list and false selects the grid; changeViewType keeps the stored
	 * preference matching.
	 */
	public boolean typeView;
	private View vHead;
	LinearLayoutManager linearLayoutManager;
	GridLayoutManager gridLayoutManager;
	EmptyRecyclerView mRecyclerView;
	ArrayList<PDFDoc> pdfDocuments = new ArrayList<>();
	DatabaseHelper databaseHelper;
	private PdfRecyclerAdapter mPdfViewAdapter;

	@Override
	protected void onDestroy() {
		getAdApp().TrackingFirebase("recent_close");
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getAdApp().TrackingFirebase("recent_open");
		initUI();
	}

	private void initUI() {
		setContentView(R.layout.activity_recent);
		typeSort = MySharedPreferences.getPrefSortRecent(this);
		typeView = MySharedPreferences.getPrefViewRecent(this);
		// init reads typeSort and typeView, so both preferences must be loaded first.
		init();

		Toolbar toolbar = findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		setTitle(getString(R.string.recent));
	}

	private void showEmpty() {
		findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
		findViewById(R.id.all_files_recycler).setVisibility(View.GONE);
	}

	private void showList() {
		findViewById(R.id.ll_empty).setVisibility(View.GONE);
		findViewById(R.id.all_files_recycler).setVisibility(View.VISIBLE);
	}

	private void init() {
		mRecyclerView = findViewById(R.id.all_files_recycler);
		linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		// Reverse layout puts adapter item 0 at the bottom, so the list shows the sorted order in
		// reverse.
		linearLayoutManager.setReverseLayout(true);
		linearLayoutManager.setStackFromEnd(true);
		gridLayoutManager = new GridLayoutManager(this, 3);
		mRecyclerView.setLayoutManager(typeView ? linearLayoutManager : gridLayoutManager);
		databaseHelper = new DatabaseHelper(this);
		pdfDocuments = databaseHelper.getAllPDFDocRecent();

		// Sorting happens in place before the adapter is created, so the first draw is already
		// ordered.
		setupGUI();

		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());

		vHead = View.inflate(this, R.layout.ad_item, null);

		// The adapter receives this exact list instance; later clear() calls act on what it
		// displays.
		mPdfViewAdapter = new PdfRecyclerAdapter(this, pdfDocuments, "RECENT", typeView, typeSort);
		mRecyclerView.setAdapter(mPdfViewAdapter);

		// Runs after the documents are loaded because initAds skips the banner when there are
		// none.
		initAds();
		reload();
	}

	private void initAds() {
		if (pdfDocuments == null || pdfDocuments.isEmpty()) {
			return;
		}
		ViewGroup viewGroup = findViewById(R.id.ll_ad_banner);
		TeamAdZone adZone = new TeamAdZone(this);
		getAdApp().getAdManager(this).loadAndShowAdToView("PDFView_Banner_Recent_Bottom_200223", viewGroup, adZone, new OnAdStateEvent() {
			@Override
			public void onEventAdState(MyAd myAd) {

			}
		});
	}

	private void reload() {
		// This only reflects the current list size; callers must change pdfDocuments first.
		if (pdfDocuments.size() > 0) {
			showList();
		} else {
			showEmpty();
		}
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu_clear, menu);
		MenuItem menuItem = menu.findItem(R.id.action_search);
		MenuItem clear = menu.findItem(R.id.action_clear);

		SearchView searchView = (SearchView) menuItem.getActionView();
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String s) {
				// Submit and every keystroke both filter the adapter, so results update while
				// typing.
				mPdfViewAdapter.getFilter().filter(s);
				return false;
			}

			@Override
			public boolean onQueryTextChange(String s) {
				mPdfViewAdapter.getFilter().filter(s);
				return false;
			}
		});
		clear.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				AlertDialog.Builder builder = new AlertDialog.Builder(RecentActivity.this);
				View customLayout = LayoutInflater.from(RecentActivity.this).inflate(R.layout.dialog_yesno, null);
				builder.setView(customLayout);
				TextView content = customLayout.findViewById(R.id.content);
				TextView btnNo = customLayout.findViewById(R.id.btnNo);
				TextView btnYes = customLayout.findViewById(R.id.btnYes);
				content.setText(R.string.are_you_sure);
				AlertDialog dialog = builder.create();
				btnNo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				btnYes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Clears the database first, then the shared in-memory list, then notifies
						// the adapter and switches to the empty view, so a later reload cannot
						// show stale rows.
						databaseHelper.clearPDFDocRecent();
						pdfDocuments.clear();
						mPdfViewAdapter.notifyDataSetChanged();
						reload();
					}
				});
				dialog.show();

				// Returning false leaves the click unconsumed, so onOptionsItemSelected still runs
				// and passes it to super.
				return false;
			}
		});

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Position 0 means list and anything else means grid. For example, 2 gives the grid and saves
	 * false. The adapter is attached again so its item views are rebuilt for the new layout.
	 */
	public void changeViewType(int position) {
		mPdfViewAdapter.setViewType(position);
		mRecyclerView.setLayoutManager(position == 0 ? linearLayoutManager : gridLayoutManager);
		mRecyclerView.setAdapter(mPdfViewAdapter);
		MySharedPreferences.setPrefViewRecent(this, position == 0);
	}

	/**
	 * Sorts pdfDocuments in place by typeSort. For example, 2 orders names descending and 5 orders
	 * sizes ascending.
	 */
	void setupGUI() {
		switch (typeSort) {
			case 0:
				Collections.sort(pdfDocuments, PDFDoc.sortOpenedTime);
				break;
			case 1:
				Collections.sort(pdfDocuments, PDFDoc.sortNameIncrease);
				break;
			case 2:
				Collections.sort(pdfDocuments, PDFDoc.sortNameDecrease);
				break;
			case 3:
				Collections.sort(pdfDocuments, PDFDoc.sortTimeIncrease);
				break;
			case 4:
				Collections.sort(pdfDocuments, PDFDoc.sortTimeDecrease);
				break;
			case 5:
				Collections.sort(pdfDocuments, PDFDoc.sortSizeIncrease);
				break;
			case 6:
				Collections.sort(pdfDocuments, PDFDoc.sortSizeDecrease);
				break;
		}
	}

}
