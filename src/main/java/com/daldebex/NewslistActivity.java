/*
 * Shows a paged list of news items fetched in the background through Daldebex, appending each page
 * to one list that also backs the adapter. A page is loaded at start-up, when the footer is tapped
 * (via handler message 1012), or when scrolling reaches the end of the list, but only while the
 * last page came back full. The refresh button empties the list and reloads from page 1, and
 * tapping a row opens NewsActivity with that item. A dialog stores the "save" and "tixin"
 * preferences, and helper methods pull width and height numbers out of markup text.
 */
package com.daldebex;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalretix.NewsInfo;
import com.jalretix.TaskResult;
import com.net.Daldebex;
import com.utils.CreateToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewslistActivity extends ExitActivity{
	private List<NewsInfo> newinfos=new ArrayList<NewsInfo>();
	private ListView mList;
	private View footView;
	protected TextView bt_loadMore;
	private Button bt_refresh;
	private newsAdapter adapter;
	private LayoutInflater my_inflater;
	/**
	 * Reused for every next-page request; only its "pg" key is read by doInBackground.
	 */
	private Bundle bundle=new Bundle();
	/**
	 * Static, so it is shared by every instance of this activity; onDestroy and the refresh button
	 * put it back to 1.
	 */
	private static int page=1;
	/**
	 * Read once here and passed to every GetNews call; the dialog buttons change only the stored
	 * preference, not this field, until the next onCreate.
	 */
	private boolean save=false;
	private boolean tixin=false;
	private Handler handler;
	private Daldebex daldebex;
	private int myTotal;//记录已加载的条目总数
	private DisplayMetrics dm;
	private SharedPreferences settings;
	/**
	 * Set by onPostExecute and gates both next-page triggers and the footer's visibility.
	 */
	private boolean hasnext=false;
	private LayoutInflater li;
	private Toast progress;
	private CreateToast ct;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings=getSharedPreferences("DaldeBex", MODE_PRIVATE);
		save=settings.getBoolean("save", true);
		tixin=settings.getBoolean("tixin", true);
		System.out.println("txtin--------:"+tixin);
		setContentView(R.layout.news_list);
		li=(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view =li.inflate(R.layout.progress_toast, null);
		ct=new CreateToast(getApplicationContext(),view);
		progress=ct.create();
		mList=(ListView) findViewById(R.id.lv_news_list);
		footView=View.inflate(this, R.layout.list_foot, null);
		mList.addFooterView(footView);
		bt_loadMore=(TextView) findViewById(R.id.foot_more);
		bt_refresh=(Button) findViewById(R.id.bt_newslsit_refresh);
		bt_refresh.setOnClickListener(new ButtonListener());
		my_inflater=getLayoutInflater();
		daldebex=new Daldebex();
		adapter=new newsAdapter(newinfos);
		dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The dialog appears only when a stored "tixin" of false was found, since the default is
		// true.
		if(tixin==false)readDialog().show();
		// Runs with no Bundle, so doInBackground falls back to page 1.
		GetnewsList getnewsList=new GetnewsList();
		getnewsList.execute();
		mList.setAdapter(adapter);
		mList.setOnItemClickListener(new ClickListener());
		mList.setOnScrollListener(new ScrollListener());
		// The footer can only be tapped after onCreate returns, by which time handler below has
		// been assigned.
		footView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Message message=new Message();
				message.what=1012;
				handler.sendMessage(message);
			}
		});
		
		handler=new Handler()				
		{

			public void handleMessage(Message msg) 
			{
					switch (msg.what) 
					{
					case 1012:            //加载更多消息    
						if(hasnext)
						{
							page++;
							bundle.putInt("pg", page);
							GetnewsList getNews=new GetnewsList();
							getNews.execute(bundle);
						}
						break;
					// Hides the footer first and shows it again only when another page may exist,
					// so it disappears after the last page.
					case 1021:   //更新列表
						footView.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();	
						if(hasnext)
							footView.setVisibility(View.VISIBLE);
						break;
					default:
						System.out.println("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
						break;
					}
					
			};
			};
				
	}
	
    protected void onPause() {
		super.onPause();
        progress.cancel();
	}
	protected void onDestroy() {

		super.onDestroy();
		page=1;
	}
	class newsAdapter extends BaseAdapter
	{
		private List<NewsInfo> infos;
		private ViewHolder holder=new ViewHolder();
		public newsAdapter(List<NewsInfo> new_info) {
           this.infos=new_info;
		}
		/**
		 * Counts the same list object that onPostExecute and the refresh button modify, so
		 * notifyDataSetChanged is enough to show their changes.
		 */
		public int getCount() {
			return (!infos.equals(null)&&infos!=null)?infos.size():0;
		}

		public Object getItem(int position) {
			return (!infos.equals(null)&&infos!=null)?infos.get(position):null;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * One holder is shared by all rows and refilled on each call, so the two TextViews are
		 * looked up again for every position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null)
			{
				convertView=my_inflater.inflate(R.layout.item_one, null,false);
			}
			String string=infos.get(position).getTitle();
			String time=infos.get(position).getTime();
			holder.tv_title=(TextView)convertView.findViewById(R.id.itemone_item_tv);
			holder.tv_time=(TextView)convertView.findViewById(R.id.itemone_item_tv_time);
			holder.tv_time.setText(time);
			holder.tv_title.setText(string);
			return convertView;
		}

		public  void reflash()
		{
			Message message=new Message();
			message.what=1021;
			handler.sendMessage(message);
		}
	}
	class ViewHolder
	{
		private TextView tv_title;
		private TextView tv_time;
	}
	class GetnewsList extends AsyncTask<Bundle, Object , TaskResult>
	{
		private Map<String,String> localmap=new HashMap<String, String>();
		// The fetched page; onPostExecute adds it to the list on the UI thread.
		private List<NewsInfo> loaded;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ct.show();
			bt_refresh.setClickable(false);
		}
		@Override
		protected TaskResult doInBackground(Bundle... params) {
			List<NewsInfo> temps=new ArrayList<NewsInfo>();
			int temp=1;
			if(params.length!=0)
			{
				// The last Bundle wins; a Bundle without "pg" yields page 0.
				temp=params[params.length-1].getInt("pg",0);
			}
			localmap.put("pageNum", temp+"");
			temps=daldebex.GetNews(localmap,save);
			// Copies the result into this task's own list, so clearing temps afterwards leaves
			// loaded intact.
			loaded=new ArrayList<NewsInfo>(temps);
			temps.clear();
			// FAILED only when nothing was loaded before and this page is empty too; an empty
			// later page still counts as OK.
			return (newinfos.size()+loaded.size()==0?TaskResult.FAILED:TaskResult.OK);
		}
		@Override
		protected void onPostExecute(TaskResult result)
		{
			super.onPostExecute(result);
			ct.cancel();
			bt_refresh.setClickable(true);
			// A page of 20 or more is taken to mean more may follow, e.g. 20 items sets hasnext,
			// while 7 items ends paging.
			if(loaded.size()>=20)hasnext=true;
			else hasnext=false;
			newinfos.addAll(loaded);
			adapter.notifyDataSetChanged();
			if(result==TaskResult.OK)
			{
				// Posts 1021, which makes the footer visible again only if hasnext is still true.
				adapter.reflash();
			}
			else
			{
				Toast.makeText(getApplicationContext(), "网络不可用", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	class ButtonListener implements View.OnClickListener
	{

		public void onClick(View v) {
			if(v.equals(bt_refresh))
			{
				GetnewsList getNews=new GetnewsList();
				// From here on this activity passes false to GetNews, whatever the stored
				// preference says.
				save=false;
				page=1;
				// Zeroing this lets the scroll listener fire again for the next list size it sees.
				myTotal=0;
				newinfos.clear();
				adapter.notifyDataSetChanged();
				getNews.execute();
				mList.setSelection(0);
			}
		}
	}
	class ScrollListener implements AbsListView.OnScrollListener
	{

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
		    int maxNum=2000;
		
			if(mList.getCount()<=maxNum){
				// totalItemCount includes the footer: with 20 items plus the footer it is 21, so
				// first 14 plus 7 visible equals 21 and, if myTotal is not 21, a load starts.
				// Later scroll events at the same total are skipped because myTotal is now 21.
				if (firstVisibleItem + visibleItemCount == totalItemCount && myTotal!=totalItemCount) {
					myTotal=totalItemCount;
					if(hasnext)
					{
						page++;
						bundle.putInt("pg", page);
						GetnewsList getNews=new GetnewsList();
						getNews.execute(bundle);
					}
					
				}
			}else{
				// Shown on every scroll callback once the list holds more than 2000 rows, and no
				// further pages are requested.
				Toast.makeText(NewslistActivity.this, R.string.max,Toast.LENGTH_SHORT).show();
			}
		}
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			

		}
		
	}
	public List<Integer> getWidth(int position,String content,int type){
		List<Integer> temp=new ArrayList<Integer>();
		Pattern p=null;
		// Only types 1 and 2 set a pattern. Type 1 matches an attribute such as width="640" with
		// any number of digits, and type 2 matches "width: " followed by exactly three digits.
		if(type==1)
		 p=Pattern.compile("width=\"[0-9]+\"");
		else if(type==2) 
			p=Pattern.compile("width: [0-9][0-9][0-9]");
		Matcher m=p.matcher(content);
		temp=getContent(m,content);
		
		return temp;
	}
	public List<Integer> getHeight(int position,String content,int type){
		List<Integer> temp=new ArrayList<Integer>();
		Pattern p;
		// Any type other than 1 uses the three-digit style form.
		if(type==1)
		 p=Pattern.compile("height=\"[0-9]+\"");
		else
			p=Pattern.compile("height: [0-9][0-9][0-9]");
		Matcher m=p.matcher(content);
		temp=getContent(m,content);
		return temp;
	}
	//提取每个匹配片段中的数字
	public List<Integer> getContent(Matcher m,String content)
	{
		List<Integer> temp=new ArrayList<Integer>();
		int start;
		int end;
		String[] conn;
		while(m.find()){
			start=m.start();
			end=m.end();
			// Splitting on non-digits leaves the number among empty pieces: width="640" gives
			// "640", and the empty strings are dropped below.
			conn=content.substring(start,end).split("[^0-9]");
			for(int i=0;i<conn.length;i++)
			{
				String  conn2=""+conn[i];
				if(null!=conn2&&!conn2.equals(""))
				{
					
					// A digit run beyond int range, possible with the type 1 patterns, makes
					// parseInt throw NumberFormatException.
					temp.add(Integer.parseInt(conn2));				
				}
			}
		}
		return temp;
	}

	class  ClickListener implements AdapterView.OnItemClickListener
	{
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
				long id) {
			
			// The position indexes newinfos directly, which lines up with the adapter rows because
			// the footer comes after them.
			NewsInfo info=newinfos.get(position);
			String con=info.getContent();
			Intent intent=new Intent(NewslistActivity.this,NewsActivity.class);
			intent.putExtra("info", info);
			intent.putExtra("content", con);
			startActivity(intent);

		}
		
	}
	private Dialog readDialog()
	{
		final Dialog back=new Dialog(this);
		back.setContentView(R.layout.save_dialog);
		 Button OK=(Button) back.findViewById(R.id.bt_mapdia_OK);
		 Button can=(Button) back.findViewById(R.id.bt_mapdia_can);
		 CheckBox yes=(CheckBox) back.findViewById(R.id.cb_mapdia_yes);
		 OK.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				back.dismiss();
				SharedPreferences.Editor editor=settings.edit();
				// Stores the choice for the next onCreate; the running activity keeps its current
				// save value.
				editor.putBoolean("save", true);
				editor.commit();
			}
		});
		can.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						back.dismiss();
						SharedPreferences.Editor editor=settings.edit();
						editor.putBoolean("save", false);
						editor.commit();
					}
				});
		 yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			// One editor is created with the listener and reused for every toggle; each commit
			// writes the box's current state to "tixin", and checking it stops the dialog on later
			// launches.
			SharedPreferences.Editor editor=settings.edit();
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked)
				{
					editor.putBoolean("tixin", isChecked);
				}else{
					
				    editor.putBoolean("tixin", isChecked);
				}
				editor.commit();
				
			}
		});
		return back;
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	


}
