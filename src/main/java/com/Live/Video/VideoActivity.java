package com.Live.Video;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.Camera.PreviewCallback;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.TelvaVex.PLM.ChangePLM;
import com.TelvaVex.PLM.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoActivity extends Activity
{

	/**
	 * Stays empty unless the preference holds an address; an empty value blocks the automatic
	 * start in onCreate.
	 */
	String remoteIP = "";
	Button buttonChanger;
	/**
	 * Index 1 is chosen when the front-camera preference is set, and it is passed to Camera.open
	 * only in that case.
	 */
	int currentCamera = 0;
	/**
	 * This is the requested preview size. It is also the YuvImage size and the base for both
	 * surface sizes in initViews.
	 */
	int width = 320;
	int height = 240;
	Camera camera;
	SurfaceView surfaceViewRec;
	SurfaceView localSurfaceViewRec;
	int surfaceWidth, surfaceHeight;
	int localSurfaceWidth, localSurfaceHeight;
	Bitmap bitmapWaiting;
	Bitmap bitmapWaiting1;
	EditText editText;
	Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		try
		{
			handler = new Handler();
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			setContentView(R.layout.video_activity);
			// Must run before the VideoReceivePlay objects are built, because it finds the
			// surfaces and computes the sizes passed to them.
			initViews();
			remoteIP = ChangePLM.mSharedPreferences
					.getString(getString(R.string.eVideoIp), "");
			if (ChangePLM.mSharedPreferences.getBoolean(
					getString(R.string.isVideoFront), false))
				currentCamera = 1;

			// Port 6240 carries the peer's frames; port 6241 carries this device's own frames,
			// echoed by the preview callback.
			videoReceivePlay = new VideoReceivePlay(6240, surfaceViewRec,
					surfaceWidth, surfaceHeight);
			videoReceivePlay.start();

			localVideoReceivePlay = new VideoReceivePlay(6241,
					localSurfaceViewRec, localSurfaceWidth, localSurfaceHeight);
			localVideoReceivePlay.start();

			// Start monitoring text.
			textReceiveTread.start();

			// Start video and audio automatically.
			if (ChangePLM.mSharedPreferences.getBoolean(
					getString(R.string.isAutomaticVideo), false)
					&& !"".equals(remoteIP))
			{
				// Automatic start requires both the preference and a non-empty remoteIP. It starts
				// only the camera and audio sending.
				if (camera == null)
					initCamera();
				camera.startPreview();

				if (audioRecordSend == null)
					audioRecordSend = new AudioRecordSend(remoteIP, 7240);
				audioRecordSend.startRecordSend();
				//Not automatically start playback audio.
			}
		}
		catch (Exception e)
		{
			// Any failure during setup, such as a camera that cannot open, is shown as a toast,
			// and the activity stays open.
			Toast.makeText(getApplicationContext(), e.getMessage(),
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add("Start video").setOnMenuItemClickListener(
				new MenuItem.OnMenuItemClickListener()
				{

					@Override
					public boolean onMenuItemClick(MenuItem item)
					{
						try
						{
							if (camera == null)
								initCamera();
							camera.startPreview();
						}
						catch (Exception e)
						{
							Toast.makeText(getApplicationContext(), e.getMessage(),
									Toast.LENGTH_LONG).show();
							e.printStackTrace();
						}
						return false;
					}
				});

		menu.add("Stop video").setOnMenuItemClickListener(
				new MenuItem.OnMenuItemClickListener()
				{

					@Override
					public boolean onMenuItemClick(MenuItem item)
					{
						if (camera != null)
							camera.stopPreview();
						// Both surfaces are covered with the waiting bitmap, scaled to each
						// surface's size, so the last drawn frame does not stay on screen.
						SurfaceHolder surfaceHolder = surfaceViewRec.getHolder();
						Canvas canvas = surfaceHolder.lockCanvas();
						bitmapWaiting1 = Bitmap.createScaledBitmap(bitmapWaiting,
								surfaceWidth, surfaceHeight, true);
						canvas.drawBitmap(bitmapWaiting1, 0, 0, null);
						surfaceHolder.unlockCanvasAndPost(canvas);
						
						surfaceHolder = localSurfaceViewRec.getHolder();
						canvas = surfaceHolder.lockCanvas();
						bitmapWaiting1 = Bitmap.createScaledBitmap(bitmapWaiting,
								localSurfaceWidth, localSurfaceHeight, true);
						canvas.drawBitmap(bitmapWaiting1, 0, 0, null);
						surfaceHolder.unlockCanvasAndPost(canvas);
						
						return false;
					}
				});

		menu.add("local").setOnMenuItemClickListener(
				new MenuItem.OnMenuItemClickListener()
				{

					@Override
					public boolean onMenuItemClick(MenuItem item)
					{
						// The preview callback reads remoteIP for every frame, so video switches
						// to loopback at once. An AudioRecordSend that already exists keeps its
						// own copy of the old address.
						remoteIP = "127.0.0.1";
						return false;
					}

				});

		menu.add("音频开").setOnMenuItemClickListener(
				new MenuItem.OnMenuItemClickListener()
				{

					@Override
					public boolean onMenuItemClick(MenuItem item)
					{
						// Both audio objects are created once on first use and share port 7240,
						// one sending to the peer and one listening locally.
						if (audioRecordSend == null)
							audioRecordSend = new AudioRecordSend(remoteIP, 7240);
						audioRecordSend.startRecordSend();

						if (audioReceivePlay == null)
							audioReceivePlay = new AudioReceivePlay(7240);
						audioReceivePlay.startReceivePlay();
						return false;
					}
				});

		menu.add("音频关").setOnMenuItemClickListener(
				new MenuItem.OnMenuItemClickListener()
				{

					@Override
					public boolean onMenuItemClick(MenuItem item)
					{
						// Only the flags are cleared and the objects are kept. The next audio-on
						// reuses them, and their start methods raise the flags again.
						if (audioRecordSend != null)
							audioRecordSend.keepRunning = false;
						// Stop receving and playing.
						if (audioReceivePlay != null)
							audioReceivePlay.keepRunning = false;
						return false;
					}
				});

		menu.add("exit").setOnMenuItemClickListener(
				new MenuItem.OnMenuItemClickListener()
				{

					@Override
					public boolean onMenuItemClick(MenuItem item)
					{
						// Stops the preview and clears the text and video receiver flags, then
						// blocks the main thread for 200 ms before finish(); audio is stopped
						// later in onDestroy.
						if (camera != null)
							camera.stopPreview();

						if (textReceiveTread != null)
							textReceiveTread.keepRunning = false;

						if (videoReceivePlay != null)
							videoReceivePlay.keepRunning = false;

						if (localVideoReceivePlay != null)
							localVideoReceivePlay.keepRunning = false;

						try
						{
							Thread.sleep(200);
							finish();
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
						return false;
					}
				});

		return super.onCreateOptionsMenu(menu);
	}

	void initCamera()
	{
		try
		{
			// The front-camera preference selects Camera.open(currentCamera); otherwise the
			// default camera opens. A failure is rethrown so every caller shows it as a toast.
			if (ChangePLM.mSharedPreferences.getBoolean(
					getString(R.string.isVideoFront), false))
				camera = Camera.open(currentCamera);
			else
				camera = Camera.open();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}

		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(width, height);
		// Requests 15 frames per second at the size set above.
		parameters.setPreviewFrameRate(15);
		camera.setParameters(parameters);

		camera.setPreviewCallback(new PreviewCallback()
		{
			int remotePort = 6240;
			int localPort = 6241;
			byte[] buffer;
			// The socket is created lazily on the executor's single thread and reused for every
			// later frame.
			DatagramSocket datagramSocket = null;

			@Override
			public void onPreviewFrame(byte[] data, Camera previewCamera)
			{
				YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, width,
						height, null);

				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				// The full frame is compressed at quality 50. Each JPEG is sent as one datagram,
				// so the size logged below is the datagram size.
				yuvImage.compressToJpeg(new Rect(0, 0, width, height), 50,
						byteArrayOutputStream);

				// Send the JPEG frame to the remote peer and to the local preview,
				// off the main thread.
				sender.execute(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							if (datagramSocket == null)
								datagramSocket = new DatagramSocket();

							// The same JPEG bytes go out twice: to the peer on 6240, then to the
							// local host on 6241 for the small preview.
							datagramSocket.send(new DatagramPacket(byteArrayOutputStream
									.toByteArray(), byteArrayOutputStream.size(),
									InetAddress.getByName(remoteIP), remotePort));

							datagramSocket.send(new DatagramPacket(byteArrayOutputStream
									.toByteArray(), byteArrayOutputStream.size(),
									InetAddress.getLocalHost(), localPort));

						}
						catch (UnknownHostException e)
						{
							e.printStackTrace();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
				});

				Log.d("msb", "msb " + byteArrayOutputStream.size());
			}

		});

	}

	void initViews()
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Scales by screen density, e.g. 240 dpi gives 320*240/160 = 480 and 240*240/160 = 360,
		// and the local view is half that, 240x180.
		surfaceWidth = width * dm.densityDpi / DisplayMetrics.DENSITY_DEFAULT;
		surfaceHeight = height * dm.densityDpi / DisplayMetrics.DENSITY_DEFAULT;

		localSurfaceWidth = surfaceWidth / 2;
		localSurfaceHeight = surfaceHeight / 2;

		Log.d("msb", "width and heigt:" + width + " " + height);
		localSurfaceViewRec = (SurfaceView) findViewById(R.id.surfaceView1);

		surfaceViewRec = (SurfaceView) findViewById(R.id.surfaceView2);
		surfaceViewRec.getHolder().setType(
				SurfaceHolder.SURFACE_TYPE_NORMAL);

		bitmapWaiting = BitmapFactory.decodeResource(getResources(),
				R.drawable.waiting);
		// On each creation the remote surface rescales bitmapWaiting to the surface size, replaces
		// the field with the result and draws it as a placeholder.
		surfaceViewRec.getHolder().addCallback(new SurfaceHolder.Callback()
		{

			@Override
			public void surfaceDestroyed(SurfaceHolder holder)
			{

			}

			@Override
			public void surfaceCreated(SurfaceHolder holder)
			{
				Canvas canvas = holder.lockCanvas();
				bitmapWaiting = Bitmap.createScaledBitmap(bitmapWaiting,
						surfaceWidth, surfaceHeight, true);
				canvas.drawBitmap(bitmapWaiting, 0, 0, null);
				holder.unlockCanvasAndPost(canvas);

			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width,
					int height)
			{

			}

		});

		// The local surface's surfaceCreated overwrites this with a scaled copy of bitmapWaiting,
		// so that image is what the local view shows.
		bitmapWaiting1 = BitmapFactory.decodeResource(getResources(),
				R.drawable.blue);
		localSurfaceViewRec.getHolder().addCallback(
				new SurfaceHolder.Callback()
				{

					@Override
					public void surfaceDestroyed(SurfaceHolder holder)
					{

					}

					@Override
					public void surfaceCreated(SurfaceHolder holder)
					{
						Canvas canvas = holder.lockCanvas();
						bitmapWaiting1 = Bitmap.createScaledBitmap(bitmapWaiting,
								localSurfaceWidth, localSurfaceHeight, true);
						canvas.drawBitmap(bitmapWaiting1, 0, 0, null);
						holder.unlockCanvasAndPost(canvas);
					}

					@Override
					public void surfaceChanged(SurfaceHolder holder, int format,
							int width, int height)
					{

					}

				});

		ImageButton imageButtonStartVideo = (ImageButton) findViewById(R.id.imageButton1);
		// Starts the camera exactly as the "Start video" menu item does.
		imageButtonStartVideo.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				try
				{
					if (camera == null)
						initCamera();
					camera.startPreview();
				}
				catch (Exception e)
				{
					Toast.makeText(getApplicationContext(), e.getMessage(),
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}

		});

		ListView listView = (ListView) findViewById(R.id.listView1);
		// The adapter wraps mStrings; Addtext appends to it on the main thread.
		mAdapter = (new ArrayAdapter<>(this,
				android.R.layout.simple_list_item_1, mStrings));
		listView.setAdapter(mAdapter);
		editText = (EditText) findViewById(R.id.editText1);
		Button buttonSendString = (Button) findViewById(R.id.button1);
		buttonSendString.setOnClickListener(new View.OnClickListener()
		{
			private int remotePort = 8240;

			@Override
			public void onClick(View v)
			{
				// The text is encoded with the platform default charset, and the listener decodes
				// it the same way.
				final byte[] buffer = editText.getText().toString().getBytes();
				sender.execute(new Runnable()
				{
					@Override
					public void run()
					{
						DatagramSocket datagramSocket = null;
						try
						{
							datagramSocket = new DatagramSocket();
							datagramSocket.send(new DatagramPacket(buffer, buffer.length,
									InetAddress.getByName(remoteIP), remotePort));
							datagramSocket.close();

							datagramSocket = new DatagramSocket();
							datagramSocket.send(new DatagramPacket(buffer, buffer.length,
									InetAddress.getByName("127.0.0.1"), remotePort));

							// The edit box is cleared on the main thread, and only after both
							// sends succeed.
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									editText.setText(null);
								}
							});
						}
						catch (SocketException e)
						{
							e.printStackTrace();
						}
						catch (UnknownHostException e)
						{
							e.printStackTrace();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
						finally
						{
							if (datagramSocket != null)
								datagramSocket.close();
						}
					}
				});
			}
		});

	}

	VideoReceivePlay videoReceivePlay;
	VideoReceivePlay localVideoReceivePlay;
	private ArrayList<String> mStrings = new ArrayList<>();
	private ArrayAdapter<String> mAdapter;
	TextReceiveTread textReceiveTread = new TextReceiveTread();
	AudioRecordSend audioRecordSend = null;
	AudioReceivePlay audioReceivePlay = null;
	// Sends the datagrams of text and video frames, one after another.
	ExecutorService sender = Executors.newSingleThreadExecutor();

	/**
	 * One buffer and one packet are reused for every message, and text longer than 1024 bytes is
	 * cut. receive has no timeout, so clearing keepRunning acts only after the next datagram.
	 * onDestroy closes the socket instead, which makes receive throw and ends the thread.
	 */
	class TextReceiveTread extends Thread
	{
		private int listenPort = 8240;
		private byte[] buffer = new byte[1024];
		private volatile DatagramSocket datagramSocket;
		private DatagramPacket datagramPacket;
		public volatile boolean keepRunning;

		@Override
		public void run()
		{
			super.run();

			try
			{
				datagramSocket = new DatagramSocket(listenPort);
				datagramPacket = new DatagramPacket(buffer, buffer.length);
				keepRunning = true;

				while (keepRunning)
				{
					datagramSocket.receive(datagramPacket);
					// The bytes are copied into a String before posting, because the next receive
					// overwrites the shared buffer.
					handler.post(new Addtext(new String(buffer, 0,
							datagramPacket.getLength())));

				}
			}
			catch (SocketException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

	}

	// Handle text.
	class Addtext implements Runnable
	{
		private String text;

		public Addtext(String text)
		{
			this.text = text;
		}

		@Override
		public void run()
		{
			// Runs on the main thread because it is posted through handler, so the list is changed
			// only there.
			mAdapter.add(text);
		}

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Release the camera and the ports, and stop the threads.
		if (camera != null)
		{
			// The callback is removed before release so no further frame reaches the released
			// camera or the executor shut down below.
			camera.setPreviewCallback(null);
			camera.release();
		}
		if (textReceiveTread.datagramSocket != null)
			textReceiveTread.datagramSocket.close();
		if (videoReceivePlay != null)
			videoReceivePlay.keepRunning = false;
		if (localVideoReceivePlay != null)
			localVideoReceivePlay.keepRunning = false;
		if (audioRecordSend != null)
			audioRecordSend.keepRunning = false;
		if (audioReceivePlay != null)
			audioReceivePlay.keepRunning = false;
		// Sends already queued still run, but no new ones are accepted.
		sender.shutdown();
		// The preference defaults to true here. Only when it is explicitly false does the process
		// end itself.
		if (!ChangePLM.mSharedPreferences.getBoolean(
				getString(R.string.isAutomaticVideo), true))
			
			//Stop the running threads.
			android.os.Process.killProcess(android.os.Process.myPid());
	}

}
