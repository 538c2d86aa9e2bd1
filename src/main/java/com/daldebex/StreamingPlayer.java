package com.daldebex;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.DaldebexApplication;
import com.SMDaldebex;
import com.imagehelpr.ProfileImageCacheCallback;
import com.jalretix.TaskResult;
import com.net.Uptoserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Plays a video of the on-demand list, with the list's videos in a gallery to switch to, and
 * reports through Uptoserver what the user watched: the start, each change and the end.
 */
public class StreamingPlayer extends Activity implements SurfaceHolder.Callback {
	private static final int PROGRESS = 1;
	private MediaPlayer mediaPlayer;
	private SurfaceHolder holder;
	private TextView tv_title;
	private TextView tv_nowtime;
	private TextView tv_alltime;
	private SeekBar seekBar;
	private Gallery gallery;
	private ArrayList<String> url_photo;
	private ArrayList<String> url_video;
	private ArrayList<String> url_title;
	private String url;
	private String title;
	private long startTime;
	private Uptoserver uptoserver;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == PROGRESS) {
				int now = mediaPlayer.getCurrentPosition();
				seekBar.setProgress(now);
				tv_nowtime.setText(time(now));
				sendEmptyMessageDelayed(PROGRESS, 500);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.player);
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		url_photo = intent.getStringArrayListExtra("list");
		url_video = intent.getStringArrayListExtra("video");
		url_title = intent.getStringArrayListExtra("titles");
		tv_title = (TextView) findViewById(R.id.tv_player_title);
		tv_nowtime = (TextView) findViewById(R.id.tv_player_nowtime);
		tv_alltime = (TextView) findViewById(R.id.tv_player_alltime);
		seekBar = (SeekBar) findViewById(R.id.sb_player_progress);
		gallery = (Gallery) findViewById(R.id.video_player_gallery);
		((SurfaceView) findViewById(R.id.video_player_sv)).getHolder().addCallback(this);

		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				seekBar.setMax(mp.getDuration());
				tv_alltime.setText(time(mp.getDuration()));
				handler.removeMessages(PROGRESS);
				handler.sendEmptyMessage(PROGRESS);
			}
		});
		findViewById(R.id.pause).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mediaPlayer.isPlaying())
					mediaPlayer.pause();
				else
					mediaPlayer.start();
			}
		});
		findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mediaPlayer.seekTo(0);
				mediaPlayer.start();
			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				if (fromUser)
					mediaPlayer.seekTo(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
			}
		});
		gallery.setAdapter(new GalleryAdapter());
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String oldTitle = title;
				String oldUrl = url;
				String holds = held();
				url = url_video.get(position);
				title = url_title.get(position);
				play();
				new Report().execute("change", oldTitle, oldUrl, now(), title, url, holds);
			}
		});

		String usr = getSharedPreferences("DaldeBex", MODE_PRIVATE).getString("usr", "");
		uptoserver = new Uptoserver(this, usr, SMDaldebex.getCheckphone().getDeviceID());
		play();
		new Report().execute("start", title, url, now());
	}

	private void play() {
		tv_title.setText(title);
		startTime = System.currentTimeMillis();
		try {
			mediaPlayer.reset();
			if (holder != null)
				mediaPlayer.setDisplay(holder);
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String time(int millis) {
		int seconds = millis / 1000;
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	private static String now() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	// Seconds the current video has been on.
	private String held() {
		return (System.currentTimeMillis() - startTime) / 1000 + "";
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		holder = surfaceHolder;
		mediaPlayer.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		holder = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeMessages(PROGRESS);
		new Report().execute("end", title, url, now(), held());
		mediaPlayer.release();
	}

	// Sends one report: "start" name url time, "end" name url time holds, or "change" old name,
	// old url, time, new name, new url, holds.
	class Report extends AsyncTask<String, Object, TaskResult> {

		@Override
		protected TaskResult doInBackground(String... p) {
			try {
				if ("start".equals(p[0]))
					uptoserver.Startvideo(p[1], p[2], p[3]);
				else if ("end".equals(p[0]))
					uptoserver.Endsvideo(p[1], p[2], p[3], p[4]);
				else
					uptoserver.changevideo(p[1], p[2], p[3], p[4], p[5], p[6]);
				return TaskResult.OK;
			} catch (Exception e) {
				e.printStackTrace();
				return TaskResult.FAILED;
			}
		}
	}

	class GalleryAdapter extends BaseAdapter {
		private int background;

		GalleryAdapter() {
			TypedArray a = obtainStyledAttributes(R.styleable.HelloGallery);
			background = a.getResourceId(R.styleable.HelloGallery_android_galleryItemBackground, 0);
			a.recycle();
		}

		public int getCount() {
			return url_photo == null ? 0 : url_photo.size();
		}

		public Object getItem(int position) {
			return url_photo.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = new ImageView(StreamingPlayer.this);
			imageView.setImageBitmap(DaldebexApplication.mProfileImageCacheManager.get(
					url_photo.get(position), new ProfileImageCacheCallback() {

						@Override
						public void refresh(String url, Bitmap bitmap) {
							notifyDataSetChanged();
						}
					}));
			imageView.setLayoutParams(new Gallery.LayoutParams(120, 90));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setBackgroundResource(background);
			return imageView;
		}
	}
}
