/*
 * Receives UDP datagrams on a given port and plays them as 8 kHz mono 16-bit PCM through an
 * AudioTrack. A receiver thread writes each datagram straight into the slot at the tail of a ring
 * of 16 preallocated buffers and advances the tail. A nested player thread wakes every 100 ms and
 * writes every slot from head up to tail into the track. The two threads share the ring, both
 * indices and frameSize. When the receiver's keepRunning is cleared, it stops the player and the
 * track.
 */
package com.Live.Video;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class AudioReceivePlay
{
	AudioTrack audioTrack;

	/**
	 * All 16 slots are allocated here so the receive loop only reuses them. The AudioTrack's
	 * buffer is sized to one slot, 10240 bytes.
	 */
	AudioReceivePlay(int port)
	{
		localPort = port;

		for (int i = 0; i < bufferArrayLength; i++)
			receiveBufferArray[i] = new byte[bufferSize];

		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize,
				AudioTrack.MODE_STREAM);

	}

	public void startReceivePlay()
	{
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				if (audioTrack != null)
				{
					Log.d("msb", "msb, the audioTrack is initialized.");
					audioTrack.play();
					

					// Listen port.
					DatagramSocket datagramSocket = null;
					try
					{
						datagramSocket = new DatagramSocket(localPort);
						// Wake now and then to see whether keepRunning was cleared.
						datagramSocket.setSoTimeout(200);
						// The flag is raised only after the socket is bound. Because of the 200 ms
						// timeout, clearing it ends the loop within about that time.
						keepRunning = true;
						receiveBufferTail = 0;
						receiveBufferHead = 0;
						
						PlayAudioFrame playAudioFrame=new PlayAudioFrame();
						playAudioFrame.start();

						while (keepRunning)
						{
							// The packet wraps the tail slot, so data lands directly in the ring;
							// a datagram longer than bufferSize is cut to bufferSize.
							DatagramPacket datagramPacket = new DatagramPacket(
									receiveBufferArray[receiveBufferTail],
									bufferSize);
							try
							{
								datagramSocket.receive(datagramPacket);
							}
							catch (SocketTimeoutException e)
							{
								continue;
							}
							Log.d("msb", "AudioReceivePlay receives a package:"+datagramPacket.getLength() );
							
							// Only the newest datagram's length is kept, and the player writes
							// that many bytes from every slot it drains.
							frameSize = datagramPacket.getLength();
							// Wraps the index, e.g. tail 15 becomes (15 + 1) % 16 = 0.
							receiveBufferTail = (receiveBufferTail + 1)
									% bufferArrayLength;
						}
						playAudioFrame.keepRunning=false;
						audioTrack.stop();
					}
					catch (SocketException e)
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
				else
					Log.d("msb", "msb, the audioTrack fails to be initialized.");

			}
		}).start();
	}

	int bufferArrayLength = 16;// More frames than arrive during one sleep of the player.
	byte[][] receiveBufferArray = new byte[bufferArrayLength][];// Receiving
																// buffer.
	volatile int receiveBufferHead = 0;// Next frame to be played.
	volatile int receiveBufferTail = 0;// Last received frame.
	int bufferSize = 1024 * 10;// Frame size
	int frameSize;
	int localPort;
	volatile boolean keepRunning;
	

	private class PlayAudioFrame extends Thread
	{
		volatile boolean keepRunning;
		@Override
		public void run()
		{
			super.run();
			keepRunning=true;

			while (keepRunning)
			{
				// Head equal to tail means the ring is empty; the player drains up to the tail and
				// then sleeps 100 ms.
				while (receiveBufferHead != receiveBufferTail)
				{
					audioTrack.write(receiveBufferArray[receiveBufferHead], 0,
							frameSize);
					receiveBufferHead = (receiveBufferHead + 1)
							% bufferArrayLength;
				}
				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}

		}

	}
}
