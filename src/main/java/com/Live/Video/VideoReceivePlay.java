/*
 * Runs on its own thread. It binds a UDP socket, decodes each datagram as an image, scales it and
 * draws it on the surface. Stopping is cooperative: another thread clears keepRunning, the loop
 * notices within one 200 ms receive timeout, and the socket is closed in finally.
 */
package com.Live.Video;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;

/**
 * Receives JPEG frames as UDP datagrams on a port and draws each, scaled to
 * width x height, on a SurfaceView, until keepRunning is cleared.
 */
public class VideoReceivePlay extends Thread
{
	/**
	 * volatile so a write from the stopping thread is seen by this loop.
	 */
	public volatile boolean keepRunning = true;
	int port;
	SurfaceView surfaceView;
	int width, height;

	public VideoReceivePlay(int port, SurfaceView surfaceView, int width,
			int height)
	{
		this.port = port;
		this.surfaceView = surfaceView;
		this.width = width;
		this.height = height;
	}

	@Override
	public void run()
	{
		// 64 KiB is at least the largest UDP payload, so no frame is cut short; the one buffer is
		// reused for every packet.
		byte[] buffer = new byte[65536];
		DatagramSocket datagramSocket = null;
		try
		{
			datagramSocket = new DatagramSocket(port);
			// Wake now and then to see whether keepRunning was cleared.
			datagramSocket.setSoTimeout(200);
			while (keepRunning)
			{
				DatagramPacket datagramPacket = new DatagramPacket(buffer,
						buffer.length);
				try
				{
					datagramSocket.receive(datagramPacket);
				}
				catch (SocketTimeoutException e)
				{
					continue;
				}
				// Only the received length is decoded, so leftover bytes from an earlier, larger
				// packet are ignored.
				Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0,
						datagramPacket.getLength());
				// A datagram that does not decode as an image is dropped.
				if (bitmap == null)
					continue;
				SurfaceHolder surfaceHolder = surfaceView.getHolder();
				Canvas canvas = surfaceHolder.lockCanvas();
				// lockCanvas gives null while the surface is not ready; that frame is skipped.
				if (canvas == null)
					continue;
				canvas.drawBitmap(
						Bitmap.createScaledBitmap(bitmap, width, height, true),
						0, 0, null);
				surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
		catch (IOException e)
		{
			// A bind or read failure ends the thread; it is not retried.
			e.printStackTrace();
		}
		finally
		{
			if (datagramSocket != null)
				datagramSocket.close();
		}
	}
}
