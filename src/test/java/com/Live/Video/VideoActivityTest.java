/*
 * Drives VideoActivity under Robolectric with the peer address set to 127.0.0.1. The text, video
 * and audio datagrams it sends therefore come back to its own receivers on ports 8240, 6240/6241
 * and 7240. Helpers open the screen with chosen camera preferences, click option-menu items by
 * title, send datagrams and destroy the screen. The @After step joins the receiving threads so
 * that the next test can bind the same ports. Shadows and fake surfaces supply what Robolectric
 * lacks: a canvas to draw on, JPEG output from YuvImage, a microphone, and a camera that fails to
 * open.
 */
package com.Live.Video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ListView;

import com.TelvaVex.PLM.R;
import com.TelvaVex.PLM.StartTest;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** The video screen, with eVideoIp 127.0.0.1: every datagram stays on this machine. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

	private VideoActivity video;

	/**
	 * The preferences are committed before the screen opens, because the screen reads them when it
	 * is created.
	 */
	private void open(boolean front, boolean automatic) throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("com.TelvaVex.PLM", Context.MODE_PRIVATE).edit()
				.putString("eVideoIp", "127.0.0.1").putBoolean("isVideoFront", front)
				.putBoolean("isAutomaticVideo", automatic).commit();
		video = StartTest.openEntry("视频", VideoActivity.class);
		// Waiting for keepRunning or a dead thread lets tests send lines once the text receiver
		// runs, and avoids hanging if that thread has already ended.
		StartTest.waitFor(() -> video.textReceiveTread.keepRunning || !video.textReceiveTread.isAlive());
	}

	/**
	 * The options menu is built afresh each time and the item is found by its title, so titles
	 * must match the menu text exactly.
	 */
	private void menu(String title) {
		RoboMenu menu = new RoboMenu(video);
		video.onCreateOptionsMenu(menu);
		menu.findMenuItem(title).click();
	}

	/**
	 * Each call uses a new unbound socket, and try-with-resources closes it right after sending.
	 */
	private static void send(byte[] data, int port) throws IOException {
		try (DatagramSocket socket = new DatagramSocket()) {
			socket.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), port));
		}
	}

	/** Destroys the screen as the system does (after back, say) and waits until its threads have freed the ports. */
	private void destroy() throws InterruptedException {
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(video);
		// Each join waits at most 5 s, so a thread that does not stop cannot hang the test.
		for (Thread thread : new Thread[] {video.textReceiveTread, video.videoReceivePlay, video.localVideoReceivePlay})
			thread.join(5000);
	}

	@After
	public void destroyAndFreeThePorts() throws Exception {
		// video stays null in tests that never open the screen, such as the two receiver-only
		// ones.
		if (video != null)
			destroy();
	}

	@Test
	public void linesSentAppearInTheList() throws Exception {
		open(false, false);
		EditText line = (EditText) video.findViewById(R.id.editText1);
		for (String text : new String[] {"", "早上好", "see you"}) {
			line.setText(text);
			video.findViewById(R.id.button1).performClick();
			// Waiting for the field to clear means the screen has handled one line before the next
			// is typed.
			StartTest.waitFor(() -> "".equals(line.getText().toString()));
		}
		ListView list = (ListView) video.findViewById(R.id.listView1);
		// Three lines are sent and each appears twice, once as sent and once as received back over
		// loopback, giving 6 rows.
		StartTest.waitFor(() -> list.getCount() == 6);
		List<Object> shown = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++)
			shown.add(list.getItemAtPosition(i));
		// Each line goes to the peer (this machine here) and to this screen; the empty line does no harm.
		assertEquals(Arrays.asList("", "", "早上好", "早上好", "see you", "see you"), shown);
	}

	/** A SurfaceView whose holder gives a canvas on a bitmap once give() is called (Robolectric's gives none). */
	static class CanvasSurface extends SurfaceView {
		/**
		 * Every bitmap passed to drawBitmap, kept in a thread-safe list because receiver threads
		 * draw while the test reads.
		 */
		final List<Bitmap> drawn = new CopyOnWriteArrayList<>();
		/**
		 * Counts lockCanvas calls even while canvas is null, so a test can tell that a frame
		 * arrived before any canvas existed.
		 */
		final AtomicInteger locks = new AtomicInteger();
		/**
		 * volatile because give() sets it on the test thread while a receiver thread reads it.
		 */
		volatile Canvas canvas;
		/**
		 * A dynamic proxy answers lockCanvas with the current canvas and every other holder call
		 * with null, so unlockCanvasAndPost and the other calls do nothing.
		 */
		private final SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
				new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) -> {
					if (method.getName().equals("lockCanvas")) {
						locks.incrementAndGet();
						return canvas;
					}
					return null;
				});

		/**
		 * With withCanvas false, canvas stays null and lockCanvas returns null until give() is
		 * called.
		 */
		CanvasSurface(Context context, boolean withCanvas) {
			super(context);
			if (withCanvas)
				give();
		}

		void give() {
			// A 1 x 1 bitmap backs the canvas, because only the drawBitmap calls are recorded; its
			// size never limits what a test sees.
			canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
				@Override
				public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
					drawn.add(bitmap);
					super.drawBitmap(bitmap, left, top, paint);
				}
			};
		}

		@Override
		public SurfaceHolder getHolder() {
			return holder;
		}
	}

	private static byte[] jpeg(byte[] luma, int width, int height) throws IOException {
		// The bytes are written as an 8-bit grayscale raster, so luma must hold at least width x
		// height bytes.
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
		image.getRaster().setDataElements(0, 0, width, height, luma);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	/** Robolectric's legacy graphics write nothing in compressToJpeg: this encodes the luma plane as a JPEG. */
	@Implements(YuvImage.class)
	public static class ShadowJpegYuvImage {
		@RealObject
		YuvImage yuv;

		@Implementation
		public boolean compressToJpeg(Rect rect, int quality, OutputStream stream) throws IOException {
			// The first width x height bytes of the YUV data are encoded as grayscale; the bytes
			// after them and the quality argument are ignored.
			stream.write(jpeg(yuv.getYuvData(), rect.width(), rect.height()));
			return true;
		}
	}

	/** The frame was received as a 320 x 240 JPEG and drawn scaled to width x height. */
	private static void assertJpegFrameDrawn(Bitmap drawn, int width, int height) {
		assertEquals(width, drawn.getWidth());
		assertEquals(height, drawn.getHeight());
		Bitmap received = shadowOf(drawn).getCreatedFromBitmap();
		assertEquals(320, received.getWidth());
		assertEquals(240, received.getHeight());
		byte[] bytes = shadowOf(received).getCreatedFromBytes();
		// The first two bytes are read big-endian, each masked against sign extension: 0xFF, 0xD8
		// gives 0xFFD8, the JPEG start marker.
		assertEquals(0xFFD8, (bytes[0] & 0xFF) << 8 | bytes[1] & 0xFF);
	}

	@Test
	@Config(shadows = ShadowJpegYuvImage.class)
	public void previewFramesGoAsJpegToBothReceivers() throws Exception {
		open(false, false);
		CanvasSurface remote = new CanvasSurface(video, true);
		CanvasSurface local = new CanvasSurface(video, true);
		// The receivers' surfaces are swapped after the screen opened, so their draws land in
		// these recording canvases.
		video.videoReceivePlay.surfaceView = remote;
		video.localVideoReceivePlay.surfaceView = local;
		// imageButton1 starts the camera preview; the next assertion checks that it did.
		video.findViewById(R.id.imageButton1).performClick();
		ShadowCamera camera = shadowOf(video.camera);
		assertTrue(camera.isPreviewing());
		StartTest.waitFor(() -> {
			// 320 x 240 x 3 / 2 = 115200 bytes, one 12-bit-per-pixel frame. A new frame is fed on
			// every poll until both surfaces have drawn, so one lost datagram does not fail the
			// test.
			camera.invokePreviewCallback(new byte[320 * 240 * 3 / 2]);
			return !remote.drawn.isEmpty() && !local.drawn.isEmpty();
		});
		// 6240 draws on the big surface, 6241 (this screen's own preview) on the half-size one.
		assertJpegFrameDrawn(remote.drawn.get(0), 320, 240);
		assertJpegFrameDrawn(local.drawn.get(0), 160, 120);
	}

	@Test
	public void receiverSkipsFramesWithoutCanvasAndDrawsThemScaledOnOne() throws Exception {
		CanvasSurface surface = new CanvasSurface(RuntimeEnvironment.getApplication(), false);
		// The receiver is built without the activity, on port 6240 with a 64 x 48 target size.
		VideoReceivePlay receiver = new VideoReceivePlay(6240, surface, 64, 48);
		receiver.start();
		byte[] frame = jpeg(new byte[320 * 240], 320, 240);
		// Frames are resent until lockCanvas has been called, which shows that a frame arrived
		// while no canvas existed.
		StartTest.waitFor(() -> {
			send(frame, 6240);
			return surface.locks.get() > 0;
		});
		// With no canvas the receiver keeps running and draws nothing.
		assertTrue(receiver.isAlive());
		assertTrue(surface.drawn.isEmpty());
		surface.give();
		StartTest.waitFor(() -> {
			send(frame, 6240);
			return !surface.drawn.isEmpty();
		});
		// The 320 x 240 frame is drawn scaled to the 64 x 48 given to the constructor.
		assertJpegFrameDrawn(surface.drawn.get(0), 64, 48);
		// Clearing keepRunning stops the loop; the join and isAlive check confirm that the thread
		// ends within 5 s.
		receiver.keepRunning = false;
		receiver.join(5000);
		assertFalse(receiver.isAlive());
	}

	/** Robolectric's microphone: each read gives a buffer of 7s, about as often as a real one would. */
	private static final ShadowAudioRecord.AudioRecordSource MIC = new ShadowAudioRecord.AudioRecordSource() {
		@Override
		public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
			Arrays.fill(data, offset, offset + size, (byte) 7);
			try {
				// The 20 ms sleep paces reads as a device would, so recording loops do not spin.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// The interrupt flag is restored, so a thread being stopped still sees it.
				Thread.currentThread().interrupt();
			}
			return size;
		}
	};

	@Test
	public void audioOnPlaysWhatIsRecordedAndAudioOffStopsBoth() throws Exception {
		// The source is set before the screen opens, so the recorder that 音频开 creates reads from
		// MIC.
		ShadowAudioRecord.setSource(MIC);
		List<byte[]> played = new CopyOnWriteArrayList<>();
		// Captures every buffer written to any AudioTrack, in order.
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.add(data));
		open(false, false);
		menu("音频开");
		StartTest.waitFor(() -> !played.isEmpty());
		// The expected buffer takes the played buffer's length, so only its contents are checked:
		// all 7s.
		byte[] sevens = new byte[played.get(0).length];
		Arrays.fill(sevens, (byte) 7);
		assertArrayEquals(sevens, played.get(0));

		menu("音频关");
		// Both stop asynchronously, so each state is polled rather than asserted at once.
		StartTest.waitFor(() -> video.audioRecordSend.audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED);
		StartTest.waitFor(() -> video.audioReceivePlay.audioTrack.getPlayState() == AudioTrack.PLAYSTATE_STOPPED);
	}

	@Test
	public void aBurstOfAudioPacketsIsPlayedWholeAndInOrder() throws Exception {
		List<byte[]> played = new CopyOnWriteArrayList<>();
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.add(data));
		// The player runs alone on the audio port 7240, without the screen.
		AudioReceivePlay player = new AudioReceivePlay(7240);
		player.startReceivePlay();
		// Packets are sent only once keepRunning shows the receiving loop has started.
		StartTest.waitFor(() -> player.keepRunning);
		// Three 2-byte datagrams, {1,1}, {2,2}, {3,3}; each must be played as one whole buffer, in
		// the order sent.
		for (byte b = 1; b <= 3; b++)
			send(new byte[] {b, b}, 7240);
		StartTest.waitFor(() -> played.size() == 3);
		assertArrayEquals(new byte[][] {{1, 1}, {2, 2}, {3, 3}}, played.toArray());
		player.keepRunning = false;
		StartTest.waitFor(() -> player.audioTrack.getPlayState() == AudioTrack.PLAYSTATE_STOPPED);
	}

	@Test
	public void automaticVideoOpensTheFrontCameraAndSendsAudioToThePeer() throws Exception {
		ShadowAudioRecord.setSource(MIC);
		// The test binds 7240 on loopback itself to act as the peer, and the 5 s timeout makes
		// receive fail instead of blocking forever.
		try (DatagramSocket peer = new DatagramSocket(7240, InetAddress.getByName("127.0.0.1"))) {
			peer.setSoTimeout(5000);
			open(true, true);
			// isVideoFront makes the screen open camera 1, and isAutomaticVideo starts the preview
			// and the audio sending without any click.
			assertEquals(1, ShadowCamera.getLastOpenedCameraId());
			assertTrue(shadowOf(video.camera).isPreviewing());
			DatagramPacket packet = new DatagramPacket(new byte[16384], 16384);
			peer.receive(packet);
			// The last byte of the packet is a 7 from MIC, so recorded audio reached the peer.
			assertEquals(7, packet.getData()[packet.getLength() - 1]);
		} finally {
			// The sender is stopped in finally so that its thread does not outlive a failed
			// assertion; the wait below confirms that the recorder stopped.
			if (video != null && video.audioRecordSend != null)
				video.audioRecordSend.keepRunning = false;
		}
		StartTest.waitFor(() -> video.audioRecordSend.audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED);
	}

	@Test
	public void stopVideoAndAudioOffBeforeStartingDoNotCrash() throws Exception {
		open(false, false);
		CanvasSurface remote = new CanvasSurface(video, true);
		CanvasSurface local = new CanvasSurface(video, true);
		// These are the surfaces that Stop video draws on, separate from the receivers' surfaces.
		video.surfaceViewRec = remote;
		video.localSurfaceViewRec = local;
		menu("Stop video");
		// Stop video draws exactly one bitmap on each surface even though no video was started.
		assertEquals(1, remote.drawn.size());
		assertEquals(1, local.drawn.size());
		// Turning audio off without ever turning it on must not throw.
		menu("音频关");
	}

	/** A camera that another app holds: opening it fails as on a device. */
	@Implements(Camera.class)
	public static class ShadowBusyCamera extends ShadowCamera {
		@Implementation
		protected static Camera open() {
			// The no-argument open goes through open(0), so both overloads fail with the same
			// message.
			return open(0);
		}

		@Implementation
		protected static Camera open(int cameraId) {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	@Config(shadows = ShadowBusyCamera.class)
	public void startVideoWithTheCameraBusyShowsTheError() throws Exception {
		open(false, false);
		menu("Start video");
		// The exception's message is shown as a toast, word for word.
		assertEquals("Fail to connect to camera service", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void destroyReleasesTheCameraAndTheTextPortForTheNextScreen() throws Exception {
		open(false, false);
		// Starting the preview makes sure a camera is open, so its release can be checked.
		video.findViewById(R.id.imageButton1).performClick();
		Camera camera = video.camera;
		// destroy releases the camera and joins the threads, freeing port 8240 for the next
		// screen's text receiver.
		destroy();
		assertTrue(shadowOf(camera).isReleased());
		open(false, false);
		EditText line = (EditText) video.findViewById(R.id.editText1);
		line.setText("again");
		video.findViewById(R.id.button1).performClick();
		ListView list = (ListView) video.findViewById(R.id.listView1);
		// Two rows, the line as sent and as received, show that the new screen's text receiver
		// could bind the port again.
		StartTest.waitFor(() -> list.getCount() == 2);
	}

	@Test
	public void exitStopsTheReceivingThreads() throws Exception {
		open(false, false);
		menu("exit");
		assertTrue(video.isFinishing());
		// Both video receivers must end within 5 s without any further datagram.
		video.videoReceivePlay.join(5000);
		video.localVideoReceivePlay.join(5000);
		assertFalse(video.videoReceivePlay.isAlive());
		assertFalse(video.localVideoReceivePlay.isAlive());
		// The text thread stops at the next line it receives.
		send("bye".getBytes(), 8240);
		video.textReceiveTread.join(5000);
		assertFalse(video.textReceiveTread.isAlive());
	}
}
